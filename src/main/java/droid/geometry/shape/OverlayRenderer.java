/*
 * Draws the image with a color overlay by linking the shared vertex shader with an overlay
 * fragment shader. After the base draw, it uploads an opacity and an RGB tint as uniforms. The
 * color is held both as a packed int for callers and as three 0..1 floats for the shader, and
 * setColor keeps the two in step. The palette position is only stored so the panel can restore its
 * selection.
 */
package droid.geometry.shape;

import android.graphics.Color;
import android.opengl.GLES20;

import droid.geometry.geometryshapephotoeditor.R;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class OverlayRenderer extends BaseRenderer {

    private int color;
    private int colorPosition;
    /**
     * Filled by setColor and reset, and read by draw on every frame.
     */
    private float [] colorRgb = new float[3];

    private float progress;                 //Overlay layer opacity
    private int progressLocation;        //Overlay layer opacity OpenGL value
    private int overlayColorLocation;    //Overlay layer color OpenGL value


    public OverlayRenderer(ShapeEditor editor) {
        super(editor);
    }

    public int getColor() {
        return color;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setColor(int color) {
        this.color = color;
        // Each 0..255 channel is divided by 255. For example, 0xFF8000 gives 1.0, about 0.502 and
        // 0.0.
        colorRgb[0] = Color.red(color)/255f;
        colorRgb[1] = Color.green(color)/255f;
        colorRgb[2] = Color.blue(color)/255f;
    }

    @Override
    public void draw(FloatBuffer position, FloatBuffer texCoord, ByteBuffer indices, float[] projection, float[] model, int textureId) {
        super.draw(position, texCoord, indices, projection, model, textureId);
        //Set the opacity & color of the overlay effect
        GLES20.glUniform1f(progressLocation, progress);
        // Alpha is fixed at 1, so how strongly the tint shows is left to the progress uniform.
        GLES20.glUniform4f(overlayColorLocation, colorRgb[0], colorRgb[1], colorRgb[2], 1);

    }

    @Override
    protected void createProgram() {

        int vertShader = ShaderUtils.loadShader(editor.getContext(), GLES20.GL_VERTEX_SHADER,
                R.raw.vert_shader);
        int fragShader = ShaderUtils.loadShader(editor.getContext(), GLES20.GL_FRAGMENT_SHADER,
                R.raw.overlay_frag_shader);

        program = ShaderUtils.linkProgram(vertShader, fragShader);
        // Uniform locations are looked up once, after linking. A name the shader lacks yields -1,
        // and GL ignores glUniform calls on -1.
        overlayColorLocation = GLES20.glGetUniformLocation(program, "overlayColor");
        progressLocation = GLES20.glGetUniformLocation(program, "progress");
        super.createProgram();

    }

    public void setColorPosition(int colorPosition) {
        this.colorPosition = colorPosition;
    }

    public int getColorPosition() {
        return colorPosition;
    }

    @Override
    public void reset() {
        // Back to white at zero opacity, with the float copy matching Color.WHITE.
        colorRgb[0] = 1f;
        colorRgb[1] = 1f;
        colorRgb[2] = 1f;
        color = Color.WHITE;
        colorPosition = 0;
        progress = 0f;
    }
}
