/*
 * Turns Twitter stream items, users, avatars and locations into queued content-provider insert and
 * update operations. Each builder casts its SocialNetworkObject to the expected detail type,
 * clears the shared mValues inherited from TransitDataOperations, and fills it column by column
 * through the put helpers. If anything was stored, it queues one insert on the matching
 * SocialNetworkContract URI or one update on that URI with mReferenceId appended, so the reference
 * id must be set before an update is built. Every method returns this so calls can chain, and
 * because the builders clear mValues before filling it, each operation is queued within its own
 * call before the next one starts.
 */
package com.teltario.server.snm.assistants.transitdata;

import android.net.Uri;

import com.teltario.provider.SocialNetworkContract;
import com.teltario.socialnetwork.model.DetailSocialNetworkLocation;
import com.teltario.socialnetwork.model.SocialNetworkObject;
import com.teltario.socialnetwork.model.streamitem.DetailTwitterStreamItem;
import com.teltario.socialnetwork.model.streamitem.SocialNetworkStreamItem;
import com.teltario.socialnetwork.model.user.DetailTwitterUser;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

@SuppressWarnings("rawtypes")
public class TransitTwitterDataOperations extends TransitDataOperations
	implements StreamItemOperations, UserOperations, LocationOperations {

    @SuppressWarnings("unchecked")
    @Override
    public TransitTwitterDataOperations addStreamItem(SocialNetworkObject data) {
	// The caller must pass a DetailTwitterStreamItem; any other SocialNetworkObject fails here
	// with a ClassCastException before any state is touched.
	final DetailTwitterStreamItem detailTwitterStreamItem =
		(DetailTwitterStreamItem)data;

	// Clearing first keeps columns from a previous add or update call out of this insert, since
	// mValues is shared by every builder in the class.
	mValues.clear();

	// A zero source is left out of the row entirely rather than written as 0.
	if (detailTwitterStreamItem.getSource() != 0) {
	    putIntegerValue("source",
		    detailTwitterStreamItem.getSource());
	}

	putStringValue("account",
		detailTwitterStreamItem.getAccountName());

	putStringValue("streamitem_id",
		detailTwitterStreamItem.getId());

	// The category is stored as the enum constant's name, e.g. LINK becomes "LINK", so
	// getContentCategory() must not return null.
	putStringValue("streamitem_category",
		detailTwitterStreamItem.getContentCategory().name());

	// getAuthor() must be non-null, because its id is read unconditionally.
	putStringValue("author_id",
		detailTwitterStreamItem.getAuthor().getId());

	putStringValue("message",
		detailTwitterStreamItem.getContentMessage());

	// The creation time is written only when the item marks it as overridden; otherwise no
	// timestamp column is put.
	if (detailTwitterStreamItem.isCreatedTimeOverrided()) {
	    putLongValue("timestamp",
		    detailTwitterStreamItem.getCreatedTime());
	}

	putStringValue("si_data2",
		detailTwitterStreamItem.getRetweetId());

	putBooleanValue("si_data1",
		detailTwitterStreamItem.getRetweet());

	// The insert is queued only if at least one column ended up in mValues, so a call that stored
	// nothing adds no operation.
	if (mValues.size() > 0) {
	    addInsertOp(SocialNetworkContract.StreamItems.CONTENT_URI);
	}

	return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public TransitTwitterDataOperations updateStreamItem(SocialNetworkObject data) {
	final DetailTwitterStreamItem detailTwitterStreamItem =
		(DetailTwitterStreamItem)data;

	// Only the changeable columns are rebuilt here; source, account, id, category and author are
	// not put, so the update leaves them as they are.
	mValues.clear();

	// Update the stream item latest timestamp and content message
	putStringValue("message",
		detailTwitterStreamItem.getContentMessage());

	if (detailTwitterStreamItem.isCreatedTimeOverrided()) {
	    putLongValue("timestamp",
		    detailTwitterStreamItem.getCreatedTime());
	}

	putStringValue("si_data2",
		detailTwitterStreamItem.getRetweetId());

	putBooleanValue("si_data1",
		detailTwitterStreamItem.getRetweet());

	if (mValues.size() > 0) {
	    // The row is addressed by appending mReferenceId to the table URI, e.g. a reference id of
	    // 42 gives the StreamItems content URI followed by "/42".
	    addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.StreamItems.CONTENT_URI,
	    	String.valueOf(mReferenceId)));
	}

	return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public TransitTwitterDataOperations addStreamItemData(SocialNetworkObject data) {
	final DetailTwitterStreamItem detailTwitterStreamItem =
		(DetailTwitterStreamItem)data;

	// Chooses the data table from the item's category; any category other than LINK, PHOTO or
	// VIDEO queues nothing, and mValues is then left untouched.
	if (detailTwitterStreamItem.getContentCategory().equals(
		SocialNetworkStreamItem.StreamItemCategory.LINK)) {
	    addStreamItemLinkContent(detailTwitterStreamItem);
	}
	else if (detailTwitterStreamItem.getContentCategory().equals(
    		SocialNetworkStreamItem.StreamItemCategory.PHOTO)) {
    	addStreamItemPhotoContent(detailTwitterStreamItem);
	}
	else if (detailTwitterStreamItem.getContentCategory().equals(
    		SocialNetworkStreamItem.StreamItemCategory.VIDEO)) {
    	addStreamItemVideoContent(detailTwitterStreamItem);
	}

	return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public TransitTwitterDataOperations updateStreamItemData(SocialNetworkObject data) {
	final DetailTwitterStreamItem detailTwitterStreamItem =
		(DetailTwitterStreamItem)data;

	// Same category dispatch as addStreamItemData, but each branch builds update operations
	// addressed by mReferenceId.
	if (detailTwitterStreamItem.getContentCategory().equals(
		SocialNetworkStreamItem.StreamItemCategory.LINK)) {
	    updateStreamItemLinkContent(detailTwitterStreamItem);
	    updateStreamItemLinkContent(detailTwitterStreamItem);
	}
	else if (detailTwitterStreamItem.getContentCategory().equals(
    		SocialNetworkStreamItem.StreamItemCategory.PHOTO)) {
	    updateStreamItemPhotoContent(detailTwitterStreamItem);
	    updateStreamItemPhotoContent(detailTwitterStreamItem);
	}
	else if (detailTwitterStreamItem.getContentCategory().equals(
    		SocialNetworkStreamItem.StreamItemCategory.VIDEO)) {
	    updateStreamItemVideoContent(detailTwitterStreamItem);
	    updateStreamItemVideoContent(detailTwitterStreamItem);
	}

	return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public TransitTwitterDataOperations addUser(SocialNetworkObject data) {
	final DetailTwitterUser detailTwitterUser =
		(DetailTwitterUser)data;

	// Reset the values of ContentValues
	mValues.clear();

	// As with stream items, a zero source is simply not written.
	if (detailTwitterUser.getSource() != 0) {
	    putIntegerValue("source",
		    detailTwitterUser.getSource());
	}

	putStringValue("account", detailTwitterUser.getAccountName());
	putStringValue("user_id", detailTwitterUser.getId());
	putStringValue("user_name", detailTwitterUser.getName());
	// Relation and gender are stored by enum name, so both getters must return non-null values or
	// name() throws.
	putStringValue("relation",
		detailTwitterUser.getRelation().name());
	putStringValue("gender", detailTwitterUser.getGender().name());
	putStringValue("birthday", detailTwitterUser.getBirthday());

	// The current location is optional; only its id is stored, and only when a location object is
	// present.
	if (detailTwitterUser.getCurrentLocation() != null) {
	    putStringValue("current_loc",
		    detailTwitterUser.getCurrentLocation().getId());
	}

	putPositiveIntegerValue("us_data2",
		detailTwitterUser.getFollowerCount());
	putPositiveIntegerValue("us_data3",
		detailTwitterUser.getFollowingCount());
	putStringValue("us_data1",
		detailTwitterUser.getDescription());

	if (mValues.size() > 0) {
	    addInsertOp(SocialNetworkContract.Users.CONTENT_URI);
	}

	return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public TransitTwitterDataOperations updateUser(SocialNetworkObject data) {
	final DetailTwitterUser detailTwitterUser =
		(DetailTwitterUser)data;

	// Reset the values of ContentValues
	mValues.clear();

	// User Name
	putStringValue("user_name", detailTwitterUser.getName());

	// Relation
	if (!detailTwitterUser.getRelation().equals(
		SocialNetworkUser.Relation.UNKNOWN)) {
	    putStringValue("relation",
		    detailTwitterUser.getRelation().name());
	}

	// Birthday
	putStringValue("birthday", detailTwitterUser.getBirthday());

	// Gender
	putStringValue("gender", detailTwitterUser.getGender().name());

	// Follower Count
	putPositiveIntegerValue("us_data2",
		detailTwitterUser.getFollowerCount());

	// Following Count
	putPositiveIntegerValue("us_data3",
		detailTwitterUser.getFollowingCount());

	// User Description
	putStringValue("us_data1",
		detailTwitterUser.getDescription());

	// The update targets the Users URI with mReferenceId appended; user_id, account and source are
	// never put, so the identity columns are kept.
	if (mValues.size() > 0) {
	    addUpdateOp(
		Uri.withAppendedPath(SocialNetworkContract.Users.CONTENT_URI,
		String.valueOf(mReferenceId)));
	}

	return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public TransitTwitterDataOperations addUserAvator(SocialNetworkObject data) {
	final DetailTwitterUser detailTwitterUser =
		(DetailTwitterUser)data;

	// Reset the values of ContentValues
	mValues.clear();

	// User Avator Url
	putStringValue("usd_data2",
		detailTwitterUser.getAvatorUrl());

	// User Avator Path
	putStringValue("usd_data1",
		detailTwitterUser.getAvatorPath());

	if (mValues.size() > 0) {
	    // Unlike the top-level inserts, this one passes the column name "raw_user_id" to
	    // addInsertOp along with the avatar URI.
	    addInsertOp(SocialNetworkContract.UserData.Avator.CONTENT_AVATOR_URI,
		    "raw_user_id");
	}

	return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public TransitTwitterDataOperations updateUserAvator(SocialNetworkObject data) {
	final DetailTwitterUser detailTwitterUser =
		(DetailTwitterUser)data;

	// Reset the values of ContentValues
	mValues.clear();

	// User Avator Url
	putStringValue("usd_data2",
		detailTwitterUser.getAvatorUrl());

	// User Avator Path
	putStringValue("usd_data1",
		detailTwitterUser.getAvatorPath());

	if (mValues.size() > 0) {
	    // Here mReferenceId addresses the avatar data row itself, appended to the avatar URI.
	    addUpdateOp(
		Uri.withAppendedPath(SocialNetworkContract.UserData.Avator.CONTENT_AVATOR_URI,
		String.valueOf(mReferenceId)));
	}

	return this;
    }

    private TransitTwitterDataOperations addStreamItemLinkContent(SocialNetworkObject data) {
	final DetailTwitterStreamItem detailTwitterStreamItem =
		(DetailTwitterStreamItem)data;

	// Reached through addStreamItemData for LINK items; clearing here matters because the caller
	// does not clear mValues itself.
	mValues.clear();
	// Link rows store name and URL in sid_data3 and sid_data4, and the preview image URL and path
	// in sid_data2 and sid_data1.
	putStringValue("sid_data3",
		detailTwitterStreamItem.getContentName());
	putStringValue("sid_data4",
		detailTwitterStreamItem.getContentUrl());
	putStringValue("sid_data2",
		detailTwitterStreamItem.getContentImageUrl());
	putStringValue("sid_data1",
		detailTwitterStreamItem.getContentImagePath());

	if (mValues.size() > 0) {
	    // The insert passes "raw_streamitem_id" to addInsertOp together with the link data URI, as
	    // the photo and video inserts do.
	    addInsertOp(SocialNetworkContract.StreamItemData.Link.CONTENT_LINK_URI,
		    "raw_streamitem_id");
	}

	return this;
    }

    private TransitTwitterDataOperations updateStreamItemLinkContent(SocialNetworkObject data) {
	final DetailTwitterStreamItem detailTwitterStreamItem =
		(DetailTwitterStreamItem)data;

	mValues.clear();
	putStringValue("sid_data3",
		detailTwitterStreamItem.getContentName());
	putStringValue("sid_data4",
		detailTwitterStreamItem.getContentUrl());
	putStringValue("sid_data2",
		detailTwitterStreamItem.getContentImageUrl());
	putStringValue("sid_data1",
		detailTwitterStreamItem.getContentImagePath());

	if (mValues.size() > 0) {
	    // The appended id is mReferenceId, the same field the stream item update uses, so it must
	    // refer to the link data row when this runs.
	    addUpdateOp(Uri.withAppendedPath(
		    SocialNetworkContract.StreamItemData.Link.CONTENT_LINK_URI,
		    String.valueOf(mReferenceId)));
	}

	return this;
    }

    private TransitTwitterDataOperations addStreamItemPhotoContent(SocialNetworkObject data) {
	final DetailTwitterStreamItem detailTwitterStreamItem =
		(DetailTwitterStreamItem)data;

	mValues.clear();
	// Photo rows carry only the image URL and path; name and URL columns are not put, unlike link
	// and video rows.
	putStringValue("sid_data2",
		detailTwitterStreamItem.getContentImageUrl());
	putStringValue("sid_data1",
		detailTwitterStreamItem.getContentImagePath());

	if (mValues.size() > 0) {
	    addInsertOp(SocialNetworkContract.StreamItemData.Photo.CONTENT_PHOTO_URI,
		    "raw_streamitem_id");
	}

	return this;
    }

    private TransitTwitterDataOperations updateStreamItemPhotoContent(SocialNetworkObject data) {
	final DetailTwitterStreamItem detailTwitterStreamItem =
		(DetailTwitterStreamItem)data;

	mValues.clear();
	putStringValue("sid_data2",
		detailTwitterStreamItem.getContentImageUrl());
	putStringValue("sid_data1",
		detailTwitterStreamItem.getContentImagePath());

	if (mValues.size() > 0) {
	    addUpdateOp(Uri.withAppendedPath(
		    SocialNetworkContract.StreamItemData.Photo.CONTENT_PHOTO_URI,
		    String.valueOf(mReferenceId)));
	}

	return this;
    }

    private TransitTwitterDataOperations addStreamItemVideoContent(SocialNetworkObject data) {
	final DetailTwitterStreamItem detailTwitterStreamItem =
		(DetailTwitterStreamItem)data;

	mValues.clear();
	// Video rows use the same four columns and slots as link rows, differing only in the target
	// URI.
	putStringValue("sid_data3",
		detailTwitterStreamItem.getContentName());
	putStringValue("sid_data4",
		detailTwitterStreamItem.getContentUrl());
	putStringValue("sid_data2",
		detailTwitterStreamItem.getContentImageUrl());
	putStringValue("sid_data1",
		detailTwitterStreamItem.getContentImagePath());

	if (mValues.size() > 0) {
	    addInsertOp(SocialNetworkContract.StreamItemData.Video.CONTENT_VIDEO_URI,
		    "raw_streamitem_id");
	}

	return this;
    }

    private TransitTwitterDataOperations updateStreamItemVideoContent(SocialNetworkObject data) {
	final DetailTwitterStreamItem detailTwitterStreamItem =
		(DetailTwitterStreamItem)data;

	mValues.clear();
	putStringValue("sid_data3",
		detailTwitterStreamItem.getContentName());
	putStringValue("sid_data4",
		detailTwitterStreamItem.getContentUrl());
	putStringValue("sid_data2",
		detailTwitterStreamItem.getContentImageUrl());
	putStringValue("sid_data1",
		detailTwitterStreamItem.getContentImagePath());

	if (mValues.size() > 0) {
	    addUpdateOp(Uri.withAppendedPath(
		    SocialNetworkContract.StreamItemData.Video.CONTENT_VIDEO_URI,
		    String.valueOf(mReferenceId)));
	}

	return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public TransitTwitterDataOperations addLocation(SocialNetworkObject data) {
	final DetailSocialNetworkLocation detailSocialNetworkLocation =
		(DetailSocialNetworkLocation)data;

	// Reset the values of ContentValues
	mValues.clear();

	// Locations follow the same rule: a zero source is not written.
	if (detailSocialNetworkLocation.getSource() != 0) {
	    putIntegerValue("source",
		    detailSocialNetworkLocation.getSource());
	}

	putStringValue("account",
		detailSocialNetworkLocation.getAccountName());
	putStringValue("location_id",
		detailSocialNetworkLocation.getId());
	// Latitude and longitude are always put as doubles; the shown code applies no range check to
	// them.
	putDoubleValue("latitude",
		detailSocialNetworkLocation.getLatitude());
	putDoubleValue("longitude",
		detailSocialNetworkLocation.getLongitude());
	putStringValue("location_category",
		detailSocialNetworkLocation.getCategory());
	putStringValue("location_name",
		detailSocialNetworkLocation.getName());
	putStringValue("country",
		detailSocialNetworkLocation.getCountry());
	putStringValue("zip_code",
		detailSocialNetworkLocation.getZipCode());
	putStringValue("city",
		detailSocialNetworkLocation.getCity());
	putStringValue("street",
		detailSocialNetworkLocation.getStreet());

	if (mValues.size() > 0) {
	    addInsertOp(SocialNetworkContract.Locations.CONTENT_URI);
	}

	return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public TransitTwitterDataOperations updateLocation(SocialNetworkObject data) {
	final DetailSocialNetworkLocation detailSocialNetworkLocation =
		(DetailSocialNetworkLocation)data;

	// Reset the values of ContentValues
	mValues.clear();

	// The update leaves out source, account and location_id, so only the descriptive and
	// coordinate columns change.
	putDoubleValue("latitude",
		detailSocialNetworkLocation.getLatitude());
	putDoubleValue("longitude",
		detailSocialNetworkLocation.getLongitude());
	putStringValue("location_category",
		detailSocialNetworkLocation.getCategory());
	putStringValue("location_name",
		detailSocialNetworkLocation.getName());
	putStringValue("country",
		detailSocialNetworkLocation.getCountry());
	putStringValue("zip_code",
		detailSocialNetworkLocation.getZipCode());
	putStringValue("city",
		detailSocialNetworkLocation.getCity());
	putStringValue("street",
		detailSocialNetworkLocation.getStreet());

	if (mValues.size() > 0) {
	    // The existing location row is addressed by mReferenceId appended to the Locations URI.
	    addUpdateOp(
		Uri.withAppendedPath(SocialNetworkContract.Locations.CONTENT_URI,
		String.valueOf(mReferenceId)));
	}

	return this;
    }

}
