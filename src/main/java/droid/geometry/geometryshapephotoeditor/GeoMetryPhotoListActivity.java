/*
 * Shows a three-column grid of device images whose file path contains the app's folder name,
 * newest first. onCreate wires the toolbar, creates PhotoGridAdapter and calls loadPhotos, which
 * queries the media store and hands the cursor to the adapter.
 */
package droid.geometry.geometryshapephotoeditor;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GeoMetryPhotoListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    PhotoGridAdapter photoAdapter;
    String sourceActivity = "photos";

    public void loadPhotos() {

        // The LIKE pattern is wrapped in % so the folder name may appear anywhere in the stored
        // path.
        String[] selectionArgs = new String[]{"%" + getResources().getString(R.string.app_folder_name) + "%"};
        String[] photoProjection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED};

        // Rows are sorted newest-taken first. The sort column does not have to be in the
        // projection.
        final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoProjection,
                MediaStore.Images.Media.DATA + " like ? ", selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // The cursor reaches the grid only when the adapter exists; onCreate ensures this by
        // creating the adapter before calling this method.
        if (photoAdapter != null) {
            photoAdapter.swapCursor(cursor);
            photoAdapter.notifyDataSetChanged();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_list);
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            ((AdView) findViewById(R.id.adView)).loadAd(adRequest);
        } catch (Exception e) {
        }

        findViewById(R.id.ivBtnBack).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.ivBtnNext).setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        if (getIntent() != null) {
            // Replaces the default "photos" with the launching intent's "activity" extra, which is
            // null when the extra is absent.
            sourceActivity = getIntent().getStringExtra("activity");

            ((TextView) findViewById(R.id.toolbar_title)).setText("Photos");
            photoAdapter = new PhotoGridAdapter(this);
            recyclerView.setAdapter(photoAdapter);
            loadPhotos();
        }
    }
}
