/*
 * Video model that fixes the source to 0 and the MIME type to video/mpeg4 and adds a like count.
 */
package com.teltario.socialnetwork.facebook.data;

import com.teltario.socialnetwork.common.MIME_TYPE;
import com.teltario.socialnetwork.data.SNSVideo;

public class Video extends SNSVideo {
	private int mLikeCount = 0;
	public Video() {
		mSource = 0;  
		mMimeType = MIME_TYPE.getMimeType("video/mpeg4");		
	}
	
	public void setLikeCount(int cnt){
		this.mLikeCount = cnt;
	}
	
	public int getLikeCount(){
		return this.mLikeCount;
	}
}
