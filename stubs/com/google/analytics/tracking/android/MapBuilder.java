/*
 * Stand-in for the Google Analytics SDK for Android v3 (com.google.analytics.tracking.android):
 * only the members the app calls. It sends nothing; each tracker keeps the hits it was given.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter map of one hit, keyed by the Measurement Protocol names ("&t", "&ec", ...).
 */
public class MapBuilder {

    private final Map<String, String> mMap = new HashMap<String, String>();

    private MapBuilder() {
    }

    /**
     * An event hit; a null label or value leaves that parameter out.
     */
    public static MapBuilder createEvent(String category, String action, String label,
            Long value) {
        MapBuilder builder = new MapBuilder();
        builder.set("&t", "event");
        builder.set("&ec", category);
        builder.set("&ea", action);
        builder.set("&el", label);
        builder.set("&ev", (value == null) ? null : Long.toString(value));
        return builder;
    }

    public MapBuilder set(String paramName, String paramValue) {
        if (paramName != null) {
            if (paramValue == null) {
                mMap.remove(paramName);
            } else {
                mMap.put(paramName, paramValue);
            }
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(mMap);
    }
}
