/*
 * Holds one private message: id, sender, receiver, creation time in milliseconds, and text.
 */
package com.teltario.socialnetwork.data;

public class SNSPrivateMessage {

	private String mId;
	/**
	 * Sender and receiver start as empty SNSUser objects, so their getters return non-null values
	 * until they are replaced with null.
	 */
	private SNSUser mSender = new SNSUser();
	private SNSUser mReceiver = new SNSUser();
	private long mCreated = 0;
	private String mMsg;

	/**
	 * Integer codes 1 to 3 for inbox, outbox and group; this class does not store one.
	 */
	public static final class BOX {
		public static final int INBOX = 1;
		public static final int OUTBOX = 2;
		public static final int GROUP = 3;
	}

	public SNSUser getSender() {
		return mSender;
	}

	public void setSender(SNSUser user) {
		mSender = user;
	}

	public SNSUser getReceiver() {
		return mReceiver;
	}

	public void setReceiver(SNSUser user) {
		mReceiver = user;
	}

	public long getCreatedTime() {
		return mCreated;
	}

	public void setCreatedTime(long milliseconds) {
		mCreated = milliseconds;
	}

	public String getMessage() {
		return mMsg;
	}

	public void setMessage(String msg) {
		mMsg = msg;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}
}
