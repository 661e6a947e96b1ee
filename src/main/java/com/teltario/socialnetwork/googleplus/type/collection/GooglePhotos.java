/*
 * Holds the feed-level data of a photo listing: the album's basic info, a location, two permission
 * flags and the parsed photo entries. Values are only stored and returned; nothing here parses or
 * checks them, so whatever builds this object decides what each field holds.
 */
package com.teltario.socialnetwork.googleplus.type.collection;

import com.teltario.socialnetwork.googleplus.type.AlbumBasicInfo;
import com.teltario.socialnetwork.googleplus.type.GeorssWhere;
import com.teltario.socialnetwork.googleplus.type.google.GooglePhoto;

import java.util.Collection;

public class GooglePhotos {
	//<feed>
	private AlbumBasicInfo mAlbumBasicInfo;
	private GeorssWhere mGeorssWhere;
	/**
	 * Both flags default to false until set, so a flag that was never set reads the same as one
	 * set to false.
	 */
	private boolean mGphotoAllowPrints;
	private boolean mGphotoAllowDownloads;
	/**
	 * Null until setPhotos runs; the getter hands back the stored reference, not a copy.
	 */
	private Collection<GooglePhoto> mPhotos;
	

	public AlbumBasicInfo getAlbumBasicInfo() {
		return mAlbumBasicInfo;
	}
	public void setAlbumBasicInfo(AlbumBasicInfo mAlbumBasicInfo) {
		this.mAlbumBasicInfo = mAlbumBasicInfo;
	}

	public GeorssWhere getGeorssWhere() {
		return mGeorssWhere;
	}
	public void setGeorssWhere(GeorssWhere mGeorssWhere) {
		this.mGeorssWhere = mGeorssWhere;
	}

	public boolean isGphotoAllowPrints() {
		return mGphotoAllowPrints;
	}
	public void setGphotoAllowPrints(boolean mGphotoAllowPrints) {
		this.mGphotoAllowPrints = mGphotoAllowPrints;
	}

	public boolean isGphotoAllowDownloads() {
		return mGphotoAllowDownloads;
	}
	public void setGphotoAllowDownloads(boolean mGphotoAllowDownloads) {
		this.mGphotoAllowDownloads = mGphotoAllowDownloads;
	}

	public Collection<GooglePhoto> getPhotos() {
		return mPhotos;
	}
	public void setPhotos(Collection<GooglePhoto> mPhotos) {
		this.mPhotos = mPhotos;
	}

}
