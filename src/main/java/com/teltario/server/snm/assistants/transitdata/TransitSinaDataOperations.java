/*
 * Turns Sina stream items, users, avatars, locations and comments into queued insert or update
 * operations against the SocialNetworkContract provider URIs. Each public method casts its
 * argument to the matching detail type and refills the mValues buffer inherited from
 * TransitDataOperations. It then queues one operation through addInsertOp or addUpdateOp, but only
 * when the buffer is non-empty. Insert methods write identifying keys such as source, account and
 * the network id, while update methods write only mutable fields and address the record by
 * appending mReferenceId to the content URI. Methods return the object so calls can be chained,
 * and stream item data calls go to private link or photo helpers chosen by content category.
 */
package com.teltario.server.snm.assistants.transitdata;

import android.net.Uri;

import com.teltario.provider.SocialNetworkContract;
import com.teltario.socialnetwork.model.DetailSocialNetworkLocation;
import com.teltario.socialnetwork.model.SocialNetworkObject;
import com.teltario.socialnetwork.model.comment.DetailSinaComment;
import com.teltario.socialnetwork.model.streamitem.DetailSinaStreamItem;
import com.teltario.socialnetwork.model.streamitem.SocialNetworkStreamItem;
import com.teltario.socialnetwork.model.user.DetailSinaUser;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

/**
 * The generic si_data and us_data columns get Sina-specific meanings here that differ from the
 * Tencent mapping, so what such a column holds depends on which subclass wrote it.
 */
public class TransitSinaDataOperations extends TransitDataOperations
		implements StreamItemOperations, UserOperations, CommentOperations, LocationOperations {

	@Override
	public TransitSinaDataOperations addStreamItem(SocialNetworkObject item) {
		// The cast throws ClassCastException for any object that is not a DetailSinaStreamItem, so
		// only Sina items may be routed here.
		DetailSinaStreamItem streamItem = (DetailSinaStreamItem) item;
		// mValues is shared by every method of this object, so it is cleared first; without this,
		// keys left from the previously queued item would be carried into this insert.
		mValues.clear();

		// A source of 0 is left out of the values rather than stored.
		if (streamItem.getSource() != 0)
			putIntegerValue("source", streamItem.getSource());
		putStringValue("account", streamItem.getAccountName());
		putStringValue("streamitem_id", streamItem.getId());
		putStringValue("streamitem_category",
				streamItem.getContentCategory().name());
		putStringValue("author_id",
				streamItem.getAuthor().getId());
		putStringValue("message", streamItem.getContentMessage());
		// The created time is written only when the item reports it as overridden; otherwise the
		// insert has no timestamp key at all.
		if (streamItem.isCreatedTimeOverrided())
			putLongValue("timestamp", streamItem.getCreatedTime());
		// Sina layout of the generic columns: si_data1 is the favorite flag, si_data2 the comment
		// count, si_data4 the favorite count, si_data3 the repost count, si_data5 the repost id
		// and si_data6 the location id.
		putBooleanValue("si_data1", streamItem.getFavorite());
		putPositiveIntegerValue("si_data2",
				streamItem.getCommentCount());
		putPositiveIntegerValue("si_data4",
				streamItem.getFavoriteCount());
		putPositiveIntegerValue("si_data3",
				streamItem.getRepostCount());
		putStringValue("si_data5", streamItem.getRepostId());
		// The location id is put only when a content location exists, so a stream item without one
		// never calls getId on null.
		if (streamItem.getContentLocation() != null)
			putStringValue("si_data6",
					streamItem.getContentLocation().getId());
		// No operation is queued when none of the put calls stored a value, so an item with
		// nothing to write leaves the batch unchanged.
		if (mValues.size() > 0) {
			addInsertOp(SocialNetworkContract.StreamItems.CONTENT_URI);
		}
		return this;
	}
	
	@Override
	public TransitSinaDataOperations updateStreamItem(SocialNetworkObject item) {
		DetailSinaStreamItem streamItem = (DetailSinaStreamItem) item;
		mValues.clear();

		// Only mutable fields are rewritten; source, account, ids, category, author, repost id and
		// location are never put here and keep their inserted values.
		putStringValue("message", streamItem.getContentMessage());
		if (streamItem.isCreatedTimeOverrided())
			putLongValue("timestamp", streamItem.getCreatedTime());
		putBooleanValue("si_data1", streamItem.getFavorite());
		putPositiveIntegerValue("si_data2", streamItem.getCommentCount());
		putPositiveIntegerValue("si_data4", streamItem.getFavoriteCount());
		putPositiveIntegerValue("si_data3", streamItem.getRepostCount());
		if (mValues.size() > 0) {
			// The target is the item URI formed from mReferenceId; for example, a reference id of
			// 42 gives CONTENT_URI/42, so mReferenceId must name the intended record before this
			// is called.
			addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.StreamItems.CONTENT_URI, String.valueOf(mReferenceId)));
		}
		return this;
	}

	@Override
	public TransitSinaDataOperations addStreamItemData(SocialNetworkObject item) {
		DetailSinaStreamItem streamItem = (DetailSinaStreamItem) item;
		// Only LINK and PHOTO items have extra data, and any other category queues nothing;
		// mValues is not cleared here because each helper clears it.
		if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.LINK)) {
			addStreamItemLinkContent(streamItem);
		}
		else if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.PHOTO)) {
			addStreamItemPhotoContent(streamItem);	
		}
		return this;
	}
	
	@Override
	public TransitSinaDataOperations updateStreamItemData(SocialNetworkObject item) {
		DetailSinaStreamItem streamItem = (DetailSinaStreamItem) item;
		// Same category routing as addStreamItemData, but the helpers queue updates addressed by
		// mReferenceId.
		if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.LINK)) {
			updateStreamItemLinkContent(streamItem);
		}
		else if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.PHOTO)) {
			updateStreamItemPhotoContent(streamItem);	
		}
		return this;
	}

	@Override
	public TransitSinaDataOperations addUser(SocialNetworkObject item) {
		DetailSinaUser user = (DetailSinaUser) item;
		mValues.clear();

		if (user.getSource() != 0)
			putIntegerValue("source", user.getSource());
		putStringValue("account", user.getAccountName());
		putStringValue("user_id", user.getId());
		putStringValue("user_name", user.getName());
		// relation and gender are stored by enum constant name, so renaming a constant changes the
		// stored text.
		putStringValue("relation", user.getRelation().name());
		putStringValue("gender", user.getGender().name());
		putStringValue("birthday", user.getBirthday());
		if (user.getCurrentLocation() != null)
			putStringValue("current_loc", user.getCurrentLocation().getId());
		// Sina user layout: us_data1 is the introduction, us_data2 the follower count and us_data3
		// the following count.
		putStringValue("us_data1", user.getIntroduction());
		// A negative count is skipped while zero is kept; for example, a follower count of -1
		// writes no us_data2, whereas 0 writes 0.
		if (user.getFollowerCount() >= 0)
			putLongValue("us_data2", user.getFollowerCount());
		if (user.getFollowingCount() >= 0)
			putLongValue("us_data3", user.getFollowingCount());
		if (mValues.size() > 0) {
			addInsertOp(SocialNetworkContract.Users.CONTENT_URI);
		}
		return this;
	}

	@Override
	public TransitSinaDataOperations updateUser(SocialNetworkObject item) {
		DetailSinaUser user = (DetailSinaUser) item;
		mValues.clear();

		putStringValue("user_name", user.getName());
		// An UNKNOWN relation is not written on update, so a relation stored earlier is not
		// replaced by UNKNOWN; addUser, by contrast, stores UNKNOWN as it is.
		if (!user.getRelation().equals(SocialNetworkUser.Relation.UNKNOWN))
			putStringValue("relation", user.getRelation().name());
		putStringValue("birthday", user.getBirthday());
		putStringValue("gender", user.getGender().name());
		putStringValue("us_data1", user.getIntroduction());
		if (user.getFollowerCount() >= 0)
			putLongValue("us_data2", user.getFollowerCount());
		if (user.getFollowingCount() >= 0)
			putLongValue("us_data3", user.getFollowingCount());
		if (mValues.size() > 0) {
			addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Users.CONTENT_URI, String.valueOf(mReferenceId)));
		}
		return this;
	}
	
	@Override
	public TransitSinaDataOperations addUserAvator(SocialNetworkObject item) {
		DetailSinaUser user = (DetailSinaUser) item;
		mValues.clear();

		// Avatar values: usd_data2 holds the avatar URL and usd_data1 the avatar path.
		putStringValue("usd_data2", user.getAvatorUrl());
		putStringValue("usd_data1", user.getAvatorPath());
		if (mValues.size() > 0) {
			// Unlike the top-level inserts, this one also passes the column name raw_user_id to
			// addInsertOp, the same pattern the stream item data helpers use with
			// raw_streamitem_id.
			addInsertOp(SocialNetworkContract.UserData.Avator.CONTENT_AVATOR_URI,
					"raw_user_id");
		}
		return this;
	}
	
	@Override
	public TransitSinaDataOperations updateUserAvator(SocialNetworkObject item) {
		DetailSinaUser user = (DetailSinaUser) item;
		mValues.clear();

		putStringValue("usd_data2", user.getAvatorUrl());
		putStringValue("usd_data1", user.getAvatorPath());
		if (mValues.size() > 0) {
			// This uses the same mReferenceId as every other update, so the caller must set it for
			// the avatar record before calling.
			addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.UserData.Avator.CONTENT_AVATOR_URI,
					String.valueOf(mReferenceId)));
		}
		return this;
	}

	@Override
	public TransitSinaDataOperations addLocation(SocialNetworkObject item) {
		// Locations use the shared DetailSocialNetworkLocation type rather than a Sina type, so
		// the keys written here match the Tencent version exactly.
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
	public TransitSinaDataOperations updateLocation(SocialNetworkObject item) {
		DetailSocialNetworkLocation location = (DetailSocialNetworkLocation) item;
		mValues.clear();

		// source, account and location_id are not put, so an update changes only coordinates and
		// descriptive fields.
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
		DetailSinaComment comment = (DetailSinaComment) item;
		mValues.clear();

		if (comment.getSource() != 0)
			putIntegerValue("source", comment.getSource());
		putStringValue("account", comment.getAccountName());
		putStringValue("comment_id", comment.getId());
		putStringValue("author_id", comment.getAuthor().getId());
		putStringValue("parent_object_type", comment.getParentType().name());
		// parent_object_id takes the stream item id, while parent_object_type stores the parent
		// type's enum name.
		putStringValue("parent_object_id", comment.getStreamItemId());
		putStringValue("message", comment.getMessage());
		// Unlike stream items, the comment timestamp is always written, with no override check.
		putLongValue("timestamp", comment.getCreatedTime());
		if (mValues.size() > 0) {
			addInsertOp(SocialNetworkContract.Comments.CONTENT_URI);
		}
		return this;
	}
	
	@Override
	public CommentOperations updateComment(SocialNetworkObject item) {
		DetailSinaComment comment = (DetailSinaComment) item;
		mValues.clear();

		// Only the message is rewritten on update; every other comment key keeps its inserted
		// value.
		putStringValue("message", comment.getMessage());
		if (mValues.size() > 0) {
			addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Comments.CONTENT_URI, String.valueOf(mReferenceId)));
		}
		return this;
	}

	private TransitSinaDataOperations addStreamItemLinkContent(SocialNetworkObject item) {
		DetailSinaStreamItem streamItem = (DetailSinaStreamItem) item;
		mValues.clear();
		// Link data puts the content URL in sid_data4, and the insert passes the raw_streamitem_id
		// column name.
		putStringValue("sid_data4", streamItem.getContentUrl());
		if (mValues.size() > 0) {
			addInsertOp(SocialNetworkContract.StreamItemData.Link.CONTENT_LINK_URI,
						"raw_streamitem_id");
		}
		return this;
	}
	
	private TransitSinaDataOperations updateStreamItemLinkContent(SocialNetworkObject item) {
		DetailSinaStreamItem streamItem = (DetailSinaStreamItem) item;
		mValues.clear();
		putStringValue("sid_data4", streamItem.getContentUrl());
		if (mValues.size() > 0) {
			addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.StreamItemData.Link.CONTENT_LINK_URI,
					String.valueOf(mReferenceId)));
		}
		return this;
	}

	/**
	 * Photo data puts the image URL in sid_data2 and the image path in sid_data1; each helper
	 * clears mValues itself because the dispatcher does not.
	 */
	private TransitSinaDataOperations addStreamItemPhotoContent(SocialNetworkObject item) {
		DetailSinaStreamItem streamItem = (DetailSinaStreamItem) item;
		mValues.clear();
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
	
	/**
	 * Mirrors addStreamItemPhotoContent but queues an update at CONTENT_PHOTO_URI plus
	 * mReferenceId.
	 */
	private TransitSinaDataOperations updateStreamItemPhotoContent(SocialNetworkObject item) {
		DetailSinaStreamItem streamItem = (DetailSinaStreamItem) item;
		mValues.clear();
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
