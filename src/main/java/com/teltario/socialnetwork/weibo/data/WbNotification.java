/*
 * Weibo notification that adds a title text, which JsonParser fills with the sender's screen name.
 */
package com.teltario.socialnetwork.weibo.data;

import com.teltario.socialnetwork.data.SNSNotification;

public class WbNotification extends SNSNotification {

	protected String mTitleText;
	
	public void setTitleText(String title){
		mTitleText = title;
	}
	
	public String getTitleText(){
		return mTitleText;
	}

	
}
