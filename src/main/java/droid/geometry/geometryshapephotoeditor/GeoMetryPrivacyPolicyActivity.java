/*
 * Shows the privacy policy in a JavaScript-enabled WebView. When NetworkChecker reports a
 * connection it loads the remote page; otherwise it loads a copy bundled in the app's assets and
 * shows a toast asking the user to connect.
 */
package droid.geometry.geometryshapephotoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

public class GeoMetryPrivacyPolicyActivity extends Activity {

    ImageView backImageView;
    ProgressDialog progressDialog;
    WebView webView;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_privacy_policy);
        // The dialog is not cancelable, so only code can close it; within this method it is
        // dismissed only when loadUrl throws.
        this.progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        this.progressDialog.setMessage("Please wait...");
        this.progressDialog.setCancelable(false);
        this.backImageView = (ImageView) findViewById(R.id.fback);
        this.webView = (WebView) findViewById(R.id.webView1);
        this.backImageView.setOnClickListener(new BackClickListener2(this));
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new PrivacyWebViewClient(this, this));
        if (NetworkChecker.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            this.progressDialog.show();
            try {
                this.webView.loadUrl("http://apps.example/Privacy_Policy.html");
            } catch (Exception e) {
                this.progressDialog.dismiss();
            }
        } else {
            // The dialog is shown in both branches before either load starts.
            this.progressDialog.show();
            try {
                this.webView.loadUrl("file:///android_asset/Privacypolicy.html");
            } catch (Exception e2) {
                this.progressDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), "Please connect to internet! ", Toast.LENGTH_LONG).show();
        }
    }
}
