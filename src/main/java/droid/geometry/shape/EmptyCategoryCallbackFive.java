package droid.geometry.shape;

import android.widget.LinearLayout;

/**
 * Leaves this category's grid rows without extra decoration.
 */
class EmptyCategoryCallbackFive implements CategoryCallback {
    final ShapeCategoryFragment owner;

    EmptyCategoryCallbackFive(ShapeCategoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void decorate(LinearLayout row) {
    }
}
