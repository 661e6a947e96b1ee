/*
 * Request values for publishing a post or acting on one, filled by setters after the empty
 * constructor. Which fields matter depends on postType, and no setter checks one field against
 * another. The album id and the upload fields have getters but no setters, so every instance
 * carries their initial values: public true; friend, family and async false; and null tags, safety
 * level, content type and album id.
 */
package com.teltario.socialnetwork.parameters;

import java.util.Collection;

/**
 * A post to publish or a post to act on. postType: 7 post id, 17 text, 18 picture.
 * The upload fields (tags, flags, safety level, content type, hidden) are what Flickr is sent;
 * nothing sets them, so their defaults are what every upload uses.
 */
public class PostParameters {

    private int mPostType;
    private String mUserId;
    private String mMessage;
    private String mLocalPictureUrl;
    private String mPostId;
    private String mAlbumId;
    /**
     * LinkedIn needs a visibility for every share; ANYONE unless the caller chooses one.
     */
    private VisibilityFlag mVisibility = VisibilityFlag.ANYONE;

    private Collection<String> mTags;
    /**
     * True by default, unlike the three flags that follow, which start false.
     */
    private boolean mIsPublic = true;
    private boolean mIsFriend;
    private boolean mIsFamily;
    private boolean mIsAsync;
    private String mSafetyLevel;
    private String mContentType;
    /**
     * Flickr's hidden value: "1" shown in searches, "2" hidden.
     */
    private String mHidden = "1";

    public PostParameters() {
    }

    /**
     * Any int is stored; the meaningful values are 7, 17 and 18, as listed on the class.
     */
    public void setPostType(int postType) {
        this.mPostType = postType;
    }

    public int getPostType() {
        return mPostType;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setLocalPictureUrl(String localPictureUrl) {
        this.mLocalPictureUrl = localPictureUrl;
    }

    public String getLocalPictureUrl() {
        return mLocalPictureUrl;
    }

    public void setPostId(String postId) {
        this.mPostId = postId;
    }

    public String getPostId() {
        return mPostId;
    }

    /**
     * Stores the value as given; passing null replaces the ANYONE default.
     */
    public void setVisibility(VisibilityFlag visibility) {
        this.mVisibility = visibility;
    }

    public VisibilityFlag getVisibility() {
        return mVisibility;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public Collection<String> getTags() {
        return mTags;
    }

    public boolean isPublic() {
        return mIsPublic;
    }

    public boolean isFriend() {
        return mIsFriend;
    }

    public boolean isFamily() {
        return mIsFamily;
    }

    public boolean isAsync() {
        return mIsAsync;
    }

    public String getSafetyLevel() {
        return mSafetyLevel;
    }

    public String getContentType() {
        return mContentType;
    }

    public String getHidden() {
        return mHidden;
    }
}
