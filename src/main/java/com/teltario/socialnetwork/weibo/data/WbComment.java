/*
 * Weibo comment whose author starts as an empty WbUser and whose creation time is parsed from a
 * Weibo timestamp string.
 */
package com.teltario.socialnetwork.weibo.data;

import com.teltario.socialnetwork.data.SNSComment;
import com.teltario.socialnetwork.util.TimeDataTransfer;

public class WbComment extends SNSComment{	
	private int mLikeCount;

	/**
	 * Gives each comment a non-null author even when the JSON has no user object.
	 */
	public WbComment(){
		mCommentFrom = new WbUser();
	}
	public int getCommentLikeCount() {
		return mLikeCount;
	}

	public void setCommentLikeCount(int likecount) {
		mLikeCount = likecount;
	}
	
	public void setCommentCreatedTime(String createdtime){
		mCreatedTime = TimeDataTransfer.parserWeiboTimeStamp(createdtime);
	}
	
	
}
