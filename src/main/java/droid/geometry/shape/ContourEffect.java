/*
 * Draws a circular cursor with its own program and geometry. The constructor fills a buffer with a
 * circle in the unit square, and createProgram links the contour shaders and finds the colour
 * uniform. With the program made current by begin, draw sets the matrices, points the position
 * attribute at the circle and fills the disc. drawOutline must come after draw, because it strokes
 * the rim using the matrices and the enabled array that draw leaves, and then disables that array.
 */
package droid.geometry.shape;

import android.opengl.GLES20;

import droid.geometry.geometryshapephotoeditor.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The eraser's round cursor, drawn straight to the screen over the picture: a faint disc and a
 * white ring. Its circle spans the unit square, so the model matrix places and sizes it.
 */
public class ContourEffect extends BaseRenderer {

    /**
     * The rim has 64 segments, so the buffer holds 66 vertices of three floats each.
     */
    private static final int SEGMENTS = 64;
    /**
     * Premultiplied white at 30% for the disc, opaque white for the ring.
     */
    private static final float[] FILL = new float[]{0.3f, 0.3f, 0.3f, 0.3f};
    private static final float[] OUTLINE = new float[]{1f, 1f, 1f, 1f};

    private int colorLocation;
    /**
     * The center followed by SEGMENTS + 1 rim points, the last one repeating the first.
     */
    private FloatBuffer circleBuffer;

    public ContourEffect(ShapeEditor editor) {
        super(editor);
        // z stays 0, the array's default value.
        float[] vertices = new float[(SEGMENTS + 2) * 3];
        // The first vertex is the circle's center, the hub of the fan.
        vertices[0] = 0.5f;
        vertices[1] = 0.5f;
        for (int i = 0; i <= SEGMENTS; i++) {
            // i = SEGMENTS gives an angle of 2π and lands back on the first rim point, which
            // closes both the fan and the strip.
            double angle = 2 * Math.PI * i / SEGMENTS;
            vertices[(i + 1) * 3] = 0.5f + 0.5f * (float) Math.cos(angle);
            vertices[(i + 1) * 3 + 1] = 0.5f + 0.5f * (float) Math.sin(angle);
        }
        // A direct buffer in native order, as client arrays passed to glVertexAttribPointer need,
        // at 4 bytes per float.
        circleBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        circleBuffer.put(vertices);
        // Rewound so that GL reads from the first vertex.
        circleBuffer.position(0);
    }

    @Override
    protected void createProgram() {
        int vertShader = ShaderUtils.loadShader(editor.getContext(), GLES20.GL_VERTEX_SHADER, R.raw.contour_vert_shader);
        int fragShader = ShaderUtils.loadShader(editor.getContext(), GLES20.GL_FRAGMENT_SHADER, R.raw.contour_frag_shader);
        program = ShaderUtils.linkProgram(vertShader, fragShader);
        colorLocation = GLES20.glGetUniformLocation(program, "contourColor");
        // super runs after linking so that the shared lookups query this program.
        super.createProgram();
    }

    /**
     * Only the matrices are used; the buffers and the texture are the cursor's own or none. Draws
     * the disc.
     */
    @Override
    public void draw(FloatBuffer vertices, FloatBuffer texCoords, ByteBuffer indices, float[] projection, float[] model, int texture) {
        // No texture or texture-coordinate array is set; the colour comes from the contourColor
        // uniform.
        GLES20.glUniformMatrix4fv(projMLocation, 1, false, projection, 0);
        GLES20.glUniformMatrix4fv(modelMLocation, 1, false, model, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, circleBuffer);
        // renderFrame draws only the fill here and leaves the position array enabled for
        // drawOutline.
        renderFrame();
    }

    @Override
    public void renderFrame() {
        GLES20.glUniform4fv(colorLocation, 1, FILL, 0);
        // A fan from vertex 0, the center, over all 65 rim points.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, SEGMENTS + 2);
    }

    /**
     * Draws the ring with the matrices draw() set, then lets go of the vertex array.
     */
    public void drawOutline() {
        GLES20.glUniform4fv(colorLocation, 1, OUTLINE, 0);
        // Starting at 1 skips the center, and the SEGMENTS + 1 points, the last repeating the
        // first, close the ring.
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 1, SEGMENTS + 1);
        GLES20.glDisableVertexAttribArray(positionHandle);
    }

    /**
     * The cursor keeps no adjustable state of its own, so there is nothing to reset.
     */
    @Override
    public void reset() {

    }
}
