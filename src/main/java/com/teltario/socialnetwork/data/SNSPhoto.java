/*
 * Describes an image item. It extends the media base class, marks itself as an image, and adds a
 * cover index, a screennail URL and an object id. Source and position are read and written on
 * fields inherited from the base.
 */
package com.teltario.socialnetwork.data;

import com.teltario.socialnetwork.common.MEDIA_TYPE;

/**
 * Photo class. 
 *
 */
public class SNSPhoto extends SNSMedia {
    protected int mCoverIndex;
    protected String mScreennailUrl;
    protected String mObjectId; 
    protected boolean mIsPhotoCover = false;

    public SNSPhoto()
    {
    	super();
    	// Runs after super(), so the image type replaces whatever type the base constructor set.
    	mType = MEDIA_TYPE.IMAGE; 
    }
    
    public int getSource() {
        return this.mSource;
    }

    public void setSource(int source) {
        this.mSource = source;
    }

    public int getCoverIndex() {
        return this.mCoverIndex;
    }
    
    public void setCoverIndex(int coverIndex) {
        this.mCoverIndex = coverIndex;
    }
    
    public int getPosition() {
        return this.mPosition;
    }
    
    public void setPosition(int position) {
        this.mPosition = position;
    }   
    
    public String getObjectId() {
        return this.mObjectId;
    }
    
    public void setObjectId(String objectId) {
        this.mObjectId = objectId;
    }

    public void setScreennailUrl(String screennailUrl) {
        this.mScreennailUrl = screennailUrl;
    }

    public String getScreennailUrl() {
        return this.mScreennailUrl;
    }    
}
