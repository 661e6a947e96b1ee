/*
 * Media kinds whose toString gives the lowercase label.
 */
package com.teltario.socialnetwork.common;

public enum MEDIA_TYPE {

	UNKNOW("unknow"),
	IMAGE("image"),
	VIDEO("video");


	private String mMeaning = "";

	private MEDIA_TYPE(String meaning) {
		mMeaning = meaning;
	}

	
	public String toString() {
		return this.mMeaning;
	}
}
