/*
 * Builds one comment record from a DOM entry element, reading the photo and comment ids, three
 * timestamps, the text content and the first author, or acts as an empty holder for setters. Text
 * lookups and date parsing go through Utility, and Author parses its own element.
 */
package com.teltario.socialnetwork.googleplus.type.google;

import com.teltario.socialnetwork.googleplus.type.Author;
import com.teltario.socialnetwork.googleplus.util.Utility;

import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GoogleComment {

	private String mCommentId;
	private Date mPublishedDate;
	private Date mUpdatedDate;
	private Date mAppEditedDate;
	private String mContent;
	private Author mAuthor;
	private String mPhotoId;
	
	/**
	 * Every field stays null until its setter runs.
	 */
	public GoogleComment() {
	
	}
	
	public GoogleComment(Element entryElement) {
		mPhotoId = Utility.getXmlElementString(entryElement, "gphoto:photoid");
		mCommentId = Utility.getXmlElementString(entryElement, "gphoto:id");
		mPublishedDate = Utility.parseTimeStamp(Utility.getXmlElementString(entryElement, "published"));
		mUpdatedDate = Utility.parseTimeStamp(Utility.getXmlElementString(entryElement, "updated"));
		
		// The edited date is parsed only when the element is present, so a missing app:edited
		// leaves the field null. The published and updated dates are passed to the parser without
		// this check.
		String appEditDate = Utility.getXmlElementString(entryElement, "app:edited");
		if (appEditDate!= null) {
			mAppEditedDate = Utility.parseTimeStamp(appEditDate);
		}
		mContent = Utility.getXmlElementString(entryElement, "content");

		// Only the first author element found anywhere under the entry is used. With none, mAuthor
		// stays null.
		NodeList tempNodeList = entryElement.getElementsByTagName("author");
		if (tempNodeList.getLength() > 0) {
			mAuthor = new Author((Element)tempNodeList.item(0));
		}
	}

	public String getPhotoId() {
		return mPhotoId;
	}

	public void setPhotoId(String mPhotoId) {
		this.mPhotoId = mPhotoId;
	}

	public String getCommentId() {
		return mCommentId;
	}

	public void setCommentId(String mCommentId) {
		this.mCommentId = mCommentId;
	}

	public Date getPublishedDate() {
		return mPublishedDate;
	}

	public void setPublishedDate(Date mPublishedDate) {
		this.mPublishedDate = mPublishedDate;
	}

	public Date getUpdatedDate() {
		return mUpdatedDate;
	}

	public void setUpdatedDate(Date mUpdatedDate) {
		this.mUpdatedDate = mUpdatedDate;
	}

	public Date getAppEditedDate() {
		return mAppEditedDate;
	}

	public void setAppEditedDate(Date mAppEditedDate) {
		this.mAppEditedDate = mAppEditedDate;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String mContent) {
		this.mContent = mContent;
	}

	public Author getAuthor() {
		return mAuthor;
	}

	public void setAuthor(Author mAuthor) {
		this.mAuthor = mAuthor;
	}

}
