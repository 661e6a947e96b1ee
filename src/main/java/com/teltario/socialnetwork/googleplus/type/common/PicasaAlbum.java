/*
 * Extends the shared album type with a cover URI, an album type string and a list of related album
 * ids. All three are plain fields that callers set and read, with no parsing or checks here.
 */
package com.teltario.socialnetwork.googleplus.type.common;

import com.teltario.socialnetwork.data.SNSAlbum;

import java.util.List;

public class PicasaAlbum extends SNSAlbum {
	private String mAlbumCoverUri;
	private String mAlbumType;
	/**
	 * Null until setBuzzAlbumIds runs, so callers reading the list must handle the null case.
	 */
	private List<String> mBuzzAlbumIds =null;
	
	public String getAlbumCoverUri() {
		return mAlbumCoverUri;
	}
	public void setAlbumCoverUri(String mAlbumCoverUri) {
		this.mAlbumCoverUri = mAlbumCoverUri;
	}
	public String getAlbumType() {
		return mAlbumType;
	}
	public void setAlbumType(String mAlbumType) {
		this.mAlbumType = mAlbumType;
	}
	public List<String> getBuzzAlbumIds() {
		return mBuzzAlbumIds;
	}
	public void setBuzzAlbumIds(List<String> mBuzzAlbumIds) {
		this.mBuzzAlbumIds = mBuzzAlbumIds;
	}
	
}
