/*
 * Holds a Renren post read back from a detail row, adding a post type, a favorite flag and a
 * content location. RenrenStreamItem supplies the album and photos. The parent constructors run
 * first, so the photo content is already built before si_data1 to si_data4 are read here.
 */
package com.teltario.socialnetwork.model.streamitem;

import android.database.Cursor;

import com.teltario.socialnetwork.model.SocialNetworkLocation;
import com.teltario.socialnetwork.model.user.DetailRenrenUser;

/**
 * A Renren post. Renren has no engine, so these items only come back from the provider.
 */
public class DetailRenrenStreamItem extends RenrenStreamItem {

    protected int mRRPostType = -1;

    protected boolean mFavorite;

    protected SocialNetworkLocation mContentLocation;

    public DetailRenrenStreamItem() {
        super();
    }

    /**
     * Reads a StreamItems detail row of this network.
     */
    public DetailRenrenStreamItem(Cursor cursor) {
        super(cursor, new DetailRenrenUser());
        mRRPostType = getInt(cursor, "si_data1", -1);
        mFavorite = getBoolean(cursor, "si_data2", false);
        mCommentCount = getInt(cursor, "si_data3", -1);
        // newLocation gives null for an empty id, so a post without a place has a null location.
        // Otherwise the location carries 8, the value getSource returns here.
        mContentLocation = newLocation(getString(cursor, "si_data4"));
    }

    @Override
    public int getSource() {
        return 8;
    }

    public int getRRPostType() {
        return mRRPostType;
    }

    public boolean getFavorite() {
        return mFavorite;
    }

    public SocialNetworkLocation getContentLocation() {
        return mContentLocation;
    }
}
