/*
 * Sets the shape button GONE once its fade-out ends, so the invisible button stops taking space
 * and cannot be pressed in the bar.
 */
package droid.geometry.shape;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideShapeButtonListener extends AnimatorListenerAdapter {
    final ShapeTopPanelFragment owner;

    HideShapeButtonListener(ShapeTopPanelFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.shapeButton.setVisibility(View.GONE);
    }
}
