/*
 * Application subclass that, when the process starts, stores the application context and a
 * main-looper handler in static fields. Code without a context of its own can then reach both.
 */
package droid.geometry.geometryshapephotoeditor.utility;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

public class ApplicationLoader extends Application {
    public static volatile Context appContext = null;
    public static volatile Handler mainHandler = null;

    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        mainHandler = new Handler(appContext.getMainLooper());
    }
}
