/*
 * Holds one album's data with getters and setters: its source, cover photo, id, owner id, name,
 * description, location, link, privacy, times, photo count and password flag. The two time setters
 * take epoch milliseconds and wrap them in new Date objects. The password flag is stored as an int
 * but read back as a boolean.
 */
package com.teltario.socialnetwork.data;

import java.util.Date;

public class SNSAlbum {

	protected int mSource;
	protected SNSPhoto mCover;

	protected String mAlbumId;
	protected String mAlbumName;
	protected String mPostFromId;
	protected String mDescription;
	protected String mLocation;
	/**
	 * Link starts as an empty string, while the other strings start as null until set.
	 */
	protected String mLink = "";
	protected String mPrivacy;
	protected Date mCreatedTime;
	protected Date mUpdatedTime;
	protected int mPhotoCount;
	protected int mHasPassword;

	public void setSource(int source) {
		this.mSource = source;
	}

	public int getSource() {
		return this.mSource;
	}
	
	public void setCover(SNSPhoto cover) {
		this.mCover = cover;
	}
	
	public SNSPhoto getCover() {
		return this.mCover;
	}

	public String getAlbumId() {
		return mAlbumId;
	}

	public void setAlbumId(String albumId) {
		this.mAlbumId = albumId;
	}

	/**
	 * The owner id is kept in mPostFromId, so this pair of accessors reads and writes the same
	 * field under a different name.
	 */
	public String getAlbumFromId() {
		return this.mPostFromId;
	}

	public void setAlbumFromId(String uid) {
		this.mPostFromId = uid;
	}

	/**
	 * get album name
	 * 
	 * @return String
	 */
	public String getAlbumName() {
		return mAlbumName;
	}

	public void setAlbumName(String albumName) {
		this.mAlbumName = albumName;
	}

	/**
	 * The description of the album
	 * 
	 * @return mDescription
	 */
	public String getAlbumDescription() {
		return mDescription;
	}

	public void setAlbumDescription(String description) {
		this.mDescription = description;
	}
	
	public String getAlbumLocation() {
		return mLocation;
	}

	public void setAlbumLocation(String location) {
		this.mLocation = location;
	}

	public String getAlbumLink() {
		return mLink;
	}

	public void setAlbumLink(String link) {
		this.mLink = link;
	}
	
	public String getAlbumPrivacy() {
		return mPrivacy;
	}

	public void setAlbumPrivacy(String privacy) {
		this.mPrivacy = privacy;
	}
	
	public Date getAlbumCreatedTime() {
		return mCreatedTime;
	}

	/**
	 * A new Date is built on each call, so later changes to the stored Date do not affect the
	 * caller's value.
	 */
	public void setAlbumCreatedTime(long millisecond) {
		this.mCreatedTime = new Date(millisecond);
	}
	
	public Date getAlbumUpdatedTime() {
		return mUpdatedTime;
	}

	public void setAlbumUpdatedTime(long millisecond) {
		this.mUpdatedTime = new Date(millisecond);
	}
	
	public int getAlbumPhotoCount() {
		return mPhotoCount;
	}

	public void setAlbumPhotoCount(int album_photocount) {
		this.mPhotoCount = album_photocount;
	}
	
	/**
	 * Only the stored value 1 counts as true; 0, 2 or -1 all give false.
	 */
	public boolean getmHasPassword() {
		return mHasPassword == 1;
	}

	public void setmHasPassword(int mHasPassword) {
		this.mHasPassword = mHasPassword;
	}
}
