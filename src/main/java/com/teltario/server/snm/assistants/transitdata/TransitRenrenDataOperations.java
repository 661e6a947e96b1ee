/*
 * Turns Renren model objects (stream items, users and their avatars, albums and their photos,
 * locations and comments) into queued insert and update operations against the
 * SocialNetworkContract URIs. Each public method casts the generic SocialNetworkObject to the
 * concrete detail type it expects, so any other type throws ClassCastException. It then clears the
 * shared mValues buffer, fills it column by column, and queues one operation only if at least one
 * value was put. Inserts target a table's content URI, while updates append a row id to that URI,
 * in most cases taken from mReferenceId. Stream item content is routed by category through private
 * link, photo and video helpers.
 */
package com.teltario.server.snm.assistants.transitdata;

import android.net.Uri;

import com.teltario.provider.SocialNetworkContract;
import com.teltario.socialnetwork.model.DetailSocialNetworkLocation;
import com.teltario.socialnetwork.model.SocialNetworkObject;
import com.teltario.socialnetwork.model.album.DetailRenrenAlbum;
import com.teltario.socialnetwork.model.comment.DetailRenrenComment;
import com.teltario.socialnetwork.model.media.DetailRenrenPhoto;
import com.teltario.socialnetwork.model.media.SocialNetworkMedia;
import com.teltario.socialnetwork.model.media.SocialNetworkPhoto;
import com.teltario.socialnetwork.model.streamitem.DetailRenrenStreamItem;
import com.teltario.socialnetwork.model.streamitem.SocialNetworkStreamItem;
import com.teltario.socialnetwork.model.user.DetailRenrenUser;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

/**
 * Every builder returns this, either as the concrete type or as one of the implemented interfaces,
 * so calls can be chained. Because all of them share one mValues buffer, each builder must clear
 * it first and finish its own operation before the next builder runs.
 */
public class TransitRenrenDataOperations
extends TransitDataOperations
implements StreamItemOperations, UserOperations, AlbumOperations, LocationOperations, CommentOperations {
	/**
	 * Queues one row for the StreamItems table from a DetailRenrenStreamItem, holding identity,
	 * category, author, message and the Renren-specific si_data columns.
	 */
	public TransitRenrenDataOperations addStreamItem(SocialNetworkObject object) {
		DetailRenrenStreamItem streamItem = (DetailRenrenStreamItem) object;
		// The buffer is cleared so that columns left over from the previous builder call are not
		// inserted into this row.
		this.mValues.clear();
		// A source of 0 counts as unset, so the column is left out rather than written as 0.
		if (streamItem.getSource() != 0) {
			this.putIntegerValue("source", streamItem.getSource());
		}
		this.putStringValue("account", streamItem.getAccountName());
		this.putStringValue("streamitem_id", streamItem.getId());
		this.putStringValue("streamitem_category", streamItem.getContentCategory().name());
		this.putStringValue("author_id", streamItem.getAuthor().getId());
		this.putStringValue("message", streamItem.getContentMessage());
		// The timestamp is written only when the item marks its created time as overridden;
		// otherwise this insert leaves the column out.
		if (streamItem.isCreatedTimeOverrided()) {
			this.putLongValue("timestamp", streamItem.getCreatedTime());
		}
		this.putLongValue("si_data1", streamItem.getRRPostType());
		this.putBooleanValue("si_data2", streamItem.getFavorite());
		// A negative comment count counts as unknown and is skipped. Counts of 0 or more are
		// stored as text, so a count of 0 becomes "0" and a count of -1 is omitted.
		if (streamItem.getCommentCount() >= 0) {
			this.putStringValue("si_data3", String.valueOf(streamItem.getCommentCount()));
		}
		// Stores only the id of the location, which matches the location_id that addLocation
		// writes for Locations rows.
		if (streamItem.getContentLocation() != null) {
			this.putStringValue("si_data4", streamItem.getContentLocation().getId());
		}
		// If nothing was put, no insert is queued and the call does nothing but return this.
		if (this.mValues.size() > 0) {
			this.addInsertOp(SocialNetworkContract.StreamItems.CONTENT_URI);
		}
		return this;
	}

	/**
	 * Rewrites only the fields that can change on an existing item: message, timestamp, favorite
	 * flag and comment count. Category, author, post type and location keep their inserted values.
	 * The row id comes from mReferenceId, so mReferenceId must hold the target row when this runs.
	 */
	public TransitRenrenDataOperations updateStreamItem(SocialNetworkObject object) {
		DetailRenrenStreamItem streamItem = (DetailRenrenStreamItem) object;
		this.mValues.clear();
		this.putStringValue("message", streamItem.getContentMessage());
		if (streamItem.isCreatedTimeOverrided()) {
			this.putLongValue("timestamp", streamItem.getCreatedTime());
		}
		this.putBooleanValue("si_data2", streamItem.getFavorite());
		if (streamItem.getCommentCount() >= 0) {
			this.putStringValue("si_data3", String.valueOf(streamItem.getCommentCount()));
		}
		if (this.mValues.size() > 0) {
			this.addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.StreamItems.CONTENT_URI, String.valueOf(this.mReferenceId)));
		}
		return this;
	}

	/**
	 * Dispatches on the content category. LINK and VIDEO write the same five sid_data columns,
	 * each to its own URI, and PHOTO writes an album id plus up to three photo ids. Any other
	 * category queues nothing.
	 */
	public TransitRenrenDataOperations addStreamItemData(SocialNetworkObject object) {
		DetailRenrenStreamItem streamItem = (DetailRenrenStreamItem) object;
		if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.LINK)) {
			addStreamItemLinkContent(streamItem);
		} else if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.PHOTO)) {
			addStreamItemPhotoContent(streamItem);
		} else if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.VIDEO)) {
			addStreamItemVideoContent(streamItem);
		}
		return this;
	}

	/**
	 * Uses the same category dispatch as addStreamItemData, but each helper queues an update at
	 * its data URI plus mReferenceId.
	 */
	public TransitRenrenDataOperations updateStreamItemData(SocialNetworkObject object) {
		DetailRenrenStreamItem streamItem = (DetailRenrenStreamItem) object;
		if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.LINK)) {
			updateStreamItemLinkContent(streamItem);
		} else if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.PHOTO)) {
			updateStreamItemPhotoContent(streamItem);
		} else if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.VIDEO)) {
			updateStreamItemVideoContent(streamItem);
		}
		return this;
	}

	/**
	 * The relation and gender enums are stored by name(), so each needs a non-null value here.
	 * Current location and hometown are stored as location ids only when present.
	 */
	public TransitRenrenDataOperations addUser(SocialNetworkObject object) {
		DetailRenrenUser user = (DetailRenrenUser) object;
		this.mValues.clear();
		if (user.getSource() != 0) {
			this.putIntegerValue("source", user.getSource());
		}
		this.putStringValue("account", user.getAccountName());
		this.putStringValue("user_id", user.getId());
		this.putStringValue("user_name", user.getName());
		this.putStringValue("relation", user.getRelation().name());
		this.putStringValue("gender", user.getGender().name());
		this.putStringValue("birthday", user.getBirthday());
		if (user.getCurrentLocation() != null) {
			this.putStringValue("current_loc", user.getCurrentLocation().getId());
		}
		this.putStringValue("us_data2", user.getEducations());
		this.putStringValue("us_data1", user.getEmployment());
		this.putStringValue("us_data3", user.getGroup());
		this.putStringValue("us_data4", user.getInterests());
		if (user.getHometown() != null) {
			this.putStringValue("us_data5", user.getHometown().getId());
		}
		if (this.mValues.size() > 0) {
			this.addInsertOp(SocialNetworkContract.Users.CONTENT_URI);
		}
		return this;
	}

	/**
	 * Unlike addUser, this update never touches current_loc or us_data5, so location and hometown
	 * stay as they were inserted.
	 */
	public TransitRenrenDataOperations updateUser(SocialNetworkObject object) {
		DetailRenrenUser user = (DetailRenrenUser) object;
		this.mValues.clear();
		this.putStringValue("user_name", user.getName());
		// An UNKNOWN relation is left out, so this update never replaces a stored relation with
		// UNKNOWN. The insert, by contrast, writes UNKNOWN as it is.
		if (!user.getRelation().equals(SocialNetworkUser.Relation.UNKNOWN)) {
			this.putStringValue("relation", user.getRelation().name());
		}
		this.putStringValue("birthday", user.getBirthday());
		this.putStringValue("gender", user.getGender().name());
		this.putStringValue("us_data2", user.getEducations());
		this.putStringValue("us_data1", user.getEmployment());
		this.putStringValue("us_data3", user.getGroup());
		this.putStringValue("us_data4", user.getInterests());
		if (this.mValues.size() > 0) {
			this.addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Users.CONTENT_URI, String.valueOf(this.mReferenceId)));
		}
		return this;
	}

	/**
	 * Puts the avatar's remote URL in usd_data2 and its local path in usd_data1, the same
	 * URL-then-path pairing the link helpers use with sid_data2 and sid_data1.
	 */
	public TransitRenrenDataOperations addUserAvator(SocialNetworkObject object) {
		DetailRenrenUser user = (DetailRenrenUser) object;
		this.mValues.clear();
		this.putStringValue("usd_data2", user.getAvatorUrl());
		this.putStringValue("usd_data1", user.getAvatorPath());
		if (this.mValues.size() > 0) {
			// The extra column name raw_user_id is passed to addInsertOp with the avatar URI,
			// which the top-level inserts such as addUser do not do.
			this.addInsertOp(SocialNetworkContract.UserData.Avator.CONTENT_AVATOR_URI, 
					"raw_user_id");
		}
		return this;
	}

	/**
	 * Rewrites both avatar columns at the avatar URI plus mReferenceId.
	 */
	public TransitRenrenDataOperations updateUserAvator(SocialNetworkObject object) {
		DetailRenrenUser user = (DetailRenrenUser) object;
		this.mValues.clear();
		this.putStringValue("usd_data2", user.getAvatorUrl());
		this.putStringValue("usd_data1", user.getAvatorPath());
		if (this.mValues.size() > 0) {
			this.addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.UserData.Avator.CONTENT_AVATOR_URI, String.valueOf(this.mReferenceId)));
		}
		return this;
	}

	/**
	 * The cover columns are written only when a cover exists, and both come from the cover's
	 * thumbnail: cover_url holds its URL and cover holds its path. Each time is written only if
	 * its overridden flag is set. Visibility is stored by enum name.
	 */
	public TransitRenrenDataOperations addAlbum(SocialNetworkObject object) {
		DetailRenrenAlbum album = (DetailRenrenAlbum) object;
		this.mValues.clear();
		if (album.getSource() != 0) {
			this.putIntegerValue("source", album.getSource());
		}
		this.putStringValue("account", album.getAccountName());
		this.putStringValue("album_id", album.getId());
		this.putStringValue("album_name", album.getName());
		this.putStringValue("author_id", album.getAuthor().getId());
		this.putStringValue("description", album.getDescription());
		if(album.getCover() != null) {
			this.putStringValue("cover_url", album.getCover().getThumbnailUrl());
			this.putStringValue("cover", album.getCover().getThumbnailPath());
		}
		this.putPositiveIntegerValue("media_count", album.getMediaCount());
		this.putStringValue("location", album.getLocation());
		this.putStringValue("link", album.getLink());
		if (album.isModifiedTimeOverrided()) {
			this.putLongValue("modified_time", album.getModifiedTime());
		}
		if (album.isCreatedTimeOverrided()) {
			this.putLongValue("created_time", album.getCreatedTime());
		}
		this.putBooleanValue("al_data1", album.getHasPassword());
		this.putStringValue("al_data2", album.getVisibility().name());
		if (this.mValues.size() > 0) {
			this.addInsertOp(SocialNetworkContract.Albums.CONTENT_URI);
		}
		return this;
	}

	/**
	 * Matches addAlbum but omits source, account, album_id and author_id, so the identity of an
	 * album is fixed at insert.
	 */
	public TransitRenrenDataOperations updateAlbum(SocialNetworkObject object) {
		DetailRenrenAlbum album = (DetailRenrenAlbum) object;
		this.mValues.clear();
		this.putStringValue("album_name", album.getName());
		this.putStringValue("description", album.getDescription());
		if(album.getCover() != null) {
			this.putStringValue("cover_url", album.getCover().getThumbnailUrl());
			this.putStringValue("cover", album.getCover().getThumbnailPath());
		}
		this.putPositiveIntegerValue("media_count", album.getMediaCount());
		this.putStringValue("location", album.getLocation());
		this.putStringValue("link", album.getLink());
		if (album.isCreatedTimeOverrided()) {
			this.putLongValue("created_time", album.getCreatedTime());
		}
		if (album.isModifiedTimeOverrided()) {
			this.putLongValue("modified_time", album.getModifiedTime());
		}
		this.putBooleanValue("al_data1", album.getHasPassword());
		this.putStringValue("al_data2", album.getVisibility().name());
		if (this.mValues.size() > 0) {
			this.addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Albums.CONTENT_URI, String.valueOf(this.mReferenceId)));
		}
		return this;
	}

	/**
	 * Builds the same Media row as addPhoto but without ph_data10. The media type is written only
	 * when it is not UNKNOWN, and the row is tied through raw_album_id, which is passed to
	 * addInsertOp.
	 */
	public AlbumOperations addAlbumMedia(SocialNetworkObject object) {
		DetailRenrenPhoto photo = (DetailRenrenPhoto) object;
		
		this.mValues.clear();
		if (photo.getSource() != 0) {
			this.putIntegerValue("source", photo.getSource());
		}
		if (photo.getType() != SocialNetworkMedia.MediaType.UNKNOWN) {
			this.putStringValue("media_type", photo.getType().name());
		}
		this.putStringValue("account", photo.getAccountName());
		this.putStringValue("media_id", photo.getId());
		this.putStringValue("author_id", photo.getAuthor().getId());
		this.putStringValue("media_name", photo.getName());
		this.putStringValue("media_url", photo.getPhotoUrl());
		this.putStringValue("thumbnail_url", photo.getThumbnailUrl());
		this.putStringValue("thumbnail_data", photo.getThumbnailPath());
		if (photo.isCreatedTimeOverrided()) {
			this.putLongValue("created_time_stamp", photo.getCreatedTime());
		}
		if (photo.isModifiedTimeOverrided()) {
			this.putLongValue("modified_time_stamp", photo.getModifiedTime());
		}
		this.putPositiveIntegerValue("comments_count", photo.getCommentCount());
		this.putPositiveIntegerValue("album_index", photo.getAlbumIndex());
		if (this.mValues.size() > 0) {
			this.addInsertOp(SocialNetworkContract.Media.CONTENT_URI, "raw_album_id");
		}
		return this;
	}

	/**
	 * Unlike the other updates, this one addresses the row by the photo's getUniqueId() rather
	 * than by mReferenceId.
	 */
	public AlbumOperations updateAlbumMedia(SocialNetworkObject object) {
		DetailRenrenPhoto photo = (DetailRenrenPhoto) object;
		this.mValues.clear();
		this.putStringValue("media_name", photo.getName());
		this.putStringValue("media_url", photo.getPhotoUrl());
		this.putStringValue("thumbnail_url", photo.getThumbnailUrl());
		this.putStringValue("thumbnail_data", photo.getThumbnailPath());
		if (photo.isCreatedTimeOverrided()) {
			this.putLongValue("created_time_stamp", photo.getCreatedTime());
		}
		if (photo.isModifiedTimeOverrided()) {
			this.putLongValue("modified_time_stamp", photo.getModifiedTime());
		}
		this.putPositiveIntegerValue("comments_count", photo.getCommentCount());
		this.putPositiveIntegerValue("album_index", photo.getAlbumIndex());
		if (this.mValues.size() > 0) {
			this.addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Media.CONTENT_URI, photo.getUniqueId()));
		}
		return this;
	}

	/**
	 * Matches addAlbumMedia except for the ph_data10 recent-photo flag, and returns the concrete
	 * type rather than AlbumOperations.
	 */
	public TransitRenrenDataOperations addPhoto(SocialNetworkObject object) {
		DetailRenrenPhoto photo = (DetailRenrenPhoto) object;
		
		this.mValues.clear();
		if (photo.getSource() != 0) {
			this.putIntegerValue("source", photo.getSource());
		}
		if (photo.getType() != SocialNetworkMedia.MediaType.UNKNOWN) {
			this.putStringValue("media_type", photo.getType().name());
		}
		this.putStringValue("account", photo.getAccountName());
		this.putStringValue("media_id", photo.getId());
		this.putStringValue("author_id", photo.getAuthor().getId());
		this.putStringValue("media_name", photo.getName());
		this.putStringValue("media_url", photo.getPhotoUrl());
		this.putStringValue("thumbnail_url", photo.getThumbnailUrl());
		this.putStringValue("thumbnail_data", photo.getThumbnailPath());
		this.putBooleanValue("ph_data10", photo.getIsRecentPhoto());
		if (photo.isCreatedTimeOverrided()) {
			this.putLongValue("created_time_stamp", photo.getCreatedTime());
		}
		if (photo.isModifiedTimeOverrided()) {
			this.putLongValue("modified_time_stamp", photo.getModifiedTime());
		}
		this.putPositiveIntegerValue("comments_count", photo.getCommentCount());
		this.putPositiveIntegerValue("album_index", photo.getAlbumIndex());
		if (this.mValues.size() > 0) {
			this.addInsertOp(SocialNetworkContract.Media.CONTENT_URI, "raw_album_id");
		}
		return this;
	}

	/**
	 * Rewrites the mutable photo columns, including ph_data10, at the Media URI plus mReferenceId.
	 * Identity, type and author are left as inserted.
	 */
	public TransitRenrenDataOperations updatePhoto(SocialNetworkObject object) {
		DetailRenrenPhoto photo = (DetailRenrenPhoto) object;
		this.mValues.clear();
		this.putStringValue("media_name", photo.getName());
		this.putStringValue("media_url", photo.getPhotoUrl());
		this.putStringValue("thumbnail_url", photo.getThumbnailUrl());
		this.putStringValue("thumbnail_data", photo.getThumbnailPath());
		this.putBooleanValue("ph_data10", photo.getIsRecentPhoto());
		if (photo.isCreatedTimeOverrided()) {
			this.putLongValue("created_time_stamp", photo.getCreatedTime());
		}
		if (photo.isModifiedTimeOverrided()) {
			this.putLongValue("modified_time_stamp", photo.getModifiedTime());
		}
		this.putPositiveIntegerValue("comments_count", photo.getCommentCount());
		this.putPositiveIntegerValue("album_index", photo.getAlbumIndex());
		if (this.mValues.size() > 0) {
			this.addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Media.CONTENT_URI, String.valueOf(this.mReferenceId)));
		}
		return this;
	}

	public AlbumOperations addVideo(SocialNetworkObject object) {
		return null;
	}

	public AlbumOperations updateVideo(SocialNetworkObject object) {
		return null;
	}

	/**
	 * Link content puts the name in sid_data3, the URL in sid_data4, the image URL in sid_data2,
	 * the image path in sid_data1 and the description in sid_data6. sid_data5 is not used.
	 */
	private TransitRenrenDataOperations addStreamItemLinkContent(SocialNetworkObject object) {
		DetailRenrenStreamItem streamItem = (DetailRenrenStreamItem) object;
		this.mValues.clear();
		this.putStringValue("sid_data3", streamItem.getContentName());
		this.putStringValue("sid_data4", streamItem.getContentUrl());
		this.putStringValue("sid_data2", streamItem.getContentImageUrl());
		this.putStringValue("sid_data1", streamItem.getContentImagePath());
		this.putStringValue("sid_data6", streamItem.getContentDescription());
		if (this.mValues.size() > 0) {
			// raw_streamitem_id is passed to addInsertOp with the link URI, in the same way that
			// album media passes raw_album_id.
			this.addInsertOp(SocialNetworkContract.StreamItemData.Link.CONTENT_LINK_URI, 
					"raw_streamitem_id");
		}
		return this;
	}

	/**
	 * Rewrites the same five link columns at the link URI plus mReferenceId.
	 */
	private TransitRenrenDataOperations updateStreamItemLinkContent(SocialNetworkObject object) {
		DetailRenrenStreamItem streamItem = (DetailRenrenStreamItem) object;
		this.mValues.clear();
		this.putStringValue("sid_data3", streamItem.getContentName());
		this.putStringValue("sid_data4", streamItem.getContentUrl());
		this.putStringValue("sid_data2", streamItem.getContentImageUrl());
		this.putStringValue("sid_data1", streamItem.getContentImagePath());
		this.putStringValue("sid_data6", streamItem.getContentDescription());
		if (this.mValues.size() > 0) {
			this.addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.StreamItemData.Link.CONTENT_LINK_URI, String.valueOf(this.mReferenceId)));
		}
		return this;
	}

	/**
	 * Photo content stores the album id, when present, in sid_data3 and the ids of at most the
	 * first three photos in sid_data4 to sid_data6.
	 */
	private TransitRenrenDataOperations addStreamItemPhotoContent(SocialNetworkObject object) {
		DetailRenrenStreamItem streamItem = (DetailRenrenStreamItem) object;
		this.mValues.clear();
		if (streamItem.getContentAlbum() != null) {
			this.putStringValue("sid_data3", streamItem.getContentAlbum().getId());
		}
		// Only indexes 0, 1 and 2 map to columns. With five photos, photos 0, 1 and 2 fill
		// sid_data4, sid_data5 and sid_data6, while photos 3 and 4 are dropped. With one photo,
		// only sid_data4 is set.
		for (int i = 0; i < streamItem.getContentPhotos().size(); i++) {
			SocialNetworkPhoto photo = (SocialNetworkPhoto)streamItem.getContentPhotos().get(i);
			if (i == 0) {
				this.putStringValue("sid_data4", photo.getId());
			} else if (i == 1) {
				this.putStringValue("sid_data5", photo.getId());
			} else if (i == 2) {
				this.putStringValue("sid_data6", photo.getId());
			}
		}

		// With no album and no photos the buffer stays empty, so no insert is queued.
		if (this.mValues.size() > 0) {
			this.addInsertOp(SocialNetworkContract.StreamItemData.Photo.CONTENT_PHOTO_URI, 
					"raw_streamitem_id");
		}
		return this;
	}

	/**
	 * Applies the same album and first-three-photos mapping as the insert. A column whose photo is
	 * now absent is not put, so it is not cleared by this update.
	 */
	private TransitRenrenDataOperations updateStreamItemPhotoContent(SocialNetworkObject object) {
		DetailRenrenStreamItem streamItem = (DetailRenrenStreamItem) object;
		this.mValues.clear();
		if (streamItem.getContentAlbum() != null) {
			this.putStringValue("sid_data3", streamItem.getContentAlbum().getId());
		}
		for (int i = 0; i < streamItem.getContentPhotos().size(); i++) {
			SocialNetworkPhoto photo = (SocialNetworkPhoto)streamItem.getContentPhotos().get(i);
				if (i == 0) {
					this.putStringValue("sid_data4", photo.getId());
				} else if (i == 1) {
					this.putStringValue("sid_data5", photo.getId());
				} else if (i == 2) {
					this.putStringValue("sid_data6", photo.getId());
				}
		}
		if (this.mValues.size() > 0) {
			this.addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.StreamItemData.Photo.CONTENT_PHOTO_URI, String.valueOf(this.mReferenceId)));
		}
		return this;
	}

	/**
	 * Video content uses the same column layout as link content but is inserted at the video URI.
	 */
	private TransitRenrenDataOperations addStreamItemVideoContent(SocialNetworkObject object) {
		DetailRenrenStreamItem streamItem = (DetailRenrenStreamItem) object;
		this.mValues.clear();
		this.putStringValue("sid_data3", streamItem.getContentName());
		this.putStringValue("sid_data4", streamItem.getContentUrl());
		this.putStringValue("sid_data2", streamItem.getContentImageUrl());
		this.putStringValue("sid_data1", streamItem.getContentImagePath());
		this.putStringValue("sid_data6", streamItem.getContentDescription());
		if (this.mValues.size() > 0) {
			this.addInsertOp(SocialNetworkContract.StreamItemData.Video.CONTENT_VIDEO_URI, 
					"raw_streamitem_id");
		}
		return this;
	}

	/**
	 * Rewrites the five video columns at the video URI plus mReferenceId.
	 */
	private TransitRenrenDataOperations updateStreamItemVideoContent(SocialNetworkObject object) {
		DetailRenrenStreamItem streamItem = (DetailRenrenStreamItem) object;
		this.mValues.clear();
		this.putStringValue("sid_data3", streamItem.getContentName());
		this.putStringValue("sid_data4", streamItem.getContentUrl());
		this.putStringValue("sid_data2", streamItem.getContentImageUrl());
		this.putStringValue("sid_data1", streamItem.getContentImagePath());
		this.putStringValue("sid_data6", streamItem.getContentDescription());
		if (this.mValues.size() > 0) {
			this.addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.StreamItemData.Video.CONTENT_VIDEO_URI, String.valueOf(this.mReferenceId)));
		}
		return this;
	}

	/**
	 * Writes latitude and longitude as doubles, together with the textual address parts.
	 * location_id is the id that stream items and users store when they refer to a location.
	 */
	public TransitRenrenDataOperations addLocation(SocialNetworkObject object) {
		DetailSocialNetworkLocation location = (DetailSocialNetworkLocation) object;
		this.mValues.clear();
		if (location.getSource() != 0) {
			this.putIntegerValue("source", location.getSource());
		}
		this.putStringValue("account", location.getAccountName());
		this.putStringValue("location_id", location.getId());
		this.putDoubleValue("latitude", location.getLatitude());
		this.putDoubleValue("longitude", location.getLongitude());
		this.putStringValue("location_category", location.getCategory());
		this.putStringValue("location_name", location.getName());
		this.putStringValue("country", location.getCountry());
		this.putStringValue("zip_code", location.getZipCode());
		this.putStringValue("city", location.getCity());
		this.putStringValue("street", location.getStreet());
		if (this.mValues.size() > 0) {
			this.addInsertOp(SocialNetworkContract.Locations.CONTENT_URI);
		}
		return this;
	}

	/**
	 * Keeps source, account and location_id from the insert, and rewrites only the coordinates and
	 * the address fields.
	 */
	public TransitRenrenDataOperations updateLocation(SocialNetworkObject object) {
		DetailSocialNetworkLocation location = (DetailSocialNetworkLocation) object;
		this.mValues.clear();
		this.putDoubleValue("latitude", location.getLatitude());
		this.putDoubleValue("longitude", location.getLongitude());
		this.putStringValue("location_category", location.getCategory());
		this.putStringValue("location_name", location.getName());
		this.putStringValue("country", location.getCountry());
		this.putStringValue("zip_code", location.getZipCode());
		this.putStringValue("city", location.getCity());
		this.putStringValue("street", location.getStreet());
		if (this.mValues.size() > 0) {
			this.addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Locations.CONTENT_URI, String.valueOf(this.mReferenceId)));
		}
		return this;
	}

	/**
	 * Records the parent's type, by enum name, and the parent's id, so a comment can be attached
	 * to any object kind.
	 */
	public CommentOperations addComment(SocialNetworkObject object) {
		DetailRenrenComment comment = (DetailRenrenComment) object;
		this.mValues.clear();
		if (comment.getSource() != 0) {
			this.putIntegerValue("source", comment.getSource());
		}
		this.putStringValue("account", comment.getAccountName());
		this.putStringValue("comment_id", comment.getId());
		this.putStringValue("author_id", comment.getAuthor().getId());
		this.putStringValue("parent_object_type", comment.getParentType().name());
		this.putStringValue("parent_object_id", comment.getParentId());
		this.putStringValue("message", comment.getMessage());
		// Unlike stream items, the comment timestamp is written on every insert, with no
		// overridden-flag check.
		this.putLongValue("timestamp", comment.getCreatedTime());
		if (this.mValues.size() > 0) {
			this.addInsertOp(SocialNetworkContract.Comments.CONTENT_URI);
		}
		return this;
	}

	/**
	 * Only the message is rewritten, at the Comments URI plus mReferenceId. Author, parent and
	 * timestamp stay as inserted.
	 */
	public CommentOperations updateComment(SocialNetworkObject object) {
		DetailRenrenComment comment = (DetailRenrenComment) object;
		this.mValues.clear();
		this.putStringValue("message", comment.getMessage());
		if (this.mValues.size() > 0) {
			this.addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Comments.CONTENT_URI, String.valueOf(this.mReferenceId)));
		}
		return this;
	}
}
