package droid.geometry.shape;

import android.widget.LinearLayout;

/**
 * Leaves this category's grid rows without extra decoration.
 */
class EmptyCategoryCallbackThree implements CategoryCallback {
    final ShapeCategoryFragment owner;

    EmptyCategoryCallbackThree(ShapeCategoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void decorate(LinearLayout row) {
    }
}
