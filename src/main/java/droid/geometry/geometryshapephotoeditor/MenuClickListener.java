/*
 * Handles picks from the start screen's popup menu. One item opens the privacy policy screen, and
 * one asks the activity to open the store page for this package. The third sends a plain-text
 * share, with the app's store link, through a chooser. Exceptions from the store and share paths
 * are caught and dropped, so a failure there leaves the menu working without any message.
 */
package droid.geometry.geometryshapephotoeditor;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

class MenuClickListener implements PopupMenu.OnMenuItemClickListener {
    final GeoMetryStartActivity activity;

    MenuClickListener(GeoMetryStartActivity activity) {
        this.activity = activity;
    }
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_privacyurl:
                this.activity.startActivity(new Intent(this.activity.getApplicationContext(), GeoMetryPrivacyPolicyActivity.class));
                break;
            case R.id.menu_rateus:
                // Any exception from openAppStore is caught and ignored.
                try {
                    this.activity.openAppStore(this.activity.getPackageName());
                    break;
                } catch (Exception e) {
                    break;
                }
            case R.id.menu_tellafriend:
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, this.activity.getResources().getString(R.string.tellafriend_tilte));
                    // The link ends with this app's package name as the store id, so it always
                    // points at the running package.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, this.activity.getResources().getString(R.string.tellafriend) + " https://play.google.com/store/apps/details?id=" + this.activity.getPackageName());
                    this.activity.startActivity(Intent.createChooser(sharingIntent, "Share Application"));
                    break;
                } catch (Exception e2) {
                    break;
                }
        }
        // Returns true for every item, known or not, which marks the click as handled.
        return true;
    }
}
