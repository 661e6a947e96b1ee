/*
 * Holds one set of album results: the space info for the user they belong to and the parsed album
 * entries. Both are only stored and returned through plain accessors, with no checks.
 */
package com.teltario.socialnetwork.googleplus.type.collection;

import com.teltario.socialnetwork.googleplus.type.UserSpaceInfo;
import com.teltario.socialnetwork.googleplus.type.google.GoogleAlbum;

import java.util.Collection;

public class GoogleAlbums {
	private UserSpaceInfo mUserSpaceInfo = null;	
	/**
	 * Stays null until setAlbums runs, and the getter returns the stored reference, so changes
	 * made through it show here.
	 */
	private Collection<GoogleAlbum> albums;  //Element : <entry>

	public UserSpaceInfo getUserSpaceInfo() {
		return mUserSpaceInfo;
	}

	public void setUserSpaceInfo(UserSpaceInfo userSpaceInfo) {
		this.mUserSpaceInfo = userSpaceInfo;
	}

	public void setAlbums(Collection<GoogleAlbum> albums) {
		this.albums = albums;
	}
	
	public Collection<GoogleAlbum> getAlbums() {
		return this.albums;
	}
}
