/*
 * Home screen with three buttons: open the saved-photo list, pick an image to edit, or show a
 * settings popup menu. Picking tries ACTION_PICK first and falls back to an ACTION_GET_CONTENT
 * chooser, both under request code 1. onActivityResult rejects GIF content by its MIME type and
 * otherwise opens GeoMetryMainActivity with the picked URI as intent data. openAppStore opens a
 * package's store page and uses the web page when no market app can handle the link.
 */
package droid.geometry.geometryshapephotoeditor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GeoMetryStartActivity extends AppCompatActivity implements View.OnClickListener {

    private final int requestCode = 1;

    /**
     * Any failure is swallowed, including the web fallback finding no browser, and then nothing
     * opens.
     */
    void openAppStore(String packageName) {
        try {
            Uri storeUri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, storeUri);
            // NO_HISTORY keeps the store page off the back stack, and MULTIPLE_TASK with
            // NEW_DOCUMENT opens it as a separate task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }
        } catch (Exception e2) {
        }
    }

    void showSettingsMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.main, popup.getMenu());
        // MenuClickListener handles item selection for this activity.
        popup.setOnMenuItemClickListener(new MenuClickListener(this));
        popup.show();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1:
                // intent is dereferenced only on RESULT_OK, because a canceled pick may deliver a
                // null intent.
                if (resultCode == RESULT_OK && intent.getData() != null) {
                    String type = getContentResolver().getType(intent.getData());
                    // The MIME type is mapped to an extension, so image/gif gives "gif" and the
                    // pick is refused with a toast.
                    if ("gif".equals(MimeTypeMap.getSingleton().getExtensionFromMimeType(type))) {
                        Toast.makeText(this, getString(R.string.invalidImageFormat), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent editorIntent = new Intent(this, GeoMetryMainActivity.class);
                    // The editor reads this data URI when its delayed MainModeRunnable loads the
                    // image.
                    editorIntent.setData(intent.getData());
                    startActivity(editorIntent);
                    return;
                }
                super.onResume();
                return;
            default:
                return;
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ivbtn_myalbum:
                startActivity(new Intent(this, GeoMetryPhotoListActivity.class));
                return;
            case R.id.ivbtn_start:
                intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // Asks the picker for a single image on API 18 and later, where this extra
                    // exists.
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                }
                try {
                    startActivityForResult(intent, 1);
                    return;
                } catch (ActivityNotFoundException e) {
                    try {
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Image"), 1);
                        return;
                    } catch (ActivityNotFoundException e2) {
                        return;
                    }
                }
            case R.id.ivbtn_settings:
                showSettingsMenu(view);
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_start);
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            ((AdView) findViewById(R.id.adView)).loadAd(adRequest);

        } catch (Exception e) {
        }

        findViewById(R.id.ivbtn_start).setOnClickListener(this);
        findViewById(R.id.ivbtn_myalbum).setOnClickListener(this);
        findViewById(R.id.ivbtn_settings).setOnClickListener(this);
    }

    protected void onResume() {
        super.onResume();
    }
}
