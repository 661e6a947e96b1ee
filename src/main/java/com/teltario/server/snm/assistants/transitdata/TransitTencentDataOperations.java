/*
 * Converts Tencent stream items, users, avatars, locations and comments into insert or update
 * operations on the SocialNetworkContract URIs, in the same way as the Sina class but with its own
 * column layout. Each public method casts the item, clears and refills the inherited mValues
 * buffer, and queues an operation only when at least one value was put. Inserts carry identity
 * keys such as source, account and network id, while updates target CONTENT_URI plus mReferenceId
 * and write only changeable fields. Stream item extra data is sent by category to private link or
 * photo helpers, and methods return the object for chaining.
 */
package com.teltario.server.snm.assistants.transitdata;

import android.net.Uri;

import com.teltario.provider.SocialNetworkContract;
import com.teltario.socialnetwork.model.DetailSocialNetworkLocation;
import com.teltario.socialnetwork.model.SocialNetworkObject;
import com.teltario.socialnetwork.model.comment.DetailTencentComment;
import com.teltario.socialnetwork.model.streamitem.DetailTencentStreamItem;
import com.teltario.socialnetwork.model.streamitem.SocialNetworkStreamItem;
import com.teltario.socialnetwork.model.user.DetailTencentUser;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

/**
 * Tencent maps si_data and us_data columns differently from Sina; for example, si_data1 here is a
 * comment count, whereas Sina uses it for the favorite flag.
 */
public class TransitTencentDataOperations extends TransitDataOperations
		implements StreamItemOperations, UserOperations, CommentOperations, LocationOperations {

	@Override
	public TransitTencentDataOperations addStreamItem(SocialNetworkObject item) {
		// The cast throws ClassCastException when given another network's stream item type.
		DetailTencentStreamItem streamItem = (DetailTencentStreamItem) item;
		// Clearing the shared buffer first keeps keys from an earlier call out of this insert.
		mValues.clear();

		// A source value of 0 is omitted instead of stored.
		if (streamItem.getSource() != 0)
			putIntegerValue("source", streamItem.getSource());
		putStringValue("account", streamItem.getAccountName());
		putStringValue("streamitem_id", streamItem.getId());
		putStringValue("streamitem_category",
				streamItem.getContentCategory().name());
		putStringValue("author_id",
				streamItem.getAuthor().getId());
		putStringValue("message", streamItem.getContentMessage());
		// timestamp is included only for items whose created time is marked as overridden.
		if (streamItem.isCreatedTimeOverrided())
			putLongValue("timestamp", streamItem.getCreatedTime());
		// Tencent stream item layout: si_data1 is the comment count, si_data2 the repost count and
		// si_data3 the repost id; there are no favorite or location columns.
		putPositiveIntegerValue("si_data1",
				streamItem.getCommentCount());
		putPositiveIntegerValue("si_data2",
				streamItem.getRepostCount());
		putStringValue("si_data3", streamItem.getRepostId());
		// The size check means an item that put nothing adds no insert to the batch.
		if (mValues.size() > 0) {
			addInsertOp(SocialNetworkContract.StreamItems.CONTENT_URI);
		}
		return this;
	}
	
	@Override
	public TransitTencentDataOperations updateStreamItem(SocialNetworkObject item) {
		DetailTencentStreamItem streamItem = (DetailTencentStreamItem) item;
		mValues.clear();

		// Update rewrites message, timestamp and counts only; identity, category, author and
		// repost id stay as inserted.
		putStringValue("message", streamItem.getContentMessage());
		if (streamItem.isCreatedTimeOverrided())
			putLongValue("timestamp", streamItem.getCreatedTime());
		putPositiveIntegerValue("si_data1", streamItem.getCommentCount());
		putPositiveIntegerValue("si_data2", streamItem.getRepostCount());
		if (mValues.size() > 0) {
			// With mReferenceId 7, this updates CONTENT_URI/7, so the field must already name the
			// target record.
			addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.StreamItems.CONTENT_URI, String.valueOf(mReferenceId)));
		}
		return this;
	}

	@Override
	public TransitTencentDataOperations addStreamItemData(SocialNetworkObject item) {
		DetailTencentStreamItem streamItem = (DetailTencentStreamItem) item;
		// LINK and PHOTO are the only categories with extra data; anything else returns without
		// queuing an operation.
		if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.LINK)) {
			addStreamItemLinkContent(streamItem);
		}
		else if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.PHOTO)) {
			addStreamItemPhotoContent(streamItem);	
		}
		return this;
	}
	
	@Override
	public TransitTencentDataOperations updateStreamItemData(SocialNetworkObject item) {
		DetailTencentStreamItem streamItem = (DetailTencentStreamItem) item;
		// Routing matches addStreamItemData, with the helpers producing updates instead of
		// inserts.
		if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.LINK)) {
			updateStreamItemLinkContent(streamItem);
		}
		else if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.PHOTO)) {
			updateStreamItemPhotoContent(streamItem);	
		}
		return this;
	}

	@Override
	public TransitTencentDataOperations addUser(SocialNetworkObject item) {
		DetailTencentUser user = (DetailTencentUser) item;
		mValues.clear();

		if (user.getSource() != 0)
			putIntegerValue("source", user.getSource());
		putStringValue("account", user.getAccountName());
		putStringValue("user_id", user.getId());
		putStringValue("user_name", user.getName());
		// relation and gender are saved as enum constant names.
		putStringValue("relation", user.getRelation().name());
		putStringValue("gender", user.getGender().name());
		putStringValue("birthday", user.getBirthday());
		if (user.getCurrentLocation() != null)
			putStringValue("current_loc", user.getCurrentLocation().getId());
		// Tencent user layout: us_data1 is the idol count, us_data2 the fan count and us_data3 the
		// favorite count.
		if (user.getIdolCount() >= 0)
			putLongValue("us_data1", user.getIdolCount());
		// Negative counts are dropped and zero is stored; for example, a fan count of -1 leaves
		// us_data2 out, whereas 0 writes 0.
		if (user.getFanCount() >= 0)
			putLongValue("us_data2", user.getFanCount());
		if (user.getFavoriteCount() >= 0)
			putLongValue("us_data3", user.getFavoriteCount());
		if (mValues.size() > 0) {
			addInsertOp(SocialNetworkContract.Users.CONTENT_URI);
		}
		return this;
	}

	@Override
	public TransitTencentDataOperations updateUser(SocialNetworkObject item) {
		DetailTencentUser user = (DetailTencentUser) item;
		mValues.clear();

		putStringValue("user_name", user.getName());
		// Skipping UNKNOWN on update keeps a previously stored relation from being overwritten,
		// though addUser writes UNKNOWN when given it.
		if (!user.getRelation().equals(SocialNetworkUser.Relation.UNKNOWN))
			putStringValue("relation", user.getRelation().name());
		putStringValue("birthday", user.getBirthday());
		putStringValue("gender", user.getGender().name());
		if (user.getIdolCount() >= 0)
			putLongValue("us_data1", user.getIdolCount());
		if (user.getFanCount() >= 0)
			putLongValue("us_data2", user.getFanCount());
		if (user.getFavoriteCount() >= 0)
			putLongValue("us_data3", user.getFavoriteCount());
		if (mValues.size() > 0) {
			addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Users.CONTENT_URI, String.valueOf(mReferenceId)));
		}
		return this;
	}
	
	@Override
	public TransitTencentDataOperations addUserAvator(SocialNetworkObject item) {
		DetailTencentUser user = (DetailTencentUser) item;
		mValues.clear();

		// usd_data2 takes the avatar URL and usd_data1 the avatar path.
		putStringValue("usd_data2", user.getAvatorUrl());
		putStringValue("usd_data1", user.getAvatorPath());
		if (mValues.size() > 0) {
			// raw_user_id is passed to addInsertOp here, unlike the top-level user insert,
			// matching how the stream item data inserts pass raw_streamitem_id.
			addInsertOp(SocialNetworkContract.UserData.Avator.CONTENT_AVATOR_URI,
					"raw_user_id");
		}
		return this;
	}
	
	@Override
	public TransitTencentDataOperations updateUserAvator(SocialNetworkObject item) {
		DetailTencentUser user = (DetailTencentUser) item;
		mValues.clear();

		putStringValue("usd_data2", user.getAvatorUrl());
		putStringValue("usd_data1", user.getAvatorPath());
		if (mValues.size() > 0) {
			// Relies on mReferenceId in the same way as every other update in this class.
			addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.UserData.Avator.CONTENT_AVATOR_URI,
					String.valueOf(mReferenceId)));
		}
		return this;
	}

	@Override
	public TransitTencentDataOperations addLocation(SocialNetworkObject item) {
		// The location type is shared with Sina, so these keys are identical to that class's
		// location insert.
		DetailSocialNetworkLocation location = (DetailSocialNetworkLocation) item;
		mValues.clear();

		if (location.getSource() != 0)
			putIntegerValue("source", location.getSource());
		putStringValue("account", location.getAccountName());
		putStringValue("location_id", location.getId());
		putDoubleValue("latitude", location.getLatitude());
		putDoubleValue("longitude", location.getLongitude());
		putStringValue("location_category", location.getCategory());
		putStringValue("location_name", location.getName());
		putStringValue("country", location.getCountry());
		putStringValue("zip_code", location.getZipCode());
		putStringValue("city", location.getCity());
		putStringValue("street", location.getStreet());
		if (mValues.size() > 0) {
			addInsertOp(SocialNetworkContract.Locations.CONTENT_URI);
		}
		return this;
	}
	
	@Override
	public TransitTencentDataOperations updateLocation(SocialNetworkObject item) {
		DetailSocialNetworkLocation location = (DetailSocialNetworkLocation) item;
		mValues.clear();

		// Identity keys are left out, so an update only changes coordinates, category, name and
		// address parts.
		putDoubleValue("latitude", location.getLatitude());
		putDoubleValue("longitude", location.getLongitude());
		putStringValue("location_category", location.getCategory());
		putStringValue("location_name", location.getName());
		putStringValue("country", location.getCountry());
		putStringValue("zip_code", location.getZipCode());
		putStringValue("city", location.getCity());
		putStringValue("street", location.getStreet());
		if (mValues.size() > 0) {
			addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Locations.CONTENT_URI, String.valueOf(mReferenceId)));
		}
		return this;
	}

	@Override
	public CommentOperations addComment(SocialNetworkObject item) {
		DetailTencentComment comment = (DetailTencentComment) item;
		mValues.clear();

		if (comment.getSource() != 0)
			putIntegerValue("source", comment.getSource());
		putStringValue("account", comment.getAccountName());
		putStringValue("comment_id", comment.getId());
		putStringValue("author_id", comment.getAuthor().getId());
		putStringValue("parent_object_type", comment.getParentType().name());
		// The parent id comes from the stream item id, paired with the parent type's enum name.
		putStringValue("parent_object_id", comment.getStreamItemId());
		putStringValue("message", comment.getMessage());
		// The timestamp is put unconditionally, unlike the override check on stream items.
		putLongValue("timestamp", comment.getCreatedTime());
		if (mValues.size() > 0) {
			addInsertOp(SocialNetworkContract.Comments.CONTENT_URI);
		}
		return this;
	}
	
	@Override
	public CommentOperations updateComment(SocialNetworkObject item) {
		DetailTencentComment comment = (DetailTencentComment) item;
		mValues.clear();

		// The message is the only comment field that changes on update.
		putStringValue("message", comment.getMessage());
		if (mValues.size() > 0) {
			addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Comments.CONTENT_URI, String.valueOf(mReferenceId)));
		}
		return this;
	}

	private TransitTencentDataOperations addStreamItemLinkContent(SocialNetworkObject item) {
		DetailTencentStreamItem streamItem = (DetailTencentStreamItem) item;
		mValues.clear();
		// The content URL goes to sid_data4, and the insert names raw_streamitem_id as for photo
		// data.
		putStringValue("sid_data4", streamItem.getContentUrl());
		if (mValues.size() > 0) {
			addInsertOp(SocialNetworkContract.StreamItemData.Link.CONTENT_LINK_URI,
						"raw_streamitem_id");
		}
		return this;
	}
	
	private TransitTencentDataOperations updateStreamItemLinkContent(SocialNetworkObject item) {
		DetailTencentStreamItem streamItem = (DetailTencentStreamItem) item;
		mValues.clear();
		// Queues a link update at CONTENT_LINK_URI plus mReferenceId.
		putStringValue("sid_data4", streamItem.getContentUrl());
		if (mValues.size() > 0) {
			addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.StreamItemData.Link.CONTENT_LINK_URI,
					String.valueOf(mReferenceId)));
		}
		return this;
	}

	private TransitTencentDataOperations addStreamItemPhotoContent(SocialNetworkObject item) {
		DetailTencentStreamItem streamItem = (DetailTencentStreamItem) item;
		mValues.clear();
		// sid_data2 takes the image URL and sid_data1 the image path; the helper clears mValues
		// because addStreamItemData does not.
		putStringValue("sid_data2",
					streamItem.getContentImageUrl());
		putStringValue("sid_data1",
					streamItem.getContentImagePath());
		if (mValues.size() > 0) {
			addInsertOp(SocialNetworkContract.StreamItemData.Photo.CONTENT_PHOTO_URI,
						"raw_streamitem_id");
		}
		return this;
	}
	
	private TransitTencentDataOperations updateStreamItemPhotoContent(SocialNetworkObject item) {
		DetailTencentStreamItem streamItem = (DetailTencentStreamItem) item;
		mValues.clear();
		// Same values as the photo insert, sent as an update addressed by mReferenceId.
		putStringValue("sid_data2",
					streamItem.getContentImageUrl());
		putStringValue("sid_data1",
					streamItem.getContentImagePath());
		if (mValues.size() > 0) {
			addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.StreamItemData.Photo.CONTENT_PHOTO_URI,
					String.valueOf(mReferenceId)));
		}
		return this;
	}
}
