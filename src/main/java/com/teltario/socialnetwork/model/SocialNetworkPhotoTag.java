/*
 * Ties a tagged user to a photo id and an x/y point on that photo. The fields are filled through
 * setters, and only the tagged user has a getter.
 */
package com.teltario.socialnetwork.model;

import com.teltario.socialnetwork.model.user.SocialNetworkUser;

/**
 * A user tagged on a photo at a point given in percent of the photo's size.
 */
public abstract class SocialNetworkPhotoTag extends SocialNetworkObject {

    protected String mPhotoId;

    protected float mXcoord;

    protected float mYcoord;

    /**
     * The user is held as the abstract SocialNetworkUser, so any network's user subclass fits.
     */
    protected SocialNetworkUser mTaggedUser;

    public void setPhotoId(String photoId) {
        mPhotoId = photoId;
    }

    public void setXcoord(float xcoord) {
        mXcoord = xcoord;
    }

    public void setYcoord(float ycoord) {
        mYcoord = ycoord;
    }

    public SocialNetworkUser getTaggedUser() {
        return mTaggedUser;
    }

    public void setTaggedUser(SocialNetworkUser taggedUser) {
        mTaggedUser = taggedUser;
    }
}
