/*
 * Facebook's album: the cursor constructor hands the base class a fresh, empty Facebook user and
 * photo, which it fills with the row's author and cover data.
 */
package com.teltario.socialnetwork.model.album;

import android.database.Cursor;

import com.teltario.socialnetwork.model.media.DetailFacebookPhoto;
import com.teltario.socialnetwork.model.user.DetailFacebookUser;

public class DetailFacebookAlbum extends SocialNetworkAlbum {

    public DetailFacebookAlbum() {
        super();
    }

    /**
     * Reads an Albums row of this network.
     */
    public DetailFacebookAlbum(Cursor cursor) {
        super(cursor, new DetailFacebookUser(), new DetailFacebookPhoto());
    }

    @Override
    public int getSource() {
        // Returns 1 whatever mSource holds, so a row's source column has no effect on what this
        // reports.
        return 1;
    }
}
