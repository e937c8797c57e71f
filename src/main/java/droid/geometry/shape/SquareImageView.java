/*
 * ImageView whose measured size is a square, as wide as the display minus the unlockImagesPadding
 * dimension, whatever the parent offers.
 */
package droid.geometry.shape;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import droid.geometry.geometryshapephotoeditor.R;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SquareImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @TargetApi(21)
    public SquareImageView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call still runs, and its result is then replaced, because onMeasure must end
        // with setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // e.g. a 1080 px wide display with 40 px padding gives 1040 by 1040.
        int width = getContext().getResources().getDisplayMetrics().widthPixels - ((int) getResources().getDimension(R.dimen.unlockImagesPadding));
        setMeasuredDimension(width, width);
    }
}
