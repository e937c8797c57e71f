/*
 * Sets the shapes panel GONE once its fade-out ends, so the transparent panel no longer covers the
 * workspace or receives touches.
 */
package droid.geometry.shape;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HidePanelListener extends AnimatorListenerAdapter {
    final ShapeTopPanelFragment owner;

    HidePanelListener(ShapeTopPanelFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.shapesPanel.setVisibility(View.GONE);
    }
}
