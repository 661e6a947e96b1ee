/*
 * Adds the photo url and a recent-photo flag to the shared media fields and fixes the type to
 * PHOTO. The cursor constructor reads media_url, while the flag stays false unless a subclass such
 * as the Facebook or Renren photo reads it.
 */
package com.teltario.socialnetwork.model.media;

import android.database.Cursor;

import com.teltario.socialnetwork.model.user.SocialNetworkUser;

public abstract class SocialNetworkPhoto extends SocialNetworkMedia {

    protected String mPhotoUrl;

    protected boolean mIsRecentPhoto;

    public SocialNetworkPhoto() {
    }

    /**
     * Reads a Media detail row of a photo; media_url is the photo url.
     */
    protected SocialNetworkPhoto(Cursor cursor, SocialNetworkUser author) {
        super(cursor, author);
        mPhotoUrl = getString(cursor, "media_url");
    }

    @Override
    public MediaType getType() {
        return MediaType.PHOTO;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        mPhotoUrl = photoUrl;
    }

    public boolean getIsRecentPhoto() {
        return mIsRecentPhoto;
    }

    public void setIsRecentPhoto(boolean isRecentPhoto) {
        mIsRecentPhoto = isRecentPhoto;
    }
}
