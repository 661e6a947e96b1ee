/*
 * Builds one photo record from a DOM entry element: timestamps, title, summary, content, photo and
 * album ids, access level, width, height, size, client, checksum, timestamp, comment count, EXIF
 * tags, media group and location. Text values come from Utility lookups, and numbers are parsed
 * with Integer or Long, falling back to -1 when the text is missing or not a valid number. Nested
 * Content, ExifTags, MediaGroup and GeorssWhere objects each parse their own element. The empty
 * constructor gives the same -1 defaults for a holder filled through setters.
 */
package com.teltario.socialnetwork.googleplus.type.google;

import com.teltario.socialnetwork.common.Constants;
import com.teltario.socialnetwork.googleplus.type.Content;
import com.teltario.socialnetwork.googleplus.type.ExifTags;
import com.teltario.socialnetwork.googleplus.type.GeorssWhere;
import com.teltario.socialnetwork.googleplus.type.media.MediaGroup;
import com.teltario.socialnetwork.googleplus.util.Utility;

import java.util.Date;

import org.w3c.dom.Element;

public class GooglePhoto {	//<entry>
	private int mSequenceNum;
	private Date mPublishedDate;
	private Date mUpdatedDate;
	private String mTitle;
	private String mSummary;
	private Content mContent;
	private String mGphotoId;
	private String mGphotoPosition;
	private String mAlbumId;
	private String mTrueAlbumId;
	private Constants.Privacy mGphotoAccess;
	private int mGphotoWidth;
	private int mGphotoHeight;
	private int mGphotoSize;
	private String mGphotoClient;
	private String mGphotoChecksum;
	private long mGphotoTimestamp;
	private int mGphotoCommentCount;
	
	private ExifTags mExifTags;
	private MediaGroup mMediaGroup;
	private GeorssWhere mGeorssWhere;

	
	/**
	 * -1 marks each numeric field as unknown until a setter assigns it.
	 */
	public GooglePhoto() {
		mSequenceNum = -1;
		mGphotoWidth = -1;
		mGphotoHeight = -1;
		mGphotoSize = -1;
		mGphotoTimestamp = -1;
		mGphotoCommentCount = -1;
	}
	
	/**
	 * The -1 defaults come first so that every numeric field holds the marker before parsing.
	 * mSequenceNum is never read from the element, so it stays -1 unless setSequenceNum runs.
	 */
	public GooglePhoto(Element entryElement) {
		mSequenceNum = -1;
		mGphotoWidth = -1;
		mGphotoHeight = -1;
		mGphotoSize = -1;
		mGphotoTimestamp = -1;
		mGphotoCommentCount = -1;

		mPublishedDate = Utility.parseTimeStamp(Utility.getXmlElementString(entryElement, "published"));
		mUpdatedDate = Utility.parseTimeStamp(Utility.getXmlElementString(entryElement, "updated"));
		mTitle = Utility.getXmlElementString(entryElement, "title");
		mSummary = Utility.getXmlElementString(entryElement, "summary");
		// item(0) is null when the entry has no content element, and that null goes straight to
		// Content, as with the three nested objects at the end.
		mContent = new Content((Element) entryElement.getElementsByTagName("content").item(0));
		mGphotoId = Utility.getXmlElementString(entryElement, "gphoto:id");
		mGphotoPosition = Utility.getXmlElementString(entryElement, "gphoto:position");
		mAlbumId = Utility.getXmlElementString(entryElement, "gphoto:albumid");
		// The second album id starts equal to the parsed album id and can differ only after
		// setTrueAlbumId runs.
		mTrueAlbumId = mAlbumId;
		// Turning the access string into a privacy value is left to Utility.parsePrivacy.
		mGphotoAccess = Utility.parsePrivacy(Utility.getXmlElementString(entryElement, "gphoto:access"));
		
		// Integer.valueOf throws NumberFormatException for null, non-numeric, padded or
		// out-of-range text, so a missing or bad value gives -1. For example "640" gives 640,
		// while " 640", "12.5" or "3000000000" all give -1.
		try{
			mGphotoWidth = Integer.valueOf(Utility.getXmlElementString(entryElement, "gphoto:width"));
		} catch (NumberFormatException ex) {
			mGphotoWidth = -1;
		}
		
		try{
			mGphotoHeight = Integer.valueOf(Utility.getXmlElementString(entryElement, "gphoto:height"));
		} catch (NumberFormatException ex) {
			mGphotoHeight = -1;
		}
		
		// The same fallback applies to the size: text outside the int range, such as "3000000000",
		// gives -1 instead of a wrapped value.
		try{
			mGphotoSize = Integer.valueOf(Utility.getXmlElementString(entryElement, "gphoto:size"));
		} catch (NumberFormatException ex) {
			mGphotoSize = -1;
		}
		
		mGphotoClient = Utility.getXmlElementString(entryElement, "gphoto:client");
		mGphotoChecksum = Utility.getXmlElementString(entryElement, "gphoto:checksum");
		
		// The timestamp is parsed as a long, so a value above the int range, such as 5000000000,
		// is kept. Non-numeric or missing text still gives -1.
		try{
			mGphotoTimestamp = Long.valueOf(Utility.getXmlElementString(entryElement, "gphoto:timestamp"));
		} catch (NumberFormatException ex) {
			mGphotoTimestamp = -1;
		}
		
		try{
			// The tag name must match "gphoto:commentCount" exactly, including case, for a count
			// to be found. Otherwise the field stays -1.
			mGphotoCommentCount = Integer.valueOf(Utility.getXmlElementString(entryElement, "gphoto:commentCount"));
		} catch (NumberFormatException ex) {
			mGphotoCommentCount = -1;
		}

		// Each nested object receives the first matching element, or null when there is none, and
		// parses that element itself.
		mExifTags = new ExifTags((Element) entryElement.getElementsByTagName("exif:tags").item(0));
		mMediaGroup = new MediaGroup((Element) entryElement.getElementsByTagName("media:group").item(0));
		mGeorssWhere = new GeorssWhere((Element) entryElement.getElementsByTagName("georss:where").item(0));
	}
	
	public Content getContent() {
		return mContent;
	}
	
	public ExifTags getExifTags() {
		return mExifTags;
	}
	
	public GeorssWhere getGeorssWhere() {
		return mGeorssWhere;
	}

	public Constants.Privacy getGphotoAccess() {
		return mGphotoAccess;
	}
	public String getAlbumId() {
		return mAlbumId;
	}
	
	public String getGphotoChecksum() {
		return mGphotoChecksum;
	}

	public String getGphotoClient() {
		return mGphotoClient;
	}

	public int getGphotoCommentCount() {
		return mGphotoCommentCount;
	}

	public int getGphotoHeight() {
		return mGphotoHeight;
	}

	public String getGphotoId() {
		return mGphotoId;
	}

	public String getGphotoPosition() {
		return mGphotoPosition;
	}

	public int getGphotoSize() {
		return mGphotoSize;
	}

	public long getGphotoTimestamp() {
		return mGphotoTimestamp;
	}

	public int getGphotoWidth() {
		return mGphotoWidth;
	}

	public MediaGroup getMediaGroup() {
		return mMediaGroup;
	}

	public Date getPublishedDate() {
		return mPublishedDate;
	}

	public int getSequenceNum() {
		return mSequenceNum;
	}
	
	public String getSummary() {
		return mSummary;
	}

	public String getTitle() {
		return mTitle;
	}

	public Date getUpdatedDate() {
		return mUpdatedDate;
	}

	public void setContent(Content mContent) {
		this.mContent = mContent;
	}

	public void setExifTags(ExifTags mExifTags) {
		this.mExifTags = mExifTags;
	}

	public void setGeorssWhere(GeorssWhere mGeorssWhere) {
		this.mGeorssWhere = mGeorssWhere;
	}

	public void setAlbumId(String mAlbumId) {
		this.mAlbumId = mAlbumId;
	}
	
	public void setGphotoChecksum(String mGphotoChecksum) {
		this.mGphotoChecksum = mGphotoChecksum;
	}

	public void setGphotoClient(String mGphotoClient) {
		this.mGphotoClient = mGphotoClient;
	}

	public void setGphotoCommentCount(int mGphotoCommentCount) {
		this.mGphotoCommentCount = mGphotoCommentCount;
	}

	public void setGphotoHeight(int mGphotoHeight) {
		this.mGphotoHeight = mGphotoHeight;
	}

	public void setGphotoId(String mGphotoId) {
		this.mGphotoId = mGphotoId;
	}

	public void setGphotoPosition(String mGphotoPosition) {
		this.mGphotoPosition = mGphotoPosition;
	}

	public void setGphotoSize(int mGphotoSize) {
		this.mGphotoSize = mGphotoSize;
	}

	public void setGphotoTimestamp(long mGphotoTimestamp) {
		this.mGphotoTimestamp = mGphotoTimestamp;
	}

	public void setGphotoWidth(int mGphotoWidth) {
		this.mGphotoWidth = mGphotoWidth;
	}

	public void setMediaGroup(MediaGroup mMediaGroup) {
		this.mMediaGroup = mMediaGroup;
	}

	/**
	 * This setter's name carries an m that the getter getGphotoAccess lacks, so callers and any
	 * reflection-based code must use this exact name.
	 */
	public void setmGphotoAccess(Constants.Privacy mGphotoAccess) {
		this.mGphotoAccess = mGphotoAccess;
	}
	
	public void setPublishedDate(Date mPublishDate) {
		this.mPublishedDate = mPublishDate;
	}

	public void setSequenceNum(int sequenceNum) {
		this.mSequenceNum = sequenceNum;
	}

	public void setSummary(String mSummary) {
		this.mSummary = mSummary;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public void setUpdatedDate(Date mUpdatedDate) {
		this.mUpdatedDate = mUpdatedDate;
	}

	/**
	 * Equals the parsed album id unless setTrueAlbumId has replaced it.
	 */
	public String getTrueAlbumId() {
		return mTrueAlbumId;
	}

	public void setTrueAlbumId(String mTrueAlbumId) {
		this.mTrueAlbumId = mTrueAlbumId;
	}
	
}
