/*
 * Implements CategoryCallback with an empty decorate, so rows stay as the cells left them; the
 * stored owner is never read here.
 */
package droid.geometry.shape;

import android.widget.LinearLayout;

class EmptyRowDecorator0 implements CategoryCallback {
    final ShapeCategoryFragment owner;

    EmptyRowDecorator0(ShapeCategoryFragment shapeCategoryFragment) {
        this.owner = shapeCategoryFragment;
    }

    /**
     * Adds nothing; the category layout is left unchanged.
     */
    @Override
    public void decorate(LinearLayout category) {
    }
}
