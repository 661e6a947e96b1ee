/*
 * Picasa's album: it goes through PicasaAlbum, so the row also sets the album type, and it passes
 * an empty Picasa user and photo for the author and cover.
 */
package com.teltario.socialnetwork.model.album;

import android.database.Cursor;

import com.teltario.socialnetwork.model.media.DetailPicasaPhoto;
import com.teltario.socialnetwork.model.user.DetailPicasaUser;

public class DetailPicasaAlbum extends PicasaAlbum {

    public DetailPicasaAlbum() {
        super();
    }

    /**
     * Reads an Albums row of this network.
     */
    public DetailPicasaAlbum(Cursor cursor) {
        super(cursor, new DetailPicasaUser(), new DetailPicasaPhoto());
    }

    @Override
    public int getSource() {
        // Always 128, whatever source value the row or setSource stored.
        return 128;
    }
}
