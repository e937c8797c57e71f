/*
 * Implementations receive each finished grid row and may add extras to it.
 */
package droid.geometry.shape;

import android.widget.LinearLayout;

/**
 * Decorates one row of a grid built by ViewUtils.buildGrid once its cells are in.
 */
public interface CategoryCallback {
    void decorate(LinearLayout row);
}
