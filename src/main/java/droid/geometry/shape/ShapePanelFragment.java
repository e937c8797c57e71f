/*
 * Runs the bottom panel that edits a shape's stroke and view. Five tool buttons choose what a
 * shared slider area edits, and onProgressChanged writes the new value into the stroke effect or
 * the shape renderer and asks the shape view to redraw. A plain SeekBar handles stroke width, zoom
 * and rotation, chosen by seekMode. A ColorPaletteView built in code handles color and opacity.
 * onAttach creates the revert state that onCreateView saves, so it has to run first; Cancel
 * restores that saved state, and Set leaves the edits in place.
 */
package droid.geometry.shape;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import droid.geometry.geometryshapephotoeditor.GeoMetryMainActivity;
import droid.geometry.geometryshapephotoeditor.R;

@SuppressLint("NewApi")
public class ShapePanelFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
  
  private SeekBar seekBar;
  private View panelView;
  private ColorPaletteView colorSeekBar;
  StrokeEffect strokeEffect;
  private ShapeRevertState revertState;
  ShapeRenderer shapeRenderer;
  /**
   * Which value the plain SeekBar edits: 0 for stroke width, 1 for zoom, 2 for the Z rotation
   * angle.
   */
  int seekMode = 0;
  private ShapeTopPanelFragment topPanel = new ShapeTopPanelFragment();
  /**
   * -1 means no button is selected; onCreateView resets it to -1 so its selectButton call is not
   * skipped as a reselect.
   */
  private int selectedButton = -1;
  /**
   * Guards the one-time inflate and wiring in onCreateView; later calls reuse panelView and both
   * bars.
   */
  private boolean firstCreate = true;
  /**
   * True only while onCreateView selects the width button, so the programmatic setProgress there
   * goes to the update branch of onProgressChanged instead of being snapped back.
   */
  private boolean updating = false;

  /**
   * Reads panelView and both bars, so it only works after the first onCreateView has built them.
   */
  private void selectButton(int buttonId) {
    // Color and opacity buttons leave seekMode at 0. Reselecting the current button keeps it.
    if (buttonId == selectedButton)
      return;
    // Every tool button is dimmed to translucent white before the chosen one is lit in opaque
    // white.
    seekMode = 0;
    ((Button) panelView.findViewById(R.id.strokeColorButton)).setTextColor(Color.parseColor("#4DFFFFFF"));
    ((Button) panelView.findViewById(R.id.strokeOpacityButton)).setTextColor(Color.parseColor("#4DFFFFFF"));
    ((Button) panelView.findViewById(R.id.strokeWidthButton)).setTextColor(Color.parseColor("#4DFFFFFF"));
    
    ((Button) panelView.findViewById(R.id.shapeZoomButton)).setTextColor(Color.parseColor("#4DFFFFFF"));
    ((Button) panelView.findViewById(R.id.shapeRotateButton)).setTextColor(Color.parseColor("#4DFFFFFF"));
    
    selectedButton = buttonId;
    ((Button) panelView.findViewById(selectedButton)).setTextColor(Color.parseColor("#FFFFFFFF"));

    switch (buttonId) {
      case R.id.strokeColorButton:
        seekBar.setVisibility(View.GONE);
        colorSeekBar.setVisibility(View.VISIBLE);
        colorSeekBar.setMode(ColorMode.PALETTE, 0, strokeEffect.getPalettePosition());
        break;
      case R.id.strokeWidthButton:
        seekBar.setVisibility(View.VISIBLE);
        colorSeekBar.setVisibility(View.GONE);
        int strokeWidth = strokeEffect.getStrokeWidth();
        // The max is set before the progress because setProgress clamps to the current max;
        // otherwise a width above zoom's max of 60 would be cut off.
        seekBar.setMax(500);
        seekBar.setProgress(strokeWidth);
        break;
      case R.id.strokeOpacityButton:
        seekBar.setVisibility(View.GONE);
        colorSeekBar.setVisibility(View.VISIBLE);
        colorSeekBar.setMode(ColorMode.GRADIENT, strokeEffect.getGradientIndex(), strokeEffect.getGradientPosition());
        break;
        
      case R.id.shapeZoomButton:
        seekMode = 1;
        seekBar.setVisibility(View.VISIBLE);
        colorSeekBar.setVisibility(View.GONE);
        seekBar.setMax(60);
        // Zoom is shown in steps of 50, so the 60-step bar covers 50 to 3000, the same range
        // zoomBy clamps to. Zoom 600 shows as 12; the cast comes before the division, so 625 also
        // shows as 12.
        seekBar.setProgress((int) shapeRenderer.getZoom()/50);
        break;
      case R.id.shapeRotateButton:
        seekMode = 2;
        seekBar.setVisibility(View.VISIBLE);
        colorSeekBar.setVisibility(View.GONE);
        seekBar.setMax(360);
        // The renderer keeps rotationZ in [-180, 180]; a negative angle shows as its turn on this
        // 0–360 bar.
        seekBar.setProgress(((int) shapeRenderer.getRotationZ() + 360) % 360);
        break;
    }
  }

  @Override
  public BaseFragment getTopPanelFragment() {
    return topPanel;
  }

  @Override
  public void onAttach(GeoMetryMainActivity main, PanelController panelController) {
    super.onAttach(main, panelController);
    topPanel.onAttach(main, panelController);
    revertState = new ShapeRevertState(this);
  }

  /**
   * Pulls the current stroke width, zoom or rotation and the color positions back into the bars,
   * using seekMode to pick the plain bar's range.
   */
  public void refreshSeekBar() {
    int strokeWidth = strokeEffect.getStrokeWidth();
    if (seekMode == 0) {
      seekBar.setMax(500);
      seekBar.setProgress(strokeWidth);
    } else if (seekMode == 1) {
      seekBar.setMax(60);
      seekBar.setProgress((int) shapeRenderer.getZoom()/50);
    } else {
      seekBar.setMax(360);
      seekBar.setProgress(((int) shapeRenderer.getRotationZ() + 360) % 360);
    }
    // Skipped only while the width button is selected; otherwise the color bar is reloaded in
    // whichever mode it last had, even while it is hidden behind zoom or rotate.
    if (selectedButton != R.id.strokeWidthButton) {
      if (colorSeekBar.getMode() == ColorMode.PALETTE) {
        colorSeekBar.setMode(ColorMode.PALETTE, 0, strokeEffect.getPalettePosition());
      } else {
        colorSeekBar.setMode(ColorMode.GRADIENT, strokeEffect.getGradientIndex(), strokeEffect.getGradientPosition());
      }
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cancelButton:
        // Puts back the shape and stroke values saved when the panel opened, then returns to the
        // main mode and redraws as a plain shape.
        revertState.restore();
        panelController.setMode(EditMode.MAIN_MODE);
        activity.getShapeView().setDisplayMode(ToolType.SHAPE);
        break;
      case R.id.setButton:
        // The view is suspended only when the shape or stroke differs from the state saved on
        // opening.
        if (revertState.hasChanges()) {
          activity.getShapeView().setSuspended(true);
        }
        panelController.setMode(EditMode.MAIN_MODE);
        break;
      case R.id.strokeColorButton:
      case R.id.strokeWidthButton:
      case R.id.strokeOpacityButton:
      case R.id.shapeZoomButton:
      case R.id.shapeRotateButton:
        selectButton(v.getId());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    if (firstCreate) {
      // Inflated without a parent; the view and listeners built here are reused each time the
      // panel is shown.
      panelView = inflater.inflate(R.layout.bottom_panel_shape_fragment, null);
      strokeEffect = (StrokeEffect) activity.getShapeView().getEffect(EffectType.SHAPE_STROKE_EFFECT);
      shapeRenderer = (ShapeRenderer) activity.getShapeView().getEffect(EffectType.SHAPE_EFFECT);
      Button cancelButton = (Button) panelView.findViewById(R.id.cancelButton);
      cancelButton.setOnClickListener(this);
      Button setButton = (Button) panelView.findViewById(R.id.setButton);
      setButton.setOnClickListener(this);

      Button colorButton = (Button) panelView.findViewById(R.id.strokeColorButton);
      colorButton.setOnClickListener(this);
      Button widthButton = (Button) panelView.findViewById(R.id.strokeWidthButton);
      widthButton.setOnClickListener(this);
      Button opacityButton = (Button) panelView.findViewById(R.id.strokeOpacityButton);
      opacityButton.setOnClickListener(this);
      Button scaleButton = (Button) panelView.findViewById(R.id.shapeZoomButton);
      scaleButton.setOnClickListener(this);
      Button rotateButton = (Button) panelView.findViewById(R.id.shapeRotateButton);
      rotateButton.setOnClickListener(this);
      seekBar = (SeekBar) panelView.findViewById(R.id.seekBar);
      seekBar.setMax(500);
      seekBar.setOnSeekBarChangeListener(this);

      // The color bar is built in code with the plain bar's layout params and added to the
      // shapePanelSeekbar layout, so selectButton can swap the two by visibility alone.
      colorSeekBar = new ColorPaletteView(activity, strokeEffect.getGradientIndex());
      colorSeekBar.setVisibility(View.GONE);
      colorSeekBar.setLayoutParams(seekBar.getLayoutParams());
      colorSeekBar.setProgress(strokeEffect.getPalettePosition());
      colorSeekBar.setMode(ColorMode.PALETTE, 0, strokeEffect.getPalettePosition());
      colorSeekBar.setOnSeekBarChangeListener(this);
      ((LinearLayout) panelView.findViewById(R.id.shapePanelSeekbar)).addView(colorSeekBar);
      colorSeekBar.refresh();
      firstCreate = false;
    }

    // The saved state records the values at the moment the panel opens, which is what Cancel
    // returns to.
    selectedButton = -1;
    revertState.save();
    updating  = true;
    selectButton(R.id.strokeWidthButton);
    updating  = false;
    return panelView;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Programmatic changes to the plain bar outside the updating window are not applied. In width
    // mode the bar is snapped back to the stored width; in zoom or rotate mode they are ignored,
    // so refreshSeekBar's setProgress writes nothing back.
    if (!fromUser && !updating && seekBar.getClass() != ColorPaletteView.class) {
      if (seekMode == 0) {
        seekBar.setProgress(strokeEffect.getStrokeWidth());
      }
    } else {
      // Every change on the color bar, from the user or not, is applied to the stroke in the bar's
      // current mode.
      if (seekBar.getClass() == ColorPaletteView.class) {
        strokeEffect.setColorFor(colorSeekBar.getColor(), progress, colorSeekBar.getMode());
        activity.getShapeView().setDisplayMode(ToolType.SHAPE_STROKE);
      } else if (seekMode == 1 && fromUser) {
        // Progress 0 is raised to 1, so this path never sets zoom below 50: progress 0 gives zoom
        // 50, and progress 60 gives 3000.
        if (progress == 0)
          progress = 1;
        shapeRenderer.setZoom(progress * 50);
        strokeEffect.setZoom(progress * 50);
        activity.getShapeView().setDisplayMode(ToolType.SHAPE);
      } else if (seekMode == 2 && fromUser) {
        // The bar's 0–360 value replaces only the Z angle; the current X and Y angles are passed
        // back unchanged to both the renderer and the stroke.
        shapeRenderer.setRotation(shapeRenderer.getRotationX(), shapeRenderer.getRotationY(), progress);
        strokeEffect.setRotation(shapeRenderer.getRotationX(), shapeRenderer.getRotationY(), progress);
        activity.getShapeView().setDisplayMode(ToolType.SHAPE);
      } else if (progress != strokeEffect.getStrokeWidth()) {
          strokeEffect.setStrokeWidth(progress);
          activity.getShapeView().setDisplayMode(ToolType.SHAPE_STROKE);
      } 
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar bar) {}

  @Override
  public void onStopTrackingTouch(SeekBar bar) {}

}
