/*
 * Video media item: it sets its type to video after the base constructor runs and keeps a length
 * as a float.
 */
package com.teltario.socialnetwork.data;

import com.teltario.socialnetwork.common.MEDIA_TYPE;

public class SNSVideo extends SNSMedia {
	public SNSVideo()
    {
    	super();
    	this.mType = MEDIA_TYPE.VIDEO; 
    }

    private float mLength;

    public void setLength(float len) {
        mLength = len;
    }

    public float getLength() {
        return mLength;
    }
}
