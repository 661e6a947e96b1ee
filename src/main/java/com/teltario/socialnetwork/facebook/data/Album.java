/*
 * Album model extending SNSAlbum with an update flag; the uid constructor builds a placeholder
 * tagged-photo album.
 */
package com.teltario.socialnetwork.facebook.data;

import com.teltario.socialnetwork.data.SNSAlbum;

public class Album extends SNSAlbum {
	private boolean mNeedUpdate = false;
	public static final String ImageTagedPrefix = "myTag_";
	public static final String VideoTagedPrefix = "video_";
	public Album() {
	}
	/**
	 * For uid "123" the id and name become "myTag_123", the from-id stays "123", and description
	 * and link are empty strings.
	 */
	public Album(String uid) {
		setAlbumId(ImageTagedPrefix + uid);
		setAlbumFromId(uid);
		setAlbumName(ImageTagedPrefix + uid);
		setAlbumDescription("");
		setAlbumLink("");
	}
	
	public boolean isNeedUpdate() {
		return mNeedUpdate;
	}
	public void setNeedUpdate(boolean mNeedUpdate) {
		this.mNeedUpdate = mNeedUpdate;
	}

}
