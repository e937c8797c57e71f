/*
 * Gson data holder for the top-level shapes JSON: its "shapes" array binds to a list of Shape
 * entries.
 */
package com.aa.bbb;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Example {

    /**
     * One entry per shape category, in the order the category strip shows them.
     */
    @SerializedName("shapes")
    @Expose
    private List<Shape> shapes = null;

    public List<Shape> getShapes() {
        return shapes;
    }

    public void setShapes(List<Shape> shapes) {
        this.shapes = shapes;
    }

}
