/*
 * Runnable posted from the splash screen that starts the start screen, finishes the splash
 * activity and removes the activity's navigation runnable from its handler.
 */
package droid.geometry.geometryshapephotoeditor;

import android.content.Intent;

class SplashTask implements Runnable {
    final GeoMetrySplashActivity activity;

    SplashTask(GeoMetrySplashActivity activity) {
        this.activity = activity;
    }
    public void run() {
        this.activity.startActivity(new Intent(this.activity, GeoMetryStartActivity.class));
        this.activity.finish();
        this.activity.handler.removeCallbacks(this.activity.navigateRunnable);
    }
}
