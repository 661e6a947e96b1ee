/*
 * Defines the contract every network engine interface extends: account sessions, photos and
 * albums, posting, streams, notifications, tags, profiles and friends, places and check-ins,
 * comments, and opening screens. Session calls work per account string, and most data calls take a
 * parameter object and may throw SNSException.
 */
package com.teltario.socialnetwork;

import com.teltario.socialnetwork.common.LoginListener;
import com.teltario.socialnetwork.data.SNSAlbum;
import com.teltario.socialnetwork.data.SNSComment;
import com.teltario.socialnetwork.data.SNSMedia;
import com.teltario.socialnetwork.data.SNSPhotoTag;
import com.teltario.socialnetwork.data.SNSPlace;
import com.teltario.socialnetwork.data.SNSPost;
import com.teltario.socialnetwork.data.SNSUser;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.parameters.AlbumParameters;
import com.teltario.socialnetwork.parameters.CheckinParameters;
import com.teltario.socialnetwork.parameters.CommentParameters;
import com.teltario.socialnetwork.parameters.EventParameters;
import com.teltario.socialnetwork.parameters.LikeParameters;
import com.teltario.socialnetwork.parameters.NotificationParameters;
import com.teltario.socialnetwork.parameters.PhotoParameters;
import com.teltario.socialnetwork.parameters.PlaceParameters;
import com.teltario.socialnetwork.parameters.PostParameters;
import com.teltario.socialnetwork.parameters.StreamParameters;
import com.teltario.socialnetwork.parameters.UserParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface SocialNetworkOperation {

	/**
	 * Session state is keyed by an account string, so isLogin, login and logout each name the
	 * account they act on.
	 */
	public boolean isLogin(String account);
	public void release();
	/**
	 * Returns nothing and takes a LoginListener, so any result reaches the caller through that
	 * listener.
	 */
	public void login(String account, LoginListener listener);
	public void logout(String account);
	/**
	 * Declared as a concrete ArrayList rather than List, so implementations must return that
	 * class.
	 */
	public ArrayList<String> getAccountList();
	
	public List<SNSComment> getPhotoComments(CommentParameters parameters) throws SNSException;
	public boolean addPhotoComments(CommentParameters parameters) throws SNSException;
	public boolean likePhotos(LikeParameters parameters) throws SNSException;
	/**
	 * The wildcard lets implementations return a list of an SNSAlbum subtype, and callers can read
	 * albums from it but cannot add them.
	 */
	public List<? extends SNSAlbum> getAlbums(PhotoParameters parameters) throws SNSException;
	public List<SNSMedia> getPhotos(PhotoParameters parameters) throws SNSException;
	public SNSMedia getPhoto(PhotoParameters parameters) throws SNSException;
	
	public String postPicture(PostParameters parameters) throws SNSException;
	public String post(PostParameters parameters) throws SNSException;
	
	public boolean addStreamComments(CommentParameters parameters) throws SNSException;	
	public boolean likeStream(LikeParameters parameters) throws SNSException;
	public SNSPost getPost(StreamParameters parameters) throws SNSException;
	/**
	 * The stream and notification maps have String keys and Object values; the interface fixes no
	 * key names, so callers must know them and cast the values.
	 */
	public HashMap<String, Object> getStream(StreamParameters parameters) throws SNSException;

	public HashMap<String, Object> getNotifications() throws SNSException;
	public boolean readNotification(NotificationParameters parameters) throws SNSException;
	
	public List<SNSPhotoTag> getPhotoTags(PhotoParameters parameters) throws SNSException;
	
	/**
	 * The flag string is passed through to the implementation; this interface gives it no fixed
	 * meaning.
	 */
	public SNSUser getMyProfile(String flag) throws SNSException;
	public List<SNSUser> getFriendList() throws SNSException;
	
	/**
	 * The Facebook interface overloads this name with a List<String> of ids.
	 */
	public List<SNSUser> getUserList(UserParameters parameters) throws SNSException;
	public List<SNSPlace> nearPlace(PlaceParameters parameters) throws SNSException;
	public String checkin(CheckinParameters parameters) throws SNSException;
	
	public List<SNSComment> getStreamComments(CommentParameters parameters) throws SNSException;
	public SNSComment getComment(CommentParameters parameters) throws SNSException;
	public boolean likeComments(LikeParameters parameters) throws SNSException;
	
	/**
	 * These open calls return void and declare no SNSException, unlike the data calls above.
	 */
	public void openAlbumActivity(AlbumParameters parameters);
	public void openEventActivity(EventParameters parameters);
	public void openPostActivity(PostParameters parameters);
	public void openProfileActivity(UserParameters parameters);
}
