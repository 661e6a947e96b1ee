/*
 * Pairs a user's space info with a collection of parsed comments. The pair is filled either by the
 * two-argument constructor or by the setters after the empty one, and each value is returned
 * exactly as stored.
 */
package com.teltario.socialnetwork.googleplus.type.collection;

import com.teltario.socialnetwork.googleplus.type.UserSpaceInfo;
import com.teltario.socialnetwork.googleplus.type.google.GoogleComment;

import java.util.Collection;

public class GoogleComments {
	private UserSpaceInfo mUserSpaceInfo;
	private Collection<GoogleComment> mComments;
	
	
	/**
	 * Leaves both fields null until the setters run.
	 */
	public GoogleComments() {
	
	}

	/**
	 * Stores both references as given, null included, with no copying or checks.
	 */
	public GoogleComments(UserSpaceInfo spaceinfo, Collection<GoogleComment> comments) {
		mUserSpaceInfo = spaceinfo;
		mComments = comments;
	}

	public UserSpaceInfo getUserSpaceInfo() {
		return mUserSpaceInfo;
	}

	public void setUserSpaceInfo(UserSpaceInfo userSpaceInfo) {
		this.mUserSpaceInfo = userSpaceInfo;
	}

	public Collection<GoogleComment> getComments() {
		return mComments;
	}

	public void setComments(Collection<GoogleComment> comments) {
		mComments = comments;
	}

}
