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

    public SquareImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @TargetApi(21)
    public SquareImageView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    /**
     * Ignores the measure specs: always a square of screen width minus unlockImagesPadding, e.g.
     * 1080 − 40 gives 1040 × 1040.
     */
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        int width = getContext().getResources().getDisplayMetrics().widthPixels - ((int) getResources().getDimension(R.dimen.unlockImagesPadding));
        setMeasuredDimension(width, width);
    }
}
