package droid.geometry.shape;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import droid.geometry.geometryshapephotoeditor.GeoMetryMainActivity;
import droid.geometry.geometryshapephotoeditor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's panels as GeoMetryMainActivity joins them, opened on a 2000 x 1000 picture. */
@RunWith(RobolectricTestRunner.class)
public class EditorPanelsTest {

    private GeoMetryMainActivity activity;
    private ShapeEditor editor;
    private ShapeRenderer shape;
    private StrokeEffect stroke;

    @Before
    public void open() throws Exception {
        activity = EditorHost.open(EditorHost.picture(2000, 1000));
        idle();
        editor = activity.getShapeView();
        shape = (ShapeRenderer) editor.getEffect(EffectType.SHAPE_EFFECT);
        stroke = (StrokeEffect) editor.getEffect(EffectType.SHAPE_STROKE_EFFECT);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private View bottom(int id) {
        return activity.findViewById(R.id.bottomPanelFragmentContainer).findViewById(id);
    }

    private View top(int id) {
        return activity.findViewById(R.id.topPanelFragmentContainer).findViewById(id);
    }

    private static void tap(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /** Moves the bar as a finger does: the listener hears the new progress as the user's. */
    private static void slide(SeekBar bar, int progress) throws Exception {
        Method move = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
        move.setAccessible(true);
        move.invoke(bar, progress, true, false);
        idle();
    }

    /** The colour bar the panel adds beside its seek bar. */
    private ColorPaletteView palette(int rowId) {
        ViewGroup row = (ViewGroup) bottom(rowId);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof ColorPaletteView) {
                return (ColorPaletteView) row.getChildAt(i);
            }
        }
        throw new AssertionError("no colour bar");
    }

    private void drag(float fromX, float fromY, float toX, float toY) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        View surface = editor.surfaceView;
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 3; step++) {
            // The eraser samples a move only once 100 ms have passed since the last one.
            Thread.sleep(110);
            float f = step / 3f;
            surface.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 110, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * f, fromY + (toY - fromY) * f, 0));
            idle();
        }
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    private List<List<StrokeData>> shapeLists() {
        return ((ShapeCategoryFragment) FragmentRegistry.getFragment("shapeFragment")).getShapeLists();
    }

    /** Opens shape mode with no shape yet (the grid opens by itself) and picks category c's shape n. */
    private void pickFromGrid(int category, int n) {
        tap(bottom(R.id.shapeModeButton));
        LinearLayout icons = (LinearLayout) ((HorizontalScrollView) activity.findViewById(R.id.category)).getChildAt(0);
        tap(icons.getChildAt(category));
        LinearLayout grid = (LinearLayout) ((ScrollView) ((ViewGroup) activity.findViewById(R.id.shapesContainer)).getChildAt(0)).getChildAt(0);
        tap(((LinearLayout) grid.getChildAt(n / 3)).getChildAt(n % 3));
    }

    private void assertCentred() {
        RectF bounds = editor.getRendererState().bounds;
        assertEquals(bounds.right / 2, shape.getCenter().x, 0.01f);
        assertEquals(bounds.bottom / 2, shape.getCenter().y, 0.01f);
        assertEquals(bounds.right / 2, stroke.centerX, 0.01f);
        assertEquals(bounds.bottom / 2, stroke.centerY, 0.01f);
    }

    @Test
    public void opensOnThePictureAndEachModeButtonOpensItsPanel() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomPanelFragmentContainer).getVisibility());
        assertNotNull(top(R.id.saveButton));
        assertFalse(top(R.id.centerShapeButton).isEnabled());
        // The 2000 x 1000 picture is kept 1920 long beside its 1280 copy.
        assertEquals(1.5f, editor.getScaleFactor(), 0.001f);
        assertTrue(shadowOf((View) editor.surfaceView).getOnTouchListener() instanceof TouchHandler);

        tap(bottom(R.id.eraserModeButton));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.firstSelectShape)));
        assertNotNull(bottom(R.id.eraserModeButton));

        tap(bottom(R.id.shapeModeButton));
        assertNotNull(bottom(R.id.strokeWidthButton));
        assertNotNull(top(R.id.shapeButton));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shapesPanel).getVisibility());
        tap(top(R.id.backToShapeButton));
        assertEquals(View.GONE, activity.findViewById(R.id.shapesPanel).getVisibility());
        tap(bottom(R.id.cancelButton));

        tap(bottom(R.id.blurModeButton));
        assertNotNull(bottom(R.id.intensityButton));
        tap(bottom(R.id.cancelButton));

        tap(bottom(R.id.overlayModeButton));
        assertNotNull(bottom(R.id.opacityButton));
        tap(bottom(R.id.cancelButton));
        assertNotNull(bottom(R.id.shapeModeButton));
        assertNotNull(top(R.id.saveButton));
    }

    @Test
    public void shapeGridRandomPicksAndRemoval() {
        tap(bottom(R.id.shapeModeButton));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shapesPanel).getVisibility());
        LinearLayout icons = (LinearLayout) ((HorizontalScrollView) activity.findViewById(R.id.category)).getChildAt(0);
        assertEquals(10, icons.getChildCount());

        tap(icons.getChildAt(1));
        LinearLayout grid = (LinearLayout) ((ScrollView) ((ViewGroup) activity.findViewById(R.id.shapesContainer)).getChildAt(0)).getChildAt(0);
        assertEquals(20, grid.getChildCount());
        for (int row = 0; row < grid.getChildCount(); row++) {
            assertEquals(3, ((LinearLayout) grid.getChildAt(row)).getChildCount());
        }
        tap(((LinearLayout) grid.getChildAt(2)).getChildAt(1));
        StrokeData picked = shapeLists().get(1).get(7);
        assertSame(picked, shape.getShape());
        assertSame(picked, stroke.shape);
        assertCentred();
        assertEquals(View.GONE, activity.findViewById(R.id.shapesPanel).getVisibility());
        assertTrue(top(R.id.removeButton).isEnabled());

        // A later pick keeps where the shape was moved to.
        shape.pan(30, 40);
        stroke.pan(30, 40);
        float x = shape.getCenter().x;
        tap(top(R.id.shapeButton));
        tap(icons.getChildAt(0));
        grid = (LinearLayout) ((ScrollView) ((ViewGroup) activity.findViewById(R.id.shapesContainer)).getChildAt(0)).getChildAt(0);
        assertEquals(28, grid.getChildCount());
        tap(((LinearLayout) grid.getChildAt(0)).getChildAt(0));
        assertSame(shapeLists().get(0).get(0), shape.getShape());
        assertEquals(x, shape.getCenter().x, 0.01f);

        List<StrokeData> replaced = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            replaced.add(shape.getShape());
            tap(top(R.id.randomButton));
            assertSame(shape.getShape(), stroke.shape);
            assertFalse("category 3 is locked", shapeLists().get(3).contains(shape.getShape()));
        }
        assertTrue(top(R.id.lastRandomButton).isEnabled());
        for (int i = 11; i >= 2; i--) {
            tap(top(R.id.lastRandomButton));
            assertSame(replaced.get(i), shape.getShape());
            assertSame(replaced.get(i), stroke.shape);
        }
        assertFalse(top(R.id.lastRandomButton).isEnabled());
        tap(top(R.id.lastRandomButton));
        assertSame(replaced.get(2), shape.getShape());

        tap(top(R.id.removeButton));
        assertNull(shape.getShape());
        assertNull(stroke.shape);
        assertFalse(top(R.id.removeButton).isEnabled());

        // With no shape, a random pick is centred.
        tap(top(R.id.randomButton));
        assertNotNull(shape.getShape());
        assertCentred();
    }

    @Test
    public void shapeControlsCancelAndSet() throws Exception {
        pickFromGrid(0, 4);
        StrokeData first = shape.getShape();
        tap(bottom(R.id.setButton));
        int width = stroke.getStrokeWidth();

        tap(bottom(R.id.shapeModeButton));
        assertEquals(View.GONE, activity.findViewById(R.id.shapesPanel).getVisibility());
        SeekBar seekBar = (SeekBar) bottom(R.id.seekBar);
        assertEquals(width, seekBar.getProgress());
        slide(seekBar, 120);
        assertEquals(120, stroke.getStrokeWidth());

        tap(bottom(R.id.strokeColorButton));
        ColorPaletteView palette = palette(R.id.shapePanelSeekbar);
        assertEquals(View.VISIBLE, palette.getVisibility());
        slide(palette, 3);
        assertEquals(ColorPaletteView.PALETTE[3], stroke.getColor());
        assertEquals(3, stroke.getPaletteColor());

        tap(bottom(R.id.strokeOpacityButton));
        assertEquals(ColorMode.GRADIENT, palette.getMode());
        assertEquals(100, palette.getProgress());
        slide(palette, 50);
        assertEquals(50, stroke.getGradientColor());
        assertEquals(127, Color.alpha(stroke.getColor()));
        assertEquals(ColorPaletteView.PALETTE[3] & 0xFFFFFF, stroke.getColor() & 0xFFFFFF);

        tap(bottom(R.id.shapeZoomButton));
        slide(seekBar, 20);
        assertEquals(1000f, shape.getZoom(), 0.01f);
        assertEquals(1000f, stroke.zoom, 0.01f);
        tap(bottom(R.id.shapeRotateButton));
        slide(seekBar, 90);
        assertEquals(90f, shape.getRotationZ(), 0.01f);
        assertEquals(90f, stroke.rotationZ, 0.01f);

        tap(top(R.id.randomButton));
        assertNotSame(first, shape.getShape());

        tap(bottom(R.id.cancelButton));
        assertNotNull(bottom(R.id.shapeModeButton));
        assertSame(first, shape.getShape());
        assertSame(first, stroke.shape);
        assertEquals(width, stroke.getStrokeWidth());
        assertEquals(ColorPaletteView.PALETTE[0], stroke.getColor());
        assertEquals(0, stroke.getPaletteColor());
        assertEquals(100, stroke.getGradientColor());

        tap(bottom(R.id.shapeModeButton));
        slide((SeekBar) bottom(R.id.seekBar), 200);
        tap(bottom(R.id.strokeColorButton));
        slide(palette, 5);
        tap(bottom(R.id.setButton));
        assertEquals(200, stroke.getStrokeWidth());
        assertEquals(ColorPaletteView.PALETTE[5], stroke.getColor());

        tap(bottom(R.id.shapeModeButton));
        assertEquals(200, ((SeekBar) bottom(R.id.seekBar)).getProgress());
        tap(bottom(R.id.cancelButton));
        assertEquals(200, stroke.getStrokeWidth());
        assertEquals(ColorPaletteView.PALETTE[5], stroke.getColor());
    }

    @Test
    public void topBarCentresAndSwitchesTo3d() throws Exception {
        pickFromGrid(2, 0);
        tap(bottom(R.id.setButton));
        assertTrue(top(R.id.centerShapeButton).isEnabled());

        drag(100, 100, 160, 140);
        assertTrue(shape.getCenter().x > editor.getRendererState().bounds.right / 2);
        shape.rotate(10, 20, 30);
        tap(top(R.id.centerShapeButton));
        assertCentred();
        assertEquals(0f, shape.getRotationZ(), 0f);

        ImageButton button = (ImageButton) top(R.id.shapeTransButton);
        tap(button);
        assertEquals(ShapeMode.SHAPE_DISTORTION, editor.getShapeMode());
        assertEquals(R.drawable.shape3d_enabled, shadowOf(button.getDrawable()).getCreatedFromResId());
        drag(100, 100, 160, 100);
        assertCentred();
        assertTrue(shape.getRotationY() != 0f);
        assertTrue(stroke.rotationY != 0f);

        tap(button);
        assertEquals(ShapeMode.SHAPE_TRANSLATION, editor.getShapeMode());
        assertEquals(R.drawable.shape3d, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void blurPanelTabsSliderCancelAndSet() throws Exception {
        BlurEffect blur = (BlurEffect) editor.getEffect(EffectType.BLUR_EFFECT);
        tap(bottom(R.id.blurModeButton));
        View modes = bottom(BlurMode.GAUSSIAN.getViewId());
        SeekBar seekBar = (SeekBar) bottom(R.id.seekBar);
        assertEquals(View.GONE, seekBar.getVisibility());

        tap(modes);
        assertEquals(BlurMode.GAUSSIAN, blur.getMode());
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        assertEquals(20, seekBar.getProgress());
        assertEquals(0.2f, blur.getIntensity(), 0.001f);
        slide(seekBar, 60);
        assertEquals(0.6f, blur.getIntensity(), 0.001f);

        tap(bottom(R.id.blurButton));
        assertEquals(View.GONE, seekBar.getVisibility());
        tap(bottom(BlurMode.MOTION.getViewId()));
        assertEquals(BlurMode.MOTION, blur.getMode());
        tap(bottom(R.id.intensityButton));
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        assertEquals(60, seekBar.getProgress());

        tap(bottom(R.id.cancelButton));
        assertEquals(BlurMode.NONE, blur.getMode());
        assertEquals(0f, blur.getIntensity(), 0f);

        tap(bottom(R.id.blurModeButton));
        tap(bottom(BlurMode.ZOOM.getViewId()));
        slide(seekBar, 45);
        tap(bottom(R.id.setButton));
        assertEquals(BlurMode.ZOOM, blur.getMode());
        assertEquals(0.45f, blur.getIntensity(), 0.001f);

        tap(bottom(R.id.blurModeButton));
        tap(bottom(R.id.intensityButton));
        assertEquals(45, seekBar.getProgress());
        tap(bottom(R.id.cancelButton));
        assertEquals(BlurMode.ZOOM, blur.getMode());
        assertEquals(0.45f, blur.getIntensity(), 0.001f);
    }

    @Test
    public void overlayPanelColourOpacityCancelAndSet() throws Exception {
        OverlayRenderer overlay = (OverlayRenderer) editor.getEffect(EffectType.OVERLAY_EFFECT);
        float before = overlay.getProgress();
        tap(bottom(R.id.overlayModeButton));
        ColorPaletteView palette = palette(R.id.overlayPanelSeekbar);
        assertEquals(View.VISIBLE, palette.getVisibility());
        slide(palette, 4);
        assertEquals(ColorPaletteView.PALETTE[4], overlay.getColor());
        assertEquals(4, overlay.getColorPosition());

        tap(bottom(R.id.opacityButton));
        SeekBar seekBar = (SeekBar) bottom(R.id.seekBar);
        assertEquals(20, seekBar.getProgress());
        assertEquals(0.2f, overlay.getProgress(), 0.001f);
        slide(seekBar, 70);
        assertEquals(0.7f, overlay.getProgress(), 0.001f);

        tap(bottom(R.id.cancelButton));
        assertEquals(ColorPaletteView.PALETTE[0], overlay.getColor());
        assertEquals(0, overlay.getColorPosition());
        assertEquals(before, overlay.getProgress(), 0f);

        tap(bottom(R.id.overlayModeButton));
        tap(bottom(R.id.opacityButton));
        assertEquals(20, seekBar.getProgress());
        slide(seekBar, 35);
        tap(bottom(R.id.colorButton));
        slide(palette, 6);
        tap(bottom(R.id.setButton));
        assertEquals(0.35f, overlay.getProgress(), 0.001f);
        assertEquals(ColorPaletteView.PALETTE[6], overlay.getColor());

        // After the first Set the panel opens on the kept opacity.
        tap(bottom(R.id.overlayModeButton));
        tap(bottom(R.id.opacityButton));
        assertEquals(35, seekBar.getProgress());
        assertEquals(0.35f, overlay.getProgress(), 0.001f);
    }

    @Test
    public void switchingModeAfterErasingAsksToClear() throws Exception {
        pickFromGrid(4, 0);
        tap(bottom(R.id.setButton));
        tap(bottom(R.id.eraserModeButton));
        assertEquals(ShapeMode.SHAPE_ERASING, editor.getShapeMode());
        assertFalse(top(R.id.undoButton).isEnabled());

        drag(150, 120, 220, 160);
        assertTrue(top(R.id.undoButton).isEnabled());
        tap(bottom(R.id.setButton));
        assertEquals(ShapeMode.SHAPE_TRANSLATION, editor.getShapeMode());
        assertFalse(editor.isNotErasing());

        tap(bottom(R.id.blurModeButton));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.clearErasingMsg), shadowOf(dialog).getMessage().toString());
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertNotNull(bottom(R.id.blurModeButton));
        assertFalse(editor.isNotErasing());

        tap(bottom(R.id.blurModeButton));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(editor.isNotErasing());
        assertNotNull(bottom(R.id.intensityButton));
    }
}
