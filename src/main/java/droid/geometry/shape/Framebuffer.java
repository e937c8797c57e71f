package droid.geometry.shape;

import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * Offscreen render target. An id of -1 means that object has not been generated yet. All calls
 * need the GL thread with a current context.
 */
public class Framebuffer {
    private int framebufferId = -1;
    private int height;
    private int renderbufferId = -1;
    private int textureId = -1;
    private int width;

    /**
     * Repeat calls reuse the generated ids and only reallocate storage at the new size. Returns
     * the colour texture id.
     */
    public int allocate(int i, int i2) {
        this.width = i;
        this.height = i2;
        int[] iArr = new int[1];
        if (this.framebufferId == -1) {
            GLES20.glGenFramebuffers(1, iArr, 0);
            this.framebufferId = iArr[0];
            GLES20.glGenTextures(1, iArr, 0);
            this.textureId = iArr[0];
            GLES20.glGenRenderbuffers(1, iArr, 0);
            this.renderbufferId = iArr[0];
        }
        GLES20.glBindFramebuffer(36160, this.framebufferId);
        GLES20.glBindTexture(3553, this.textureId);
        // The texture gets storage but no pixel data, since it is filled by rendering.
        GLES20.glTexImage2D(3553, 0, 6408, i, i2, 0, 6408, 5121, null);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        GLES20.glTexParameteri(3553, 10240, 9729);
        GLES20.glTexParameteri(3553, 10241, 9729);
        GLES20.glBindRenderbuffer(36161, this.renderbufferId);
        GLES20.glRenderbufferStorage(36161, 33189, this.width, i2);
        // Attaching the texture and renderbuffer makes draws into this framebuffer land in the
        // returned texture.
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.textureId, 0);
        GLES20.glFramebufferRenderbuffer(36160, 36096, 36161, this.renderbufferId);
        // Unbinding leaves the default framebuffer current for later on-screen drawing.
        GLES20.glBindTexture(3553, 0);
        GLES20.glBindRenderbuffer(36161, 0);
        GLES20.glBindFramebuffer(36160, 0);
        return this.textureId;
    }

    /**
     * Requires allocate first. Pixels are read while this framebuffer is still bound, so the
     * bitmap holds the offscreen frame at width × height.
     */
    public Bitmap captureBitmap(BaseRenderer baseRenderer, ShapeRenderer2 shapeRenderer2) {
        GLES20.glBindFramebuffer(36160, this.framebufferId);
        GLES20.glViewport(0, 0, this.width, this.height);
        baseRenderer.renderFrame();
        Bitmap readPixelsToBitmap = ShapeRenderer2.readPixelsToBitmap(0, 0, this.width, this.height);
        GLES20.glBindFramebuffer(36160, 0);
        return readPixelsToBitmap;
    }

    /**
     * Resetting each id to -1 makes a later allocate generate fresh objects; repeat calls do
     * nothing.
     */
    public void release() {
        if (this.framebufferId != -1) {
            GLES20.glDeleteFramebuffers(1, new int[]{this.framebufferId}, 0);
            this.framebufferId = -1;
        }
        if (this.renderbufferId != -1) {
            GLES20.glDeleteRenderbuffers(1, new int[]{this.renderbufferId}, 0);
            this.renderbufferId = -1;
        }
        if (this.textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
            this.textureId = -1;
        }
    }

    public void render(BaseRenderer baseRenderer) {
        try {
            GLES20.glBindFramebuffer(36160, this.framebufferId);
            GLES20.glViewport(0, 0, this.width, this.height);
            baseRenderer.renderFrame();
            GLES20.glBindFramebuffer(36160, 0);
        } catch (Exception e) {
        }
    }
}
