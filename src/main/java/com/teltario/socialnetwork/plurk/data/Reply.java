/*
 * Plurk reply that stores a language and parses Plurk timestamp strings into the inherited
 * creation time.
 */
package com.teltario.socialnetwork.plurk.data;

import com.teltario.socialnetwork.data.SNSComment;
import com.teltario.socialnetwork.util.TimeDataTransfer;

public class Reply extends SNSComment {
	private String mLanguage;
	
	public Reply() {
		super();
		// Replaces the inherited commenter with a PlurkUser so Plurk-specific user data can be
		// filled in.
		mCommentFrom = new PlurkUser();
	}
	
	public void setLang(String lang){
		this.mLanguage = lang;
	}
	
	public String getLang(){
		return this.mLanguage;
	}
	
	public void setCommentCreatedTime(String createdtime){
		mCreatedTime = TimeDataTransfer.parserPlurkTimeStampForAndroid8(createdtime);
	}
}
