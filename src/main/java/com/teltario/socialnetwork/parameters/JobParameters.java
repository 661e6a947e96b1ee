/*
 * Request values for a job bookmark call, filled by setters. mIsBookmark starts false, so an
 * object whose setIsBookmark was never called asks to unbookmark.
 */
package com.teltario.socialnetwork.parameters;

/**
 * A job id and whether to bookmark (true) or unbookmark (false) it.
 */
public class JobParameters {

    private String mId;
    private boolean mIsBookmark;

    public JobParameters() {
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setIsBookmark(boolean isBookmark) {
        this.mIsBookmark = isBookmark;
    }

    public boolean getIsBookmark() {
        return mIsBookmark;
    }
}
