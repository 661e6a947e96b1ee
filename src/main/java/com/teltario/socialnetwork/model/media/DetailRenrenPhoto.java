/*
 * Holds a Renren photo; beyond the shared Media and photo columns, the cursor constructor reads
 * only the recent-photo flag from ph_data10, falling back to false.
 */
package com.teltario.socialnetwork.model.media;

import android.database.Cursor;

import com.teltario.socialnetwork.model.user.DetailRenrenUser;

public class DetailRenrenPhoto extends SocialNetworkPhoto {

    public DetailRenrenPhoto() {
        super();
    }

    /**
     * Reads a Media detail row of this network.
     */
    public DetailRenrenPhoto(Cursor cursor) {
        super(cursor, new DetailRenrenUser());
        mIsRecentPhoto = getBoolean(cursor, "ph_data10", false);
    }

    @Override
    public int getSource() {
        return 8;
    }
}
