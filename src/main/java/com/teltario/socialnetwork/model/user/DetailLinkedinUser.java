/*
 * Holds a LinkedIn user, adding profile text fields and three counts; getSource returns 256. The
 * cursor constructor lets the parent read the common user columns, then maps us_data1 to us_data9
 * onto the fields. The slots are not in field order: the description sits in us_data8, between the
 * friends and followers counts.
 */
package com.teltario.socialnetwork.model.user;

import android.database.Cursor;

public class DetailLinkedinUser extends SocialNetworkUser {

    protected String mEducations;

    protected String mHeadline;

    protected String mIndustry;

    protected String mInterests;

    protected String mSkills;

    protected String mDescription;

    /**
     * All three counts start at -1 and are read passing -1, so -1 stands for unknown and 0 for a
     * real zero.
     */
    protected int mMembersCount = -1;

    protected int mFriendsCount = -1;

    protected int mFollowersCount = -1;

    public DetailLinkedinUser() {
        super();
    }

    /**
     * Reads a Users row of this network.
     */
    public DetailLinkedinUser(Cursor cursor) {
        super(cursor);
        mEducations = getString(cursor, "us_data1");
        mHeadline = getString(cursor, "us_data2");
        mIndustry = getString(cursor, "us_data3");
        mInterests = getString(cursor, "us_data4");
        mSkills = getString(cursor, "us_data5");
        // us_data6, us_data7 and us_data9 are read as ints, while us_data8 between them is read as
        // a string. Moving a field to another slot has to keep this mapping in step with the
        // stored rows.
        mMembersCount = getInt(cursor, "us_data6", -1);
        mFriendsCount = getInt(cursor, "us_data7", -1);
        mDescription = getString(cursor, "us_data8");
        mFollowersCount = getInt(cursor, "us_data9", -1);
    }

    @Override
    public int getSource() {
        return 256;
    }

    public String getEducations() {
        return mEducations;
    }

    public void setEducations(String educations) {
        mEducations = educations;
    }

    public String getHeadline() {
        return mHeadline;
    }

    public void setHeadline(String headline) {
        mHeadline = headline;
    }

    public String getIndustry() {
        return mIndustry;
    }

    public void setIndustry(String industry) {
        mIndustry = industry;
    }

    public String getInterests() {
        return mInterests;
    }

    public void setInterests(String interests) {
        mInterests = interests;
    }

    public String getSkills() {
        return mSkills;
    }

    public void setSkills(String skills) {
        mSkills = skills;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public int getMembersCount() {
        return mMembersCount;
    }

    public void setMembersCount(int membersCount) {
        mMembersCount = membersCount;
    }

    public int getFriendsCount() {
        return mFriendsCount;
    }

    public void setFriendsCount(int friendsCount) {
        mFriendsCount = friendsCount;
    }

    public int getFollowersCount() {
        return mFollowersCount;
    }

    public void setFollowersCount(int followersCount) {
        mFollowersCount = followersCount;
    }
}
