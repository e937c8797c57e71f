/*
 * Sets the left-side shape selection layout GONE once its fade-out ends, so the invisible layout
 * stops taking space and touches in the bar.
 */
package droid.geometry.shape;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideLeftSideListener extends AnimatorListenerAdapter {
    final ShapeTopPanelFragment owner;

    HideLeftSideListener(ShapeTopPanelFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.shapeSelectionLSide.setVisibility(View.GONE);
    }
}
