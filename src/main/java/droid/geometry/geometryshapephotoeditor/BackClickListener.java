/*
 * Click handler that routes a tap to the photo list activity's onBackPressed, so the toolbar back
 * icon acts like the back key.
 */
package droid.geometry.geometryshapephotoeditor;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final GeoMetryPhotoListActivity activity;

    BackClickListener(GeoMetryPhotoListActivity geometryPhotoListActivity) {
        this.activity = geometryPhotoListActivity;
    }

    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
