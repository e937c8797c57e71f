/*
 * A horizontal, scrollable row with one ModeButton per BlurMode except NONE, plus tracking of
 * which button is highlighted. A click lights the chosen button, dims the old one and sets the
 * effect's mode. When the effect was NONE before the click, it also switches the owner to the
 * intensity tab with a starting intensity. updateSelection brings the highlight back in line with
 * the effect's mode when the panel is shown again.
 */
package droid.geometry.shape;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import droid.geometry.geometryshapephotoeditor.R;

class ModeBarScroller extends HorizontalScrollView implements View.OnClickListener
{
	final BlurPanelFragment owner;
	/**
	 * The highlighted button. It is null when the effect's mode is NONE at build time or after
	 * updateSelection clears it.
	 */
	private ModeButton selectedButton;

	public ModeBarScroller(BlurPanelFragment fragment,Context context) 
	{
		
		super(context);
		owner=fragment;
		setHorizontalScrollBarEnabled(false);
		buildButtons();
	}

	private void buildButtons()
	{
		LinearLayout buttons=new LinearLayout(owner.activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL); 
		int buttonHeight=(int)owner.activity.getResources().getDimension(R.dimen.modeBtnSize);
       
        // Each button gets half the text size as its left and right margin.
        int halfMargin=(int)(0.5f*getResources().getDimension(R.dimen.modeBtnTextSize));
        for (BlurMode blurMode:BlurMode.values())
        {
        	if (blurMode!=BlurMode.NONE)
        	{
        	  ModeButton button=new ModeButton(owner,owner.activity,blurMode); 
              buttons.addView(button);
              LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)button.getLayoutParams();
              String text=button.getText().toString();
              lp.setMargins(halfMargin, 0, halfMargin, 0);
              button.setLayoutParams(lp);
              // The minimum width is the floored pixel width of the label, so no label is clipped.
              button.setMinimumWidth((int)Math.floor(button.getPaint().measureText(text)));
              button.setMinimumHeight(buttonHeight);
              button.setOnClickListener(this);
              // The id comes from the mode, so updateSelection can find the button with
              // findViewById.
              button.setId(blurMode.getViewId());
              if (owner.blurEffect.getMode()==blurMode)
           	     selectedButton=button;
            } 
       }

       addView(buttons);
	}

	public void updateSelection() {
		// If the mode is not NONE, the old highlight is dimmed and the button whose id matches the
		// mode is lit. If the mode is NONE, the highlight is cleared and the seek bar is reset to
		// 0.
		if (owner.blurEffect.getMode()!=BlurMode.NONE)
		{
		 selectedButton.setTextColor(BlurPanelFragment.INACTIVE_COLOR);
		 selectedButton=(ModeButton)findViewById(owner.blurEffect.getMode().getViewId());
		 selectedButton.setTextColor(Color.WHITE);
		}
		else if (selectedButton!=null)
		{
	     selectedButton.setTextColor(BlurPanelFragment.INACTIVE_COLOR);
	     owner.intensitySeekBar.setProgress(0);
	     selectedButton=null;	
		} 
	}

	@Override
	public void onClick(View v) 
	{
			ModeButton sel=(ModeButton)v;
			//Dont do anything if they selected the same button
			if (selectedButton!=sel)
			{
				if (selectedButton!=null)
			       selectedButton.setTextColor(BlurPanelFragment.INACTIVE_COLOR);
				selectedButton=sel;
				selectedButton.setTextColor(Color.WHITE);
			    // Leaving NONE first shows the intensity tab, which loads the seek bar from the
			    // current intensity. It then shows 20 and sets 0.2f directly, because a
			    // programmatic setProgress is ignored by the owner's onProgressChanged.
			    if (owner.blurEffect.getMode()==BlurMode.NONE)
			    {
			    	owner.setMode(R.id.intensityButton);
			    	owner.intensitySeekBar.setProgress(20);
			    	owner.blurEffect.setIntensity(0.2f);
			    }
				owner.blurEffect.setMode(sel.mode);
				owner.activity.getShapeView().setDisplayMode(ToolType.BLUR);
				
			}
	}
}
