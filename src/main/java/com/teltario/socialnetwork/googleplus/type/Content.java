/*
 * Keeps the type and src attributes of a content element, plus the value of its first child node
 * as the message.
 */
package com.teltario.socialnetwork.googleplus.type;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Content {

	private String mAttrType;
	private String mAttrSrc;
	
	private String mMessage;
	
	public Content() {
		mAttrType = null;
		mAttrSrc = null;
		mMessage = null;
	}
	
	public Content(Element contentElement) {
		mAttrType = contentElement.getAttribute("type");
		mAttrSrc = contentElement.getAttribute("src");
		// Only the first child is read; with no child the message stays null, and a child that is
		// an element rather than text gives a null node value.
		Node tempNode = contentElement.getFirstChild();
		if(tempNode != null)
			mMessage = tempNode.getNodeValue();
	}

	public String getAttrType() {
		return mAttrType;
	}

	public void setAttrType(String attrType) {
		this.mAttrType = attrType;
	}

	public String getAttrSrc() {
		return mAttrSrc;
	}

	public void setAttrSrc(String attrSrc) {
		this.mAttrSrc = attrSrc;
	}

	public String getMessage() {
		return mMessage;
	}


	public void setData(String message) {
		this.mMessage = message;
	}

	
}
