/*
 * Holds a Picasa user that adds no fields; the cursor constructor reads only the common user
 * columns, and getSource returns 128.
 */
package com.teltario.socialnetwork.model.user;

import android.database.Cursor;

public class DetailPicasaUser extends SocialNetworkUser {

    public DetailPicasaUser() {
        super();
    }

    /**
     * Reads a Users row of this network.
     */
    public DetailPicasaUser(Cursor cursor) {
        super(cursor);
    }

    @Override
    public int getSource() {
        return 128;
    }
}
