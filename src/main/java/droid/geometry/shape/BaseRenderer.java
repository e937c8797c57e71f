/*
 * Holds the handles every textured quad shader shares and the draw steps built on them. The
 * constructor runs createProgram, whose base version only reads the shared attribute and uniform
 * locations from program, so subclasses link their own program first and then call up. draw binds
 * the arrays, the texture and the matrices and keeps the index buffer, which renderFrame later
 * draws from, so each renderFrame needs a draw before it.
 */
package droid.geometry.shape;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * One GL program and the draw calls around it. Effects are built on the GL thread with a current
 * context, so the constructor links the program at once. A frame is begin(), draw(...) and then
 * renderFrame(), which Framebuffer calls with its target bound.
 */
public abstract class BaseRenderer {

    protected ShapeEditor editor;
    /**
     * Stays 0 unless a subclass's createProgram links a program before calling the base version.
     */
    protected int program;
    protected int positionHandle;
    protected int texCoordHandle;
    protected int textureLocation;
    protected int projMLocation;
    protected int modelMLocation;
    protected ByteBuffer indexBuffer;
    /**
     * Size in density-independent pixels for subclasses that need one; it is 0 unless a subclass
     * sets it.
     */
    protected int baseSize;

    public BaseRenderer(ShapeEditor editor) {
        this.editor = editor;
        // This call runs the overridable createProgram before any subclass field initializers run,
        // so values it sets survive only in fields declared without an initializer.
        createProgram();
    }

    /**
     * Subclasses link program first and then call this for the names every textured quad shader
     * shares.
     */
    protected void createProgram() {
        positionHandle = GLES20.glGetAttribLocation(program, "position");
        texCoordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(program, "Texture");
        projMLocation = GLES20.glGetUniformLocation(program, "projM");
        modelMLocation = GLES20.glGetUniformLocation(program, "modelM");
    }

    public void begin() {
        GLES20.glUseProgram(program);
    }

    /**
     * Points the attributes at the quad, binds texture to unit 0 and sets both matrices. The index
     * buffer is kept for renderFrame.
     */
    public void draw(FloatBuffer vertices, FloatBuffer texCoords, ByteBuffer indices, float[] projection, float[] model, int texture) {
        indexBuffer = indices;

        GLES20.glEnableVertexAttribArray(positionHandle);
        // Three floats per vertex, tightly packed, with a stride of 0.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        // Two floats per texture coordinate.
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoords);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // The sampler reads unit 0, the unit made active above.
        GLES20.glUniform1i(textureLocation, 0);

        // Both matrices are uploaded without a transpose, in column-major order.
        GLES20.glUniformMatrix4fv(projMLocation, 1, false, projection, 0);
        GLES20.glUniformMatrix4fv(modelMLocation, 1, false, model, 0);
    }

    /**
     * Draws the triangles that draw() set up into whatever framebuffer is bound.
     */
    public void renderFrame() {
        // The count is the buffer's limit, so the indices must run as unsigned bytes from position
        // 0 up to the limit; more than 256 vertices cannot be addressed.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuffer.limit(), GLES20.GL_UNSIGNED_BYTE, indexBuffer);
        // Disabling both arrays after the draw leaves no attribute arrays enabled for the next
        // renderer.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    /**
     * Drops what the renderer holds of the editor's bitmaps; called on the UI thread, so no GL
     * calls here.
     */
    public void release() {
    }

    /**
     * Puts the effect back to its starting values.
     */
    public abstract void reset();
}
