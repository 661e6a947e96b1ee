/*
 * Holds a Picasa photo plus its awesome id, which the cursor constructor reads from ph_data1 after
 * the shared Media and photo columns.
 */
package com.teltario.socialnetwork.model.media;

import android.database.Cursor;

import com.teltario.socialnetwork.model.user.DetailPicasaUser;

/**
 * A Picasa photo. The awesome id is the id of the album the photo really belongs to.
 */
public class DetailPicasaPhoto extends SocialNetworkPhoto {

    protected String mAwesomeId;

    public DetailPicasaPhoto() {
        super();
    }

    /**
     * Reads a Media detail row of this network.
     */
    public DetailPicasaPhoto(Cursor cursor) {
        super(cursor, new DetailPicasaUser());
        // ph_data1 is read as a string here, unlike Facebook photos, where the same column is a
        // like flag.
        mAwesomeId = getString(cursor, "ph_data1");
    }

    @Override
    public int getSource() {
        return 128;
    }

    public String getAwesomeId() {
        return mAwesomeId;
    }

    public void setAwesomeId(String awesomeId) {
        mAwesomeId = awesomeId;
    }
}
