/*
 * Holds a Flickr video; the cursor constructor reads only the shared Media and video columns, with
 * a Flickr user as the author holder.
 */
package com.teltario.socialnetwork.model.media;

import android.database.Cursor;

import com.teltario.socialnetwork.model.user.DetailFlickrUser;

public class DetailFlickrVideo extends SocialNetworkVideo {

    public DetailFlickrVideo() {
        super();
    }

    /**
     * Reads a Media detail row of this network.
     */
    public DetailFlickrVideo(Cursor cursor) {
        super(cursor, new DetailFlickrUser());
    }

    @Override
    public int getSource() {
        return 2;
    }
}
