/*
 * Place search values set once through the constructor, with getters only. Longitude comes before
 * latitude in the argument list; both are doubles, so swapped arguments still compile and silently
 * search a different point.
 */
package com.teltario.socialnetwork.parameters;

/**
 * A place search: keyword, point, range and result count.
 */
public class PlaceParameters {

    private String mKeyword;
    private double mLongitude;
    private double mLatitude;
    private int mRange;
    private int mLimit;

    public PlaceParameters(String keyword, double longitude, double latitude, int range, int limit) {
        this.mKeyword = keyword;
        this.mLongitude = longitude;
        this.mLatitude = latitude;
        this.mRange = range;
        this.mLimit = limit;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public int getRange() {
        return mRange;
    }

    public int getLimit() {
        return mLimit;
    }
}
