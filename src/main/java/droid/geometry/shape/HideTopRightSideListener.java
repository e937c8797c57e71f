/*
 * Sets the top-right side layout GONE once its fade-out ends, so the invisible layout stops taking
 * space and touches in the top bar.
 */
package droid.geometry.shape;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideTopRightSideListener extends AnimatorListenerAdapter {
    final ShapeTopPanelFragment owner;

    HideTopRightSideListener(ShapeTopPanelFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.shapeTPRSide.setVisibility(View.GONE);
    }
}
