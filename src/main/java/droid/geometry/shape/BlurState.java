package droid.geometry.shape;

/*
 * Used for restoring the blur state to its original state
 * when the user cancels the blur. Contains all the states being managed.*/
class BlurState
{
	
	/**
	 * Mode and intensity as of the last save(); restore() writes both back.
	 */
	private BlurMode savedMode;
	private float savedIntensity;
	final BlurPanelFragment panel;
	BlurState(BlurPanelFragment panel)
	{
		this.panel=panel;
	}

	public void save(){
		savedMode=panel.blurEffect.getMode();
		savedIntensity=panel.blurEffect.getIntensity();
		
	}

	public void restore(){
		panel.blurEffect.setMode(savedMode);
		panel.blurEffect.setIntensity(savedIntensity);
		
	}

	/**
	 * Exact float compare, so any intensity step counts as a change.
	 */
	public boolean hasChanged(){
		return savedMode!=panel.blurEffect.getMode() || 
			    savedIntensity!=panel.blurEffect.getIntensity();
	}

}
