package com.teltario.socialnetwork.data;

import java.util.Date;

public class SNSComment {

	protected String mCommentId;

	protected Date mCreatedTime;

	protected String mMessage;

	/**
	 * Commenter and source id stay null until set, so their getters can return null.
	 */
	protected SNSUser mCommentFrom;
	protected String mSourceId;

	/**
	 * get comment id
	 * 
	 * @return String
	 */
	public String getCommentId() {
		return mCommentId;
	}

	public void setCommentId(String commentId) {
		this.mCommentId = commentId;
	}

	/**
	 * get comment create time
	 * 
	 * @return Date
	 */
	public Date getCommentCreatedTime() {
		return mCreatedTime;
	}

	/**
	 * set comment create time
	 * 
	 * @param millisecond
	 */
	public void setCommentCreatedTime(long millisecond) {
		Date date = new Date(millisecond);
		this.mCreatedTime = date;
	}

	public void setCommentCreatedTime(Date date) {
		this.mCreatedTime = date;
	}

	/**
	 * get comment Message
	 * 
	 * @return String
	 */
	public String getCommentMessage() {
		return mMessage;
	}

	public void setCommentMessage(String message) {
		this.mMessage = message;
	}

	/**
	 * get comment from
	 * 
	 * @return SNSUser
	 */
	public SNSUser getCommentFrom() {
		return mCommentFrom;
	}

	public void setCommentFrom(SNSUser from) {
		this.mCommentFrom = from;
	}

	public String getSourceId() {
		return mSourceId;
	}

	public void setSourceId(String sourceId) {
		this.mSourceId = sourceId;
	}

}
