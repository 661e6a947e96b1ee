/*
 * Holds the rel, type and href attributes of a link element as strings, with a no-argument form
 * that leaves them null.
 */
package com.teltario.socialnetwork.googleplus.type;

import org.w3c.dom.Element;

public class Link {

	private String mAttrRel;
	private String mAttrType;
	private String mAttrHref;
	
	public Link(){
		mAttrRel = null;
		mAttrType = null;
		mAttrHref = null;
	}
	
	/**
	 * Attribute values are stored unparsed, exactly as DOM getAttribute returns them for each
	 * name.
	 */
	public Link(Element LinkElement) {
		mAttrRel = LinkElement.getAttribute("rel");
		mAttrType = LinkElement.getAttribute("type");
		mAttrHref = LinkElement.getAttribute("href");
	}
	
	public String getAttrRel() {
		return mAttrRel;
	}
	
	public void setAttrRel(String attrRel) {
		this.mAttrRel = attrRel;
	}
	
	public String getAttrType() {
		return mAttrType;
	}
	
	public void setAttrType(String attrType) {
		this.mAttrType = attrType;
	}
	
	public String getAttrHref() {
		return mAttrHref;
	}
	
	public void setAttrHref(String attrHref) {
		this.mAttrHref = attrHref;
	}
}
