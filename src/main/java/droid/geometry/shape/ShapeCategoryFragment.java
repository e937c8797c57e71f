/*
 * Loads every shape outline from the bundled JSON asset, turns each into drawable paths, and shows
 * them as a horizontal strip of category icons plus one scrollable three-column grid per category.
 * onAttach has to run before onCreateView: it builds the scroll view, opens preferences, and calls
 * loadShapes, buildShapeViews and buildCategoryPanel in that order, because the grids and icons
 * index into the loaded lists. shapeLists is the shared state; icons and grid tiles both draw from
 * it through addShapeView. A click on a grid tile applies that shape to the editor's shape and
 * stroke effects and then notifies the registered Refreshable.
 */
package droid.geometry.shape;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.aa.bbb.Example;
import com.aa.bbb.MPointList;
import com.aa.bbb.Shape;
import com.aa.bbb.Shape_;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import droid.geometry.geometryshapephotoeditor.GeoMetryMainActivity;
import droid.geometry.geometryshapephotoeditor.R;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@TargetApi(11)
@SuppressLint("NewApi")
public class ShapeCategoryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Fragment holding the category icon strip; it is built in buildCategoryPanel, receives icon
     * clicks, and is returned by getCategoryFragment.
     */
    private CategoryPanel categoryPanel;

    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;

    private LinearLayout categoryLayout;
    private ScrollView scrollView;
    /**
     * shapeLists.get(c).get(s) is shape s of category c, in the order of the JSON file; it stays
     * null if loading fails before the list is created.
     */
    private List<List<StrokeData>> shapeLists;

    /**
     * Told through refresh() after each grid pick; ShapeTopPanelFragment sets it in its onAttach,
     * and onClick calls it without a null check.
     */
    private Refreshable selectionListener;

    /**
     * iconShapeIndices[k] picks which shape of category k is drawn as that category's icon.
     */
    private final int[] iconShapeIndices = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
            sizesB = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

    private View shadowView;

    /**
     * Category ids; ShapeTopPanelFragment reads them when it builds its random pool.
     */
    public static final int[] CATEGORIES = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};


    /**
     * One prebuilt grid per category id 0..9, swapped into the scroll view by showCategory and
     * kept here for reuse.
     */
    private HashMap<Integer, LinearLayout> shapeViews = new HashMap<Integer, LinearLayout>();

    /**
     * Returns the scroll view made in onAttach, so attaching has to happen first; the inflater and
     * container are not used.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return scrollView;
    }

    @Override
    public void onAttach(GeoMetryMainActivity activity, PanelController panelController) {
        super.onAttach(activity, panelController);

        activity.getPackageName();


        // A single ScrollView serves every category; showCategory swaps its one child.
        scrollView = new ScrollView(activity);
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setBackgroundColor(ContextCompat.getColor(
                activity, R.color.workspaceColor));
        scrollView.setVerticalScrollBarEnabled(false);


        shadowView = activity.findViewById(R.id.shadow);

        prefs = activity
                .getPreferences(Context.MODE_PRIVATE);

        prefsEditor = prefs.edit();

        // Order matters: the grids and icons read shapeLists, so shapes are loaded first.
        loadShapes();
        buildShapeViews();
        buildCategoryPanel();
    }


    /**
     * Parses the asset with Gson and converts each raw entry, whose numbers arrive as strings,
     * into a StrokeData with bounds, center, closed flags, point lists and two Paths. Any error is
     * caught and only printed, so loading stops at the failing entry: categories finished before
     * it stay in shapeLists, while the one being built is dropped.
     */
    private void loadShapes() {

        Example shapeFile;
        Type shapeFileType = new ExampleTypeToken(this).getType();
        Gson gson = new Gson();

        // try-with-resources closes the asset stream whether parsing succeeds or throws; the text
        // is decoded as UTF-8.
        try (InputStream input = activity.getAssets().open("shape.json")) {

            shapeFile = (Example) gson.fromJson(new JsonReader(new InputStreamReader(
                            input, "UTF-8")),
                    shapeFileType
            );
            // When fromJson yields null, shapeLists is not created here.
            if (shapeFile != null) {

                shapeLists = new ArrayList<List<StrokeData>>();


                for (int i = 0; i < shapeFile.getShapes().size(); i++) {
                    Shape uncShapeList = shapeFile.getShapes().get(i);

                    List<StrokeData> shapeList = new ArrayList<StrokeData>();

                    for (int j = 0; j < uncShapeList.getShape().size(); j++) {
                        Shape_ uncShape = uncShapeList.getShape().get(j);


                        StrokeData shape = new StrokeData();


                        // Every numeric field is parsed from text; a value Float.parseFloat
                        // rejects ends loading through the catch below. The max size becomes
                        // maxExtent, and the max and min scale factors become strokeScale and
                        // dashScale.
                        shape.maxExtent = Float.parseFloat(uncShape
                                .getMMaxSize());
                        shape.strokeScale = Float.parseFloat(uncShape
                                .getMaxScaleFactor());
                        shape.dashScale = Float.parseFloat(uncShape
                                .getMinScaleFactor());
                        shape.minX = Float.parseFloat(uncShape.getMXmin());
                        shape.maxX = Float.parseFloat(uncShape.getMXmax());
                        shape.minY = Float.parseFloat(uncShape.getMYmin());
                        shape.maxY = Float.parseFloat(uncShape.getMYmax());
                        // The center is the file's average x and y.
                        shape.centerX = Float.parseFloat(uncShape
                                .getMXave());
                        shape.centerY = Float.parseFloat(uncShape
                                .getMYave());

                        shape.closed = new ArrayList<Boolean>();

                        for (int k = 0; k < uncShape.getIsPoligonList().size(); k++) {

                            // One flag per point list; only the exact text "true" counts as
                            // closed, so any other text, "True" included, is open.
                            boolean isPolygon = uncShape.getIsPoligonList().get(k)
                                    .getValue().equals("true");
                            if (isPolygon) {

                                shape.closed.add(true);

                            } else {

                                shape.closed.add(false);
                            }
                        }

                        shape.points = new ArrayList<List<Float>>();

                        for (int k = 0; k < uncShape.getMPointList().size(); k++) {

                            MPointList newList = uncShape
                                    .getMPointList().get(k);

                            // Each point list holds flat x, y pairs: [10, 20, 30, 40] means the
                            // points (10,20) and (30,40).
                            List<Float> pointList = new ArrayList<Float>();

                            for (int l = 0; l < newList.getPoints().size(); l++) {

                                Float num = Float.parseFloat(newList
                                        .getPoints().get(l).getValue());

                                pointList.add(num);

                            }

                            shape.points.add(pointList);
                        }

                        // pointSegments keeps the polygon-center values as a flat float list,
                        // parsed but otherwise unchanged.
                        shape.pointSegments = new ArrayList<Float>();
                        for (int k = 0; k < uncShape.getMPolygonCenters()
                                .size(); k++) {
                            shape.pointSegments
                                    .add(Float.parseFloat(
                                            uncShape.getMPolygonCenters().get(
                                                    k).getValue()
                                    ));
                        }

                        shape.scaledPath = new Path();
                        shape.path = new Path();

                        // The outline path gets every segment; the fill path only the closed polygons.
                        for (int k = 0; k < shape.points.size(); k++) {

                            // Steps two at a time, reading x at l and y at l+1, so a list with an
                            // odd count throws on its last value. Example: [10,20,30,40,50,60]
                            // gives moveTo(10,20), lineTo(30,40), lineTo(50,60).
                            for (int l = 0; l < shape.points.get(k).size(); l += 2) {

                                Float x = shape.points.get(k).get(l);
                                Float y = shape.points.get(k)
                                        .get(l + 1);
                                // The first pair starts a new sub-path, so separate point lists
                                // are not joined by a line.
                                if (l == 0) {
                                    // Subtracting and then adding the center leaves the point at
                                    // its stored coordinate, so both paths stay in the file's own
                                    // coordinate space.
                                    shape.scaledPath.moveTo(x
                                            - shape.centerX
                                            + shape.centerX, y
                                            - shape.centerY
                                            + shape.centerY);

                                } else {

                                    shape.scaledPath.lineTo(x
                                            - shape.centerX
                                            + shape.centerX, y
                                            - shape.centerY
                                            + shape.centerY);

                                }

                            }

                            // closed.get(k) pairs flag k with point list k, so the flag list needs
                            // at least as many entries as there are point lists, or this throws.
                            if (shape.closed.get(k)) {
                                shape.scaledPath.close();
                            }

                            if (shape.closed.get(k)) {

                                for (int l = 0; l < shape.points.get(k)
                                        .size(); l += 2) {
                                    Float x = shape.points.get(k)
                                            .get(l);
                                    Float y = shape.points.get(
                                            k).get(l + 1);
                                    if (l == 0) {
                                        shape.path.moveTo(x
                                                - shape.centerX
                                                + shape.centerX, y
                                                - shape.centerY
                                                + shape.centerY
                                        );

                                    } else {

                                        shape.path
                                                .lineTo(x
                                                                - shape.centerX
                                                                + shape.centerX,
                                                        y
                                                                - shape.centerY
                                                                + shape.centerY
                                                );

                                    }

                                }

                                // Closing adds a segment back to the sub-path's first point.
                                shape.path.close();

                            }
                        }

                        shapeList.add(shape);

                    }

                    // A category is added only after all of its shapes have converted.
                    shapeLists.add(shapeList);

                }

            }

        } catch (FileNotFoundException e) {
            // Both handlers only print the trace; the fragment keeps whatever shapeLists holds at
            // that point.
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }


    }

    /**
     * Builds all ten category grids up front, each three tiles wide with its own row count and
     * binder.
     */
    private void buildShapeViews() {

        android.graphics.Point screenSize = new android.graphics.Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);


        // Tile side length: a display 1080 pixels wide gives 360, and integer division drops the
        // remainder, so 1081 also gives 360.
        int emptyWidthPerTile = screenSize.x / 3;

        // Each category is a grid of 3 columns by the given number of rows.
        shapeViews.put(0, ViewUtils.buildGrid(
                activity, new EmptyRowDecorator0(this), new RowBinder0(this, emptyWidthPerTile, this), new android.graphics.Point(3, 28)));
        shapeViews.put(1, ViewUtils.buildGrid(
                activity, new EmptyRowDecorator1(this), new RowBinder1(this, emptyWidthPerTile, this), new android.graphics.Point(3, 20)));
        shapeViews.put(2, ViewUtils.buildGrid(
                activity, new EmptyRowDecorator2(this), new RowBinder2(this, emptyWidthPerTile, this), new android.graphics.Point(3, 8)));
        // Category 3 is bound by ShapeCellCallback, which maps row r, slot p to shape r*3+p of
        // category 3.
        shapeViews.put(3, ViewUtils.buildGrid(
                activity, new EmptyRowDecorator3(this), new ShapeCellCallback(this, emptyWidthPerTile, this), new android.graphics.Point(3, 24)));
        shapeViews.put(4, ViewUtils.buildGrid(
                activity, new EmptyRowDecorator4(this), new RowBinder4(this, emptyWidthPerTile, this), new android.graphics.Point(3, 4)));
        shapeViews.put(5, ViewUtils.buildGrid(
                activity, new EmptyRowDecorator5(this), new RowBinder5(this, emptyWidthPerTile, this), new android.graphics.Point(3, 10)));
        shapeViews.put(6, ViewUtils.buildGrid(
                activity, new EmptyRowDecorator6(this), new RowBinder6(this, emptyWidthPerTile, this), new android.graphics.Point(3, 8)));
        shapeViews.put(7, ViewUtils.buildGrid(
                activity, new EmptyRowDecorator7(this), new RowBinder7(this, emptyWidthPerTile, this), new android.graphics.Point(3, 5)));
        shapeViews.put(8, ViewUtils.buildGrid(
                activity, new EmptyRowDecorator8(this), new RowBinder8(this, emptyWidthPerTile, this), new android.graphics.Point(3, 4)));
        shapeViews.put(9, ViewUtils.buildGrid(
                activity, new EmptyRowDecorator9(this), new RowBinder9(this, emptyWidthPerTile, this), new android.graphics.Point(3, 4)));
    }

    /**
     * Inflates the category bar, fills its horizontal scroller with one icon per category, and
     * hands the layout to CategoryPanel.
     */
    private void buildCategoryPanel() {
        categoryPanel = new CategoryPanel();
        categoryLayout = (LinearLayout) activity.getLayoutInflater()
                .inflate(R.layout.shape_category, null);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Icons are squares whose side is the top panel height, converted to pixels by
        // getDimension and truncated to int.
        int categoryIconDimension = (int) activity.getResources().getDimension(R.dimen.topPanelHeight);
        // Icon k shows shape iconShapeIndices[k] of category k; with iconShapeIndices as 0..9 that
        // is its k-th shape.
        for (int k = 0; k < 10; k++) {
            // categoryPanel, not this fragment, receives icon clicks, so addShapeView gives icons
            // the panel background and side margins.
            addShapeView(k, iconShapeIndices[k], categoryIconDimension, linearLayout,
                    categoryPanel);
        }
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) categoryLayout
                .findViewById(R.id.category);
        horizontalScrollView.addView(linearLayout);

        categoryLayout.findViewById(R.id.buySetButton).setOnClickListener(this);

        categoryPanel.setup(categoryLayout, this);
    }

    /**
     * Creates one square ShapeButton for shape vectorIndex of category index and appends it to
     * layout. The listener decides the look: this fragment, used for grid tiles, gives the
     * workspace colour and no margins, while any other listener, used for the category icons,
     * gives the panel colour and horizontal margins. An index outside shapeLists throws
     * IndexOutOfBoundsException.
     */
    final void addShapeView(int index, int vectorIndex, int size, LinearLayout layout,
                           View.OnClickListener listener) {

        int bgColor = listener == this ? ContextCompat.getColor(activity,
                R.color.workspaceColor) : ContextCompat.getColor(
                activity, R.color.panelBackground);

        ShapeButton shapeView = new ShapeButton(this, activity,
                shapeLists.get(index).get(vectorIndex), index, size, bgColor);
        shapeView.setBackgroundResource(R.drawable.shape_selector);
        shapeView.setOnClickListener(listener);

        // LinearLayout params suit the LinearLayout parent, and the margin code below casts them
        // back to that type.
        shapeView.setLayoutParams(new LinearLayout.LayoutParams(size, size));

        if (listener != this) {

            int margin = (int) activity.getResources().getDimension(
                    R.dimen.setIconsMargin);

            ((LinearLayout.LayoutParams) shapeView.getLayoutParams())
                    .setMargins(margin, 0, margin, 0);
        }


        shapeView.setMaxHeight(size);
        shapeView.setMaxWidth(size);

        layout.addView(shapeView);
    }

    public void setSelectionListener(Refreshable listener) {
        selectionListener = listener;

    }

    /**
     * Returns the live list itself, which ShapeTopPanelFragment reads for random picks.
     */
    public List<List<StrokeData>> getShapeLists() {
        return shapeLists;
    }

    /**
     * Applies the clicked tile's shape to both the renderer and the stroke effect, then notifies
     * the selection listener. noShapeCur is read before setShape: if the editor had no shape, the
     * new one is centered; otherwise only the display mode switches to shape. Any exception is
     * caught, including the ClassCastException when v is not a ShapeButton, such as the buy-set
     * button or the shadow view, and the click then does nothing more.
     */
    @Override
    public void onClick(View v) {

        try {
            ShapeButton button = (ShapeButton) v;

            ShapeEditor view = activity.getShapeView();
            ShapeRenderer shapeRenderer = (ShapeRenderer) view
                    .getEffect(EffectType.SHAPE_EFFECT);
            StrokeEffect strokeEffect = (StrokeEffect) view
                    .getEffect(EffectType.SHAPE_STROKE_EFFECT);

            boolean noShapeCur = shapeRenderer.getShape() == null;

            shapeRenderer.setShape(button.shape);
            strokeEffect.setShape(button.shape);

            selectionListener.refresh();

            if (noShapeCur) {
                view.centerShape();
            } else {
                view.setDisplayMode(ToolType.SHAPE);
            }


        } catch (Exception e) {
        }
    }

    /**
     * The CategoryPanel built in onAttach; null before that.
     */
    public Fragment getCategoryFragment() {
        return categoryPanel;
    }

    /**
     * ScrollView accepts only one direct child, so the previous grid is removed before the new one
     * goes in, and scrolling restarts at the top. An id with no grid makes shapeViews return null,
     * which addView rejects.
     */
    void showCategory(int category) {
        if (scrollView.getChildCount() != 0) {
            scrollView.removeViewAt(0);
        }
        scrollView.addView(shapeViews.get(category));
        scrollView.scrollTo(0, 0);
    }


}
