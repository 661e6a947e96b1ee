/*
 * Holds a Facebook photo with its like flag, like count, object id and recent-photo flag, read
 * from this network's ph_data columns after the shared Media and photo columns.
 */
package com.teltario.socialnetwork.model.media;

import android.database.Cursor;

import com.teltario.socialnetwork.model.user.DetailFacebookUser;

public class DetailFacebookPhoto extends SocialNetworkPhoto {

    protected String mObjectId;

    protected boolean mLike;

    protected int mLikeCount = -1;

    public DetailFacebookPhoto() {
        super();
    }

    /**
     * Reads a Media detail row of this network.
     */
    public DetailFacebookPhoto(Cursor cursor) {
        super(cursor, new DetailFacebookUser());
        mLike = getBoolean(cursor, "ph_data1", false);
        mLikeCount = getInt(cursor, "ph_data3", -1);
        mObjectId = getString(cursor, "ph_data7");
        // ph_data10 is read as the recent-photo flag here, whereas the Facebook video reads the
        // same column as its length, so the column's meaning depends on the media class.
        mIsRecentPhoto = getBoolean(cursor, "ph_data10", false);
    }

    @Override
    public int getSource() {
        return 1;
    }

    public String getObjectId() {
        return mObjectId;
    }

    public void setObjectId(String objectId) {
        mObjectId = objectId;
    }

    public boolean getLike() {
        return mLike;
    }

    public void setLike(boolean like) {
        mLike = like;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }
}
