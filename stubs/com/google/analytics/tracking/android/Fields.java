/*
 * Stand-in for the Google Analytics SDK for Android v3 (com.google.analytics.tracking.android):
 * only the members the app calls. It sends nothing; each tracker keeps the hits it was given.
 */
package com.google.analytics.tracking.android;

public class Fields {

    private Fields() {
    }

    /** The hit parameter of custom dimension {@code index}, e.g. 1 gives "&cd1". */
    public static String customDimension(int index) {
        return "&cd" + index;
    }
}
