/*
 * Callback that receives each grid cell's row, column and layout.
 */
package droid.geometry.shape;

import android.widget.LinearLayout;

/**
 * Fills one cell of a grid built by ViewUtils.buildGrid.
 */
public interface CellCallback {
    void bindCell(int row, int col, LinearLayout category);
}
