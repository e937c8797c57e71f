/*
 * Runs the shape tool's top bar: a shape button that opens the shapes panel, a remove button, a
 * random-shape button, and a button that steps back through shapes replaced by random picks.
 * Opening and closing are fades of fadeDuration, and each fade-out ends in a Hide listener that
 * sets its view GONE. The state shared between clicks is the editor's ShapeRenderer and
 * StrokeEffect, fetched on the first onCreateView, and recentShapes, the undo stack for random
 * picks. onAttach registers this fragment with ShapeCategoryFragment, so a grid pick calls
 * refresh, which closes the panel and clears that stack.
 */
package droid.geometry.shape;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import droid.geometry.geometryshapephotoeditor.GeoMetryMainActivity;
import droid.geometry.geometryshapephotoeditor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class ShapeTopPanelFragment extends BaseFragment implements View.OnClickListener, Refreshable {

    /**
     * Package-visible, like the layouts below, so the Hide listeners can set these views GONE.
     */
    Button shapeButton;
    private ImageButton removeButton;
    private ImageButton lastRandomButton;

    private View rootView;
    LinearLayout shapesPanel, shapeSelectionLSide;
    FrameLayout shapeTPRSide;

    private StrokeEffect strokeEffect;
    private ShapeRenderer shapeEffect;
    /**
     * Guards the one-time inflation and fragment adds; later onCreateView calls reuse rootView and
     * the stored views.
     */
    private boolean firstCreate = true;

    private long fadeDuration;

    /**
     * Undo stack for random picks, oldest first, capped at 10 entries by addRecentShape.
     */
    private LinkedList<StrokeData> recentShapes = new LinkedList<StrokeData>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (firstCreate) {
            rootView = inflater.inflate(R.layout.top_panel_shape_fragment, null);

            strokeEffect = (StrokeEffect) activity.getShapeView()
                    .getEffect(EffectType.SHAPE_STROKE_EFFECT);
            shapeEffect = (ShapeRenderer) activity.getShapeView().getEffect(
                    EffectType.SHAPE_EFFECT);

            shapeButton = (Button) rootView.findViewById(R.id.shapeButton);
            shapeSelectionLSide = (LinearLayout) rootView.findViewById(R.id.shapeSelectionLSide);
            shapeTPRSide = (FrameLayout) rootView.findViewById(R.id.shapeTPRSide);
            shapesPanel = (LinearLayout) activity.findViewById(R.id.shapesPanel);


            shapeButton.setOnClickListener(this);

            removeButton = (ImageButton) rootView.findViewById(R.id.removeButton);
            removeButton.setOnClickListener(this);

            lastRandomButton = (ImageButton) rootView.findViewById(R.id.lastRandomButton);
            lastRandomButton.setOnClickListener(this);

            rootView.findViewById(R.id.randomButton).setOnClickListener(this);

            rootView.findViewById(R.id.backToShapeButton).setOnClickListener(this);

            ShapeCategoryFragment categoryFragment = (ShapeCategoryFragment) FragmentRegistry.getFragment("shapeFragment");

            activity.addFragment(R.id.shapeCategoryContainer, categoryFragment.getCategoryFragment());
            activity.addFragment(R.id.shapesContainer, categoryFragment);
            firstCreate = false;
        }

        // Each create starts the bar collapsed; with no shape in the editor the panel opens at
        // once and remove is disabled.
        shapeSelectionLSide.setVisibility(View.GONE);
        shapeButton.setVisibility(View.VISIBLE);
        shapeTPRSide.setVisibility(View.VISIBLE);

        if (shapeEffect.getShape() == null) {
            ViewUtils.setButtonEnabled(removeButton, false);
            showPanel();
        } else {
            ViewUtils.setButtonEnabled(removeButton, true);
        }
        // The random history does not survive a re-creation.
        recentShapes.clear();

        ViewUtils.setButtonEnabled(lastRandomButton, false);


        return rootView;

    }

    @Override
    public void onAttach(GeoMetryMainActivity activity, PanelController panelController) {
        super.onAttach(activity, panelController);


        ((ShapeCategoryFragment) FragmentRegistry.getFragment("shapeFragment"))
                .setSelectionListener(this);
        // Read once here and used by every fade below.
        fadeDuration = activity.getResources().getInteger(R.integer.fadeDuration);

    }


    /**
     * Called by ShapeCategoryFragment after a grid pick: closes the panel, enables remove, and
     * clears the history, so stepping back cannot go past a grid pick.
     */
    @Override
    public void refresh() {
        hidePanel();
        ViewUtils.setButtonEnabled(removeButton, true);
        ViewUtils.setButtonEnabled(lastRandomButton, false);
        recentShapes.clear();


    }

    /**
     * setListener(null) drops any hide listener left by an earlier fade-out, since
     * ViewPropertyAnimator keeps the last listener and would otherwise set the panel GONE when
     * this fade-in ends. The shadow view's clicks go to ShapeCategoryFragment.
     */
    public void showPanel() {

        shapesPanel.setAlpha(0f);
        shapesPanel.setVisibility(View.VISIBLE);
        shapesPanel.animate().alpha(1f).setDuration(fadeDuration).setListener(null);


        crossfadeToSideLayouts();
        activity.findViewById(R.id.shadow)
                .setOnClickListener(
                        (ShapeCategoryFragment) FragmentRegistry.getFragment("shapeFragment"));
    }

    public void hidePanel() {
        // The panel keeps its space until HidePanelListener sets it GONE when the fade ends.
        shapesPanel.animate().alpha(0f).setDuration(fadeDuration)
                .setListener(new HidePanelListener(this));
        crossfadeToShapeLayouts();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shapeButton:
                showPanel();
                break;

            case R.id.backToShapeButton:
                hidePanel();
                break;

            case R.id.removeButton:
                // Acts only when a shape is loaded: resets both effects, refreshes the shape-mode
                // seek bar, and returns the editor to translation mode and shape display.
                if (shapeEffect.getShape() != null) {
                    recentShapes.clear();
                    shapeEffect.reset();
                    strokeEffect.reset();
                    ((ShapePanelFragment) FragmentRegistry.getFragment("shapeModeFragments")).refreshSeekBar();
                    activity.getShapeView().setShapeMode(ShapeMode.SHAPE_TRANSLATION);
                    activity.getShapeView().setDisplayMode(ToolType.SHAPE);

                    ViewUtils.setButtonEnabled(removeButton, false);
                    ViewUtils.setButtonEnabled(lastRandomButton, false);
                    recentShapes.clear();
                }

                break;


            case R.id.randomButton:
                pickRandomShape();
                break;


            case R.id.lastRandomButton:
                // Restores the newest shape in the history without pushing the current one, so
                // repeated presses walk further back; nothing happens when the history is empty.
                StrokeData shape = popLastShape();
                if (shape != null) {
                    shapeEffect.setShape(shape);
                    strokeEffect.setShape(shape);
                    activity.getShapeView().setDisplayMode(ToolType.SHAPE);
                    ViewUtils.setButtonEnabled(removeButton, true);
                }
                break;

        }
    }

    // Keeps at most the last 10 replaced shapes, dropping the oldest one.
    private void addRecentShape(StrokeData shape) {
        // Example: with 10 entries A..J, adding K removes A and leaves B..K.
        if (recentShapes.size() < 10) {
            recentShapes.add(shape);
        } else {
            recentShapes.removeFirst();
            recentShapes.add(shape);
        }

        ViewUtils.setButtonEnabled(lastRandomButton, true);
    }

    private StrokeData popLastShape() {
        StrokeData shape = null;

        // LIFO: returns the most recent entry, or null when empty; the button is disabled once the
        // last entry is taken.
        if (!recentShapes.isEmpty()) {
            shape = recentShapes.getLast();
            recentShapes.removeLast();

            if (recentShapes.isEmpty()) {
                ViewUtils.setButtonEnabled(lastRandomButton, false);
            }

        }

        return shape;

    }


    private void pickRandomShape() {
        List<List<StrokeData>> shapes = ((ShapeCategoryFragment) FragmentRegistry.getFragment("shapeFragment"))
                .getShapeLists();
        Random random = new Random();
        // poss holds category indices into shapes; category 3 joins only when the UNLOCK_COMPLEX
        // preference is true.
        List<Integer> poss = new ArrayList<Integer>();
        poss.addAll(Arrays.asList(BASE_INDICES));

        boolean unlockStatus = activity.getPreferences(
                Context.MODE_PRIVATE).getBoolean("UNLOCK_COMPLEX",
                false);
        if (unlockStatus) {
            poss.add(3);
        }

        // With CATEGORIES as 0..9 this adds 4 to 9, so the pool is {0,1,2,4..9}, plus 3 when
        // unlocked.
        for (int i = 4; i < ShapeCategoryFragment.CATEGORIES.length; i++) {
            poss.add(ShapeCategoryFragment.CATEGORIES[i]);
        }


        // Uniform over pool entries: without the unlock the pool has 9 entries, so nextInt(9)
        // picks an index 0..8 of poss; a shape within that category is then picked uniformly.
        int pos = 0, size = 0, curPos = poss.get(random.nextInt(poss.size()));


        // An empty category makes the click do nothing, with no second draw.
        if ((size = shapes.get(curPos).size()) != 0) {

            pos = random.nextInt(size);

            StrokeData randomShape = shapes.get(curPos).get(pos);

            // Read before setShape, so the first shape is centered and later ones only switch the
            // display mode.
            boolean noShapeCur = shapeEffect.getShape() == null;

            // The shape being replaced is pushed so lastRandomButton can bring it back.
            if (shapeEffect.getShape() != null) {
                addRecentShape(shapeEffect.getShape());
            }

            ViewUtils.setButtonEnabled(removeButton, true);
            shapeEffect.setShape(randomShape);
            strokeEffect.setShape(randomShape);

            if (noShapeCur) {
                activity.getShapeView().centerShape();
            } else {
                activity.getShapeView().setDisplayMode(ToolType.SHAPE);
            }

        }

    }

    /**
     * Fades in the left-side selection layout and fades out the shape button and top-right side,
     * whose listeners set them GONE at the end.
     */
    private void crossfadeToSideLayouts() {
        shapeSelectionLSide.setAlpha(0f);
        shapeSelectionLSide.setVisibility(View.VISIBLE);
        shapeSelectionLSide.animate().alpha(1f).setDuration(fadeDuration)
                .setListener(null);

        shapeButton.animate().alpha(0f).setDuration(fadeDuration).setListener(new HideShapeButtonListener(this));

        shapeTPRSide.animate().alpha(0f).setDuration(fadeDuration)
                .setListener(new HideTopRightSideListener(this));
    }

    /**
     * The reverse crossfade; each fade-in clears the animator's listener so a Hide listener from
     * crossfadeToSideLayouts does not fire on it.
     */
    private void crossfadeToShapeLayouts() {
        shapeButton.setAlpha(0f);
        shapeButton.setVisibility(View.VISIBLE);
        shapeButton.animate().alpha(1f).setDuration(fadeDuration).setListener(null);


        shapeSelectionLSide.animate().alpha(0f).setDuration(fadeDuration)
                .setListener(new HideLeftSideListener(this));


        shapeTPRSide.setAlpha(0f);
        shapeTPRSide.setVisibility(View.VISIBLE);
        shapeTPRSide.animate().alpha(1f).setDuration(fadeDuration).setListener(null);
    }

    /**
     * BASE_INDICES is Integer[] so Arrays.asList yields a List<Integer> of 0, 1, 2; an int[] would
     * become a one-element List<int[]>.
     */
    private static final Integer[] DIGITS = {0, 1, 2, 3, 4, 5, 6, 7, 8,
            9}, BASE_INDICES = {0, 1, 2};


}
