/*
 * Base record for a feed post: id, type, poster and target names and ids, avatar URL, source,
 * created and update times, and a weight. Times are set from epoch milliseconds and stored as Date
 * objects. The fields are protected so subclasses can fill them in directly.
 */
package com.teltario.socialnetwork.data;

import java.util.Date;

public class SNSPost {
    protected String mPostId;
    /**
     * Defaults to "status" until setType replaces it.
     */
    protected String mType = "status";
    protected String mProfileImageUrl;
    protected String mPosterName;
    protected String mTargetName;
    protected String mPosterId;
    protected String mTargetId;
    protected int mSource;
    protected Date mCreatedTime;
    protected Date mUpdateTime;
    protected float mWeight; 
    /**
     * Public flag, false by default, that this class only stores and never reads.
     */
    public boolean needForceChangeData = false;
   
    public SNSPost() {
        // Both times start at construction time, so their getters return a Date, not null, even if
        // the setters are never called.
        this.mCreatedTime = new Date();
        this.mUpdateTime = new Date();
    }
    
    public String getPostId() {
        return this.mPostId;
    }
    
    public void setPostId(String postid) {
        this.mPostId = postid;
    }
    
    public void setPosterName(String mPosterName) {
        this.mPosterName = mPosterName;
    }
    
    public String getPosterName() {
        return this.mPosterName;
    }
    
    public void setTargetName(String mName) {
    	this.mTargetName = mName;
    }
    
    public String getTargetName() {
        return this.mTargetName;
    }
    
    public void setPosterId(String mPosterId) {
        this.mPosterId = mPosterId;
    }
    
    public String getPosterId() {
        return this.mPosterId;
    }
    
    public void setTargetId(String mId) {
    	this.mTargetId = mId;
    }
    
    public String getTargetId() {
        return this.mTargetId;
    }

    public void setProfileImageUrl(String mProfileImageUrl) {
        this.mProfileImageUrl = mProfileImageUrl;
    }
    
    public String getProfileImageUrl() {
        return this.mProfileImageUrl;
    }
    
    public void setType(String type) {
        this.mType = type;
    }
    
    public String getType() {
        return this.mType;
    }
    
    public void setSource(int source) {
        this.mSource = source;
    }
    
    public int getSource() {
        return this.mSource;
    }
    
    public void setCreatedTime(long millisecond) {
        this.mCreatedTime = new Date(millisecond);
    }
    
    public Date getCreatedTime() {
        return this.mCreatedTime;
    }
    
    public void setUpdateTime(long millisecond) {
        this.mUpdateTime = new Date(millisecond);
    }
    
    public Date getUpdateTime() {
        return this.mUpdateTime;
    }

    public float getWeight() {
        // No setter here assigns mWeight, so it reads 0.0f unless a subclass sets the protected
        // field.
        return this.mWeight;
    }
}
