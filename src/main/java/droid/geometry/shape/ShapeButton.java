/*
 * A borderless Button that paints its StrokeData shape in white, centred on a solid background
 * colour. While it is selected, it also draws a thicker line along the bottom edge. Stroke widths
 * come from the fragment's activity.dpToPx, and with a null shape nothing is painted.
 */
package droid.geometry.shape;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.widget.Button;

class ShapeButton extends Button {
    public int category;
    final ShapeCategoryFragment owner;
    private boolean selected = false;
    public StrokeData shape;
    private int size;
    private int backgroundColor;

    @SuppressLint("NewApi")
    public ShapeButton(ShapeCategoryFragment shapeCategoryFragment, Context context, StrokeData strokeData, int category, int size, int backgroundColor) {
        super(context);
        this.owner = shapeCategoryFragment;
        this.shape = strokeData;
        this.size = size;
        this.category = category;
        this.backgroundColor = backgroundColor;
        // Removing the default background and, on API 21 and later, the state-list animator leaves
        // only what onDraw paints.
        setBackground(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStateListAnimator(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.shape != null) {
            canvas.drawColor(this.backgroundColor);
            Paint paint = this.shape.createPaint(this.size);
            paint.setColor(Color.WHITE);
            // Bounds are computed for this size before centerX and centerY are read.
            this.shape.computeBounds(this.size);
            if (this.selected) {
                paint.setStrokeWidth(this.owner.activity.dpToPx(2.4f));
                canvas.drawLine(0.0f, this.size, this.size, this.size, paint);
            }
            paint.setStrokeWidth(this.owner.activity.dpToPx(1.2f));
            // Centres the shape: with size 120 and centerX 40 the x shift is 60 - 40 = 20.
            canvas.translate((this.size / 2) - this.shape.centerX, (this.size / 2) - this.shape.centerY);
            Float dashScale = this.shape.dashScale;
            // Draws the path at the midpoint of dashScale and strokeScale, so 1.0 and 2.0 give
            // 1.5.
            canvas.drawPath(this.shape.toPath(Float.valueOf(dashScale.floatValue() + ((this.shape.strokeScale.floatValue() - dashScale.floatValue()) / 2.0f))), paint);
        }
    }

    /**
     * Only records the flag, without calling super or invalidating, so the underline changes on
     * the next draw.
     */
    @Override
    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }
}
