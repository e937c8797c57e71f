/*
 * Static display helpers. The static initializer reads the density from
 * ApplicationLoader.appContext, so this class must not load before ApplicationLoader.onCreate has
 * run.
 */
package droid.geometry.geometryshapephotoeditor.utility;

import android.content.res.Resources;

public class DisplayUtils {
    public static float density = 1.0f;

    static {
        density = ApplicationLoader.appContext.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        ApplicationLoader.appContext.getResources();
        // The width comes from the system resources' display metrics, in pixels.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
