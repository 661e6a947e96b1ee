/*
 * Turns data objects from several social network sources, typed by the SNS interfaces, into the
 * app's SocialNetwork model objects for albums, media, users, stream items, comments,
 * notifications, photo tags, places, events, friend groups, jobs, messages, check-ins and pages.
 * Most single-item methods first call checkInputData, then pick a Detail subclass by testing the
 * concrete source class, fill that class's own fields and finally the fields every type shares; a
 * source type they do not recognise gives null rather than an error. List methods loop over the
 * single-item ones, and the overloads that take Object cast to a List and turn a
 * ClassCastException into ConvertDataException. Nested authors, locations and photos reuse
 * convertUser, convertLocation and convertPhotos, so a nested user that is null or has an empty id
 * fails the whole call unless a guard skips it first. Small private helpers map integer codes and
 * strings to enums, bit masks and display strings.
 */
package com.teltario.server.snm.assistants.converter;

import android.text.TextUtils;

import com.teltario.server.snm.utils.LogUtils;
import com.teltario.server.snm.utils.TimeUtils;
import com.teltario.socialnetwork.data.SNSAlbum;
import com.teltario.socialnetwork.data.SNSBudget;
import com.teltario.socialnetwork.data.SNSCategory;
import com.teltario.socialnetwork.data.SNSCheckinPage;
import com.teltario.socialnetwork.data.SNSComment;
import com.teltario.socialnetwork.data.SNSEvent;
import com.teltario.socialnetwork.data.SNSEvent.RSVP_STATUS;
import com.teltario.socialnetwork.data.SNSFriendGroup;
import com.teltario.socialnetwork.data.SNSHour;
import com.teltario.socialnetwork.data.SNSJob;
import com.teltario.socialnetwork.data.SNSMedia;
import com.teltario.socialnetwork.data.SNSNotification;
import com.teltario.socialnetwork.data.SNSPage;
import com.teltario.socialnetwork.data.SNSPaymentOptions;
import com.teltario.socialnetwork.data.SNSPhoto;
import com.teltario.socialnetwork.data.SNSPhotoTag;
import com.teltario.socialnetwork.data.SNSPlace;
import com.teltario.socialnetwork.data.SNSPost;
import com.teltario.socialnetwork.data.SNSPrivateMessage;
import com.teltario.socialnetwork.data.SNSRestaurantServices;
import com.teltario.socialnetwork.data.SNSRestaurantSpecialties;
import com.teltario.socialnetwork.data.SNSUser;
import com.teltario.socialnetwork.data.SNSVideo;
import com.teltario.socialnetwork.facebook.data.Album;
import com.teltario.socialnetwork.facebook.data.Comment;
import com.teltario.socialnetwork.facebook.data.FbNotification;
import com.teltario.socialnetwork.facebook.data.Photo;
import com.teltario.socialnetwork.facebook.data.PhotoTag;
import com.teltario.socialnetwork.facebook.data.Post;
import com.teltario.socialnetwork.facebook.data.User;
import com.teltario.socialnetwork.facebook.data.Video;
import com.teltario.socialnetwork.flickr.type.FlickrAlbum;
import com.teltario.socialnetwork.flickr.type.FlickrComment;
import com.teltario.socialnetwork.flickr.type.FlickrPhoto;
import com.teltario.socialnetwork.flickr.type.FlickrUser;
import com.teltario.socialnetwork.flickr.type.FlickrVideo;
import com.teltario.socialnetwork.googleplus.constants.ALBUM_TYPE;
import com.teltario.socialnetwork.googleplus.type.common.PicasaAlbum;
import com.teltario.socialnetwork.googleplus.type.common.PicasaComment;
import com.teltario.socialnetwork.googleplus.type.common.PicasaPhoto;
import com.teltario.socialnetwork.googleplus.type.common.PicasaUser;
import com.teltario.socialnetwork.googleplus.type.common.PicasaVideo;
import com.teltario.socialnetwork.linkedin.data.LinkedinComment;
import com.teltario.socialnetwork.linkedin.data.LinkedinPost;
import com.teltario.socialnetwork.linkedin.data.LinkedinUser;
import com.teltario.socialnetwork.model.DetailSocialNetworkEvent;
import com.teltario.socialnetwork.model.DetailSocialNetworkFriendGroup;
import com.teltario.socialnetwork.model.DetailSocialNetworkJob;
import com.teltario.socialnetwork.model.DetailSocialNetworkLocation;
import com.teltario.socialnetwork.model.DetailSocialNetworkPhotoTag;
import com.teltario.socialnetwork.model.SocialNetworkCheckin;
import com.teltario.socialnetwork.model.SocialNetworkEvent;
import com.teltario.socialnetwork.model.SocialNetworkEvent.AttendStatus;
import com.teltario.socialnetwork.model.SocialNetworkFriendGroup;
import com.teltario.socialnetwork.model.SocialNetworkJob;
import com.teltario.socialnetwork.model.SocialNetworkLocation;
import com.teltario.socialnetwork.model.SocialNetworkMessage;
import com.teltario.socialnetwork.model.SocialNetworkPage;
import com.teltario.socialnetwork.model.SocialNetworkPhotoTag;
import com.teltario.socialnetwork.model.SocialNetworkRestaurant;
import com.teltario.socialnetwork.model.album.DetailFacebookAlbum;
import com.teltario.socialnetwork.model.album.DetailFlickrAlbum;
import com.teltario.socialnetwork.model.album.DetailPicasaAlbum;
import com.teltario.socialnetwork.model.album.SocialNetworkAlbum;
import com.teltario.socialnetwork.model.comment.DetailFacebookComment;
import com.teltario.socialnetwork.model.comment.DetailFlickrComment;
import com.teltario.socialnetwork.model.comment.DetailLinkedinComment;
import com.teltario.socialnetwork.model.comment.DetailPicasaComment;
import com.teltario.socialnetwork.model.comment.DetailPlurkComment;
import com.teltario.socialnetwork.model.comment.DetailSinaComment;
import com.teltario.socialnetwork.model.comment.DetailTencentComment;
import com.teltario.socialnetwork.model.comment.SocialNetworkComment;
import com.teltario.socialnetwork.model.comment.SocialNetworkComment.CommentParentType;
import com.teltario.socialnetwork.model.media.DetailFacebookPhoto;
import com.teltario.socialnetwork.model.media.DetailFacebookVideo;
import com.teltario.socialnetwork.model.media.DetailFlickrPhoto;
import com.teltario.socialnetwork.model.media.DetailFlickrVideo;
import com.teltario.socialnetwork.model.media.DetailPicasaPhoto;
import com.teltario.socialnetwork.model.media.DetailPicasaVideo;
import com.teltario.socialnetwork.model.media.SocialNetworkMedia;
import com.teltario.socialnetwork.model.media.SocialNetworkPhoto;
import com.teltario.socialnetwork.model.media.SocialNetworkVideo;
import com.teltario.socialnetwork.model.notification.DetailFacebookNotification;
import com.teltario.socialnetwork.model.notification.DetailPlurkNotification;
import com.teltario.socialnetwork.model.notification.SocialNetworkNotification;
import com.teltario.socialnetwork.model.streamitem.DetailFacebookStreamItem;
import com.teltario.socialnetwork.model.streamitem.DetailLinkedinStreamItem;
import com.teltario.socialnetwork.model.streamitem.DetailPlurkStreamItem;
import com.teltario.socialnetwork.model.streamitem.DetailSinaStreamItem;
import com.teltario.socialnetwork.model.streamitem.DetailTencentStreamItem;
import com.teltario.socialnetwork.model.streamitem.DetailTwitterStreamItem;
import com.teltario.socialnetwork.model.streamitem.SocialNetworkStreamItem;
import com.teltario.socialnetwork.model.user.DetailFacebookUser;
import com.teltario.socialnetwork.model.user.DetailFlickrUser;
import com.teltario.socialnetwork.model.user.DetailLinkedinUser;
import com.teltario.socialnetwork.model.user.DetailPicasaUser;
import com.teltario.socialnetwork.model.user.DetailPlurkUser;
import com.teltario.socialnetwork.model.user.DetailSinaUser;
import com.teltario.socialnetwork.model.user.DetailTencentUser;
import com.teltario.socialnetwork.model.user.DetailTwitterUser;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;
import com.teltario.socialnetwork.model.user.SocialNetworkUser.Gender;
import com.teltario.socialnetwork.plurk.data.Plurk;
import com.teltario.socialnetwork.plurk.data.PlurkNotification;
import com.teltario.socialnetwork.plurk.data.PlurkUser;
import com.teltario.socialnetwork.plurk.data.Reply;
import com.teltario.socialnetwork.tencentweibo.data.TWComment;
import com.teltario.socialnetwork.tencentweibo.data.TWPost;
import com.teltario.socialnetwork.tencentweibo.data.TWUser;
import com.teltario.socialnetwork.twitter.data.TwitterTweet;
import com.teltario.socialnetwork.twitter.data.TwitterUser;
import com.teltario.socialnetwork.weibo.data.WbComment;
import com.teltario.socialnetwork.weibo.data.WbPost;
import com.teltario.socialnetwork.weibo.data.WbUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method is static, and the only field is the log tag, so no state is kept from one
 * conversion to the next.
 */
public class Converter {

	/**
	 * Log tag passed as the first argument to every LogUtils.s trace call in this class; it is the
	 * simple class name.
	 */
	private final static String TAG = Converter.class.getSimpleName();

	// Start Of Album ///////////////////////////////////////////////////////////////////////////////////////////////
	
	public static List<SocialNetworkAlbum> convertAlbums(List<? extends SNSAlbum> snsAlbums) throws ConvertDataException
	{
		// Converts each album with getCover set to true, so each result may carry the album's own
		// embedded cover. checkInputData here only rejects a null list, not null elements; a null
		// element reaches convertAlbum, throws there and ends the whole batch. An element of an
		// unrecognised SNSAlbum subtype adds a null entry, so the output keeps one entry per input
		// in the same order.
		checkInputData(snsAlbums);
		
		List<SocialNetworkAlbum> dataList = new ArrayList<SocialNetworkAlbum>();
		for(SNSAlbum snsData : snsAlbums)
			dataList.add(convertAlbum(true, snsData));
		
		return dataList;
	}
	
	public static SocialNetworkAlbum convertAlbum(Object albumData, Object photos) throws ConvertDataException
	{
		// Builds one album from two untyped arguments holding a list of albums and a list of
		// photos, using only the first element of each. Both arguments must be non-null; with
		// photos null, checkInputData reports index 1.
		checkInputData(albumData, photos);

		SNSAlbum snsAlbum = null;
		SNSPhoto snsPhoto = null;
		
		try{
			// Elements are read only when both lists are non-empty; if either is empty, snsAlbum
			// stays null and the convertAlbum call below throws ConvertDataException, so this
			// overload cannot convert an album without a photo. A non-List argument fails the raw
			// cast, and a first element of the wrong type fails its assignment cast, both inside
			// the try, so either is rethrown as ConvertDataException.
			if(!(((List)albumData).isEmpty() || ((List)photos).isEmpty()))
			{
				snsAlbum = ((List<SNSAlbum>)albumData).get(0);
				snsPhoto = ((List<SNSPhoto>)photos).get(0);
			}
		}
		catch(ClassCastException e) {
			throw new ConvertDataException(e.getMessage());
		}
		
		// getCover is false because the cover comes from the separate photo list instead: its
		// first photo passes through convertAlbumCover, which copies only thumbnail URL and MIME
		// type. If the album subtype is not recognised the album is null and no cover is
		// attempted.
		SocialNetworkAlbum album = convertAlbum(false, snsAlbum);
		if(album != null)
			album.setCover(convertAlbumCover(snsPhoto));
		
		return album;
	}
	
	public static SocialNetworkAlbum convertAlbum(boolean getCover, SNSAlbum snsAlbum) throws ConvertDataException
	{
		checkInputData(snsAlbum);

		SocialNetworkAlbum dataObj = null;

		// The first matching instanceof test decides the Detail class. An album of any other
		// SNSAlbum type leaves dataObj null, skips the shared block below and returns null without
		// throwing.
		if(snsAlbum instanceof Album)
		{
			// Album keeps its id, its location and an author that holds only the owner id from
			// getAlbumFromId; no name, avatar or relation is filled into that author.
			dataObj = new DetailFacebookAlbum();
			
			LogUtils.s(TAG, "convertAlbum setId "       + snsAlbum.getAlbumId());
			((DetailFacebookAlbum)dataObj).setId(snsAlbum.getAlbumId());
			
			LogUtils.s(TAG, "convertAlbum setLocation " + snsAlbum.getAlbumLocation());
			((DetailFacebookAlbum)dataObj).setLocation(snsAlbum.getAlbumLocation());
			
			LogUtils.s(TAG, "convertAlbum setAuthor");	
			DetailFacebookUser author = new DetailFacebookUser();
			LogUtils.s(TAG, "convertUser setId "        + snsAlbum.getAlbumFromId());
			author.setId(snsAlbum.getAlbumFromId());
			((DetailFacebookAlbum)dataObj).setAuthor(author);
		}
		else if(snsAlbum instanceof FlickrAlbum)
		{
			// FlickrAlbum stores a link in place of a location, and its author is likewise a
			// DetailFlickrUser carrying only the owner id.
			dataObj = new DetailFlickrAlbum();
			
			LogUtils.s(TAG, "convertAlbum setId "       + snsAlbum.getAlbumId());
			((DetailFlickrAlbum)dataObj).setId(snsAlbum.getAlbumId());
			
			LogUtils.s(TAG, "convertAlbum setLink " + snsAlbum.getAlbumLink());
			((DetailFlickrAlbum)dataObj).setLink(snsAlbum.getAlbumLink());
			
			LogUtils.s(TAG, "convertAlbum setAuthor");
			DetailFlickrUser author = new DetailFlickrUser();
			LogUtils.s(TAG, "convertUser setId "        + snsAlbum.getAlbumFromId());
			author.setId(snsAlbum.getAlbumFromId());
			((DetailFlickrAlbum)dataObj).setAuthor(author);
		}
		else if(snsAlbum instanceof PicasaAlbum)
		{
			// PicasaAlbum also gets a link and adds an album type, mapped from its type string by
			// convertAblumType; a string matching none of the four known ALBUM_TYPE contents
			// yields UNKNOWN.
			dataObj = new DetailPicasaAlbum();
			
			LogUtils.s(TAG, "convertAlbum setId "       + snsAlbum.getAlbumId());
			((DetailPicasaAlbum)dataObj).setId(snsAlbum.getAlbumId());

			LogUtils.s(TAG, "convertAlbum setLink " + snsAlbum.getAlbumLink());
			((DetailPicasaAlbum)dataObj).setLink(snsAlbum.getAlbumLink());
			
			LogUtils.s(TAG, "convertAlbum setType " + ((PicasaAlbum)snsAlbum).getAlbumType());
			((DetailPicasaAlbum)dataObj).setType(convertAblumType(((PicasaAlbum)snsAlbum).getAlbumType()));

			LogUtils.s(TAG, "convertAlbum setAuthor");
			DetailPicasaUser author = new DetailPicasaUser();
			LogUtils.s(TAG, "convertUser setId "        + snsAlbum.getAlbumFromId());
			author.setId(snsAlbum.getAlbumFromId());
			((DetailPicasaAlbum)dataObj).setAuthor(author);
		}
		
		// Fields common to every album type are copied after the branch, and only when a branch
		// created an object. Created and updated times are null-checked because getTime() on a
		// null date would throw; when either is null its setter is simply not called.
		if(dataObj != null)
		{
			LogUtils.s(TAG, "convertAlbum setMediaCount "   + snsAlbum.getAlbumPhotoCount());
			dataObj.setMediaCount(snsAlbum.getAlbumPhotoCount());
			
			LogUtils.s(TAG, "convertAlbum setCreatedTime "  + snsAlbum.getAlbumCreatedTime());
			if(snsAlbum.getAlbumCreatedTime()!=null){
				dataObj.setCreatedTime(snsAlbum.getAlbumCreatedTime().getTime());
			}
			
			LogUtils.s(TAG, "convertAlbum setModifiedTime " + snsAlbum.getAlbumUpdatedTime());
			if(snsAlbum.getAlbumUpdatedTime()!=null){
				dataObj.setModifiedTime(snsAlbum.getAlbumUpdatedTime().getTime());
			}

			LogUtils.s(TAG, "convertAlbum setDescription "  + snsAlbum.getAlbumDescription());
			dataObj.setDescription(snsAlbum.getAlbumDescription());
			
			LogUtils.s(TAG, "convertAlbum setName "         + snsAlbum.getAlbumName());
			dataObj.setName(snsAlbum.getAlbumName());
			
			// The embedded cover is used only when the caller asked for it, the album reports at
			// least one photo and a cover object exists. An album whose photo count is 0 gets no
			// cover even when getCover() returns one.
			if(getCover){
				if(snsAlbum.getAlbumPhotoCount()>0 && snsAlbum.getCover()!=null)
				{
					LogUtils.s(TAG, "convertAlbum setCover");
					SocialNetworkPhoto cover = convertAlbumCover(snsAlbum.getCover());
					
					dataObj.setCover(cover);
				}
			}
		}
		
		return dataObj;
	}
	
	public static List<SocialNetworkPhoto> convertRecentPhotos(Object photos) throws ConvertDataException
	{
		// Accepts an untyped result and casts it to a photo list; the cast only verifies that the
		// object is a List, so element types are checked later, when convertPhotos reads each
		// element, and a wrong element surfaces there as a plain ClassCastException rather than
		// ConvertDataException. The list then goes through the private convertPhotos, which routes
		// each item through convertMedia.
		checkInputData(photos);

		List<SNSPhoto> dataList;
		
		try{
			dataList = (List<SNSPhoto>)photos;
		}
		catch(ClassCastException e) {
			throw new ConvertDataException(e.getMessage());
		}
		
		return convertPhotos(dataList);
	}	
	
	public static List<SocialNetworkPhoto> convertRecentPhotos(List<? extends SNSPhoto> snsPhotos) throws ConvertDataException
	{
		// Each photo goes straight to convertPhoto and the returned object is then marked as
		// recent. Because setIsRecentPhoto is called on that result, every element must be a
		// Photo, FlickrPhoto or PicasaPhoto, the only types for which convertPhoto returns an
		// object.
		checkInputData(snsPhotos);
		
		List<SocialNetworkPhoto> dataList = new ArrayList<SocialNetworkPhoto>();
		for(SNSPhoto snsData : snsPhotos)
		{
			SocialNetworkPhoto socialPhoto = convertPhoto(snsData);
			socialPhoto.setIsRecentPhoto(true);
			dataList.add(socialPhoto);
		}
		
		return dataList;
	}	
	
	public static List<SocialNetworkAlbum> createEmptyAlbums(List<? extends SNSMedia> snsPhotos)throws ConvertDataException
	{
		// Creates one album per media item from that item's own album id and uploader id. Only
		// Photo items produce an album; any other media type adds null, so the output has one
		// entry per input in the same order. Items are not grouped, so two photos sharing an album
		// id give two separate albums with the same id.
		checkInputData(snsPhotos);

		List<SocialNetworkAlbum> albums = new ArrayList<SocialNetworkAlbum>();
		
		for(SNSMedia snsMedia : snsPhotos)
		{
			SocialNetworkAlbum album = null;

			if(snsMedia instanceof Photo)
			{
				// The album receives a fixed name, a media count of 1 and created and modified
				// times of 0; its author is a DetailFacebookUser holding only the photo's uploader
				// id from getPhotoFromId.
				album = new DetailFacebookAlbum();
				
				((DetailFacebookAlbum)album).setId(snsMedia.getAlbumId());
				((DetailFacebookAlbum)album).setName("emptyalbum-fakename");

				SocialNetworkUser social_user = new DetailFacebookUser();
				((DetailFacebookUser)social_user).setId(snsMedia.getPhotoFromId());

				((DetailFacebookAlbum)album).setAuthor(social_user);
				((DetailFacebookAlbum)album).setMediaCount(1);
				((DetailFacebookAlbum)album).setCreatedTime(0L);
				((DetailFacebookAlbum)album).setModifiedTime(0L);
			}
			
			albums.add(album);
		}
		
		return albums;
	}
	
	// End Of Album ///////////////////////////////////////////////////////////////////////////////////////////////

	public static List<SocialNetworkPhoto> convertPhotos(Object photos) throws ConvertDataException
	{
		// Same cast-and-delegate pattern as convertRecentPhotos(Object): only a non-List argument
		// is turned into ConvertDataException, while element types are checked when the private
		// overload reads each element.
		checkInputData(photos);

		List<SNSPhoto> dataList;
		
		try{
			dataList = (List<SNSPhoto>)photos;
		}
		catch(ClassCastException e) {
			throw new ConvertDataException(e.getMessage());
		}
		
		return convertPhotos(dataList);
	}	

	private static List<SocialNetworkPhoto> convertPhotos(List<? extends SNSPhoto> snsPhotos) throws ConvertDataException
	{
		// Goes through convertMedia rather than convertPhoto, so each result gets both the
		// type-specific fields and the shared media fields such as name, thumbnail, size, album
		// index and MIME type. The cast back to SocialNetworkPhoto holds because an SNSPhoto
		// element always takes convertMedia's photo branch; an unrecognised photo subtype yields
		// null, which the cast lets through as a null entry.
		checkInputData(snsPhotos);
		
		List<SocialNetworkPhoto> dataList = new ArrayList<SocialNetworkPhoto>();
		for(SNSPhoto snsData : snsPhotos)
			dataList.add((SocialNetworkPhoto)convertMedia(snsData));
		
		return dataList;
	}

	public static SocialNetworkMedia convertMedia(SNSMedia snsMedia) throws ConvertDataException
	{
		// The photo test comes before the video test, so an object implementing both SNSPhoto and
		// SNSVideo is converted as a photo. Media of neither kind leaves dataObj null and returns
		// null.
		checkInputData(snsMedia);

		SocialNetworkMedia dataObj = null;

		if(snsMedia instanceof SNSPhoto){
			dataObj = convertPhoto((SNSPhoto)snsMedia);
		}else if(snsMedia instanceof SNSVideo){
			dataObj = convertVideo((SNSVideo)snsMedia);
		}
		
		// The shared fields are written after the type-specific converter has returned, so where
		// both set the same field, such as width, height or comment count, the value read here
		// through the SNSMedia interface is the one that remains.
		if(dataObj != null){
			LogUtils.s(TAG, "convertVideo setName "           + snsMedia.getName());
			dataObj.setName(snsMedia.getName());
			
			LogUtils.s(TAG, "convertVideo setCreatedTime "    + snsMedia.getCreatedTime());
			dataObj.setCreatedTime(snsMedia.getCreatedTime());
			
			LogUtils.s(TAG, "convertVideo setThumbnailUrl "   + snsMedia.getThumbnailUrl());
			dataObj.setThumbnailUrl(snsMedia.getThumbnailUrl());
			
			LogUtils.s(TAG, "convertVideo setAlbumIndex "     + snsMedia.getPosition());
			dataObj.setAlbumIndex(snsMedia.getPosition());
			
			LogUtils.s(TAG, "convertVideo setCommentCount "   + snsMedia.getCommentsCount());
			dataObj.setCommentCount(snsMedia.getCommentsCount());
			
			LogUtils.s(TAG, "convertVideo setWidth "          + snsMedia.getWidth());
			dataObj.setWidth(snsMedia.getWidth());
			
			LogUtils.s(TAG, "convertVideo setHeight "         + snsMedia.getHeight());
			dataObj.setHeight(snsMedia.getHeight());
			
			LogUtils.s(TAG, "convertMedia setMimetype "         + snsMedia.getMimeType());
			dataObj.setMimetype(snsMedia.getMimeType());
		}

		return dataObj;
	}

	public static List<SocialNetworkMedia> convertMediaList(Object snsMedia) throws ConvertDataException
	{
		checkInputData(snsMedia);

		List<SNSMedia> dataList;
		
		try{
			dataList = (List<SNSMedia>)snsMedia;
		}
		catch(ClassCastException e) {
			throw new ConvertDataException(e.getMessage());
		}
		
		return convertMediaList(dataList);
	}	

	private static List<SocialNetworkMedia> convertMediaList(List<? extends SNSMedia> snsMedia) throws ConvertDataException
	{
		// Unlike convertPhotos, the list may mix photos and videos and each element keeps its own
		// model type; an element that is neither a photo nor a video adds a null entry, and one
		// failing element aborts the whole list.
		checkInputData(snsMedia);
		
		List<SocialNetworkMedia> dataList = new ArrayList<SocialNetworkMedia>();
		for(SNSMedia snsData : snsMedia)
			dataList.add(convertMedia(snsData));
		
		return dataList;
	}

	public static SocialNetworkPhoto convertPhoto(SNSPhoto snsPhoto) throws ConvertDataException
	{
		// Each branch creates the matching Detail class and fills ids, modification time, an
		// author holding only the uploader id, and the comment count; the photo URL is the one
		// field shared by all three and is set after the branch. Any other SNSPhoto subtype
		// returns null without error. Name, thumbnail, size and MIME type are not set here;
		// convertMedia adds them when it is the caller.
		checkInputData(snsPhoto);

		SocialNetworkPhoto dataObj = null;

		if(snsPhoto instanceof Photo)
		{
			dataObj = new DetailFacebookPhoto();
			
			LogUtils.s(TAG, "convertPhoto setId "           + snsPhoto.getMediaId());
			((DetailFacebookPhoto)dataObj).setId(snsPhoto.getMediaId());
			
			LogUtils.s(TAG, "convertPhoto setAlbumId "      + snsPhoto.getAlbumId());
			((DetailFacebookPhoto)dataObj).setAlbumId(snsPhoto.getAlbumId());
			
			LogUtils.s(TAG, "convertPhoto setModifiedTime " + snsPhoto.getModifiedTime());
			((DetailFacebookPhoto)dataObj).setModifiedTime(snsPhoto.getModifiedTime());
			
			LogUtils.s(TAG, "convertPhoto setObjectId "     + snsPhoto.getObjectId());
			((DetailFacebookPhoto)dataObj).setObjectId(snsPhoto.getObjectId());
			
			// Only the Photo branch copies like data: the like count from getPhotoLikesCount and
			// the like flag from getPhotoUserLikes.
			LogUtils.s(TAG, "convertPhoto setLikeCount "    + ((Photo)snsPhoto).getPhotoLikesCount());
			((DetailFacebookPhoto)dataObj).setLikeCount(((Photo)snsPhoto).getPhotoLikesCount());
			
			LogUtils.s(TAG, "convertPhoto setLike "         + ((Photo)snsPhoto).getPhotoUserLikes());
			((DetailFacebookPhoto)dataObj).setLike(((Photo)snsPhoto).getPhotoUserLikes());
						
			LogUtils.s(TAG, "convertPhoto setAuthor");
			// The author is a bare DetailFacebookUser with only an id; it does not pass through
			// convertUser, so an empty uploader id is not rejected here.
			DetailFacebookUser author = new DetailFacebookUser();
			LogUtils.s(TAG, "convertUser setId "           + snsPhoto.getPhotoFromId());
			author.setId(snsPhoto.getPhotoFromId());
			dataObj.setAuthor(author);
			
			LogUtils.s(TAG, "convertPhoto setCommentCount "          + snsPhoto.getCommentsCount());
			((DetailFacebookPhoto)dataObj).setCommentCount(snsPhoto.getCommentsCount());
		}
		else if(snsPhoto instanceof FlickrPhoto)
		{
			dataObj = new DetailFlickrPhoto();
			
			LogUtils.s(TAG, "convertPhoto setId "           + snsPhoto.getMediaId());
			((DetailFlickrPhoto)dataObj).setId(snsPhoto.getMediaId());
			
			LogUtils.s(TAG, "convertPhoto setAlbumId "      + snsPhoto.getAlbumId());
			((DetailFlickrPhoto)dataObj).setAlbumId(snsPhoto.getAlbumId());
			
			LogUtils.s(TAG, "convertPhoto setModifiedTime " + snsPhoto.getModifiedTime());
			((DetailFlickrPhoto)dataObj).setModifiedTime(snsPhoto.getModifiedTime());
			
			LogUtils.s(TAG, "convertPhoto setWidth "        + ((FlickrPhoto)snsPhoto).getWidth());
			((DetailFlickrPhoto)dataObj).setWidth(((FlickrPhoto)snsPhoto).getWidth());
			
			LogUtils.s(TAG, "convertPhoto setHeight "       + ((FlickrPhoto)snsPhoto).getHeight());
			((DetailFlickrPhoto)dataObj).setHeight(((FlickrPhoto)snsPhoto).getHeight());
			
			LogUtils.s(TAG, "convertPhoto setAuthor");
			DetailFlickrUser author = new DetailFlickrUser();
			LogUtils.s(TAG, "convertUser setId "        + snsPhoto.getPhotoFromId());
			author.setId(snsPhoto.getPhotoFromId());
			dataObj.setAuthor(author);
			
			LogUtils.s(TAG, "convertPhoto setCommentCount "          + snsPhoto.getCommentsCount());
			((DetailFlickrPhoto)dataObj).setCommentCount(snsPhoto.getCommentsCount());
		}
		else if(snsPhoto instanceof PicasaPhoto)
		{
			dataObj = new DetailPicasaPhoto();
			
			LogUtils.s(TAG, "convertPhoto setId "           + snsPhoto.getMediaId());
			((DetailPicasaPhoto)dataObj).setId(snsPhoto.getMediaId());
			
			LogUtils.s(TAG, "convertPhoto setAlbumId "      + snsPhoto.getAlbumId());
			((DetailPicasaPhoto)dataObj).setAlbumId(snsPhoto.getAlbumId());
			
			LogUtils.s(TAG, "convertPhoto setModifiedTime " + snsPhoto.getModifiedTime());
			((DetailPicasaPhoto)dataObj).setModifiedTime(snsPhoto.getModifiedTime());
			
			LogUtils.s(TAG, "convertPhoto setAuthor");
			DetailPicasaUser author = new DetailPicasaUser();
			LogUtils.s(TAG, "convertUser setId "        + snsPhoto.getPhotoFromId());
			author.setId(snsPhoto.getPhotoFromId());
			dataObj.setAuthor(author);
			
			LogUtils.s(TAG, "convertPhoto setCommentCount "          + snsPhoto.getCommentsCount());
			((DetailPicasaPhoto)dataObj).setCommentCount(snsPhoto.getCommentsCount());
			
			// The value from getTrueAlbumId is stored through setAwesomeId, alongside the regular
			// album id from getAlbumId, so the Picasa photo keeps both ids.
			LogUtils.s(TAG, "convertPhoto set "             + ((PicasaPhoto)snsPhoto).getTrueAlbumId());
			((DetailPicasaPhoto)dataObj).setAwesomeId(((PicasaPhoto)snsPhoto).getTrueAlbumId());
		}
		
		if(dataObj != null)
		{
			LogUtils.s(TAG, "convertPhoto setPhotoUrl "     + snsPhoto.getSourceUrl());
			dataObj.setPhotoUrl(snsPhoto.getSourceUrl());
		}
		
		return dataObj;
	}
	
	public static SocialNetworkVideo convertVideo(SNSVideo snsVideo) throws ConvertDataException
	{
		// Mirrors convertPhoto for the three video classes and ends by copying the source URL as
		// the video URL; an unrecognised SNSVideo returns null without throwing.
		checkInputData(snsVideo);

		SocialNetworkVideo dataObj = null;

		if(snsVideo instanceof Video)
		{
			dataObj = new DetailFacebookVideo();
			
			LogUtils.s(TAG, "convertVideo setId "           + snsVideo.getMediaId());
			((DetailFacebookVideo)dataObj).setId(snsVideo.getMediaId());
			
			LogUtils.s(TAG, "convertVideo setAlbumId "      + snsVideo.getAlbumId());
			((DetailFacebookVideo)dataObj).setAlbumId(snsVideo.getAlbumId());
			
			LogUtils.s(TAG, "convertVideo setModifiedTime " + snsVideo.getModifiedTime());
			((DetailFacebookVideo)dataObj).setModifiedTime(snsVideo.getModifiedTime());
			
			LogUtils.s(TAG, "convertVideo setLikeCount "    + ((Video)snsVideo).getLikeCount());
			((DetailFacebookVideo)dataObj).setLikeCount(((Video)snsVideo).getLikeCount());
			
			LogUtils.s(TAG, "convertVideo setAuthor");
			DetailFacebookUser author = new DetailFacebookUser();
			LogUtils.s(TAG, "convertUser setId "           + snsVideo.getPhotoFromId());
			author.setId(snsVideo.getPhotoFromId());
			dataObj.setAuthor(author);
			
			// The length is multiplied by 1000 and truncated toward zero by the int cast, so a
			// length of 12.5 becomes 12500 and 0.0004 becomes 0.
			LogUtils.s(TAG, "convertVideo setLength "       + ((Video)snsVideo).getLength());
			((DetailFacebookVideo)dataObj).setLength((int)(((Video)snsVideo).getLength()*1000.0f));
		}
		else if(snsVideo instanceof FlickrVideo)
		{
			// FlickrVideo copies no like or comment count in its branch; its comment count is
			// filled only when convertMedia is the caller.
			dataObj = new DetailFlickrVideo();
			
			LogUtils.s(TAG, "convertVideo setId "           + snsVideo.getMediaId());
			((DetailFlickrVideo)dataObj).setId(snsVideo.getMediaId());
			
			LogUtils.s(TAG, "convertVideo setAlbumId "      + snsVideo.getAlbumId());
			((DetailFlickrVideo)dataObj).setAlbumId(snsVideo.getAlbumId());
			
			LogUtils.s(TAG, "convertVideo setModifiedTime " + snsVideo.getModifiedTime());
			((DetailFlickrVideo)dataObj).setModifiedTime(snsVideo.getModifiedTime());
			
			LogUtils.s(TAG, "convertVideo setAuthor");
			DetailFlickrUser author = new DetailFlickrUser();
			LogUtils.s(TAG, "convertUser setId "           + snsVideo.getPhotoFromId());
			author.setId(snsVideo.getPhotoFromId());
			dataObj.setAuthor(author);
		}
		else if(snsVideo instanceof PicasaVideo)
		{
			dataObj = new DetailPicasaVideo();
			
			LogUtils.s(TAG, "convertVideo setId "           + snsVideo.getMediaId());
			((DetailPicasaVideo)dataObj).setId(snsVideo.getMediaId());
			
			LogUtils.s(TAG, "convertVideo setAlbumId "      + snsVideo.getAlbumId());
			((DetailPicasaVideo)dataObj).setAlbumId(snsVideo.getAlbumId());
			
			LogUtils.s(TAG, "convertVideo setModifiedTime " + snsVideo.getModifiedTime());
			((DetailPicasaVideo)dataObj).setModifiedTime(snsVideo.getModifiedTime());
			
			LogUtils.s(TAG, "convertVideo setAuthor");
			DetailPicasaUser author = new DetailPicasaUser();
			LogUtils.s(TAG, "convertUser setId "           + snsVideo.getPhotoFromId());
			author.setId(snsVideo.getPhotoFromId());
			dataObj.setAuthor(author);
			
			// PicasaVideo, like PicasaPhoto, keeps both the album id and the value from
			// getTrueAlbumId through setAwesomeId.
			LogUtils.s(TAG, "convertPhoto setCommentCount "          + snsVideo.getCommentsCount());
			((DetailPicasaVideo)dataObj).setCommentCount(snsVideo.getCommentsCount());
			
			LogUtils.s(TAG, "convertPhoto set "             + ((PicasaVideo)snsVideo).getTrueAlbumId());
			((DetailPicasaVideo)dataObj).setAwesomeId(((PicasaVideo)snsVideo).getTrueAlbumId());
		}
		
		if(dataObj != null)
		{
			LogUtils.s(TAG, "convertVideo setVideoUrl "     + snsVideo.getSourceUrl());
			dataObj.setVideoUrl(snsVideo.getSourceUrl());
		}
		
		return dataObj;
	}

	public static SocialNetworkPhoto convertAlbumCover(SNSPhoto snsPhoto) throws ConvertDataException
	{
		// Produces a reduced photo holding only thumbnail URL and MIME type; id, author and full
		// photo URL stay unset. The Detail class follows the source subtype, and any other subtype
		// yields null.
		checkInputData(snsPhoto);

		SocialNetworkPhoto dataObj = null;
		
		if(snsPhoto instanceof Photo)
		{
			dataObj = new DetailFacebookPhoto();
		}
		else if(snsPhoto instanceof FlickrPhoto)
		{
			dataObj = new DetailFlickrPhoto();
		}
		else if(snsPhoto instanceof PicasaPhoto)
		{
			dataObj = new DetailPicasaPhoto();
		}
		
		if(dataObj != null)
		{
			LogUtils.s(TAG, "convertPhoto setThumbnailUrl " + snsPhoto.getThumbnailUrl());
			dataObj.setThumbnailUrl(snsPhoto.getThumbnailUrl());
			
			LogUtils.s(TAG, "convertPhoto setMimetype "     + snsPhoto.getMimeType());
			dataObj.setMimetype(snsPhoto.getMimeType());
		}
		
		return dataObj;
	}

	public static List<SocialNetworkUser> convertUsers(List<? extends SNSUser> snsUsers) throws ConvertDataException
	{
		// A null element, or a user whose id is empty, throws from convertUser and aborts the
		// whole list; users of unrecognised types add null entries.
		checkInputData(snsUsers);
		
		List<SocialNetworkUser> dataList = new ArrayList<SocialNetworkUser>();
		for(SNSUser snsData : snsUsers)
			dataList.add(convertUser(snsData));
		
		return dataList;
	}

	public static SocialNetworkUser convertUser(SNSUser snsUser) throws ConvertDataException
	{
		// Because the argument is an SNSUser, checkInputData rejects both a null user and one
		// whose getUserId() is empty, so every user converted here, including nested authors,
		// partners, senders and companies, must carry an id. Each branch picks the Detail class
		// for the concrete type, and an unmatched type returns null.
		checkInputData(snsUser);

		SocialNetworkUser dataObj = null;
		
		if(snsUser instanceof User)
		{
			dataObj = new DetailFacebookUser();
			
			LogUtils.s(TAG, "convertUser setId "        + snsUser.getUserId());
			((DetailFacebookUser)dataObj).setId(snsUser.getUserId());
			
			LogUtils.s(TAG, "convertUser setBirthday " + snsUser.getUserBirthday());
			// The birthday is reformatted by the TimeUtils helper for this source type, and only
			// when non-empty; TextUtils.isEmpty is also true for null, so a missing birthday
			// leaves the field unset instead of reaching the formatter.
			if(!TextUtils.isEmpty(snsUser.getUserBirthday())){
				String converted = TimeUtils.changeFacebookBirthdayFormat(snsUser.getUserBirthday());
				dataObj.setBirthday(converted);
			}
			
			LogUtils.s(TAG, "convertUser setCurrentLocation " + snsUser.getUserCurrentLocation());
			// A location is attached only when it exists and has a non-empty place id.
			// convertLocation sets no source, so each branch stamps one on the result: 1 here, and
			// 4, 16, 2, 32, 256 and 64 in the other branches that set a location. The cast holds
			// because convertLocation always creates a DetailSocialNetworkLocation.
			if(snsUser.getUserCurrentLocation()!=null && !TextUtils.isEmpty(snsUser.getUserCurrentLocation().getPlaceId())){
				SocialNetworkLocation location = convertLocation(snsUser.getUserCurrentLocation());
				((DetailSocialNetworkLocation)location).setSource(1);
				dataObj.setCurrentLocation(location);
			}
			
			LogUtils.s(TAG, "convertUser setHometown "    + snsUser.getUserHometownLocation());
			// The hometown follows the same rule as the current location and the same source
			// value, but only this branch converts one.
			if(snsUser.getUserHometownLocation()!=null && !TextUtils.isEmpty(snsUser.getUserHometownLocation().getPlaceId())){
				SocialNetworkLocation location = convertLocation(snsUser.getUserHometownLocation());
				((DetailSocialNetworkLocation)location).setSource(1);
				((DetailFacebookUser)dataObj).setHometown(location);
			}
			
			LogUtils.s(TAG, "convertUser setPartner "    + ((User)snsUser).getSignificant());
			// The partner is converted only when both its id and name are non-empty; an empty id
			// would make the recursive convertUser throw and abort this user, so the guard turns
			// an incomplete partner into no partner at all.
			if(((User)snsUser).getSignificant()!=null && !TextUtils.isEmpty(((User)snsUser).getSignificant().getUserId()) && !TextUtils.isEmpty(((User)snsUser).getSignificant().getUserName()))
			{
				SocialNetworkUser partner = convertUser(((User)snsUser).getSignificant());
				((DetailFacebookUser)dataObj).setPartner(partner);
			}
			
			// Gender integers go through convertGender: 2 gives MALE, 1 FEMALE, 0 NONE, and any
			// other value UNKNOWN.
			SocialNetworkUser.Gender gender = convertGender(((User)snsUser).getGender());
			LogUtils.s(TAG, "convertUser setGender "    + gender);
			((DetailFacebookUser)dataObj).setGender(gender);
			
			// The remaining profile fields are read from public fields of User and copied without
			// any conversion or null check.
			LogUtils.s(TAG, "convertUser setAboutMessage "        + ((User)snsUser).about_me);
			((DetailFacebookUser)dataObj).setAboutMessage(((User)snsUser).about_me);
			
			LogUtils.s(TAG, "convertUser setActivities "      + ((User)snsUser).activities);
			((DetailFacebookUser)dataObj).setActivities(((User)snsUser).activities);
			
			LogUtils.s(TAG, "convertUser setEmail "       + ((User)snsUser).email);
			((DetailFacebookUser)dataObj).setEmail(((User)snsUser).email);
			
			LogUtils.s(TAG, "convertUser setInterests " + ((User)snsUser).interests);
			((DetailFacebookUser)dataObj).setInterests(((User)snsUser).interests);
			
			LogUtils.s(TAG, "convertUser setPrivacy "       + ((User)snsUser).privacy);
			((DetailFacebookUser)dataObj).setPrivacy(((User)snsUser).privacy);
			
			LogUtils.s(TAG, "convertUser setRelationStatus " + ((User)snsUser).relationship_status);
			((DetailFacebookUser)dataObj).setRelationStatus(((User)snsUser).relationship_status);
			
			LogUtils.s(TAG, "convertUser setCoverUrl " + ((User)snsUser).coverUrl);
			((DetailFacebookUser)dataObj).setCoverUrl(((User)snsUser).coverUrl);
			
			LogUtils.s(TAG, "convertUser setDescription " + ((User)snsUser).description);
			((DetailFacebookUser)dataObj).setDescription(((User)snsUser).description);
			
			LogUtils.s(TAG, "convertUser setCategory " + ((User)snsUser).category);
			((DetailFacebookUser)dataObj).setCategory(((User)snsUser).category);
			
			LogUtils.s(TAG, "convertUser setFansCount " + ((User)snsUser).fans);
			((DetailFacebookUser)dataObj).setFansCount(((User)snsUser).fans);
			
			LogUtils.s(TAG, "convertUser setMembersCount " + ((User)snsUser).members);
			((DetailFacebookUser)dataObj).setMembersCount(((User)snsUser).members);
		}
		else if(snsUser instanceof PlurkUser)
		{
			dataObj = new DetailPlurkUser();
			
			LogUtils.s(TAG, "convertUser setId "        + snsUser.getUserId());
			((DetailPlurkUser)dataObj).setId(snsUser.getUserId());
			
			LogUtils.s(TAG, "convertUser setBirthday " + snsUser.getUserBirthday());
			if(!TextUtils.isEmpty(snsUser.getUserBirthday())){
				String converted = TimeUtils.changePlurkBirthdayFormat(snsUser.getUserBirthday());
				dataObj.setBirthday(converted);
			}
			
			LogUtils.s(TAG, "convertUser setCurrentLocation " + snsUser.getUserCurrentLocation());
			if(snsUser.getUserCurrentLocation()!=null && !TextUtils.isEmpty(snsUser.getUserCurrentLocation().getPlaceId())){
				SocialNetworkLocation location = convertLocation(snsUser.getUserCurrentLocation());
				((DetailSocialNetworkLocation)location).setSource(4);
				dataObj.setCurrentLocation(location);
			}
			
			SocialNetworkUser.Gender gender = convertGender(((PlurkUser)snsUser).getGender());
			LogUtils.s(TAG, "convertUser setGender "    + gender);
			((DetailPlurkUser)dataObj).setGender(gender);
			
			LogUtils.s(TAG, "convertUser setAvator "    + ((PlurkUser)snsUser).getAvatar());
			((DetailPlurkUser)dataObj).setAvator(((PlurkUser)snsUser).getAvatar());
			
			LogUtils.s(TAG, "convertUser setFansCount "    + ((PlurkUser)snsUser).getFansCount());
			((DetailPlurkUser)dataObj).setFansCount(((PlurkUser)snsUser).getFansCount());
			
			LogUtils.s(TAG, "convertUser setFriendsCount "    + ((PlurkUser)snsUser).getFriendsCount());
			((DetailPlurkUser)dataObj).setFriendsCount(((PlurkUser)snsUser).getFriendsCount());
			
			LogUtils.s(TAG, "convertUser setKarma "    + ((PlurkUser)snsUser).getKarma());
			((DetailPlurkUser)dataObj).setKarma(((PlurkUser)snsUser).getKarma());			
		}
		else if(snsUser instanceof TwitterUser)
		{
			dataObj = new DetailTwitterUser();
			
			LogUtils.s(TAG, "convertUser setId "        + snsUser.getUserId());
			((DetailTwitterUser)dataObj).setId(snsUser.getUserId());
		
			LogUtils.s(TAG, "convertUser setCurrentLocation " + snsUser.getUserCurrentLocation());
			if(snsUser.getUserCurrentLocation()!=null && !TextUtils.isEmpty(snsUser.getUserCurrentLocation().getPlaceId())){
				SocialNetworkLocation location = convertLocation(snsUser.getUserCurrentLocation());
				((DetailSocialNetworkLocation)location).setSource(16);
				dataObj.setCurrentLocation(location);
			}
			
			LogUtils.s(TAG, "convertUser setDescription "    + ((TwitterUser)snsUser).getDescription());
			((DetailTwitterUser)dataObj).setDescription(((TwitterUser)snsUser).getDescription());
			
			// The follower count comes from getFollowersCount, and the following count from
			// getFriendsCount.
			LogUtils.s(TAG, "convertUser setFollowerCount "    + ((TwitterUser)snsUser).getFollowersCount());
			((DetailTwitterUser)dataObj).setFollowerCount(((TwitterUser)snsUser).getFollowersCount());
			
			LogUtils.s(TAG, "convertUser setFollowingCount "    + ((TwitterUser)snsUser).getFriendsCount());
			((DetailTwitterUser)dataObj).setFollowingCount(((TwitterUser)snsUser).getFriendsCount());
		}
		else if(snsUser instanceof FlickrUser)
		{
			dataObj = new DetailFlickrUser();
			
			LogUtils.s(TAG, "convertUser setId "        + snsUser.getUserId());
			((DetailFlickrUser)dataObj).setId(snsUser.getUserId());
			
			// These three flags are copied as they are; they do not affect the relation, which the
			// shared block still takes from getMyRelation.
			LogUtils.s(TAG, "convertUser setIsFriend "        + ((FlickrUser)snsUser).isFriend());
			((DetailFlickrUser)dataObj).setIsFriend(((FlickrUser)snsUser).isFriend());
			
			LogUtils.s(TAG, "convertUser setIsFamily "        + ((FlickrUser)snsUser).isFamily());
			((DetailFlickrUser)dataObj).setIsFamily(((FlickrUser)snsUser).isFamily());

			LogUtils.s(TAG, "convertUser setIsContact "        + ((FlickrUser)snsUser).isContact());
			((DetailFlickrUser)dataObj).setIsContact(((FlickrUser)snsUser).isContact());
			
			LogUtils.s(TAG, "convertUser setCurrentLocation " + snsUser.getUserCurrentLocation());
			if(snsUser.getUserCurrentLocation()!=null && !TextUtils.isEmpty(snsUser.getUserCurrentLocation().getPlaceId())){
				SocialNetworkLocation location = convertLocation(snsUser.getUserCurrentLocation());
				((DetailSocialNetworkLocation)location).setSource(2);
				dataObj.setCurrentLocation(location);
			}
		}
		else if(snsUser instanceof WbUser)
		{
			dataObj = new DetailSinaUser();
			
			LogUtils.s(TAG, "convertUser setId "        + snsUser.getUserId());
			((DetailSinaUser)dataObj).setId(snsUser.getUserId());
			
			LogUtils.s(TAG, "convertUser setIntroduction "    + ((WbUser)snsUser).getIntroduction());
			((DetailSinaUser)dataObj).setIntroduction(((WbUser)snsUser).getIntroduction());
			
			LogUtils.s(TAG, "convertUser setFollowerCount "    + ((WbUser)snsUser).getFollowersCount());
			((DetailSinaUser)dataObj).setFollowerCount(((WbUser)snsUser).getFollowersCount());
			
			LogUtils.s(TAG, "convertUser setFollowingCount "    + ((WbUser)snsUser).getFollowingCount());
			((DetailSinaUser)dataObj).setFollowingCount(((WbUser)snsUser).getFollowingCount());
			
			SocialNetworkUser.Gender gender = convertGender(((WbUser)snsUser).getGender());
			LogUtils.s(TAG, "convertUser setGender "    + gender);
			((DetailSinaUser)dataObj).setGender(gender);
			
			LogUtils.s(TAG, "convertUser setCurrentLocation " + snsUser.getUserCurrentLocation());
			if(snsUser.getUserCurrentLocation()!=null && !TextUtils.isEmpty(snsUser.getUserCurrentLocation().getPlaceId())){
				SocialNetworkLocation location = convertLocation(snsUser.getUserCurrentLocation());
				((DetailSocialNetworkLocation)location).setSource(32);
				dataObj.setCurrentLocation(location);
			}
		}
		else if(snsUser instanceof PicasaUser)
		{
			// PicasaUser fills only id and gender in its branch and never receives a location.
			dataObj = new DetailPicasaUser();
			
			LogUtils.s(TAG, "convertUser setId "        + snsUser.getUserId());
			((DetailPicasaUser)dataObj).setId(snsUser.getUserId());
			
			SocialNetworkUser.Gender gender = convertGender(((PicasaUser)snsUser).getGender());
			LogUtils.s(TAG, "convertUser setGender "    + gender);
			((DetailPicasaUser)dataObj).setGender(gender);
		}
		else if(snsUser instanceof LinkedinUser)
		{
			dataObj = new DetailLinkedinUser();
			
			LogUtils.s(TAG, "convertUser setId "        + snsUser.getUserId());
			((DetailLinkedinUser)dataObj).setId(snsUser.getUserId());
			
			LogUtils.s(TAG, "convertUser setBirthday " + snsUser.getUserBirthday());
			if(!TextUtils.isEmpty(snsUser.getUserBirthday())){
				String converted = TimeUtils.changeLinkedinBirthdayFormat(snsUser.getUserBirthday());
				dataObj.setBirthday(converted);
			}
			
			LogUtils.s(TAG, "convertUser setCurrentLocation " + snsUser.getUserCurrentLocation());
			if(snsUser.getUserCurrentLocation()!=null && !TextUtils.isEmpty(snsUser.getUserCurrentLocation().getPlaceId())){
				SocialNetworkLocation location = convertLocation(snsUser.getUserCurrentLocation());
				((DetailSocialNetworkLocation)location).setSource(256);
				dataObj.setCurrentLocation(location);
			}
			
			LogUtils.s(TAG, "convertUser setEducations "    + ((LinkedinUser)snsUser).getEducations());
			((DetailLinkedinUser)dataObj).setEducations(((LinkedinUser)snsUser).getEducations());
			
			LogUtils.s(TAG, "convertUser setHeadline "    + ((LinkedinUser)snsUser).getHeadline());
			((DetailLinkedinUser)dataObj).setHeadline(((LinkedinUser)snsUser).getHeadline());
			
			LogUtils.s(TAG, "convertUser setIndustry "    + ((LinkedinUser)snsUser).getIndustry());
			((DetailLinkedinUser)dataObj).setIndustry(((LinkedinUser)snsUser).getIndustry());
			
			LogUtils.s(TAG, "convertUser setIndustry "    + ((LinkedinUser)snsUser).getInterests());
			((DetailLinkedinUser)dataObj).setInterests(((LinkedinUser)snsUser).getInterests());
						
			LogUtils.s(TAG, "convertUser setSkills "    + ((LinkedinUser)snsUser).getSkills());
			((DetailLinkedinUser)dataObj).setSkills(((LinkedinUser)snsUser).getSkills());			
			
			// Connection and follower counts are narrowed with an int cast, while the member count
			// is a nullable object read with intValue() and replaced by 0 when it is null.
			LogUtils.s(TAG, "convertUser setFriendsCount "    + ((LinkedinUser)snsUser).getNumConnections());
			((DetailLinkedinUser)dataObj).setFriendsCount((int)((LinkedinUser)snsUser).getNumConnections());
			
			LogUtils.s(TAG, "convertUser setMembersCount "    + ((LinkedinUser)snsUser).getNumMembers());
			if(((LinkedinUser)snsUser).getNumMembers()!=null) ((DetailLinkedinUser)dataObj).setMembersCount(((LinkedinUser)snsUser).getNumMembers().intValue());
			else                                              ((DetailLinkedinUser)dataObj).setMembersCount(0); 
			
			LogUtils.s(TAG, "convertUser setDescription "    + ((LinkedinUser)snsUser).getDescription());
			((DetailLinkedinUser)dataObj).setDescription(((LinkedinUser)snsUser).getDescription());
			
			LogUtils.s(TAG, "convertUser setFollowersCount "    + ((LinkedinUser)snsUser).getmNumfollowers());
			((DetailLinkedinUser)dataObj).setFollowersCount((int)((LinkedinUser)snsUser).getmNumfollowers());
		}
		else if(snsUser instanceof TWUser)
		{
			// TWUser copies its idol, fan and favourite counts and then handles birthday, gender
			// and location the same way as the other branches, with location source 64.
			dataObj = new DetailTencentUser();
			
			LogUtils.s(TAG, "convertUser setId "        + snsUser.getUserId());
			((DetailTencentUser)dataObj).setId(snsUser.getUserId());
			
			LogUtils.s(TAG, "convertUser setIdolCount "    + ((TWUser)snsUser).getIdolCount());
			((DetailTencentUser)dataObj).setIdolCount(((TWUser)snsUser).getIdolCount());			
			
			LogUtils.s(TAG, "convertUser setFanCount "    + ((TWUser)snsUser).getFanCount());
			((DetailTencentUser)dataObj).setFanCount(((TWUser)snsUser).getFanCount());				
			
			LogUtils.s(TAG, "convertUser setFavoriteCount "    + ((TWUser)snsUser).getFavCount());
			((DetailTencentUser)dataObj).setFavoriteCount(((TWUser)snsUser).getFavCount());			
												
			LogUtils.s(TAG, "convertUser setBirthday " + snsUser.getUserBirthday());
			if(!TextUtils.isEmpty(snsUser.getUserBirthday())){
				String converted = TimeUtils.changeTencentBirthdayFormat(snsUser.getUserBirthday());
				dataObj.setBirthday(converted);
			}
			
			SocialNetworkUser.Gender gender = convertGender(((TWUser)snsUser).getGender());
			LogUtils.s(TAG, "convertUser setGender "    + gender);
			((DetailTencentUser)dataObj).setGender(gender);
			
			LogUtils.s(TAG, "convertUser setCurrentLocation " + snsUser.getUserCurrentLocation());
			if(snsUser.getUserCurrentLocation()!=null && !TextUtils.isEmpty(snsUser.getUserCurrentLocation().getPlaceId())){
				SocialNetworkLocation location = convertLocation(snsUser.getUserCurrentLocation());
				((DetailSocialNetworkLocation)location).setSource(64);
				dataObj.setCurrentLocation(location);
			}			
		}
		
		if(dataObj != null)
		{
			// The shared fields are set only when a branch created an object. The relation integer
			// maps through convertRelation, where for example 2 gives ME, 1 FRIEND, 0 STRANGER,
			// and unlisted values give UNKNOWN.
			LogUtils.s(TAG, "convertUser setAvatorUrl " + snsUser.getUserImageUrl());
			dataObj.setAvatorUrl(snsUser.getUserImageUrl());
			
			LogUtils.s(TAG, "convertUser setName "      + snsUser.getUserName());
			dataObj.setName(snsUser.getUserName());
			
			SocialNetworkUser.Relation relation = convertRelation(snsUser.getMyRelation());
			LogUtils.s(TAG, "convertUser setRelation "  + relation);
			dataObj.setRelation(relation);
		}
		
		return dataObj;
	}

	public static List<SocialNetworkStreamItem> convertStreamItems(List<? extends SNSPost> snsPosts) throws ConvertDataException
	{
		// Converts each post on its own with convertStreamItem; nothing from separate user, place,
		// album or photo lists is merged in.
		checkInputData(snsPosts);

		List<SocialNetworkStreamItem> dataList = new ArrayList<SocialNetworkStreamItem>();
		for(SNSPost snsData : snsPosts)
			dataList.add(convertStreamItem(snsData));
		
		return dataList;
	}	
	
	public static List<SocialNetworkStreamItem> convertStreamItems(int source, Object posts, Object users, Object places, Object albums, Object photos) throws ConvertDataException
	{
		List<SNSPost>  postList;
		List<SNSUser>  userList;
		List<SNSPlace> placeList;
		List<SNSAlbum> albumList;
		List<SNSPhoto> photoList;
		
		// Only the seven listed source values are accepted, and any other, such as 2 or 128,
		// throws before anything is cast. The private overload repeats the same check.
		if(source==1 || source==4 || source==16 || source==256 || source==8 || source==32 || source==64){
		}else{
			throw new ConvertDataException("Unsupport this source " + source);
		}
		
		// Only the posts argument must be non-null; the other four are optional and may be null.
		checkInputData(posts);

		try{
			postList = (List<SNSPost>)posts;
			userList = null;
			placeList = null;
			albumList = null;
			photoList = null;
			
			// Source 1 casts all four side lists, source 32 casts only places and only when
			// present, and every other accepted source passes null for all four, so its posts are
			// converted without merging. A null argument passes a cast as null, and a non-List
			// argument is rethrown as ConvertDataException.
			if(source==1){
				userList =  (List<SNSUser>)users;
				placeList = (List<SNSPlace>)places;
				albumList = (List<SNSAlbum>)albums;
				photoList = (List<SNSPhoto>)photos;
			}else if(source==32){
				if(places!=null) placeList = (List<SNSPlace>)places;
			}
		}
		catch(ClassCastException e) {
			throw new ConvertDataException(e.getMessage());
		}
		
		return convertStreamItems(source, postList, userList, placeList, albumList, photoList);
	}	

	private static List<SocialNetworkStreamItem> convertStreamItems(int source, List<? extends SNSPost> snsPosts, List<? extends SNSUser> snsUsers, 
			List<? extends SNSPlace> snsPlaces, List<? extends SNSAlbum> snsAlbums, List<? extends SNSPhoto> snsPhotos) throws ConvertDataException
	{
		if(source==1 || source==4 || source==16 || source==256 || source==8 || source==32 || source==64){
		}else{
			throw new ConvertDataException("Unsupport this source " + source);
		}
		
		checkInputData(snsPosts);
		
		List<SocialNetworkStreamItem> dataList = new ArrayList<SocialNetworkStreamItem>();
		for(SNSPost snsPost : snsPosts)
		{
			// Every post is first converted on its own; the side lists then replace or add fields
			// of that result only for Post and WbPost items, while items of any other type are
			// added unchanged.
			SocialNetworkStreamItem streamItem = convertStreamItem(snsPost);
			
			if(snsPost instanceof Post)
			{
				// The author set by convertStreamItem is replaced by each user whose id equals the
				// post's poster id; the loop does not stop at a match, so with duplicate ids the
				// last matching user wins, and with no match the earlier author stays.
				if(snsUsers!=null){
					for(SNSUser snsUser : snsUsers){
						if(snsUser.getUserId().equals(snsPost.getPosterId())){
							streamItem.setAuthor(convertUser(snsUser));
						}
					}
				}
			
				// Each place is matched against the place id of the post's own check-in and
				// replaces the location convertStreamItem set, stamped with source 1 as there. The
				// post's check-in and its place are dereferenced for every place in the list, so
				// both must be non-null.
				if(snsPlaces!=null){
					for(SNSPlace snsPlace : snsPlaces){
						if(snsPlace.getPlaceId().equals(((Post)snsPost).get_Checkin().getPlace().getPlaceId())){
							SocialNetworkLocation location = convertLocation(snsPlace);
							((DetailSocialNetworkLocation)location).setSource(1);
							((DetailFacebookStreamItem)streamItem).setContentLocation(location);
						}
					}
				}
				
				// A matched album is converted with getCover false, so the album attached to the
				// stream item carries no cover photo.
				if(snsAlbums!=null){
					for(SNSAlbum snsAlbum : snsAlbums){
						if(snsAlbum.getAlbumId().equals(((Post)snsPost).getAlbumId())){
							((DetailFacebookStreamItem)streamItem).setContentAlbum(convertAlbum(false, snsAlbum));
						}
					}
				}
				
				// Keeps those of the post's own photos whose media ids also appear in the supplied
				// list, using the post's objects, not the supplied ones, in the order of the
				// supplied list. Example: supplied [A, B] and post photos [B, C] give [B], so C is
				// dropped; an id listed twice in the supplied list is added twice. The result
				// replaces the photos convertStreamItem set, even when it is empty.
				if(snsPhotos!=null){
					List<SNSPhoto> converPhotos = new ArrayList<SNSPhoto>();
					for(SNSPhoto snsPhoto : snsPhotos){
						for(SNSPhoto postPhoto : ((Post)snsPost).Photos){
							if(snsPhoto.getMediaId().equals(postPhoto.getMediaId())){
								converPhotos.add(postPhoto);
							}
						}
					}
					
					((DetailFacebookStreamItem)streamItem).setContentPhotos(convertPhotos(converPhotos));
				}
			}
			else if(snsPost instanceof WbPost)
			{
				// For WbPost only the place list is used, matched against its check-in place id
				// and stamped with source 32, the same value convertStreamItem uses for this type.
				if(snsPlaces!=null){
					for(SNSPlace snsPlace : snsPlaces){
						if(snsPlace.getPlaceId().equals(((WbPost)snsPost).getCheckin().getPlace().getPlaceId())){
							SocialNetworkLocation location = convertLocation(snsPlace);
							((DetailSocialNetworkLocation)location).setSource(32);
							((DetailSinaStreamItem)streamItem).setContentLocation(location);
						}
					}
				}
			}
				
			dataList.add(streamItem);
		}
		
		return dataList;
	}	
		
	public static SocialNetworkStreamItem convertStreamItem(SNSPost snsPost) throws ConvertDataException
	{
		// Every recognised branch reads getCreatedTime().getTime() without a null check, so those
		// posts must carry a creation time, and each converts an author through convertUser, so a
		// missing author or one with an empty id makes the whole call throw. Category strings map
		// through convertStreamItemCategory, and several branches use the result to decide which
		// content fields to fill. An unrecognised post type returns null.
		checkInputData(snsPost);

		SocialNetworkStreamItem dataObj = null;
		
		if(snsPost instanceof Post)
		{
			dataObj = new DetailFacebookStreamItem();
			
			LogUtils.s(TAG, "convertStreamItem setId "			+ snsPost.getPostId());
			((DetailFacebookStreamItem)dataObj).setId(snsPost.getPostId());
			
			LogUtils.s(TAG, "convertStreamItem setCreatedTime " + snsPost.getCreatedTime().getTime());
			((DetailFacebookStreamItem)dataObj).setCreatedTime(snsPost.getCreatedTime().getTime());
			
			LogUtils.s(TAG, "convertStreamItem setCommentCount " + ((Post)snsPost).getPostCommentsCount());
			((DetailFacebookStreamItem)dataObj).setCommentCount(((Post)snsPost).getPostCommentsCount());
			
			LogUtils.s(TAG, "convertStreamItem setLikeCount " + ((Post)snsPost).getLikeNum());
			((DetailFacebookStreamItem)dataObj).setLikeCount(((Post)snsPost).getLikeNum());
						
			SocialNetworkStreamItem.StreamItemCategory type = convertStreamItemCategory(snsPost.getType());
			LogUtils.s(TAG, "convertUser setContentCategory " + type);
			((DetailFacebookStreamItem)dataObj).setContentCategory(type);
			
			LogUtils.s(TAG, "convertStreamItem setContentMessage " + ((Post)snsPost).getPostMessage());
			((DetailFacebookStreamItem)dataObj).setContentMessage(((Post)snsPost).getPostMessage());
			
			LogUtils.s(TAG, "convertStreamItem setContentName " + ((Post)snsPost).getPostTitle());
			((DetailFacebookStreamItem)dataObj).setContentName(((Post)snsPost).getPostTitle());
			
			LogUtils.s(TAG, "convertStreamItem setContentImageUrl " + ((Post)snsPost).getPostPictureURL());
			((DetailFacebookStreamItem)dataObj).setContentImageUrl(((Post)snsPost).getPostPictureURL());
			
			LogUtils.s(TAG, "convertStreamItem setContentUrl " + ((Post)snsPost).getPostSourceURL());
			((DetailFacebookStreamItem)dataObj).setContentUrl(((Post)snsPost).getPostSourceURL());
			
			LogUtils.s(TAG, "convertStreamItem setContentDescription " + ((Post)snsPost).getPostDescription());
			((DetailFacebookStreamItem)dataObj).setContentDescription(((Post)snsPost).getPostDescription());
			
			LogUtils.s(TAG, "convertStreamItem setContentPhotos");
			// The post's photos go through convertPhotos, so each gets the full media fields; the
			// Photos list must be non-null, as checkInputData in convertPhotos rejects null.
			List<SocialNetworkPhoto> photos = convertPhotos(((Post)snsPost).Photos);
			((DetailFacebookStreamItem)dataObj).setContentPhotos(photos);
			
			LogUtils.s(TAG, "convertStreamItem setContentLocation");
			// The check-in and its place are dereferenced without checks, so every Post must hold
			// both; only an empty place id means the item gets no location.
			if(!TextUtils.isEmpty(((Post)snsPost).get_Checkin().getPlace().getPlaceId())){
				SocialNetworkLocation location = convertLocation(((Post)snsPost).get_Checkin().getPlace());
				((DetailSocialNetworkLocation)location).setSource(1);
				((DetailFacebookStreamItem)dataObj).setContentLocation(location);
			}
			
			LogUtils.s(TAG, "convertStreamItem setAuthor");
			SocialNetworkUser user = convertUser(((Post)snsPost).getPostFrom());
			((DetailFacebookStreamItem)dataObj).setAuthor(user);
			
			LogUtils.s(TAG, "convertStreamItem setRecipient");
			// A recipient is set only when getPostTo() has a non-empty id, which keeps convertUser
			// from throwing for posts without a target; getPostTo() itself must not be null.
			if(!TextUtils.isEmpty(((Post)snsPost).getPostTo().getUserId())){
				user = convertUser(((Post)snsPost).getPostTo());
				((DetailFacebookStreamItem)dataObj).setRecipient(user);
			}
			
			LogUtils.s(TAG, "convertStreamItem setLike");
			((DetailFacebookStreamItem)dataObj).setLike(((Post)snsPost).user_likes);			
		}
		else if(snsPost instanceof Plurk)
		{
			dataObj = new DetailPlurkStreamItem();
			
			LogUtils.s(TAG, "convertStreamItem setId " + snsPost.getPostId());
			((DetailPlurkStreamItem)dataObj).setId(snsPost.getPostId());
			
			LogUtils.s(TAG, "convertStreamItem setCreatedTime " + snsPost.getCreatedTime().getTime());
			((DetailPlurkStreamItem)dataObj).setCreatedTime(snsPost.getCreatedTime().getTime());
			
			SocialNetworkStreamItem.StreamItemCategory type = convertStreamItemCategory(snsPost.getType());
			LogUtils.s(TAG, "convertUser setContentCategory " + type);
			((DetailPlurkStreamItem)dataObj).setContentCategory(type);
			
			LogUtils.s(TAG, "convertStreamItem setContentMessage " + ((Plurk)snsPost).getContent().getMessage());
			((DetailPlurkStreamItem)dataObj).setContentMessage(((Plurk)snsPost).getContent().getMessage());			

			LogUtils.s(TAG, "convertStreamItem setContentImageUrl " + ((Plurk)snsPost).getContent().getImgSrc());
			((DetailPlurkStreamItem)dataObj).setContentImageUrl(((Plurk)snsPost).getContent().getImgSrc());

			// For LINK items the name and URL come from the link fields, for VIDEO items from the
			// video name and the YouTube source; other categories leave name and URL unset, while
			// message and image URL are copied for every Plurk.
			if(type==SocialNetworkStreamItem.StreamItemCategory.LINK)
			{
				LogUtils.s(TAG, "convertStreamItem setContentName " + ((Plurk)snsPost).getContent().getLinkName());
				((DetailPlurkStreamItem)dataObj).setContentName(((Plurk)snsPost).getContent().getLinkName());	
				
				LogUtils.s(TAG, "convertStreamItem setContentUrl " + ((Plurk)snsPost).getContent().getLinkSrc());
				((DetailPlurkStreamItem)dataObj).setContentUrl(((Plurk)snsPost).getContent().getLinkSrc());	
			}
			else if(type==SocialNetworkStreamItem.StreamItemCategory.VIDEO)
			{
				LogUtils.s(TAG, "convertStreamItem setContentName " + ((Plurk)snsPost).getContent().getVideoName());
				((DetailPlurkStreamItem)dataObj).setContentName(((Plurk)snsPost).getContent().getVideoName());	
				
				LogUtils.s(TAG, "convertStreamItem setContentUrl " + ((Plurk)snsPost).getContent().getYouTubeSrc());
				((DetailPlurkStreamItem)dataObj).setContentUrl(((Plurk)snsPost).getContent().getYouTubeSrc());	
			}
			
			LogUtils.s(TAG, "convertStreamItem setAuthor");
			// The Plurk author comes from getPosterData and must be a user with a non-empty id, or
			// the conversion of this item throws.
			SocialNetworkUser user = convertUser(((Plurk)snsPost).getPosterData());
			((DetailPlurkStreamItem)dataObj).setAuthor(user);
			
			LogUtils.s(TAG, "convertStreamItem setCommentCount " + ((Plurk)snsPost).getResponseCount());
			((DetailPlurkStreamItem)dataObj).setCommentCount(((Plurk)snsPost).getResponseCount());
			
			LogUtils.s(TAG, "convertStreamItem setFavorite " + ((Plurk)snsPost).getFavorite());
			((DetailPlurkStreamItem)dataObj).setFavorite(((Plurk)snsPost).getFavorite());
			
			LogUtils.s(TAG, "convertStreamItem setMute " + ((Plurk)snsPost).getIsMute());
			((DetailPlurkStreamItem)dataObj).setMute(((Plurk)snsPost).getIsMute());
			
			LogUtils.s(TAG, "convertStreamItem setUnread " + ((Plurk)snsPost).getIsUnread());
			((DetailPlurkStreamItem)dataObj).setUnread(((Plurk)snsPost).getIsUnread());
		}
		else if(snsPost instanceof TwitterTweet)
		{
			dataObj = new DetailTwitterStreamItem();
			
			LogUtils.s(TAG, "convertStreamItem setId " + snsPost.getPostId());
			((DetailTwitterStreamItem)dataObj).setId(snsPost.getPostId());

			LogUtils.s(TAG, "convertStreamItem setCreatedTime " + snsPost.getCreatedTime().getTime());
			((DetailTwitterStreamItem)dataObj).setCreatedTime(snsPost.getCreatedTime().getTime());
			
			SocialNetworkStreamItem.StreamItemCategory type = convertStreamItemCategory(snsPost.getType());
			LogUtils.s(TAG, "convertUser setContentCategory " + type);
			((DetailTwitterStreamItem)dataObj).setContentCategory(type);
			
			LogUtils.s(TAG, "convertStreamItem setAuthor");
			SocialNetworkUser user = convertUser(((TwitterTweet)snsPost).getPoster());
			((DetailTwitterStreamItem)dataObj).setAuthor(user);
			
			LogUtils.s(TAG, "convertStreamItem setRetweet " + ((TwitterTweet)snsPost).IsRetweetByMe());
			((DetailTwitterStreamItem)dataObj).setRetweet(((TwitterTweet)snsPost).IsRetweetByMe());
			
			// The retweet id is the string form of _reTweet, set only when that field is present.
			if(((TwitterTweet)snsPost)._reTweet!=null){
				LogUtils.s(TAG, "convertStreamItem setRetweetId " + ((TwitterTweet)snsPost)._reTweet.toString());
				((DetailTwitterStreamItem)dataObj).setRetweetId(((TwitterTweet)snsPost)._reTweet.toString());
			}
			
			LogUtils.s(TAG, "convertStreamItem setContentMessage " + ((TwitterTweet)snsPost).getContent().getMessage());
			((DetailTwitterStreamItem)dataObj).setContentMessage(((TwitterTweet)snsPost).getContent().getMessage());	
			
			// At most one of image URL or content URL is filled, chosen by category: PHOTO gives
			// the image URL, LINK the link source and VIDEO the YouTube source; STATUS and other
			// categories keep only the message.
			if(type==SocialNetworkStreamItem.StreamItemCategory.PHOTO)
			{
				LogUtils.s(TAG, "convertStreamItem setContentImageUrl " + ((TwitterTweet)snsPost).getContent().getImgSrc());
				((DetailTwitterStreamItem)dataObj).setContentImageUrl(((TwitterTweet)snsPost).getContent().getImgSrc());	
			}			
			else if(type==SocialNetworkStreamItem.StreamItemCategory.LINK)
			{
				LogUtils.s(TAG, "convertStreamItem setContentUrl " + ((TwitterTweet)snsPost).getContent().getLinkSrc());
				((DetailTwitterStreamItem)dataObj).setContentUrl(((TwitterTweet)snsPost).getContent().getLinkSrc());	
			}		
			else if(type==SocialNetworkStreamItem.StreamItemCategory.VIDEO)
			{
				LogUtils.s(TAG, "convertStreamItem setContentUrl " + ((TwitterTweet)snsPost).getContent().getYouTubeSrc());
				((DetailTwitterStreamItem)dataObj).setContentUrl(((TwitterTweet)snsPost).getContent().getYouTubeSrc());	
			}
		}
		else if(snsPost instanceof WbPost)
		{
			dataObj = new DetailSinaStreamItem();
			
			LogUtils.s(TAG, "convertStreamItem setId " + snsPost.getPostId());
			((DetailSinaStreamItem)dataObj).setId(snsPost.getPostId());
			
			LogUtils.s(TAG, "convertStreamItem setCreatedTime " + snsPost.getCreatedTime().getTime());
			((DetailSinaStreamItem)dataObj).setCreatedTime(snsPost.getCreatedTime().getTime());
			
			LogUtils.s(TAG, "convertStreamItem setCommentCount " + ((WbPost)snsPost).getCommentsCount());
			((DetailSinaStreamItem)dataObj).setCommentCount(((WbPost)snsPost).getCommentsCount());
			
			LogUtils.s(TAG, "convertStreamItem setFavoriteCount " + ((WbPost)snsPost).getLikeCount());
			((DetailSinaStreamItem)dataObj).setFavoriteCount(((WbPost)snsPost).getLikeCount());
			
			LogUtils.s(TAG, "convertStreamItem getRepostCount " + ((WbPost)snsPost).getRepostCount());
			((DetailSinaStreamItem)dataObj).setRepostCount(((WbPost)snsPost).getRepostCount());
			
			SocialNetworkStreamItem.StreamItemCategory type = convertStreamItemCategory(snsPost.getType());
			LogUtils.s(TAG, "convertStreamItem setContentCategory " + type);
			dataObj.setContentCategory(type);
			
			LogUtils.s(TAG, "convertStreamItem setContentMessage " + ((WbPost)snsPost).getMessage());
			dataObj.setContentMessage(((WbPost)snsPost).getMessage());	

			LogUtils.s(TAG, "convertStreamItem setContentImageUrl " + ((WbPost)snsPost).getPostPictureURL());
			dataObj.setContentImageUrl(((WbPost)snsPost).getPostPictureURL());
			
			// For WbPost only LINK items get a content URL, while the image URL above is copied
			// for every category.
			if(type==SocialNetworkStreamItem.StreamItemCategory.LINK)
			{
				LogUtils.s(TAG, "convertStreamItem setContentUrl " + ((WbPost)snsPost).getPostLink());
				((DetailSinaStreamItem)dataObj).setContentUrl(((WbPost)snsPost).getPostLink());	
			}
			
			LogUtils.s(TAG, "convertStreamItem setContentLocation");
			if(!TextUtils.isEmpty(((WbPost)snsPost).getCheckin().getPlace().getPlaceId())){
				SocialNetworkLocation location = convertLocation(((WbPost)snsPost).getCheckin().getPlace());
				((DetailSocialNetworkLocation)location).setSource(32);
				((DetailSinaStreamItem)dataObj).setContentLocation(location);
			}			
			
			LogUtils.s(TAG, "convertStreamItem setAuthor");		
			// If the poster exists but has an empty id, the id on the source object is overwritten
			// with a fixed string before conversion so checkInputData in convertUser accepts it;
			// this changes the caller's WbPost. A null poster is left alone, and convertUser then
			// throws.
			if (((WbPost)snsPost).getPostFrom() != null && TextUtils.isEmpty(((WbPost)snsPost).getPostFrom().getUserId())) {
				((WbPost)snsPost).getPostFrom().setUserId("abandon_wb_id");
			}
			SocialNetworkUser user = convertUser(((WbPost)snsPost).getPostFrom());
			((DetailSinaStreamItem)dataObj).setAuthor(user);
			
			LogUtils.s(TAG, "convertStreamItem setRepostId");	
			((DetailSinaStreamItem)dataObj).setRepostId(((WbPost)snsPost).getRepostId());
			
			LogUtils.s(TAG, "convertStreamItem setFavorite");	
			((DetailSinaStreamItem)dataObj).setFavorite(((WbPost)snsPost).getFavorited());
		}
		else if(snsPost instanceof LinkedinPost)
		{
			dataObj = new DetailLinkedinStreamItem();
			
			LogUtils.s(TAG, "convertStreamItem setId " + snsPost.getPostId());
			((DetailLinkedinStreamItem)dataObj).setId(snsPost.getPostId());
			
			LogUtils.s(TAG, "convertStreamItem setCreatedTime " + snsPost.getCreatedTime().getTime());
			((DetailLinkedinStreamItem)dataObj).setCreatedTime(snsPost.getCreatedTime().getTime());
			
			SocialNetworkStreamItem.StreamItemCategory type = convertStreamItemCategory(snsPost.getType());
			LogUtils.s(TAG, "convertUser setContentCategory " + type);
			((DetailLinkedinStreamItem)dataObj).setContentCategory(type);
			
			LogUtils.s(TAG, "convertStreamItem setContentMessage " + ((LinkedinPost)snsPost).getUpdateContent().getMessage());
			((DetailLinkedinStreamItem)dataObj).setContentMessage(((LinkedinPost)snsPost).getUpdateContent().getMessage());		
			
			// The thumbnail is set as the image URL first, but an attached person below replaces
			// it with that person's avatar.
			LogUtils.s(TAG, "convertStreamItem setContentImageUrl " + ((LinkedinPost)snsPost).getUpdateContent().getThumbnailUrl());
			((DetailLinkedinStreamItem)dataObj).setContentImageUrl(((LinkedinPost)snsPost).getUpdateContent().getThumbnailUrl());	
			
			if(type==SocialNetworkStreamItem.StreamItemCategory.LINK)
			{
				LogUtils.s(TAG, "convertStreamItem setContentName " + ((LinkedinPost)snsPost).getUpdateContent().getTitle());
				((DetailLinkedinStreamItem)dataObj).setContentName(((LinkedinPost)snsPost).getUpdateContent().getTitle());	
				
				LogUtils.s(TAG, "convertStreamItem setContentUrl " + ((LinkedinPost)snsPost).getUpdateContent().getLinkSrc());
				((DetailLinkedinStreamItem)dataObj).setContentUrl(((LinkedinPost)snsPost).getUpdateContent().getLinkSrc());	
			}
				
			LogUtils.s(TAG, "convertStreamItem setShareId " + ((LinkedinPost)snsPost).getUpdateContent().getShareId());
			((DetailLinkedinStreamItem)dataObj).setShareId(((LinkedinPost)snsPost).getUpdateContent().getShareId());
			
			LogUtils.s(TAG, "convertStreamItem setAuthor");	
			SocialNetworkUser user = convertUser(((LinkedinPost)snsPost).getFrom());
			((DetailLinkedinStreamItem)dataObj).setAuthor(user);
			
			LogUtils.s(TAG, "convertStreamItem setCommentCount " + ((LinkedinPost)snsPost).getNumComments());
			// Comment and like counts are nullable objects; a null count is stored as 0 instead of
			// being unboxed.
			if(((LinkedinPost)snsPost).getNumComments()!=null) ((DetailLinkedinStreamItem)dataObj).setCommentCount(((LinkedinPost)snsPost).getNumComments().intValue());
			else                                               ((DetailLinkedinStreamItem)dataObj).setCommentCount(0); 
			
			LogUtils.s(TAG, "convertStreamItem setLikeCount " + ((LinkedinPost)snsPost).getNumLikes());
			if(((LinkedinPost)snsPost).getNumLikes()!=null)    ((DetailLinkedinStreamItem)dataObj).setLikeCount(((LinkedinPost)snsPost).getNumLikes().intValue());
			else                                               ((DetailLinkedinStreamItem)dataObj).setLikeCount(0); 
			
			LogUtils.s(TAG, "convertStreamItem setLike " + ((LinkedinPost)snsPost).isLiked());
			((DetailLinkedinStreamItem)dataObj).setLike(((LinkedinPost)snsPost).isLiked());
			
			LogUtils.s(TAG, "convertStreamItem setLikeable " + ((LinkedinPost)snsPost).isLikable());
			((DetailLinkedinStreamItem)dataObj).setLikable(((LinkedinPost)snsPost).isLikable());
			
			LogUtils.s(TAG, "convertStreamItem setCommentable " + ((LinkedinPost)snsPost).isCommentable());
			((DetailLinkedinStreamItem)dataObj).setCommentable(((LinkedinPost)snsPost).isCommentable());
			
			LogUtils.s(TAG, "convertStreamItem setFollow " + ((LinkedinPost)snsPost).isFollowing());
			((DetailLinkedinStreamItem)dataObj).setFollow(((LinkedinPost)snsPost).isFollowing());			
			
			LogUtils.s(TAG, "convertStreamItem setContentDescription " + ((LinkedinPost)snsPost).getUpdateContent().getDescription());
			((DetailLinkedinStreamItem)dataObj).setContentDescription(((LinkedinPost)snsPost).getUpdateContent().getDescription());	
						
			// When people are attached, only the first is converted, and its id, name and avatar
			// replace the content id, name and image URL set above. That person must have a
			// non-empty id, or convertUser throws and the whole item fails.
			if(((LinkedinPost)snsPost).getUpdateContent().getAttachedPerson()!=null && !((LinkedinPost)snsPost).getUpdateContent().getAttachedPerson().isEmpty())
			{
				LogUtils.s(TAG, "convertStreamItem setContentPerson");	
				SocialNetworkUser person = convertUser(((LinkedinPost)snsPost).getUpdateContent().getAttachedPerson().get(0));
				((DetailLinkedinStreamItem)dataObj).setContentId(person.getId());
				((DetailLinkedinStreamItem)dataObj).setContentName(person.getName());
				((DetailLinkedinStreamItem)dataObj).setContentImageUrl(person.getAvatorUrl());
			}
			
			// The first attached data string likewise replaces the description taken from
			// getDescription just above.
			if(((LinkedinPost)snsPost).getUpdateContent().getAttachedData()!=null && !((LinkedinPost)snsPost).getUpdateContent().getAttachedData().isEmpty())
			{
				((DetailLinkedinStreamItem)dataObj).setContentDescription(((LinkedinPost)snsPost).getUpdateContent().getAttachedData().get(0));
			}		
			
			LogUtils.s(TAG, "convertStreamItem setLNPostType " + ((LinkedinPost)snsPost).getLinkedinType());
			((DetailLinkedinStreamItem)dataObj).setLNPostType(((LinkedinPost)snsPost).getLinkedinType());			
			
			LogUtils.s(TAG, "convertStreamItem setContentLocation");
			// Only a text location is available here, so a location is built from that text alone:
			// the name is the text and the id is the text behind a fixed prefix, so Berlin gives
			// linkedinloc-Berlin. Source 256 matches the value used for LinkedinUser locations.
			if(!TextUtils.isEmpty(((LinkedinPost)snsPost).getUpdateContent().getLocation())){
				SocialNetworkLocation location = new DetailSocialNetworkLocation();
				location.setName(((LinkedinPost)snsPost).getUpdateContent().getLocation());
				((DetailSocialNetworkLocation)location).setId("linkedinloc-" + ((LinkedinPost)snsPost).getUpdateContent().getLocation());
				((DetailSocialNetworkLocation)location).setSource(256);
				((DetailLinkedinStreamItem)dataObj).setContentLocation(location);
			}			
		}
		else if(snsPost instanceof TWPost)
		{
			dataObj = new DetailTencentStreamItem();
			
			LogUtils.s(TAG, "convertStreamItem setId " + snsPost.getPostId());
			((DetailTencentStreamItem)dataObj).setId(snsPost.getPostId());
			
			LogUtils.s(TAG, "convertStreamItem setCreatedTime " + snsPost.getCreatedTime().getTime());
			((DetailTencentStreamItem)dataObj).setCreatedTime(snsPost.getCreatedTime().getTime());
			
			LogUtils.s(TAG, "convertStreamItem setCommentCount " + ((TWPost)snsPost).getCommentsCount());
			((DetailTencentStreamItem)dataObj).setCommentCount(((TWPost)snsPost).getCommentsCount());
			
			LogUtils.s(TAG, "convertStreamItem getRepostCount " + ((TWPost)snsPost).getRepostCount());
			((DetailTencentStreamItem)dataObj).setRepostCount(((TWPost)snsPost).getRepostCount());
			
			SocialNetworkStreamItem.StreamItemCategory type = convertStreamItemCategory(snsPost.getType());
			LogUtils.s(TAG, "convertStreamItem setContentCategory " + type);
			dataObj.setContentCategory(type);
			
			LogUtils.s(TAG, "convertStreamItem setContentMessage " + ((TWPost)snsPost).getMessage());
			dataObj.setContentMessage(((TWPost)snsPost).getMessage());	
			
			if(type==SocialNetworkStreamItem.StreamItemCategory.LINK)
			{
				LogUtils.s(TAG, "convertStreamItem setContentUrl " + ((TWPost)snsPost).getPostLink());
				((DetailTencentStreamItem)dataObj).setContentUrl(((TWPost)snsPost).getPostLink());	
			}
			
			// Only the first picture URL is kept; a null or empty list leaves the image URL unset.
			if(((TWPost)snsPost).getPictureURL() != null && !((TWPost)snsPost).getPictureURL().isEmpty())
			{
				LogUtils.s(TAG, "convertStreamItem setContentImageUrl " + ((TWPost)snsPost).getPictureURL());
				dataObj.setContentImageUrl(((TWPost)snsPost).getPictureURL().get(0));	
			}

			LogUtils.s(TAG, "convertStreamItem setAuthor");	
			SocialNetworkUser user = convertUser(((TWPost)snsPost).getPostFrom());
			((DetailTencentStreamItem)dataObj).setAuthor(user);
			
			LogUtils.s(TAG, "convertStreamItem setRepostId");	
			((DetailTencentStreamItem)dataObj).setRepostId(((TWPost)snsPost).getRepostId());
		}
		
		return dataObj;
	}
	
	// Start Of Comment ///////////////////////////////////////////////////////////////////////////////////////////////

	private static SocialNetworkComment convertComment(SNSComment snsComment, CommentParentType parentType, String photoId) throws ConvertDataException
	{
		// parentType and photoId matter only for Comment. Other comment types store the source id
		// as stream item id or photo id according to their class, and unrecognised types return
		// null.
		checkInputData(snsComment);

		SocialNetworkComment dataObj = null;
		
		if(snsComment instanceof Comment)
		{
			dataObj = new DetailFacebookComment();
			
			LogUtils.s(TAG, "convertComment setId "         + snsComment.getCommentId());
			((DetailFacebookComment)dataObj).setId(snsComment.getCommentId());
			
			LogUtils.s(TAG, "convertComment setParentType " + parentType);
			((DetailFacebookComment)dataObj).setParentType(parentType);
							
			// For a PHOTO parent the given photoId becomes the parent id and the comment's source
			// id is kept as its object id; any other parent type uses the source id as parent id.
			if(parentType == CommentParentType.PHOTO)
			{
				LogUtils.s(TAG, "convertComment setParentId "   + photoId);
				((DetailFacebookComment)dataObj).setParentId(photoId);
				
				LogUtils.s(TAG, "convertComment setObjectId "   + snsComment.getSourceId());
				((DetailFacebookComment)dataObj).setObjectId(snsComment.getSourceId());
			}
			else
			{
				LogUtils.s(TAG, "convertComment setParentId "   + snsComment.getSourceId());
				((DetailFacebookComment)dataObj).setParentId(snsComment.getSourceId());
			}
			
			LogUtils.s(TAG, "convertComment setLike "       + ((Comment)snsComment).getCommentIsMyLike());
			((DetailFacebookComment)dataObj).setLike(((Comment)snsComment).getCommentIsMyLike());
			
			LogUtils.s(TAG, "convertComment setLikeCount "  + ((Comment)snsComment).getCommentLikeCount());
			((DetailFacebookComment)dataObj).setLikeCount(((Comment)snsComment).getCommentLikeCount());
		}
		else if(snsComment instanceof Reply)
		{
			dataObj = new DetailPlurkComment();
			
			LogUtils.s(TAG, "convertComment setId "         + snsComment.getCommentId());
			((DetailPlurkComment)dataObj).setId(snsComment.getCommentId());
			
			LogUtils.s(TAG, "convertComment setStreamItemId "   + snsComment.getSourceId());
			((DetailPlurkComment)dataObj).setStreamItemId(snsComment.getSourceId());
		}
		else if(snsComment instanceof FlickrComment)
		{
			dataObj = new DetailFlickrComment();
			
			LogUtils.s(TAG, "convertComment setId "         + snsComment.getCommentId());
			((DetailFlickrComment)dataObj).setId(snsComment.getCommentId());
			
			LogUtils.s(TAG, "convertComment setPhotoId "    + snsComment.getSourceId());
			((DetailFlickrComment)dataObj).setPhotoId(snsComment.getSourceId());
		}
		else if(snsComment instanceof WbComment)
		{
			dataObj = new DetailSinaComment();
			
			LogUtils.s(TAG, "convertComment setId "         + snsComment.getCommentId());
			((DetailSinaComment)dataObj).setId(snsComment.getCommentId());
			
			LogUtils.s(TAG, "convertComment setStreamItemId "   + snsComment.getSourceId());
			((DetailSinaComment)dataObj).setStreamItemId(snsComment.getSourceId());
		}
		else if(snsComment instanceof PicasaComment)
		{
			dataObj = new DetailPicasaComment();
			
			LogUtils.s(TAG, "convertComment setId "         + snsComment.getCommentId());
			((DetailPicasaComment)dataObj).setId(snsComment.getCommentId());
			
			LogUtils.s(TAG, "convertComment setPhotoId "    + snsComment.getSourceId());
			((DetailPicasaComment)dataObj).setPhotoId(snsComment.getSourceId());
		}
		else if(snsComment instanceof LinkedinComment)
		{
			dataObj = new DetailLinkedinComment();
			
			LogUtils.s(TAG, "convertComment setId "         + snsComment.getCommentId());
			((DetailLinkedinComment)dataObj).setId(snsComment.getCommentId());
			
			LogUtils.s(TAG, "convertComment setStreamItemId "   + snsComment.getSourceId());
			((DetailLinkedinComment)dataObj).setStreamItemId(snsComment.getSourceId());
		}
		else if(snsComment instanceof TWComment)
		{
			dataObj = new DetailTencentComment();
			
			LogUtils.s(TAG, "convertComment setId "         + snsComment.getCommentId());
			((DetailTencentComment)dataObj).setId(snsComment.getCommentId());
			
			LogUtils.s(TAG, "convertComment setStreamItemId "   + snsComment.getSourceId());
			((DetailTencentComment)dataObj).setStreamItemId(snsComment.getSourceId());
		}
	
		// The created time is read without a null check and the author goes through convertUser,
		// so a comment without a time, without an author, or with an author lacking an id makes
		// the call, and its whole list, fail.
		if(dataObj != null)
		{
			LogUtils.s(TAG, "convertComment setMessage "     + snsComment.getCommentMessage());
			dataObj.setMessage(snsComment.getCommentMessage());
			
			LogUtils.s(TAG, "convertComment setCreatedTime " + snsComment.getCommentCreatedTime().getTime());
			dataObj.setCreatedTime(snsComment.getCommentCreatedTime().getTime());
			
			LogUtils.s(TAG, "convertComment setAuthor");
			SocialNetworkUser user = convertUser(snsComment.getCommentFrom());
			dataObj.setAuthor(user);
		}
		
		return dataObj;
	}	
	
	private static List<SocialNetworkComment> convertComments(List<? extends SNSComment> snsComments, CommentParentType parentType, String photoId) throws ConvertDataException
	{
		// Every comment in one call shares the same parent type and photo id.
		checkInputData(snsComments);
		
		List<SocialNetworkComment> dataList = new ArrayList<SocialNetworkComment>();
		for(SNSComment snsData : snsComments)
			dataList.add(convertComment(snsData, parentType, photoId));
		
		return dataList;
	}

	public static List<SocialNetworkComment> convertStreamItemComments(List<? extends SNSComment> snsComments) throws ConvertDataException
	{
		// Passes null as photoId, which convertComment reads only for PHOTO parents.
		return convertComments(snsComments, CommentParentType.STREAMITEM, null);
	}
	
	public static List<SocialNetworkComment> convertPhotoComments(List<? extends SNSComment> snsComments, String photoId) throws ConvertDataException
	{
		// photoId becomes the parent id of each Comment, while that comment's own source id is
		// kept as its object id.
		return convertComments(snsComments, CommentParentType.PHOTO, photoId);
	}

	// End Of Comment ///////////////////////////////////////////////////////////////////////////////////////////////
	
	public static SocialNetworkNotification convertNotification(SNSNotification snsNotification) throws ConvertDataException
	{		
		// FbNotification converts both sender and recipient, so both must exist with non-empty
		// ids, and its message is the title's toString(), so the title must not be null.
		// PlurkNotification converts only the sender and takes its creation time from
		// getUpdatedTime. Other notification types return null.
		checkInputData(snsNotification);

		SocialNetworkNotification dataObj = null;
			
		if(snsNotification instanceof FbNotification) 
		{	
			dataObj = new DetailFacebookNotification();
			
			LogUtils.s(TAG, "convertNotification setId "        + ((FbNotification)snsNotification).getNotificationId());
			((DetailFacebookNotification)dataObj).setId(((FbNotification)snsNotification).getNotificationId());
			
			LogUtils.s(TAG, "convertNotification setMessage "   + ((FbNotification)snsNotification).getTitleText().toString());
			((DetailFacebookNotification)dataObj).setMessage(((FbNotification)snsNotification).getTitleText().toString());
			
			LogUtils.s(TAG, "convertNotification setSender");
			SocialNetworkUser user = convertUser(snsNotification.getSender());
			((DetailFacebookNotification)dataObj).setSender(user);	
			
			LogUtils.s(TAG, "convertNotification setRecipient");
			user = convertUser(((FbNotification)snsNotification).getRecipient());
			((DetailFacebookNotification)dataObj).setRecipient(user);	
		}
		else if(snsNotification instanceof PlurkNotification) 
		{	
			dataObj = new DetailPlurkNotification();
			
			LogUtils.s(TAG, "convertNotification setId "        + ((PlurkNotification)snsNotification).getNotificationId());
			((DetailPlurkNotification)dataObj).setId(((PlurkNotification)snsNotification).getNotificationId());
						
			LogUtils.s(TAG, "convertNotification setSender");
			SocialNetworkUser user = convertUser(snsNotification.getSender());
			((DetailPlurkNotification)dataObj).setSender(user);
			
			LogUtils.s(TAG, "convertNotification setCreatedTime "  	  + ((PlurkNotification)snsNotification).getUpdatedTime().getTime());
			((DetailPlurkNotification)dataObj).setCreatedTime(((PlurkNotification)snsNotification).getUpdatedTime().getTime());
			
			LogUtils.s(TAG, "convertNotification setMessage "   + ((PlurkNotification)snsNotification).getBodyText());
			((DetailPlurkNotification)dataObj).setMessage(((PlurkNotification)snsNotification).getBodyText());		
		}
		
		return dataObj;
	}

	public static List<SocialNetworkNotification> convertNotifications(List<? extends SNSNotification> snsNotifacations) throws ConvertDataException
	{		
		// One failing notification aborts the whole list, and unrecognised types add null entries.
		checkInputData(snsNotifacations);

		List<SocialNetworkNotification> notifications = new ArrayList<SocialNetworkNotification>();
		
		for(SNSNotification snsNotifacation : snsNotifacations)
			notifications.add(convertNotification(snsNotifacation));		
		
		return notifications;
	}
	
	public static SocialNetworkPhotoTag convertPhotoTag(SNSPhotoTag snsPhotoTag) throws ConvertDataException
	{
		// Only PhotoTag is handled; the tagged user is built directly with id and name instead of
		// through convertUser, so a tag whose user id is empty is still accepted. Other tag types
		// return null.
		checkInputData(snsPhotoTag);

		SocialNetworkPhotoTag dataObj = null;
		
		if(snsPhotoTag instanceof PhotoTag)
		{
			dataObj = new DetailSocialNetworkPhotoTag();
			
			LogUtils.s(TAG, "convertPhotoTag setPhotoId "  + snsPhotoTag.getPhotoId());
			((DetailSocialNetworkPhotoTag)dataObj).setPhotoId(snsPhotoTag.getPhotoId());
			
			LogUtils.s(TAG, "convertPhotoTag setXcoord "   + snsPhotoTag.getXcoord());
			((DetailSocialNetworkPhotoTag)dataObj).setXcoord(snsPhotoTag.getXcoord());

			LogUtils.s(TAG, "convertPhotoTag setYcoord "   + snsPhotoTag.getYcoord());
			((DetailSocialNetworkPhotoTag)dataObj).setYcoord(snsPhotoTag.getYcoord());
			
			LogUtils.s(TAG, "convertPhotoTag setTaggedUser");	
			SocialNetworkUser user = new DetailFacebookUser();
			LogUtils.s(TAG, "convertPhotoTaggUser setId "           + snsPhotoTag.getUserId());
			((DetailFacebookUser)user).setId(snsPhotoTag.getUserId());
			LogUtils.s(TAG, "convertPhotoTaggUser setName "            + snsPhotoTag.getUserName());
			((DetailFacebookUser)user).setName(snsPhotoTag.getUserName());
			((DetailSocialNetworkPhotoTag)dataObj).setTaggedUser(user);	
		}
		
		return dataObj;
	}
	
	public static List<SocialNetworkLocation> convertLocations(List<? extends SNSPlace> snsPlaces) throws ConvertDataException
	{
		// Locations converted through this list get no source value, unlike those built inside
		// convertUser, convertStreamItems, convertStreamItem and convertPage, which stamp one
		// after conversion.
		checkInputData(snsPlaces);

		List<SocialNetworkLocation> dataList = new ArrayList<SocialNetworkLocation>();
		for(SNSPlace snsData : snsPlaces)
			dataList.add(convertLocation(snsData));
		
		return dataList;
	}

	public static SocialNetworkLocation convertLocation(SNSPlace snsPlace) throws ConvertDataException
	{
		// Copies the place's fields one by one into a new DetailSocialNetworkLocation, the class
		// every caller casts the result to when it sets a source. The zip value goes to
		// setZipCode, and individual fields are passed on without null checks.
		checkInputData(snsPlace);

		SocialNetworkLocation dataObj = new DetailSocialNetworkLocation();
		
		LogUtils.s(TAG, "convertLocation setId "       + snsPlace.getPlaceId());
		((DetailSocialNetworkLocation)dataObj).setId(snsPlace.getPlaceId());
		
		LogUtils.s(TAG, "convertLocation setLatitude " + snsPlace.getLat());
		((DetailSocialNetworkLocation)dataObj).setLatitude(snsPlace.getLat());
		
		LogUtils.s(TAG, "convertLocation setLongitude "+ snsPlace.getLong());
		((DetailSocialNetworkLocation)dataObj).setLongitude(snsPlace.getLong());
		
		LogUtils.s(TAG, "convertLocation setCategory " + snsPlace.getCategory());
		((DetailSocialNetworkLocation)dataObj).setCategory(snsPlace.getCategory());
		
		LogUtils.s(TAG, "convertLocation setCity "     + snsPlace.getCity());
		((DetailSocialNetworkLocation)dataObj).setCity(snsPlace.getCity());
		
		LogUtils.s(TAG, "convertLocation setCountry "  + snsPlace.getCountry());
		((DetailSocialNetworkLocation)dataObj).setCountry(snsPlace.getCountry());
		
		LogUtils.s(TAG, "convertLocation setName "     + snsPlace.getName());
		((DetailSocialNetworkLocation)dataObj).setName(snsPlace.getName());
		
		LogUtils.s(TAG, "convertLocation setStreet "   + snsPlace.getStreet());
		((DetailSocialNetworkLocation)dataObj).setStreet(snsPlace.getStreet());
		
		LogUtils.s(TAG, "convertLocation setZip "      + snsPlace.getZip());
		((DetailSocialNetworkLocation)dataObj).setZipCode(snsPlace.getZip());
		
		LogUtils.s(TAG, "convertLocation setCheckinCount "      + snsPlace.getCheckinCount());
		((DetailSocialNetworkLocation)dataObj).setCheckinCount(snsPlace.getCheckinCount());
		
		return dataObj;
	}
	
	public static List<SocialNetworkEvent> convertEvents(List<SNSEvent> snsEvents) throws ConvertDataException
	{
		checkInputData(snsEvents);

		List<SocialNetworkEvent> dataList = new ArrayList<SocialNetworkEvent>();
		for(SNSEvent snsData : snsEvents)
			dataList.add(convertEvent(snsData));
		
		return dataList;
	}

	public static SocialNetworkEvent convertEvent(SNSEvent snsEvent) throws ConvertDataException
	{
		checkInputData(snsEvent);

		SocialNetworkEvent dataObj = new DetailSocialNetworkEvent();
		
		// checkInputData has already rejected null, so this test holds for every event that
		// reaches it and the object is always filled, with source fixed to 1.
		if(snsEvent instanceof SNSEvent)
		{
			((DetailSocialNetworkEvent)dataObj).setSource(1);
			
			LogUtils.s(TAG, "convertEvent setId "        + snsEvent.getId());
			((DetailSocialNetworkEvent)dataObj).setId(snsEvent.getId());
						
			// The end time is optional and skipped when null, while the start time below is read
			// without a check and must be present.
			if(snsEvent.getEndTime() != null)
			{
				LogUtils.s(TAG, "convertEvent setEndTime " + snsEvent.getEndTime().getTime());
				((DetailSocialNetworkEvent)dataObj).setEndTime(snsEvent.getEndTime().getTime());
			}
			
			LogUtils.s(TAG, "convertEvent setStartTime " + snsEvent.getStartTime().getTime());
			((DetailSocialNetworkEvent)dataObj).setStartTime(snsEvent.getStartTime().getTime());
			
			LogUtils.s(TAG, "convertEvent setName "      + snsEvent.getName());
			((DetailSocialNetworkEvent)dataObj).setName(snsEvent.getName());
			
			LogUtils.s(TAG, "convertEvent setLocation "  + snsEvent.getLocation());
			((DetailSocialNetworkEvent)dataObj).setLocation(snsEvent.getLocation());
			
			// The RSVP status maps via convertAttendStatus, which compares constant-first, so a
			// null status gives UNKNOWN.
			LogUtils.s(TAG, "convertEvent setAttendStatus "  + snsEvent.getRsvpStatus());
			((DetailSocialNetworkEvent)dataObj).setAttendStatus(convertAttendStatus(snsEvent.getRsvpStatus()));
						
			LogUtils.s(TAG, "convertStreamItem setAuthor");	
			// The creator goes through convertUser, so an event without a creator, or whose
			// creator id is empty, throws and aborts an enclosing list.
			SocialNetworkUser user = convertUser(snsEvent.getCreator());
			((DetailSocialNetworkEvent)dataObj).setCreator(user);
		}
		
		return dataObj;
	}

	public static List<SocialNetworkFriendGroup> convertFriendGroups(List<SNSFriendGroup> snsFriendGroups) throws ConvertDataException
	{
		checkInputData(snsFriendGroups);

		List<SocialNetworkFriendGroup> dataList = new ArrayList<SocialNetworkFriendGroup>();
		for(SNSFriendGroup snsData : snsFriendGroups)
			dataList.add(convertFriendGroup(snsData));
		
		return dataList;
	}

	public static SocialNetworkFriendGroup convertFriendGroup(SNSFriendGroup snsFriendGroup) throws ConvertDataException
	{
		checkInputData(snsFriendGroup);

		SocialNetworkFriendGroup dataObj = new DetailSocialNetworkFriendGroup();
		
		// As with events, every non-null group is filled and tagged with source 1; the member ids
		// are handed over from getMembers without conversion.
		if(snsFriendGroup instanceof SNSFriendGroup)
		{
			((DetailSocialNetworkFriendGroup)dataObj).setSource(1);
			
			LogUtils.s(TAG, "convertFriendGroup setId "        + snsFriendGroup.getGroupId());
			((DetailSocialNetworkFriendGroup)dataObj).setId(snsFriendGroup.getGroupId());
									
			LogUtils.s(TAG, "convertFriendGroup setName "      + snsFriendGroup.getGroupName());
			((DetailSocialNetworkFriendGroup)dataObj).setName(snsFriendGroup.getGroupName());

			LogUtils.s(TAG, "convertFriendGroup setMemberIds "  + snsFriendGroup.getMembers());
			((DetailSocialNetworkFriendGroup)dataObj).setMemberIds(snsFriendGroup.getMembers());
		}
		
		return dataObj;
	}
	
	public static List<SocialNetworkJob> convertJobs(List<? extends SNSJob> snsJobs) throws ConvertDataException
	{
		checkInputData(snsJobs);

		List<SocialNetworkJob> dataList = new ArrayList<SocialNetworkJob>();
		for(SNSJob snsData : snsJobs)
			dataList.add(convertJob(snsData));
		
		return dataList;
	}
	
	public static SocialNetworkJob convertJob(SNSJob snsJob) throws ConvertDataException
	{
		checkInputData(snsJob);		
		
		SocialNetworkJob dataObj = new DetailSocialNetworkJob();
			
		LogUtils.s(TAG, "convertJob setId " + snsJob.getId());
		((DetailSocialNetworkJob)dataObj).setId(snsJob.getId());
		
		// The job type string maps through convertJobCategory, with exact, case-sensitive
		// matching.
		LogUtils.s(TAG, "convertJob setCategory " + snsJob.getJobType());
		((DetailSocialNetworkJob)dataObj).setCategory(convertJobCategory(snsJob.getJobType()));
		
		LogUtils.s(TAG, "convertJob setExpirationTime " + snsJob.getExpirationTimestamp());
		((DetailSocialNetworkJob)dataObj).setExpirationTime(snsJob.getExpirationTimestamp());
		
		LogUtils.s(TAG, "convertJob setPostedTime " + snsJob.getPostingTimestamp());
		
		LogUtils.s(TAG, "convertStreamItem setCompany");
		// The company must be a user with a non-empty id, or convertUser throws and the job is not
		// converted.
		SocialNetworkUser user = convertUser(snsJob.getCompany());
		((DetailSocialNetworkJob)dataObj).setCompany(user);	
		
		LogUtils.s(TAG, "convertStreamItem setPoster");
		// The poster is optional and converted only when its id is non-empty, but getJobPoster()
		// itself must not be null.
		if(!TextUtils.isEmpty(snsJob.getJobPoster().getUserId())){
			user = convertUser(snsJob.getJobPoster());
			((DetailSocialNetworkJob)dataObj).setPoster(user);
		}
				
		((DetailSocialNetworkJob)dataObj).setPostedTime(snsJob.getPostingTimestamp());
		
		LogUtils.s(TAG, "convertJob setCustomerJobCode " + snsJob.getCustomerJobCode());
		((DetailSocialNetworkJob)dataObj).setCustomerJobCode(snsJob.getCustomerJobCode());
		
		LogUtils.s(TAG, "convertJob setDescription " + snsJob.getDescription());
		((DetailSocialNetworkJob)dataObj).setDescription(snsJob.getDescription());
	
		LogUtils.s(TAG, "convertJob setLocationDescription " + snsJob.getLocationDescription());
		((DetailSocialNetworkJob)dataObj).setLocationDescription(snsJob.getLocationDescription());
		
		LogUtils.s(TAG, "convertJob setReferralBonus " + snsJob.getReferralBonus());
		((DetailSocialNetworkJob)dataObj).setReferralBonus(snsJob.getReferralBonus());
		
		LogUtils.s(TAG, "convertJob setRequirement " + snsJob.getSkillsAndExperience());
		((DetailSocialNetworkJob)dataObj).setRequirement(snsJob.getSkillsAndExperience());
		
		LogUtils.s(TAG, "convertJob setSalary " + snsJob.getSalary());
		((DetailSocialNetworkJob)dataObj).setSalary(snsJob.getSalary());
		
		LogUtils.s(TAG, "convertJob setUrl " + snsJob.getSiteJobUrl());
		((DetailSocialNetworkJob)dataObj).setLink(snsJob.getSiteJobUrl());
		
		return dataObj;
	}
	
	public static List<SocialNetworkMessage> convertMessages(List<? extends SNSPrivateMessage> twMessages) throws ConvertDataException
	{
		checkInputData(twMessages);
		
		List<SocialNetworkMessage> message = new ArrayList<SocialNetworkMessage>();
		for(SNSPrivateMessage twMessage : twMessages)
			message.add(convertMessage(twMessage));
		
		return message;
	}	
	
	public static SocialNetworkMessage convertMessage(SNSPrivateMessage snsMessage) throws ConvertDataException 
	{
		checkInputData(snsMessage);
		
		// Every private message type becomes a plain SocialNetworkMessage, not a Detail subclass.
		SocialNetworkMessage message = new SocialNetworkMessage();
		
		LogUtils.s(TAG, "convertMessage setSender " + snsMessage.getSender());
		// Sender and receiver both go through convertUser, so a message missing either, or with
		// either id empty, throws before its id and text are copied.
		message.setSender(convertUser(snsMessage.getSender()));
		
		LogUtils.s(TAG, "convertMessage setReceiver " + snsMessage.getReceiver());
		message.setReceiver(convertUser(snsMessage.getReceiver()));
		
		LogUtils.s(TAG, "convertMessage setId " + snsMessage.getId());
		message.setId(snsMessage.getId());
		
		LogUtils.s(TAG, "convertMessage setMessage " + snsMessage.getMessage());
		message.setMessage(snsMessage.getMessage());
		
		LogUtils.s(TAG, "convertMessage setCreateTime " + snsMessage.getCreatedTime());
		message.setCreateTime(snsMessage.getCreatedTime());
		
		return message;
	}
	
	public static List<SocialNetworkCheckin> convertCheckins(List<? extends SNSCheckinPage> snsCheckins) throws ConvertDataException
	{
		checkInputData(snsCheckins);

		List<SocialNetworkCheckin> dataList = new ArrayList<SocialNetworkCheckin>();
		for(SNSCheckinPage snsData : snsCheckins)
			dataList.add(convertCheckin(snsData));
		
		return dataList;
	}
	
	public static SocialNetworkCheckin convertCheckin(SNSCheckinPage snsCheckin) throws ConvertDataException
	{
		checkInputData(snsCheckin);
		
		// The check-in is copied field by field, while its page goes through convertPage, so a
		// null page throws there and aborts the check-in.
		SocialNetworkCheckin dataObj = new SocialNetworkCheckin();
		
		LogUtils.s(TAG, "convertCheckin setAuthorId " + snsCheckin.getUid());
		dataObj.setAuthorId(snsCheckin.getUid());
		
		LogUtils.s(TAG, "convertCheckin setId " + snsCheckin.getCheckinId());
		dataObj.setId(snsCheckin.getCheckinId());
		
		LogUtils.s(TAG, "convertCheckin setCreatedTime " + snsCheckin.getCreatedTime());
		dataObj.setCreatedTime(snsCheckin.getCreatedTime());
		
		LogUtils.s(TAG, "convertCheckin setPage " + snsCheckin.getPage());
		dataObj.setPage(convertPage(snsCheckin.getPage()));
		
		return dataObj;
	}
	
	public static SocialNetworkPage convertPage(SNSPage snsPage) throws ConvertDataException
	{
		checkInputData(snsPage);
		
		// Every page is built as a SocialNetworkRestaurant, whatever its type, and the
		// restaurant-only fields are filled first. The services, specialties and payment objects
		// are dereferenced by their helpers, so each must be non-null.
		SocialNetworkPage dataObj = new SocialNetworkRestaurant();
		
		LogUtils.s(TAG, "convertPage setServices " + snsPage.getRestaurantServices());
		((SocialNetworkRestaurant)dataObj).setServices(convertRestaurantServices(snsPage.getRestaurantServices()));
		
		LogUtils.s(TAG, "convertPage setSpecialties " + snsPage.getRestaurantSpecialties());
		((SocialNetworkRestaurant)dataObj).setSpecialties(convertRestaurantSpecialties(snsPage.getRestaurantSpecialties()));
		
		LogUtils.s(TAG, "convertPage setPaymentOptions " + snsPage.getPaymentOptions());
		((SocialNetworkRestaurant)dataObj).setPaymentOptions(convertPaymentOptions(snsPage.getPaymentOptions()));
		
		LogUtils.s(TAG, "convertPage setCulinaryTeam " + snsPage.getCulinaryTeam());
		((SocialNetworkRestaurant)dataObj).setCulinaryTeam(snsPage.getCulinaryTeam());
		
		LogUtils.s(TAG, "convertPage setGeneralManager " + snsPage.getPriceRange());
		((SocialNetworkRestaurant)dataObj).setGeneralManager(snsPage.getGeneralManager());
		
		LogUtils.s(TAG, "convertPage getPriceRange " + snsPage.getPriceRange());
		((SocialNetworkRestaurant)dataObj).setPriceRange(snsPage.getPriceRange());
		
		if(dataObj != null)
		{
			LogUtils.s(TAG, "convertPage setFansCount " + snsPage.getFanCount());
			dataObj.setFansCount(snsPage.getFanCount());
			
			LogUtils.s(TAG, "convertPage setCheckinsCount " + snsPage.getCheckinCount());
			// The check-in count is narrowed to int by the cast.
			dataObj.setCheckinsCount((int)snsPage.getCheckinCount());
			
			LogUtils.s(TAG, "convertPage setLocation");
			// The location object must be non-null; it is attached only when its place id is
			// non-empty, stamped with source 1.
			if(!TextUtils.isEmpty(snsPage.getLocation().getPlaceId())){
				SocialNetworkLocation location = convertLocation(snsPage.getLocation());
				((DetailSocialNetworkLocation)location).setSource(1);
				dataObj.setLocation(location);
			}
			
			LogUtils.s(TAG, "convertPage setAbout " + snsPage.getAbout());
			dataObj.setAbout(snsPage.getAbout());
			
			LogUtils.s(TAG, "convertPage setBudget " + snsPage.getBudget());
			// Budgets and categories are flattened into comma-separated strings, or null when the
			// list is null or empty.
			dataObj.setBudgets(convertBudgets(snsPage.getBudget()));
			
			LogUtils.s(TAG, "convertPage getCatgory " + snsPage.getCatgory());
			dataObj.setCategories(convertCategories(snsPage.getCatgory()));
			
			LogUtils.s(TAG, "convertPage setCoverThumbnailUrl " + snsPage.getCoverUrl());
			// Both the cover thumbnail and the cover URL take the value of getPicUrl.
			dataObj.setCoverThumbnailUrl(snsPage.getPicUrl());
			
			LogUtils.s(TAG, "convertPage setCoverUrl " + snsPage.getPicUrl());
			dataObj.setCoverUrl(snsPage.getPicUrl());

			LogUtils.s(TAG, "convertPage setDescription " + snsPage.getDescription());
			dataObj.setDescription(snsPage.getDescription());
			
			LogUtils.s(TAG, "convertPage setFeatures " + snsPage.getFeatures());
			dataObj.setFeatures(snsPage.getFeatures());
			
			LogUtils.s(TAG, "convertPage setGeneralInfo " + snsPage.getGeneralInfo());
			dataObj.setGeneralInfo(snsPage.getGeneralInfo());
			
			LogUtils.s(TAG, "convertPage setId " + snsPage.getId());
			dataObj.setId(snsPage.getId());
			
			LogUtils.s(TAG, "convertPage setName " + snsPage.getName());
			dataObj.setName(snsPage.getName());
			
			LogUtils.s(TAG, "convertPage setPageUrl " + snsPage.getPageUrl());
			dataObj.setPageUrl(snsPage.getPageUrl());
			
			LogUtils.s(TAG, "convertPage setPhone " + snsPage.getPhone());
			dataObj.setPhone(snsPage.getPhone());
			
			LogUtils.s(TAG, "convertPage setType " + snsPage.getType());
			dataObj.setType(snsPage.getType());
			
			LogUtils.s(TAG, "convertPage getWebsite " + snsPage.getWebsite());
			dataObj.setWebsite(snsPage.getWebsite());
			
			LogUtils.s(TAG, "convertPage setOpeningHours " + snsPage.getHour());
			// Opening hours become a 7-by-2 array of display strings, or null when getHour() is
			// null.
			dataObj.setOpeningHours(convertOpeningHours(snsPage.getHour()));
		}
		
		return dataObj;
	}
	
	private static SocialNetworkUser.Relation convertRelation(int relation)
	{
		SocialNetworkUser.Relation type;
		
		// Maps the integer relation code to the enum; 3 has no case, so like negative or other
		// unlisted values it gives UNKNOWN. Example: 7 gives FANS, 6 FOLLOW, 5 PAGE and 4 GROUP.
		switch(relation)
		{
		case 2:
			type = SocialNetworkUser.Relation.ME;
			break;
		case 1:
			type = SocialNetworkUser.Relation.FRIEND;
			break;
		case 7:
			type = SocialNetworkUser.Relation.FANS;
			break;
		case 6:
			type = SocialNetworkUser.Relation.FOLLOW;
			break;									
		case 4:
			type = SocialNetworkUser.Relation.GROUP;
			break;
		case 5:
			type = SocialNetworkUser.Relation.PAGE;
			break;
		case 0:
			type = SocialNetworkUser.Relation.STRANGER;
			break;
		default:
			type = SocialNetworkUser.Relation.UNKNOWN;
			break;
		}
		
		return type;		
	}
	
	private static SocialNetworkUser.Gender convertGender(int gender)
	{
		SocialNetworkUser.Gender type;
		
		// Example: a source reporting 2 gets MALE; -1 or 3 fall through to UNKNOWN, which stays
		// distinct from NONE for 0.
		switch(gender)
		{
		case 2:
			type = Gender.MALE;
			break;
		case 1:
			type = Gender.FEMALE;
			break;
		case 0:
			type = Gender.NONE;
			break;
		default:
			type = Gender.UNKNOWN;
			break;
		}
		
		return type;
	}
	
	private static SocialNetworkStreamItem.StreamItemCategory convertStreamItemCategory(String category)
	{
		// Matches are exact and case-sensitive, so Photo or PHOTO give UNKNOWN, as do null and
		// empty strings.
		if(!TextUtils.isEmpty(category)){
			if(category.equals("status")){
				return SocialNetworkStreamItem.StreamItemCategory.STATUS;
			}else if(category.equals("photo")){
				return SocialNetworkStreamItem.StreamItemCategory.PHOTO;
			}else if(category.equals("video")){
				return SocialNetworkStreamItem.StreamItemCategory.VIDEO;
			}else if(category.equals("link")){
				return SocialNetworkStreamItem.StreamItemCategory.LINK;
			}else if(category.equals("checkin")){
				return SocialNetworkStreamItem.StreamItemCategory.CHECKIN;
			}
		}
		
		return SocialNetworkStreamItem.StreamItemCategory.UNKNOWN;
	}

	private static SocialNetworkJob.JobCategory convertJobCategory(String category)
	{
		// Compared exactly against hyphenated labels with leading capitals: Full-time gives
		// FULLTIME, but Fulltime or full-time give UNKNOWN.
		if(!TextUtils.isEmpty(category)){
			if(category.equals("Full-time")){
				return SocialNetworkJob.JobCategory.FULLTIME;
			}else if(category.equals("Part-time")){
				return SocialNetworkJob.JobCategory.PARTTIME;
			}else if(category.equals("Contract")){
				return SocialNetworkJob.JobCategory.CONTRACT;
			}else if(category.equals("Temporary")){
				return SocialNetworkJob.JobCategory.TEMPORARY;
			}else if(category.equals("Other")){
				return SocialNetworkJob.JobCategory.OTHER;
			}
		}
		
		return SocialNetworkJob.JobCategory.UNKNOWN;
	}
	
	public static int convertSource(int source)
	{
		// Maps an index from 0 to 8 onto distinct powers of two, the same kind of values this
		// class uses as source numbers. Example: 3 gives 32 and 5 gives 256, while a negative
		// value or 9 and above gives 0. Of its results, only 2 and 128 are not accepted by
		// convertStreamItems.
		if(source>=0 && source<9){
			
			switch(source)
			{
			case 0: return 1;
			case 1: return 16;
			case 2: return 4;
			case 3: return 32;
			case 4: return 8;
			case 5: return 256;
			case 6: return 2;
			case 7: return 128;
			case 8: return 64;
			}
		}
			
		return 0;
	}
	
	private static SocialNetworkEvent.AttendStatus convertAttendStatus(SNSEvent.RSVP_STATUS status){
		
		// Each constant's equals is called with status as its argument, so a null status matches
		// nothing and gives UNKNOWN instead of throwing.
		return RSVP_STATUS.ATTENDING.equals(status)   ? AttendStatus.ATTENDING :
			   RSVP_STATUS.DECLINED.equals(status)    ? AttendStatus.DECLINED :
			   RSVP_STATUS.NOT_REPLIED.equals(status) ? AttendStatus.NOT_REPLIED :
			   RSVP_STATUS.UNSURE.equals(status)      ? AttendStatus.UNSURE :
				   										AttendStatus.UNKNOWN;
	}
	
	private static com.teltario.socialnetwork.model.album.PicasaAlbum.PicasaAlbumType convertAblumType(String type){

		// The string is compared with each ALBUM_TYPE content in turn and null gives UNKNOWN. The
		// fully qualified enum name is needed because the imported PicasaAlbum is the source class
		// with the same simple name.
		return  ALBUM_TYPE.BUZZ.getContent().equals(type) ? com.teltario.socialnetwork.model.album.PicasaAlbum.PicasaAlbumType.BUZZ : 
						ALBUM_TYPE.INSTANT_UPLOAD.getContent().equals(type) ? com.teltario.socialnetwork.model.album.PicasaAlbum.PicasaAlbumType.INSTANT_UPLOAD :
						ALBUM_TYPE.NORMAL.getContent().equals(type) ? com.teltario.socialnetwork.model.album.PicasaAlbum.PicasaAlbumType.NORMAL : 
						ALBUM_TYPE.PROFILE_PHOTOS.getContent().equals(type) ? com.teltario.socialnetwork.model.album.PicasaAlbum.PicasaAlbumType.PROFILE_PHOTOS : 
																			  com.teltario.socialnetwork.model.album.PicasaAlbum.PicasaAlbumType.UNKNOWN;
	}
	
	private static String convertBudgets(List<SNSBudget> budgets)
	{
		if(budgets!=null && !budgets.isEmpty()){
			
			// Each entry appends currency, a space, value, reach in parentheses and a comma with a
			// space. Example: currency USD, value 10 and reach 500 give USD 10(500); a second
			// entry is joined after a comma and space.
			String info = "";
			
			for(SNSBudget budget : budgets){
				info = new StringBuilder(info)
				.append(budget.currency)
				.append(" ")
				.append(budget.value)
				.append("(")
				.append(budget.reach)
				.append(")")
				.append(", ")
				.toString();	
			}
			
			// The final comma and space are cut off; the list is known to be non-empty here, so
			// the string always has at least those two characters.
			return info.substring(0, info.length() - 2);
		}
		
		return null;
	}

	private static String convertCategories(List<SNSCategory> budgets)
	{
		if(budgets!=null && !budgets.isEmpty()){
			
			// Joins each category name with a comma and space, then trims the final pair as
			// convertBudgets does. Example: names Cafe and Bar give Cafe, Bar.
			String info = "";
			
			for(SNSCategory category : budgets){
				info = new StringBuilder(info).append(category.name).append(", ").toString();	
			}
			
			return info.substring(0, info.length() - 2);
		}
		
		return null;
	}
	
	private static String[][] convertOpeningHours(SNSHour hour)
	{
		String[][] info = null;
		
		if(hour != null)
		{
			// Rows run from Monday at index 0 to Sunday at index 6, and each row holds the day's
			// first and second time range in that order; a range is null when its opening time is
			// empty.
			info = new String[7][2];
				info[0][0] = convertOpeningHour(hour.mon_1_open, hour.mon_1_close);
				info[0][1] = convertOpeningHour(hour.mon_2_open, hour.mon_2_close);
				info[1][0] = convertOpeningHour(hour.tue_1_open, hour.tue_1_close);
				info[1][1] = convertOpeningHour(hour.tue_2_open, hour.tue_2_close);
				info[2][0] = convertOpeningHour(hour.wed_1_open, hour.wed_1_close);
				info[2][1] = convertOpeningHour(hour.wed_2_open, hour.wed_2_close);
				info[3][0] = convertOpeningHour(hour.thu_1_open, hour.thu_1_close);
				info[3][1] = convertOpeningHour(hour.thu_2_open, hour.thu_2_close);
				info[4][0] = convertOpeningHour(hour.fri_1_open, hour.fri_1_close);
				info[4][1] = convertOpeningHour(hour.fri_2_open, hour.fri_2_close);
				info[5][0] = convertOpeningHour(hour.sat_1_open, hour.sat_1_close);
				info[5][1] = convertOpeningHour(hour.sat_2_open, hour.sat_2_close);
				info[6][0] = convertOpeningHour(hour.sun_1_open, hour.sun_1_close);
				info[6][1] = convertOpeningHour(hour.sun_2_open, hour.sun_2_close);
		}
		
		return info;
	}
	
	private static String convertOpeningHour(String open, String close)
	{
		String info = null;
		
		// Only the opening time decides whether anything is returned: open 09:00 with close 17:00
		// gives 09:00 - 17:00, open alone gives 09:00, and a close time without an opening time
		// gives null.
		if( !TextUtils.isEmpty(open))
		{
			info = open;
			
			if( !TextUtils.isEmpty(close))
			{
				info = new StringBuilder(info)
				.append(" - ")
				.append(close)
				.toString();
			}
		}
		
		return info;
	}
	
	private static int convertRestaurantServices(SNSRestaurantServices services)
	{
		// Packs the nine service flags into bits: reserve 2, walkins 4, groups 8, kids 16, takeout
		// 32, delivery 64, catering 128, waiter 256 and outdoor 512; bit value 1 is never set.
		// Example: reserve and takeout give 2 | 32 = 34.
		int info = 0;
		
		info |= (services.catering ? 128 : 0);
		info |= (services.delivery ? 64 : 0);
		info |= (services.groups ? 8 : 0);
		info |= (services.kids ? 16 : 0);
		info |= (services.outdoor ? 512 : 0);
		info |= (services.reserve ? 2 : 0);
		info |= (services.takeout ? 32 : 0);
		info |= (services.waiter ? 256 : 0);
		info |= (services.walkins ? 4 : 0);
		
		return info;
	}
	
	private static int convertRestaurantSpecialties(SNSRestaurantSpecialties specialties)
	{
		// Bits are breakfast 2, lunch 4, dinner 8, coffee 16 and drinks 32. Example: breakfast and
		// coffee give 18, and no specialties give 0.
		int info = 0;
		
		info |= (specialties.breakfast ? 2 : 0);
		info |= (specialties.coffee ? 16 : 0);
		info |= (specialties.dinner ? 8 : 0);
		info |= (specialties.drinks ? 32 : 0);
		info |= (specialties.lunch ? 4 : 0);
		
		return info;
	}
	
	private static int convertPaymentOptions(SNSPaymentOptions options)
	{
		// Bits are cash_only 2, visa 4, amex 8, mastercard 16 and discover 32. Example: visa and
		// mastercard give 20.
		int info = 0;
		
		info |= (options.amex ? 8 : 0);
		info |= (options.cash_only ? 2 : 0);
		info |= (options.discover ? 32 : 0);
		info |= (options.mastercard ? 16 : 0);
		info |= (options.visa ? 4 : 0);		
		
		return info;
	}
	
	private static void checkInputData(Object... data) throws ConvertDataException
	{
		// Checks the arguments in order and throws on the first null, naming its position:
		// checkInputData(albumData, photos) with photos null reports index 1. A single List
		// argument becomes one element, so only the list itself is checked for null, never its
		// contents.
		for(int i=0; i<data.length; i++)
		{
			if(data[i] == null)
			{
				throw new ConvertDataException("Invalid data object on index " + i);
			}
			else
			{
				// A user argument must also have a non-empty id; TextUtils.isEmpty treats null as
				// empty, so a null id fails as well.
				if(data[i] instanceof SNSUser && TextUtils.isEmpty(((SNSUser)data[i]).getUserId()))
				{
					throw new ConvertDataException("Invalid data object: user ID is null");
				}
			}
		}
	}
}
