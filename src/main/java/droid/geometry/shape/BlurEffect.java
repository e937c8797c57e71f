/*
 * Implements the blur renderer. Setters write mode and intensity under a lock, and syncSnapshot
 * copies them into the draw fields at the start of a frame, so every pass of that frame reads one
 * consistent pair. For each pass the caller sets the pass index; draw records the picture's
 * bounds, and renderFrame turns intensity and pass into that pass's uniforms. getPassCount tells
 * the caller how many passes to run, and gives 0 for NONE.
 */
package droid.geometry.shape;

import android.graphics.RectF;
import android.opengl.GLES20;

import droid.geometry.geometryshapephotoeditor.R;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Blurs the whole picture in passes that ShapeRenderer2 ping-pongs between two framebuffers.
 * GAUSSIAN is a horizontal then a vertical 9-tap Gaussian; MOTION is three horizontal box passes
 * whose tap spacing grows ninefold, which together sample 729 evenly spaced points; ZOOM is two
 * radial passes towards the picture's center, the second with eightfold spacing. Intensity 0..1
 * sets the reach: 2%, 5% and 20% of the picture at 1.
 */
public class BlurEffect extends BaseRenderer {

    /**
     * These locations are set during the super constructor and have no initializers, so their
     * values are kept.
     */
    private int blurTypeLocation;
    private int texelStepLocation;
    private int zoomStepLocation;

    /**
     * Written by the setters under the lock; getMode and getIntensity read it without the lock.
     */
    private BlurMode mode;
    private float intensity;
    /**
     * Mode and intensity as of the last syncSnapshot; the passes of a frame read only these.
     */
    private BlurMode drawMode = BlurMode.NONE;
    private float drawIntensity;
    /**
     * The 0-based index of the current pass; MOTION and ZOOM raise their spacing to 9 or 8 to this
     * power.
     */
    private int pass;
    /**
     * Starting at 1 means renderFrame never divides by zero before the first draw has recorded
     * real bounds.
     */
    private float imageWidth = 1;
    private float imageHeight = 1;
    private ReentrantLock lock = new ReentrantLock();

    public BlurEffect(ShapeEditor editor) {
        super(editor);
    }

    @Override
    protected void createProgram() {
        int vertShader = ShaderUtils.loadShader(editor.getContext(), GLES20.GL_VERTEX_SHADER, R.raw.vert_shader);
        int fragShader = ShaderUtils.loadShader(editor.getContext(), GLES20.GL_FRAGMENT_SHADER, R.raw.blur_frag_shader);
        program = ShaderUtils.linkProgram(vertShader, fragShader);
        blurTypeLocation = GLES20.glGetUniformLocation(program, "blurType");
        texelStepLocation = GLES20.glGetUniformLocation(program, "texelStep");
        zoomStepLocation = GLES20.glGetUniformLocation(program, "zoomStep");
        // The shared names are looked up after linking; calling super first would query program 0.
        super.createProgram();
    }

    /**
     * Also records the picture's size, which turns the reach into texture steps.
     */
    @Override
    public void draw(FloatBuffer vertices, FloatBuffer texCoords, ByteBuffer indices, float[] projection, float[] model, int texture) {
        super.draw(vertices, texCoords, indices, projection, model, texture);
        // The picture's bounds from the renderer state; reach and texture steps are measured
        // against them.
        RectF bounds = editor.getRendererState().bounds;
        imageWidth = bounds.width();
        imageHeight = bounds.height();
    }

    /**
     * Sets the uniforms of the current pass, then draws. NONE draws a plain copy.
     */
    @Override
    public void renderFrame() {
        // Reach is in pixels of the longer side: intensity 0.5 on a 2000x1000 picture gives 1000.
        float reach = drawIntensity * Math.max(imageWidth, imageHeight);
        // MOTION and NONE keep the value 1, GAUSSIAN uses 0 and ZOOM uses 2; NONE also leaves
        // every step at 0.
        float blurType = 1;
        float stepX = 0, stepY = 0, zoomStep = 0;
        switch (drawMode) {
            case GAUSSIAN:
                // Taps -4..4 a quarter of the reach apart, so the outer taps sit at two sigma.
                blurType = 0;
                // With a reach of 1000 on a 2000-wide picture, step is 1000 * 0.02 / 4 = 5 px, and
                // pass 0 sets stepX to 5 / 2000 = 0.0025.
                float step = reach * 0.02f / 4;
                // Even passes step along x and odd passes along y, so pass 0 and pass 1 give the
                // horizontal and then the vertical blur.
                if (pass % 2 == 0)
                    stepX = step / imageWidth;
                else
                    stepY = step / imageHeight;
                break;
            // With a reach of 1000 on a 2000-wide picture, d = 50 / 729 ≈ 0.0686 px, so pass 2
            // steps 81d ≈ 5.56 px, which is 0.00278 in texture units.
            case MOTION:
                // Spacings d, 9d and 81d: the three 9-tap passes sample 729 points d apart.
                stepX = (float) (reach * 0.05f / 729 * Math.pow(9, pass)) / imageWidth;
                break;
            // At intensity 1, zoomStep is 0.003125 on pass 0 and 0.025 on pass 1; it depends on
            // intensity alone, not on the picture's size.
            case ZOOM:
                // 8 taps zoomStep apart, then 8 taps 8 zoomStep apart: 64 scales down to 0.8.
                blurType = 2;
                zoomStep = (float) (drawIntensity * 0.2f / 64 * Math.pow(8, pass));
                break;
            default:
                break;
        }
        // glUniform writes to the program in use, so begin() must have run for this frame.
        GLES20.glUniform1f(blurTypeLocation, blurType);
        GLES20.glUniform2f(texelStepLocation, stepX, stepY);
        GLES20.glUniform1f(zoomStepLocation, zoomStep);
        super.renderFrame();
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    /**
     * This reads drawMode, so the count matches the snapshot the passes use; call it after
     * syncSnapshot.
     */
    public int getPassCount() {
        switch (drawMode) {
            case GAUSSIAN:
                return 2;
            case MOTION:
                return 3;
            case ZOOM:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Call this once per frame, before getPassCount and the passes; a setter that runs after it
     * takes effect in the next frame.
     */
    public void syncSnapshot() {
        lock.lock();
        try {
            drawMode = mode;
            drawIntensity = intensity;
        } finally {
            lock.unlock();
        }
    }

    public String getModeName(BlurMode blurMode) {
        switch (blurMode) {
            case GAUSSIAN:
                return "Gaussian";
            case MOTION:
                return "Motion";
            case ZOOM:
                return "Zoom";
            default:
                return "None";
        }
    }

    /**
     * Unlike drawMode, mode has no initial value, so this returns null until setMode or reset
     * runs.
     */
    public BlurMode getMode() {
        return mode;
    }

    public void setMode(BlurMode mode) {
        lock.lock();
        try {
            this.mode = mode;
        } finally {
            lock.unlock();
        }
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        lock.lock();
        try {
            this.intensity = intensity;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void reset() {
        lock.lock();
        try {
            // The reset takes effect at the next syncSnapshot; a frame already under way keeps its
            // copies.
            mode = BlurMode.NONE;
            intensity = 0f;
        } finally {
            lock.unlock();
        }
    }
}
