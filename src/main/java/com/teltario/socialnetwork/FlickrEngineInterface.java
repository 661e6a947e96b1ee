/*
 * Adds Flickr album and comment calls to SocialNetworkOperation: comments on albums can be added
 * and listed, and albums, pictures and their comments can be deleted by id or created.
 */
package com.teltario.socialnetwork;

import com.teltario.socialnetwork.data.SNSComment;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.parameters.AlbumParameters;
import com.teltario.socialnetwork.parameters.CommentParameters;

import java.util.List;

public interface FlickrEngineInterface extends SocialNetworkOperation{

	/**
	 * Adding and listing album comments share CommentParameters, while each delete call takes a
	 * bare id string and reports its outcome as a boolean.
	 */
	public boolean addAlbumComments(CommentParameters comment) throws SNSException;
	public List<SNSComment> getAlbumComments(CommentParameters comment) throws SNSException;
	public boolean deleteAlbum(String id) throws SNSException;
	public boolean deleteAlbumComment(String id) throws SNSException;
	public boolean deletePicture(String id) throws SNSException;
	public boolean deletePictureComment(String id) throws SNSException;
	public String createAlbum(AlbumParameters albumParams) throws SNSException;
}
