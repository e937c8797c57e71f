/*
 * Drives the app's launch under Robolectric with native graphics and saves screenshots of the
 * splash and of the screen it opens into target/screens. The test grants storage, reports the
 * result to the splash, waits out its delay and builds the next activity from the intent the
 * splash sent. main() runs that single test through JUnitCore.
 */
package droid.geometry.geometryshapephotoeditor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import host.MediaStoreProvider;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app under Robolectric, as a legacy device would, and writes target/screens/*.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Runs start() under Robolectric; exits 0 when it passed. */
    public static void main(String[] args) {
        JUnitCore.main(AppStart.class.getName());
    }

    @Test
    public void start() throws Exception {
        // Registered before the splash starts, so any MediaStore query has a provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        GeoMetrySplashActivity splash = Robolectric.buildActivity(GeoMetrySplashActivity.class).setup().get();
        // The splash opened the permission dialog; its Allow grants both and reports the result.
        shadowOf(splash).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // The request code 201 is passed as is, while SplashTest reads the code from the recorded
        // request. The grant results are two PERMISSION_GRANTED values (0).
        splash.onRequestPermissionsResult(201, storage, new int[]{0, 0});
        screenshot(splash, "splash");
        // Two seconds is the splash's delay, which SplashTest pins down to the millisecond.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash opened " + next.getComponent().getShortClassName());
        screenshot(Robolectric.buildActivity(GeoMetryStartActivity.class, next).setup().get(), "start");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        // Runs pending main-looper work first, so the decor view is laid out and sized before it
        // is drawn.
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative, so the file lands under the working directory.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
