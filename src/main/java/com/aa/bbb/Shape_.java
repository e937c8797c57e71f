/*
 * Carries one entry of the "shape" array as Gson maps it: three nested lists plus nine scalar
 * values, each bound to the JSON key in its SerializedName annotation. The scalars stay strings
 * exactly as read, so any numeric use must parse them at the caller. Getters and setters only read
 * and replace fields, with no checks or copies.
 */
package com.aa.bbb;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Shape_ {

    /**
     * The JSON key must stay spelled exactly as written, since Gson matches on the annotation
     * value, not the field name; the Java field itself can be renamed freely.
     */
    @SerializedName("isPoligonList")
    @Expose
    private List<IsPoligonList> isPoligonList = null;
    /**
     * Kept as a String, so a JSON value like 12.5 arrives as "12.5" unparsed, and a malformed
     * number is not rejected during deserialization.
     */
    @SerializedName("mMaxSize")
    @Expose
    private String mMaxSize;
    /**
     * Lists start null and stay null when the key is missing from the JSON; an empty array gives
     * an empty list instead.
     */
    @SerializedName("mPointList")
    @Expose
    private List<MPointList> mPointList = null;
    @SerializedName("mPolygonCenters")
    @Expose
    private List<MPolygonCenter> mPolygonCenters = null;
    @SerializedName("mXave")
    @Expose
    private String mXave;
    @SerializedName("mXmax")
    @Expose
    private String mXmax;
    @SerializedName("mXmin")
    @Expose
    private String mXmin;
    @SerializedName("mYave")
    @Expose
    private String mYave;
    @SerializedName("mYmax")
    @Expose
    private String mYmax;
    @SerializedName("mYmin")
    @Expose
    private String mYmin;
    @SerializedName("maxScaleFactor")
    @Expose
    private String maxScaleFactor;
    @SerializedName("minScaleFactor")
    @Expose
    private String minScaleFactor;

    /**
     * Returns the held list itself, so edits by the caller change this object.
     */
    public List<IsPoligonList> getIsPoligonList() {
        return isPoligonList;
    }

    public String getMMaxSize() {
        return mMaxSize;
    }

    public List<MPointList> getMPointList() {
        return mPointList;
    }

    public List<MPolygonCenter> getMPolygonCenters() {
        return mPolygonCenters;
    }

    public String getMXave() {
        return mXave;
    }

    public String getMXmax() {
        return mXmax;
    }

    public String getMXmin() {
        return mXmin;
    }

    public String getMYave() {
        return mYave;
    }

    public String getMYmax() {
        return mYmax;
    }

    public String getMYmin() {
        return mYmin;
    }

    public String getMaxScaleFactor() {
        return maxScaleFactor;
    }

    public String getMinScaleFactor() {
        return minScaleFactor;
    }

    public void setIsPoligonList(List<IsPoligonList> isPoligonList) {
        this.isPoligonList = isPoligonList;
    }

    public void setMMaxSize(String mMaxSize) {
        this.mMaxSize = mMaxSize;
    }

    /**
     * Stores the caller's list by reference without copying.
     */
    public void setMPointList(List<MPointList> mPointList) {
        this.mPointList = mPointList;
    }

    public void setMPolygonCenters(List<MPolygonCenter> mPolygonCenters) {
        this.mPolygonCenters = mPolygonCenters;
    }

    public void setMXave(String mXave) {
        this.mXave = mXave;
    }

    public void setMXmax(String mXmax) {
        this.mXmax = mXmax;
    }

    public void setMXmin(String mXmin) {
        this.mXmin = mXmin;
    }

    public void setMYave(String mYave) {
        this.mYave = mYave;
    }

    public void setMYmax(String mYmax) {
        this.mYmax = mYmax;
    }

    public void setMYmin(String mYmin) {
        this.mYmin = mYmin;
    }

    public void setMaxScaleFactor(String maxScaleFactor) {
        this.maxScaleFactor = maxScaleFactor;
    }

    public void setMinScaleFactor(String minScaleFactor) {
        this.minScaleFactor = minScaleFactor;
    }

}
