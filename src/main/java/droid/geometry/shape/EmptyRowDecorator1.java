/*
 * A CategoryCallback whose decorate does nothing, so any row passed to it stays unchanged.
 */
package droid.geometry.shape;

import android.widget.LinearLayout;

class EmptyRowDecorator1 implements CategoryCallback {
    final ShapeCategoryFragment owner;

    EmptyRowDecorator1(ShapeCategoryFragment shapeCategoryFragment) {
        this.owner = shapeCategoryFragment;
    }

    @Override
    public void decorate(LinearLayout category) {
    }
}
