/*
 * Holds a Picasa comment on a photo: the constructor pins the parent type to PHOTO, and the photo
 * id comes only through setPhotoId, as there is no cursor constructor.
 */
package com.teltario.socialnetwork.model.comment;

public class DetailPicasaComment extends SocialNetworkComment {

    protected String mPhotoId;

    public DetailPicasaComment() {
        super();
        mParentType = CommentParentType.PHOTO;
    }

    @Override
    public int getSource() {
        return 128;
    }

    public String getPhotoId() {
        return mPhotoId;
    }

    public void setPhotoId(String photoId) {
        mPhotoId = photoId;
    }
}
