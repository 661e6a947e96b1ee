/*
 * Holds a LinkedIn stream item with its commentable, likable, like and follow flags, counts, share
 * id, location and content id. The cursor constructor lets SocialNetworkStreamItem read the shared
 * columns, then reads this network's si_data columns. For status items only, it also reads the
 * sid_data content columns.
 */
package com.teltario.socialnetwork.model.streamitem;

import android.database.Cursor;

import com.teltario.socialnetwork.model.SocialNetworkLocation;
import com.teltario.socialnetwork.model.comment.SocialNetworkComment;
import com.teltario.socialnetwork.model.user.DetailLinkedinUser;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

import java.util.List;

/**
 * A LinkedIn update. A status update stores its person id, name and description in
 * the content row.
 */
public class DetailLinkedinStreamItem extends SocialNetworkStreamItem {

    protected boolean mCommentable;

    protected boolean mLikable;

    protected boolean mLike;

    protected boolean mFollow;

    protected int mLikeCount = -1;

    protected String mShareId;

    protected String mContentId;

    /**
     * Set only through setLNPostType; the cursor constructor does not read it.
     */
    protected String mLNPostType;

    protected SocialNetworkLocation mContentLocation;

    /**
     * The cursor constructor leaves this and mLikers null.
     */
    protected List<SocialNetworkComment> mComments;

    protected List<SocialNetworkUser> mLikers;

    public DetailLinkedinStreamItem() {
        super();
    }

    /**
     * Reads a StreamItems detail row of this network.
     */
    public DetailLinkedinStreamItem(Cursor cursor) {
        super(cursor, new DetailLinkedinUser());
        // Every boolean falls back to false, so a row lacking these values gives an item that is
        // neither commentable nor likable.
        mCommentable = getBoolean(cursor, "si_data1", false);
        mLikable = getBoolean(cursor, "si_data2", false);
        mLike = getBoolean(cursor, "si_data3", false);
        mFollow = getBoolean(cursor, "si_data4", false);
        // Replaces the inherited comment count with si_data5, whereas the Facebook item takes it
        // from si_data2.
        mCommentCount = getInt(cursor, "si_data5", -1);
        mLikeCount = getInt(cursor, "si_data6", -1);
        mShareId = getString(cursor, "si_data8");
        // si_data9 goes through newLocation, the same helper the Facebook item uses on si_data5.
        mContentLocation = newLocation(getString(cursor, "si_data9"));
        // mContentCategory must already be set by the superclass constructor; for any other
        // category mContentId stays null, and the content name and description keep what the
        // superclass left.
        if (mContentCategory == StreamItemCategory.STATUS) {
            mContentId = getString(cursor, "sid_data3");
            mContentName = getString(cursor, "sid_data4");
            mContentDescription = getString(cursor, "sid_data5");
        }
    }

    @Override
    public int getSource() {
        return 256;
    }

    public boolean getCommentable() {
        return mCommentable;
    }

    public void setCommentable(boolean commentable) {
        mCommentable = commentable;
    }

    public boolean getLikable() {
        return mLikable;
    }

    public void setLikable(boolean likable) {
        mLikable = likable;
    }

    public boolean getLike() {
        return mLike;
    }

    public void setLike(boolean like) {
        mLike = like;
    }

    public boolean getFollow() {
        return mFollow;
    }

    public void setFollow(boolean follow) {
        mFollow = follow;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }

    public String getShareId() {
        return mShareId;
    }

    public void setShareId(String shareId) {
        mShareId = shareId;
    }

    public String getContentId() {
        return mContentId;
    }

    public void setContentId(String contentId) {
        mContentId = contentId;
    }

    public void setLNPostType(String lnPostType) {
        mLNPostType = lnPostType;
    }

    public SocialNetworkLocation getContentLocation() {
        return mContentLocation;
    }

    public void setContentLocation(SocialNetworkLocation contentLocation) {
        mContentLocation = contentLocation;
    }

    public List<SocialNetworkComment> getComments() {
        return mComments;
    }

    public List<SocialNetworkUser> getLikers() {
        return mLikers;
    }
}
