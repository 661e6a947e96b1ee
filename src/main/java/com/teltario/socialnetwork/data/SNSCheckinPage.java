/*
 * Links a user id and a check-in id to a page, with a creation time stored as raw epoch
 * milliseconds rather than a Date.
 */
package com.teltario.socialnetwork.data;

public class SNSCheckinPage {

	private String mUid;
	private String mCheckinId;
	private SNSPage mPage;
	private long mCreatedTime;
	
	public void setUid(String uid) {
		this.mUid = uid;
	}
	
	public String getUid() {
		return this.mUid;
	}
	
	public void setCheckinId(String id) {
		this.mCheckinId = id;
	}
	
	public String getCheckinId() {
		return this.mCheckinId;
	}
	
	public void setPage(SNSPage p) {
		this.mPage = p;
	}
	
	public SNSPage getPage() {
		return this.mPage;
	}
	
	/**
	 * The value is stored as given; 0 remains until it is set.
	 */
	public void setCreatedTime(long millisecond) {
		this.mCreatedTime = millisecond;
	}
	
	public long getCreatedTime() {
		return this.mCreatedTime;
	}
	
}
