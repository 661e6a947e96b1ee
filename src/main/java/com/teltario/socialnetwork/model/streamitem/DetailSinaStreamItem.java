/*
 * Holds a Sina post, adding favorite state, favorite and repost counts, a repost id and a content
 * location. The cursor constructor lets the parent read the shared columns and fill a
 * DetailSinaUser as the author, then reads six si_data slots. Both counts start at -1, the same
 * value passed when reading them, so -1 means unknown.
 */
package com.teltario.socialnetwork.model.streamitem;

import android.database.Cursor;

import com.teltario.socialnetwork.model.SocialNetworkLocation;
import com.teltario.socialnetwork.model.user.DetailSinaUser;

public class DetailSinaStreamItem extends SocialNetworkStreamItem {

    protected boolean mFavorite;

    protected int mFavoriteCount = -1;

    protected int mRepostCount = -1;

    /**
     * Holds only the reposted item's id as a string; nothing here turns it into an item.
     */
    protected String mRepostId;

    protected SocialNetworkLocation mContentLocation;

    public DetailSinaStreamItem() {
        super();
    }

    /**
     * Reads a StreamItems detail row of this network.
     */
    public DetailSinaStreamItem(Cursor cursor) {
        super(cursor, new DetailSinaUser());
        mFavorite = getBoolean(cursor, "si_data1", false);
        mCommentCount = getInt(cursor, "si_data2", -1);
        mRepostCount = getInt(cursor, "si_data3", -1);
        mFavoriteCount = getInt(cursor, "si_data4", -1);
        mRepostId = getString(cursor, "si_data5");
        // An empty or missing id gives a null location, so callers of getContentLocation must
        // allow for null. A present id gives a location carrying this item's source, 32.
        mContentLocation = newLocation(getString(cursor, "si_data6"));
    }

    @Override
    public int getSource() {
        return 32;
    }

    public boolean getFavorite() {
        return mFavorite;
    }

    public void setFavorite(boolean favorite) {
        mFavorite = favorite;
    }

    public int getFavoriteCount() {
        return mFavoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        mFavoriteCount = favoriteCount;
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

    public SocialNetworkLocation getContentLocation() {
        return mContentLocation;
    }

    public void setContentLocation(SocialNetworkLocation contentLocation) {
        mContentLocation = contentLocation;
    }
}
