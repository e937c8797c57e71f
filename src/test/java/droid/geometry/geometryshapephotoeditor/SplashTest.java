/*
 * Robolectric tests of the splash's storage permission flow. After both permissions are allowed,
 * the start screen opens exactly 2000 ms later and the splash finishes. A denial shows a toast and
 * finishes with nothing opened. With the permissions already granted no request is made, and back
 * during the wait keeps the start screen from opening.
 */
package droid.geometry.geometryshapephotoeditor;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The order matters, because assertArrayEquals compares it with the requested array element by
     * element.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Launches the splash and takes the permission dialog's intent, if any, off the started list. */
    private static GeoMetrySplashActivity launch() {
        GeoMetrySplashActivity splash = Robolectric.buildActivity(GeoMetrySplashActivity.class).setup().get();
        // Drops the permission dialog's intent, so later getNextStartedActivity calls see only
        // what the splash itself starts.
        shadowOf(splash).getNextStartedActivity();
        return splash;
    }

    @Test
    public void asksForStorageAndOpensTheStartScreenTwoSecondsAfterAllow() {
        GeoMetrySplashActivity splash = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        splash.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{0, 0});
        // Nothing at 1999 ms and the start screen at 2000 ms pins the delay to exactly two
        // seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GeoMetryStartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void denyShowsToastAndCloses() {
        GeoMetrySplashActivity splash = launch();
        // -1 is PERMISSION_DENIED for both.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, STORAGE, new int[]{-1, -1});
        assertEquals("Premission not granted", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // Idling past the delay shows that no delayed start was left pending.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backDuringTheDelayOpensNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        GeoMetrySplashActivity splash = launch();
        // With the permissions already granted, the splash asks for nothing.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // Back comes while the delayed start is still pending.
        splash.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
