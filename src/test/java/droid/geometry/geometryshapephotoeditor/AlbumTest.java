/*
 * Robolectric tests of the album grid and the picture viewer, run against a MediaStoreProvider
 * that setUp registers for the media authority. Each test writes real PNG files with save(), which
 * also inserts a media row carrying the path and a datetaken value. The tests then drive the
 * activities through clicks and check the started intents, the files and the rows.
 */
package droid.geometry.geometryshapephotoeditor;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import host.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My album and the viewer it opens. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    @Before
    public void setUp() {
        // MediaStore content URIs resolve under the media authority, so inserts and queries from
        // the tests and the app reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** A saved picture as ImageSaver leaves it: a PNG file and its media row. */
    private static String save(File dir, String name, long taken) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        // The row is keyed by the absolute path, and the delete test queries _data for it.
        values.put("_data", file.getAbsolutePath());
        values.put("mime_type", "image/png");
        values.put("datetaken", taken);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    private static File appFolder() {
        // The app's pictures live in a folder named by the app_folder_name string under external
        // storage.
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_folder_name));
    }

    private static GeoMetryImage_Activity view(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeoMetryImage_Activity.class).putExtra("imagepath", path);
        return Robolectric.buildActivity(GeoMetryImage_Activity.class, intent).setup().get();
    }

    @Test
    public void albumShowsTheAppsPicturesThreeToARowAndOpensOne() throws Exception {
        String newest = null;
        for (int i = 1; i <= 4; i++) {
            // IMG_4 is saved last with datetaken 4, the largest in the folder, so newest holds its
            // path.
            newest = save(appFolder(), "IMG_" + i + ".png", i);
        }
        // This picture lies outside the app folder and has the largest datetaken of all, yet it
        // must not be counted: the grid still holds 4.
        save(new File(Environment.getExternalStorageDirectory(), "DCIM"), "other.png", 9);
        GeoMetryPhotoListActivity album = Robolectric.buildActivity(GeoMetryPhotoListActivity.class).setup().get();
        // Runs what setup left posted on the main looper, so the grid is filled and laid out
        // before it is read.
        ShadowLooper.idleMainLooper();
        RecyclerView grid = album.findViewById(R.id.recyclerview);
        assertEquals(4, grid.getAdapter().getItemCount());
        View first = grid.getChildAt(0), third = grid.getChildAt(2), fourth = grid.getChildAt(3);
        // First and third share a row and the fourth starts the next, which makes three to a row.
        assertEquals(first.getTop(), third.getTop());
        assertTrue(third.getLeft() > first.getLeft());
        assertTrue(fourth.getTop() > first.getTop());

        first.findViewById(R.id.flGridCell).performClick();
        Intent open = shadowOf(album).getNextStartedActivity();
        assertEquals(GeoMetryImage_Activity.class.getName(), open.getComponent().getClassName());
        // The first cell opens the newest picture, so the album lists newest first.
        assertEquals(newest, open.getStringExtra("imagepath"));
    }

    @Test
    public void viewerShowsThePictureAndBackCloses() throws Exception {
        GeoMetryImage_Activity viewer = view(save(appFolder(), "IMG_1.png", 1));
        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.displayimage)).getDrawable()).getBitmap();
        // The viewer shows the decoded bitmap at the saved width of 30.
        assertEquals(30, shown.getWidth());
        viewer.findViewById(R.id.btn_back_gallary).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void shareAndSetAsFireChoosers() throws Exception {
        String path = save(appFolder(), "IMG_1.png", 1);
        GeoMetryImage_Activity viewer = view(path);
        // Any AsyncTask started from here on runs at once on the calling thread, so its work is
        // done when the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        viewer.findViewById(R.id.btn_share).performClick();
        viewer.popupWindow.getContentView().findViewById(R.id.llshareimg).performClick();
        ShadowLooper.idleMainLooper();
        // The started intent is a chooser, and the SEND intent it offers sits in EXTRA_INTENT.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The popup is opened again for the second action.
        viewer.findViewById(R.id.btn_share).performClick();
        viewer.popupWindow.getContentView().findViewById(R.id.llsetas).performClick();
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(Uri.fromFile(new File(path)), attach.getData());
    }

    @Test
    public void deleteRemovesFileAndRowAndGoesBackToTheAlbum() throws Exception {
        String path = save(appFolder(), "IMG_1.png", 1);
        GeoMetryImage_Activity viewer = view(path);
        viewer.findViewById(R.id.btn_delete).performClick();
        assertFalse(new File(path).exists());
        // No media row keeps the deleted path.
        try (Cursor rows = viewer.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{path}, null)) {
            assertEquals(0, rows.getCount());
        }
        Intent album = shadowOf(viewer).getNextStartedActivity();
        assertEquals(GeoMetryPhotoListActivity.class.getName(), album.getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }
}
