/*
 * Mutable profile of one user: id, name, birthday, image URL, sign, hometown and current places,
 * latest post text, source, and three int fields for relation, favorite and vote count. An
 * instance is built empty or from an id and a name, and every other field is filled through its
 * setter. Getters return the stored values and references as they are.
 */
package com.teltario.socialnetwork.data;

import com.teltario.socialnetwork.common.Constants;

public class SNSUser {
    protected String mUserId;
    protected String mName;
    protected String mBirthday;
    /**
     * Defaults to an empty string rather than null; the other strings and both places start as
     * null.
     */
    protected String mUserImageUrl = "";
    protected Constants.Sign mSign;
    protected SNSPlace mHometownLocation;
    protected SNSPlace mCurrentLocation;
    protected String mLatestMsg;
    protected int mSource;
    /**
     * The relation code defaults to 3, and favorite and vote count default to 0. setMyRelation
     * stores any int without checking its range.
     */
    protected int mMyRealtion = 3;
    protected int mFavorite = 0;
    protected int mVoteCount = 0;

    public SNSUser() {
    }
    
    /**
     * Sets only the id and name; the image URL keeps its empty default and the relation code its
     * default of 3.
     */
    public SNSUser(String id, String name) {
        this.mUserId = id;
        this.mName = name;
    }

    public void setUserId(String id) {
        this.mUserId = id;
    }

    public void setUserName(String name) {
        this.mName = name;
    }

    public void setUserImageUrl(String url) {
        this.mUserImageUrl = url;
    }

    public void setUserBirthday(String birthday) {
        this.mBirthday = birthday;
    }

    public void setUserSign(Constants.Sign sign) {
        this.mSign = sign;
    }

    public void setUserHometownLocation(SNSPlace location) {
        this.mHometownLocation = location;
    }

    public void setUserCurrentLocation(SNSPlace location) {
        this.mCurrentLocation = location;
    }

    public void setUserNewestPost(String msg) {
        // The newest post is kept in mLatestMsg, which getUserNewestPost returns.
        this.mLatestMsg = msg;
    }

    public void setUserSource(int source) {
        this.mSource = source;
    }

    public void setMyRelation(int relation) {
        this.mMyRealtion = relation;
    }

    public void setFavorite(int favorite) {
        this.mFavorite = favorite;
    }

    public void setVoteCount(int votecount) {
        this.mVoteCount = votecount;
    }

    public String getUserId() {
        return this.mUserId;
    }

    public String getUserName() {
        return this.mName;
    }

    public String getUserImageUrl() {
        return this.mUserImageUrl;
    }

    public String getUserBirthday() {
        return this.mBirthday;
    }

    public Constants.Sign getUserSign() {
        return this.mSign;
    }

    public SNSPlace getUserHometownLocation() {
        return this.mHometownLocation;
    }

    public SNSPlace getUserCurrentLocation() {
        return this.mCurrentLocation;
    }

    public String getUserNewestPost() {
        return this.mLatestMsg;
    }

    public int getUserSource() {
        return this.mSource;
    }

    public int getMyRelation() {
        return this.mMyRealtion;
    }

    public int getFavorite() {
        return this.mFavorite;
    }

    public int getVoteCount() {
        return this.mVoteCount;
    }
}
