/*
 * Binds the cells of category 3's grid: slot p of row r shows shape r*3+p of that category, at
 * cellWidth pixels square.
 */
package droid.geometry.shape;

import android.view.View;
import android.widget.LinearLayout;

class ShapeCellCallback implements CellCallback {
    final ShapeCategoryFragment owner;
    final int cellWidth;
    final View.OnClickListener clickListener;

    ShapeCellCallback(ShapeCategoryFragment owner, int emptyWidthPerTile, View.OnClickListener clickListener) {
        this.owner = owner;
        this.cellWidth = emptyWidthPerTile;
        this.clickListener = clickListener;
    }

    @Override
    public void bindCell(int cellRowIndex, int positionInRow, LinearLayout row) {
        // Row 2, slot 1 gives shape 7; clickListener is the fragment itself, so tiles get no
        // margins.
        owner.addShapeView(3, cellRowIndex * 3 + positionInRow, cellWidth, row, clickListener);

    }
}
