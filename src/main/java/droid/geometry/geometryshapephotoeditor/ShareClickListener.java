/*
 * Popup action that starts a ShareImageTask to write and then share the viewed image. It closes
 * the popup at once without waiting for the task.
 */
package droid.geometry.geometryshapephotoeditor;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final GeoMetryImage_Activity activity;

    ShareClickListener(GeoMetryImage_Activity geometryImage_Activity) {
        this.activity = geometryImage_Activity;
    }

    @SuppressLint("NewApi")
    public void onClick(View view) {
        // From Honeycomb on, the task is placed on the thread pool so it does not queue behind
        // other serial AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ShareImageTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            new ShareImageTask(this.activity).execute(new Void[0]);
        }
        this.activity.popupWindow.dismiss();
    }
}
