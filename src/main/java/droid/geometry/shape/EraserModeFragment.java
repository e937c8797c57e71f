/*
 * Shows the eraser's bottom panel, building its view and fetching the erase effect only on the
 * first onCreateView and reusing both afterwards. Each showing puts the shape view into erasing
 * mode. Set or Cancel then decides the erasing flag, switches the view back to translation,
 * returns the panel controller to the main mode and asks for a full render.
 */
package droid.geometry.shape;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import droid.geometry.geometryshapephotoeditor.GeoMetryMainActivity;
import droid.geometry.geometryshapephotoeditor.R;

/**
 * Bottom panel of the eraser, with undo and redo in its top panel. While it shows, canvas drags
 * erase the shape's stroke; Set keeps what was erased and Cancel drops it.
 */
public class EraserModeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * One top panel lives as long as this fragment, and onAttach passes it the same activity and
     * controller.
     */
    private TopPanelFragment2 topPanel = new TopPanelFragment2();
    private View rootView;
    private EraseEffect eraseEffect;
    private boolean firstCreate = true;

    @Override
    public BaseFragment getTopPanelFragment() {
        return topPanel;
    }

    @Override
    public void onAttach(GeoMetryMainActivity activity, PanelController panelController) {
        super.onAttach(activity, panelController);
        topPanel.onAttach(activity, panelController);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls skip inflation and return the same rootView, so the listeners and
        // eraseEffect set here stay in place.
        if (firstCreate) {
            rootView = inflater.inflate(R.layout.bottom_panel_erase_fragment, null);
            rootView.findViewById(R.id.cancelButton).setOnClickListener(this);
            rootView.findViewById(R.id.setButton).setOnClickListener(this);
            // onClick reads this field, so it relies on the first onCreateView having run.
            eraseEffect = (EraseEffect) activity.getShapeView().getEffect(EffectType.ERASE_SHAPE_EFFECT);
            firstCreate = false;
        }
        // The mode is set while a kept erase still marks the editor as erasing, so erasing goes on
        // from it instead of starting over; then the flag is cleared for the erase passes to run.
        activity.getShapeView().setShapeMode(ShapeMode.SHAPE_ERASING);
        activity.getShapeView().setErasing(false);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setButton:
                // With nothing erased, Set leaves the flag as onCreateView cleared it.
                if (eraseEffect.hasErasedArea()) {
                    activity.getShapeView().setErasing(true);
                }
                break;
            case R.id.cancelButton:
                activity.getShapeView().setErasing(false);
                break;
            default:
                return;
        }
        // Both buttons end here, so either way the panel leaves erasing mode and redraws
        // everything.
        activity.getShapeView().setShapeMode(ShapeMode.SHAPE_TRANSLATION);
        panelController.setMode(EditMode.MAIN_MODE);
        activity.getShapeView().requestFullRender();
    }
}
