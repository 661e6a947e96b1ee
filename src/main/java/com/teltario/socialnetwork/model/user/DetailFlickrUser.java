/*
 * Holds a Flickr user with friend, family and contact flags. The cursor constructor reads only the
 * common user columns, so the flags stay false for a row and change only through their setters;
 * getSource returns 2.
 */
package com.teltario.socialnetwork.model.user;

import android.database.Cursor;

public class DetailFlickrUser extends SocialNetworkUser {

    protected boolean mIsFriend;

    protected boolean mIsFamily;

    protected boolean mIsContact;

    public DetailFlickrUser() {
        super();
    }

    /**
     * Reads a Users row of this network.
     */
    public DetailFlickrUser(Cursor cursor) {
        super(cursor);
    }

    @Override
    public int getSource() {
        return 2;
    }

    public void setIsFriend(boolean isFriend) {
        mIsFriend = isFriend;
    }

    public void setIsFamily(boolean isFamily) {
        mIsFamily = isFamily;
    }

    public void setIsContact(boolean isContact) {
        mIsContact = isContact;
    }
}
