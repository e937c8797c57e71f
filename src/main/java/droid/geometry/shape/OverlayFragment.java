/*
 * Bottom panel for the overlay effect, where the user picks a tint color from a palette or an
 * opacity from a seek bar. Each change is written straight into the shared OverlayRenderer, and
 * the shape view redraws. Each time the view is shown, the renderer's current values are
 * snapshotted, so Cancel can restore them while Set keeps them and marks the panel as applied.
 * Until Set has been pressed once, every showing resets opacity to 20 percent. onAttach must run
 * before onCreateView because the snapshot object is created there.
 */
package droid.geometry.shape;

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

public class OverlayFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private int mode;
    /**
     * Lets onProgressChanged accept changes made by code during onCreateView; otherwise it reacts
     * only to user input.
     */
    private boolean updatingProgrammatically = false;
    /**
     * Becomes true after the first Set. From then on, reopening the panel keeps the renderer's
     * opacity instead of resetting it to 20 percent.
     */
    private boolean applied = false;
    private OverlayStateSnapshot savedState;

    private Button colorButton;
    private Button opacityButton;
    private SeekBar seekBar;
    private ColorPaletteView palettePanel;
    OverlayRenderer effect;
    private static final int dimColor = Color.parseColor("#4DFFFFFF");
    /**
     * The view, its controls and listeners are built only on the first onCreateView, and later
     * calls reuse rootView.
     */
    private boolean firstCreate = true;
    private View rootView;

    /**
     * Switches between the color and opacity tools: both labels are dimmed, then the chosen one is
     * lit and its control shown. Picking the mode that is already active does nothing, which is
     * why onCreateView sets mode to -1 first.
     */
    private void selectMode(int modeRes) {
        if(modeRes == mode)
            return;
        colorButton.setTextColor(dimColor);
        opacityButton.setTextColor(dimColor);

        mode = modeRes;
        switch(mode) {
            case R.id.colorButton:
                colorButton.setTextColor(Color.WHITE);
                seekBar.setVisibility(View.GONE);
                palettePanel.setVisibility(View.VISIBLE);
                palettePanel.setMode(ColorMode.PALETTE,0,effect.getColorPosition());
                break;
            case R.id.opacityButton:
                opacityButton.setTextColor(Color.WHITE);
                seekBar.setVisibility(View.VISIBLE);
                palettePanel.setVisibility(View.GONE);
                // The seek bar runs 0..100, so an opacity of 0.35 shows as 35. Before any Set it
                // shows 20.
                seekBar.setProgress(applied?(int)(effect.getProgress()*100):20);
                break;
        }
    }

    @Override
    public void onAttach(GeoMetryMainActivity activity, PanelController controller) {
        super.onAttach(activity, controller);
        savedState = new OverlayStateSnapshot(this);
    }
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.cancelButton:
                panelController.setMode(EditMode.MAIN_MODE);

                savedState.restore();
                activity.getShapeView().setDisplayMode(ToolType.OVERLAY);
                break;
            case R.id.setButton:
                applied = true;
                // hasChanged compares against the snapshot taken when the panel opened, so the
                // shape view is suspended only when color or opacity differ from that snapshot.
                if(savedState.hasChanged())
                    activity.getShapeView().setSuspended(true);
                panelController.setMode(EditMode.MAIN_MODE);
                break;
            // No break: the color and opacity buttons share the same handling.
            case R.id.colorButton:

            case R.id.opacityButton:
                selectMode(v.getId());
                break;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(firstCreate){
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.bottom_panel_overlay_fragment, null);
            effect = (OverlayRenderer) activity.getShapeView().getEffect(EffectType.OVERLAY_EFFECT);

            //Set up buttons
            rootView.findViewById(R.id.cancelButton).setOnClickListener(this);
            rootView.findViewById(R.id.setButton).setOnClickListener(this);

            colorButton = (Button)rootView.findViewById( R.id.colorButton);
            opacityButton = (Button)rootView.findViewById(R.id.opacityButton);

            colorButton.setOnClickListener(this);
            opacityButton.setOnClickListener(this);

            //Set up SeekBar & ColorPaletteView
            seekBar = (SeekBar)rootView.findViewById(R.id.seekBar);
            seekBar.setMax(100);
            seekBar.setOnSeekBarChangeListener(this);

            palettePanel = new ColorPaletteView(activity, 0);
            palettePanel.setVisibility(View.GONE);//Initially hide ColorPaletteView
            // The palette takes the seek bar's layout parameters so that it fills the same slot
            // when the two are swapped.
            palettePanel.setLayoutParams(seekBar.getLayoutParams());
            palettePanel.setMode(ColorMode.PALETTE,0,effect.getColorPosition());
            palettePanel.setOnSeekBarChangeListener(this);

            LinearLayout seekbarLayout = (LinearLayout)rootView.findViewById(R.id.overlayPanelSeekbar);
            seekbarLayout.addView(palettePanel);

            palettePanel.refresh();
            firstCreate = false;
        }

        //record the fragment value due to can cancel operations
        savedState.save();

        // Forces the selectMode call below to run even if color was the last mode used.
        mode = -1;
        updatingProgrammatically = true;
        if(!applied) {
            effect.setProgress(0.2f);
            seekBar.setProgress(20);
        }
        selectMode(R.id.colorButton);
        updatingProgrammatically = false;

        // Renders once so that the reset 20 percent opacity shows at once.
        if(!applied)
            activity.getShapeView().requestFullRender();

        return rootView;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser || updatingProgrammatically) {

            // The palette view is registered with this same listener, so its exact class tells the
            // two controls apart. Its progress is the palette position, which is stored alongside
            // the picked color.
            if(seekBar.getClass() == ColorPaletteView.class) {
                effect.setColor(palettePanel.getColor());
                effect.setColorPosition(progress);
            }
            else {
                effect.setProgress(progress/100f);
            }

            activity.getShapeView().setDisplayMode(ToolType.OVERLAY);
        }
    }
    public void onStartTrackingTouch(SeekBar seekBar) {}
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
