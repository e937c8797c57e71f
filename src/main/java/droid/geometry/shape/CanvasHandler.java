/*
 * Runs editor actions on the looper's thread: message 0 saves the result image to the gallery or
 * shares it, according to saveTarget, and message 1 shows its String obj as a toast.
 */
package droid.geometry.shape;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/*
 * Message passing handler for shape editor
 */
class CanvasHandler extends Handler {

	final ShapeEditor canvas;
	
	CanvasHandler(ShapeEditor target, Looper looper) {
		super(looper);
		this.canvas = target;
	}
	
	@Override
	public void handleMessage(Message input) {
		
		switch(input.what) {
			// setResultBitmap sends this message after it stores the new result bitmap.
			case 0:
				if (canvas.saveTarget == SaveAction.GALLERY) {
					canvas.startSaveThread();
				} else {
					canvas.shareImage();
				}
				break;
			case 1:
				canvas.showToast((String)input.obj);
				break;
			default:
				break;
		}
		super.handleMessage(input);
	}
}
