/*
 * Runs canvas gestures, whole frames, the eraser, saving and sharing through the editor. It checks
 * their effect on the shape, its stroke, the media store and the GL calls made. GlTrace stands in
 * for GLES20 across the class and stores each draw with a program name, the framebuffer and
 * texture then bound, and the uniform values last set. frame() collects one frame's draws, and
 * programs() turns them into a short string such as overlay>copy. Before each test the media
 * provider is registered, so saves and shares insert into it, and the editor opens on a 2000 by
 * 1000 picture.
 */
package droid.geometry.shape;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import droid.geometry.geometryshapephotoeditor.GeoMetryMainActivity;
import droid.geometry.geometryshapephotoeditor.GeoMetryPhotoListActivity;
import droid.geometry.geometryshapephotoeditor.R;
import host.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static droid.geometry.shape.EditorHost.bottom;
import static droid.geometry.shape.EditorHost.idle;
import static droid.geometry.shape.EditorHost.tap;
import static droid.geometry.shape.EditorHost.top;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Canvas gestures, frames, the eraser, save and share, through GeoMetryMainActivity on a
 * 2000 x 1000 picture. GL draws nothing here, so GlTrace records which program drew into which
 * framebuffer from which texture, with what uniforms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorRenderingTest.GlTrace.class)
public class EditorRenderingTest {

    private GeoMetryMainActivity activity;
    private ShapeEditor editor;
    private ShapeRenderer shape;
    private StrokeEffect stroke;

    @Before
    public void open() throws Exception {
        // Save and share insert into this provider, and some tests later put FullMediaStore in its
        // place to make inserts fail.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        activity = EditorHost.open(EditorHost.picture(2000, 1000));
        idle();
        editor = activity.getShapeView();
        shape = (ShapeRenderer) editor.getEffect(EffectType.SHAPE_EFFECT);
        stroke = (StrokeEffect) editor.getEffect(EffectType.SHAPE_STROKE_EFFECT);
    }

    /**
     * A random shape, kept with Set, gives the gesture, frame and eraser tests a shape to work on.
     */
    private void pickShape() {
        tap(bottom(activity, R.id.shapeModeButton));
        tap(top(activity, R.id.randomButton));
        tap(bottom(activity, R.id.setButton));
    }

    /** One event; xy holds each finger's x and y, finger i having pointer id i. */
    private void touch(int action, float... xy) {
        // An odd trailing value is ignored, because count rounds down.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The event has one event time for down and now, x and y precision of 1, and zero meta
        // state, buttons, device, edge flags, source and flags.
        editor.surfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        idle();
    }

    /** A one-finger drag in three moves 110 ms apart, as the eraser samples every 100 ms. */
    private void drag(float fromX, float fromY, float toX, float toY) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int step = 1; step <= 3; step++) {
            Thread.sleep(110);
            // Each move goes step thirds of the way, so the third move lands on the target.
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 3, fromY + (toY - fromY) * step / 3);
        }
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /** Draws one full frame and returns what was drawn. */
    private List<GlTrace.Draw> frame() {
        GlTrace.draws.clear();
        // requestFullRender asks for a whole frame, and idle lets the render run before the
        // recorded draws are copied.
        editor.requestFullRender();
        idle();
        return new ArrayList<>(GlTrace.draws);
    }

    /** The programs in drawing order, joined by '>', runs of shape fans counted once. */
    private static String programs(List<GlTrace.Draw> draws) {
        StringBuilder out = new StringBuilder();
        String last = null;
        for (GlTrace.Draw draw : draws) {
            // A shape draw right after another shape draw adds nothing, so a fan drawn in several
            // calls still reads as one shape.
            if (!(draw.program.equals("shape") && draw.program.equals(last))) {
                out.append(out.length() == 0 ? "" : ">").append(draw.program);
            }
            last = draw.program;
        }
        return out.toString();
    }

    private static List<GlTrace.Draw> only(List<GlTrace.Draw> draws, String program) {
        List<GlTrace.Draw> kept = new ArrayList<>();
        for (GlTrace.Draw draw : draws) {
            if (draw.program.equals(program)) {
                kept.add(draw);
            }
        }
        return kept;
    }

    @Test
    public void canvasGesturesMoveZoomAndTurnShapeAndStroke() {
        pickShape();
        float scale = editor.getRendererState().scale;
        // The starting centre, kept to measure the move in picture units.
        PointF start = shape.getCenter();

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 160, 140);
        touch(MotionEvent.ACTION_UP, 160, 140);
        // Screen pixels become picture units by dividing by the renderer scale, so 60 right and 40
        // down move the centre by 60 / scale and 40 / scale.
        assertEquals(start.x + 60 / scale, shape.getCenter().x, 0.01f);
        assertEquals(start.y + 40 / scale, shape.getCenter().y, 0.01f);
        assertEquals(shape.getCenter().x, stroke.centerX, 0.01f);
        assertEquals(shape.getCenter().y, stroke.centerY, 0.01f);

        // Pointer index 1 in the action's index bits marks the second finger going down.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(second, 100, 200, 200, 200);
        // The finger spread goes 100, 200, 1000 and then 15 pixels, and each assert pins the zoom
        // the editor gives that spread, on the shape and the stroke alike.
        touch(MotionEvent.ACTION_MOVE, 100, 200, 300, 200);
        assertEquals(1200f, shape.getZoom(), 0.01f);
        assertEquals(1200f, stroke.zoom, 0.01f);
        touch(MotionEvent.ACTION_MOVE, 100, 200, 1100, 200);
        assertEquals(3000f, shape.getZoom(), 0.01f);
        assertEquals(3000f, stroke.zoom, 0.01f);
        touch(MotionEvent.ACTION_MOVE, 100, 200, 115, 200);
        assertEquals(50f, shape.getZoom(), 0.01f);
        assertEquals(50f, stroke.zoom, 0.01f);
        // The second finger swings from right of the first to below it: a quarter turn.
        touch(MotionEvent.ACTION_MOVE, 100, 200, 100, 215);
        assertEquals(90f, shape.getRotationZ(), 0.01f);
        assertEquals(90f, stroke.rotationZ, 0.01f);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 100, 215);
        touch(MotionEvent.ACTION_UP, 100, 200);

        ImageButton button = (ImageButton) top(activity, R.id.shapeTransButton);
        // The 3D button switches to distortion and shows its enabled drawable.
        tap(button);
        assertEquals(ShapeMode.SHAPE_DISTORTION, editor.getShapeMode());
        assertEquals(R.drawable.shape3d_enabled, shadowOf(button.getDrawable()).getCreatedFromResId());
        PointF centre = shape.getCenter();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 140, 80);
        touch(MotionEvent.ACTION_UP, 140, 80);
        // In distortion a drag turns the shape instead of moving it, at half a degree a pixel: 40
        // right gives 20 degrees about y, 20 up gives 10 about x, and the centre stays put.
        assertEquals(20f, shape.getRotationY(), 0.01f);
        assertEquals(10f, shape.getRotationX(), 0.01f);
        assertEquals(20f, stroke.rotationY, 0.01f);
        assertEquals(10f, stroke.rotationX, 0.01f);
        assertEquals(centre, shape.getCenter());
        assertEquals(ToolType.SHAPE, editor.getDisplayMode());

        tap(button);
        assertEquals(ShapeMode.SHAPE_TRANSLATION, editor.getShapeMode());
        assertEquals(R.drawable.shape3d, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFrameRunsTheBlurPassesTheOverlayAndTheShapeMasks() {
        // With no shape and no blur, a frame is the overlay pass followed by one copy.
        assertEquals("overlay>copy", programs(frame()));

        OverlayRenderer overlay = (OverlayRenderer) editor.getEffect(EffectType.OVERLAY_EFFECT);
        // 0xFF3366CC holds 0x33, 0x66 and 0xCC as red, green and blue; each over 255 gives 0.2,
        // 0.4 and 0.8, the overlayColor values checked below.
        overlay.setColor(0xFF3366CC);
        overlay.setProgress(0.4f);
        pickShape();
        List<GlTrace.Draw> draws = frame();
        // A shape adds its fan and outline passes, plus two more copies.
        assertEquals("overlay>shape>stroke>copy>copy>copy", programs(draws));
        GlTrace.Draw tint = draws.get(0);
        assertEquals(0.4f, tint.uniforms.get("progress")[0], 0.001f);
        assertEquals(0.2f, tint.uniforms.get("overlayColor")[0], 0.001f);
        assertEquals(0.4f, tint.uniforms.get("overlayColor")[1], 0.001f);
        assertEquals(0.8f, tint.uniforms.get("overlayColor")[2], 0.001f);
        GlTrace.Draw fan = only(draws, "shape").get(0);
        GlTrace.Draw outline = only(draws, "stroke").get(0);
        // Both masks go on the overlaid picture; the screen then shows that picture.
        assertEquals(fan.framebufferTexture(), draws.get(draws.size() - 3).texture);
        assertEquals(outline.framebufferTexture(), draws.get(draws.size() - 2).texture);
        // The copy of the outline draws into the overlay's framebuffer, and the last copy takes
        // that framebuffer's texture to framebuffer 0, the screen.
        assertEquals(tint.framebuffer, draws.get(draws.size() - 2).framebuffer);
        assertEquals(0, draws.get(draws.size() - 1).framebuffer);
        assertEquals(tint.framebufferTexture(), draws.get(draws.size() - 1).texture);

        tap(bottom(activity, R.id.blurModeButton));
        tap(bottom(activity, BlurMode.GAUSSIAN.getViewId()));
        tap(bottom(activity, R.id.setButton));
        draws = frame();
        assertEquals("blur>blur>overlay>shape>stroke>copy>copy>copy", programs(draws));
        GlTrace.Draw across = draws.get(0), down = draws.get(1);
        // Gaussian blur is blurType 0 in two passes: first across, with an x step only, then down,
        // with a y step only.
        assertEquals(0f, across.uniforms.get("blurType")[0], 0f);
        assertTrue(across.uniforms.get("texelStep")[0] > 0 && across.uniforms.get("texelStep")[1] == 0);
        assertTrue(down.uniforms.get("texelStep")[0] == 0 && down.uniforms.get("texelStep")[1] > 0);
        // Each pass reads what the one before wrote, and the overlay reads the last.
        assertEquals(across.framebufferTexture(), down.texture);
        assertEquals(down.framebufferTexture(), draws.get(2).texture);

        tap(bottom(activity, R.id.blurModeButton));
        tap(bottom(activity, BlurMode.MOTION.getViewId()));
        tap(bottom(activity, R.id.setButton));
        draws = frame();
        // Motion blur runs three passes, each with a step nine times the one before, and then a
        // copy, which is what the overlay reads from.
        assertEquals("blur>blur>blur>copy>overlay>shape>stroke>copy>copy>copy", programs(draws));
        assertEquals(9f, draws.get(1).uniforms.get("texelStep")[0] / draws.get(0).uniforms.get("texelStep")[0], 0.01f);
        assertEquals(9f, draws.get(2).uniforms.get("texelStep")[0] / draws.get(1).uniforms.get("texelStep")[0], 0.01f);
        assertEquals(draws.get(2).framebufferTexture(), draws.get(3).texture);
        assertEquals(draws.get(3).framebufferTexture(), draws.get(4).texture);

        tap(bottom(activity, R.id.blurModeButton));
        tap(bottom(activity, BlurMode.ZOOM.getViewId()));
        tap(bottom(activity, R.id.setButton));
        draws = frame();
        assertEquals("blur>blur>overlay>shape>stroke>copy>copy>copy", programs(draws));
        // Zoom blur is blurType 2 in two passes, with the second zoom step eight times the first.
        assertEquals(2f, draws.get(0).uniforms.get("blurType")[0], 0f);
        assertEquals(8f, draws.get(1).uniforms.get("zoomStep")[0] / draws.get(0).uniforms.get("zoomStep")[0], 0.01f);
    }

    @Test
    public void theShapeDrawsAsLastSyncedWhenChangedMidFrame() {
        pickShape();
        List<StrokeData> shapes = ((ShapeCategoryFragment) FragmentRegistry.getFragment("shapeFragment")).getShapeLists().get(0);
        // The point counts of each shape's first contour pick the sparsest and the densest shapes
        // in category 0.
        StrokeData fewest = shapes.get(0), most = shapes.get(0);
        for (StrokeData candidate : shapes) {
            fewest = candidate.points.get(0).size() < fewest.points.get(0).size() ? candidate : fewest;
            most = candidate.points.get(0).size() > most.points.get(0).size() ? candidate : most;
        }
        // This frame syncs the buffers of the sparse shape.
        shape.setShape(fewest);
        frame();
        // The UI thread changes the shape between a frame's sync and its draw.
        shape.setShape(most);
        shape.renderFrame();
        shape.reset();
        // There is no assertion: the test passes only if this draw asks for no more indices than
        // the buffer it is given holds, since otherwise GlTrace's glDrawElements throws.
        shape.draw(null, null, null, null, null, 0);
    }

    @Test
    public void eraserStrokesUndoRedoSetAndClear() throws Exception {
        pickShape();
        EraseEffect eraser = (EraseEffect) editor.getEffect(EffectType.ERASE_SHAPE_EFFECT);
        tap(bottom(activity, R.id.eraserModeButton));
        assertEquals(ShapeMode.SHAPE_ERASING, editor.getShapeMode());
        View undo = top(activity, R.id.undoButton), redo = top(activity, R.id.redoButton);
        assertFalse(undo.isEnabled());

        GlTrace.draws.clear();
        // Draws are cleared first, so that only this drag's erase passes are counted.
        drag(150, 120, 210, 150);
        // A point, then two segments, each applied by the frame its move asked for, in the
        // layer the outline was drawn into.
        List<GlTrace.Draw> erased = only(GlTrace.draws, "erase");
        assertEquals(3, erased.size());
        assertEquals(0f, erased.get(0).uniforms.get("segmentLength")[0], 0f);
        assertTrue(erased.get(1).uniforms.get("segmentLength")[0] > 0);
        assertTrue(erased.get(2).uniforms.get("segmentLength")[0] > 0);
        assertEquals(only(GlTrace.draws, "stroke").get(0).framebuffer, erased.get(2).framebuffer);
        // Each erase is applied in the frame its move asked for, so nothing is left pending after
        // the finger lifts.
        assertFalse(editor.hasPendingOperations());
        assertEquals(1, eraser.getUndoStack().size());
        // One drag makes one undo entry, which holds its three recorded pieces.
        assertEquals(3, eraser.getUndoStack().peek().size());
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        drag(100, 60, 100, 180);
        assertEquals(2, eraser.getUndoStack().size());

        GlTrace.draws.clear();
        tap(undo);
        // The crop as it was before erasing, then the strokes left: the first one.
        assertEquals(4, only(GlTrace.draws, "erase").size());
        // The four erase draws are one for the crop and three for the stroke that remains, and the
        // undone stroke moves to the redo stack.
        assertEquals(1, eraser.getUndoStack().size());
        assertEquals(1, eraser.getRedoStack().size());
        assertTrue(undo.isEnabled());
        assertTrue(redo.isEnabled());
        tap(undo);
        assertEquals(0, eraser.getUndoStack().size());
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        tap(redo);
        assertEquals(1, eraser.getUndoStack().size());
        assertEquals(1, eraser.getRedoStack().size());
        assertTrue(undo.isEnabled());
        tap(redo);
        assertEquals(2, eraser.getUndoStack().size());
        assertFalse(redo.isEnabled());
        // After both strokes are redone, the editor's edit action is still ERASE.
        assertEquals(EditAction.ERASE, editor.getEditAction());

        tap(bottom(activity, R.id.setButton));
        // Set leaves erasing and returns to moving the shape, but the erased area stays.
        assertEquals(ShapeMode.SHAPE_TRANSLATION, editor.getShapeMode());
        assertTrue(eraser.hasErasedArea());
        assertFalse(editor.isNotErasing());
        // The erased outline is kept: frames no longer redraw it.
        assertEquals("overlay>shape>copy>copy", programs(frame()));

        PointF centre = shape.getCenter();
        // With an erased outline, a drag no longer moves the shape; instead it asks whether to
        // clear the erase.
        drag(100, 100, 160, 140);
        assertEquals(centre, shape.getCenter());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.clearErasingMsg), shadowOf(dialog).getMessage().toString());
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));

        // Switching mode asks too: No keeps the erase and the main panel, Yes clears the erase
        // and opens the chosen mode.
        tap(bottom(activity, R.id.blurModeButton));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.clearErasingMsg), shadowOf(dialog).getMessage().toString());
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertNotNull(bottom(activity, R.id.blurModeButton));
        assertFalse(editor.isNotErasing());
        assertTrue(eraser.hasErasedArea());
        tap(bottom(activity, R.id.blurModeButton));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(editor.isNotErasing());
        assertFalse(eraser.hasErasedArea());
        assertNotNull(bottom(activity, R.id.intensityButton));
        // After Yes, a frame draws the outline again.
        assertEquals(1, only(frame(), "stroke").size());
    }

    /** Runs the save thread to its end, idling the main looper for its messages. */
    private void awaitToast(String text) throws InterruptedException {
        // Up to 200 rounds of 20 ms, about four seconds, pass before the assertion gives up.
        for (int i = 0; i < 200 && !ShadowToast.showedToast(text); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(text, ShadowToast.showedToast(text));
    }

    @Test
    public void saveToGalleryWritesThePictureAtSourceSizeIntoTheAlbum() throws Exception {
        pickShape();
        tap(top(activity, R.id.saveButton));
        activity.findViewById(R.id.saveToGalleryButton).performClick();
        // The save shows Saving first and Saved when done, and the test waits for both in order.
        awaitToast("Saving...");
        awaitToast("Saved");
        // Saving returns the display mode to ALL.
        assertEquals(ToolType.ALL, editor.getDisplayMode());

        String path;
        try (Cursor rows = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            path = rows.getString(rows.getColumnIndexOrThrow("_data"));
            assertEquals("image/png", rows.getString(rows.getColumnIndexOrThrow("mime_type")));
        }
        File file = new File(path);
        assertEquals(activity.getString(R.string.app_folder_name), file.getParentFile().getName());
        assertTrue(file.getName().endsWith(".png"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        // The file has the editor's kept size: the 2000 by 1000 picture is kept 1920 long, so it
        // saves at 1920 by 960.
        assertEquals(1920, size.outWidth);
        assertEquals(960, size.outHeight);

        // The album lists the one saved picture.
        GeoMetryPhotoListActivity album = Robolectric.buildActivity(GeoMetryPhotoListActivity.class).setup().get();
        idle();
        assertEquals(1, ((RecyclerView) album.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        // A media store that takes no new row: the save says so and can run again.
        Robolectric.setupContentProvider(FullMediaStore.class, "media");
        activity.findViewById(R.id.saveToGalleryButton).performClick();
        awaitToast("Not Saved");
        // saving is cleared after the failure, so another save can start.
        assertFalse(editor.saving);
    }

    @Test
    public void shareInsertsThePictureAndOffersIt() {
        pickShape();
        tap(top(activity, R.id.saveButton));
        activity.findViewById(R.id.shareButton).performClick();
        // Two idles let the share's posted steps finish before the started chooser is read.
        idle();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share to", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        // The stream Uri points at a real row in the media store.
        try (Cursor row = activity.getContentResolver().query(stream, null, null, null, null)) {
            assertEquals(1, row.getCount());
        }
        assertEquals(ToolType.ALL, editor.getDisplayMode());

        Robolectric.setupContentProvider(FullMediaStore.class, "media");
        activity.findViewById(R.id.shareButton).performClick();
        idle();
        idle();
        // When the insert fails, a toast says so and no chooser starts.
        assertTrue(ShadowToast.showedToast("Not Shared"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A media store that takes no new rows, as on a full or unmounted storage. */
    public static class FullMediaStore extends MediaStoreProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returning a null Uri from insert is what the tests expect save and share to report
            // as Not Saved and Not Shared.
            return null;
        }
    }

    /**
     * GLES20 as a recorder: ids count up, compiles and links succeed, and each draw notes the
     * program (named by a uniform only it has), the bound framebuffer and texture, and the
     * program's uniform values.
     */
    @Implements(GLES20.class)
    public static class GlTrace {

        /**
         * One recorded draw; uniforms maps each uniform name to the last values set on it.
         */
        static class Draw {
            String program;
            int framebuffer;
            int texture;
            Map<String, float[]> uniforms = new HashMap<>();

            int framebufferTexture() {
                // The texture attached to this draw's framebuffer, or -1 when there is none, as
                // for the screen; it lets a pass be matched with the pass that reads its output.
                return attachments.containsKey(framebuffer) ? attachments.get(framebuffer) : -1;
            }
        }

        /**
         * Draws recorded since the last clear, which frame() and the eraser test perform.
         */
        static final List<Draw> draws = new ArrayList<>();
        /**
         * Maps each program id to its locations and their uniform names, filled in by
         * glGetUniformLocation.
         */
        private static final Map<Integer, Map<Integer, String>> programUniforms = new HashMap<>();
        /**
         * The last value set at each location; locations never repeat across programs, so one map
         * serves all of them.
         */
        private static final Map<Integer, float[]> values = new HashMap<>();
        /**
         * Maps each framebuffer to the texture last attached to it.
         */
        private static final Map<Integer, Integer> attachments = new HashMap<>();
        /**
         * ids is one counter for every kind of object, so no texture id ever equals a framebuffer
         * or program id; program, framebuffer and texture hold the current bindings.
         */
        private static int ids, program, framebuffer, texture;

        @Implementation
        protected static int glCreateProgram() {
            return ++ids;
        }

        @Implementation
        protected static int glCreateShader(int type) {
            return ++ids;
        }

        @Implementation
        protected static void glGetShaderiv(int shader, int name, int[] params, int offset) {
            // Every compile and every link reports success.
            params[offset] = GLES20.GL_TRUE;
        }

        @Implementation
        protected static void glGetProgramiv(int program, int name, int[] params, int offset) {
            params[offset] = GLES20.GL_TRUE;
        }

        @Implementation
        protected static void glGenFramebuffers(int n, int[] out, int offset) {
            for (int i = 0; i < n; i++) out[offset + i] = ++ids;
        }

        @Implementation
        protected static void glGenTextures(int n, int[] out, int offset) {
            for (int i = 0; i < n; i++) out[offset + i] = ++ids;
        }

        @Implementation
        protected static int glGetUniformLocation(int program, String name) {
            int location = ++ids;
            programUniforms.computeIfAbsent(program, p -> new HashMap<>()).put(location, name);
            return location;
        }

        @Implementation
        protected static void glUseProgram(int used) {
            program = used;
        }

        @Implementation
        protected static void glBindFramebuffer(int target, int bound) {
            framebuffer = bound;
        }

        @Implementation
        protected static void glBindTexture(int target, int bound) {
            texture = bound;
        }

        @Implementation
        protected static void glFramebufferTexture2D(int target, int attachment, int textarget, int attached, int level) {
            // Only the bound framebuffer and the attached texture are kept; the attachment point
            // and the level are ignored.
            attachments.put(framebuffer, attached);
        }

        @Implementation
        protected static void glUniform1f(int location, float x) {
            // Values are stored by location and read back at draw time under their uniform names.
            values.put(location, new float[]{x});
        }

        @Implementation
        protected static void glUniform2f(int location, float x, float y) {
            values.put(location, new float[]{x, y});
        }

        @Implementation
        protected static void glUniform4f(int location, float x, float y, float z, float w) {
            values.put(location, new float[]{x, y, z, w});
        }

        @Implementation
        protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
            // As a device does, refuses to read past the index buffer.
            if (indices.remaining() < count) {
                throw new ArrayIndexOutOfBoundsException("remaining() < count");
            }
            record();
        }

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            record();
        }

        private static void record() {
            // A program with no looked-up uniforms gets an empty map and so is recorded as copy.
            Map<Integer, String> uniforms = programUniforms.getOrDefault(program, new HashMap<>());
            Draw draw = new Draw();
            draw.program = "copy";
            // The first uniform in this list that the program has gives it its name, so the order
            // matters if two programs share a uniform; a program with none of them is named copy.
            String[][] kinds = {{"blurType", "blur"}, {"overlayColor", "overlay"}, {"imgW", "shape"},
                    {"segmentLength", "erase"}, {"contourColor", "contour"}, {"viewM", "stroke"}};
            for (String[] kind : kinds) {
                if (uniforms.containsValue(kind[0])) {
                    draw.program = kind[1];
                    break;
                }
            }
            draw.framebuffer = framebuffer;
            draw.texture = texture;
            // Only uniforms that have received a value are recorded, and a value set once stays
            // for every later draw until it is set again.
            for (Map.Entry<Integer, String> uniform : uniforms.entrySet()) {
                if (values.containsKey(uniform.getKey())) {
                    draw.uniforms.put(uniform.getValue(), values.get(uniform.getKey()));
                }
            }
            draws.add(draw);
        }
    }
}
