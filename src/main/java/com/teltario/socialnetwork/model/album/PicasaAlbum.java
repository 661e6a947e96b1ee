/*
 * Adds an album type to the generic album. The type comes from the first generic data column and
 * is guarded against null from every entry point.
 */
package com.teltario.socialnetwork.model.album;

import android.database.Cursor;

import com.teltario.socialnetwork.model.media.SocialNetworkPhoto;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

/**
 * A Picasa album. Its type is stored by name, so it is never null.
 */
public abstract class PicasaAlbum extends SocialNetworkAlbum {

    /**
     * The UNKNOWN default covers albums built with the empty constructor.
     */
    protected PicasaAlbumType mType = PicasaAlbumType.UNKNOWN;

    public enum PicasaAlbumType {
        BUZZ, INSTANT_UPLOAD, NORMAL, PROFILE_PHOTOS, UNKNOWN
    }

    public PicasaAlbum() {
    }

    protected PicasaAlbum(Cursor cursor, SocialNetworkUser author, SocialNetworkPhoto cover) {
        super(cursor, author, cover);
        // Picasa keeps its type in al_data1, the column that DetailRenrenAlbum reads as its
        // password flag, so these generic columns mean different things per network. A missing or
        // unrecognised name gives UNKNOWN.
        mType = getEnum(cursor, "al_data1", PicasaAlbumType.class, PicasaAlbumType.UNKNOWN);
    }

    /**
     * Null is kept as UNKNOWN.
     */
    public void setType(PicasaAlbumType type) {
        mType = type != null ? type : PicasaAlbumType.UNKNOWN;
    }

    public PicasaAlbumType getType() {
        return mType;
    }
}
