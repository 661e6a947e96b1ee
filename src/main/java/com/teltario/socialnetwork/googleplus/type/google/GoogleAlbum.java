/*
 * Builds one album record from a DOM entry element, pulling its dates, privacy setting, links,
 * basic info and media group, or serves as a plain holder that is filled through setters. Date
 * text is parsed by Utility, while the nested AlbumBasicInfo and MediaGroup objects read their own
 * parts of the same element. Both constructors start with a sequence number of -1 and private
 * rights, so an album whose rights element is absent keeps those defaults.
 */
package com.teltario.socialnetwork.googleplus.type.google;

import com.teltario.socialnetwork.common.Constants;
import com.teltario.socialnetwork.googleplus.type.AlbumBasicInfo;
import com.teltario.socialnetwork.googleplus.type.Link;
import com.teltario.socialnetwork.googleplus.type.media.MediaGroup;
import com.teltario.socialnetwork.googleplus.util.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GoogleAlbum {			//<entry>
	private int mSequenceNum;
	private Date mPublishedDate;
	private Date mUpdatedDate;
	private Constants.Privacy mRights;
	private Collection<Link> mLinks;
	private AlbumBasicInfo mAlbumBasicInfo; 
	private MediaGroup mMediaGroup;

	
	/**
	 * -1 marks a sequence number that has not been assigned; neither constructor reads one from
	 * XML, so only setSequenceNum changes it.
	 */
	public GoogleAlbum() {
		mSequenceNum = -1;
		mRights = Constants.Privacy.PRIVATE;
	};
	
	public GoogleAlbum(Element entryElement) {
		mSequenceNum = -1;
		mRights = Constants.Privacy.PRIVATE;
		
		String tempStr;
		// Both dates go straight from the element text to the parser, with no null check first,
		// unlike the rights value below.
		mPublishedDate = Utility.parseTimeStamp(Utility.getXmlElementString(entryElement, "published"));
		mUpdatedDate = Utility.parseTimeStamp(Utility.getXmlElementString(entryElement, "updated"));
		
		// Only the exact string "public" yields PUBLIC. For example "Public" or "protected" gives
		// PRIVATE, and a missing element leaves the PRIVATE default.
		tempStr = Utility.getXmlElementString(entryElement, "rights");
		if (tempStr != null) {
			mRights = (tempStr.equals("public"))? Constants.Privacy.PUBLIC : Constants.Privacy.PRIVATE;
		}
		
		// getElementsByTagName searches every descendant, not only direct children, so link
		// elements nested deeper in the entry are collected too. With no link elements at all,
		// mLinks stays null rather than becoming an empty list.
		NodeList link = entryElement.getElementsByTagName("link");
		if (link.getLength() > 0) {
			mLinks = new ArrayList<Link>();
			for(int i = 0; i < link.getLength(); i++) {
				Element linkElement = (Element) link.item(i);
				mLinks.add(new Link(linkElement));
			}
		}
		
		// AlbumBasicInfo receives the whole entry element and does its own extraction from it.
		mAlbumBasicInfo = new AlbumBasicInfo(entryElement);
		// item(0) returns null when no media:group element exists, and that null is handed to
		// MediaGroup as is. Only the first match is used.
		mMediaGroup = new MediaGroup((Element) entryElement.getElementsByTagName("media:group").item(0));
	}
	
	
	public int getSequenceNum() {
		return mSequenceNum;
	}

	public void setSequenceNum(int sequenceNum) {
		this.mSequenceNum = sequenceNum;
	}
	
	public Date getPublishedDate() {
		return mPublishedDate;
	}

	public void setPublishedDate(Date publishedDate) {
		this.mPublishedDate = publishedDate;
	}

	public Date getUpdatedDate() {
		return mUpdatedDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.mUpdatedDate = updatedDate;
	}

	public Constants.Privacy getRights() {
		return mRights;
	}

	public void setRights(Constants.Privacy rights) {
		this.mRights = rights;
	}

	public Collection<Link> getLinks() {
		return mLinks;
	}

	public void setLinks(Collection<Link> links) {
		this.mLinks = links;
	}
	
	public AlbumBasicInfo getAlbumBasicInfo() {
		return mAlbumBasicInfo;
	}

	public void setAlbumBasicInfo(AlbumBasicInfo albumBasicInfo) {
		this.mAlbumBasicInfo = albumBasicInfo;
	}

	public MediaGroup getMediaGroup() {
		return mMediaGroup;
	}

	public void setMediaGroup(MediaGroup mediaGroup) {
		this.mMediaGroup = mediaGroup;
	}
	
}
