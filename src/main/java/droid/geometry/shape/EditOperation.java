/*
 * Value holder for erase operations: the point constructor makes a zero-length segment, and
 * getLength gives the distance from start to end, which EraseEffect uses as the swept length.
 */
package droid.geometry.shape;

import android.graphics.PointF;

/**
 * One piece of an erase stroke in canvas coordinates: a single point where the stroke starts, or
 * a segment from start to end heading theta degrees (0 along +x, -90 along +y). radius is the
 * eraser radius in canvas pixels, set when EraseEffect applies the operation.
 */
public class EditOperation {

    final PointF start;
    final PointF end;
    final float theta;
    float radius;

    public EditOperation(PointF point) {
        // start and end share one PointF, so the length is 0 and only the round tip is painted.
        this(point, point, 0f);
    }

    public EditOperation(PointF start, PointF end, float theta) {
        this.start = start;
        this.end = end;
        this.theta = theta;
    }

    /**
     * For start (0, 0) and end (3, 4), the length is 5.
     */
    float getLength() {
        float dx = end.x - start.x;
        float dy = end.y - start.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
