/*
 * Renders a loaded photo through a chain of GL effect layers on a GLSurfaceView. onDrawFrame first
 * uploads any bitmap handed over by setBitmap. drawFrame then blurs, overlays, masks with a shape
 * and strokes or erases through six offscreen framebuffers before drawing the composite to the
 * screen. The tool mode read from the shared editor each frame decides which passes run: FREE
 * releases every GL resource, while SAVE scales the layer snapshots by the editor's factor,
 * renders at image size and returns the captured bitmap to the editor. Passes hand textures to
 * each other through id fields, so call order within a frame matters, and onSurfaceCreated must
 * have built the program, quad buffers and effect layers first.
 */
package droid.geometry.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.support.v4.content.ContextCompat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import droid.geometry.geometryshapephotoeditor.R;

/**
 *
 * A {@link android.opengl.GLSurfaceView.Renderer} implementation for rendering photos
 *
 */
public class ShapeRenderer2 implements GLSurfaceView.Renderer {

    public boolean textureDirty;
    /**
     * Set by requestErase and cleared by applyErase once it has rebuilt the erase source and
     * contour for SHAPE_ERASING.
     */
    public boolean pendingErase;

    /**
     * Fixed at construction; the viewport and screen projection use these rather than the size the
     * surface reports.
     */
    private int viewWidth, viewHeight;
    /**
     * Pixel size of the current bitmap, set in onDrawFrame just before loadTexture.
     */
    private int imageWidth, imageHeight;

    private Context context;

    private ShapeRenderer shapeLayer;
    private StrokeEffect shapeStrokeLayer;
    private BlurEffect blurLayer;
    private OverlayRenderer overlayLayer;
    private ShapeGlRenderer noEffectLayer;
    private EraseEffect eraseShapeLayer;
    private ContourEffect eraserContourLayer;

    /**
     * Image-to-view placement built in loadTexture; its corners feed vertexBuffer every frame and
     * resetTransform restores its scale and offset.
     */
    private ShapeBounds transform;

    private Bitmap bitmap;

    /**
     * Side of the square crop around the shape, taken from the shape snapshot's zoom; its ceiling
     * sizes every crop texture.
     */
    private float cropSize;

    /**
     * Crop centre in image coordinates, from the shape snapshot.
     */
    private PointF center;
    /**
     * passA holds photoTexture, passB pingTexture, shapeMaskPass shapeTexture, eraseMaskPass
     * eraseTexture, contourPass eraseMaskTexture and eraseContourPass tmpTexture; each id is the
     * value its allocate call returned.
     */
    private Framebuffer passA, passB, shapeMaskPass, eraseMaskPass, contourPass, eraseContourPass;
    /**
     * Static, so every instance uses the editor given to the most recently constructed renderer.
     */
    private static ShapeEditor editor;
    private  ToolType mode;

    /**
     * Texture coordinates for the four quad corners, two floats each.
     */
    private final float [] unitQuad = new float []{
            0f, 0f,
            0f, 1f,
            1f, 1f,
            1f, 0f
    };
    private FloatBuffer texCoordBuffer, cropVertexBuffer, vertexBuffer;
    /**
     * Two triangles, corners 1-0-3 and 1-3-2, that together cover the four-corner quad.
     */
    private final byte[] indices = new byte[]{1, 0, 3, 1, 3, 2};
    private ByteBuffer indexBuffer;


    private int programId;
    private int positionHandle, texCoordHandle, textureHandle, projMatrixHandle, modelMatrixHandle;

    /**
     * Fit-to-view scale and centring offset from loadTexture, kept so resetTransform can restore
     * them.
     */
    private float baseScale;
    private PointF baseOffset;

    /**
     * Workspace background as red, green and blue in 0..1, filled in onSurfaceCreated.
     */
    private float[] clearColor = new float[3];
    /**
     * Only sourceTexture starts at -1, the marker for no uploaded image that onDrawFrame and
     * releaseResources test.
     */
    private int photoTexture, pingTexture, tmpTexture, shapeTexture, eraseTexture, eraseMaskTexture, sourceTexture = -1;

    /**
     * Stores sizes and the editor and creates the framebuffer holders; the shader program and
     * effect layers are set up later in onSurfaceCreated.
     */
    public ShapeRenderer2(int width, int height, Context context, ShapeEditor editor) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.context = context;
        ShapeRenderer2.editor = editor;
        passA = new Framebuffer();
        passB = new Framebuffer();
        shapeMaskPass = new Framebuffer();
        eraseMaskPass = new Framebuffer();
        contourPass = new Framebuffer();
        eraseContourPass = new Framebuffer();
    }

    /**
     * Reads a w-by-h block from the bottom-left of the bound framebuffer into an ARGB bitmap. GL
     * returns rows bottom-up, so row i is written to row h-1-i; with h = 4 the first row read
     * becomes the last.
     */
    public  static Bitmap readPixelsToBitmap(int x, int y, int w, int h) {
        int[] data = new int[w * (y + h)];
        int[] outputData = new int[w * h];
        IntBuffer buffer = IntBuffer.wrap(data);
        buffer.position(0);
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        for (int i = 0, k = 0; i < h; i++, k++) {
            for (int j = 0; j < w; j++) {
                int pixel = data[i * w + j];
                // Swaps the bytes in bits 0-7 and 16-23, keeping alpha and green: 0xFF0000FF
                // becomes 0xFFFF0000, turning the RGBA bytes into the ARGB ints Bitmap expects.
                int pb = (pixel >> 16) & 0xff;
                int pr = (pixel << 16) & 0x00ff0000;
                int argb = (pixel & 0xff00ff00) | pr | pb;
                outputData[(h - k - 1) * w + j] = argb;
            }
        }
        return Bitmap.createBitmap(outputData, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Takes ownership of a freshly uploaded texture, deleting the previous one, then resets
     * placement and pass sizes for the new image.
     */
    private void loadTexture(int textureId) {
        if (sourceTexture != -1)
            GLES20.glDeleteTextures(1, new int[]{sourceTexture}, 0);
        sourceTexture = textureId;
        float scaleU = 1, scaleV = 1;
        // scaleV ends up as the view-to-image ratio along the image's shorter side and becomes
        // transform.minScale; a 2000x1000 image in a 1080x1920 view gives 1920/1000 = 1.92.
        if (imageWidth < imageHeight) {
            if (imageWidth < viewWidth)
                scaleU = (float) viewWidth / imageWidth;
            else
                scaleU = (float) imageWidth / viewWidth;
            scaleV = (float) viewWidth / imageWidth;

        } else {
            if (imageHeight < viewHeight)
                scaleU = (float) viewHeight / imageHeight;
            else
                scaleU = (float) imageHeight / viewHeight;
            scaleV = (float) viewHeight / imageHeight;
        }
        // Fits the whole image and centres it: for 2000x1000 in 1080x1920, scale = min(0.54, 1.92)
        // = 0.54 and the offset is (540-540, 960-270) = (0, 690).
        float scale = Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
        baseScale = scale;
        baseOffset = new PointF(viewWidth / 2f - (imageWidth / 2f * scale ), viewHeight / 2f - (imageHeight / 2f * scale ));
        transform = new ShapeBounds(new RectF(0, 0, imageWidth, imageHeight), baseOffset, scale, 0);
        transform.minScale = scaleV;
        float[] vertices = transform.getCorners();
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        // The colour passes match the image size, while the shape mask starts at a fixed 2000x2000
        // until applyShapeMask reallocates it at crop size.
        photoTexture = passA.allocate(imageWidth, imageHeight);
        pingTexture = passB.allocate(imageWidth, imageHeight);
        shapeTexture = shapeMaskPass.allocate(2000, 2000);
        this.textureDirty = false;
    }

    /**
     * Draws one frame; proj is the screen projection built in onSurfaceChanged.
     */
    private void drawFrame(float[] proj) {

        mode = editor.getDisplayMode();

        // FREE drops all GL resources; sourceTexture becomes -1, so later frames only clear until
        // a new bitmap is set.
        if (mode ==ToolType.FREE) {
            releaseResources();
            return;
        }

        float[] vertices = transform.getCorners();
        PointF touch = editor.getTouchPoint();

        // Refreshes the layer snapshots so the state read below belongs to this frame.
        shapeLayer.syncSnapshot();
        shapeStrokeLayer.syncSnapshot();
        blurLayer.syncSnapshot();

        // Rebuilt every frame because transform is public through getTransform and resetTransform
        // and may have changed.
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        float factor = 1;
        if (mode ==ToolType.SAVE)
        {
            factor = editor.getScaleFactor();
        }
        StrokeEffectState shapeStrokeState = shapeStrokeLayer.getSnapshot();
        ShapeSnapshot shapeState = shapeLayer.getSnapshot();

        // For saving, positions and sizes are multiplied by the editor's factor; with factor 2 a
        // centre of (100, 50) and zoom 150 become (200, 100) and 300.
        if (mode == ToolType.SAVE) {
            shapeState.centerX *= factor;
            shapeState.centerY *= factor;
            shapeState.zoom *= factor;

            shapeStrokeState.x *= factor;
            shapeStrokeState.y *= factor;
            shapeStrokeState.size *= factor;
        }


        // The crop square gets its own vertices and projection: zoom 150.4 gives a 151x151 quad
        // and a 0..151 range on both axes.
        if (shapeLayer.getShape() != null) {
            cropSize = shapeState.zoom;
            center = new PointF(shapeState.centerX, shapeState.centerY);
            int size = (int) Math.ceil(cropSize);
            vertices = new ShapeBounds(new RectF(0, 0, size, size), new PointF(0, 0), 1, 0).getCorners();
            cropVertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            cropVertexBuffer.put(vertices);
            cropVertexBuffer.position(0);
            Matrix.orthoM(cropProjection, 0, 0, size, 0, size, -100000, 100000);
        }

        transform.computeTransformedBounds();

        // Image-space projection with y up, used by the colour passes.
        Matrix.orthoM(orthoMatrix, 0, 0, imageWidth, 0, imageHeight, -1, 1);
        Matrix.setIdentityM(modelMatrix, 0);

        // Preview: build the composite in passA, then draw photoTexture to the screen through the
        // view transform.
        if (mode != ToolType.SAVE) {

            applyBlurPasses();
            applyOverlay();

            if (shapeLayer.hasShape()&& shapeStrokeLayer.isVisible() )
                applyShapeMask();
            // Must follow the passes, which overwrite modelMatrix, and precede the screen draw
            // that reads it.
            applyTransform();
            GLES20.glViewport(0, 0, viewWidth, viewHeight);

            // Clears the screen to the workspace colour, then resets the clear colour to
            // transparent black so later clears are not tinted.
            GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            GLES20.glClearColor(0, 0, 0, 0);

            GLES20.glUseProgram(programId);

            GLES20.glEnableVertexAttribArray(positionHandle);
            GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

            GLES20.glEnableVertexAttribArray(texCoordHandle);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, photoTexture);
            GLES20.glUniform1i(textureHandle, 0);

            GLES20.glUniformMatrix4fv(projMatrixHandle, 1, false, proj, 0);
            GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, modelMatrix, 0);

            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_BYTE, indexBuffer);

            GLES20.glDisableVertexAttribArray(positionHandle);
            GLES20.glDisableVertexAttribArray(texCoordHandle);

            // Eraser outline: a quad of side 2*radius centred on the touch point in view pixels
            // with y down; radius 30 at (200, 400) covers 170..230 by 370..430.
            if (touch != null) {
                float radius = eraseShapeLayer.getEraserRadius();
                eraserContourLayer.begin();
                Matrix.setIdentityM(modelMatrix, 0);
                Matrix.translateM(modelMatrix, 0, touch.x - radius, touch.y - radius, 0);
                Matrix.scaleM(modelMatrix, 0, radius * 2, radius * 2, 1);
                Matrix.orthoM(orthoMatrix, 0, 0, viewWidth, viewHeight, 0, -1, 1);
                eraserContourLayer.draw(null, null, null,orthoMatrix, modelMatrix, 0);
                eraserContourLayer.drawOutline();

                GLES20.glDisableVertexAttribArray(positionHandle);
                GLES20.glDisableVertexAttribArray(texCoordHandle);
            }

        } else {


            // Saving runs the same passes, then draws the composite at image size, captures it
            // from passB, hands it to the editor and resets the editor's view.
            applyBlurPasses();
            applyOverlay();

            if (shapeLayer.hasShape() && shapeStrokeLayer.isVisible())
                applyShapeMask();

            // This projection runs y from imageHeight at the bottom to 0 at the top, the reverse
            // of the one the passes used.
            Matrix.orthoM(orthoMatrix, 0, 0, imageWidth, imageHeight, 0, -1, 1);
            Matrix.setIdentityM(modelMatrix, 0);

            noEffectLayer.begin();
            noEffectLayer.draw(vertexBuffer, texCoordBuffer, indexBuffer, orthoMatrix, modelMatrix, photoTexture);

            Bitmap output = passB.captureBitmap( noEffectLayer, this);

            editor.setResultBitmap(output);
            editor.resetView();
        }

    }

    /**
     * Copies texture coordinates and indices into direct native-order buffers, which GLES20 needs
     * for client-side pointers; run once from onSurfaceCreated.
     */
    private void uploadQuad() {
        texCoordBuffer = ByteBuffer.allocateDirect(unitQuad.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(unitQuad);
        texCoordBuffer.position(0);
        indexBuffer = ByteBuffer.allocateDirect(indices.length);
        indexBuffer.put(indices);
        indexBuffer.position(0);
    }



    /**
     * Translates and then scales, so an image point p lands at offset + scale*p; with scale 0.54
     * and offset (0, 690), (1000, 500) maps to (540, 960).
     */
    private void applyTransform(){
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, transform.offset.x, transform.offset.y , 0);
        Matrix.scaleM(modelMatrix, 0, transform.scale, transform.scale, 0);
    }

    /**
     * Ping-pongs the blur passes between passA and passB so the result always ends in passB's
     * pingTexture, which applyOverlay reads.
     */
    private void applyBlurPasses() {

        // Only ALL, BLUR and SAVE run the blur, and only when a blur mode is set.
        if (mode !=ToolType.ALL && mode !=ToolType.BLUR && mode !=ToolType.SAVE)
            return;
        if ( blurLayer.getMode() == BlurMode.NONE)
            return;

        blurLayer.begin();
        blurLayer.draw(vertexBuffer, texCoordBuffer, indexBuffer, orthoMatrix, modelMatrix, sourceTexture);
        blurLayer.setPass(0);

        // With a single pass the first result is already final and goes straight to passB.
        if (blurLayer.getPassCount() > 1)
            passA.render(blurLayer);
        else
            passB.render(blurLayer);

        // Ping-pong between the two framebuffers for the remaining passes
        for (int pass = 1; pass < blurLayer.getPassCount(); pass++ ){

            // Odd passes read photoTexture (passA) and write passB; even passes read pingTexture
            // (passB) and write passA. With 3 passes: pass 0 writes A, pass 1 goes A to B, pass 2
            // goes B to A.
            blurLayer.draw(vertexBuffer, texCoordBuffer, indexBuffer, orthoMatrix, modelMatrix, pass % 2 == 0 ? pingTexture:photoTexture);
            blurLayer.setPass(pass);

            if (pass % 2 ==0)
                passA.render(blurLayer);
            else
                passB.render(blurLayer);
        }

        // An odd pass count above one leaves the result in passA, so it is copied into passB; with
        // 2 passes no copy is needed.
        if (blurLayer.getPassCount() > 1 && blurLayer.getPassCount() % 2 != 0 ) {
            noEffectLayer.begin();
            noEffectLayer.draw(vertexBuffer, texCoordBuffer, indexBuffer, orthoMatrix, modelMatrix, photoTexture);
            passB.render(noEffectLayer);
        }
    }

    /**
     * Draws the overlay into passA from the blurred pingTexture when a blur mode is set, or from
     * the raw source otherwise; passA's photoTexture is what the screen and save draws show.
     */
    private void applyOverlay() {
        overlayLayer.begin();
        overlayLayer.draw(vertexBuffer, texCoordBuffer, indexBuffer, orthoMatrix, modelMatrix, (blurLayer.getMode() == BlurMode.NONE ? sourceTexture: pingTexture));
        passA.render(overlayLayer);
    }

    /**
     * Range 0..size for the crop square, set in drawFrame whenever a shape exists.
     */
    private final float[] cropProjection = new float[16];

    /**
     * Composites the crop-sized shape and stroke textures onto passA at the crop's place in the
     * image; centre (500, 300) with cropSize 200 puts the corner at (400, 200).
     */
    private void applyContour() {

        noEffectLayer.begin();
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, center.x - cropSize / 2, center.y - cropSize / 2, 0);
        // The shape mask is composited only while a blur or overlay is active.
        if (blurLayer.getIntensity() != 0 || overlayLayer.getProgress() != 0) {
            noEffectLayer.draw(cropVertexBuffer, texCoordBuffer, indexBuffer, orthoMatrix, modelMatrix, shapeTexture);
            passA.render(noEffectLayer);
        }

        // Stroke widths under 10 skip the stroke texture, the same threshold that gates
        // applyErase.
        if (shapeStrokeLayer.getStrokeWidth() >= 10) {
            noEffectLayer.draw(cropVertexBuffer, texCoordBuffer, indexBuffer, orthoMatrix, modelMatrix, eraseTexture);
            passA.render(noEffectLayer);
        }
    }

    /**
     * Redraws the shape mask at crop size and, when needed, the stroke and erase layers, then
     * composes the result through applyContour.
     */
    private void applyShapeMask() {

        // Modes outside the shape set only compose the masks already built.
        if (mode !=ToolType.SHAPE &&
            mode !=ToolType.ALL &&
            mode !=ToolType.SHAPE_STROKE &&
            mode !=ToolType.ERASE &&
            mode !=ToolType.SAVE)
        {
            applyContour();
            return;
        }

        boolean shpMode = mode ==ToolType.SHAPE || mode ==ToolType.ALL;
        boolean strokeMode = (mode ==ToolType.SHAPE_STROKE || shpMode || mode ==ToolType.ERASE);

        int size = (int) Math.ceil(cropSize);

        // When saving or while the editor reports erasing, only the shape mask is redrawn, and the
        // stroke and erase textures from earlier frames are composed unchanged.
        if (mode ==ToolType.SAVE || !editor.isNotErasing()) {
            shapeTexture = shapeMaskPass.allocate(size, size);
            shapeLayer.begin();
            shapeLayer.setScale(imageWidth, imageHeight);
            shapeLayer.draw(null, null, null, null, null, sourceTexture);
            shapeMaskPass.render(shapeLayer);
            applyContour();
            return;
        }

        if (shpMode || editor.isNotErasing()){
            shapeTexture = shapeMaskPass.allocate(size, size);
            shapeLayer.begin();
            shapeLayer.setScale(imageWidth, imageHeight);
            shapeLayer.draw(null, null, null, null, null, sourceTexture);
            shapeMaskPass.render(shapeLayer);
        }

        if (shapeStrokeLayer.getStrokeWidth() >= 10 &&   (editor.isNotErasing() || shpMode || strokeMode) ) {
           applyErase();
        }

        applyContour();
    }


    /**
     * Builds the erase source in contourPass: first the photo, shifted so the crop centre sits
     * mid-square, then the shape mask on top. Centre (500, 300) with cropSize 200 shifts by (-400,
     * -200), putting (500, 300) at (100, 100).
     */
    private void erasePass(){
        int size = (int) Math.ceil(cropSize);
        eraseMaskTexture = contourPass.allocate(size, size);
        noEffectLayer.begin();
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, -center.x + cropSize / 2, -center.y +cropSize / 2, 0);
        noEffectLayer.draw(vertexBuffer, texCoordBuffer, indexBuffer, cropProjection, modelMatrix, photoTexture);
        contourPass.render(noEffectLayer);

        Matrix.setIdentityM(modelMatrix, 0);
        noEffectLayer.begin();
        noEffectLayer.draw(cropVertexBuffer, texCoordBuffer, indexBuffer, cropProjection, modelMatrix, shapeTexture);
        contourPass.render(noEffectLayer);

    }

    /**
     * Uses the same layering as erasePass into eraseContourPass, plus eraseTexture on top; the
     * result, tmpTexture, becomes the erase layer's mask.
     */
    private void renderEraseContour(){
        int size = (int) Math.ceil(cropSize);
        tmpTexture = eraseContourPass.allocate(size, size);
        noEffectLayer.begin();
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, -center.x + cropSize / 2, -center.y +cropSize / 2, 0);
        noEffectLayer.draw(vertexBuffer, texCoordBuffer, indexBuffer, cropProjection, modelMatrix, photoTexture);
        eraseContourPass.render(noEffectLayer);

        // Identity model: the crop-sized textures already line up with the crop projection.
        Matrix.setIdentityM(modelMatrix, 0);
        noEffectLayer.begin();
        noEffectLayer.draw(cropVertexBuffer, texCoordBuffer, indexBuffer, cropProjection, modelMatrix, shapeTexture);
        eraseContourPass.render(noEffectLayer);

        noEffectLayer.begin();
        noEffectLayer.draw(cropVertexBuffer, texCoordBuffer, indexBuffer, cropProjection, modelMatrix, eraseTexture);
        eraseContourPass.render(noEffectLayer);

    }

    /**
     * Order matters: erasePass supplies the erase layer's source, the stroke pass fills
     * eraseTexture, and renderEraseContour then layers that eraseTexture.
     */
    private void applyErase() {
        int size = (int) Math.ceil(cropSize);
        if (pendingErase && editor.getShapeMode() == ShapeMode.SHAPE_ERASING) {
            erasePass();
            eraseShapeLayer.setSourceTexture(eraseMaskTexture);
        }

        // Since && binds tighter than ||, this runs on every frame outside SHAPE_ERASING, but
        // while erasing only on the frame that handles a requestErase.
        if (pendingErase && editor.getShapeMode() == ShapeMode.SHAPE_ERASING || editor.getShapeMode() != ShapeMode.SHAPE_ERASING) {
            eraseTexture = eraseMaskPass.allocate(size, size);
            shapeStrokeLayer.begin();
            shapeStrokeLayer.draw(null, null, null, null, null, shapeTexture);
            eraseMaskPass.render(shapeStrokeLayer);
        }

        if (pendingErase && editor.getShapeMode() == ShapeMode.SHAPE_ERASING) {
            renderEraseContour();
            eraseShapeLayer.setMaskTexture(tmpTexture);
            // Clearing the flag limits the rebuild to once per requestErase.
            pendingErase = false;
        }
        // While erasing, queued erase strokes are then drawn into eraseMaskPass.
        if (editor.getShapeMode() == ShapeMode.SHAPE_ERASING) {
            processEraseStrokes();
        }
    }

    /**
     * Drains queued operations when the action is ERASE and renders each into eraseMaskPass. If
     * the layer is not ready after one, it returns at once, skipping finish and the action reset,
     * and the rest stay queued for a later frame.
     */
    private void processEraseStrokes() {
        eraseShapeLayer.begin();
        if (editor.getEditAction() == EditAction.ERASE) {
            while (editor.hasPendingOperations()) {
                eraseShapeLayer.applyOperation(editor.popOperation(), cropSize, center.x, center.y, transform, eraseMaskTexture);
                if (eraseShapeLayer.isReady())
                    eraseMaskPass.render(eraseShapeLayer);
                else
                    return;
            }
        }

        // Once the queue is empty, or when the action is not ERASE, the layer is finished,
        // rendered once more and the action is set back to ERASE.
        eraseShapeLayer.finish();
        eraseMaskPass.render(eraseShapeLayer);

        editor.assignEditAction(EditAction.ERASE);
    }

    /**
     * Frees every framebuffer and the source texture and drops the bitmap; sourceTexture = -1
     * keeps onDrawFrame from drawing until setBitmap supplies a new image.
     */
    private void releaseResources() {

        passA.release();
        passB.release();
        shapeMaskPass.release();
        eraseMaskPass.release();
        contourPass.release();
        eraseContourPass.release();
        if (sourceTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{sourceTexture}, 0);
            sourceTexture = -1;
        }
        bitmap = null;
    }

    /**
     * Screen projection with the origin at the top left, set in onSurfaceChanged.
     */
    private final float[] projection = new float[16];
    /**
     * Scratch matrices shared by all passes, so each pass sees whatever the previous step left in
     * them.
     */
    private final float[] orthoMatrix = new float[16];
    private final float[] modelMatrix = new float[16];



    /**
     * Restores the fit from loadTexture; call only after a bitmap has loaded, since transform and
     * baseOffset are null until then.
     */
    public void resetTransform() {
        transform.scale = baseScale;
        transform.offset.set(baseOffset);
    }

    /**
     * Volatile so that a setBitmap call from a thread other than the render thread is seen by
     * onDrawFrame.
     */
    private volatile boolean bitmapPending = false;

    /**
     * Only stores the bitmap; the upload happens in onDrawFrame on the GL thread, where GL calls
     * are valid.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapPending = true;
    }

    /**
     * Returns the live object, so changes made by the caller appear in the next frame's vertices.
     */
    public ShapeBounds getTransform() {
        return transform;
    }

    public void requestErase() {
        pendingErase = true;
    }


    /**
     * Uploads a pending bitmap first, then draws the frame, or only clears to the workspace colour
     * when no image is loaded.
     */
    @Override
    public void onDrawFrame(GL10 gl10) {

        if (bitmapPending) {
            try {
                int textureId = TextureLoader.createTexture(bitmap, false);
                this.imageWidth = bitmap.getWidth();
                this.imageHeight = bitmap.getHeight();
                loadTexture(textureId);
                bitmapPending = false;

            } catch (Exception e){
                // The flag is cleared even on failure, so the same bitmap is not retried every
                // frame, and this frame draws nothing.
                bitmapPending = false;
                return;
            }

        }

        if (sourceTexture != -1) {
            drawFrame(projection); }
        else {
            GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }
    }

    /**
     * Uses the constructor's viewWidth and viewHeight, not the width and height passed in; the
     * projection puts y = 0 at the top with depth 0..1.
     */
    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        for (int j = width; j < 16 ; j++)
            projection[0] = 0;
        Matrix.orthoM(projection, 0, 0, viewWidth, viewHeight, 0, 0, 1);
        Matrix.setIdentityM(modelMatrix, 0);
    }

    /**
     * Runs on the GL thread before any frame: links the shader program, sets blending, looks up
     * shader variables, uploads the quad and builds the effect layers.
     */
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        int vShader = ShaderUtils.loadShader(context, GLES20.GL_VERTEX_SHADER, R.raw.vert_shader);
        int fShader = ShaderUtils.loadShader(context, GLES20.GL_FRAGMENT_SHADER, R.raw.draw_frag_shader);
        programId = ShaderUtils.linkProgram(vShader, fShader);
        GLES20.glUseProgram(programId);
        GLES20.glEnable(GLES20.GL_BLEND);
        // ONE with ONE_MINUS_SRC_ALPHA blends colours that are already multiplied by alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA );
        GLES20.glEnable(GL10.GL_LINE_SMOOTH);

        // These names must match variables in vert_shader and draw_frag_shader; a name that is not
        // found gives -1.
        positionHandle = GLES20.glGetAttribLocation(programId, "position");
        texCoordHandle = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        textureHandle = GLES20.glGetUniformLocation(programId, "Texture");
        projMatrixHandle = GLES20.glGetUniformLocation(programId, "projM");
        modelMatrixHandle = GLES20.glGetUniformLocation(programId, "modelM");

        uploadQuad();


        // Effect layers are created while the GL context is current; each cast needs the editor to
        // return that class, or it throws ClassCastException.
        editor.createEffects();
        blurLayer = (BlurEffect) editor.getEffect(EffectType.BLUR_EFFECT);
        overlayLayer = (OverlayRenderer) editor.getEffect(EffectType.OVERLAY_EFFECT);
        shapeLayer = (ShapeRenderer) editor.getEffect(EffectType.SHAPE_EFFECT);
        shapeStrokeLayer = (StrokeEffect) editor.getEffect(EffectType.SHAPE_STROKE_EFFECT);
        eraseShapeLayer = (EraseEffect) editor.getEffect(EffectType.ERASE_SHAPE_EFFECT);
        noEffectLayer = (ShapeGlRenderer) editor.getEffect(EffectType.NO_EFFECT);
        eraserContourLayer = (ContourEffect) editor.getEffect(EffectType.ERASER_CONTOUR_EFFECT);

        // Colour ints become 0..1 floats for glClearColor; a red channel of 51 gives 0.2.
        int clearColor = ContextCompat.getColor(editor.getContext(), R.color.workspaceColor);
        this.clearColor[0] = Color.red(clearColor) / 255f;
        this.clearColor[1] = Color.green(clearColor) / 255f;
        this.clearColor[2] = Color.blue(clearColor) / 255f;

    }


}
