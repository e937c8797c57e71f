/*
 * Makes one 2D texture per call from a bitmap: it generates an id, sets filtering and wrapping,
 * uploads the pixels and unbinds. The caller owns the returned id and deletes it itself, as
 * StrokeEffect.paintTexture does before each repaint.
 */
package droid.geometry.shape;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Uploads bitmaps as GL textures. Needs the GL thread with a current context.
 */
public class TextureLoader {

    /**
     * Returns the new texture id. With recycle set the bitmap is recycled once uploaded, so only
     * bitmaps the caller owns and no longer needs may be passed with true.
     */
    public static int createTexture(Bitmap bitmap, boolean recycle) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // Linear filtering and edge clamping, the same parameters Framebuffer gives its targets.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Bitmap row 0 becomes texture row 0, so t grows downwards in the picture.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // The 2D target is left empty rather than restored, so drawing code must bind its texture
        // again before use.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        if (recycle) {
            bitmap.recycle();
        }
        return textures[0];
    }
}
