/*
 * Flickr's album: the cursor constructor gives the base class a new, empty Flickr user and photo
 * to fill from the row's author and cover values.
 */
package com.teltario.socialnetwork.model.album;

import android.database.Cursor;

import com.teltario.socialnetwork.model.media.DetailFlickrPhoto;
import com.teltario.socialnetwork.model.user.DetailFlickrUser;

public class DetailFlickrAlbum extends SocialNetworkAlbum {

    public DetailFlickrAlbum() {
        super();
    }

    /**
     * Reads an Albums row of this network.
     */
    public DetailFlickrAlbum(Cursor cursor) {
        super(cursor, new DetailFlickrUser(), new DetailFlickrPhoto());
    }

    @Override
    public int getSource() {
        // Always 2, even if the row or setSource put a different value into mSource.
        return 2;
    }
}
