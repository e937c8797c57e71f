/*
 * Gives the editor's panels a shared base: the two-argument onAttach stores the main activity and
 * panel controller in protected fields, and getTopPanelFragment returns null unless a subclass
 * supplies a companion panel.
 */
package droid.geometry.shape;

import android.app.Fragment;

import droid.geometry.geometryshapephotoeditor.GeoMetryMainActivity;

/**
 * Base of the editor's panels. FragmentRegistry hands each one the activity and the panel
 * controller through onAttach before it is ever shown.
 */
public class BaseFragment extends Fragment {

    /**
     * Null until the two-argument onAttach has run.
     */
    protected GeoMetryMainActivity activity;
    protected PanelController panelController;

    /**
     * This is an overload with two arguments, not the framework's onAttach, so the platform never
     * calls it.
     */
    public void onAttach(GeoMetryMainActivity activity, PanelController panelController) {
        this.activity = activity;
        this.panelController = panelController;
    }

    /**
     * The panel shown in the top container along with this one, or null when there is none.
     */
    public BaseFragment getTopPanelFragment() {
        return null;
    }
}
