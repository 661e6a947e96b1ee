/*
 * Holds a Tencent post, adding a repost count and a repost id. The cursor constructor lets the
 * parent fill a DetailTencentUser as the author, then reads the comment count, repost count and
 * repost id from si_data1 to si_data3.
 */
package com.teltario.socialnetwork.model.streamitem;

import android.database.Cursor;

import com.teltario.socialnetwork.model.user.DetailTencentUser;

public class DetailTencentStreamItem extends SocialNetworkStreamItem {

    /**
     * Starts at -1 and is read passing -1, so -1 stands for an unknown count and 0 for a real
     * zero.
     */
    protected int mRepostCount = -1;

    protected String mRepostId;

    public DetailTencentStreamItem() {
        super();
    }

    /**
     * Reads a StreamItems detail row of this network.
     */
    public DetailTencentStreamItem(Cursor cursor) {
        super(cursor, new DetailTencentUser());
        mCommentCount = getInt(cursor, "si_data1", -1);
        mRepostCount = getInt(cursor, "si_data2", -1);
        mRepostId = getString(cursor, "si_data3");
    }

    @Override
    public int getSource() {
        return 64;
    }

    public int getRepostCount() {
        return mRepostCount;
    }

    public void setRepostCount(int repostCount) {
        mRepostCount = repostCount;
    }

    public String getRepostId() {
        return mRepostId;
    }

    public void setRepostId(String repostId) {
        mRepostId = repostId;
    }
}
