/*
 * Builds a notification from a Plurk, using its last replier as the sender and its creation time,
 * message and unread flag.
 */
package com.teltario.socialnetwork.plurk.data;

import com.teltario.socialnetwork.data.SNSNotification;

import java.sql.Date;

public class PlurkNotification extends SNSNotification {
	public PlurkNotification() {
		super();
	}
	
	public PlurkNotification(Plurk plurk) {
		super();
		
		mNotificationId = plurk.getPostId();
		// Matches Plurk.getSource so both are tagged with the same network.
		mSource = 2;
		mSender = plurk.getLastReplierData(); 
		mUpdatedTime = new Date(plurk.getCreatedTime().getTime());
		mBodyText = plurk.getContent().getMessage();
		mIsUnread = plurk.getIsUnread();
	}	
}
