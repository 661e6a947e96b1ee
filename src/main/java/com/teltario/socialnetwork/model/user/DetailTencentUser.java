/*
 * Tencent variant of the network user, adding idol, fan and favorite counts. The cursor
 * constructor lets the base constructor read the shared columns first, then reads the three counts
 * from the generic us_data1 to us_data3 columns of the Users row.
 */
package com.teltario.socialnetwork.model.user;

import android.database.Cursor;

public class DetailTencentUser extends SocialNetworkUser {

    /**
     * Each count stays -1 until a setter or a cursor row supplies a value, so a -1 cannot be told
     * apart from a count that was never filled in.
     */
    protected int mIdolCount = -1;

    protected int mFanCount = -1;

    protected int mFavoriteCount = -1;

    public DetailTencentUser() {
        super();
    }

    /**
     * Reads a Users row of this network.
     */
    public DetailTencentUser(Cursor cursor) {
        super(cursor);
        mIdolCount = getInt(cursor, "us_data1", -1);
        mFanCount = getInt(cursor, "us_data2", -1);
        mFavoriteCount = getInt(cursor, "us_data3", -1);
    }

    @Override
    public int getSource() {
        return 64;
    }

    public int getIdolCount() {
        return mIdolCount;
    }

    public void setIdolCount(int idolCount) {
        mIdolCount = idolCount;
    }

    public int getFanCount() {
        return mFanCount;
    }

    public void setFanCount(int fanCount) {
        mFanCount = fanCount;
    }

    public int getFavoriteCount() {
        return mFavoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        mFavoriteCount = favoriteCount;
    }
}
