/*
 * Twitter-specific SNSUser that adds a bio, following and follower counts, and a cover image URL.
 * The constructor taking a User copies all of these from a twitter4j User, while TwitterTweet uses
 * the empty constructor and the setters. The id is kept as a string in the inherited field and is
 * parsed back to a long on demand.
 */
package com.teltario.socialnetwork.twitter.data;

import android.text.TextUtils;

import com.teltario.socialnetwork.data.SNSPlace;
import com.teltario.socialnetwork.data.SNSUser;

import twitter4j.User;

public class TwitterUser extends SNSUser {
    private String bio;
    private int following;
    private int follower;
    private String coverUrl;

    public TwitterUser() {}

    /**
     * The name is the screen name, else the display name, else an empty string, so this
     * constructor never leaves mName null.
     */
    public TwitterUser(User u) {
        this.mUserId = Long.toString(u.getId());
        String tempname = u.getScreenName();
        String tempname1 = u.getName();
        // fall back to the display name when there is no screen name
        if (TextUtils.isEmpty(tempname)) {
            if (TextUtils.isEmpty(tempname1)) {
                tempname = "";
            } else {
                tempname = tempname1;
            }
        }
        this.mName = tempname;
        if (!TextUtils.isEmpty(u.getLocation())) {
            mCurrentLocation = new SNSPlace();
            mCurrentLocation.setPlaceId("twitterloc-" + u.getLocation());
            mCurrentLocation.setName(u.getLocation());
        }
        this.bio = u.getDescription();
        this.following = u.getFriendsCount();
        this.follower = u.getFollowersCount();
        this.mUserImageUrl = u.getProfileImageURL();
        this.coverUrl = u.getProfileBannerMobileRetinaURL();
    }

    public void setDescription(String mDescription) {this.bio = mDescription;}
    public String getDescription() {return this.bio;}

    public void setFollowersCount(int mFollower) {this.follower = mFollower;}
    public int getFollowersCount() {return this.follower;}

    public void setFriendsCount(int mFollowing) {this.following = mFollowing;}
    public int getFriendsCount() {return this.following;}

    public String getProfileImageURL() {
        // Turns an empty URL into null, so callers need only a null check.
        return TextUtils.isEmpty(mUserImageUrl) ? null : mUserImageUrl;
    }

    public String getScreenName() {return this.mName;}

    public long getId() {
        // Any parse failure, including a null or non-numeric id, gives 0; "12345" gives 12345.
        long l = 0;
        try {
            l = Long.valueOf(this.getUserId());
        } catch (Exception e) {}
        return l;
    }

    public String getName() {return getUserName();}

    public String getCoverUrl() {return coverUrl;}
    public void setCoverUrl(String coverUrl) {this.coverUrl = coverUrl;}
}
