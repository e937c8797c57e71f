/*
 * Finishes an action bar hide animation. When the animator reports the end, it resets the content
 * and container translations, hides the container, clears the running animation, completes any
 * deferred action-mode teardown and asks the overlay layout to reapply window insets.
 */
package android.support.v7.app;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

/**
 * Translations are zeroed only when content animations are on and the content view exists; the
 * container is hidden and reset every time.
 */
class ActionBarHideListener extends ViewPropertyAnimatorListenerAdapter {
    final WindowDecorActionBar actionBar;

    ActionBarHideListener(final WindowDecorActionBar owner) {
        super();
        this.actionBar = owner;
    }

    // Resets the container once the hide animation has finished
    @Override
    public void onAnimationEnd(final View view) {
        if (this.actionBar.mContentAnimations && this.actionBar.mContentView != null) {
            ViewCompat.setTranslationY(this.actionBar.mContentView, 0.0f);
            ViewCompat.setTranslationY(this.actionBar.mContainerView, 0.0f);
        }
        this.actionBar.mContainerView.setVisibility(View.GONE);
        this.actionBar.mContainerView.setTransitioning(false);
        // Clearing the running animation records that no show or hide is under way any more.
        this.actionBar.mCurrentShowAnim = null;
        this.actionBar.completeDeferredDestroyActionMode();
        // The overlay layout can be null, so insets are requested only when it exists.
        if (this.actionBar.mOverlayLayout != null) {
            ViewCompat.requestApplyInsets(this.actionBar.mOverlayLayout);
        }
    }
}
