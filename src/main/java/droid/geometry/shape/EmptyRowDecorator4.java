/*
 * A CategoryCallback with an empty decorate that leaves every row unchanged.
 */
package droid.geometry.shape;

import android.widget.LinearLayout;

class EmptyRowDecorator4 implements CategoryCallback {
    final ShapeCategoryFragment owner;

    EmptyRowDecorator4(ShapeCategoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void decorate(LinearLayout row) {
    }
}
