/*
 * Gson data holder mapping the top-level JSON key "shape" to a list of Shape_ entries.
 */
package com.aa.bbb;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Shape {

    @SerializedName("shape")
    @Expose
    private List<Shape_> shape = null;

    /**
     * Null when the "shape" key is absent from the JSON.
     */
    public List<Shape_> getShape() {
        return shape;
    }

    public void setShape(List<Shape_> shape) {
        this.shape = shape;
    }

}
