/*
 * Holds one Tencent Weibo comment with a like count, builds its author as a TWUser and turns a
 * Weibo time string into the inherited creation time.
 */
package com.teltario.socialnetwork.tencentweibo.data;

import com.teltario.socialnetwork.data.SNSComment;
import com.teltario.socialnetwork.util.TimeDataTransfer;

public class TWComment extends SNSComment {

	private int mLikeCount;
	public TWComment() {
		mCommentFrom = new TWUser();
	}
	public int getCommentLikeCount() {
		return mLikeCount;
	}
	public void setCommentLikeCount(int likeCount) {
		mLikeCount = likeCount;
		
	}
	public void setCommentCreatedTime(String createdtime) {
		// The text is parsed by TimeDataTransfer.parserWeiboTimeStamp.
		mCreatedTime =  TimeDataTransfer.parserWeiboTimeStamp(createdtime);
	}
	

}
