/*
 * Request values for a like call. Only the id has a setter; idType and isLike are fixed by the
 * constructor, so switching between like and unlike needs a new instance.
 */
package com.teltario.socialnetwork.parameters;

/**
 * Like (true) or unlike (false) an object. idType: 2 comment, 6 photo, 7 post, 12 video.
 */
public class LikeParameters {

    private String mId;
    private int mIdType;
    private boolean mIsLike;

    public LikeParameters(String id, int idType, boolean isLike) {
        this.mId = id;
        this.mIdType = idType;
        this.mIsLike = isLike;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getId() {
        return mId;
    }

    public int getIdType() {
        return mIdType;
    }

    public boolean getIsLike() {
        return mIsLike;
    }
}
