/*
 * Mutable bean for one photo tag, read and written only through unchecked getters and setters. Its
 * fields are protected, so subclasses such as the Facebook PhotoTag can reach them directly. The
 * coordinates stay 0 until set, so an unset tag cannot be told apart from one set to 0, 0.
 */
package com.teltario.socialnetwork.data;

/**
 * A user tagged on a photo, at a position given in percent of the photo's width and height.
 */
public class SNSPhotoTag {

    protected String mPhotoId;
    protected String mUserId;
    protected String mUserName;
    protected float mXcoord;
    protected float mYcoord;

    public SNSPhotoTag() {
    }

    public void setPhotoId(String photoId) {
        this.mPhotoId = photoId;
    }

    public String getPhotoId() {
        return mPhotoId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setXcoord(float xcoord) {
        this.mXcoord = xcoord;
    }

    public float getXcoord() {
        return mXcoord;
    }

    public void setYcoord(float ycoord) {
        this.mYcoord = ycoord;
    }

    public float getYcoord() {
        return mYcoord;
    }
}
