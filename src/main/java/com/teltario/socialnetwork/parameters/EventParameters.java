/*
 * Fixed pair of event id and viewer id; both are set only by the constructor and have no setters.
 */
package com.teltario.socialnetwork.parameters;

/**
 * An event id and the user who looks at it.
 */
public class EventParameters {

    private String mId;
    private String mViewerId;

    public EventParameters(String id, String viewerId) {
        this.mId = id;
        this.mViewerId = viewerId;
    }

    public String getId() {
        return mId;
    }

    public String getViewerId() {
        return mViewerId;
    }
}
