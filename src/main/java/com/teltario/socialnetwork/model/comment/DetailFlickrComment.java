/*
 * Holds a Flickr comment on a photo: the constructor pins the parent type to PHOTO, and the photo
 * id comes only through setPhotoId, as there is no cursor constructor.
 */
package com.teltario.socialnetwork.model.comment;

public class DetailFlickrComment extends SocialNetworkComment {

    protected String mPhotoId;

    public DetailFlickrComment() {
        super();
        mParentType = CommentParentType.PHOTO;
    }

    @Override
    public int getSource() {
        return 2;
    }

    public String getPhotoId() {
        return mPhotoId;
    }

    public void setPhotoId(String photoId) {
        mPhotoId = photoId;
    }
}
