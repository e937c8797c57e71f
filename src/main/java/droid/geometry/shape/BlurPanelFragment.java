/*
 * A bottom panel for editing the blur effect's mode and intensity, with two tabs: one shows the
 * mode bar and the other shows an intensity seek bar. The views are built on the first
 * onCreateView and reused afterwards. Each time the panel is shown, the effect's mode and
 * intensity are saved to BlurState, the mode bar highlight is synced and the blur tab is selected.
 * Cancel restores that snapshot. Set suspends the shape view only if the effect differs from the
 * snapshot. Seek bar moves write progress/100 into the effect and redraw with the blur display
 * mode.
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
public class BlurPanelFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * Once the view is built this turns false, so later onCreateView calls only resync state on
	 * the same rootView and child views.
	 */
	private boolean needsInflate=true;
	private View rootView;
	BlurEffect blurEffect;
	/**
	 * Holds the view id of the active tab; onCreateView sets it to -1 so setMode cannot treat the
	 * blur tab as already current.
	 */
	private int currentMode;
	/**
	 * Mirrors the seek bar progress (0..100) so a repeated equal progress value does not rewrite
	 * the effect or redraw.
	 */
	private int intensity;
	private BlurState state;

	private Button blurButton;

	private Button intensityButton;
	
	SeekBar intensitySeekBar;
	ModeBarScroller blurModeBar;
	private boolean selectingProgrammatically=false;
	static final int INACTIVE_COLOR=Color.parseColor("#4DFFFFFF");

	@Override
	public void onAttach(GeoMetryMainActivity activity,PanelController panelController) 
	{
		super.onAttach(activity,panelController);
		// Created at attach so it already exists when onCreateView calls save.
		state=new BlurState(this);
	}

    /**
     * No-op when buttonId is already current. Both tabs are dimmed, then the chosen one is lit.
     */
    final void setMode(int buttonId)
    {
    	
        if (buttonId!=currentMode)
        {
            
            blurButton.setTextColor(INACTIVE_COLOR);
            intensityButton.setTextColor(INACTIVE_COLOR);
            currentMode=buttonId;
            switch (currentMode)
            {
                
            	case R.id.blurButton:blurButton.setTextColor(Color.WHITE);
            						 intensitySeekBar.setVisibility(View.GONE);
            						 blurModeBar.setVisibility(View.VISIBLE);
            						  break;
                case R.id.intensityButton:
                	intensityButton.setTextColor(Color.WHITE);
                	intensitySeekBar.setVisibility(View.VISIBLE);
                	// intensity is assigned before setProgress runs, so the resulting
                	// onProgressChanged sees progress equal to intensity and writes nothing back;
                	// for example, 0.35f becomes progress 35.
                	intensitySeekBar.setProgress(intensity=(int)(blurEffect.getIntensity()*100));
                	blurModeBar.setVisibility(View.GONE);
                	
                }
            }
        }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		if (needsInflate)
		{
		   rootView=inflater.inflate(R.layout.bottom_panel_blur_fragment, null);
		   // The effect must be fetched before ModeBarScroller is built, because its buttons read
		   // blurEffect.getMode() in their constructors.
		   blurEffect=(BlurEffect)activity.getShapeView().getEffect(EffectType.BLUR_EFFECT);
		   blurModeBar=new ModeBarScroller(this,activity);
		   blurModeBar.setVisibility(View.GONE);
		   blurButton=(Button)rootView.findViewById(R.id.blurButton);
		   intensityButton=(Button)rootView.findViewById(R.id.intensityButton);
		   rootView.findViewById(R.id.cancelButton).setOnClickListener(this);
		   rootView.findViewById(R.id.setButton).setOnClickListener(this);
		   blurButton.setOnClickListener(this);
		   intensityButton.setOnClickListener(this);
		  
		   intensitySeekBar=(SeekBar)rootView.findViewById(R.id.seekBar);
		   intensitySeekBar.setMax(100);
		   intensitySeekBar.setOnSeekBarChangeListener(this);
		   ((LinearLayout)rootView.findViewById(R.id.blurPanelSeekbar)).addView(blurModeBar);
		   LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)blurModeBar.getLayoutParams();
		   lp.width=LinearLayout.LayoutParams.WRAP_CONTENT;
		   blurModeBar.setLayoutParams(lp);
		   // Posted so it runs after layout, when the bar's width is known to ScrollIntroRunnable.
		   blurModeBar.post(new ScrollIntroRunnable(this));
		   needsInflate=false;
	      }
		state.save();
		blurModeBar.updateSelection();
		// Resetting to -1 forces setMode to restyle the tabs. The flag lets any seek bar change
		// made inside setMode pass the fromUser check in onProgressChanged.
		currentMode=-1;
		this.selectingProgrammatically=true;
		setMode(R.id.blurButton);
		this.selectingProgrammatically=false;
		return rootView;
	}

	@Override
	public void onClick(View v) 
	{       
	        	
		        switch (v.getId())
		        {
		            case R.id.blurButton:
		            case R.id.intensityButton:setMode(v.getId());break;
		            case R.id.cancelButton:panelController.setMode(EditMode.MAIN_MODE);
		            						state.restore();
		            activity.getShapeView().setDisplayMode(ToolType.BLUR);break;
		            			
		            case R.id.setButton:
		        	
			// Set only suspends the view when mode or intensity differs from the snapshot taken in
			// onCreateView.
			if (state.hasChanged()) activity.getShapeView().setSuspended(true);
			panelController.setMode(EditMode.MAIN_MODE);
		            default:
		            			
		         }

		         
      }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
	{
		
		// Changes made in code while the flag is down are ignored here, so ModeBarScroller's
		// setProgress calls do not reach the effect through this path.
		if (fromUser || selectingProgrammatically)
		{
	       if (progress!=intensity)
	       {
	          // For example, progress 45 stores 45 and sets intensity 0.45f.
	          blurEffect.setIntensity((intensity=progress)/100.0f);
	          activity.getShapeView().setDisplayMode(ToolType.BLUR);
	       }
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
