/*
 * Keeps the current EditMode and swaps the bottom panel to match it. setMode removes the shown
 * fragment, fetches the new mode's fragment from FragmentRegistry by key and shows it. MAIN_MODE
 * also shows the editor surface and the panel container. NO_MODE hides both, shows no fragment and
 * routes shadow clicks to the activity.
 */
package droid.geometry.shape;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import droid.geometry.geometryshapephotoeditor.GeoMetryMainActivity;
import droid.geometry.geometryshapephotoeditor.R;

@SuppressLint("NewApi") 
public class PanelController 
{
	
/**
 * Starts at NO_MODE, so the first setMode to any other mode always runs.
 */
private EditMode mode=EditMode.NO_MODE;
private GeoMetryMainActivity activity;
private BaseFragment currentModeFragment;
private GLSurfaceView surfaceView;
private FrameLayout fragmentContainer;
private View shadowView;
public PanelController(GeoMetryMainActivity main)
{
   this.activity=main;
   this.surfaceView=(GLSurfaceView)this.activity.findViewById(R.id.surfaceView);
   this.fragmentContainer=(FrameLayout)this.activity.findViewById(R.id.bottomPanelFragmentContainer);
   this.shadowView=this.activity.findViewById(R.id.shadow); 
}

public void setMode(EditMode newMode)
{
    // Asking for the mode that is already current does nothing, so the fragment is not removed and
    // added again.
    if (newMode!=mode)
    {
      if (currentModeFragment!=null)
      {
         // The old panel is removed before the new one is chosen, so at most one mode fragment is
         // shown at a time.
         activity.removePanel(currentModeFragment);
         currentModeFragment=null;
      }

      switch (newMode)
      {
    	  
          case SHAPE_MODE: currentModeFragment=FragmentRegistry.getFragment("shapeModeFragments");
                            		 break;
          case BLUR_MODE:  currentModeFragment=FragmentRegistry.getFragment("blurModeFragments");
                        			 break;
          case OVERLAY_MODE: currentModeFragment=FragmentRegistry.getFragment("overlayModeFragments");
                        			 break;
          case ERASER_MODE: currentModeFragment=FragmentRegistry.getFragment("eraserModeFragments");
                            		break;
          // Brings the alpha back to 1 from the 0.01 that NO_MODE sets.
          case MAIN_MODE  : surfaceView.setAlpha(1.0f);
        	                surfaceView.setVisibility(View.VISIBLE);
            			    currentModeFragment=FragmentRegistry.getFragment("mainModeFragments");
            			    // Shows the bottom panel
            			    fragmentContainer.setVisibility(View.VISIBLE);
                            break;
          case NO_MODE:   // Hides the editor surface and the bottom panel
            	          // NO_MODE leaves currentModeFragment null, so no panel is shown
            	          // afterwards.
            	          surfaceView.setVisibility(View.GONE);
            	          surfaceView.setAlpha(0.01f);
            	          fragmentContainer.setVisibility(View.GONE);
            	          shadowView.setOnClickListener(activity);
                         
      }
      if (currentModeFragment!=null) activity.showPanel(currentModeFragment);
      mode=newMode;
   }
}

}
