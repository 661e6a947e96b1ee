package com.teltario.server.snm.assistants.transitdata;

import android.net.Uri;

import com.teltario.provider.SocialNetworkContract;
import com.teltario.socialnetwork.model.DetailSocialNetworkEvent;
import com.teltario.socialnetwork.model.DetailSocialNetworkFriendGroup;
import com.teltario.socialnetwork.model.DetailSocialNetworkLocation;
import com.teltario.socialnetwork.model.SocialNetworkCheckin;
import com.teltario.socialnetwork.model.SocialNetworkObject;
import com.teltario.socialnetwork.model.SocialNetworkPage;
import com.teltario.socialnetwork.model.SocialNetworkRestaurant;
import com.teltario.socialnetwork.model.album.DetailFacebookAlbum;
import com.teltario.socialnetwork.model.comment.DetailFacebookComment;
import com.teltario.socialnetwork.model.media.DetailFacebookPhoto;
import com.teltario.socialnetwork.model.media.DetailFacebookVideo;
import com.teltario.socialnetwork.model.media.SocialNetworkMedia;
import com.teltario.socialnetwork.model.media.SocialNetworkPhoto;
import com.teltario.socialnetwork.model.streamitem.DetailFacebookStreamItem;
import com.teltario.socialnetwork.model.streamitem.SocialNetworkStreamItem;
import com.teltario.socialnetwork.model.user.DetailFacebookUser;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

/**
 * Turns model objects into content provider insert and update operations, one row per call. Each
 * method clears the shared mValues buffer first, fills it through the put helpers, and adds an
 * operation only if the buffer is not empty. Inserts go to a table's CONTENT_URI, and most updates
 * append mReferenceId to it. Each method casts its argument to a concrete model class, so any
 * other type throws ClassCastException. Methods return this so calls can be chained.
 */
public class TransitFacebookDataOperations extends TransitDataOperations implements
        StreamItemOperations, UserOperations, AlbumOperations, LocationOperations, EventOperations,
        CommentOperations, FriendGroupOperations, CheckinOperations {

    // For albums
    @Override
    public TransitFacebookDataOperations addAlbum(SocialNetworkObject album) {
        // add insert operation for albums record
        DetailFacebookAlbum fbAlbum = (DetailFacebookAlbum) album;

        // to avoid putting unused values
        mValues.clear();

        // A source of 0 is left out of the row instead of being stored as 0.
        if (fbAlbum.getSource() != 0) {
            // source id
            putIntegerValue("source", fbAlbum.getSource());
        }

        // account
        putStringValue("account", fbAlbum.getAccountName());

        // album id
        putStringValue("album_id", fbAlbum.getId());

        // album name
        putStringValue("album_name", fbAlbum.getName());

        // author id
        putStringValue("author_id", fbAlbum.getAuthor().getId());

        // description
        putStringValue("description", fbAlbum.getDescription());

        // cover url
        if (fbAlbum.getCover() != null) {
            // cover url
            putStringValue("cover_url",
                    fbAlbum.getCover().getThumbnailUrl());

            // cover path
            putStringValue("cover",
                    fbAlbum.getCover().getThumbnailPath());

            // cover mimetype
            putStringValue("cover_mimetype",
                    fbAlbum.getCover().getMimetype());
        }

        // positive integer: the media count
        putPositiveIntegerValue("media_count",
                fbAlbum.getMediaCount());

        // location
        putStringValue("location", fbAlbum.getLocation());

        // link
        putStringValue("link", fbAlbum.getLink());

        // modified time
        if (fbAlbum.isModifiedTimeOverrided())
            putLongValue("modified_time", fbAlbum.getModifiedTime());

        // created time
        if (fbAlbum.isCreatedTimeOverrided()) {
            putLongValue("created_time", fbAlbum.getCreatedTime());
        }

        // bind insert operation
        if (mValues.size() > 0) {
            // The insert is added only if some value was put. An album that yields no values adds
            // no operation and leaves the batch as it was.
            addInsertOp(SocialNetworkContract.Albums.CONTENT_URI);
        }

        // Returning this lets the caller chain the next operation on the same batch.
        return this;
    }

    /**
     * Only the descriptive fields are written. Source, account, album id and author id are set by
     * addAlbum and not rewritten here.
     */
    @Override
    public TransitFacebookDataOperations updateAlbum(SocialNetworkObject album) {
        // bind update operation for albums record
        DetailFacebookAlbum fbAlbum = (DetailFacebookAlbum) album;

        // to avoid putting unused values
        mValues.clear();

        // album name
        putStringValue("album_name", fbAlbum.getName());

        // description
        putStringValue("description", fbAlbum.getDescription());

        // cover url
        if (fbAlbum.getCover() != null) {
            // cover url
            putStringValue("cover_url",
                    fbAlbum.getCover().getThumbnailUrl());

            // cover path
            putStringValue("cover",
                    fbAlbum.getCover().getThumbnailPath());

            // cover mimetype
            putStringValue("cover_mimetype",
                    fbAlbum.getCover().getMimetype());
        }

        // positive integer: the media count
        putPositiveIntegerValue("media_count",
                fbAlbum.getMediaCount());

        // location
        putStringValue("location", fbAlbum.getLocation());

        // link
        putStringValue("link", fbAlbum.getLink());

        // created time
        if (fbAlbum.isCreatedTimeOverrided()) {
            // Created time is written only when the model marks it as overridden. Otherwise the
            // column is left out of the update.
            putLongValue("created_time", fbAlbum.getCreatedTime());
        }

        // modified time
        if (fbAlbum.isModifiedTimeOverrided()) {
            // Modified time follows the same rule, so an album without an overridden time keeps
            // its stored value.
            putLongValue("modified_time", fbAlbum.getModifiedTime());
        }

        // bind update operation
        if (mValues.size() > 0) {
            // The row is addressed as CONTENT_URI with mReferenceId appended, for example a
            // reference id of 42 gives the albums URI ending in "/42". mReferenceId must hold this
            // album's row id before the call.
            addUpdateOp(Uri.withAppendedPath(
                    SocialNetworkContract.Albums.CONTENT_URI, String.valueOf(mReferenceId)));
        }

        return this;
    }

    // For album media
    @Override
    public AlbumOperations addAlbumMedia(SocialNetworkObject media) {
        // add insert operation for medias record
        DetailFacebookPhoto fbPhoto = (DetailFacebookPhoto) media;

        // to avoid putting unused values
        mValues.clear();

        // Album media rows go into the same media table as addPhoto and addVideo and use the same
        // column names.
        if (fbPhoto.getSource() != 0) {
            // source id
            putIntegerValue("source", fbPhoto.getSource());
        }

        // type
        if (fbPhoto.getType() != SocialNetworkMedia.MediaType.UNKNOWN) {
            // An UNKNOWN media type is left out, and any other type is stored by its enum name.
            putStringValue("media_type", fbPhoto.getType().name());
        }

        // mimetype
        if (fbPhoto.getMimetype() != null) {
            // A null mimetype is skipped, so the column is not written for this row.
            putStringValue("media_mimetype", fbPhoto.getMimetype());
        }

        // account
        putStringValue("account",
                fbPhoto.getAccountName());

        // media id
        putStringValue("media_id", fbPhoto.getId());

        // author id
        putStringValue("author_id", fbPhoto.getAuthor().getId());

        // media name
        putStringValue("media_name", fbPhoto.getName());

        // photo url
        putStringValue("media_url", fbPhoto.getPhotoUrl());

        // thumbnail url
        putStringValue("thumbnail_url", fbPhoto.getThumbnailUrl());

        // thumbnail path
        putStringValue("thumbnail_data", fbPhoto.getThumbnailPath());

        // created time
        if (fbPhoto.isCreatedTimeOverrided()) {
            // Both time stamps are written only when overridden. Media rows use created_time_stamp
            // and modified_time_stamp, not the created_time and modified_time columns used by
            // albums.
            putLongValue("created_time_stamp", fbPhoto.getCreatedTime());
        }

        // modified time
        if (fbPhoto.isModifiedTimeOverrided()) {
            putLongValue("modified_time_stamp", fbPhoto.getModifiedTime());
        }

        // positive integer: the comments count
        putPositiveIntegerValue("comments_count",
                fbPhoto.getCommentCount());

        // positive integer: the album index
        putPositiveIntegerValue("album_index", fbPhoto.getAlbumIndex());

        // positive integer: the used width
        putPositiveIntegerValue("width", fbPhoto.getWidth());

        // positive integer: the used height
        putPositiveIntegerValue("height", fbPhoto.getHeight());

        // positive integer: the likes count
        putPositiveIntegerValue("ph_data3", fbPhoto.getLikeCount());

        // object id
        putStringValue("ph_data7", fbPhoto.getObjectId());

        // boolean: user likes or not likes
        putBooleanValue("ph_data1", fbPhoto.getLike());

        // bind insert operation
        if (mValues.size() > 0) {
            // Media inserts pass "raw_album_id" to addInsertOp. addPhoto and addVideo pass the
            // same name, so keep them in step.
            addInsertOp(SocialNetworkContract.Media.CONTENT_URI, "raw_album_id");
        }

        return this;
    }

    /**
     * Unlike addAlbumMedia, this writes no source, type, account, media id or author id. Only
     * content, counts and flags are refreshed.
     */
    @Override
    public AlbumOperations updateAlbumMedia(SocialNetworkObject media) {
        // bind update operation
        DetailFacebookPhoto fbPhoto = (DetailFacebookPhoto) media;

        // to avoid putting unused values
        mValues.clear();

        // media name
        putStringValue("media_name", fbPhoto.getName());

        // photo url
        putStringValue("media_url", fbPhoto.getPhotoUrl());

        // thumbnail url
        putStringValue("thumbnail_url", fbPhoto.getThumbnailUrl());

        // thumbnail path
        putStringValue("thumbnail_data", fbPhoto.getThumbnailPath());

        // mimetype
        if (fbPhoto.getMimetype() != null) {
            putStringValue("media_mimetype", fbPhoto.getMimetype());
        }

        // created time
        if (fbPhoto.isCreatedTimeOverrided()) {
            putLongValue("created_time_stamp", fbPhoto.getCreatedTime());
        }

        // modified time
        if (fbPhoto.isModifiedTimeOverrided()) {
            putLongValue("modified_time_stamp", fbPhoto.getModifiedTime());
        }

        // positive integer: the comments count
        putPositiveIntegerValue("comments_count",
                fbPhoto.getCommentCount());

        // positive integer: the album index
        putPositiveIntegerValue("album_index", fbPhoto.getAlbumIndex());

        // positive integer: the used width
        putPositiveIntegerValue("width", fbPhoto.getWidth());

        // positive integer: the used height
        putPositiveIntegerValue("height", fbPhoto.getHeight());

        // positive integer: the likes count
        putPositiveIntegerValue("ph_data3", fbPhoto.getLikeCount());

        // object id
        putStringValue("ph_data7", fbPhoto.getObjectId());

        // boolean: user likes or not likes
        putBooleanValue("ph_data1", fbPhoto.getLike());

        // bind update operation
        if (mValues.size() > 0) {
            // Unlike the other updates, this row is addressed by the photo's getUniqueId() and not
            // by mReferenceId, so the photo must carry that id before this call.
            addUpdateOp(Uri.withAppendedPath(
                    SocialNetworkContract.Media.CONTENT_URI, fbPhoto.getUniqueId()));
        }

        return this;
    }

    // For photos
    @Override
    public TransitFacebookDataOperations addPhoto(SocialNetworkObject photo) {
        // add insert operation for photos record
        DetailFacebookPhoto fbPhoto = (DetailFacebookPhoto) photo;

        // to avoid putting unused values
        mValues.clear();

        // Writes the same columns as addAlbumMedia, plus the recent-photo flag in ph_data10.
        if (fbPhoto.getSource() != 0) {
            // source id
            putIntegerValue("source", fbPhoto.getSource());
        }

        // type
        if (fbPhoto.getType() != SocialNetworkMedia.MediaType.UNKNOWN) {
            putStringValue("media_type", fbPhoto.getType().name());
        }

        // mimetype
        if (fbPhoto.getMimetype() != null) {
            putStringValue("media_mimetype", fbPhoto.getMimetype());
        }

        // account
        putStringValue("account",
                fbPhoto.getAccountName());

        // photo id
        putStringValue("media_id", fbPhoto.getId());

        // author id
        putStringValue("author_id", fbPhoto.getAuthor().getId());

        // photo name
        putStringValue("media_name", fbPhoto.getName());

        // photo url
        putStringValue("media_url", fbPhoto.getPhotoUrl());

        // thumbnail url
        putStringValue("thumbnail_url", fbPhoto.getThumbnailUrl());

        // thumbnail path
        putStringValue("thumbnail_data", fbPhoto.getThumbnailPath());

        // boolean: whether recent photo or not
        putBooleanValue("ph_data10", fbPhoto.getIsRecentPhoto());

        // created time
        if (fbPhoto.isCreatedTimeOverrided()) {
            putLongValue("created_time_stamp", fbPhoto.getCreatedTime());
        }

        // modified time
        if (fbPhoto.isModifiedTimeOverrided()) {
            putLongValue("modified_time_stamp", fbPhoto.getModifiedTime());
        }

        // positive integer: the comments count
        putPositiveIntegerValue("comments_count",
                fbPhoto.getCommentCount());

        // positive integer: the album index
        putPositiveIntegerValue("album_index", fbPhoto.getAlbumIndex());

        // positive integer: the used width
        putPositiveIntegerValue("width", fbPhoto.getWidth());

        // positive integer: the used height
        putPositiveIntegerValue("height", fbPhoto.getHeight());

        // positive integer: the likes count
        putPositiveIntegerValue("ph_data3", fbPhoto.getLikeCount());

        // object id
        putStringValue("ph_data7", fbPhoto.getObjectId());

        // boolean: user likes or not likes
        putBooleanValue("ph_data1", fbPhoto.getLike());

        // bind insert operation
        if (mValues.size() > 0) {
            addInsertOp(SocialNetworkContract.Media.CONTENT_URI, "raw_album_id");
        }

        return this;
    }

    /**
     * Source, type, account, media id and author id are not rewritten. The recent-photo flag in
     * ph_data10 is refreshed along with the counts.
     */
    @Override
    public TransitFacebookDataOperations updatePhoto(SocialNetworkObject photo) {
        // bind update operation
        DetailFacebookPhoto fbPhoto = (DetailFacebookPhoto) photo;

        // to avoid putting unused values
        mValues.clear();

        // photo name
        putStringValue("media_name", fbPhoto.getName());

        // photo url
        putStringValue("media_url", fbPhoto.getPhotoUrl());

        // mimetype
        if (fbPhoto.getMimetype() != null) {
            putStringValue("media_mimetype", fbPhoto.getMimetype());
        }

        // thumbnail url
        putStringValue("thumbnail_url", fbPhoto.getThumbnailUrl());

        // thumbnail path
        putStringValue("thumbnail_data", fbPhoto.getThumbnailPath());

        // boolean: whether recent photo or not
        putBooleanValue("ph_data10", fbPhoto.getIsRecentPhoto());

        // created time
        if (fbPhoto.isCreatedTimeOverrided()) {
            putLongValue("created_time_stamp", fbPhoto.getCreatedTime());
        }

        // modified time
        if (fbPhoto.isModifiedTimeOverrided()) {
            putLongValue("modified_time_stamp", fbPhoto.getModifiedTime());
        }

        // positive integer: the comments count
        putPositiveIntegerValue("comments_count",
                fbPhoto.getCommentCount());

        // positive integer: the album index
        putPositiveIntegerValue("album_index", fbPhoto.getAlbumIndex());

        // positive integer: the used width
        putPositiveIntegerValue("width", fbPhoto.getWidth());

        // positive integer: the used height
        putPositiveIntegerValue("height", fbPhoto.getHeight());

        // positive integer: the likes count
        putPositiveIntegerValue("ph_data3", fbPhoto.getLikeCount());

        // object id
        putStringValue("ph_data7", fbPhoto.getObjectId());

        // boolean: user likes or not likes
        putBooleanValue("ph_data1", fbPhoto.getLike());

        // bind update operation
        if (mValues.size() > 0) {
            // The photo row is addressed by mReferenceId, unlike updateAlbumMedia, which uses the
            // photo's own unique id.
            addUpdateOp(Uri.withAppendedPath(
                    SocialNetworkContract.Media.CONTENT_URI, String.valueOf(mReferenceId)));
        }

        return this;
    }

    // For Videos
    @Override
    public TransitFacebookDataOperations addVideo(SocialNetworkObject video) {
        // add insert operation for Videos record
        DetailFacebookVideo fbVideo = (DetailFacebookVideo) video;

        // to avoid putting unused values
        mValues.clear();

        // media_url comes from getVideoUrl(). The object id and like flag stored for photos in
        // ph_data7 and ph_data1 are not written for videos.
        if (fbVideo.getSource() != 0) {
            // source id
            putIntegerValue("source", fbVideo.getSource());
        }

        // type
        if (fbVideo.getType() != SocialNetworkMedia.MediaType.UNKNOWN) {
            putStringValue("media_type", fbVideo.getType().name());
        }

        // mimetype
        if (fbVideo.getMimetype() != null) {
            putStringValue("media_mimetype", fbVideo.getMimetype());
        }

        // account
        putStringValue("account",
                fbVideo.getAccountName());

        // video id
        putStringValue("media_id", fbVideo.getId());

        // author id
        putStringValue("author_id", fbVideo.getAuthor().getId());

        // video name
        putStringValue("media_name", fbVideo.getName());

        // video url
        putStringValue("media_url", fbVideo.getVideoUrl());

        // thumbnail url
        putStringValue("thumbnail_url", fbVideo.getThumbnailUrl());

        // thumbnail path
        putStringValue("thumbnail_data", fbVideo.getThumbnailPath());

        // created time
        if (fbVideo.isCreatedTimeOverrided()) {
            putLongValue("created_time_stamp", fbVideo.getCreatedTime());
        }

        // modified time
        if (fbVideo.isModifiedTimeOverrided()) {
            putLongValue("modified_time_stamp", fbVideo.getModifiedTime());
        }

        // positive integer: the comments count
        putPositiveIntegerValue("comments_count",
                fbVideo.getCommentCount());

        // positive integer: the album index
        putPositiveIntegerValue("album_index", fbVideo.getAlbumIndex());

        // positive integer: the used width
        putPositiveIntegerValue("width", fbVideo.getWidth());

        // positive integer: the used height
        putPositiveIntegerValue("height", fbVideo.getHeight());

        // positive integer: the likes count
        putPositiveIntegerValue("ph_data3", fbVideo.getLikeCount());

        // positive integer: the video length
        putPositiveIntegerValue("ph_data10", fbVideo.getLength());

        // bind insert operation
        if (mValues.size() > 0) {
            // In the media table, ph_data10 holds the video length here, while addPhoto and
            // updatePhoto store the recent-photo flag in the same column. Read it according to
            // media_type.
            addInsertOp(SocialNetworkContract.Media.CONTENT_URI, "raw_album_id");
        }

        return this;
    }

    /**
     * Video updates address the row by mReferenceId, and ph_data10 is refreshed with the length.
     */
    @Override
    public TransitFacebookDataOperations updateVideo(SocialNetworkObject video) {
        // bind update operation
        DetailFacebookVideo fbVideo = (DetailFacebookVideo) video;

        // to avoid putting unused values
        mValues.clear();

        // video name
        putStringValue("media_name", fbVideo.getName());

        // video url
        putStringValue("media_url", fbVideo.getVideoUrl());

        // mimetype
        if (fbVideo.getMimetype() != null) {
            putStringValue("media_mimetype", fbVideo.getMimetype());
        }

        // thumbnail url
        putStringValue("thumbnail_url", fbVideo.getThumbnailUrl());

        // thumbnail path
        putStringValue("thumbnail_data", fbVideo.getThumbnailPath());

        // created time
        if (fbVideo.isCreatedTimeOverrided()) {
            putLongValue("created_time_stamp", fbVideo.getCreatedTime());
        }

        // modified time
        if (fbVideo.isModifiedTimeOverrided()) {
            putLongValue("modified_time_stamp", fbVideo.getModifiedTime());
        }

        // positive integer: the comments count
        putPositiveIntegerValue("comments_count",
                fbVideo.getCommentCount());

        // positive integer: the album index
        putPositiveIntegerValue("album_index", fbVideo.getAlbumIndex());

        // positive integer: the used width
        putPositiveIntegerValue("width", fbVideo.getWidth());

        // positive integer: the used height
        putPositiveIntegerValue("height", fbVideo.getHeight());

        // positive integer: the likes count
        putPositiveIntegerValue("ph_data3", fbVideo.getLikeCount());

        // positive integer: the video length
        putPositiveIntegerValue("ph_data10", fbVideo.getLength());

        // bind update operation
        if (mValues.size() > 0) {
            // ph_data10 is the video length for this row, unlike photo rows, where the same column
            // is the recent-photo flag.
            addUpdateOp(Uri.withAppendedPath(
                    SocialNetworkContract.Media.CONTENT_URI, String.valueOf(mReferenceId)));
        }

        return this;
    }

    // For stream items
    @Override
    public TransitFacebookDataOperations addStreamItem(SocialNetworkObject streamitem) {
        // add insert operation for streamitems record
        DetailFacebookStreamItem fbStreamItem = (DetailFacebookStreamItem) streamitem;

        // to avoid putting unused values
        mValues.clear();

        // getContentCategory() and getAuthor() must not be null, because name() and getId() are
        // called on them without a check.
        if (fbStreamItem.getSource() != 0) {
            // source id
            putIntegerValue("source", fbStreamItem.getSource());
        }

        // account
        putStringValue("account", fbStreamItem.getAccountName());

        // stream item id
        putStringValue("streamitem_id", fbStreamItem.getId());

        // content category
        putStringValue("streamitem_category",
                fbStreamItem.getContentCategory().name());

        // author id
        putStringValue("author_id",
                fbStreamItem.getAuthor().getId());

        // content message
        putStringValue("message",
                fbStreamItem.getContentMessage());

        // created time as time stamp
        if (fbStreamItem.isCreatedTimeOverrided()) {
            // The stream item's created time goes into the timestamp column, and only when it is
            // marked as overridden.
            putLongValue("timestamp",
                    fbStreamItem.getCreatedTime());
        }

        // boolean: If the user like / unlike this content message.
        putBooleanValue("si_data1", fbStreamItem.getLike());

        // positive integer: the comment count
        putPositiveIntegerValue("si_data2", fbStreamItem.getCommentCount());

        // positive integer: the like count
        putPositiveIntegerValue("si_data3", fbStreamItem.getLikeCount());

        // recipient id
        if (fbStreamItem.getRecipient() != null) {
            // Recipient and content location are optional. A missing one leaves si_data4 or
            // si_data5 out of the row.
            putStringValue("si_data4", fbStreamItem.getRecipient().getId());
        }

        // location id
        if (fbStreamItem.getContentLocation() != null) {
            putStringValue("si_data5", fbStreamItem.getContentLocation().getId());
        }

        // bind insert operation
        if (mValues.size() > 0) {
            // The stream item row is inserted here. Its link, photo or video content is a separate
            // row added through addStreamItemData.
            addInsertOp(SocialNetworkContract.StreamItems.CONTENT_URI);
        }

        return this;
    }

    /**
     * Only the message, timestamp, like flag and counts are refreshed. Category, author, recipient
     * and location keep their inserted values.
     */
    @Override
    public TransitFacebookDataOperations updateStreamItem(SocialNetworkObject streamItem) {
        // bind update operation
        DetailFacebookStreamItem fbStreamItem = (DetailFacebookStreamItem) streamItem;

        // to avoid putting unused values
        mValues.clear();

        // content message
        putStringValue("message",
                fbStreamItem.getContentMessage());

        // created time as time stamp
        if (fbStreamItem.isCreatedTimeOverrided()) {
            putLongValue("timestamp",
                    fbStreamItem.getCreatedTime());
        }

        // boolean: If the user like / unlike this content message.
        putBooleanValue("si_data1", fbStreamItem.getLike());

        // positive integer: the comment count
        putPositiveIntegerValue("si_data2", fbStreamItem.getCommentCount());

        // positive integer: the like count
        putPositiveIntegerValue("si_data3", fbStreamItem.getLikeCount());

        // bind update operation
        if (mValues.size() > 0) {
            addUpdateOp(Uri.withAppendedPath(
                    SocialNetworkContract.StreamItems.CONTENT_URI, String.valueOf(mReferenceId)));
        }

        return this;
    }

    @Override
    public TransitFacebookDataOperations addStreamItemData(SocialNetworkObject streamitem) {
        // add insert operation for streamitemdata record
        DetailFacebookStreamItem fbStreamItem = (DetailFacebookStreamItem) streamitem;
        // the operation is determined by the stream item category
        if (fbStreamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.LINK)) {
            // Only LINK, PHOTO and VIDEO produce a content record. Any other category adds nothing
            // and leaves mValues untouched. getContentCategory() must not be null, since equals is
            // called on it.
            addStreamItemLinkContent(fbStreamItem);
        } else if (fbStreamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.PHOTO)) {
            addStreamItemPhotoContent(fbStreamItem);
        } else if (fbStreamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.VIDEO)) {
            addStreamItemVideoContent(fbStreamItem);
        }
        return this;
    }

    @Override
    public TransitFacebookDataOperations updateStreamItemData(SocialNetworkObject streamItem) {
        // update operation for streamitemdata record
        DetailFacebookStreamItem fbStreamItem = (DetailFacebookStreamItem) streamItem;
        // the operation is determined by the stream item category
        if (fbStreamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.LINK)) {
            // Same dispatch as addStreamItemData. Other categories add no update.
            updateStreamItemLinkContent(fbStreamItem);
        } else if (fbStreamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.PHOTO)) {
            updateStreamItemPhotoContent(fbStreamItem);
        } else if (fbStreamItem.getContentCategory().equals(SocialNetworkStreamItem.StreamItemCategory.VIDEO)) {
            updateStreamItemVideoContent(fbStreamItem);
        }
        return this;
    }

    // For users
    @Override
    public TransitFacebookDataOperations addUser(SocialNetworkObject user) {
        // add insert operation for users record
        DetailFacebookUser fbUser = (DetailFacebookUser) user;

        // to avoid putting unused values
        mValues.clear();

        // getRelation() and getGender() must not be null, because their names are stored without a
        // check. The relation name is stored here even when it is UNKNOWN.
        if (fbUser.getSource() != 0) {
            // source id
            putIntegerValue("source", fbUser.getSource());
        }

        // account
        putStringValue("account", fbUser.getAccountName());

        // user id
        putStringValue("user_id", fbUser.getId());

        // user name
        putStringValue("user_name", fbUser.getName());

        // relation
        putStringValue("relation", fbUser.getRelation().name());

        // gender
        putStringValue("gender", fbUser.getGender().name());

        // birthday
        putStringValue("birthday", fbUser.getBirthday());

        // current location
        if(fbUser.getCurrentLocation() != null) {
            // Only the location id is stored. A null current location leaves current_loc out.
            putStringValue("current_loc",
                    fbUser.getCurrentLocation().getId());
        }

        // us_data1
        putStringValue("us_data1", fbUser.getAboutMessage());

        // us_data2
        putStringValue("us_data2", fbUser.getActivities());

        // us_data4
        putStringValue("us_data4", fbUser.getDescription());

        // us_data5
        putStringValue("us_data5", fbUser.getEmail());

        // us_data6
        putStringValue("us_data6", fbUser.getInterests());

        // us_data7
        putStringValue("us_data7", fbUser.getPrivacy());

        // us_data8
        putStringValue("us_data8", fbUser.getRelationStatus());

        // us_data9
        if(fbUser.getHometown() != null) {
            // The hometown's id goes into us_data9. The hometown location record itself is written
            // separately through addUserHomeTown.
            putStringValue("us_data9", fbUser.getHometown().getId());
        }

        // us_data12
        if(fbUser.getPartner() != null) {
            putStringValue("us_data12", fbUser.getPartner().getId());
        }

        // for Page
        putStringValue("us_data3", fbUser.getCategory());
        // Fans and members counts go through the long helper, unlike the integer counts used for
        // media, comments and pages.
        putPositiveLongValue("us_data10", fbUser.getFansCount());
        putPositiveLongValue("us_data11", fbUser.getMembersCount());

        // bind insert operation
        if (mValues.size() > 0) {
            // Avatar, cover and recent photo data are not part of this row. Each has its own add
            // method with its own URI.
            addInsertOp(SocialNetworkContract.Users.CONTENT_URI);
        }

        return this;
    }

    /**
     * Unlike addUser, this writes the relation only when it is known and never writes current_loc
     * or us_data9.
     */
    @Override
    public TransitFacebookDataOperations updateUser(SocialNetworkObject user) {
        // bind update operation
        DetailFacebookUser fbUser = (DetailFacebookUser) user;

        // to avoid putting unused values
        mValues.clear();

        // user name
        putStringValue("user_name", fbUser.getName());

        // relation
        if(!fbUser.getRelation().equals(SocialNetworkUser.Relation.UNKNOWN)) {
            // An UNKNOWN relation is skipped, so an update without relation data keeps the stored
            // value.
            putStringValue("relation", fbUser.getRelation().name());
        }

        // birthday
        putStringValue("birthday", fbUser.getBirthday());

        // gender
        putStringValue("gender", fbUser.getGender().name());

        // us_data1
        putStringValue("us_data1", fbUser.getAboutMessage());

        // us_data2
        putStringValue("us_data2", fbUser.getActivities());

        // us_data4
        putStringValue("us_data4", fbUser.getDescription());

        // us_data5
        putStringValue("us_data5", fbUser.getEmail());

        // us_data6
        putStringValue("us_data6", fbUser.getInterests());

        // us_data7
        putStringValue("us_data7", fbUser.getPrivacy());

        // us_data8
        putStringValue("us_data8", fbUser.getRelationStatus());

        // us_data12
        if(fbUser.getPartner() != null) {
            // The partner id is written only when a partner is present. Current location and
            // hometown are not updated here.
            putStringValue("us_data12", fbUser.getPartner().getId());
        }

        // for Page
        putStringValue("us_data3", fbUser.getCategory());
        putPositiveLongValue("us_data10", fbUser.getFansCount());
        putPositiveLongValue("us_data11", fbUser.getMembersCount());
        // bind update operation
        if (mValues.size() > 0) {
            // mReferenceId must hold the user row id before this call.
            addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Users.CONTENT_URI,
                    String.valueOf(mReferenceId)));
        }

        return this;
    }

    /**
     * The avatar URL and path go into usd_data2 and usd_data1. The cover and recent photo methods
     * use the same two columns under other URIs, so only the URI tells these records apart.
     */
    @Override
    public TransitFacebookDataOperations addUserAvator(SocialNetworkObject userAvator) {
        // add insert operation for users avator url record
        DetailFacebookUser fbUser = (DetailFacebookUser) userAvator;

        // to avoid putting unused values
        mValues.clear();

        // usd_data2 - avator url
        putStringValue("usd_data2", fbUser.getAvatorUrl());

        // usd_data1 - avator path
        putStringValue("usd_data1", fbUser.getAvatorPath());

        // bind insert operation
        if (mValues.size() > 0) {
            // User data inserts pass "raw_user_id" to addInsertOp. The cover and recent photo
            // inserts pass the same name.
            addInsertOp(SocialNetworkContract.UserData.Avator.CONTENT_AVATOR_URI,
                    "raw_user_id");
        }

        return this;
    }

    @Override
    public TransitFacebookDataOperations updateUserAvator(SocialNetworkObject userAvator) {
        // bind update operation for users avator
        DetailFacebookUser fbUser = (DetailFacebookUser) userAvator;

        // to avoid putting unused values
        mValues.clear();

        // usd_data2 - avator url
        putStringValue("usd_data2", fbUser.getAvatorUrl());

        // usd_data1 - avator path
        putStringValue("usd_data1", fbUser.getAvatorPath());

        // bind update operation
        if (mValues.size() > 0) {
            // The avatar row is addressed by mReferenceId under the avatar URI, not under the
            // users URI.
            addUpdateOp(Uri.withAppendedPath(
                    SocialNetworkContract.UserData.Avator.CONTENT_AVATOR_URI,
                    String.valueOf(mReferenceId)));
        }

        return this;
    }

    // For locations
    @Override
    public TransitFacebookDataOperations addLocation(SocialNetworkObject location) {
        // add insert operation for locations record
        DetailSocialNetworkLocation absLocation = (DetailSocialNetworkLocation) location;

        // to avoid putting unused values
        mValues.clear();

        // Latitude and longitude go in as doubles through putDoubleValue. Every other location
        // value is a string, apart from the source.
        if (absLocation.getSource() != 0) {
            // source id
            putIntegerValue("source", absLocation.getSource());
        }

        // account
        putStringValue("account", absLocation.getAccountName());

        // location id
        putStringValue("location_id", absLocation.getId());

        // latitude
        putDoubleValue("latitude", absLocation.getLatitude());

        // longitude
        putDoubleValue("longitude", absLocation.getLongitude());

        // category
        putStringValue("location_category",
                absLocation.getCategory());

        // location name
        putStringValue("location_name", absLocation.getName());

        // country
        putStringValue("country", absLocation.getCountry());

        // zip code
        putStringValue("zip_code", absLocation.getZipCode());

        // city
        putStringValue("city", absLocation.getCity());

        // street
        putStringValue("street", absLocation.getStreet());

        // bind insert operation
        if (mValues.size() > 0) {
            // The location is a record of its own. Users, pages and stream items refer to it only
            // by its id.
            addInsertOp(SocialNetworkContract.Locations.CONTENT_URI);
        }

        return this;
    }

    @Override
    public TransitFacebookDataOperations updateLocation(SocialNetworkObject location) {
        // bind update operation for locations
        DetailSocialNetworkLocation absLocation = (DetailSocialNetworkLocation) location;

        // to avoid putting unused values
        mValues.clear();

        // latitude
        putDoubleValue("latitude", absLocation.getLatitude());

        // longitude
        putDoubleValue("longitude", absLocation.getLongitude());

        // category
        putStringValue("location_category",
                absLocation.getCategory());

        // location name
        putStringValue("location_name", absLocation.getName());

        // country
        putStringValue("country", absLocation.getCountry());

        // zip code
        putStringValue("zip_code", absLocation.getZipCode());

        // city
        putStringValue("city", absLocation.getCity());

        // street
        putStringValue("street", absLocation.getStreet());

        // bind update operation
        if (mValues.size() > 0) {
            // Account, source and location id are not rewritten. mReferenceId must be this
            // location's row id.
            addUpdateOp(Uri.withAppendedPath(
                    SocialNetworkContract.Locations.CONTENT_URI, String.valueOf(mReferenceId)));
        }

        return this;
    }

    // For events
    @Override
    public EventOperations addEvent(SocialNetworkObject event) {
        // add insert operation for events record
        DetailSocialNetworkEvent fbEvent = (DetailSocialNetworkEvent) event;

        // to avoid putting unused values
        mValues.clear();

        // getCreator() and getAttendStatus() must not be null. Start and end times are written
        // without a check, unlike the overridden-time checks on other records.
        if (fbEvent.getSource() != 0) {
            // source id
            putIntegerValue("source", fbEvent.getSource());
        }

        // account
        putStringValue("account", fbEvent.getAccountName());

        // event id
        putStringValue("event_id", fbEvent.getId());

        // event name
        putStringValue("event_name", fbEvent.getName());

        // start time
        putLongValue("start_time", fbEvent.getStartTime());

        // end time
        putLongValue("end_time", fbEvent.getEndTime());

        // location name
        putStringValue("location_name", fbEvent.getLocation());

        // creator id
        putStringValue("creator_id", fbEvent.getCreator().getId());

        // attend status
        putStringValue("attend_status", fbEvent.getAttendStatus().name());

        // bind insert operation
        if (mValues.size() > 0) {
            addInsertOp(SocialNetworkContract.Events.CONTENT_URI);
        }

        return this;
    }

    @Override
    public EventOperations updateEvent(SocialNetworkObject event) {
        // bind update operation for events
        DetailSocialNetworkEvent fbEvent = (DetailSocialNetworkEvent) event;

        // to avoid putting unused values
        mValues.clear();

        // event name
        putStringValue("event_name", fbEvent.getName());

        // start time
        putLongValue("start_time", fbEvent.getStartTime());

        // end time
        putLongValue("end_time", fbEvent.getEndTime());

        // location name
        putStringValue("location_name", fbEvent.getLocation());

        // creator id
        putStringValue("creator_id", fbEvent.getCreator().getId());

        // attend status
        putStringValue("attend_status", fbEvent.getAttendStatus().name());

        // bind update operation
        if (mValues.size() > 0) {
            // The creator id and attend status are refreshed on update, unlike the author id on
            // most other records.
            addUpdateOp(Uri.withAppendedPath(
                    SocialNetworkContract.Events.CONTENT_URI, String.valueOf(mReferenceId)));
        }

        return this;
    }

    // For comments
    @Override
    public CommentOperations addComment(SocialNetworkObject comment) {
        // add insert operation for comments record
        DetailFacebookComment fbComment = (DetailFacebookComment) comment;

        // to avoid putting unused values
        mValues.clear();

        // getAuthor() and getParentType() must not be null. The parent type is stored by its enum
        // name, next to the parent id.
        if(fbComment.getSource() != 0) {
            // source id
            putIntegerValue("source", fbComment.getSource());
        }

        // account
        putStringValue("account", fbComment.getAccountName());

        // comment id
        putStringValue("comment_id", fbComment.getId());

        // author id
        putStringValue("author_id", fbComment.getAuthor().getId());

        // parent object type
        putStringValue("parent_object_type", fbComment.getParentType().name());

        // parent object id
        putStringValue("parent_object_id", fbComment.getParentId());

        // message
        putStringValue("message", fbComment.getMessage());

        // timestamp
        putLongValue("timestamp", fbComment.getCreatedTime());

        // positive integer: likes count
        putPositiveIntegerValue("cm_data1", fbComment.getLikeCount());

        // boolean: whether user like this comment or not
        putBooleanValue("cm_data2", fbComment.getLike());

        // bind insert operation
        if (mValues.size() > 0) {
            // The timestamp is written from getCreatedTime() with no overridden check, so every
            // inserted comment carries one.
            addInsertOp(SocialNetworkContract.Comments.CONTENT_URI);
        }

        return this;
    }

    @Override
    public CommentOperations updateComment(SocialNetworkObject comment) {
        // bind update operation for comments
        DetailFacebookComment fbComment = (DetailFacebookComment) comment;

        // to avoid putting unused values
        mValues.clear();

        // message for comment's content
        putStringValue("message", fbComment.getMessage());

        // positive integer: likes count
        putPositiveIntegerValue("cm_data1", fbComment.getLikeCount());

        // boolean: whether user like the comment or not
        putBooleanValue("cm_data2", fbComment.getLike());

        // bind update operation
        if (mValues.size() > 0) {
            // Only the message, like count and like flag are refreshed. The parent and author are
            // fixed at insert.
            addUpdateOp(Uri.withAppendedPath(
                    SocialNetworkContract.Comments.CONTENT_URI, String.valueOf(mReferenceId)));
        }

        return this;
    }

    // For friend groups
    @Override
    public FriendGroupOperations addFriendGroup(SocialNetworkObject friendGroup) {
        // add insert operation for groups record
        DetailSocialNetworkFriendGroup absGroup = (DetailSocialNetworkFriendGroup) friendGroup;

        // to avoid putting unused values
        mValues.clear();

        // All member ids are stored as the single string returned by getMemberIds().
        if (absGroup.getSource() != 0) {
            // source id
            putIntegerValue("source", absGroup.getSource());
        }

        // account
        putStringValue("account", absGroup.getAccountName());

        // group id
        putStringValue("group_id", absGroup.getId());

        // group name
        putStringValue("group_name", absGroup.getName());

        // group member ids
        putStringValue("member_ids", absGroup.getMemberIds());

        // bind insert operation
        if (mValues.size() > 0) {
            // Inserts go to the friend groups table, with the group id kept in group_id.
            addInsertOp(SocialNetworkContract.FriendGroups.CONTENT_URI);
        }

        return this;
    }

    @Override
    public FriendGroupOperations updateFriendGroup(SocialNetworkObject friendGroup) {
        // bind update operation for groups
        DetailSocialNetworkFriendGroup absGroup = (DetailSocialNetworkFriendGroup) friendGroup;

        // to avoid putting unused values
        mValues.clear();

        // group name
        putStringValue("group_name", absGroup.getName());

        // group member ids
        mValues.put("member_ids", absGroup.getMemberIds());

        // bind update operation
        if (mValues.size() > 0) {
            // mReferenceId must hold the group's row id before this call.
            addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.FriendGroups.CONTENT_URI,
                    String.valueOf(mReferenceId)));
        }

        return this;
    }

    /**
     * The author id is read directly from getAuthorId(), not from an author object as in the other
     * records.
     */
    @Override
    public CheckinOperations addCheckin(SocialNetworkObject checkin) {
        // add insert operation for checkins record
        SocialNetworkCheckin checkinSource = (SocialNetworkCheckin) checkin;

        // to avoid putting unused values
        mValues.clear();

        if (checkinSource.getSource() != 0) {
            // source id
            putIntegerValue("source", checkinSource.getSource());
        }

        // account
        putStringValue("account", checkinSource.getAccountName());

        // checkin id
        putStringValue("checkin_id", checkinSource.getId());

        // author id
        putStringValue("author_id", checkinSource.getAuthorId());

        // created time
        if (checkinSource.isCreatedTimeOverrided()) {
            putLongValue("created_time", checkinSource.getCreatedTime());
        }

        // page id
        if (checkinSource.getPage() != null) {
            // The page is optional. Without one, page_id is left out and the checkin keeps only
            // its own fields.
            putStringValue("page_id", checkinSource.getPage().getId());
        }

        // bind insert operation
        if (mValues.size() > 0) {
            addInsertOp(SocialNetworkContract.Checkins.CONTENT_URI);
        }

        return this;
    }

    @Override
    public CheckinOperations updateCheckin(SocialNetworkObject checkin) {
        // bind update operation for checkin
        SocialNetworkCheckin checkinSource = (SocialNetworkCheckin) checkin;

        // to avoid putting unused values
        mValues.clear();

        // author id
        putStringValue("author_id", checkinSource.getAuthorId());

        // created time
        if (checkinSource.isCreatedTimeOverrided()) {
            putLongValue("created_time", checkinSource.getCreatedTime());
        }

        // page id
        if (checkinSource.getPage() != null) {
            putStringValue("page_id", checkinSource.getPage().getId());
        }

        // bind update operation
        if (mValues.size() > 0) {
            // The author, created time and page id are the only checkin fields an update can
            // change.
            addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Checkins.CONTENT_URI,
                    String.valueOf(mReferenceId)));
        }

        return this;
    }

    /**
     * Opening hours are taken from getDBOpeningHours(). The fans and checkins counts go through
     * the positive integer helper.
     */
    @Override
    public CheckinOperations addPage(SocialNetworkObject page) {
        // add insert operation for pages record
        SocialNetworkPage pageSource = (SocialNetworkPage) page;

        // to avoid putting unused values
        mValues.clear();

        if (pageSource.getSource() != 0) {
            // source id
            putIntegerValue("source", pageSource.getSource());
        }

        // account
        putStringValue("account", pageSource.getAccountName());

        // page id
        putStringValue("page_id", pageSource.getId());

        // page name
        putStringValue("page_name", pageSource.getName());

        // location id
        if (pageSource.getLocation() != null) {
        	// Only the location's id is stored. A null location leaves location_id out.
        	putStringValue("location_id", pageSource.getLocation().getId());
        }

        // fans count
        putPositiveIntegerValue("fans_count", pageSource.getFansCount());

        // checkins count
        putPositiveIntegerValue("checkins_count", pageSource.getCheckinsCount());

        // about
        putStringValue("about", pageSource.getAbout());

        // budgets
        putStringValue("budgets", pageSource.getBudgets());

        // categories
        putStringValue("categories", pageSource.getCategories());

        // cover thumbnail url
        putStringValue("cover_thumbnail_url", pageSource.getCoverThumbnailUrl());

        // cover url
        putStringValue("cover_url", pageSource.getCoverUrl());

        // description
        putStringValue("description", pageSource.getDescription());

        // features
        putStringValue("features", pageSource.getFeatures());

        // general info
        putStringValue("general_info", pageSource.getGeneralInfo());

        // opening hours
        putStringValue("opening_hours", pageSource.getDBOpeningHours());

        // page url
        putStringValue("page_url", pageSource.getPageUrl());

        // phone
        putStringValue("phone", pageSource.getPhone());

        // type
        putStringValue("type", pageSource.getType());

        // website
        putStringValue("website", pageSource.getWebsite());

        // for Restaurant
        putIntegerValue("specialties", ((SocialNetworkRestaurant) pageSource)
                .getSpecialties());
        // The page must also be a SocialNetworkRestaurant. Each of these casts throws
        // ClassCastException otherwise, after the earlier page values are already in mValues and
        // before any insert is added.
        putIntegerValue("services", ((SocialNetworkRestaurant) pageSource)
                .getServices());
        putIntegerValue("payment_options", ((SocialNetworkRestaurant) pageSource)
                .getPaymentOptions());
        putStringValue("culinary_team", ((SocialNetworkRestaurant) pageSource)
                .getCulinaryTeam());
        putStringValue("fodd_styles", ((SocialNetworkRestaurant) pageSource)
                .getFoodStyles());
        putStringValue("general_manager", ((SocialNetworkRestaurant) pageSource)
                .getGeneralManager());
        putStringValue("price_range", ((SocialNetworkRestaurant) pageSource)
                .getPriceRange());

        // bind insert operation
        if (mValues.size() > 0) {
            // One row holds both the general page fields and the restaurant fields.
            addInsertOp(SocialNetworkContract.Pages.CONTENT_URI);
        }

        return this;
    }

    /**
     * Everything but source, account and page id is rewritten, including the restaurant fields.
     */
    @Override
    public CheckinOperations updatePage(SocialNetworkObject page) {
        // bind update operation
        SocialNetworkPage pageSource = (SocialNetworkPage) page;

        // to avoid putting unused values
        mValues.clear();

        // page name
        putStringValue("page_name", pageSource.getName());

        // location id
        if (pageSource.getLocation() != null) {
        	putStringValue("location_id", pageSource.getLocation().getId());
        }

        // fans count
        putPositiveIntegerValue("fans_count", pageSource.getFansCount());

        // checkins count
        putPositiveIntegerValue("checkins_count", pageSource.getCheckinsCount());

        // about
        putStringValue("about", pageSource.getAbout());

        // budgets
        putStringValue("budgets", pageSource.getBudgets());

        // categories
        putStringValue("categories", pageSource.getCategories());

        // cover thumbnail url
        putStringValue("cover_thumbnail_url", pageSource.getCoverThumbnailUrl());

        // cover url
        putStringValue("cover_url", pageSource.getCoverUrl());

        // description
        putStringValue("description", pageSource.getDescription());

        // features
        putStringValue("features", pageSource.getFeatures());

        // general info
        putStringValue("general_info", pageSource.getGeneralInfo());

        // opening hours
        putStringValue("opening_hours", pageSource.getDBOpeningHours());

        // page url
        putStringValue("page_url", pageSource.getPageUrl());

        // phone
        putStringValue("phone", pageSource.getPhone());

        // type
        putStringValue("type", pageSource.getType());

        // website
        putStringValue("website", pageSource.getWebsite());

        // for Restaurant
        putIntegerValue("specialties", ((SocialNetworkRestaurant) pageSource)
                .getSpecialties());
        // The same precondition applies to updates: a page that is not a SocialNetworkRestaurant
        // fails on this cast, and no update is added.
        putIntegerValue("services", ((SocialNetworkRestaurant) pageSource)
                .getServices());
        putIntegerValue("payment_options", ((SocialNetworkRestaurant) pageSource)
                .getPaymentOptions());
        putStringValue("culinary_team", ((SocialNetworkRestaurant) pageSource)
                .getCulinaryTeam());
        putStringValue("fodd_styles", ((SocialNetworkRestaurant) pageSource)
                .getFoodStyles());
        putStringValue("general_manager", ((SocialNetworkRestaurant) pageSource)
                .getGeneralManager());
        putStringValue("price_range", ((SocialNetworkRestaurant) pageSource)
                .getPriceRange());

        // bind update operation
        if (mValues.size() > 0) {
            // mReferenceId must hold the page's row id before this call.
            addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Pages.CONTENT_URI,
                    String.valueOf(mReferenceId)));
        }

        return this;
    }

    // For users cover
    public TransitFacebookDataOperations addUserCover(SocialNetworkObject userCover) {
        // add insert operation for users cover url record
        DetailFacebookUser fbUser = (DetailFacebookUser) userCover;

        // to avoid putting unused values
        mValues.clear();

        // usd_data2 - cover url
        putStringValue("usd_data2", fbUser.getCoverUrl());

        // usd_data1 - cover path
        putStringValue("usd_data1", fbUser.getCoverPath());

        // bind insert operation
        if (mValues.size() > 0) {
            // The cover URL and path use the same usd_data2 and usd_data1 columns as the avatar.
            // Only the cover URI keeps them apart.
            addInsertOp(SocialNetworkContract.UserData.Cover.CONTENT_COVER_URI,
                    "raw_user_id");
        }

        return this;
    }

    // For users cover
    public TransitFacebookDataOperations updateUserCover(SocialNetworkObject userCover) {
        // bind update operation for users cover
        DetailFacebookUser fbUser = (DetailFacebookUser) userCover;

        // to avoid putting unused values
        mValues.clear();

        // usd_data2 - cover url
        putStringValue("usd_data2", fbUser.getCoverUrl());

        // usd_data1 - cover path
        putStringValue("usd_data1", fbUser.getCoverPath());

        // bind update operation
        if (mValues.size() > 0) {
            // The cover row is addressed by mReferenceId under the cover URI.
            addUpdateOp(Uri.withAppendedPath(
                    SocialNetworkContract.UserData.Cover.CONTENT_COVER_URI,
                    String.valueOf(mReferenceId)));
        }

        return this;
    }

    // For users RecentPhoto
    public TransitFacebookDataOperations addUserRecentPhoto(SocialNetworkObject userRecentPhoto) {
        // add insert operation for users RecentPhoto url record
        DetailFacebookUser fbUser = (DetailFacebookUser) userRecentPhoto;

        // to avoid putting unused values
        mValues.clear();

        // usd_data2 - RecentPhoto url
        putStringValue("usd_data2", fbUser.getRecentPhotoUrl());

        // usd_data1 - RecentPhoto path
        putStringValue("usd_data1", fbUser.getRecentPhotoPath());

        // bind insert operation
        if (mValues.size() > 0) {
            // The recent photo URL and path share usd_data2 and usd_data1 with avatar and cover,
            // under their own URI.
            addInsertOp(SocialNetworkContract.UserData.RecentPhoto.CONTENT_RECENTPHOTO_URI,
                    "raw_user_id");
        }

        return this;
    }

    // For users RecentPhoto
    public TransitFacebookDataOperations updateUserRecentPhoto(SocialNetworkObject userRecentPhoto) {
        // bind update operation for users RecentPhoto
        DetailFacebookUser fbUser = (DetailFacebookUser) userRecentPhoto;

        // to avoid putting unused values
        mValues.clear();

        // usd_data2 - RecentPhoto url
        putStringValue("usd_data2", fbUser.getRecentPhotoUrl());

        // usd_data1 - RecentPhoto path
        putStringValue("usd_data1", fbUser.getRecentPhotoPath());

        // bind update operation
        if (mValues.size() > 0) {
            // The recent photo row is addressed by mReferenceId under the recent photo URI.
            addUpdateOp(Uri.withAppendedPath(
                    SocialNetworkContract.UserData.RecentPhoto.CONTENT_RECENTPHOTO_URI,
                    String.valueOf(mReferenceId)));
        }

        return this;
    }

    // For users home town
    public TransitFacebookDataOperations addUserHomeTown(SocialNetworkObject homeTown) {
        // A null hometown adds no operation and leaves mValues as it was. Otherwise addLocation
        // does all the work, including clearing mValues.
        if (homeTown != null) {
            return addLocation(homeTown);
        }else {
            return this;
        }
    }

    // For users home town
    public TransitFacebookDataOperations updateUserHomeTown(SocialNetworkObject homeTown) {
        // A null hometown adds no update. Otherwise updateLocation rewrites the location row
        // addressed by mReferenceId.
        if (homeTown != null) {
            return updateLocation(homeTown);
        }else {
            return this;
        }
    }

    // For StreamItem's link content inner record
    private TransitFacebookDataOperations addStreamItemLinkContent(SocialNetworkObject streamitem) {
        // add insert operation for streamitemdata's inner link record
        DetailFacebookStreamItem fbStreamItem = (DetailFacebookStreamItem) streamitem;

        // to avoid putting unused values
        mValues.clear();

        // content name of the link
        putStringValue("sid_data3", fbStreamItem.getContentName());

        // content url
        putStringValue("sid_data4", fbStreamItem.getContentUrl());

        // content image url
        putStringValue("sid_data2", fbStreamItem.getContentImageUrl());

        // content image path
        putStringValue("sid_data1", fbStreamItem.getContentImagePath());

        // content description
        putStringValue("sid_data6", fbStreamItem.getContentDescription());

        // bind insert operation
        if (mValues.size() > 0) {
            // Link content and video content use the same sid_data columns for name, url, image
            // url, image path and description, under different URIs. sid_data5 is not written
            // here.
            addInsertOp(SocialNetworkContract.StreamItemData.Link.CONTENT_LINK_URI,
                    "raw_streamitem_id");
        }

        return this;
    }

    // For StreamItem's link content inner record
    private TransitFacebookDataOperations updateStreamItemLinkContent(SocialNetworkObject streamitem) {
        // bind update operation for streamitemdata's inner link record
        DetailFacebookStreamItem fbStreamitem = (DetailFacebookStreamItem) streamitem;

        // to avoid putting unused values
        mValues.clear();

        // content name of the link
        putStringValue("sid_data3", fbStreamitem.getContentName());

        // content url
        putStringValue("sid_data4", fbStreamitem.getContentUrl());

        // content image url
        putStringValue("sid_data2", fbStreamitem.getContentImageUrl());

        // content image path
        putStringValue("sid_data1", fbStreamitem.getContentImagePath());

        // content description
        putStringValue("sid_data6", fbStreamitem.getContentDescription());

        // bind update operation
        if (mValues.size() > 0) {
            // mReferenceId must hold the row id of the link content record, not that of the stream
            // item itself.
            addUpdateOp(Uri.withAppendedPath(
                    SocialNetworkContract.StreamItemData.Link.CONTENT_LINK_URI,
                    String.valueOf(mReferenceId)));
        }

        return this;
    }

    // For StreamItem's photo content inner record
    private TransitFacebookDataOperations addStreamItemPhotoContent(SocialNetworkObject streamitem) {
        // add insert operation for streamitemdata's inner photo record

        DetailFacebookStreamItem fbStreamItem = (DetailFacebookStreamItem) streamitem;

        // to avoid putting unused values
        mValues.clear();

        // photo album id
        if (fbStreamItem.getContentAlbum() != null) {
            putStringValue("sid_data3",
                    fbStreamItem.getContentAlbum().getId());
        }

        // ids of the first three photos
        for (int i = 0; i < fbStreamItem.getContentPhotos().size(); i++) {
            // Every element of getContentPhotos() must be a SocialNetworkPhoto, and the list must
            // not be null, since size() is called on it. Only the first three ids are kept. With
            // five photos, indices 0, 1 and 2 fill sid_data4, sid_data5 and sid_data6, while
            // indices 3 and 4 are read but not stored. An empty list writes no photo id at all.
            SocialNetworkPhoto photo = (SocialNetworkPhoto) fbStreamItem.getContentPhotos().get(i);
            if (i == 0) {
                // first photo id
                putStringValue("sid_data4", photo.getId());
            } else if (i == 1) {
                // second photo id
                putStringValue("sid_data5", photo.getId());
            } else if (i == 2) {
                // third photo id
                putStringValue("sid_data6", photo.getId());
            }
        }

        // bind insert operation
        if (mValues.size() > 0) {
            // If there is no album and the photo list is empty, mValues stays empty and no insert
            // is added for this stream item's photo content.
            addInsertOp(SocialNetworkContract.StreamItemData.Photo.CONTENT_PHOTO_URI,
                    "raw_streamitem_id");
        }

        return this;
    }

    // For StreamItem's photo content inner record
    private TransitFacebookDataOperations updateStreamItemPhotoContent(SocialNetworkObject streamitem) {
        // bind update operation for streamitemdata's inner photo record
        DetailFacebookStreamItem fbStreamitem = (DetailFacebookStreamItem) streamitem;

        // to avoid putting unused values
        mValues.clear();

        // photo album id
        if (fbStreamitem.getContentAlbum() != null) {
            putStringValue("sid_data3",
                    fbStreamitem.getContentAlbum().getId());
        }

        // ids of the first three photos
        for (int i = 0; i < fbStreamitem.getContentPhotos().size(); i++) {
            // Same rule as the insert: only indices 0 to 2 are stored, the list must not be null,
            // and every element must be a SocialNetworkPhoto.
            SocialNetworkPhoto photo = (SocialNetworkPhoto) fbStreamitem.getContentPhotos().get(i);
            if (i == 0) {
                // first photo id
                putStringValue("sid_data4", photo.getId());
            } else if (i == 1) {
                // second photo id
                putStringValue("sid_data5", photo.getId());
            } else if (i == 2) {
                // third photo id
                putStringValue("sid_data6", photo.getId());
            }
        }

        // bind update operation
        if (mValues.size() > 0) {
            // With no album and no photos, nothing is put and this update is not added, so the
            // stored photo ids keep their previous values.
            addUpdateOp(Uri.withAppendedPath(
                    SocialNetworkContract.StreamItemData.Photo.CONTENT_PHOTO_URI,
                    String.valueOf(mReferenceId)));
        }

        return this;
    }

    // For StreamItem's video content inner record
    private TransitFacebookDataOperations addStreamItemVideoContent(SocialNetworkObject streamitem) {
        // add insert operation for streamitemdata's inner video record
        DetailFacebookStreamItem fbStreamItem = (DetailFacebookStreamItem) streamitem;

        // to avoid putting unused values
        mValues.clear();

        // content name of the video
        putStringValue("sid_data3", fbStreamItem.getContentName());

        // content url
        putStringValue("sid_data4", fbStreamItem.getContentUrl());

        // content image url
        putStringValue("sid_data2", fbStreamItem.getContentImageUrl());

        // content image path
        putStringValue("sid_data1", fbStreamItem.getContentImagePath());

        // content description
        putStringValue("sid_data6", fbStreamItem.getContentDescription());

        // bind insert operation
        if (mValues.size() > 0) {
            // Uses the same column layout as link content. Only the video URI tells the two
            // records apart.
            addInsertOp(SocialNetworkContract.StreamItemData.Video.CONTENT_VIDEO_URI,
                    "raw_streamitem_id");
        }

        return this;
    }

    // For StreamItem's video content inner record
    private TransitFacebookDataOperations updateStreamItemVideoContent(SocialNetworkObject streamItem) {
        // bind update operation for streamitemdata's inner video record
        DetailFacebookStreamItem fbStreamItem = (DetailFacebookStreamItem) streamItem;

        // to avoid putting unused values
        mValues.clear();

        // content name of the video
        putStringValue("sid_data3", fbStreamItem.getContentName());

        // content url
        putStringValue("sid_data4", fbStreamItem.getContentUrl());

        // content image url
        putStringValue("sid_data2", fbStreamItem.getContentImageUrl());

        // content image path
        putStringValue("sid_data1", fbStreamItem.getContentImagePath());

        // content description
        putStringValue("sid_data6", fbStreamItem.getContentDescription());

        // bind update operation
        if (mValues.size() > 0) {
            // mReferenceId must hold the row id of the video content record under the video URI.
            addUpdateOp(Uri.withAppendedPath(
                    SocialNetworkContract.StreamItemData.Video.CONTENT_VIDEO_URI,
                    String.valueOf(mReferenceId)));
        }

        return this;
    }
}
