package droid.geometry.shape;

import android.animation.ObjectAnimator;

/*
 * Jumps the mode bar to its end, then animates it back to the start.*/
class ScrollIntroRunnable implements Runnable
{
	final BlurPanelFragment owner;

	ScrollIntroRunnable(BlurPanelFragment fragment) 
	{
		owner=fragment;
	}

	@Override
	public void run() 
	{
		// Runs after layout, so getWidth is set. scrollTo clamps this to the far end.
		owner.blurModeBar.scrollTo(owner.blurModeBar.getWidth(), 0);
		ObjectAnimator scrollAnimator=ObjectAnimator.ofInt(owner.blurModeBar, "scrollX", 0);
		scrollAnimator.setDuration(400);
		scrollAnimator.start();
	}
}
