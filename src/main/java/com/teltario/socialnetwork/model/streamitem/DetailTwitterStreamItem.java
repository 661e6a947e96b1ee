/*
 * Holds a Twitter post, adding a retweet flag and a retweet id. The cursor constructor lets the
 * parent fill a DetailTwitterUser as the author, then reads the flag from si_data1 and the id from
 * si_data2.
 */
package com.teltario.socialnetwork.model.streamitem;

import android.database.Cursor;

import com.teltario.socialnetwork.model.user.DetailTwitterUser;

public class DetailTwitterStreamItem extends SocialNetworkStreamItem {

    protected boolean mRetweet;

    protected String mRetweetId;

    public DetailTwitterStreamItem() {
        super();
    }

    /**
     * Reads a StreamItems detail row of this network.
     */
    public DetailTwitterStreamItem(Cursor cursor) {
        super(cursor, new DetailTwitterUser());
        mRetweet = getBoolean(cursor, "si_data1", false);
        // No comment count is read for this network, so getCommentCount stays -1 unless
        // setCommentCount is called.
        mRetweetId = getString(cursor, "si_data2");
    }

    @Override
    public int getSource() {
        return 16;
    }

    public boolean getRetweet() {
        return mRetweet;
    }

    public void setRetweet(boolean retweet) {
        mRetweet = retweet;
    }

    public String getRetweetId() {
        return mRetweetId;
    }

    public void setRetweetId(String retweetId) {
        mRetweetId = retweetId;
    }
}
