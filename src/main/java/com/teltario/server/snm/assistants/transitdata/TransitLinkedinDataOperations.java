/*
 * Turns LinkedIn social-network model objects (stream items and their category-specific content,
 * users, avatars, locations and comments) into queued insert and update operations against
 * SocialNetworkContract content URIs. Each method that builds a row casts the generic
 * SocialNetworkObject to its detail type, clears the shared inherited mValues buffer, and fills it
 * with column values. It then queues a single operation through the inherited addInsertOp or
 * addUpdateOp, but only if at least one value was put. Update methods address the row whose id is
 * held in the inherited mReferenceId, so that field must already identify the intended row before
 * an update is called. Methods return the builder so calls can be chained.
 */
package com.teltario.server.snm.assistants.transitdata;

import android.net.Uri;

import com.teltario.provider.SocialNetworkContract;
import com.teltario.socialnetwork.model.DetailSocialNetworkLocation;
import com.teltario.socialnetwork.model.SocialNetworkObject;
import com.teltario.socialnetwork.model.comment.DetailLinkedinComment;
import com.teltario.socialnetwork.model.streamitem.DetailLinkedinStreamItem;
import com.teltario.socialnetwork.model.streamitem.SocialNetworkStreamItem;
import com.teltario.socialnetwork.model.user.DetailLinkedinUser;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

/**
 * The generic columns si_data1 to si_data9, us_data1 to us_data9 and sid_data1 to sid_data5 carry
 * LinkedIn-specific fields; the mapping below is the only place that fixes which field lands in
 * which column.
 */
public class TransitLinkedinDataOperations extends TransitDataOperations implements StreamItemOperations, UserOperations, LocationOperations, CommentOperations {

    /**
     * Builds the full stream-item row, including the identity columns (source, account,
     * streamitem_id, category, author_id) that updateStreamItem never rewrites. The cast throws
     * ClassCastException if data is not a DetailLinkedinStreamItem.
     */
    @Override
    public TransitLinkedinDataOperations addStreamItem(SocialNetworkObject data) {
        DetailLinkedinStreamItem streamItem = (DetailLinkedinStreamItem) data;
        mValues.clear();
        // A source of 0 is left out rather than written, so only a non-zero source reaches the
        // source column.
        if(streamItem.getSource() != 0)
            putIntegerValue("source", streamItem.getSource());
        putStringValue("account", streamItem.getAccountName());
        putStringValue("streamitem_id", streamItem.getId());
        putStringValue("streamitem_category", streamItem.getContentCategory().name());
        putStringValue("author_id", streamItem.getAuthor().getId());
        putStringValue("message", streamItem.getContentMessage());
        // The timestamp is put only when the item reports its created time as overridden;
        // otherwise the row gets no timestamp value from here.
        if (streamItem.isCreatedTimeOverrided())
            putLongValue("timestamp", streamItem.getCreatedTime());
        // Counts are stored as strings, and a negative count is skipped while zero is kept: a
        // comment count of 0 writes "0" to si_data5, but -1 writes nothing.
        if(streamItem.getCommentCount() >= 0)
            putStringValue("si_data5", String.valueOf(streamItem.getCommentCount()));
        if(streamItem.getLikeCount() >= 0)
            putStringValue("si_data6", String.valueOf(streamItem.getLikeCount()));
        putBooleanValue("si_data1", streamItem.getCommentable());
        putBooleanValue("si_data2", streamItem.getLikable());
        putBooleanValue("si_data3", streamItem.getLike());
        putBooleanValue("si_data4", streamItem.getFollow());
        // The content message is written to both message and si_data7, so after an insert both
        // columns carry the same text.
        putStringValue("si_data7", streamItem.getContentMessage());
        putStringValue("si_data8", streamItem.getShareId());
        // Only the location id is stored in this row; the location's own fields are written by
        // addLocation.
        if(streamItem.getContentLocation() != null)
            putStringValue("si_data9", streamItem.getContentLocation().getId());
        // The size check keeps an empty value set from producing an insert operation.
        if(mValues.size() > 0)
            addInsertOp(SocialNetworkContract.StreamItems.CONTENT_URI);
        return this;
    }

    /**
     * Rewrites only the fields that can change: message, timestamp, both counts, and the like and
     * follow flags. Identity columns, the commentable and likable flags, and si_data7 to si_data9
     * keep their stored values.
     */
    @Override
    public TransitLinkedinDataOperations updateStreamItem(SocialNetworkObject data) {
        DetailLinkedinStreamItem streamItem = (DetailLinkedinStreamItem) data;
        mValues.clear();
        putStringValue("message", streamItem.getContentMessage());
        if (streamItem.isCreatedTimeOverrided())
            putLongValue("timestamp", streamItem.getCreatedTime());
        if(streamItem.getCommentCount() >= 0)
            putStringValue("si_data5", String.valueOf(streamItem.getCommentCount()));
        if(streamItem.getLikeCount() >= 0)
            putStringValue("si_data6", String.valueOf(streamItem.getLikeCount()));
        putBooleanValue("si_data3", streamItem.getLike());
        putBooleanValue("si_data4", streamItem.getFollow());
        if(mValues.size() > 0)
            addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.StreamItems.CONTENT_URI, String.valueOf(mReferenceId)));
        return this;
    }

    /**
     * Routes to the insert helper for the item's category. Categories other than STATUS, LINK,
     * PHOTO and VIDEO queue nothing. Each helper clears mValues itself, so values left over from
     * addStreamItem do not leak into the detail row.
     */
    @Override
    public TransitLinkedinDataOperations addStreamItemData(SocialNetworkObject data) {
        DetailLinkedinStreamItem streamItem = (DetailLinkedinStreamItem) data;
        if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.STATUS)) {
            addStreamItemStatusContent(streamItem);
        } else if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.LINK)) {
            addStreamItemLinkContent(streamItem);
        } else if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.PHOTO)) {
            addStreamItemPhotoContent(streamItem);
        } else if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.VIDEO)) {
            addStreamItemVideoContent(streamItem);
        }
        return this;
    }

    /**
     * Uses the same category dispatch as addStreamItemData but for updates, so mReferenceId must
     * identify a row in the detail table of the item's category.
     */
    @Override
    public TransitLinkedinDataOperations updateStreamItemData(SocialNetworkObject data) {
        DetailLinkedinStreamItem streamItem = (DetailLinkedinStreamItem) data;
        if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.STATUS)) {
            updateStreamItemStatusContent(streamItem);
        } else if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.LINK)) {
            updateStreamItemLinkContent(streamItem);
        } else if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.PHOTO)) {
            updateStreamItemPhotoContent(streamItem);
        } else if (streamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.VIDEO)) {
            updateStreamItemVideoContent(streamItem);
        }
        return this;
    }

    /**
     * Builds the full user row. The cast requires a DetailLinkedinUser.
     */
    @Override
    public TransitLinkedinDataOperations addUser(SocialNetworkObject data) {
        DetailLinkedinUser user = (DetailLinkedinUser) data;
        mValues.clear();
        if(user.getSource() != 0)
            putIntegerValue("source", user.getSource());
        putStringValue("account", user.getAccountName());
        putStringValue("user_id", user.getId());
        putStringValue("user_name", user.getName());
        // Relation is always written here, including UNKNOWN, while updateUser skips UNKNOWN so
        // that an update cannot replace a stored relation with it.
        putStringValue("relation", user.getRelation().name());
        putStringValue("gender", user.getGender().name());
        putStringValue("birthday", user.getBirthday());
        if(user.getCurrentLocation() != null)
            putStringValue("current_loc", user.getCurrentLocation().getId());
        putStringValue("us_data1", user.getEducations());
        putStringValue("us_data2", user.getHeadline());
        putStringValue("us_data3", user.getIndustry());
        putStringValue("us_data4", user.getInterests());
        putStringValue("us_data5", user.getSkills());
        // The three count columns go through putPositiveIntegerValue rather than the plain integer
        // put. Friends count goes to us_data7, members count to us_data6 and followers count to
        // us_data9, so the column order does not follow the call order.
        putPositiveIntegerValue("us_data7", user.getFriendsCount());
        putPositiveIntegerValue("us_data6", user.getMembersCount());
        putStringValue("us_data8", user.getDescription());
        putPositiveIntegerValue("us_data9", user.getFollowersCount());
        if(mValues.size() > 0)
            addInsertOp(SocialNetworkContract.Users.CONTENT_URI);
        return this;
    }

    /**
     * Leaves source, account, user_id and current_loc untouched, and rewrites the profile fields
     * and counts of the row addressed by mReferenceId.
     */
    @Override
    public TransitLinkedinDataOperations updateUser(SocialNetworkObject data) {
        DetailLinkedinUser user = (DetailLinkedinUser) data;
        mValues.clear();
        putStringValue("user_name", user.getName());
        // A relation of UNKNOWN is omitted, so the stored relation survives an update that lacks
        // relation information.
        if(!user.getRelation().equals(SocialNetworkUser.Relation.UNKNOWN))
            putStringValue("relation", user.getRelation().name());
        putStringValue("birthday", user.getBirthday());
        putStringValue("gender", user.getGender().name());
        putStringValue("us_data1", user.getEducations());
        putStringValue("us_data2", user.getHeadline());
        putStringValue("us_data3", user.getIndustry());
        putStringValue("us_data4", user.getInterests());
        putStringValue("us_data5", user.getSkills());
        putPositiveIntegerValue("us_data7", user.getFriendsCount());
        putPositiveIntegerValue("us_data6", user.getMembersCount());
        putStringValue("us_data8", user.getDescription());
        putPositiveIntegerValue("us_data9", user.getFollowersCount());
        if(mValues.size() > 0)
            addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Users.CONTENT_URI, String.valueOf(mReferenceId)));
        return this;
    }

    /**
     * The avatar URL goes to usd_data2 and the local path to usd_data1. This insert passes the
     * column name raw_user_id to addInsertOp along with the avatar URI, as the stream-item detail
     * inserts pass raw_streamitem_id; the top-level inserts pass no such column.
     */
    @Override
    public TransitLinkedinDataOperations addUserAvator(SocialNetworkObject data) {
        DetailLinkedinUser user = (DetailLinkedinUser) data;
        mValues.clear();
        putStringValue("usd_data2", user.getAvatorUrl());
        putStringValue("usd_data1", user.getAvatorPath());
        if(mValues.size() > 0)
            addInsertOp(SocialNetworkContract.UserData.Avator.CONTENT_AVATOR_URI, "raw_user_id");
        return this;
    }

    /**
     * Writes the same two avatar columns as addUserAvator, addressing the avatar row by
     * mReferenceId.
     */
    @Override
    public TransitLinkedinDataOperations updateUserAvator(SocialNetworkObject data) {
        DetailLinkedinUser user = (DetailLinkedinUser) data;
        mValues.clear();
        putStringValue("usd_data2", user.getAvatorUrl());
        putStringValue("usd_data1", user.getAvatorPath());
        if(mValues.size() > 0)
            addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.UserData.Avator.CONTENT_AVATOR_URI, String.valueOf(mReferenceId)));
        return this;
    }

    /**
     * Casts to DetailSocialNetworkLocation rather than a LinkedIn-specific type, so it accepts any
     * object of that location class.
     */
    @Override
    public TransitLinkedinDataOperations addLocation(SocialNetworkObject data) {
        DetailSocialNetworkLocation location = (DetailSocialNetworkLocation) data;
        mValues.clear();
        if(location.getSource() != 0)
            putIntegerValue("source", location.getSource());
        putStringValue("account", location.getAccountName());
        putStringValue("location_id", location.getId());
        // Latitude and longitude are put unconditionally; this method does not check for missing
        // coordinates.
        putDoubleValue("latitude", location.getLatitude());
        putDoubleValue("longitude", location.getLongitude());
        putStringValue("location_category", location.getCategory());
        putStringValue("location_name", location.getName());
        putStringValue("country", location.getCountry());
        putStringValue("zip_code", location.getZipCode());
        putStringValue("city", location.getCity());
        putStringValue("street", location.getStreet());
        if(mValues.size() > 0)
            addInsertOp(SocialNetworkContract.Locations.CONTENT_URI);
        return this;
    }

    /**
     * Rewrites every descriptive location field but keeps source, account and location_id as
     * inserted.
     */
    @Override
    public TransitLinkedinDataOperations updateLocation(SocialNetworkObject data) {
        DetailSocialNetworkLocation location = (DetailSocialNetworkLocation) data;
        mValues.clear();
        putDoubleValue("latitude", location.getLatitude());
        putDoubleValue("longitude", location.getLongitude());
        putStringValue("location_category", location.getCategory());
        putStringValue("location_name", location.getName());
        putStringValue("country", location.getCountry());
        putStringValue("zip_code", location.getZipCode());
        putStringValue("city", location.getCity());
        putStringValue("street", location.getStreet());
        if(mValues.size() > 0)
            addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Locations.CONTENT_URI, String.valueOf(mReferenceId)));
        return this;
    }

    /**
     * Returns the CommentOperations interface rather than this concrete type, so a chain
     * continuing after it reaches only the comment methods. The parent is recorded by its type's
     * enum name and by the id from getStreamItemId.
     */
    @Override
    public CommentOperations addComment(SocialNetworkObject data) {
        DetailLinkedinComment comment = (DetailLinkedinComment) data;
        mValues.clear();
        if (comment.getSource() != 0)
            putIntegerValue("source", comment.getSource());
        putStringValue("account", comment.getAccountName());
        putStringValue("comment_id", comment.getId());
        putStringValue("author_id", comment.getAuthor().getId());
        putStringValue("parent_object_type", comment.getParentType().name());
        putStringValue("parent_object_id", comment.getStreamItemId());
        putStringValue("message", comment.getMessage());
        // Unlike the stream-item timestamp, the comment timestamp is written without any
        // condition.
        putLongValue("timestamp", comment.getCreatedTime());
        if (mValues.size() > 0)
            addInsertOp(SocialNetworkContract.Comments.CONTENT_URI);
        return this;
    }

    /**
     * On update only the message changes; author, parent and timestamp stay as inserted. This
     * method also returns the CommentOperations interface.
     */
    @Override
    public CommentOperations updateComment(SocialNetworkObject data) {
        DetailLinkedinComment comment = (DetailLinkedinComment) data;
        mValues.clear();
        putStringValue("message", comment.getMessage());
        if (mValues.size() > 0)
            addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Comments.CONTENT_URI, String.valueOf(mReferenceId)));
        return this;
    }

    /**
     * For STATUS items, sid_data3 holds the content id and sid_data4 the content name. LINK and
     * VIDEO use sid_data3 for the name and sid_data4 for the URL, so the meaning of these columns
     * depends on the category table. Status is also the only category that fills sid_data5 with
     * the description.
     */
    private TransitLinkedinDataOperations addStreamItemStatusContent(SocialNetworkObject data) {
        DetailLinkedinStreamItem streamItem = (DetailLinkedinStreamItem) data;
        mValues.clear();
        putStringValue("sid_data3", streamItem.getContentId());
        putStringValue("sid_data4", streamItem.getContentName());
        putStringValue("sid_data2", streamItem.getContentImageUrl());
        putStringValue("sid_data5", streamItem.getContentDescription());
        putStringValue("sid_data1", streamItem.getContentImagePath());
        if (mValues.size() > 0)
            addInsertOp(SocialNetworkContract.StreamItemData.Status.CONTENT_STATUS_URI, "raw_streamitem_id");
        return this;
    }

    /**
     * Rewrites the same five status columns, addressing the status detail row by mReferenceId.
     */
    private TransitLinkedinDataOperations updateStreamItemStatusContent(SocialNetworkObject data) {
        DetailLinkedinStreamItem streamItem = (DetailLinkedinStreamItem) data;
        mValues.clear();
        putStringValue("sid_data3", streamItem.getContentId());
        putStringValue("sid_data4", streamItem.getContentName());
        putStringValue("sid_data2", streamItem.getContentImageUrl());
        putStringValue("sid_data5", streamItem.getContentDescription());
        putStringValue("sid_data1", streamItem.getContentImagePath());
        if (mValues.size() > 0)
            addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.StreamItemData.Status.CONTENT_STATUS_URI, String.valueOf(mReferenceId)));
        return this;
    }

    /**
     * Link content stores name, URL, image URL and image path in sid_data3, sid_data4, sid_data2
     * and sid_data1 respectively.
     */
    private TransitLinkedinDataOperations addStreamItemLinkContent(SocialNetworkObject data) {
        DetailLinkedinStreamItem streamItem = (DetailLinkedinStreamItem) data;
        mValues.clear();
        putStringValue("sid_data3", streamItem.getContentName());
        putStringValue("sid_data4", streamItem.getContentUrl());
        putStringValue("sid_data2", streamItem.getContentImageUrl());
        putStringValue("sid_data1", streamItem.getContentImagePath());
        if (mValues.size() > 0)
            addInsertOp(SocialNetworkContract.StreamItemData.Link.CONTENT_LINK_URI, "raw_streamitem_id");
        return this;
    }

    /**
     * Rewrites the four link columns of the link detail row addressed by mReferenceId.
     */
    private TransitLinkedinDataOperations updateStreamItemLinkContent(SocialNetworkObject data) {
        DetailLinkedinStreamItem streamItem = (DetailLinkedinStreamItem) data;
        mValues.clear();
        putStringValue("sid_data3", streamItem.getContentName());
        putStringValue("sid_data4", streamItem.getContentUrl());
        putStringValue("sid_data2", streamItem.getContentImageUrl());
        putStringValue("sid_data1", streamItem.getContentImagePath());
        if (mValues.size() > 0)
            addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.StreamItemData.Link.CONTENT_LINK_URI, String.valueOf(mReferenceId)));
        return this;
    }

    /**
     * Photo content stores only the image URL in sid_data2 and the local image path in sid_data1.
     */
    private TransitLinkedinDataOperations addStreamItemPhotoContent(SocialNetworkObject data) {
        DetailLinkedinStreamItem streamItem = (DetailLinkedinStreamItem) data;
        mValues.clear();
        putStringValue("sid_data2", streamItem.getContentImageUrl());
        putStringValue("sid_data1", streamItem.getContentImagePath());
        if (mValues.size() > 0)
            addInsertOp(SocialNetworkContract.StreamItemData.Photo.CONTENT_PHOTO_URI, "raw_streamitem_id");
        return this;
    }

    /**
     * Rewrites the two photo columns of the photo detail row addressed by mReferenceId.
     */
    private TransitLinkedinDataOperations updateStreamItemPhotoContent(SocialNetworkObject data) {
        DetailLinkedinStreamItem streamItem = (DetailLinkedinStreamItem) data;
        mValues.clear();
        putStringValue("sid_data2", streamItem.getContentImageUrl());
        putStringValue("sid_data1", streamItem.getContentImagePath());
        if (mValues.size() > 0)
            addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.StreamItemData.Photo.CONTENT_PHOTO_URI, String.valueOf(mReferenceId)));
        return this;
    }

    /**
     * Video content uses the same column layout as link content but inserts through the separate
     * video URI.
     */
    private TransitLinkedinDataOperations addStreamItemVideoContent(SocialNetworkObject data) {
        DetailLinkedinStreamItem streamItem = (DetailLinkedinStreamItem) data;
        mValues.clear();
        putStringValue("sid_data3", streamItem.getContentName());
        putStringValue("sid_data4", streamItem.getContentUrl());
        putStringValue("sid_data2", streamItem.getContentImageUrl());
        putStringValue("sid_data1", streamItem.getContentImagePath());
        if (mValues.size() > 0)
            addInsertOp(SocialNetworkContract.StreamItemData.Video.CONTENT_VIDEO_URI, "raw_streamitem_id");
        return this;
    }

    /**
     * Rewrites the four video columns of the video detail row addressed by mReferenceId.
     */
    private TransitLinkedinDataOperations updateStreamItemVideoContent(SocialNetworkObject data) {
        DetailLinkedinStreamItem streamItem = (DetailLinkedinStreamItem) data;
        mValues.clear();
        putStringValue("sid_data3", streamItem.getContentName());
        putStringValue("sid_data4", streamItem.getContentUrl());
        putStringValue("sid_data2", streamItem.getContentImageUrl());
        putStringValue("sid_data1", streamItem.getContentImagePath());
        if (mValues.size() > 0)
            addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.StreamItemData.Video.CONTENT_VIDEO_URI, String.valueOf(mReferenceId)));
        return this;
    }
}
