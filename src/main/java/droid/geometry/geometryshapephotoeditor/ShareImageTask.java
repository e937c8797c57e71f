/*
 * Saves the image in the background and then offers a share chooser. doInBackground calls
 * saveBitmap off the main thread and returns null. onPostExecute, back on the main thread, wraps
 * imageUri as a file URI, stores it in shareUri and sends it with ACTION_SEND.
 */
package droid.geometry.geometryshapephotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;

class ShareImageTask extends AsyncTask {
    final GeoMetryImage_Activity activity;

    ShareImageTask(GeoMetryImage_Activity geometryImage_Activity) {
        this.activity = geometryImage_Activity;
    }

    protected Bitmap saveImageInBackground(Void... params) {
        this.activity.saveBitmap();
        return null;
    }

    protected void shareImage(Bitmap bitmap) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        this.activity.shareUri = Uri.fromFile(new File(this.activity.imageUri.getPath()));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, this.activity.shareUri);
        this.activity.startActivity(Intent.createChooser(intent, "Share Image"));
    }

    protected void onPreExecute() {
    }

    protected Object doInBackground(Object[] params) {
        return saveImageInBackground((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        // result is always null here, so shareImage gets no bitmap and works only from the
        // activity's fields.
        shareImage((Bitmap) result);
    }
}
