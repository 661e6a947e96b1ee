/*
 * Holds a Facebook user or page with profile text, a hometown, a partner, fan and member counts,
 * and cover and recent photo images. The cursor constructor lets the parent read the common user
 * columns. It then maps us_data1 to us_data12 onto the fields and reads the four image columns by
 * their own names. The partner is built only when its id is present, as a new user holding just
 * that id and this user's account.
 */
package com.teltario.socialnetwork.model.user;

import android.database.Cursor;
import android.text.TextUtils;

import com.teltario.socialnetwork.model.SocialNetworkLocation;

/**
 * A Facebook user or page. Besides the avatar it carries a cover and a recent photo, each
 * as a url and the path of the downloaded file.
 */
public class DetailFacebookUser extends SocialNetworkUser {

    protected String mAboutMessage;

    protected String mActivities;

    protected String mCategory;

    protected String mDescription;

    protected String mEmail;

    protected String mInterests;

    protected String mPrivacy;

    protected String mRelationStatus;

    protected SocialNetworkLocation mHometown;

    /**
     * When read from a row, only the partner's id and account name are filled; its other fields
     * are empty.
     */
    protected SocialNetworkUser mPartner;

    /**
     * Starts at -1, so -1 stands for unknown and 0 for a real zero.
     */
    protected int mFansCount = -1;

    protected int mMembersCount = -1;

    protected String mCoverUrl;

    protected String mCoverPath;

    protected String mRecentPhotoUrl;

    protected String mRecentPhotoPath;

    public DetailFacebookUser() {
        super();
    }

    /**
     * Reads a Users row of this network.
     */
    public DetailFacebookUser(Cursor cursor) {
        super(cursor);
        // Each network gives the us_data slots its own meaning. Here us_data1 is the about
        // message, while the LinkedIn and Renren users keep other fields in it.
        mAboutMessage = getString(cursor, "us_data1");
        mActivities = getString(cursor, "us_data2");
        mCategory = getString(cursor, "us_data3");
        mDescription = getString(cursor, "us_data4");
        mEmail = getString(cursor, "us_data5");
        mInterests = getString(cursor, "us_data6");
        mPrivacy = getString(cursor, "us_data7");
        mRelationStatus = getString(cursor, "us_data8");
        mHometown = newLocation(getString(cursor, "us_data9"));
        // Both counts are read passing -1, their starting value, so a real 0 stays distinct from
        // unknown.
        mFansCount = getInt(cursor, "us_data10", -1);
        mMembersCount = getInt(cursor, "us_data11", -1);
        // An empty or missing id leaves mPartner null. Otherwise the partner is a
        // DetailFacebookUser, so it returns 1 from getSource like this user.
        String partnerId = getString(cursor, "us_data12");
        if (!TextUtils.isEmpty(partnerId)) {
            DetailFacebookUser partner = new DetailFacebookUser();
            partner.setId(partnerId);
            partner.setAccountName(getAccountName());
            mPartner = partner;
        }
        // The url and the path are read from separate columns, and nothing here checks one against
        // the other.
        mCoverUrl = getString(cursor, "cover_url");
        mCoverPath = getString(cursor, "cover_path");
        mRecentPhotoUrl = getString(cursor, "recent_photo_url");
        mRecentPhotoPath = getString(cursor, "recent_photo_path");
    }

    @Override
    public int getSource() {
        return 1;
    }

    /**
     * True when both users have the same non-null cover url. A null user gives false.
     */
    public boolean hasSameCoverUrl(DetailFacebookUser user) {
        // If neither user has a cover url, the result is false, not true. equals on a null
        // argument gives false, so only this user's url needs the null check.
        return user != null && mCoverUrl != null && mCoverUrl.equals(user.getCoverUrl());
    }

    /**
     * True when both users have the same non-null recent photo url. A null user gives false.
     */
    public boolean hasSameRecentPhotoUrl(DetailFacebookUser user) {
        return user != null && mRecentPhotoUrl != null
                && mRecentPhotoUrl.equals(user.getRecentPhotoUrl());
    }

    public String getAboutMessage() {
        return mAboutMessage;
    }

    public void setAboutMessage(String aboutMessage) {
        mAboutMessage = aboutMessage;
    }

    public String getActivities() {
        return mActivities;
    }

    public void setActivities(String activities) {
        mActivities = activities;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getInterests() {
        return mInterests;
    }

    public void setInterests(String interests) {
        mInterests = interests;
    }

    public String getPrivacy() {
        return mPrivacy;
    }

    public void setPrivacy(String privacy) {
        mPrivacy = privacy;
    }

    public String getRelationStatus() {
        return mRelationStatus;
    }

    public void setRelationStatus(String relationStatus) {
        mRelationStatus = relationStatus;
    }

    public SocialNetworkLocation getHometown() {
        return mHometown;
    }

    public void setHometown(SocialNetworkLocation hometown) {
        mHometown = hometown;
    }

    public SocialNetworkUser getPartner() {
        return mPartner;
    }

    /**
     * Accepts any SocialNetworkUser, while the cursor constructor only ever stores a
     * DetailFacebookUser here.
     */
    public void setPartner(SocialNetworkUser partner) {
        mPartner = partner;
    }

    public int getFansCount() {
        return mFansCount;
    }

    public void setFansCount(int fansCount) {
        mFansCount = fansCount;
    }

    public int getMembersCount() {
        return mMembersCount;
    }

    public void setMembersCount(int membersCount) {
        mMembersCount = membersCount;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        mCoverUrl = coverUrl;
    }

    public String getCoverPath() {
        return mCoverPath;
    }

    public void setCoverPath(String coverPath) {
        mCoverPath = coverPath;
    }

    public String getRecentPhotoUrl() {
        return mRecentPhotoUrl;
    }

    public void setRecentPhotoUrl(String recentPhotoUrl) {
        mRecentPhotoUrl = recentPhotoUrl;
    }

    public String getRecentPhotoPath() {
        return mRecentPhotoPath;
    }

    public void setRecentPhotoPath(String recentPhotoPath) {
        mRecentPhotoPath = recentPhotoPath;
    }
}
