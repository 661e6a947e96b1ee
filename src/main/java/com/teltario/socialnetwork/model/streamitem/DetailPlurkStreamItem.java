/*
 * Holds a Plurk post, adding favorite, mute and unread flags and a comment list to the shared
 * stream item. The cursor constructor first lets the parent read the common columns and fill a new
 * DetailPlurkUser as the author. It then reads the comment count and the three flags from si_data1
 * to si_data4. Both the post and its user return 4 from getSource.
 */
package com.teltario.socialnetwork.model.streamitem;

import android.database.Cursor;

import com.teltario.socialnetwork.model.comment.SocialNetworkComment;
import com.teltario.socialnetwork.model.user.DetailPlurkUser;

import java.util.List;

public class DetailPlurkStreamItem extends SocialNetworkStreamItem {

    protected boolean mFavorite;

    protected boolean mMute;

    protected boolean mUnread;

    protected List<SocialNetworkComment> mComments;

    public DetailPlurkStreamItem() {
        super();
    }

    /**
     * Reads a StreamItems detail row of this network.
     */
    public DetailPlurkStreamItem(Cursor cursor) {
        super(cursor, new DetailPlurkUser());
        // Plurk keeps the comment count in si_data1, while Sina and Renren keep it in other
        // si_data slots. The -1 passed here matches the field's starting value, so it reads as
        // unknown.
        mCommentCount = getInt(cursor, "si_data1", -1);
        mFavorite = getBoolean(cursor, "si_data2", false);
        mMute = getBoolean(cursor, "si_data3", false);
        mUnread = getBoolean(cursor, "si_data4", false);
    }

    @Override
    public int getSource() {
        return 4;
    }

    /**
     * Null is kept as false.
     */
    public void setFavorite(Boolean favorite) {
        mFavorite = favorite != null && favorite.booleanValue();
    }

    public boolean getFavorite() {
        return mFavorite;
    }

    public boolean getMute() {
        return mMute;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public boolean getUnread() {
        return mUnread;
    }

    public void setUnread(boolean unread) {
        mUnread = unread;
    }

    public List<SocialNetworkComment> getComments() {
        return mComments;
    }
}
