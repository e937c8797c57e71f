/*
 * Fills one grid cell by asking the owning fragment's addShapeView to add category 0's entry at
 * the cell's flat index, with the stored size and click listener.
 */
package droid.geometry.shape;

import android.view.View;
import android.widget.LinearLayout;

class RowBinder0 implements CellCallback {
    final ShapeCategoryFragment owner;
    final int cellSize;
    final View.OnClickListener listener;

    RowBinder0(ShapeCategoryFragment shapeCategoryFragment, int cellSize, View.OnClickListener onClickListener) {
        this.owner = shapeCategoryFragment;
        this.cellSize = cellSize;
        this.listener = onClickListener;
    }

    @Override
    public void bindCell(int row, int col, LinearLayout category) {
        // Row-major index with three cells per row: row 2, col 1 gives 2*3+1 = 7.
        this.owner.addShapeView(0, (row * 3) + col, this.cellSize, category, this.listener);
    }
}
