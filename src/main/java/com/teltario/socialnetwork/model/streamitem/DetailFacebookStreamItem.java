/*
 * Holds a Facebook stream item with like state, like count, recipient, location, comments and
 * likers. The cursor constructor lets FacebookStreamItem read the shared columns, then reads this
 * network's si_data columns into the extra fields and into the inherited comment count.
 */
package com.teltario.socialnetwork.model.streamitem;

import android.database.Cursor;
import android.text.TextUtils;

import com.teltario.socialnetwork.model.SocialNetworkLocation;
import com.teltario.socialnetwork.model.comment.SocialNetworkComment;
import com.teltario.socialnetwork.model.user.DetailFacebookUser;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

import java.util.List;

public class DetailFacebookStreamItem extends FacebookStreamItem {

    protected boolean mLike;

    protected int mLikeCount = -1;

    protected SocialNetworkUser mRecipient;

    protected SocialNetworkLocation mContentLocation;

    /**
     * The cursor constructor leaves this and mLikers null, and this class has no setter for
     * either.
     */
    protected List<SocialNetworkComment> mComments;

    protected List<SocialNetworkUser> mLikers;

    public DetailFacebookStreamItem() {
        super();
    }

    /**
     * Reads a StreamItems detail row of this network.
     */
    public DetailFacebookStreamItem(Cursor cursor) {
        super(cursor, new DetailFacebookUser());
        mLike = getBoolean(cursor, "si_data1", false);
        // Replaces the inherited comment count with si_data2, overriding any value set during
        // super, with -1 as the fallback.
        mCommentCount = getInt(cursor, "si_data2", -1);
        mLikeCount = getInt(cursor, "si_data3", -1);
        String recipientId = getString(cursor, "si_data4");
        // TextUtils.isEmpty treats null and "" alike, so either leaves mRecipient null; otherwise
        // the recipient holds only the id and this item's account name.
        if (!TextUtils.isEmpty(recipientId)) {
            DetailFacebookUser recipient = new DetailFacebookUser();
            recipient.setId(recipientId);
            recipient.setAccountName(getAccountName());
            mRecipient = recipient;
        }
        mContentLocation = newLocation(getString(cursor, "si_data5"));
    }

    @Override
    public int getSource() {
        return 1;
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

    public SocialNetworkUser getRecipient() {
        return mRecipient;
    }

    public void setRecipient(SocialNetworkUser recipient) {
        mRecipient = recipient;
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
