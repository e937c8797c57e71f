/*
 * Owns the eraser's GL program and its undo history. applyOperation adds an operation to the
 * current stroke and queues it, and finishErase flags the finger lift. On the GL thread,
 * renderFrame paints whatever is queued into the bound crop-sized target. finish, which runs after
 * renderFrame, closes a lifted stroke and turns an editor UNDO or REDO into a queued replay of the
 * mask and every remaining stroke for the next renderFrame. Each painted operation is a rotated
 * quad in crop pixels that paint builds fresh on every call.
 */
package droid.geometry.shape;

import android.opengl.GLES20;
import android.opengl.Matrix;

import droid.geometry.geometryshapephotoeditor.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Erases the stroke outline in the crop-sized stroke layer. Each operation paints, inside the
 * eraser's round tip swept along the operation, the crop of the picture as it looked without the
 * outline (the source texture), so the outline disappears there. A stroke is the operations
 * between finger down and lift and is one undo entry. Undo and redo repaint the crop as it looked
 * when erasing began (the mask texture) and replay every stroke left on the undo stack.
 */
public class EraseEffect extends BaseRenderer {

    private int radiusLocation;
    private int lengthLocation;
    private int cropSizeLocation;
    /**
     * The position of each vertex in the tip's own frame, along the segment (u) and across it (v).
     */
    private int localCoordHandle;

    /**
     * Each entry is one whole stroke, with the oldest at the bottom; iterating the stack runs from
     * bottom to top.
     */
    private Stack<List<EditOperation>> undoStack = new Stack<List<EditOperation>>();
    /**
     * Strokes taken off by UNDO, newest on top; it is emptied whenever a new stroke is closed.
     */
    private Stack<List<EditOperation>> redoStack = new Stack<List<EditOperation>>();
    /**
     * The operations since the last lift, which finish pushes as a single entry.
     */
    private List<EditOperation> currentStroke = new ArrayList<EditOperation>();
    /**
     * Set on the UI thread by finishErase; finish() closes the stroke on the GL thread once the
     * operations queued before the lift have been applied.
     */
    private volatile boolean strokeFinished;
    /**
     * What the next renderFrame paints: operations, and the mask first when replaying.
     */
    private List<EditOperation> pending = new ArrayList<EditOperation>();
    /**
     * True only on a replay frame; applyOperation and renderFrame both clear it.
     */
    private boolean paintMask;

    /**
     * -1 means the texture is not set, and isReady needs both textures set.
     */
    private int sourceTexture = -1;
    private int maskTexture = -1;
    /**
     * The crop square's side and center in canvas coordinates, taken from the latest
     * applyOperation; a replay reuses them.
     */
    private float cropSize;
    private float centerX;
    private float centerY;

    /**
     * Scratch matrices, rewritten on every renderFrame.
     */
    private final float[] projection = new float[16];
    private final float[] model = new float[16];
    /**
     * Two triangles over the quad's corners in paint's order, (-r,-r), (-r,r), (L+r,r), (L+r,-r):
     * 1-0-3 and 1-3-2 together cover the rectangle.
     */
    private final byte[] indices = new byte[]{1, 0, 3, 1, 3, 2};

    public EraseEffect(ShapeEditor editor) {
        super(editor);
        // A baseSize of 20 gives a 20 dp tip, which is 60 px at density 3.
        baseSize = 20;
        // Allocated once and shared by every paint call; byte indices need no byte order.
        indexBuffer = ByteBuffer.allocateDirect(indices.length);
        indexBuffer.put(indices);
        // Rewound so that draws read from the first index.
        indexBuffer.position(0);
    }

    @Override
    protected void createProgram() {
        int vertShader = ShaderUtils.loadShader(editor.getContext(), GLES20.GL_VERTEX_SHADER, R.raw.erase_vert_shader);
        int fragShader = ShaderUtils.loadShader(editor.getContext(), GLES20.GL_FRAGMENT_SHADER, R.raw.erase_frag_shader);
        program = ShaderUtils.linkProgram(vertShader, fragShader);
        // localCoordinate belongs to the erase shader alone; radius, segmentLength and cropSize
        // feed its distance test.
        localCoordHandle = GLES20.glGetAttribLocation(program, "localCoordinate");
        radiusLocation = GLES20.glGetUniformLocation(program, "radius");
        lengthLocation = GLES20.glGetUniformLocation(program, "segmentLength");
        cropSizeLocation = GLES20.glGetUniformLocation(program, "cropSize");
        // super runs after linking so that the shared lookups query this program.
        super.createProgram();
    }

    /**
     * The eraser tip's radius in screen pixels: baseSize density-independent pixels.
     */
    public float getEraserRadius() {
        return baseSize * editor.getContext().getResources().getDisplayMetrics().density;
    }

    public void setSourceTexture(int texture) {
        sourceTexture = texture;
    }

    /**
     * A new mask starts a new erase: strokes recorded against the previous one can't be replayed
     * on it, so both stacks are emptied.
     */
    public void setMaskTexture(int texture) {
        maskTexture = texture;
        undoStack.clear();
        redoStack.clear();
        // The stroke in progress is dropped as well, so a half-drawn stroke is never pushed
        // against the new mask.
        currentStroke = new ArrayList<EditOperation>();
    }

    public boolean isReady() {
        return sourceTexture != -1 && maskTexture != -1;
    }

    /**
     * Adds op to the current stroke and makes it what the next renderFrame paints. The crop square
     * is cropSize wide around (centerX, centerY) in canvas coordinates; the screen radius becomes
     * canvas pixels through the canvas scale. texture is the source that setSourceTexture gave.
     */
    public void applyOperation(EditOperation op, float cropSize, float centerX, float centerY, ShapeBounds transform, int texture) {
        this.cropSize = cropSize;
        this.centerX = centerX;
        this.centerY = centerY;
        // With a 60 px tip and a canvas scale of 2, the operation's radius is 30 canvas pixels.
        op.radius = getEraserRadius() / transform.scale;
        // The operation also joins currentStroke so that a later replay can repaint it.
        currentStroke.add(op);
        // pending holds this operation alone.
        pending.clear();
        pending.add(op);
        // A live operation never repaints the mask.
        paintMask = false;
    }

    /**
     * Called on the UI thread when the finger lifts.
     */
    public void finishErase() {
        strokeFinished = true;
    }

    /**
     * Ends a frame's erasing: closes a lifted stroke as one undo entry (a new stroke empties the
     * redo stack), then carries out the editor's UNDO or REDO by moving the top entry across and
     * setting up a full replay. Otherwise the next renderFrame paints nothing.
     */
    public void finish() {
        // Anything renderFrame did not consume is dropped, so finish leaves either nothing queued
        // or a full replay.
        pending.clear();
        paintMask = false;
        if (strokeFinished) {
            strokeFinished = false;
            // A lift with an empty stroke adds no undo entry.
            if (!currentStroke.isEmpty()) {
                undoStack.push(currentStroke);
                // A new stroke empties redo history, because the redo entries were recorded before
                // this stroke.
                redoStack.clear();
                currentStroke = new ArrayList<EditOperation>();
            }
        }

        // The action is read on every frame; an UNDO or REDO whose source stack is empty does
        // nothing and returns.
        EditAction action = editor.getEditAction();
        if (action == EditAction.UNDO && !undoStack.isEmpty()) {
            redoStack.push(undoStack.pop());
        } else if (action == EditAction.REDO && !redoStack.isEmpty()) {
            undoStack.push(redoStack.pop());
        } else {
            return;
        }

        paintMask = true;
        // Strokes run oldest first, so later strokes paint over earlier ones, just as they did
        // when first drawn.
        for (List<EditOperation> stroke : undoStack) {
            pending.addAll(stroke);
        }
    }

    /**
     * Paints what applyOperation or finish set up into the bound crop-sized target.
     */
    @Override
    public void renderFrame() {
        // The target is the crop rounded up to whole pixels: a crop of 120.4 gives 121.
        int size = (int) Math.ceil(cropSize);
        // An orthographic projection from 0 to size on both axes, so vertices are given directly
        // in crop pixels.
        Matrix.orthoM(projection, 0, 0, size, 0, size, -1, 1);
        // Positions are already in crop pixels, so the model matrix is the identity.
        Matrix.setIdentityM(model, 0);
        GLES20.glUniformMatrix4fv(projMLocation, 1, false, projection, 0);
        GLES20.glUniformMatrix4fv(modelMLocation, 1, false, model, 0);
        GLES20.glUniform1f(cropSizeLocation, size);

        // The mask is a tip at the crop's middle wide enough to cover the whole square.
        if (paintMask) {
            // For size 100 the tip reaches 100 px from (50, 50), well past the corners, which lie
            // about 70.7 px away.
            paint(size / 2f, size / 2f, 0, 0, size, maskTexture);
        }
        // Canvas to crop pixels: with center (400, 300) and crop 200, the canvas point (350, 280)
        // becomes (50, 80).
        float left = centerX - cropSize / 2;
        float top = centerY - cropSize / 2;
        for (EditOperation op : pending) {
            // Negating theta turns -90 (along +y) into heading 90, whose direction (0, 1) points
            // along +y.
            paint(op.start.x - left, op.start.y - top, op.getLength(), -op.theta, op.radius, sourceTexture);
        }
        // Cleared after painting, so a frame with no new operation repaints nothing.
        pending.clear();
        paintMask = false;
    }

    /**
     * One quad around the swept tip, starting at (x, y) in crop pixels and running length pixels
     * along heading degrees; the fragment shader keeps what lies within radius of that segment.
     */
    private void paint(float x, float y, float length, float heading, float radius, int texture) {
        // A unit direction vector for the heading.
        float dirX = (float) Math.cos(Math.toRadians(heading));
        float dirY = (float) Math.sin(Math.toRadians(heading));
        // Corners in the tip's frame: u runs from -radius to length + radius along the segment,
        // and v from -radius to radius across it.
        float[] local = new float[]{
                -radius, -radius,
                -radius, radius,
                length + radius, radius,
                length + radius, -radius
        };
        float[] vertices = new float[12];
        for (int i = 0; i < 4; i++) {
            float u = local[i * 2];
            float v = local[i * 2 + 1];
            // Rotates (u, v) by the heading and moves it to (x, y): for heading 90, (u, v) = (10,
            // 0) lands at (x, y + 10).
            vertices[i * 3] = x + u * dirX - v * dirY;
            vertices[i * 3 + 1] = y + u * dirY + v * dirX;
            vertices[i * 3 + 2] = 0;
        }
        // Fresh direct buffers in native order on every call, at 4 bytes per float; GL reads them
        // at glDrawElements within this call.
        FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        FloatBuffer localBuffer = ByteBuffer.allocateDirect(local.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        localBuffer.put(local);
        localBuffer.position(0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(textureLocation, 0);
        // radius and segmentLength let the shader measure each fragment against the swept segment.
        GLES20.glUniform1f(radiusLocation, radius);
        GLES20.glUniform1f(lengthLocation, length);

        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(localCoordHandle);
        GLES20.glVertexAttribPointer(localCoordHandle, 2, GLES20.GL_FLOAT, false, 0, localBuffer);
        // Six byte indices, drawn as two triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuffer.limit(), GLES20.GL_UNSIGNED_BYTE, indexBuffer);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(localCoordHandle);
    }

    /**
     * Returns the live stack, so changes made through it alter the history that finish replays.
     */
    public Stack<List<EditOperation>> getUndoStack() {
        return undoStack;
    }

    public Stack<List<EditOperation>> getRedoStack() {
        return redoStack;
    }

    /**
     * Erased strokes show while the eraser is on and after Set kept them; Cancel and a confirmed
     * clear drop them with the editor's erasing flag.
     */
    public boolean hasErasedArea() {
        return !undoStack.isEmpty() && (editor.getShapeMode() == ShapeMode.SHAPE_ERASING || !editor.isNotErasing());
    }

    @Override
    public void reset() {
        // Back to the 20 dp tip; both textures return to -1, so isReady stays false until they are
        // set again.
        baseSize = 20;
        undoStack.clear();
        redoStack.clear();
        currentStroke = new ArrayList<EditOperation>();
        pending.clear();
        paintMask = false;
        // Clearing the flag keeps a lift from before the reset from closing a stroke afterwards.
        strokeFinished = false;
        sourceTexture = -1;
        maskTexture = -1;
    }
}
