/*
 * Full-screen viewer for one saved image whose path arrives in the "imagepath" intent extra.
 * onCreate decodes that file, shows it and keeps the decoded bitmap. The share button opens a
 * popup whose two rows hand off to ShareClickListener and SetAsClickListener. Those listeners rely
 * on saveBitmap, which re-encodes the bitmap back to the same file and sets imageUri, the field
 * they read afterwards. The delete button removes the file and its media store row, reopens the
 * photo list and closes this screen. Every exit runs through onBackPressed, which first shows an
 * interstitial ad if one has loaded.
 */
package droid.geometry.geometryshapephotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GeoMetryImage_Activity extends Activity implements View.OnClickListener {

    Context context;
    String imagePath, appName;
    ImageButton backButton, shareButton, deleteButton;
    /**
     * imageUri is assigned only by saveBitmap, and shareUri is written by ShareImageTask just
     * before sharing.
     */
    Uri imageUri, shareUri;
    File imageFile;
    Bitmap bitmap;
    /**
     * A new window is created on each showPopup call, and both popup listeners dismiss it after
     * acting.
     */
    PopupWindow popupWindow;
    private InterstitialAd interstitialAd;

    /**
     * Writes the displayed bitmap as PNG over the file it was decoded from. It returns false on
     * any failure, such as a null bitmap after decoding failed. imageUri is set before the write,
     * so it holds the file URI even if the write then fails.
     */
    final Boolean saveBitmap() {
        try {
            this.imageUri = Uri.parse("file://" + this.imagePath);
            // try-with-resources closes the stream even when compress throws.
            try (FileOutputStream fileOutputStream = new FileOutputStream(this.imageFile)) {
                this.bitmap.compress(Bitmap.CompressFormat.PNG, 70, fileOutputStream);
                fileOutputStream.flush();
            }
            return Boolean.valueOf(true);
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.valueOf(false);
        }
    }

    // Removes the file's media store entry, by canonical path first and by absolute path as fallback.
    @SuppressLint("NewApi")
    public static void deleteFromMediaStore(ContentResolver contentResolver, File file) {
        try {
            String canonicalPath;
            try {
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                canonicalPath = file.getAbsolutePath();
            }
            Uri contentUri = MediaStore.Files.getContentUri("external");
            // delete returns the number of rows removed, so 0 means no entry was stored under the
            // canonical path.
            if (contentResolver.delete(contentUri, "_data=?", new String[]{canonicalPath}) == 0) {
                String absolutePath = file.getAbsolutePath();
                // The second query is skipped when both paths are identical, since it would match
                // the same rows again.
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(contentUri, "_data=?", new String[]{absolutePath});
                }
            }
        } catch (Exception e2) {
        }
    }

    public void showPopup(Context context, ImageButton imageButton) {
        this.popupWindow = new PopupWindow(this);
        // A background drawable is set so the PopupWindow honours outside touches and dismisses
        // itself.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        View popupView = getLayoutInflater().inflate(R.layout.pop_window, null);
        this.popupWindow.setContentView(popupView);
        LinearLayout shareRow = (LinearLayout) popupView.findViewById(R.id.llshareimg);
        LinearLayout setAsRow = (LinearLayout) popupView.findViewById(R.id.llsetas);
        shareRow.setOnClickListener(new ShareClickListener(this));
        setAsRow.setOnClickListener(new SetAsClickListener(this));
        this.popupWindow.setFocusable(true);
        this.popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setOutsideTouchable(true);
        // The popup drops below the anchor button, 20 pixels lower and not shifted sideways.
        this.popupWindow.showAsDropDown(imageButton, 0, 20);
    }

    public void onBackPressed() {
        try {
            // interstitialAd stays null if its setup in onCreate threw. The resulting exception is
            // swallowed, and back handling still runs.
            if (this.interstitialAd.isLoaded())
                this.interstitialAd.show();
        } catch (Exception e) {
        }

        super.onBackPressed();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_gallary:
                onBackPressed();
                return;
            case R.id.btn_delete:
                // The path is read again from the launching intent rather than from imagePath;
                // both come from the same extra.
                String deletePath = getIntent().getExtras().getString("imagepath");
                Environment.getExternalStorageDirectory().toString();
                File file = new File(deletePath);
                if (file.exists()) {
                    if (file.delete()) {
                        Log.e("-->", "file Deleted :" + deletePath);
                        Intent intent = new Intent(getApplicationContext(), GeoMetryPhotoListActivity.class);
                        // Reopens the photo list so its grid is queried afresh after the deletion.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        // Also drops the media store row, so later media store queries no longer
                        // return the file.
                        deleteFromMediaStore(getContentResolver(), file);
                        onBackPressed();
                        return;
                    } else {
                        Log.e("-->", "file not Deleted :" + deletePath);
                    }
                }
                // A missing or undeleted file also just closes the viewer.
                onBackPressed();
                return;
            case R.id.btn_share:
                // The popup is anchored under the share button.
                showPopup(getApplicationContext(), this.shareButton);
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_effect_act);
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            ((AdView) findViewById(R.id.adView)).loadAd(adRequest);
        } catch (Exception e) {
        }

        try {
            this.interstitialAd = new InterstitialAd(this);
            this.interstitialAd.setAdUnitId(getString(R.string.full));
            AdRequest adRequest = new AdRequest.Builder().build();
            this.interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
        }
        this.context = this;
        // The activity requires the "imagepath" extra; without extras this line throws and the
        // screen fails to open.
        Bundle extras = getIntent().getExtras();
        this.imagePath = extras.getString("imagepath");
        this.imageFile = new File(this.imagePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // decodeFile returns null for an unreadable file. The view then shows nothing, and
        // saveBitmap later reports false.
        Bitmap shownBitmap = BitmapFactory.decodeFile(this.imagePath, options);
        ((ImageView) findViewById(R.id.displayimage)).setImageBitmap(shownBitmap);
        this.bitmap = shownBitmap;
        this.appName = getResources().getString(R.string.app_name);
        this.backButton = (ImageButton) findViewById(R.id.btn_back_gallary);
        this.backButton.setOnClickListener(this);
        this.shareButton = (ImageButton) findViewById(R.id.btn_share);
        this.shareButton.setOnClickListener(this);
        this.deleteButton = (ImageButton) findViewById(R.id.btn_delete);
        this.deleteButton.setOnClickListener(this);
    }
}
