/*
 * Represents a feed entry's author, read from the name, uri, gphoto:user, gphoto:nickname and
 * gphoto:thumbnail children of a DOM element, with matching getters and setters.
 */
package com.teltario.socialnetwork.googleplus.type;

import com.teltario.socialnetwork.googleplus.util.Utility;

import org.w3c.dom.Element;

public class Author {

	private String mName;
	private String mUri;
	private String mGphotoUser;
	private String mGphotoNickname;
	private String mGphotoThumbnail;


	/**
	 * Leaves every field null, for callers that fill in the author through the setters.
	 */
	public Author(){
		mName = null;
		mUri = null;
		mGphotoUser = null;
		mGphotoNickname = null;
		mGphotoThumbnail = null;
	}

	/**
	 * Each field takes whatever Utility.getXmlElementString returns for its tag, with no parsing
	 * or defaulting applied here.
	 */
	public Author(Element authorElement){
		mName = Utility.getXmlElementString(authorElement, "name");
		mUri = Utility.getXmlElementString(authorElement, "uri");
		mGphotoUser = Utility.getXmlElementString(authorElement, "gphoto:user");
		mGphotoNickname = Utility.getXmlElementString(authorElement, "gphoto:nickname");
		mGphotoThumbnail = Utility.getXmlElementString(authorElement, "gphoto:thumbnail");
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getUri() {
		return mUri;
	}

	public void setUri(String uri) {
		this.mUri = uri;
	}


	public String getGphotoUser() {
		return mGphotoUser;
	}


	public void setGphotoUser(String gphotoUser) {
		this.mGphotoUser = gphotoUser;
	}


	public String getGphotoNickname() {
		return mGphotoNickname;
	}


	public void setGphotoNickname(String gphotoNickname) {
		this.mGphotoNickname = gphotoNickname;
	}


	public String getGphotoThumbnail() {
		return mGphotoThumbnail;
	}


	public void setGphotoThumbnail(String gphotoThumbnail) {
		this.mGphotoThumbnail = gphotoThumbnail;
	}
}
