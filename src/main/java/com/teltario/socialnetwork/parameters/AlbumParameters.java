/*
 * Request values for album calls. Reading uses the no-argument constructor plus setAlbumId and
 * setUserId. Creating uses the name-and-message constructor, because name and message have no
 * setters and can only be given there.
 */
package com.teltario.socialnetwork.parameters;

/**
 * Album id and owner for reading an album, or name and message for creating one.
 */
public class AlbumParameters {

    private String mAlbumId;
    private String mUserId;
    private String mName;
    private String mMessage;
    private String mPrimaryPhotoId;

    public AlbumParameters() {
    }

    /**
     * The album and user ids stay null on this path unless they are set afterwards.
     */
    public AlbumParameters(String name, String message) {
        this.mName = name;
        this.mMessage = message;
    }

    public void setAlbumId(String albumId) {
        this.mAlbumId = albumId;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getName() {
        return mName;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Flickr needs a photo to create a photoset with; nothing sets it, so it is null.
     */
    public String getPrimaryPhotoId() {
        return mPrimaryPhotoId;
    }
}
