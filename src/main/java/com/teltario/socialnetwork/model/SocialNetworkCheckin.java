/*
 * Holds one check-in: its id, author, creation time and page. A separate flag records whether a
 * creation time was ever set, so a time of -1 that was never set can be told apart from one that
 * was read or assigned. The cursor constructor sets the time, and with it the flag, only when the
 * row has a value.
 */
package com.teltario.socialnetwork.model;

import android.database.Cursor;

/**
 * A check-in at a page. Check-ins come only from Facebook, so the source defaults to 1.
 */
public class SocialNetworkCheckin extends SocialNetworkObject {

    protected String mId;

    protected String mAuthorId;

    /**
     * -1 means no time; it is also the default passed when the column is read.
     */
    protected long mCreatedTime = -1;

    /**
     * Only setCreatedTime sets this flag and nothing clears it, so once true it stays true.
     */
    protected boolean mCreatedTimeOverrided;

    protected SocialNetworkPage mPage;

    public SocialNetworkCheckin() {
        mSource = 1;
    }

    /**
     * Reads a Checkins row.
     */
    public SocialNetworkCheckin(Cursor cursor) {
        // Runs the no-argument constructor first, so the source is 1 before readObject reads the
        // shared columns.
        this();
        readObject(cursor);
        mId = getString(cursor, "checkin_id");
        mAuthorId = getString(cursor, "author_id");
        // When hasValue is false the setter is skipped, so the time stays -1 and the flag stays
        // false.
        if (hasValue(cursor, "created_time")) {
            setCreatedTime(getLong(cursor, "created_time", -1L));
        }
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getAuthorId() {
        return mAuthorId;
    }

    public void setAuthorId(String authorId) {
        mAuthorId = authorId;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }

    /**
     * Also marks the time as set, so that the writer stores it.
     */
    public void setCreatedTime(long createdTime) {
        mCreatedTime = createdTime;
        mCreatedTimeOverrided = true;
    }

    public boolean isCreatedTimeOverrided() {
        return mCreatedTimeOverrided;
    }

    public SocialNetworkPage getPage() {
        return mPage;
    }

    public void setPage(SocialNetworkPage page) {
        mPage = page;
    }
}
