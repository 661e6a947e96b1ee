/*
 * Holds one Facebook comment with its like flag and like count. The cursor constructor lets the
 * base class read the shared comment columns and then reads cm_data1 and cm_data2. The parent type
 * read by the base class is kept, and it falls back to STREAMITEM when the row gives none.
 */
package com.teltario.socialnetwork.model.comment;

import android.database.Cursor;

import com.teltario.socialnetwork.model.user.DetailFacebookUser;

/**
 * A Facebook comment. Its parent type is set by the converter; the parent id is the post
 * or the photo commented on.
 */
public class DetailFacebookComment extends SocialNetworkComment {

    protected String mParentId;

    protected String mObjectId;

    protected boolean mLike;

    /**
     * -1 means the count is unknown, and the cursor read passes -1 as its fallback too.
     */
    protected int mLikeCount = -1;

    public DetailFacebookComment() {
        super();
    }

    /**
     * Reads a Comments detail row of this network.
     */
    public DetailFacebookComment(Cursor cursor) {
        super(cursor, new DetailFacebookUser());
        mParentId = getString(cursor, "parent_object_id");
        mLikeCount = getInt(cursor, "cm_data1", -1);
        mLike = getBoolean(cursor, "cm_data2", false);
    }

    @Override
    public int getSource() {
        return 1;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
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
