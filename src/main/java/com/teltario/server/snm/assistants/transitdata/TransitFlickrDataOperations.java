/*
 * Turns Flickr model objects (albums, photos, videos, users, avatars, comments and locations) into
 * column/value sets and queues matching content-provider insert or update operations on the
 * inherited builder. Every method clears the shared mValues, fills it through the inherited put
 * helpers, and queues an operation only if something was stored. Inserts target a contract
 * CONTENT_URI; updates target that URI with a row id appended, normally mReferenceId, so the
 * caller must set it to the target row before calling an update. Each method returns this, so
 * calls can be chained, and each call's values replace the previous call's in mValues.
 */
package com.teltario.server.snm.assistants.transitdata;

import android.net.Uri;

import com.teltario.provider.SocialNetworkContract;
import com.teltario.socialnetwork.model.DetailSocialNetworkLocation;
import com.teltario.socialnetwork.model.SocialNetworkObject;
import com.teltario.socialnetwork.model.album.DetailFlickrAlbum;
import com.teltario.socialnetwork.model.comment.DetailFlickrComment;
import com.teltario.socialnetwork.model.media.DetailFlickrPhoto;
import com.teltario.socialnetwork.model.media.DetailFlickrVideo;
import com.teltario.socialnetwork.model.media.SocialNetworkMedia;
import com.teltario.socialnetwork.model.user.DetailFlickrUser;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

/**
 * Implements the user, album, comment and location operation interfaces on top of
 * TransitDataOperations, which owns mValues, mReferenceId, the put helpers and the insert/update
 * queueing shown below.
 */
public class TransitFlickrDataOperations extends TransitDataOperations implements UserOperations, AlbumOperations, CommentOperations, LocationOperations {

	/*================================================================================*
	 *								ALBUM OPERATIONS								  *
	 *================================================================================*/
	
	@Override
	public TransitFlickrDataOperations addAlbum(SocialNetworkObject obj) {
		// The cast throws ClassCastException unless the caller passes a DetailFlickrAlbum, and the
		// album must have an author because getAuthor().getId() is read without a null check.
		DetailFlickrAlbum fAlbum = (DetailFlickrAlbum)obj;
		mValues.clear();
		
		// A source of 0 is left out of the row rather than stored.
		if(fAlbum.getSource() != 0) {
			putIntegerValue("source", fAlbum.getSource());
		}
		putStringValue("account", fAlbum.getAccountName());
		putStringValue("album_id", fAlbum.getId());
		putStringValue("album_name", fAlbum.getName());
		putStringValue("author_id", fAlbum.getAuthor().getId());
		putStringValue("description", fAlbum.getDescription());
		
		// The three cover columns are written only when a cover exists, so an album without one
		// adds no cover values.
		if(fAlbum.getCover() != null) {
			putStringValue("cover_url", fAlbum.getCover().getThumbnailUrl());
			putStringValue("cover", fAlbum.getCover().getThumbnailPath());
			putStringValue("cover_mimetype", fAlbum.getCover().getMimetype());
		}
		
		putPositiveIntegerValue("media_count", fAlbum.getMediaCount());
		putStringValue("location", fAlbum.getLocation());
		// Timestamps are stored only when the model marks them as overridden, which keeps unset
		// times out of the row.
		if(fAlbum.isCreatedTimeOverrided()) {
			putLongValue("created_time", fAlbum.getCreatedTime());
		}
		if(fAlbum.isModifiedTimeOverrided()) {
			putLongValue("modified_time", fAlbum.getModifiedTime());
		}
		putStringValue("link", fAlbum.getLink());
		
		// No insert is queued when no put call stored a value, so nothing goes to the provider for
		// an empty row.
		if(mValues.size() > 0) {
			addInsertOp(SocialNetworkContract.Albums.CONTENT_URI);
		}
		
		return this;
	}

	/**
	 * Unlike addAlbum, this update writes no source, account, album_id or author_id, so those
	 * identity columns keep their stored values.
	 */
	@Override
	public TransitFlickrDataOperations updateAlbum(SocialNetworkObject obj) {
		DetailFlickrAlbum fAlbum = (DetailFlickrAlbum)obj;
		mValues.clear();
		
		putStringValue("album_name", fAlbum.getName());
		putStringValue("description", fAlbum.getDescription());
		
		
		if(fAlbum.getCover() != null) {
			putStringValue("cover_url", fAlbum.getCover().getThumbnailUrl());
			putStringValue("cover", fAlbum.getCover().getThumbnailPath());
			putStringValue("cover_mimetype", fAlbum.getCover().getMimetype());
		}
		
		putPositiveIntegerValue("media_count", fAlbum.getMediaCount());
		putStringValue("location", fAlbum.getLocation());
		if(fAlbum.isCreatedTimeOverrided()) {
			putLongValue("created_time", fAlbum.getCreatedTime());
		}
		if(fAlbum.isModifiedTimeOverrided()) {
			putLongValue("modified_time", fAlbum.getModifiedTime());
		}
		putStringValue("link", fAlbum.getLink());
		
		if(mValues.size() > 0) {
			// Builds the row URI from mReferenceId; with an id of 42 the target is
			// Albums.CONTENT_URI followed by "/42".
			addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Albums.CONTENT_URI, String.valueOf(mReferenceId)));
		}
		
		return this;
	}

	/**
	 * Queues a photo row in the media table as part of an album; its columns match addPhoto, and
	 * the object must be a DetailFlickrPhoto with an author.
	 */
	@Override
	public AlbumOperations addAlbumMedia(SocialNetworkObject obj) {
		DetailFlickrPhoto fPhoto = (DetailFlickrPhoto)obj;
		mValues.clear();
		
		if(fPhoto.getSource() != 0) {
			putIntegerValue("source", fPhoto.getSource());
		}
		// UNKNOWN media types are left out instead of stored by name.
		if(fPhoto.getType() != SocialNetworkMedia.MediaType.UNKNOWN) {
			putStringValue("media_type", fPhoto.getType().name());
		}
		if(fPhoto.getMimetype() != null) {
			putStringValue("media_mimetype", fPhoto.getMimetype());
		}
		putStringValue("account", fPhoto.getAccountName());
		putStringValue("media_id", fPhoto.getId());
		putStringValue("author_id", fPhoto.getAuthor().getId());
		putStringValue("media_name", fPhoto.getName());
		putStringValue("media_url", fPhoto.getPhotoUrl());
		putStringValue("thumbnail_url", fPhoto.getThumbnailUrl());
		putStringValue("thumbnail_data", fPhoto.getThumbnailPath());
		if(fPhoto.isCreatedTimeOverrided()){
			putLongValue("created_time_stamp", fPhoto.getCreatedTime());
		}
		putPositiveIntegerValue("comments_count", fPhoto.getCommentCount());
		putPositiveIntegerValue("album_index", fPhoto.getAlbumIndex());
		putPositiveIntegerValue("width", fPhoto.getWidth());
		putPositiveIntegerValue("height", fPhoto.getHeight());
		
		if(mValues.size() > 0) {
			// Uses the addInsertOp overload that also takes a column name, "raw_album_id", which
			// the album, user, comment and location inserts do not pass.
			addInsertOp(SocialNetworkContract.Media.CONTENT_URI, "raw_album_id");
		}
		
		return this;
	}
	
	/**
	 * Unlike updatePhoto, this targets the media row by the photo's getUniqueId() string instead
	 * of mReferenceId, so it does not depend on the reference id having been set.
	 */
	@Override
	public AlbumOperations updateAlbumMedia(SocialNetworkObject obj) {
		DetailFlickrPhoto fPhoto = (DetailFlickrPhoto)obj;
		mValues.clear();
		
		putStringValue("media_name", fPhoto.getName());
		putStringValue("media_url", fPhoto.getPhotoUrl());
		putStringValue("thumbnail_url", fPhoto.getThumbnailUrl());
		putStringValue("thumbnail_data", fPhoto.getThumbnailPath());
		if(fPhoto.isCreatedTimeOverrided()) {
			putLongValue("created_time_stamp", fPhoto.getCreatedTime());
		}
		if(fPhoto.getMimetype() != null) {
			putStringValue("media_mimetype", fPhoto.getMimetype());
		}
		
		putPositiveIntegerValue("comments_count", fPhoto.getCommentCount());
		putPositiveIntegerValue("album_index", fPhoto.getAlbumIndex());
		putPositiveIntegerValue("width", fPhoto.getWidth());
		putPositiveIntegerValue("height", fPhoto.getHeight());
		
		if(mValues.size() > 0) {
			// A unique id of "abc" makes the target Media.CONTENT_URI followed by "/abc".
			addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Media.CONTENT_URI, fPhoto.getUniqueId()));
		}
		
		return this;
	}

	
	/*================================================================================*
	 *								MEDIA OPERATIONS								  *
	 *================================================================================*/
	
	@Override
	public TransitFlickrDataOperations addPhoto(SocialNetworkObject obj) {
		// Builds the same media columns as addAlbumMedia; media_url comes from getPhotoUrl(), and
		// the media type is stored by enum name, so a PHOTO type is written as "PHOTO".
		DetailFlickrPhoto fPhoto = (DetailFlickrPhoto)obj;
		mValues.clear();
		
		if(fPhoto.getSource() != 0) {
			putIntegerValue("source", fPhoto.getSource());
		}
		if(fPhoto.getType() != SocialNetworkMedia.MediaType.UNKNOWN) {
			putStringValue("media_type", fPhoto.getType().name());
		}
		if(fPhoto.getMimetype() != null) {
			putStringValue("media_mimetype", fPhoto.getMimetype());
		}
		putStringValue("account", fPhoto.getAccountName());
		putStringValue("media_id", fPhoto.getId());
		putStringValue("author_id", fPhoto.getAuthor().getId());
		putStringValue("media_name", fPhoto.getName());
		putStringValue("media_url", fPhoto.getPhotoUrl());
		putStringValue("thumbnail_url", fPhoto.getThumbnailUrl());
		putStringValue("thumbnail_data", fPhoto.getThumbnailPath());
		if(fPhoto.isCreatedTimeOverrided()) {
			putLongValue("created_time_stamp", fPhoto.getCreatedTime());
		}
		
		putPositiveIntegerValue("comments_count", fPhoto.getCommentCount());
		putPositiveIntegerValue("album_index", fPhoto.getAlbumIndex());
		putPositiveIntegerValue("width", fPhoto.getWidth());
		putPositiveIntegerValue("height", fPhoto.getHeight());
		
		if(mValues.size() > 0) {
			// The "raw_album_id" column name is passed here too, matching the other media inserts.
			addInsertOp(SocialNetworkContract.Media.CONTENT_URI, "raw_album_id");
		}
		
		return this;
	}

	/**
	 * Rewrites only the display, URL, thumbnail, time and size columns; source, media_type,
	 * account, media_id and author_id are not touched.
	 */
	@Override
	public TransitFlickrDataOperations updatePhoto(SocialNetworkObject obj) {
		DetailFlickrPhoto fPhoto = (DetailFlickrPhoto)obj;
		mValues.clear();
		
		putStringValue("media_name", fPhoto.getName());
		putStringValue("media_url", fPhoto.getPhotoUrl());
		
		if(fPhoto.getMimetype() != null) {
			putStringValue("media_mimetype", fPhoto.getMimetype());
		}
		
		putStringValue("thumbnail_url", fPhoto.getThumbnailUrl());
		putStringValue("thumbnail_data", fPhoto.getThumbnailPath());
		if(fPhoto.isCreatedTimeOverrided()) {
			putLongValue("created_time_stamp", fPhoto.getCreatedTime());
		}
		
		putPositiveIntegerValue("comments_count", fPhoto.getCommentCount());
		putPositiveIntegerValue("album_index", fPhoto.getAlbumIndex());
		putPositiveIntegerValue("width", fPhoto.getWidth());
		putPositiveIntegerValue("height", fPhoto.getHeight());
		
		if(mValues.size() > 0) {
			// The media row is addressed by mReferenceId, so the caller must point it at the
			// stored media row before this call.
			addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Media.CONTENT_URI, String.valueOf(mReferenceId)));
		}
		
		return this;
	}
	
	/**
	 * Differs from addPhoto in taking media_url from getVideoUrl() and also storing
	 * modified_time_stamp when the model marks the modified time as overridden.
	 */
	@Override
	public TransitFlickrDataOperations addVideo(SocialNetworkObject obj) {
		DetailFlickrVideo fVideo = (DetailFlickrVideo)obj;
		mValues.clear();
		// A source of 0 is skipped, as for every other insert in this class.
		if(fVideo.getSource() != 0) {
			putIntegerValue("source", fVideo.getSource());
		}
		if(fVideo.getType() != SocialNetworkMedia.MediaType.UNKNOWN) {
			putStringValue("media_type", fVideo.getType().name());
		}
		if(fVideo.getMimetype() != null) {
			putStringValue("media_mimetype", fVideo.getMimetype());
		}
		putStringValue("account", fVideo.getAccountName());
		putStringValue("media_id", fVideo.getId());
		putStringValue("author_id", fVideo.getAuthor().getId());
		putStringValue("media_name", fVideo.getName());
		putStringValue("media_url", fVideo.getVideoUrl());
		putStringValue("thumbnail_url", fVideo.getThumbnailUrl());
		putStringValue("thumbnail_data", fVideo.getThumbnailPath());
		if(fVideo.isCreatedTimeOverrided()) {
			putLongValue("created_time_stamp", fVideo.getCreatedTime());
		}
		if(fVideo.isModifiedTimeOverrided()) {
			putLongValue("modified_time_stamp", fVideo.getModifiedTime());
		}
		putPositiveIntegerValue("comments_count", fVideo.getCommentCount());
		putPositiveIntegerValue("album_index", fVideo.getAlbumIndex());
		
		putPositiveIntegerValue("width", fVideo.getWidth());
		putPositiveIntegerValue("height", fVideo.getHeight());
		
		if(mValues.size() > 0) {
			addInsertOp(SocialNetworkContract.Media.CONTENT_URI, "raw_album_id");
		}
		
		return this;
	}

	/**
	 * The update counterpart of addVideo; like updatePhoto it leaves the identity and type columns
	 * alone and writes only when values were stored.
	 */
	@Override
	public TransitFlickrDataOperations updateVideo(SocialNetworkObject obj) {
		DetailFlickrVideo fVideo = (DetailFlickrVideo)obj;
		mValues.clear();
		
		putStringValue("media_name", fVideo.getName());
		putStringValue("media_url", fVideo.getVideoUrl());
		
		if(fVideo.getMimetype() != null) {
			putStringValue("media_mimetype", fVideo.getMimetype());
		}
		
		putStringValue("thumbnail_url", fVideo.getThumbnailUrl());
		putStringValue("thumbnail_data", fVideo.getThumbnailPath());
		if(fVideo.isCreatedTimeOverrided()) {
			putLongValue("created_time_stamp", fVideo.getCreatedTime());
		}
		// The modified time is written only when overridden, so an unset value cannot replace a
		// stored one.
		if(fVideo.isModifiedTimeOverrided()){
			putLongValue("modified_time_stamp", fVideo.getModifiedTime());
		}
		putPositiveIntegerValue("comments_count", fVideo.getCommentCount());
		putPositiveIntegerValue("album_index", fVideo.getAlbumIndex());
		
		putPositiveIntegerValue("width", fVideo.getWidth());
		putPositiveIntegerValue("height", fVideo.getHeight());
		
		if(mValues.size() > 0) {
			addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Media.CONTENT_URI, String.valueOf(mReferenceId)));
		}
		
		return this;
	}
	

	/*================================================================================*
	 *								USER OPERATIONS									  *
	 *================================================================================*/

	@Override
	public TransitFlickrDataOperations addUser(SocialNetworkObject obj) {
		// The object must be a DetailFlickrUser whose relation and gender are non-null, because
		// both are read through name() with no check.
		DetailFlickrUser fUser = (DetailFlickrUser) obj;
		mValues.clear();
		
		if(fUser.getSource() != 0) {
			putIntegerValue("source", fUser.getSource());
		}
		putStringValue("account", fUser.getAccountName());
		putStringValue("user_id", fUser.getId());
		putStringValue("user_name", fUser.getName());
		// Relation is stored here even when it is UNKNOWN, unlike updateUser, which skips that
		// value.
		putStringValue("relation", fUser.getRelation().name());
		putStringValue("gender", fUser.getGender().name());
		putStringValue("birthday", fUser.getBirthday());
		// current_loc holds only the location's id; the location row itself is queued separately
		// through addLocation.
		if(fUser.getCurrentLocation() != null) {
			putStringValue("current_loc", fUser.getCurrentLocation().getId());
		}
		
		if(mValues.size() > 0){
			addInsertOp(SocialNetworkContract.Users.CONTENT_URI);
		}
		
		return this;
	}

	/**
	 * Only name, relation, birthday and gender are rewritten; source, account, user_id and
	 * current_loc are kept.
	 */
	@Override
	public TransitFlickrDataOperations updateUser(SocialNetworkObject obj) {
		DetailFlickrUser fUser = (DetailFlickrUser) obj;
		mValues.clear();
		
		putStringValue("user_name", fUser.getName());
		// Leaving out an UNKNOWN relation keeps a relation stored earlier from being replaced with
		// UNKNOWN.
		if(!fUser.getRelation().equals(SocialNetworkUser.Relation.UNKNOWN)) {
			putStringValue("relation", fUser.getRelation().name());
		}
		
		putStringValue("birthday", fUser.getBirthday());
		putStringValue("gender", fUser.getGender().name());
		
		if(mValues.size() > 0){
			addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Users.CONTENT_URI, String.valueOf(mReferenceId)));
		}
		
		return this;
	}

	/**
	 * Stores the avatar as a user-data row: usd_data2 gets the URL and usd_data1 the path.
	 */
	@Override
	public TransitFlickrDataOperations addUserAvator(SocialNetworkObject obj) {
		DetailFlickrUser fUser = (DetailFlickrUser) obj;
		
		mValues.clear();
		
		putStringValue("usd_data2", fUser.getAvatorUrl());
		putStringValue("usd_data1", fUser.getAvatorPath());
		
		if(mValues.size() > 0) {
			// Passes "raw_user_id" as the extra column name for the avatar insert, in the same way
			// media inserts pass "raw_album_id".
			addInsertOp(SocialNetworkContract.UserData.Avator.CONTENT_AVATOR_URI, "raw_user_id");
		}
		
		return this;
	}

	/**
	 * Writes the same two avatar columns as addUserAvator, but to the avatar row chosen by
	 * mReferenceId.
	 */
	@Override
	public TransitFlickrDataOperations updateUserAvator(SocialNetworkObject obj) {
		DetailFlickrUser fUser = (DetailFlickrUser) obj;
		
		mValues.clear();
		
		putStringValue("usd_data2", fUser.getAvatorUrl());
		putStringValue("usd_data1", fUser.getAvatorPath());
		
		if(mValues.size() > 0) {
			addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.UserData.Avator.CONTENT_AVATOR_URI, String.valueOf(mReferenceId)));
		}
		
		return this;
	}
	
	
	/*================================================================================*
	 *								COMMENT OPERATIONS								  *
	 *================================================================================*/
	
	@Override
	public CommentOperations addComment(SocialNetworkObject obj) {
		// The object must be a DetailFlickrComment with an author, a non-null parent type, and a
		// created time.
		DetailFlickrComment fComment = (DetailFlickrComment)obj;
		mValues.clear();
		if(fComment.getSource() != 0) {
			putIntegerValue("source", fComment.getSource());
		}
		putStringValue("account", fComment.getAccountName());
		putStringValue("comment_id", fComment.getId());
		putStringValue("author_id", fComment.getAuthor().getId());
		// The parent is recorded as its type name plus an id; the id always comes from
		// getPhotoId(), whatever parent type is stored.
		putStringValue("parent_object_type", fComment.getParentType().name());
		putStringValue("parent_object_id", fComment.getPhotoId());
		putStringValue("message", fComment.getMessage());
		// The timestamp is written on every insert, with no overridden-time check like the one
		// used for media and albums.
		putLongValue("timestamp", fComment.getCreatedTime());
		
		if(mValues.size() > 0){
			addInsertOp(SocialNetworkContract.Comments.CONTENT_URI);
		}
		
		return this;
	}

	/**
	 * Only the message text is updated; the author, parent and timestamp of the comment row stay
	 * as stored.
	 */
	@Override
	public CommentOperations updateComment(SocialNetworkObject obj) {
		DetailFlickrComment fComment = (DetailFlickrComment)obj;
		mValues.clear();
		
		putStringValue("message", fComment.getMessage());
		
		if(mValues.size() > 0) {
			addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Comments.CONTENT_URI, String.valueOf(mReferenceId)));
		}
		
		return this;
	}

	
	/*================================================================================*
	 *								LOCATION OPERATIONS								  *
	 *================================================================================*/
	
	@Override
	public TransitFlickrDataOperations addLocation(SocialNetworkObject obj) {
		// The object must be a DetailSocialNetworkLocation; Flickr needs no location subtype here.
		DetailSocialNetworkLocation fLocation = (DetailSocialNetworkLocation)obj;
		mValues.clear();
		if(fLocation.getSource() != 0) {
			putIntegerValue("source", fLocation.getSource());
		}
		putStringValue("account", fLocation.getAccountName());
		putStringValue("location_id", fLocation.getId());
		// Latitude and longitude are put on every call, so mValues always holds at least these two
		// entries before the size check.
		putDoubleValue("latitude", fLocation.getLatitude());
		putDoubleValue("longitude", fLocation.getLongitude());
		putStringValue("location_category", fLocation.getCategory());
		putStringValue("location_name", fLocation.getName());
		putStringValue("country", fLocation.getCountry());
		putStringValue("zip_code", fLocation.getZipCode());
		putStringValue("city", fLocation.getCity());
		putStringValue("street", fLocation.getStreet());
		
		if(mValues.size() > 0) {
			addInsertOp(SocialNetworkContract.Locations.CONTENT_URI);
		}
		
		return this;
	}
	
	/**
	 * Rewrites the coordinates and address fields of the row named by mReferenceId, keeping
	 * source, account and location_id.
	 */
	@Override
	public TransitFlickrDataOperations updateLocation(SocialNetworkObject obj) {
		DetailSocialNetworkLocation fLocation = (DetailSocialNetworkLocation) obj;
		mValues.clear();
		
		putDoubleValue("latitude", fLocation.getLatitude());
		putDoubleValue("longitude", fLocation.getLongitude());
		putStringValue("location_category", fLocation.getCategory());
		putStringValue("location_name", fLocation.getName());
		putStringValue("country", fLocation.getCountry());
		putStringValue("zip_code", fLocation.getZipCode());
		putStringValue("city", fLocation.getCity());
		putStringValue("street", fLocation.getStreet());
		
		// Because the coordinates are always put, this check alone never blocks the update.
		if(mValues.size() > 0) {
			addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Locations.CONTENT_URI, String.valueOf(mReferenceId)));
		}
		
		return this;
	}
}
