/*
 * Carries three relationship flags on top of the shared SNSUser fields. Utility fills them from a
 * flickrjandroid User's reverse flags or from a Contact, and each flag has a plain getter and
 * setter.
 */
package com.teltario.socialnetwork.flickr.type;

import com.teltario.socialnetwork.data.SNSUser;

public class FlickrUser extends SNSUser {
    protected boolean mFriend;
    protected boolean mFamily;
    protected boolean mContact;

    public boolean isFriend() {
        return mFriend;
    }
    public void setFriend(boolean mFriend) {
        this.mFriend = mFriend;
    }

    public boolean isFamily() {
        return mFamily;
    }
    public void setFamily(boolean mFamily) {
        this.mFamily = mFamily;
    }

    public boolean isContact() {
        return mContact;
    }
    public void setContact(boolean mContact) {
        this.mContact = mContact;
    }
}
