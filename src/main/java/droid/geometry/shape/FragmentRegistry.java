/*
 * Keeps one shared instance of each bottom-panel fragment in a static map keyed by string, so
 * switching panels reuses the same fragment object and its state. init must run before
 * getFragment, because the map is only created there. Calling init again replaces every fragment
 * with a new one.
 */
package droid.geometry.shape;

import droid.geometry.geometryshapephotoeditor.GeoMetryMainActivity;

import java.util.HashMap;
import java.util.Map;

public class FragmentRegistry {

    private static GeoMetryMainActivity activity;
    private static Map<String, BaseFragment> fragments;

    /**
     * Returns null for a key that init never registered.
     */
    public static BaseFragment getFragment(String key) {
        return fragments.get(key);
    }

    public static void init(GeoMetryMainActivity activity) {
        // activity is assigned before any register call, because register passes it to each
        // fragment's onAttach.
        FragmentRegistry.activity = activity;
        fragments = new HashMap<>();
        register("shapeFragment", new ShapeCategoryFragment());
        register("mainModeFragments", new BottomPanelFragment());
        register("shapeModeFragments", new ShapePanelFragment());
        register("eraserModeFragments", new EraserModeFragment());
        register("overlayModeFragments", new OverlayFragment());
        register("blurModeFragments", new BlurPanelFragment());
        register("emptyFragment", new BaseFragment());
    }

    private static void register(String key, BaseFragment fragment) {
        fragment.onAttach(activity, activity.getModeManager());
        fragments.put(key, fragment);
    }
}
