/*
 * Comment model adding a like count and the viewer's own like flag, and parsing the created time
 * from a raw timestamp string.
 */
package com.teltario.socialnetwork.facebook.data;

import com.teltario.socialnetwork.data.SNSComment;
import com.teltario.socialnetwork.util.TimeDataTransfer;

public class Comment extends SNSComment{
	private int  mLikeCount;
	private boolean  mIsMyLike = false;
	
	public Comment() {
		// Sets the author to an empty User so it is not null before it is filled.
		mCommentFrom = (User)new User();
	}

	public int getCommentLikeCount() {
		return mLikeCount;
	}

	public void setCommentLikeCount(int likeCount) {
		this.mLikeCount = likeCount;
	}	

	public boolean getCommentIsMyLike() {
		return mIsMyLike;
	}
	
	public void setCommentIsMyLike(boolean isMyLike) {
		this.mIsMyLike = isMyLike;
	}

	public void setCommentCreatedTime(String comment_createdtime) {
		mCreatedTime=TimeDataTransfer.parserFacebookTimeStamp(comment_createdtime);
	}


}
