/*
 * Splash screen that holds entry until storage permissions are in place. If read and write
 * external storage are both granted, or the device is below Android 6.0 where they are granted at
 * install, it schedules SplashTask to run after two seconds. Otherwise it requests them and
 * schedules the same task only when both come back granted. Pressing back cancels the pending task
 * and finishes.
 */
package droid.geometry.geometryshapephotoeditor;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

public class GeoMetrySplashActivity extends AppCompatActivity {

    Handler handler = new Handler();
    /**
     * Kept as a field so onBackPressed can cancel this exact runnable.
     */
    Runnable navigateRunnable = new SplashTask(this);

    public void scheduleNavigation() {
        handler.postDelayed(navigateRunnable, 2000);
    }

    boolean checkStoragePermissions() {
        boolean allPermissionGranted = true;
        int writeExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean writeExternalStoragePermissionDenied = writeExternalStoragePermission != PackageManager.PERMISSION_GRANTED;
        int readExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean readExternalStoragePermissionDenied = readExternalStoragePermission != PackageManager.PERMISSION_GRANTED;
        // Below API 23 there are no runtime requests, so the method returns true whatever the
        // checks found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (writeExternalStoragePermissionDenied || readExternalStoragePermissionDenied)) {
            allPermissionGranted = false;
            // Request code 201 is matched in onRequestPermissionsResult, and both permissions are
            // requested even if only one is missing.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
        }
        return allPermissionGranted;
    }

    public void onBackPressed() {
        try {
            // Stops a scheduled SplashTask from running after the splash has finished.
            handler.removeCallbacks(navigateRunnable);
        } catch (Exception e) {
        }
        finish();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        if (checkStoragePermissions()) {
            scheduleNavigation();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 201:
                // Results follow the request order, with write at index 0 and read at index 1. An
                // interrupted request yields an empty array and takes the else branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    scheduleNavigation();
                    return;
                } else {
                    Toast.makeText(this, "Premission not granted", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            default:
                return;
        }
    }
}
