/*
 * Checks how the editor's panels drive its effects. Before each test, GeoMetryMainActivity is
 * opened through EditorHost on a 2000 by 1000 picture, and the editor, the shape and its stroke
 * are kept for assertions. Taps go through bottom and top so each id is found in the right panel,
 * slide moves seek bars as a user would, and drag sends touch events to the drawing surface. Most
 * tests change values in a mode panel and then check two things: Cancel brings back what stood
 * before the panel opened, and Set keeps the new values, which are also what the next opening of
 * the panel starts on.
 */
package droid.geometry.shape;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import droid.geometry.geometryshapephotoeditor.GeoMetryMainActivity;
import droid.geometry.geometryshapephotoeditor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static droid.geometry.shape.EditorHost.bottom;
import static droid.geometry.shape.EditorHost.idle;
import static droid.geometry.shape.EditorHost.tap;
import static droid.geometry.shape.EditorHost.top;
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
        // A further second on top of open()'s own idle, for messages posted while the first one
        // ran.
        idle();
        editor = activity.getShapeView();
        // The shape and its stroke are separate effects that every shape control has to move
        // together, so most asserts check both.
        shape = (ShapeRenderer) editor.getEffect(EffectType.SHAPE_EFFECT);
        stroke = (StrokeEffect) editor.getEffect(EffectType.SHAPE_STROKE_EFFECT);
    }

    /** Moves the bar as a finger does: the listener hears the new progress as the user's. */
    private static void slide(SeekBar bar, int progress) throws Exception {
        // setProgressInternal is private to ProgressBar. Calling it with fromUser true and animate
        // false makes the change land at once and reach listeners as a user's move, whereas
        // setProgress reports it as not coming from the user.
        Method move = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
        move.setAccessible(true);
        move.invoke(bar, progress, true, false);
        idle();
    }

    /** The colour bar the panel adds beside its seek bar. */
    private ColorPaletteView palette(int rowId) {
        ViewGroup row = (ViewGroup) bottom(activity, rowId);
        for (int i = 0; i < row.getChildCount(); i++) {
            // The colour bar is found by its type rather than by an id, and the first
            // ColorPaletteView child in the row is the one returned.
            if (row.getChildAt(i) instanceof ColorPaletteView) {
                return (ColorPaletteView) row.getChildAt(i);
            }
        }
        throw new AssertionError("no colour bar");
    }

    private void drag(float fromX, float fromY, float toX, float toY) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        // Events go to the GL surface itself, where the editor's TouchHandler is set as the touch
        // listener.
        View surface = editor.surfaceView;
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 3; step++) {
            // The eraser samples a move only once 100 ms have passed since the last one.
            Thread.sleep(110);
            // Each move goes a further third of the way, so the third move ends on the target
            // point.
            float f = step / 3f;
            surface.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 110, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * f, fromY + (toY - fromY) * f, 0));
            idle();
        }
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    private List<List<StrokeData>> shapeLists() {
        // The shape lists come from the fragment registered as shapeFragment. They are indexed by
        // category and then by position, in the same order as the category icons and the grid
        // cells.
        return ((ShapeCategoryFragment) FragmentRegistry.getFragment("shapeFragment")).getShapeLists();
    }

    /** Opens shape mode with no shape yet (the grid opens by itself) and picks category c's shape n. */
    private void pickFromGrid(int category, int n) {
        tap(bottom(activity, R.id.shapeModeButton));
        LinearLayout icons = (LinearLayout) ((HorizontalScrollView) activity.findViewById(R.id.category)).getChildAt(0);
        tap(icons.getChildAt(category));
        LinearLayout grid = (LinearLayout) ((ScrollView) ((ViewGroup) activity.findViewById(R.id.shapesContainer)).getChildAt(0)).getChildAt(0);
        // The grid holds three cells a row, so shape n sits in row n / 3 and column n % 3; for
        // example, n = 4 is row 1, column 1.
        tap(((LinearLayout) grid.getChildAt(n / 3)).getChildAt(n % 3));
    }

    private void assertCentred() {
        // Centred means the middle of the renderer bounds, with the shape centre and the stroke
        // centre each within 0.01 of it.
        RectF bounds = editor.getRendererState().bounds;
        assertEquals(bounds.right / 2, shape.getCenter().x, 0.01f);
        assertEquals(bounds.bottom / 2, shape.getCenter().y, 0.01f);
        assertEquals(bounds.right / 2, stroke.centerX, 0.01f);
        assertEquals(bounds.bottom / 2, stroke.centerY, 0.01f);
    }

    @Test
    public void opensOnThePictureAndEachModeButtonOpensItsPanel() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomPanelFragmentContainer).getVisibility());
        assertNotNull(top(activity, R.id.saveButton));
        // No shape is picked yet, so centring stays off until one is.
        assertFalse(top(activity, R.id.centerShapeButton).isEnabled());
        // The 2000 x 1000 picture is kept 1920 long beside its 1280 copy.
        assertEquals(1.5f, editor.getScaleFactor(), 0.001f);
        // The surface's touch listener must be the editor's TouchHandler, or else drags would not
        // reach the shape.
        assertTrue(shadowOf((View) editor.surfaceView).getOnTouchListener() instanceof TouchHandler);

        tap(bottom(activity, R.id.eraserModeButton));
        // Erasing needs a shape, so the toast refuses the mode and the main panel stays.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.firstSelectShape)));
        assertNotNull(bottom(activity, R.id.eraserModeButton));

        tap(bottom(activity, R.id.shapeModeButton));
        assertNotNull(bottom(activity, R.id.strokeWidthButton));
        assertNotNull(top(activity, R.id.shapeButton));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shapesPanel).getVisibility());
        // backToShapeButton only hides the shape grid; the shape panel itself stays until Cancel.
        tap(top(activity, R.id.backToShapeButton));
        assertEquals(View.GONE, activity.findViewById(R.id.shapesPanel).getVisibility());
        tap(bottom(activity, R.id.cancelButton));

        tap(bottom(activity, R.id.blurModeButton));
        assertNotNull(bottom(activity, R.id.intensityButton));
        tap(bottom(activity, R.id.cancelButton));

        tap(bottom(activity, R.id.overlayModeButton));
        assertNotNull(bottom(activity, R.id.opacityButton));
        tap(bottom(activity, R.id.cancelButton));
        assertNotNull(bottom(activity, R.id.shapeModeButton));
        assertNotNull(top(activity, R.id.saveButton));
    }

    @Test
    public void shapeGridRandomPicksAndRemoval() {
        tap(bottom(activity, R.id.shapeModeButton));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shapesPanel).getVisibility());
        LinearLayout icons = (LinearLayout) ((HorizontalScrollView) activity.findViewById(R.id.category)).getChildAt(0);
        // There are ten category icons, and category 1 fills 20 rows of three cells below them.
        assertEquals(10, icons.getChildCount());

        tap(icons.getChildAt(1));
        LinearLayout grid = (LinearLayout) ((ScrollView) ((ViewGroup) activity.findViewById(R.id.shapesContainer)).getChildAt(0)).getChildAt(0);
        assertEquals(20, grid.getChildCount());
        for (int row = 0; row < grid.getChildCount(); row++) {
            assertEquals(3, ((LinearLayout) grid.getChildAt(row)).getChildCount());
        }
        // Row 2, column 1 is cell 2 * 3 + 1 = 7, hence get(7) below.
        tap(((LinearLayout) grid.getChildAt(2)).getChildAt(1));
        StrokeData picked = shapeLists().get(1).get(7);
        assertSame(picked, shape.getShape());
        assertSame(picked, stroke.shape);
        assertCentred();
        assertEquals(View.GONE, activity.findViewById(R.id.shapesPanel).getVisibility());
        assertTrue(top(activity, R.id.removeButton).isEnabled());

        // A later pick keeps where the shape was moved to.
        shape.pan(30, 40);
        // Both effects are panned by hand with the same offsets, so their centres stay in step as
        // the editor's own gestures keep them.
        stroke.pan(30, 40);
        float x = shape.getCenter().x;
        tap(top(activity, R.id.shapeButton));
        tap(icons.getChildAt(0));
        grid = (LinearLayout) ((ScrollView) ((ViewGroup) activity.findViewById(R.id.shapesContainer)).getChildAt(0)).getChildAt(0);
        assertEquals(28, grid.getChildCount());
        tap(((LinearLayout) grid.getChildAt(0)).getChildAt(0));
        assertSame(shapeLists().get(0).get(0), shape.getShape());
        assertEquals(x, shape.getCenter().x, 0.01f);

        // replaced.get(i) is the shape that was shown just before the i-th random pick.
        List<StrokeData> replaced = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            replaced.add(shape.getShape());
            tap(top(activity, R.id.randomButton));
            assertSame(shape.getShape(), stroke.shape);
            assertFalse("category 3 is locked", shapeLists().get(3).contains(shape.getShape()));
        }
        assertTrue(top(activity, R.id.lastRandomButton).isEnabled());
        // Going back walks the picks in reverse, starting from the shape before pick 11. After ten
        // steps, at replaced.get(2), the history is used up and the button turns off.
        for (int i = 11; i >= 2; i--) {
            tap(top(activity, R.id.lastRandomButton));
            assertSame(replaced.get(i), shape.getShape());
            assertSame(replaced.get(i), stroke.shape);
        }
        assertFalse(top(activity, R.id.lastRandomButton).isEnabled());
        // A further tap, with the button off, leaves the shape on replaced.get(2).
        tap(top(activity, R.id.lastRandomButton));
        assertSame(replaced.get(2), shape.getShape());

        // Removing clears the shape from both effects and turns the remove button off.
        tap(top(activity, R.id.removeButton));
        assertNull(shape.getShape());
        assertNull(stroke.shape);
        assertFalse(top(activity, R.id.removeButton).isEnabled());

        // With no shape, a random pick is centred.
        tap(top(activity, R.id.randomButton));
        assertNotNull(shape.getShape());
        assertCentred();
    }

    @Test
    public void shapeControlsCancelAndSet() throws Exception {
        pickFromGrid(0, 4);
        StrokeData first = shape.getShape();
        // Set fixes this shape and this width as the state that a later Cancel returns to.
        tap(bottom(activity, R.id.setButton));
        int width = stroke.getStrokeWidth();

        tap(bottom(activity, R.id.shapeModeButton));
        // With a shape already picked, shape mode opens on its controls rather than on the grid.
        assertEquals(View.GONE, activity.findViewById(R.id.shapesPanel).getVisibility());
        SeekBar seekBar = (SeekBar) bottom(activity, R.id.seekBar);
        // The bar opens on the current stroke width, so the first move does not make the width
        // jump.
        assertEquals(width, seekBar.getProgress());
        slide(seekBar, 120);
        assertEquals(120, stroke.getStrokeWidth());

        tap(bottom(activity, R.id.strokeColorButton));
        ColorPaletteView palette = palette(R.id.shapePanelSeekbar);
        assertEquals(View.VISIBLE, palette.getVisibility());
        slide(palette, 3);
        // Colour bar position 3 sets the stroke to PALETTE[3], and the position is kept as the
        // palette position.
        assertEquals(ColorPaletteView.PALETTE[3], stroke.getColor());
        assertEquals(3, stroke.getPalettePosition());

        tap(bottom(activity, R.id.strokeOpacityButton));
        // For opacity, the same bar turns into a gradient bar, which starts full at 100.
        assertEquals(ColorMode.GRADIENT, palette.getMode());
        assertEquals(100, palette.getProgress());
        slide(palette, 50);
        assertEquals(50, stroke.getGradientPosition());
        // Opacity 50 of 100 scales alpha 255 to 127 (127.5 cut down), while the colour's RGB stays
        // that of PALETTE[3].
        assertEquals(127, Color.alpha(stroke.getColor()));
        assertEquals(ColorPaletteView.PALETTE[3] & 0xFFFFFF, stroke.getColor() & 0xFFFFFF);

        tap(bottom(activity, R.id.shapeZoomButton));
        slide(seekBar, 20);
        // The zoom and rotation bars act on the shape and the stroke at once; a zoom bar of 20
        // gives a zoom of 1000.
        assertEquals(1000f, shape.getZoom(), 0.01f);
        assertEquals(1000f, stroke.zoom, 0.01f);
        tap(bottom(activity, R.id.shapeRotateButton));
        slide(seekBar, 90);
        assertEquals(90f, shape.getRotationZ(), 0.01f);
        assertEquals(90f, stroke.rotationZ, 0.01f);
        // Tapping the selected button again keeps the bar on rotation.
        tap(bottom(activity, R.id.shapeRotateButton));
        slide(seekBar, 100);
        assertEquals(100f, shape.getRotationZ(), 0.01f);
        // Rotating has not touched the width set earlier.
        assertEquals(120, stroke.getStrokeWidth());
        // A turn below 0 shows as its angle on the 0 to 360 bar.
        shape.rotate(0, 0, -200);
        tap(bottom(activity, R.id.shapeZoomButton));
        tap(bottom(activity, R.id.shapeRotateButton));
        // rotate adds to the current turn: 100 - 200 = -100, which the bar shows on reopening as
        // -100 + 360 = 260.
        assertEquals(260, seekBar.getProgress());

        // A random pick made inside the panel must also be undone by Cancel.
        tap(top(activity, R.id.randomButton));
        assertNotSame(first, shape.getShape());

        // Cancel brings everything back to the last Set: the first shape, its width, the first
        // palette colour and full opacity.
        tap(bottom(activity, R.id.cancelButton));
        assertNotNull(bottom(activity, R.id.shapeModeButton));
        assertSame(first, shape.getShape());
        assertSame(first, stroke.shape);
        assertEquals(width, stroke.getStrokeWidth());
        assertEquals(ColorPaletteView.PALETTE[0], stroke.getColor());
        assertEquals(0, stroke.getPalettePosition());
        assertEquals(100, stroke.getGradientPosition());

        tap(bottom(activity, R.id.shapeModeButton));
        slide((SeekBar) bottom(activity, R.id.seekBar), 200);
        tap(bottom(activity, R.id.strokeColorButton));
        slide(palette, 5);
        // Set now keeps width 200 and PALETTE[5], so the next Cancel has nothing to undo.
        tap(bottom(activity, R.id.setButton));
        assertEquals(200, stroke.getStrokeWidth());
        assertEquals(ColorPaletteView.PALETTE[5], stroke.getColor());

        tap(bottom(activity, R.id.shapeModeButton));
        // The panel reopens on the kept width.
        assertEquals(200, ((SeekBar) bottom(activity, R.id.seekBar)).getProgress());
        tap(bottom(activity, R.id.cancelButton));
        assertEquals(200, stroke.getStrokeWidth());
        assertEquals(ColorPaletteView.PALETTE[5], stroke.getColor());
    }

    @Test
    public void topBarCentresAndGoesBack() throws Exception {
        pickFromGrid(2, 0);
        tap(bottom(activity, R.id.setButton));
        assertTrue(top(activity, R.id.centerShapeButton).isEnabled());

        // A drag right and down moves the shape's centre past the middle of the bounds.
        drag(100, 100, 160, 140);
        assertTrue(shape.getCenter().x > editor.getRendererState().bounds.right / 2);
        // Turning the moved shape checks that centring also resets its rotation about z.
        shape.rotate(10, 20, 30);
        tap(top(activity, R.id.centerShapeButton));
        assertCentred();
        assertEquals(0f, shape.getRotationZ(), 0f);

        tap(top(activity, R.id.backButton));
        // The back button finishes the editor.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blurPanelTabsSliderCancelAndSet() throws Exception {
        BlurEffect blur = (BlurEffect) editor.getEffect(EffectType.BLUR_EFFECT);
        tap(bottom(activity, R.id.blurModeButton));
        View modes = bottom(activity, BlurMode.GAUSSIAN.getViewId());
        SeekBar seekBar = (SeekBar) bottom(activity, R.id.seekBar);
        // The seek bar stays hidden until a blur kind is chosen.
        assertEquals(View.GONE, seekBar.getVisibility());

        tap(modes);
        assertEquals(BlurMode.GAUSSIAN, blur.getMode());
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // A kind starts at 20, which is an intensity of 20 / 100 = 0.2; likewise, a bar of 60
        // gives 0.6.
        assertEquals(20, seekBar.getProgress());
        assertEquals(0.2f, blur.getIntensity(), 0.001f);
        slide(seekBar, 60);
        assertEquals(0.6f, blur.getIntensity(), 0.001f);

        // blurButton goes back to the kinds and hides the bar, and the next kind starts from the
        // intensity of 0.6 already set.
        tap(bottom(activity, R.id.blurButton));
        assertEquals(View.GONE, seekBar.getVisibility());
        tap(bottom(activity, BlurMode.MOTION.getViewId()));
        assertEquals(BlurMode.MOTION, blur.getMode());
        tap(bottom(activity, R.id.intensityButton));
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        assertEquals(60, seekBar.getProgress());

        tap(bottom(activity, R.id.cancelButton));
        // Cancel before any Set leaves no blur at all and an intensity of 0.
        assertEquals(BlurMode.NONE, blur.getMode());
        assertEquals(0f, blur.getIntensity(), 0f);

        tap(bottom(activity, R.id.blurModeButton));
        tap(bottom(activity, BlurMode.ZOOM.getViewId()));
        slide(seekBar, 45);
        tap(bottom(activity, R.id.setButton));
        assertEquals(BlurMode.ZOOM, blur.getMode());
        assertEquals(0.45f, blur.getIntensity(), 0.001f);

        tap(bottom(activity, R.id.blurModeButton));
        tap(bottom(activity, R.id.intensityButton));
        // Reopening shows the kept 45, and Cancel then goes back to the set ZOOM at 0.45.
        assertEquals(45, seekBar.getProgress());
        tap(bottom(activity, R.id.cancelButton));
        assertEquals(BlurMode.ZOOM, blur.getMode());
        assertEquals(0.45f, blur.getIntensity(), 0.001f);
    }

    @Test
    public void overlayPanelColourOpacityCancelAndSet() throws Exception {
        OverlayRenderer overlay = (OverlayRenderer) editor.getEffect(EffectType.OVERLAY_EFFECT);
        // The overlay's opacity from before the panel opened, which Cancel must restore.
        float before = overlay.getProgress();
        tap(bottom(activity, R.id.overlayModeButton));
        // The overlay panel opens on its colour bar.
        ColorPaletteView palette = palette(R.id.overlayPanelSeekbar);
        assertEquals(View.VISIBLE, palette.getVisibility());
        slide(palette, 4);
        assertEquals(ColorPaletteView.PALETTE[4], overlay.getColor());
        assertEquals(4, overlay.getColorPosition());

        tap(bottom(activity, R.id.opacityButton));
        SeekBar seekBar = (SeekBar) bottom(activity, R.id.seekBar);
        // Opacity opens at 20 and sets 0.2 on the overlay straight away.
        assertEquals(20, seekBar.getProgress());
        assertEquals(0.2f, overlay.getProgress(), 0.001f);
        slide(seekBar, 70);
        assertEquals(0.7f, overlay.getProgress(), 0.001f);

        tap(bottom(activity, R.id.cancelButton));
        assertEquals(ColorPaletteView.PALETTE[0], overlay.getColor());
        assertEquals(0, overlay.getColorPosition());
        // Cancel restores colour 0 and the earlier opacity, not the 0.2 that the panel set.
        assertEquals(before, overlay.getProgress(), 0f);

        tap(bottom(activity, R.id.overlayModeButton));
        tap(bottom(activity, R.id.opacityButton));
        // Before any Set, the opacity bar still starts at 20.
        assertEquals(20, seekBar.getProgress());
        slide(seekBar, 35);
        tap(bottom(activity, R.id.colorButton));
        slide(palette, 6);
        tap(bottom(activity, R.id.setButton));
        assertEquals(0.35f, overlay.getProgress(), 0.001f);
        assertEquals(ColorPaletteView.PALETTE[6], overlay.getColor());

        // After the first Set the panel opens on the kept opacity.
        tap(bottom(activity, R.id.overlayModeButton));
        tap(bottom(activity, R.id.opacityButton));
        assertEquals(35, seekBar.getProgress());
        assertEquals(0.35f, overlay.getProgress(), 0.001f);
    }
}
