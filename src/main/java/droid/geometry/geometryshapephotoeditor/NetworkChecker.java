/*
 * Process-wide connectivity probe whose single instance is created in a static initializer.
 * getInstance stores the caller's context in a static field and returns the shared instance.
 * isOnline asks ConnectivityManager for the active network and reports true only when it exists,
 * is available and is connected.
 */
package droid.geometry.geometryshapephotoeditor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkChecker {

    static Context appContext;
    private static NetworkChecker instance;
    ConnectivityManager connectivityManager;
    boolean connected;

    static {
        NetworkChecker.instance = new NetworkChecker();
    }

    public NetworkChecker() {
        this.connected = false;
    }

    public static NetworkChecker getInstance(Context context) {
        NetworkChecker.appContext = context;
        return NetworkChecker.instance;
    }

    public boolean isOnline(final Context context) {
        try {
            this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                this.connected = activeNetworkInfo.isConnected();
            } else {
                this.connected = false;
            }
        } catch (Exception ex) {
            System.out.println("CheckConnectivity Exception: " + ex.getMessage());
            Log.v("connectivity", ex.toString());
        }
        // On an exception the flag keeps its last value, so the result may reflect an earlier
        // check.
        return this.connected;
    }
}
