package droid.geometry.shape;

import android.widget.LinearLayout;

/**
 * Leaves this category's grid rows without extra decoration.
 */
class EmptyCategoryCallbackFour implements CategoryCallback {
    final ShapeCategoryFragment owner;

    EmptyCategoryCallbackFour(ShapeCategoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void decorate(LinearLayout row) {
    }
}
