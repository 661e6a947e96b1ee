/*
 * Photo model on top of SNSPhoto that fixes the source to 0 and the MIME type to image/jpg, and
 * stores like count, album name, link and whether the viewer likes it.
 */
package com.teltario.socialnetwork.facebook.data;

import com.teltario.socialnetwork.common.MIME_TYPE;
import com.teltario.socialnetwork.data.SNSPhoto;

public class Photo extends SNSPhoto{
	
	private int mLikeNum = 0;
	private String mAlbumName; 
	private String mLink;
	public boolean mIsUserLike = false;
	
	public Photo() {
		mSource = 0;  
		mMimeType = MIME_TYPE.getMimeType("image/jpg");
		
	}
	public String getPhotoLink() {
		return mLink;
	}

	public void setPhotoLink(String link) {
		mLink = link;
	}

	public int getPhotoLikesCount() {
		return mLikeNum; 
	}

	public void setPhotoLikesCount(int num) {
		this.mLikeNum = num;
	}	
	
	/**
	 * Compares case-insensitively: only "false" in any casing gives false, and any other text such
	 * as "0" or "" gives true.
	 */
	public void setPhotoUserLikes(String like){
		if (like.toLowerCase().equals("false")) {
			this.mIsUserLike = false;
		} else {
			this.mIsUserLike = true;
		}
	}
	
	public void setPhotoUserLikes(boolean like) {
		this.mIsUserLike = like;
	}
	public boolean getPhotoUserLikes(){
		return this.mIsUserLike;
	}	
	public void setAlbumName(String albumName){
		this.mAlbumName = albumName ;
	}
	public String getAlbumName(){
		return this.mAlbumName;
	}

}
