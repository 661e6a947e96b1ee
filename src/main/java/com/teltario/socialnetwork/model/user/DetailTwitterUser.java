/*
 * Twitter variant of the network user, adding a profile description and follower and following
 * counts. These are stored in the generic us_data1 to us_data3 columns of a Users row, which the
 * cursor constructor reads after the base constructor has read the shared columns.
 */
package com.teltario.socialnetwork.model.user;

import android.database.Cursor;

public class DetailTwitterUser extends SocialNetworkUser {

    protected String mDescription;

    protected int mFollowerCount = -1;

    protected int mFollowingCount = -1;

    public DetailTwitterUser() {
        super();
    }

    /**
     * Reads a Users row of this network.
     */
    public DetailTwitterUser(Cursor cursor) {
        super(cursor);
        mDescription = getString(cursor, "us_data1");
        mFollowerCount = getInt(cursor, "us_data2", -1);
        mFollowingCount = getInt(cursor, "us_data3", -1);
    }

    @Override
    public int getSource() {
        // Returns a constant because the base constructor calls getSource through newLocation
        // before this class's fields are assigned.
        return 16;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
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
