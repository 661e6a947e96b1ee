/*
 * Holds one photo or video item: ids, name, owner id, description, times, source, position, URLs,
 * comment count, media kind, MIME type and size. The getters return stored values without checks
 * or conversion. Times are kept as raw epoch milliseconds rather than Dates. Defaults mark unset
 * values: null for strings, 0 for times and counts, -1 for position, width and height, and UNKNOW
 * for the kind. Callers should test for these defaults before using a value.
 */
package com.teltario.socialnetwork.data;

import com.teltario.socialnetwork.common.MEDIA_TYPE;

public class SNSMedia {

	protected String mMediaId = null;
	protected String mAlbumId = null;
	protected String mName = null;
	protected String mPostFromId = null;
	protected String mDescription = null;
	protected long mCreatedTime = 0;
	protected long mModifiedTime = 0;
	protected int mSource = 0;
	/**
	 * -1 marks an unset position, because 0 is a valid first index.
	 */
	protected int mPosition = -1;
	protected String mThumbnailUrl = null;
	protected String mSourceUrl = null;
	protected int mCommentNum = 0;
	protected int mVoteCount = 0;
	/**
	 * The kind starts as UNKNOW until setType assigns IMAGE or VIDEO, even though several javadocs
	 * below speak only of photos.
	 */
	protected MEDIA_TYPE mType = MEDIA_TYPE.UNKNOW;
	protected String mMimeType = null;
	/**
	 * Width and height of -1 mean the size is unknown; check for this before computing an aspect
	 * ratio.
	 */
	protected int mWidth = -1;
	protected int mHeight = -1;

	public int getSource() {
		return mSource;
	}

	public void setSource(int source) {
		this.mSource = source;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		this.mPosition = position;
	}
	
	
	/**
	 * get media id
	 * 
	 * @return mMediaId
	 */
	public String getMediaId() {
		return mMediaId;
	}

	public void setMediaId(String id) {
		this.mMediaId = id;
	}

	/**
	 * Return the id of the album that contains this photo
	 * 
	 * @return mAlbumId
	 */
	public String getAlbumId() {
		return mAlbumId;
	}

	public void setAlbumId(String albumId) {
		this.mAlbumId = albumId;
	}

	/**
	 * photo from id
	 * 
	 * @return mPostFromId
	 */
	public String getPhotoFromId() {
		return mPostFromId;
	}

	/**
	 * The owner id is kept in mPostFromId and applies to videos as well, despite the photo-based
	 * method name.
	 */
	public void setPhotoFromId(String uid) {
		this.mPostFromId = uid;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.mThumbnailUrl = thumbnailUrl;
	}

	/***
	 * The URL to the thumbnail image
	 * 
	 * @return mThumbnailUrl
	 */
	public String getThumbnailUrl() {
		return this.mThumbnailUrl;
	}

	/***
	 * The URL to the source image
	 * 
	 * @return mSourceUrl
	 */
	public String getSourceUrl() {
		return mSourceUrl;
	}

	public void setSourceUrl(String srcUrl) {
		this.mSourceUrl = srcUrl;
	}

	/***
	 * The time the photo was initially published
	 * 
	 * @return mCreatedTime
	 */
	public long getCreatedTime() {
		return mCreatedTime;
	}

	/**
	 * Stored as given with no unit conversion, so pass milliseconds, not seconds.
	 */
	public void setCreatedTime(long millisecond) {
		this.mCreatedTime = millisecond;
	}

	/***
	 * The last time the photo was updated
	 * 
	 * @return mModifiedTime
	 */
	public long getModifiedTime() {
		return mModifiedTime;
	}

	public void setModifiedTime(long millisecond) {
		this.mModifiedTime = millisecond;
	}

	/**
	 * The count is kept in mCommentNum; the default of 0 does not separate "no comments" from
	 * "count not set".
	 */
	public int getCommentsCount() {
		return mCommentNum;
	}

	public void setCommentsCount(int commentNum) {
		this.mCommentNum = commentNum;
	}

	public MEDIA_TYPE getType() {
		return mType;
	}

	public void setType(MEDIA_TYPE type) {
		this.mType = type;
	}

	public String getMimeType() {
		return mMimeType;
	}

	/**
	 * The MIME type is stored as a free string, separate from getType, so the two can disagree
	 * unless callers set them together.
	 */
	public void setMimeType(String mimeType) {
		this.mMimeType = mimeType;
	}

	public void setDescription(String desc) {
		this.mDescription = desc;
	}

	public String getDescription() {
		return this.mDescription;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		this.mWidth = width;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int height) {
		this.mHeight = height;
	}

}
