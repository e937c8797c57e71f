/*
 * Hosts the shape editor when the device supports OpenGL ES 2.0, and closes itself otherwise.
 * onCreate builds a PanelController, initialises FragmentRegistry and creates a ShapeEditor. After
 * one second, MainModeRunnable switches to main mode and loads the image URI carried as the
 * intent's data. showPanel and removePanel swap editing panels in and out, placing a fragment in
 * the bottom container and its optional companion in the top container within one animated
 * transaction. Pause and resume are forwarded to the editor's GL surface, and back first shows an
 * interstitial ad if one has loaded.
 */
package droid.geometry.geometryshapephotoeditor;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import droid.geometry.shape.BaseFragment;
import droid.geometry.shape.FragmentRegistry;
import droid.geometry.shape.PanelController;
import droid.geometry.shape.ShapeEditor;

@SuppressLint("NewApi")
public class GeoMetryMainActivity extends AppCompatActivity implements View.OnClickListener {

    ShapeEditor shapeView;
    PanelController modeManager;
    private InterstitialAd interstitialAd;

    private void loadInterstitial() {
        try {
            this.interstitialAd = new InterstitialAd(this);
            this.interstitialAd.setAdUnitId(getString(R.string.full));
            AdRequest adRequest = new AdRequest.Builder().build();
            this.interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    private boolean supportsGlEs2() {
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 131072 (0x20000) means
        // version 2.0 or later.
        return ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqGlEsVersion >= 131072;
    }

    /**
     * Rounds to the nearest pixel. For example, 5 dp at density 1.5 gives 7.5 + 0.5 = 8.
     * Truncation goes toward zero, so this rounds correctly only for non-negative dp.
     */
    public int dpToPx(float dp) {
        return (int) ((dp * getApplicationContext().getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Only the most recent transaction is held here; each method below replaces it before
     * committing.
     */
    private FragmentTransaction fragmentTransaction;

    public void addFragment(int containerViewId, Fragment fragment) {
        fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(containerViewId, fragment);
        fragmentTransaction.commit();
    }

    public void showPanel(BaseFragment baseFragment) {
        fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);

        // A bottom panel may carry a top panel. Both are added in one transaction so they fade in
        // together.
        if (baseFragment.getTopPanelFragment() != null) {
            fragmentTransaction.add(R.id.topPanelFragmentContainer, baseFragment.getTopPanelFragment());
        }
        fragmentTransaction.add(R.id.bottomPanelFragmentContainer, baseFragment);
        fragmentTransaction.commit();

    }

    public void removePanel(BaseFragment baseFragment) {
        fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);

        // Mirrors showPanel: the paired top panel is removed in the same transaction as the bottom
        // one.
        if (baseFragment.getTopPanelFragment() != null) {
            fragmentTransaction.remove(baseFragment.getTopPanelFragment());
        }
        fragmentTransaction.remove(baseFragment);
        fragmentTransaction.commit();
    }

    public ShapeEditor getShapeView() {
        return shapeView;
    }

    public PanelController getModeManager() {
        return modeManager;
    }

    public void onBackPressed() {
        try {
            if (this.interstitialAd.isLoaded())
                this.interstitialAd.show();
        } catch (Exception e) {
        }

        super.onBackPressed();
    }

    public void onClick(View view) {

    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        loadInterstitial();
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            ((AdView) findViewById(R.id.adView)).loadAd(adRequest);
        } catch (Exception e) {
        }

        // Without GLES 2.0 the activity finishes immediately and leaves shapeView and modeManager
        // null, which onPause and onResume check for.
        if (supportsGlEs2()) {
            // The bottom panel container starts hidden.
            findViewById(R.id.bottomPanelFragmentContainer).setVisibility(View.GONE);
            findViewById(R.id.topPanelFragmentContainer).setOnClickListener(this);
            modeManager = new PanelController(this);
            FragmentRegistry.init(this);
            shapeView = new ShapeEditor(this);

            if (getIntent() != null) {
                Handler handler = new Handler();
                // modeManager and shapeView are assigned above, before this post, because
                // MainModeRunnable uses both when it runs 1000 ms later.
                handler.postDelayed(new MainModeRunnable(this, handler), 1000);
            }
            return;
        } else {
            finish();
            return;
        }
    }

    public void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        if (shapeView != null) {

            // Asks the GL surface to keep its EGL context across the pause, so the editor's GL
            // state need not be rebuilt on resume.
            shapeView.surfaceView.setPreserveEGLContextOnPause(true);
            shapeView.surfaceView.onPause();
        }
    }

    protected void onResume() {
        super.onResume();
        if (shapeView != null) {
            shapeView.surfaceView.onResume();
        }
    }

    protected void onStart() {

        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }
}
