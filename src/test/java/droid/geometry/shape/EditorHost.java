/*
 * Helpers that open GeoMetryMainActivity the way the start screen does and then drive it from the
 * main looper. picture() writes a one-colour PNG to the cache and returns its file Uri. open()
 * sets the device's GL ES version and then starts the editor on that Uri. bottom, top and tap find
 * and click panel views, idling after each tap so posted work finishes before the next assertion.
 */
package droid.geometry.shape;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import droid.geometry.geometryshapephotoeditor.GeoMetryMainActivity;
import droid.geometry.geometryshapephotoeditor.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opens the editor as the start screen does: a picked picture's Uri on a GLES 2.0 device. */
final class EditorHost {

    private EditorHost() {}

    /** A solid PNG of the given size, as a file Uri. */
    static Uri picture(int width, int height) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        // The size in the name keeps pictures of different sizes in separate files.
        File file = new File(context.getCacheDir(), "picked-" + width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Starts GeoMetryMainActivity with the Uri and lets its one-second delay pass. */
    static GeoMetryMainActivity open(Uri picture) {
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo info = new ConfigurationInfo();
        // In ConfigurationInfo, 0x20000 encodes OpenGL ES 2.0, with the major version in the high
        // 16 bits; the shadow ActivityManager then reports it to anything reading the device
        // configuration.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        Intent intent = new Intent(context, GeoMetryMainActivity.class).setData(picture);
        GeoMetryMainActivity activity = Robolectric.buildActivity(GeoMetryMainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        return activity;
    }

    static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static View bottom(GeoMetryMainActivity activity, int id) {
        // Searching inside one container stops an id that both panels use from matching the other
        // panel's view.
        return activity.findViewById(R.id.bottomPanelFragmentContainer).findViewById(id);
    }

    static View top(GeoMetryMainActivity activity, int id) {
        return activity.findViewById(R.id.topPanelFragmentContainer).findViewById(id);
    }

    static void tap(View view) {
        // performClick returns true only when a click listener ran, so tapping a view with no
        // listener fails here.
        assertTrue(view.performClick());
        idle();
    }
}
