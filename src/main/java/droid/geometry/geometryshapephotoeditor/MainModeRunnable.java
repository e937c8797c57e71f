/*
 * Delayed step of the editor start-up. On the handler's thread it switches the panel controller to
 * main mode, loads the intent's image URI into the shape editor and removes any further posts of
 * itself.
 */
package droid.geometry.geometryshapephotoeditor;

import android.os.Handler;

import droid.geometry.shape.EditMode;

class MainModeRunnable implements Runnable {
    final GeoMetryMainActivity activity;
    private final Handler handler;

    MainModeRunnable(GeoMetryMainActivity geometryActivity, Handler handler) {
        this.activity = geometryActivity;
        this.handler = handler;
    }

    public void run() {
        this.activity.modeManager.setMode(EditMode.MAIN_MODE);
        this.activity.shapeView.loadImage(this.activity.getIntent().getData());
        this.handler.removeCallbacks(this);
    }
}
