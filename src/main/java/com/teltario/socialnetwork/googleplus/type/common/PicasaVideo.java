/*
 * Extends the shared video type with a second album id and normalizes any MIME type it is given.
 */
package com.teltario.socialnetwork.googleplus.type.common;

import com.teltario.socialnetwork.common.MIME_TYPE;
import com.teltario.socialnetwork.data.SNSVideo;

public class PicasaVideo extends SNSVideo {
	private String mTrueAlbumId;

	@Override
	public void setMimeType(String mimeType) {
		// A null result from the lookup keeps the raw input string; otherwise the looked-up value
		// is stored, and toString on a String returns that same value.
		String temp = MIME_TYPE.getMimeType(mimeType);
		if(temp == null)
			mMimeType = mimeType;
		else 
			mMimeType = temp.toString();
	}
	
	public String getTrueAlbumId() {
		return mTrueAlbumId;
	}

	public void setTrueAlbumId(String mTrueAlbumId) {
		this.mTrueAlbumId = mTrueAlbumId;
	}
	
}
