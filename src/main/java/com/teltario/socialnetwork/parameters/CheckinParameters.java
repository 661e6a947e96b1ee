/*
 * Request values for check-in calls: the three-argument constructor builds a check-in to post, and
 * the empty constructor plus setTimestamp builds a read.
 */
package com.teltario.socialnetwork.parameters;

/**
 * A check-in to post (message, place and tagged users), or the time bound for reading friends'
 * check-ins.
 */
public class CheckinParameters {

    private String mMessage;
    private String mPlaceId;
    /**
     * The array is stored as given, not copied, so later changes by the caller show through
     * getUserIds.
     */
    private String[] mUserIds;
    /**
     * Defaults to 0, the same as the no-check-in value.
     */
    private long mTimestamp;

    public CheckinParameters() {
    }

    public CheckinParameters(String message, String placeId, String[] userIds) {
        this.mMessage = message;
        this.mPlaceId = placeId;
        this.mUserIds = userIds;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public String[] getUserIds() {
        return mUserIds;
    }

    /**
     * Created time of the newest stored check-in, or 0 when there is none.
     */
    public void setTimestamp(long timestamp) {
        this.mTimestamp = timestamp;
    }

    public long getTimestamp() {
        return mTimestamp;
    }
}
