/*
 * Bottom editor panel with shape, blur, overlay and eraser buttons. The shape, blur and overlay
 * buttons change the panel controller's mode at once when the shape view reports no erasing.
 * Otherwise they pass a matching EditorAction to confirmClear. The eraser button changes the mode
 * only once a shape is selected, and shows a toast if none is. The fragment owns a
 * TopPanelFragment, attaches it with the same activity and controller, and returns it from
 * getTopPanelFragment. Its view is inflated once and then reused.
 */
package droid.geometry.shape;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import droid.geometry.geometryshapephotoeditor.GeoMetryMainActivity;
import droid.geometry.geometryshapephotoeditor.R;

@SuppressLint("NewApi")
public class BottomPanelFragment extends BaseFragment implements View.OnClickListener {
    /**
     * True until the first onCreateView; later calls return the same inflated panel.
     */
    private boolean firstCreate;
    private View panelView;
    private View shadowView;
    private TopPanelFragment topPanel;

    public BottomPanelFragment() {
        this.topPanel = new TopPanelFragment();
        this.firstCreate = true;
    }

    @Override
    public BaseFragment getTopPanelFragment() {
        return this.topPanel;
    }

    @Override
    public void onAttach(GeoMetryMainActivity activity, PanelController controller) {
        // Both panels get the same activity and controller.
        super.onAttach(activity, controller);
        this.topPanel.onAttach(activity, controller);
        Point point = new Point();
        this.activity.getWindowManager().getDefaultDisplay().getSize(point);
    }

    public void hideSaveMenu() {
        this.topPanel.hideSaveSelector();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shapeModeButton:
                // touchMode 0 goes with shape translation and 1 with distortion, the same pairing
                // the top panel's toggle uses.
                if (this.activity.getShapeView().getShapeMode() == ShapeMode.SHAPE_TRANSLATION) {
                    ViewUtils.touchMode = 0;
                } else {
                    ViewUtils.touchMode = 1;
                }
                // When isNotErasing is false, the mode change is wrapped in ShapeModeAction and
                // runs only through confirmClear.
                if (this.activity.getShapeView().isNotErasing()) {
                    this.panelController.setMode(EditMode.SHAPE_MODE);
                    return;
                } else {
                    this.activity.getShapeView().confirmClear(new ShapeModeAction(this));
                    return;
                }
            case R.id.blurModeButton:
                if (this.activity.getShapeView().isNotErasing()) {
                    this.panelController.setMode(EditMode.BLUR_MODE);
                    return;
                } else {
                    this.activity.getShapeView().confirmClear(new BlurModeAction(this));
                    return;
                }
            case R.id.overlayModeButton:
                if (this.activity.getShapeView().isNotErasing()) {
                    this.panelController.setMode(EditMode.OVERLAY_MODE);
                    return;
                } else {
                    this.activity.getShapeView().confirmClear(new OverlayModeAction(this));
                    return;
                }
            case R.id.eraserModeButton:
                // touchMode 2 is set before the shape check, so it stays set even when the toast
                // path leaves the mode unchanged.
                ViewUtils.touchMode = 2;
                // The shape effect is cast to ShapeRenderer; a null shape means nothing is
                // selected yet.
                if (((ShapeRenderer) this.activity.getShapeView().getEffect(EffectType.SHAPE_EFFECT)).getShape() != null) {
                    this.panelController.setMode(EditMode.ERASER_MODE);
                    return;
                } else {
                    this.activity.getShapeView().showToast(getString(R.string.firstSelectShape));
                    return;
                }
            default:
                return;
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (this.firstCreate) {
            this.panelView = layoutInflater.inflate(R.layout.bottom_panel_main_fragment, null);
            this.panelView.findViewById(R.id.shapeModeButton).setOnClickListener(this);
            this.panelView.findViewById(R.id.blurModeButton).setOnClickListener(this);
            this.panelView.findViewById(R.id.overlayModeButton).setOnClickListener(this);
            this.panelView.findViewById(R.id.eraserModeButton).setOnClickListener(this);
            // The shadow view sits in the activity layout, not the panel, so it is looked up on
            // the activity. Its clicks reach onClick's default branch, which returns without doing
            // anything.
            this.shadowView = this.activity.findViewById(R.id.shadow);
            this.firstCreate = false;
        }
        this.shadowView.setOnClickListener(this);
        return this.panelView;
    }
}
