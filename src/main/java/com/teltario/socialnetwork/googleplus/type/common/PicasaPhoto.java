/*
 * Extends the shared photo type with a second album id and normalizes any MIME type it is given.
 */
package com.teltario.socialnetwork.googleplus.type.common;

import com.teltario.socialnetwork.common.MIME_TYPE;
import com.teltario.socialnetwork.data.SNSPhoto;

public class PicasaPhoto extends SNSPhoto {
	private String mTrueAlbumId;
	
	@Override
	public void setMimeType(String mimeType) {
		// A null result from the lookup keeps the raw input string; otherwise the looked-up value
		// replaces it.
		String temp = MIME_TYPE.getMimeType(mimeType);
		if(temp ==null)
			mMimeType = mimeType;
		else
			mMimeType = temp;
	}
	
	public String getTrueAlbumId() {
		return mTrueAlbumId;
	}

	public void setTrueAlbumId(String mTrueAlbumId) {
		this.mTrueAlbumId = mTrueAlbumId;
	}
}
