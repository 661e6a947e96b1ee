/*
 * Adds Google+ album, video and deletion calls to SocialNetworkOperation. None of these methods
 * declares SNSException, so implementations cannot throw it from them, unlike most inherited
 * calls.
 */
package com.teltario.socialnetwork;

import com.teltario.socialnetwork.parameters.AlbumParameters;
import com.teltario.socialnetwork.parameters.PostParameters;

public interface GooglePlusEngineInterface extends SocialNetworkOperation {
	public String createAlbum(AlbumParameters albumParams);
	public String postVideo(PostParameters params);
	/**
	 * Deletions address items by nested ids, from user to album to photo and comment.
	 */
	public boolean deleteAlbum(String userId, String albumId);
	public boolean deletePhoto(String userId, String albumId, String photoId);
	public boolean deleteVideo(String userId, String albumId, String videoId);
	public boolean deleteComment(String userId, String albumId, String photoId, String commentId);
}
