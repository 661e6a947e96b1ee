/*
 * Adds a password flag and a visibility value, both read from generic data columns of the Albums
 * row. Everything else is read by the base constructor.
 */
package com.teltario.socialnetwork.model.album;

import android.database.Cursor;

import com.teltario.socialnetwork.model.media.DetailRenrenPhoto;
import com.teltario.socialnetwork.model.user.DetailRenrenUser;

/**
 * A Renren album. Renren has no engine, so these albums only come back from the provider.
 */
public class DetailRenrenAlbum extends SocialNetworkAlbum {

    /**
     * False unless the row says otherwise; there is no setter.
     */
    protected boolean mHasPassword;

    protected Visibility mVisibility = Visibility.UNKNOWN;

    /**
     * Who may see the album. The name is stored in the provider.
     */
    public enum Visibility {
        EVERYONE, NETWORK, FRIENDS, PASSWORD, OWNER, UNKNOWN
    }

    public DetailRenrenAlbum() {
        super();
    }

    /**
     * Reads an Albums row of this network.
     */
    public DetailRenrenAlbum(Cursor cursor) {
        super(cursor, new DetailRenrenUser(), new DetailRenrenPhoto());
        // Read as a boolean through getBoolean, so "1", "true" or any non-zero number gives true,
        // and a missing or unreadable value gives false.
        mHasPassword = getBoolean(cursor, "al_data1", false);
        // The column must hold a constant name exactly as declared; a missing or unrecognised name
        // gives UNKNOWN.
        mVisibility = getEnum(cursor, "al_data2", Visibility.class, Visibility.UNKNOWN);
    }

    @Override
    public int getSource() {
        return 8;
    }

    public boolean getHasPassword() {
        return mHasPassword;
    }

    public Visibility getVisibility() {
        return mVisibility;
    }
}
