/*
 * WebView client for the privacy policy screen. When a page finishes, it dismisses the activity's
 * progress dialog. On a load error, it shows the error text as a toast on the host activity.
 */
package droid.geometry.geometryshapephotoeditor;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class PrivacyWebViewClient extends WebViewClient {
    final GeoMetryPrivacyPolicyActivity activity;
    private final Activity hostActivity;

    PrivacyWebViewClient(GeoMetryPrivacyPolicyActivity activity, Activity hostActivity) {
        this.activity = activity;
        this.hostActivity = hostActivity;
    }
    public void onPageFinished(WebView view, String url) {
        // progressDialog must already be set on the activity before the first page finishes.
        this.activity.progressDialog.dismiss();
        super.onPageFinished(view, url);
    }
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Shows the WebView's error text as a short toast.
        Toast.makeText(this.hostActivity, description, Toast.LENGTH_SHORT).show();
    }
}
