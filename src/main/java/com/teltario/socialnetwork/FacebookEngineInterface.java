/*
 * Adds Facebook-only calls on top of the shared SocialNetworkOperation contract: fetching,
 * uploading and liking videos, events, friend groups, friends' check-in pages, recent and newest
 * photos, user lookup and album creation. Every method here declares SNSException, and an
 * implementation must also supply every inherited method.
 */
package com.teltario.socialnetwork;

import com.teltario.socialnetwork.data.SNSCheckinPage;
import com.teltario.socialnetwork.data.SNSEvent;
import com.teltario.socialnetwork.data.SNSFriendGroup;
import com.teltario.socialnetwork.data.SNSMedia;
import com.teltario.socialnetwork.data.SNSUser;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.parameters.AlbumParameters;
import com.teltario.socialnetwork.parameters.CheckinParameters;
import com.teltario.socialnetwork.parameters.LikeParameters;
import com.teltario.socialnetwork.parameters.VideoParameters;

import java.util.List;

public interface FacebookEngineInterface extends SocialNetworkOperation {
	public SNSMedia getVideo(VideoParameters parameters) throws SNSException;
	public String uploadVideo(VideoParameters parameters) throws SNSException;
	public boolean likeVideos(LikeParameters parameters) throws SNSException;
	public List<SNSMedia> getUserNewestPhoto(String[] onlineUsers) throws SNSException;
    public List<SNSEvent> getEvents() throws SNSException;
	public List<SNSFriendGroup> getGroupOfMyFriends() throws SNSException;
	public boolean likeMedia(LikeParameters params) throws SNSException;
	public List<SNSCheckinPage> getFreindsCheckinPlaceInfo(CheckinParameters params) throws SNSException;
	public List<SNSMedia> getRecentPhotos() throws SNSException;
	/**
	 * Overloads the inherited getUserList(UserParameters) with a plain list of user ids, so
	 * implementations must provide both forms.
	 */
	public List<SNSUser> getUserList(List<String> userIdList) throws SNSException;
	/**
	 * Returns Object, so callers must cast the result to whatever type the implementation
	 * produces.
	 */
	public Object getFunFacts() throws SNSException;
	public String createAlbum(AlbumParameters albumParams) throws SNSException;
}
