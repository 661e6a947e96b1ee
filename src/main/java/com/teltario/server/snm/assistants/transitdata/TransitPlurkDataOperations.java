/*
 * Turns Plurk model objects into queued content provider operations: stream items with their link,
 * photo or video content, users and their avatars, locations, and comments. Each add or update
 * method casts its argument to the matching detail type and clears the shared mValues buffer. It
 * then fills the buffer with column values and, only if something ended up in it, queues an insert
 * on the table URI or an update on that URI with mReferenceId appended. Every method except the
 * comment ones returns this class, so calls chain, as in
 * addStreamItem(item).addStreamItemData(item).
 */
package com.teltario.server.snm.assistants.transitdata;

import android.net.Uri;

import com.teltario.provider.SocialNetworkContract;
import com.teltario.socialnetwork.model.DetailSocialNetworkLocation;
import com.teltario.socialnetwork.model.SocialNetworkObject;
import com.teltario.socialnetwork.model.comment.DetailPlurkComment;
import com.teltario.socialnetwork.model.streamitem.DetailPlurkStreamItem;
import com.teltario.socialnetwork.model.streamitem.SocialNetworkStreamItem;
import com.teltario.socialnetwork.model.user.DetailPlurkUser;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

/**
 * This class provides operations to transit Plurk data from the server to
 * contentProvider.
 */
public class TransitPlurkDataOperations extends TransitDataOperations implements
		StreamItemOperations, UserOperations, LocationOperations,
		CommentOperations {

	/**
	 * Declares no fields of its own; the value buffer and reference id used below are inherited.
	 */
	public TransitPlurkDataOperations() {
	}

	/*========================================================
	 * 
	 * StreamItem Related Operation
	 * 
	 =======================================================*/
	@Override
	public TransitPlurkDataOperations addStreamItem(SocialNetworkObject obj) {
		// The cast throws ClassCastException if obj is not a DetailPlurkStreamItem; clearing first
		// keeps values from the previous builder call out of this insert.
		DetailPlurkStreamItem streamItem = (DetailPlurkStreamItem) obj;
		mValues.clear();
		// A source of 0 is treated as unset and the column is left out of the row.
		if (streamItem.getSource() != 0) {
			this.putIntegerValue("source",
					streamItem.getSource());
		}
		this.putStringValue("account",
				streamItem.getAccountName());
		this.putStringValue("streamitem_id", streamItem.getId());
		// The category is stored by enum name, for example LINK as "LINK", and getContentCategory
		// must not return null or name() throws; addStreamItemData dispatches on the same
		// category.
		this.putStringValue("streamitem_category", streamItem
				.getContentCategory().name());
		// The author must be non-null, since its id is read directly.
		this.putStringValue("author_id", streamItem
				.getAuthor().getId());
		this.putStringValue("message",
				streamItem.getContentMessage());

		// The timestamp column is written only when the item says its created time was overridden;
		// otherwise no timestamp value is put.
		if (streamItem.isCreatedTimeOverrided()) {
			this.putLongValue("timestamp",
					streamItem.getCreatedTime());
		}

		// A negative comment count is left out, while zero is kept: -1 adds nothing, 0 is stored
		// as the string "0".
		if (streamItem.getCommentCount() >= 0) {
			this.putStringValue("si_data1",
					String.valueOf(streamItem.getCommentCount()));
		}

		// The favorite, mute and unread flags are put on every call, so the row always carries
		// them.
		this.putBooleanValue("si_data2", streamItem.getFavorite());
		this.putBooleanValue("si_data3", streamItem.getMute());
		this.putBooleanValue("si_data4", streamItem.getUnread());

		// If nothing was put, no insert is queued at all.
		if (this.mValues.size() > 0) {
			this.addInsertOp(SocialNetworkContract.StreamItems.CONTENT_URI);
		}
		return this;
	}

	@Override
	public TransitPlurkDataOperations updateStreamItem(SocialNetworkObject obj) {
		// An update rewrites only the mutable fields; source, account, ids, author and category
		// keep their stored values.
		DetailPlurkStreamItem streamItem = (DetailPlurkStreamItem) obj;
		mValues.clear();

		this.putStringValue("message",
				streamItem.getContentMessage());
		if (streamItem.isCreatedTimeOverrided()) {
			this.putLongValue("timestamp",
					streamItem.getCreatedTime());
		}

		if (streamItem.getCommentCount() >= 0) {
			this.putStringValue("si_data1",
					String.valueOf(streamItem.getCommentCount()));
		}

		this.putBooleanValue("si_data2", streamItem.getFavorite());
		this.putBooleanValue("si_data3", streamItem.getMute());
		this.putBooleanValue("si_data4", streamItem.getUnread());

		if (this.mValues.size() > 0) {
			// The target is the table URI plus the reference id, for example
			// StreamItems.CONTENT_URI followed by "/42" when mReferenceId is 42, so mReferenceId
			// must name the row before this call.
			this.addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.StreamItems.CONTENT_URI,
					String.valueOf(mReferenceId)));
		}
		return this;
	}

	@Override
	public TransitPlurkDataOperations addStreamItemData(SocialNetworkObject obj) {
		DetailPlurkStreamItem streamItem = (DetailPlurkStreamItem) obj;
		// Only LINK, PHOTO and VIDEO have content rows; any other category queues nothing and
		// leaves mValues untouched.
		if (streamItem.getContentCategory().equals(
				SocialNetworkStreamItem.StreamItemCategory.LINK)) {
			this.addStreamItemLinkContent(streamItem);
		} else if (streamItem.getContentCategory().equals(
				SocialNetworkStreamItem.StreamItemCategory.PHOTO)) {
			this.addStreamItemPhotoContent(streamItem);
		} else if (streamItem.getContentCategory().equals(
				SocialNetworkStreamItem.StreamItemCategory.VIDEO)) {
			this.addStreamItemVideoContent(streamItem);
		}
		return this;
	}

	@Override
	public TransitPlurkDataOperations updateStreamItemData(
			SocialNetworkObject obj) {

		// Same dispatch as addStreamItemData, but each branch queues an update keyed on
		// mReferenceId instead of an insert.
		DetailPlurkStreamItem streamItem = (DetailPlurkStreamItem) obj;
		if (streamItem.getContentCategory().equals(
				SocialNetworkStreamItem.StreamItemCategory.LINK)) {
			this.updateStreamItemLinkContent(streamItem);
		} else if (streamItem.getContentCategory().equals(
				SocialNetworkStreamItem.StreamItemCategory.PHOTO)) {
			this.updateStreamItemPhotoContent(streamItem);
		} else if (streamItem.getContentCategory().equals(
				SocialNetworkStreamItem.StreamItemCategory.VIDEO)) {
			this.updateStreamItemVideoContent(streamItem);
		}

		return this;
	}

	/*========================================================
	 * 
	 * User Related Operation
	 * 
	 =======================================================*/
	@Override
	public TransitPlurkDataOperations addUser(SocialNetworkObject obj) {
		DetailPlurkUser user = (DetailPlurkUser) obj;
		mValues.clear();
		if (user.getSource() != 0) {
			this.putIntegerValue("source", user.getSource());
		}
		this.putStringValue("account", user.getAccountName());
		this.putStringValue("user_id", user.getId());
		this.putStringValue("user_name", user.getName());
		// Relation and gender are stored by enum name, so neither getter may return null.
		this.putStringValue("relation", user.getRelation().name());
		this.putStringValue("gender", user.getGender().name());
		this.putStringValue("birthday", user.getBirthday());
		// The current location is optional, and only its id is stored here; the location row
		// itself is written through addLocation.
		if (user.getCurrentLocation() != null) {
			this.putStringValue("current_loc",
					user.getCurrentLocation().getId());
		}
		// The avatar value, fan count and friend count go through the positive integer helper and
		// karma through the positive float helper, rather than the plain put methods.
		this.putPositiveIntegerValue("us_data1", user.getAvator());
		this.putPositiveIntegerValue("us_data2", user.getFansCount());
		this.putPositiveIntegerValue("us_data3", user.getFriendsCount());
		this.putPositiveFloatValue("us_data4", user.getKarma());

		if (this.mValues.size() > 0) {
			this.addInsertOp(SocialNetworkContract.Users.CONTENT_URI);
		}
		return this;
	}

	@Override
	public TransitPlurkDataOperations updateUser(SocialNetworkObject obj) {
		DetailPlurkUser user = (DetailPlurkUser) obj;
		mValues.clear();
		// updateUser leaves current_loc, source, account and user_id as stored.
		this.putStringValue("user_name", user.getName());
		// An UNKNOWN relation is not written, so the update keeps whatever relation the row
		// already has instead of overwriting it.
		if (!user.getRelation().equals(SocialNetworkUser.Relation.UNKNOWN)) {
			this.putStringValue("relation", user.getRelation().name());
		}
		this.putStringValue("birthday", user.getBirthday());
		this.putStringValue("gender", user.getGender().name());
		this.putPositiveIntegerValue("us_data1", user.getAvator());
		this.putPositiveIntegerValue("us_data2", user.getFansCount());
		this.putPositiveIntegerValue("us_data3", user.getFriendsCount());
		this.putPositiveFloatValue("us_data4", user.getKarma());

		if (this.mValues.size() > 0) {
			this.addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Users.CONTENT_URI,
					String.valueOf(mReferenceId)));
		}
		return this;
	}

	@Override
	public TransitPlurkDataOperations addUserAvator(SocialNetworkObject obj) {
		DetailPlurkUser user = (DetailPlurkUser) obj;
		mValues.clear();
		// The avatar URL goes in usd_data2 and its local path in usd_data1, the same split used
		// for content images below.
		this.putStringValue("usd_data2", user.getAvatorUrl());
		this.putStringValue("usd_data1", user.getAvatorPath());
		if (this.mValues.size() > 0) {
			// Unlike the user insert, this insert also passes the column name raw_user_id along
			// with the avatar URI.
			this.addInsertOp(SocialNetworkContract.UserData.Avator.CONTENT_AVATOR_URI,
					"raw_user_id");
		}
		return this;
	}

	@Override
	public TransitPlurkDataOperations updateUserAvator(SocialNetworkObject obj) {
		DetailPlurkUser user = (DetailPlurkUser) obj;
		mValues.clear();
		this.putStringValue("usd_data2", user.getAvatorUrl());
		this.putStringValue("usd_data1", user.getAvatorPath());
		if (this.mValues.size() > 0) {
			// The update targets the avatar URI with mReferenceId appended.
			this.addUpdateOp(Uri.withAppendedPath(
					SocialNetworkContract.UserData.Avator.CONTENT_AVATOR_URI,
					String.valueOf(mReferenceId)));
		}
		return this;
	}

	/*========================================================
	 * 
	 * Location Related Operation
	 * 
	 =======================================================*/
	@Override
	public TransitPlurkDataOperations addLocation(SocialNetworkObject obj) {
		// Locations use the shared DetailSocialNetworkLocation type rather than a Plurk-specific
		// one.
		DetailSocialNetworkLocation location = (DetailSocialNetworkLocation) obj;
		mValues.clear();
		if (location.getSource() != 0) {
			this.putIntegerValue("source", location.getSource());
		}
		this.putStringValue("account", location.getAccountName());
		this.putStringValue("location_id", location.getId());
		// Latitude and longitude are stored as doubles, unlike the string and integer columns
		// elsewhere.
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

	@Override
	public TransitPlurkDataOperations updateLocation(SocialNetworkObject obj) {
		// The update omits source, account and location_id, so a location's identity is fixed once
		// inserted.
		DetailSocialNetworkLocation location = (DetailSocialNetworkLocation) obj;

		mValues.clear();
		this.putDoubleValue("latitude", location.getLatitude());
		this.putDoubleValue("longitude", location.getLongitude());
		this.putStringValue("location_category", location.getCategory());
		this.putStringValue("location_name", location.getName());
		this.putStringValue("country", location.getCountry());
		this.putStringValue("zip_code", location.getZipCode());
		this.putStringValue("city", location.getCity());
		this.putStringValue("street", location.getStreet());

		if (this.mValues.size() > 0) {
			this.addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Locations.CONTENT_URI,
					String.valueOf(mReferenceId)));
		}
		return this;
	}

	/*========================================================
	 * 
	 * Comment Related Operation
	 * 
	 =======================================================*/
	@Override
	public CommentOperations addComment(SocialNetworkObject obj) {
		// The cast requires a DetailPlurkComment; the author must be non-null and getParentType
		// must not return null.
		DetailPlurkComment comment = (DetailPlurkComment) obj;
		mValues.clear();
		if (comment.getSource() != 0) {
			this.putIntegerValue("source", comment.getSource());
		}
		this.putStringValue("account", comment.getAccountName());
		this.putStringValue("comment_id", comment.getId());
		this.putStringValue("author_id", comment.getAuthor().getId());
		// The parent type is stored by enum name, and parent_object_id takes the stream item id,
		// linking the comment to its stream item.
		this.putStringValue("parent_object_type", comment.getParentType()
				.name());
		this.putStringValue("parent_object_id", comment.getStreamItemId());
		this.putStringValue("message", comment.getMessage());
		// Unlike a stream item, a comment's timestamp is written unconditionally.
		this.putLongValue("timestamp", comment.getCreatedTime());

		if (this.mValues.size() > 0) {
			this.addInsertOp(SocialNetworkContract.Comments.CONTENT_URI);
		}
		return this;
	}

	@Override
	public CommentOperations updateComment(SocialNetworkObject obj) {
		// Only the message text of a comment can change; every other column keeps its inserted
		// value.
		DetailPlurkComment comment = (DetailPlurkComment) obj;
		mValues.clear();
		this.putStringValue("message", comment.getMessage());
		if (this.mValues.size() > 0) {
			this.addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Comments.CONTENT_URI,
					String.valueOf(mReferenceId)));
		}
		return this;
	}

	/*========================================================
	 * 
	 * StreamItemContent Related Operation
	 * 
	 =======================================================*/
	private TransitPlurkDataOperations addStreamItemLinkContent(
			SocialNetworkObject obj) {
		// Link content uses four columns: name in sid_data3, URL in sid_data4, image URL in
		// sid_data2 and image path in sid_data1, the same layout video uses.
		DetailPlurkStreamItem streamItem = (DetailPlurkStreamItem) obj;
		mValues.clear();
		this.putStringValue("sid_data3",
				streamItem.getContentName());
		this.putStringValue("sid_data4",
				streamItem.getContentUrl());
		this.putStringValue("sid_data2",
				streamItem.getContentImageUrl());
		this.putStringValue("sid_data1",
				streamItem.getContentImagePath());

		if (this.mValues.size() > 0) {
			// The insert passes raw_streamitem_id as an extra column name, which the plain stream
			// item insert does not.
			this.addInsertOp(SocialNetworkContract.StreamItemData.Link.CONTENT_LINK_URI,
					"raw_streamitem_id");
		}
		return this;
	}

	private TransitPlurkDataOperations updateStreamItemLinkContent(
			SocialNetworkObject obj) {
		// Writes the same four columns as the link insert, so any column dropped here keeps its
		// old value.
		DetailPlurkStreamItem streamItem = (DetailPlurkStreamItem) obj;
		mValues.clear();
		this.putStringValue("sid_data3",
				streamItem.getContentName());
		this.putStringValue("sid_data4",
				streamItem.getContentUrl());
		this.putStringValue("sid_data2",
				streamItem.getContentImageUrl());
		this.putStringValue("sid_data1",
				streamItem.getContentImagePath());

		if (this.mValues.size() > 0) {
			this.addUpdateOp(Uri.withAppendedPath(
					SocialNetworkContract.StreamItemData.Link.CONTENT_LINK_URI,
					String.valueOf(mReferenceId)));
		}
		return this;
	}

	private TransitPlurkDataOperations addStreamItemPhotoContent(
			SocialNetworkObject obj) {
		// Photo content only has the image URL in sid_data2 and the image path in sid_data1,
		// leaving sid_data3 and sid_data4 unset.
		DetailPlurkStreamItem streamItem = (DetailPlurkStreamItem) obj;
		mValues.clear();
		this.putStringValue("sid_data2",
				streamItem.getContentImageUrl());
		this.putStringValue("sid_data1",
				streamItem.getContentImagePath());

		if (this.mValues.size() > 0) {
			// As with links, raw_streamitem_id is passed along with the photo URI.
			this.addInsertOp(SocialNetworkContract.StreamItemData.Photo.CONTENT_PHOTO_URI,
					"raw_streamitem_id");
		}
		return this;
	}

	private TransitPlurkDataOperations updateStreamItemPhotoContent(
			SocialNetworkObject obj) {
		// Mirrors the photo insert's two columns and sends them as an update on the photo URI
		// keyed by mReferenceId.
		DetailPlurkStreamItem streamItem = (DetailPlurkStreamItem) obj;
		mValues.clear();
		this.putStringValue("sid_data2",
				streamItem.getContentImageUrl());
		this.putStringValue("sid_data1",
				streamItem.getContentImagePath());

		if (this.mValues.size() > 0) {
			this.addUpdateOp(Uri.withAppendedPath(
					SocialNetworkContract.StreamItemData.Photo.CONTENT_PHOTO_URI,
					String.valueOf(mReferenceId)));
		}
		return this;
	}

	private TransitPlurkDataOperations addStreamItemVideoContent(
			SocialNetworkObject obj) {
		// Video content reuses the link layout: name, URL, image URL and image path in sid_data3,
		// sid_data4, sid_data2 and sid_data1.
		DetailPlurkStreamItem streamItem = (DetailPlurkStreamItem) obj;
		mValues.clear();
		this.putStringValue("sid_data3",
				streamItem.getContentName());
		this.putStringValue("sid_data4",
				streamItem.getContentUrl());
		this.putStringValue("sid_data2",
				streamItem.getContentImageUrl());
		this.putStringValue("sid_data1",
				streamItem.getContentImagePath());
		if (this.mValues.size() > 0) {
			// As with links and photos, raw_streamitem_id is passed along with the video URI.
			this.addInsertOp(SocialNetworkContract.StreamItemData.Video.CONTENT_VIDEO_URI,
					"raw_streamitem_id");
		}
		return this;
	}

	private TransitPlurkDataOperations updateStreamItemVideoContent(
			SocialNetworkObject obj) {
		// Mirrors the video insert's four columns and sends them as an update on the video URI
		// keyed by mReferenceId.
		DetailPlurkStreamItem streamItem = (DetailPlurkStreamItem) obj;
		mValues.clear();
		this.putStringValue("sid_data3",
				streamItem.getContentName());
		this.putStringValue("sid_data4",
				streamItem.getContentUrl());
		this.putStringValue("sid_data2",
				streamItem.getContentImageUrl());
		this.putStringValue("sid_data1",
				streamItem.getContentImagePath());
		if (this.mValues.size() > 0) {
			this.addUpdateOp(Uri.withAppendedPath(
					SocialNetworkContract.StreamItemData.Video.CONTENT_VIDEO_URI,
					String.valueOf(mReferenceId)));
		}
		return this;
	}

}
