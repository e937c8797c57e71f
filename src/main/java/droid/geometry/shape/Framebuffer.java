/*
 * Offscreen OpenGL ES 2 render target: a framebuffer with an RGBA texture for color and a 16-bit
 * depth renderbuffer. allocate creates the three objects on its first call and resizes their
 * storage on every call, returning the texture id. render draws a renderer's frame into the
 * target, and captureBitmap does the same and then reads the pixels into a Bitmap. release deletes
 * the objects and resets their ids to -1, so a later allocate creates them again. These calls need
 * a thread with the GL context current.
 */
package droid.geometry.shape;

import android.graphics.Bitmap;
import android.opengl.GLES20;

public class Framebuffer {
    /**
     * -1 means no GL object yet; allocate and release both test for it.
     */
    private int framebufferId = -1;
    private int height;
    private int renderbufferId = -1;
    private int textureId = -1;
    private int width;

    public int allocate(int width, int height) {
        this.width = width;
        this.height = height;
        int[] ids = new int[1];
        // Only the framebuffer id is checked, because the three objects are created together.
        if (this.framebufferId == -1) {
            GLES20.glGenFramebuffers(1, ids, 0);
            this.framebufferId = ids[0];
            GLES20.glGenTextures(1, ids, 0);
            this.textureId = ids[0];
            GLES20.glGenRenderbuffers(1, ids, 0);
            this.renderbufferId = ids[0];
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        // Null data allocates storage with undefined contents, e.g. 1080 by 1920 at 4 bytes per
        // pixel takes about 8.3 MB.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Clamp-to-edge wrapping and non-mipmap filtering keep a non-power-of-two texture usable
        // in ES 2.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.renderbufferId);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, this.width, height);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureId, 0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, this.renderbufferId);
        // Unbinding all three leaves the default framebuffer bound for the caller.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return this.textureId;
    }

    public Bitmap captureBitmap(BaseRenderer baseRenderer, ShapeRenderer2 shapeRenderer2) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
        // The viewport is set to the target size so the frame fills the texture. It is not
        // restored afterwards, so on-screen drawing must set its own.
        GLES20.glViewport(0, 0, this.width, this.height);
        baseRenderer.renderFrame();
        // Pixels are read while the offscreen framebuffer is still bound, so they come from its
        // texture.
        Bitmap bitmap = ShapeRenderer2.readPixelsToBitmap(0, 0, this.width, this.height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return bitmap;
    }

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
        // Exceptions while drawing are swallowed, so the caller gets no error for a failed frame.
        try {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
            GLES20.glViewport(0, 0, this.width, this.height);
            baseRenderer.renderFrame();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        } catch (Exception e) {
        }
    }
}
