/*
 * Gson holder for one outline: its "points" array binds to a list of Point objects, each carrying
 * a string value.
 */
package com.aa.bbb;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MPointList {

    /**
     * Flat x, y pairs of one outline.
     */
    @SerializedName("points")
    @Expose
    private List<Point> points = null;

    public List<Point> getPoints() {
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

}
