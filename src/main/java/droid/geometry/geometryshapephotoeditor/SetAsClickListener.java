/*
 * Popup action that offers the viewed image to other apps through an ACTION_ATTACH_DATA chooser,
 * then closes the popup whether or not that succeeded.
 */
package droid.geometry.geometryshapephotoeditor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

class SetAsClickListener implements View.OnClickListener {
    final GeoMetryImage_Activity activity;

    SetAsClickListener(GeoMetryImage_Activity geometryImage_Activity) {
        this.activity = geometryImage_Activity;
    }

    public void onClick(View view) {
        // This call must come first, because saveBitmap is what assigns imageUri, which the next
        // line reads.
        this.activity.saveBitmap();
        try {
            Uri fileUri = Uri.fromFile(new File(this.activity.imageUri.getPath()));
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(fileUri, "image/*");
            intent.putExtra("png", "image/*");
            this.activity.startActivity(Intent.createChooser(intent, "Set as..."));
        } catch (Exception e) {
        }
        this.activity.popupWindow.dismiss();
    }
}
