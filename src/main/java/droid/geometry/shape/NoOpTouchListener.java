package droid.geometry.shape;

import android.view.MotionEvent;
import android.view.View;

/*
 * No operation touch event listener, used until an image is loaded into the editor
 */
class NoOpTouchListener implements View.OnTouchListener {
	
	final ShapeEditor canvas;
	
	NoOpTouchListener(ShapeEditor canvas) {
		this.canvas = canvas;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touches unconsumed until loadImage installs TouchHandler.
		return false;
	}
}
