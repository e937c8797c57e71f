/*
 * Top editor bar with back, center shape, save and a shape-mode toggle, plus a save selector that
 * lives in the activity layout. The save button moves the selector to the button's left edge and
 * shows it. Picking gallery or share hides the selector and calls startSave with the matching
 * SaveAction, and a click on the main view also hides it. Centering runs at once, or through
 * confirmClear with CenterShapeAction when erased areas exist. The view is built once, fetching
 * three effects from the shape view, and each creation refreshes the toggle icon and button
 * states.
 */
package droid.geometry.shape;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import droid.geometry.geometryshapephotoeditor.GeoMetryMainActivity;
import droid.geometry.geometryshapephotoeditor.R;

public class TopPanelFragment extends BaseFragment implements View.OnClickListener {
    private ImageButton centerButton;
    private EraseEffect eraseEffect;
    /**
     * True until the first onCreateView builds the view and wires the listeners.
     */
    private boolean firstCreate;
    /**
     * Package-visible so CenterShapeAction can reset the rotation after the user confirms.
     */
    ShapeRenderer shapeEffect;
    private ImageButton shapeTransButton;
    private LinearLayout saveSelector;
    private View rootView;
    StrokeEffect strokeEffect;

    public TopPanelFragment() {
        this.firstCreate = true;
    }

    @Override
    public void onAttach(GeoMetryMainActivity activity, PanelController panelController) {
        super.onAttach(activity, panelController);
    }

    public void hideSaveSelector() {
        // saveSelector is null until the first onCreateView, so an earlier call throws.
        this.saveSelector.setVisibility(View.INVISIBLE);
    }

    public void onClick(View view) {
        Point point;
        ShapeEditor shapeView;
        ShapeMode shapeMode;
        int iconRes;
        switch (view.getId()) {
            case R.id.backButton:
                this.activity.onBackPressed();
                break;
            case R.id.centerShapeButton:
                // With erased areas, the same three centering steps run only after the user
                // confirms through confirmClear.
                if (this.eraseEffect.hasErasedArea()) {
                    this.activity.getShapeView().confirmClear(new CenterShapeAction(this));
                } else {
                    this.activity.getShapeView().centerShape();
                    // Both rotations are zeroed together, exactly as CenterShapeAction does.
                    this.shapeEffect.resetRotation(0.0f, 0.0f, 0.0f);
                    this.strokeEffect.resetStrokeRotation(0.0f, 0.0f, 0.0f);
                }
                break;
            case R.id.saveButton:
                point = new Point();
                this.activity.getWindowManager().getDefaultDisplay().getSize(point);
                int[] location = new int[2];
                this.activity.findViewById(R.id.saveButton).getLocationOnScreen(location);
                // place the save menu under the save button
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.saveSelector.getLayoutParams();
                // Only the left margin changes, e.g. a button at screen x 900 gives a margin of
                // 900; the top comes from the layout.
                layoutParams.leftMargin = location[0];
                this.saveSelector.setLayoutParams(layoutParams);
                this.saveSelector.setVisibility(View.VISIBLE);
                break;
            case R.id.saveToGalleryButton:
                this.saveSelector.setVisibility(View.INVISIBLE);
                this.activity.getShapeView().startSave(SaveAction.GALLERY);
                break;
            case R.id.shareButton:
                this.saveSelector.setVisibility(View.INVISIBLE);
                this.activity.getShapeView().startSave(SaveAction.SHARING);
                break;
            case R.id.shapeTransButton:
                shapeView = this.activity.getShapeView();
                // The toggle flips between translation and distortion, with touchMode 0 for
                // translation and 1 for distortion.
                if (shapeView.getShapeMode() == ShapeMode.SHAPE_TRANSLATION) {
                    shapeMode = ShapeMode.SHAPE_DISTORTION;
                    iconRes = R.drawable.shape3d_enabled;
                    ViewUtils.touchMode = 1;
                } else {
                    shapeMode = ShapeMode.SHAPE_TRANSLATION;
                    iconRes = R.drawable.shape3d;
                    ViewUtils.touchMode = 0;
                }
                this.shapeTransButton.setImageResource(iconRes);
                shapeView.setShapeMode(shapeMode);
                break;
            case R.id.main:
                this.saveSelector.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (this.firstCreate) {
            this.rootView = layoutInflater.inflate(R.layout.top_panel_main_fragment, null);
            this.saveSelector = (LinearLayout) this.activity.findViewById(R.id.saveSelector);
            this.activity.findViewById(R.id.main).setOnClickListener(this);
            // The selector starts GONE; later hides use INVISIBLE, which keeps its layout space.
            this.saveSelector.setVisibility(View.GONE);
            this.saveSelector.findViewById(R.id.saveToGalleryButton).setOnClickListener(this);
            this.saveSelector.findViewById(R.id.shareButton).setOnClickListener(this);
            // Any exception here is swallowed and leaves the remaining effect fields null.
            try {
                this.shapeEffect = (ShapeRenderer) this.activity.getShapeView().getEffect(EffectType.SHAPE_EFFECT);
                this.strokeEffect = (StrokeEffect) this.activity.getShapeView().getEffect(EffectType.SHAPE_STROKE_EFFECT);
                this.eraseEffect = (EraseEffect) this.activity.getShapeView().getEffect(EffectType.ERASE_SHAPE_EFFECT);
            } catch (Exception exception) {
            }
            this.shapeTransButton = (ImageButton) this.rootView.findViewById(R.id.shapeTransButton);
            this.centerButton = (ImageButton) this.rootView.findViewById(R.id.centerShapeButton);
            this.rootView.findViewById(R.id.backButton).setOnClickListener(this);
            this.rootView.findViewById(R.id.saveButton).setOnClickListener(this);
            this.centerButton.setOnClickListener(this);
            this.shapeTransButton.setOnClickListener(this);
            this.firstCreate = false;
        }
        // The icon and enabled states are refreshed on every creation, not only the first, so they
        // match the current shape mode.
        this.shapeTransButton.setImageResource(this.activity.getShapeView().getShapeMode() == ShapeMode.SHAPE_TRANSLATION ? R.drawable.shape3d : R.drawable.shape3d_enabled);
        // The toggle and center buttons stay disabled until the shape effect holds a shape.
        ViewUtils.setButtonEnabled(this.shapeTransButton, this.shapeEffect.getShape() != null);
        ViewUtils.setButtonEnabled(this.centerButton, this.shapeEffect.getShape() != null);
        return this.rootView;
    }
}
