/*
 * Album categories, each pairing a content string that AlbumBasicInfo compares with the
 * gphoto:albumType value and a readable label that toString returns in place of the constant name.
 */
package com.teltario.socialnetwork.googleplus.constants;

public enum ALBUM_TYPE{
    UNKNOW("Unknow", "Unknow album"),
    NORMAL("Normal", "Normal album"),
    BUZZ("Buzz", "Photos from posts"),
    INSTANT_UPLOAD("InstantUpload", "Auto backup"),
    PROFILE_PHOTOS("ProfilePhotos", "Profile photos");

    String mContent;
    String mDisplayName;

    ALBUM_TYPE(String content, String displayName) {
        mContent = content;
        mDisplayName = displayName;
    }
    
    @Override
    public String toString() {
        return mDisplayName;
    }    

    public String getContent() {
        return mContent;
    }
}
