/*
 * Holds one check-in post: its source, id, author, place, message and creation time. The time can
 * be set from a Date or from a string of epoch seconds. The string is converted to milliseconds
 * for the stored Date.
 */
package com.teltario.socialnetwork.data;

import java.util.Date;

public class SNSCheckin {

	protected int mSource;
	protected String mCheckinId;
	protected Date mCreatedTime;
	protected String mMessage;
	/**
	 * Author and place start as empty objects, so getAuthor and getPlace do not return null until
	 * a setter passes null.
	 */
	protected SNSUser mAuthor = new SNSUser();
	protected SNSPlace mPlace  = new SNSPlace();

	public void setSource(int source) {
		this.mSource = source;
	}
	
	public int getSource() {
		return this.mSource;
	}
	
	/**
	 * set checkin post Id
	 */
	public void setId(String checkinId) {
		this.mCheckinId = checkinId;
	}
	
	public String getId() {
		return mCheckinId;
	}
	
	/**
	 * set checkin place object
	 */
	public void setPlace(SNSPlace place) {
		this.mPlace = place;
	}
	
	public SNSPlace getPlace() {
		return mPlace;
	}
	
	/**
	 * set checkin author object
	 */
	public void setAuthor(SNSUser author) {
		this.mAuthor = author;
	}
	
	public SNSUser getAuthor() {
		return mAuthor;
	}
	
	/**
	 * set checkin message
	 */
	public void setMessage(String msg) {
		this.mMessage = msg;
	}
	
	public String getMessage() {
		return mMessage;
	}
	
	/**
	 * set checkin post create time from a time in seconds
	 */
	public void setCreateTime(String strTime) {
		// Seconds are multiplied by 1000 to get milliseconds: "1500000000" gives a Date at
		// 1500000000000 ms. A null or non-numeric string throws NumberFormatException, which is
		// caught and printed, and the previous time is kept.
		try {
			mCreatedTime = new Date(Long.parseLong(strTime) * 1000L);
			} catch(Exception e) {
			e.printStackTrace();
			}
	}

	public void setCreateTime(Date createdTime) {
		this.mCreatedTime = createdTime;
	}
	
	public Date getCreateTime() {
		return mCreatedTime;
	}
	
}
