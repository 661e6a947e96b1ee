/*
 * Holds a Sina user, adding an introduction and follower and following counts. The cursor
 * constructor reads the common user columns through the parent, then us_data1 to us_data3. Users
 * and items of this network both return 32 from getSource.
 */
package com.teltario.socialnetwork.model.user;

import android.database.Cursor;

public class DetailSinaUser extends SocialNetworkUser {

    protected String mIntroduction;

    /**
     * Both counts start at -1 and are read passing -1, so -1 marks an unknown count and 0 a real
     * zero.
     */
    protected int mFollowerCount = -1;

    protected int mFollowingCount = -1;

    public DetailSinaUser() {
        super();
    }

    /**
     * Reads a Users row of this network.
     */
    public DetailSinaUser(Cursor cursor) {
        super(cursor);
        mIntroduction = getString(cursor, "us_data1");
        mFollowerCount = getInt(cursor, "us_data2", -1);
        mFollowingCount = getInt(cursor, "us_data3", -1);
    }

    @Override
    public int getSource() {
        return 32;
    }

    public String getIntroduction() {
        return mIntroduction;
    }

    public void setIntroduction(String introduction) {
        mIntroduction = introduction;
    }

    public int getFollowerCount() {
        return mFollowerCount;
    }

    public void setFollowerCount(int followerCount) {
        mFollowerCount = followerCount;
    }

    public int getFollowingCount() {
        return mFollowingCount;
    }

    public void setFollowingCount(int followingCount) {
        mFollowingCount = followingCount;
    }
}
