/*
 * Holds a Flickr photo; the cursor constructor reads only the shared Media and photo columns, with
 * a Flickr user as the author holder.
 */
package com.teltario.socialnetwork.model.media;

import android.database.Cursor;

import com.teltario.socialnetwork.model.user.DetailFlickrUser;

public class DetailFlickrPhoto extends SocialNetworkPhoto {

    public DetailFlickrPhoto() {
        super();
    }

    /**
     * Reads a Media detail row of this network.
     */
    public DetailFlickrPhoto(Cursor cursor) {
        super(cursor, new DetailFlickrUser());
    }

    @Override
    public int getSource() {
        return 2;
    }
}
