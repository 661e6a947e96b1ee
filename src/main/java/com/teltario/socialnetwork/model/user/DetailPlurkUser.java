/*
 * Holds a Plurk user, adding an avatar version, fan and friend counts, and karma. After the parent
 * reads the common user columns, these come from us_data1 to us_data4. Users and items of this
 * network both return 4 from getSource.
 */
package com.teltario.socialnetwork.model.user;

import android.database.Cursor;

/**
 * A Plurk user. getAvator is Plurk's avatar version number, not the avatar url.
 */
public class DetailPlurkUser extends SocialNetworkUser {

    protected int mAvator = -1;

    protected int mFansCount = -1;

    protected int mFriendsCount = -1;

    /**
     * Held as a float, unlike the int counts, and read passing -1, its starting value.
     */
    protected float mKarma = -1;

    public DetailPlurkUser() {
        super();
    }

    /**
     * Reads a Users row of this network.
     */
    public DetailPlurkUser(Cursor cursor) {
        super(cursor);
        mAvator = getInt(cursor, "us_data1", -1);
        mFansCount = getInt(cursor, "us_data2", -1);
        mFriendsCount = getInt(cursor, "us_data3", -1);
        mKarma = getFloat(cursor, "us_data4", -1);
    }

    @Override
    public int getSource() {
        return 4;
    }

    public int getAvator() {
        return mAvator;
    }

    public void setAvator(int avator) {
        mAvator = avator;
    }

    public int getFansCount() {
        return mFansCount;
    }

    public void setFansCount(int fansCount) {
        mFansCount = fansCount;
    }

    public int getFriendsCount() {
        return mFriendsCount;
    }

    public void setFriendsCount(int friendsCount) {
        mFriendsCount = friendsCount;
    }

    public float getKarma() {
        return mKarma;
    }

    public void setKarma(float karma) {
        mKarma = karma;
    }
}
