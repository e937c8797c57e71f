package droid.geometry.shape;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * A shape's bounds with the offset, rotation and scale used to place it on the canvas.
 */
class ShapeBounds {


    RectF bounds;     //shape bounds
    PointF offset;    //offset to render shape on canvas
    float rotation;     //rotation of shapes
    float scale;        //scale
    float minScale;     //smallest scale the canvas may be zoomed out to

    //Bounding rectangle of the shape after scaling and offset
    RectF transformedBounds;

    //default constructor
    public ShapeBounds() {
        bounds = new RectF();
        offset = new PointF();
        rotation = 0;
        // Scale starts at 0, so computeTransformedBounds collapses every corner onto offset until
        // a scale is set.
        scale = 0;
    }

    public ShapeBounds(RectF bounds, PointF offset, float scale, float rotation) {
        // Bounds and offset are copied into new objects, so later changes to the arguments do not
        // affect this instance.
        this.bounds = new RectF();
        this.offset = new PointF();

        this.bounds.set(bounds);
        this.offset.set(offset);
        this.scale = scale;
        this.rotation = rotation;
    }


    /**
     * transformedBounds is not copied; call computeTransformedBounds afterwards.
     */
    public void copyFrom(ShapeBounds source) {
        rotation = source.rotation;
        scale = source.scale;
        offset.set(source.offset);
        bounds.set(source.bounds);
    }

    /**
     * get 4 corner points of the rectangle
     */
    public float[] getCorners() {
        float left = bounds.left;
        float right = bounds.right;
        float bottom = bounds.bottom;
        float top = bounds.top;

        PointF tl = new PointF(left, top);
        PointF bl = new PointF(left, bottom);
        PointF br = new PointF(right, bottom);
        PointF tr = new PointF(right, top);

        // Order is top-left, bottom-left, bottom-right, top-right, each as x, y, z with z always
        // 0. Scale, offset and rotation are not applied.
        return new float[]{
                tl.x, tl.y, 0,
                bl.x, bl.y, 0,
                br.x, br.y, 0,
                tr.x, tr.y, 0
        };
    }

    /**
     * Computes transformedBounds from the bounds scaled by scale and moved by offset.
     */
    public void computeTransformedBounds() {
        // Scales about the origin, then adds offset. Bounds (10,20,30,40) with scale 2 and offset
        // (5,5) give (25,45,65,85). Rotation is ignored.
        float left = bounds.left * this.scale;
        float right = bounds.right * this.scale;
        float bottom = bounds.bottom * this.scale;
        float top = bounds.top * this.scale;

        PointF tl = new PointF(left, top);
        PointF bl = new PointF(left, bottom);
        PointF br = new PointF(right, bottom);
        PointF tr = new PointF(right, top);
        tl.x += offset.x; tl.y += offset.y;
        bl.x += offset.x; bl.y += offset.y;
        br.x += offset.x; br.y += offset.y;
        tr.x += offset.x; tr.y += offset.y;

        transformedBounds = new RectF(tl.x,tl.y,br.x,br.y);
    }

    /**
     * Multiplies only the offset and leaves scale as it is. scaleBy does the reverse.
     */
    public void scaleOffset(float scale) {
        offset.x = offset.x * scale;
        offset.y = offset.y * scale;
    }

    public void translate(float x, float y) {
        offset.x += x;
        offset.y += y;
    }

    public void scaleBy(float scale) {
        this.scale *= scale;

    }
}
