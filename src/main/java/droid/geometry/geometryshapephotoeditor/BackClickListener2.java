/*
 * Forwards every click on the view it is set on to the privacy policy activity's onBackPressed, so
 * that view acts as a back button.
 */
package droid.geometry.geometryshapephotoeditor;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
    final GeoMetryPrivacyPolicyActivity activity;

    BackClickListener2(GeoMetryPrivacyPolicyActivity activity) {
        this.activity = activity;
    }
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
