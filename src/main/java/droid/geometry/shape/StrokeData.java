/*
 * Serializable set of polyline strokes, each a flat list of alternating x and y values with a flag
 * saying whether it closes. The strokes can be turned into an Android Path or drawn into a bitmap.
 * computeBounds is the shared step: it finds the coordinate extremes, the center and the larger
 * side, and derives scale factors from a target size. Drawing scales every point about that
 * center, so the figure grows or shrinks in place.
 */
package droid.geometry.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.io.Serializable;
import java.util.List;

public class StrokeData implements Serializable{
    List<List<Float>> points;
    List<Boolean> closed;
    List<Float> pointSegments;
    Float maxExtent;
    Float dashScale;
    Float strokeScale;
    Float centerX;
    Float centerY;
    Float maxX;
    Float minX;
    Float maxY;
    Float minY;
    Path path;
    Path scaledPath;

    /**
     * Only refreshes the bounds and scale fields for the given length; the paint itself is always
     * a 1-pixel, black, antialiased stroke.
     */
    public Paint createPaint(int length) {
        computeBounds(length);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStrokeWidth(1f);
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.STROKE);
        return p;
    }

    /**
     * Scales each point about the center from the last computeBounds, so computeBounds must have
     * run first. With scale 2 and center (50,50), the point (60,50) maps to (70,50).
     */
    public Path toPath(Float scale) {
        Path p = new Path();

        for(int segNum=0; segNum<points.size(); segNum++) {
            for(int i=0; i<points.get(segNum).size(); i+=2) {
                Float x = points.get(segNum).get(i);
                Float y = points.get(segNum).get(i+1);
                if(i==0)
                    p.moveTo(centerX + scale*(x-centerX), centerY + scale*(y-centerY));
                else
                    p.lineTo(centerX + scale*(x-centerX), centerY + scale*(y-centerY));
            }

            if(closed.get(segNum))
                p.close();
        }

        return p;
    }

    void drawToBitmap(Bitmap bm, Float strokeWidthConstant, int color, Float scale) {
        Canvas c = new Canvas(bm);
        // Only the width is read, and it serves for both axes below.
        int size = bm.getWidth();
        computeBounds(size);
        for(int i=0; i<points.size(); i++) {   //number of paths

            for(int j=0; j<points.get(i).size(); j++) //number of points in a path
            {
                // Shifts the stored points in place so the smallest x and y become 0. The shift
                // stays in points after the call, so a second call works on shifted data.
                if(j%2==0)
                    points.get(i).set(j,points.get(i).get(j)-minX);
                else
                    points.get(i).set(j,points.get(i).get(j)-minY);

                points.get(i).set(j, points.get(i).get(j));
            }
        }

        Paint p = new Paint();
        p.setAntiAlias(true);
        // Stroke width scales with the bitmap: a constant of 5 on a 400-pixel bitmap gives
        // 5*400/1000 = 2 pixels.
        p.setStrokeWidth((strokeWidthConstant * size)/(1000f));
        p.setColor(color);
        p.setStyle(Paint.Style.STROKE);
        PointF offset = new PointF();
        Path path = new Path();
        for(int segNum=0; segNum<points.size(); segNum++) {
            for(int i=0; i<points.get(segNum).size(); i+=2) {
                Float x = points.get(segNum).get(i);
                Float y = points.get(segNum).get(i+1);

                if(i==0)
                    path.moveTo(scale*(x-centerX), scale*(y-centerY));
                else
                    path.lineTo(scale*(x-centerX), scale*(y-centerY));
            }

            if(closed.get(segNum))
                path.close();

        }
        computeBounds(size);
        c.translate(size/2 - centerX, size/2 - centerY);
        c.drawPath(path, p);
    }

    void computeBounds(int length) {
        // Starting at the infinities lets the first coordinate set both bounds.
        minX = Float.POSITIVE_INFINITY;
        maxX = Float.NEGATIVE_INFINITY;
        minY = Float.POSITIVE_INFINITY;
        maxY = Float.NEGATIVE_INFINITY;

        for(int i=0; i<points.size(); i++) {
            for(int j=0; j<points.get(i).size(); j++) {
                // Even indexes hold x values and odd indexes hold y values.
                if(j%2==0) {
                    if(points.get(i).get(j) > maxX)
                        maxX = points.get(i).get(j);
                    if(points.get(i).get(j) < minX)
                        minX = points.get(i).get(j);
                }
                else {
                    if(points.get(i).get(j) > maxY)
                        maxY = points.get(i).get(j);
                    if(points.get(i).get(j) < minY)
                        minY = points.get(i).get(j);
                }
            }
        }

        centerX = (minX + maxX)/2;
        centerY = (minY + maxY)/2;

        // The larger side of the bounding box. For x in 10..110 and y in 0..50 it is 100.
        Float max = maxX-minX > maxY-minY ? maxX-minX : maxY-minY;

        // A length of 0 leaves dashScale and strokeScale unchanged. Otherwise strokeScale maps the
        // larger side onto length and dashScale is a third of that, so length 300 and side 100
        // give 3 and 1.
        if(length!=0) {
            dashScale = length/(3*(max));
            strokeScale = (length)/((max));
        }

        if(maxX-minX > maxY-minY)
            maxExtent = maxX-minX;
        else
            maxExtent = maxY-minY;
    }
}
