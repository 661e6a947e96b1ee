/*
 * Turns Picasa albums, album media, photos, videos, users, avatars and comments into
 * content-provider insert and update operations. Each method casts the incoming
 * SocialNetworkObject to its Picasa detail type and clears the inherited mValues buffer. It then
 * fills columns from the model and hands the buffer to addInsertOp or addUpdateOp only when
 * something was put. Inserts target the contract's collection URIs. Updates name one row by
 * appending mReferenceId to the URI, or the media's unique id in updateAlbumMedia. Every method
 * returns this, so builds can be chained.
 */
package com.teltario.server.snm.assistants.transitdata;

import android.net.Uri;

import com.teltario.provider.SocialNetworkContract;
import com.teltario.socialnetwork.model.SocialNetworkObject;
import com.teltario.socialnetwork.model.album.DetailPicasaAlbum;
import com.teltario.socialnetwork.model.comment.DetailPicasaComment;
import com.teltario.socialnetwork.model.media.DetailPicasaPhoto;
import com.teltario.socialnetwork.model.media.DetailPicasaVideo;
import com.teltario.socialnetwork.model.media.SocialNetworkMedia;
import com.teltario.socialnetwork.model.user.DetailPicasaUser;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

/**
 * One instance serves the user, album and comment interfaces. Most methods return the concrete
 * type, but the album-media methods return AlbumOperations and the comment methods return
 * CommentOperations, so a chain continuing from those sees only that interface's methods.
 */
public class TransitPicasaDataOperations extends TransitDataOperations implements UserOperations, AlbumOperations, CommentOperations {

    @Override
    public TransitPicasaDataOperations addAlbum(SocialNetworkObject data) {
        // The cast throws ClassCastException for any object that is not a DetailPicasaAlbum, so
        // callers must route only Picasa albums here.
        DetailPicasaAlbum album = (DetailPicasaAlbum) data;
        // mValues is a field shared by every build method, so clearing it first keeps columns from
        // the previous call out of this row.
        mValues.clear();
        // A source of 0 counts as unset: the column is left out instead of storing 0.
        if (album.getSource() != 0) {
            putIntegerValue("source", album.getSource());
        }
        putStringValue("account", album.getAccountName());
        putStringValue("album_id", album.getId());
        putStringValue("album_name", album.getName());
        // getAuthor() must be non-null here, otherwise this line throws NullPointerException
        // before anything is queued.
        putStringValue("author_id", album.getAuthor().getId());
        putStringValue("description", album.getDescription());
        // The three cover columns all come from the cover media's thumbnail data, and with no
        // cover none of them is written.
        if (album.getCover() != null) {
            putStringValue("cover_url", album.getCover().getThumbnailUrl());
            putStringValue("cover", album.getCover().getThumbnailPath());
            putStringValue("cover_mimetype", album.getCover().getMimetype());
        }
        putPositiveIntegerValue("media_count", album.getMediaCount());
        putStringValue("location", album.getLocation());
        // Times are written only when the model flags them as overridden, so a time the model
        // never set does not reach the row.
        if (album.isCreatedTimeOverrided()) {
            putLongValue("created_time", album.getCreatedTime());
        }
        if (album.isModifiedTimeOverrided()) {
            putLongValue("modified_time", album.getModifiedTime());
        }
        putStringValue("link", album.getLink());
        // The album type goes into the generic al_data1 column as its enum constant name string.
        putStringValue("al_data1", album.getType().name());
        // The insert is queued only when the buffer holds at least one column, so an empty build
        // adds no operation.
        if (mValues.size() > 0) {
            addInsertOp(SocialNetworkContract.Albums.CONTENT_URI);
        }
        return this;
    }

    @Override
    public TransitPicasaDataOperations updateAlbum(SocialNetworkObject data) {
        DetailPicasaAlbum album = (DetailPicasaAlbum) data;
        // Updates leave out source, account, album_id and author_id, so this path never rewrites
        // the row's identity or ownership columns.
        mValues.clear();
        putStringValue("album_name", album.getName());
        putStringValue("description", album.getDescription());
        if (album.getCover() != null) {
            putStringValue("cover_url", album.getCover().getThumbnailUrl());
            putStringValue("cover", album.getCover().getThumbnailPath());
            putStringValue("cover_mimetype", album.getCover().getMimetype());
        }
        putPositiveIntegerValue("media_count", album.getMediaCount());
        putStringValue("location", album.getLocation());
        if (album.isCreatedTimeOverrided()) {
            putLongValue("created_time", album.getCreatedTime());
        }
        if (album.isModifiedTimeOverrided()) {
            putLongValue("modified_time", album.getModifiedTime());
        }
        putStringValue("link", album.getLink());
        putStringValue("al_data1", album.getType().name());
        if (mValues.size() > 0) {
            // The target row is chosen by appending mReferenceId as a path segment. For example,
            // mReferenceId 42 becomes "42", giving the albums URI followed by /42. The update
            // therefore hits whatever row mReferenceId names when this runs.
            addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Albums.CONTENT_URI, String.valueOf(mReferenceId)));
        }
        return this;
    }
    
    @Override
    public AlbumOperations addAlbumMedia(SocialNetworkObject data) {
        // Album media is always read as a DetailPicasaPhoto, so a DetailPicasaVideo passed here
        // fails the cast. Unlike addPhoto, no ph_data1 value is written.
        DetailPicasaPhoto media = (DetailPicasaPhoto) data;
        mValues.clear();
        if (media.getSource() != 0) {
            putIntegerValue("source", media.getSource());
        }
        // An UNKNOWN media type and a null mimetype each leave their column unwritten rather than
        // storing a placeholder.
        if (media.getType() != SocialNetworkMedia.MediaType.UNKNOWN) {
            putStringValue("media_type", media.getType().name());
        }
        if (media.getMimetype() != null) {
            putStringValue("media_mimetype", media.getMimetype());
        }
        putStringValue("account", media.getAccountName());
        putStringValue("media_id", media.getId());
        putStringValue("author_id", media.getAuthor().getId());
        putStringValue("media_name", media.getName());
        putStringValue("media_url", media.getPhotoUrl());
        putStringValue("thumbnail_url", media.getThumbnailUrl());
        putStringValue("thumbnail_data", media.getThumbnailPath());
        if (media.isCreatedTimeOverrided()) {
            putLongValue("created_time_stamp", media.getCreatedTime());
        }
        putPositiveIntegerValue("comments_count", media.getCommentCount());
        putPositiveIntegerValue("album_index", media.getAlbumIndex());
        putPositiveIntegerValue("width", media.getWidth());
        putPositiveIntegerValue("height", media.getHeight());
        if (mValues.size() > 0) {
            // Media inserts pass raw_album_id as an extra argument to the base helper. The album,
            // user and comment inserts do not.
            addInsertOp(SocialNetworkContract.Media.CONTENT_URI, "raw_album_id");
        }
        return this;
    }

    @Override
    public AlbumOperations updateAlbumMedia(SocialNetworkObject data) {
        // The update keeps media_type, account, media_id, author_id and source as they were
        // inserted.
        DetailPicasaPhoto media = (DetailPicasaPhoto) data;
        mValues.clear();
        putStringValue("media_name", media.getName());
        putStringValue("media_url", media.getPhotoUrl());
        putStringValue("thumbnail_url", media.getThumbnailUrl());
        putStringValue("thumbnail_data", media.getThumbnailPath());
        if (media.isCreatedTimeOverrided()) {
            putLongValue("created_time_stamp", media.getCreatedTime());
        }
        if (media.getMimetype() != null) {
            putStringValue("media_mimetype", media.getMimetype());
        }
        putPositiveIntegerValue("comments_count", media.getCommentCount());
        putPositiveIntegerValue("album_index", media.getAlbumIndex());
        putPositiveIntegerValue("width", media.getWidth());
        putPositiveIntegerValue("height", media.getHeight());
        if (mValues.size() > 0) {
            // This row is addressed by media.getUniqueId() instead of mReferenceId, so this update
            // does not depend on mReferenceId's current value.
            addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Media.CONTENT_URI, media.getUniqueId()));
        }
        return this;
    }
    
    @Override
    public TransitPicasaDataOperations addPhoto(SocialNetworkObject data) {
        // Same columns as addAlbumMedia, plus the ph_data1 value added below.
        DetailPicasaPhoto media = (DetailPicasaPhoto) data;
        mValues.clear();
        if (media.getSource() != 0) {
            putIntegerValue("source", media.getSource());
        }
        if (media.getType() != SocialNetworkMedia.MediaType.UNKNOWN) {
            putStringValue("media_type", media.getType().name());
        }
        if (media.getMimetype() != null) {
            putStringValue("media_mimetype", media.getMimetype());
        }
        putStringValue("account", media.getAccountName());
        putStringValue("media_id", media.getId());
        putStringValue("author_id", media.getAuthor().getId());
        putStringValue("media_name", media.getName());
        putStringValue("media_url", media.getPhotoUrl());
        putStringValue("thumbnail_url", media.getThumbnailUrl());
        putStringValue("thumbnail_data", media.getThumbnailPath());
        if (media.isCreatedTimeOverrided()) {
            putLongValue("created_time_stamp", media.getCreatedTime());
        }
        putPositiveIntegerValue("comments_count", media.getCommentCount());
        putPositiveIntegerValue("album_index", media.getAlbumIndex());
        putPositiveIntegerValue("width", media.getWidth());
        putPositiveIntegerValue("height", media.getHeight());
        
        // Awesome photo id
        putStringValue("ph_data1", ((DetailPicasaPhoto) data).getAwesomeId());

        // As in addAlbumMedia, the insert is queued only if the buffer is non-empty and carries
        // the raw_album_id argument.
        if (mValues.size() > 0) {
            addInsertOp(SocialNetworkContract.Media.CONTENT_URI, "raw_album_id");
        }
        return this;
    }

    @Override
    public TransitPicasaDataOperations updatePhoto(SocialNetworkObject data) {
        // The update writes the same media columns as updateAlbumMedia plus ph_data1, but it
        // targets the row through mReferenceId.
        DetailPicasaPhoto media = (DetailPicasaPhoto) data;
        mValues.clear();
        putStringValue("media_name", media.getName());
        putStringValue("media_url", media.getPhotoUrl());
        if (media.getMimetype() != null) {
            putStringValue("media_mimetype", media.getMimetype());
        }
        putStringValue("thumbnail_url", media.getThumbnailUrl());
        putStringValue("thumbnail_data", media.getThumbnailPath());
        if (media.isCreatedTimeOverrided()) {
            putLongValue("created_time_stamp", media.getCreatedTime());
        }
        putPositiveIntegerValue("comments_count", media.getCommentCount());
        putPositiveIntegerValue("album_index", media.getAlbumIndex());
        putPositiveIntegerValue("width", media.getWidth());
        putPositiveIntegerValue("height", media.getHeight());

        // Awesome photo id
        putStringValue("ph_data1", ((DetailPicasaPhoto) data).getAwesomeId());
        if (mValues.size() > 0) {
            // The row id comes from mReferenceId, so the caller's reference must point at this
            // photo's row when the update is built.
            addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Media.CONTENT_URI, String.valueOf(mReferenceId)));
        }
        return this;
    }

    @Override
    public TransitPicasaDataOperations addVideo(SocialNetworkObject data) {
        // Videos store getVideoUrl() in media_url and, unlike photos, also carry
        // modified_time_stamp when that time is overridden.
        DetailPicasaVideo media = (DetailPicasaVideo) data;
        mValues.clear();
        if (media.getSource() != 0) {
            putIntegerValue("source", media.getSource());
        }
        if (media.getType() != SocialNetworkMedia.MediaType.UNKNOWN) {
            putStringValue("media_type", media.getType().name());
        }
        if (media.getMimetype() != null) {
            putStringValue("media_mimetype", media.getMimetype());
        }
        putStringValue("account", media.getAccountName());
        putStringValue("media_id", media.getId());
        putStringValue("author_id", media.getAuthor().getId());
        putStringValue("media_name", media.getName());
        putStringValue("media_url", media.getVideoUrl());
        putStringValue("thumbnail_url", media.getThumbnailUrl());
        putStringValue("thumbnail_data", media.getThumbnailPath());
        if (media.isCreatedTimeOverrided()) {
            putLongValue("created_time_stamp", media.getCreatedTime());
        }
        if (media.isModifiedTimeOverrided()) {
            putLongValue("modified_time_stamp", media.getModifiedTime());
        }
        putPositiveIntegerValue("comments_count", media.getCommentCount());
        putPositiveIntegerValue("album_index", media.getAlbumIndex());
        putPositiveIntegerValue("width", media.getWidth());
        putPositiveIntegerValue("height", media.getHeight());
        
        // Awesome video id
        putStringValue("ph_data1", ((DetailPicasaVideo) data).getAwesomeId());

        if (mValues.size() > 0) {
            addInsertOp(SocialNetworkContract.Media.CONTENT_URI, "raw_album_id");
        }
        return this;
    }

    @Override
    public TransitPicasaDataOperations updateVideo(SocialNetworkObject data) {
        // Mirrors addVideo without the identity columns: source, media_type, account, media_id and
        // author_id stay unchanged.
        DetailPicasaVideo media = (DetailPicasaVideo) data;
        mValues.clear();
        putStringValue("media_name", media.getName());
        putStringValue("media_url", media.getVideoUrl());
        if (media.getMimetype() != null) {
            putStringValue("media_mimetype", media.getMimetype());
        }
        putStringValue("thumbnail_url", media.getThumbnailUrl());
        putStringValue("thumbnail_data", media.getThumbnailPath());
        if (media.isCreatedTimeOverrided()) {
            putLongValue("created_time_stamp", media.getCreatedTime());
        }
        if (media.isModifiedTimeOverrided()) {
            putLongValue("modified_time_stamp", media.getModifiedTime());
        }
        putPositiveIntegerValue("comments_count", media.getCommentCount());
        putPositiveIntegerValue("album_index", media.getAlbumIndex());
        putPositiveIntegerValue("width", media.getWidth());
        putPositiveIntegerValue("height", media.getHeight());

        // Awesome video id
        putStringValue("ph_data1", ((DetailPicasaVideo) data).getAwesomeId());

        if (mValues.size() > 0) {
            // The update is addressed through mReferenceId, the same way as updatePhoto.
            addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Media.CONTENT_URI, String.valueOf(mReferenceId)));
        }
        return this;
    }
    
    @Override
    public TransitPicasaDataOperations addUser(SocialNetworkObject data) {
        // A non-Picasa user object fails this cast with ClassCastException.
        DetailPicasaUser user = (DetailPicasaUser) data;
        mValues.clear();
        if (user.getSource() != 0) {
            putIntegerValue("source", user.getSource());
        }
        putStringValue("account", user.getAccountName());
        putStringValue("user_id", user.getId());
        putStringValue("user_name", user.getName());
        // On insert, relation and gender are always written as enum names, including any UNKNOWN
        // value.
        putStringValue("relation", user.getRelation().name());
        putStringValue("gender", user.getGender().name());
        putStringValue("birthday", user.getBirthday());
        // Only the location's id is stored, and the column is skipped when there is no current
        // location.
        if (user.getCurrentLocation() != null) {
            putStringValue("current_loc", user.getCurrentLocation().getId());
        }
        if (mValues.size() > 0) {
            addInsertOp(SocialNetworkContract.Users.CONTENT_URI);
        }
        return this;
    }

    @Override
    public TransitPicasaDataOperations updateUser(SocialNetworkObject data) {
        DetailPicasaUser user = (DetailPicasaUser) data;
        mValues.clear();
        putStringValue("user_name", user.getName());
        // An UNKNOWN relation is skipped on update so it cannot overwrite a relation already
        // stored. Gender has no such check and is always rewritten.
        if (!user.getRelation().equals(SocialNetworkUser.Relation.UNKNOWN)) {
            putStringValue("relation", user.getRelation().name());
        }
        putStringValue("birthday", user.getBirthday());
        putStringValue("gender", user.getGender().name());
        if (mValues.size() > 0) {
            // The user row is addressed by appending mReferenceId to the users URI.
            addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Users.CONTENT_URI, String.valueOf(mReferenceId)));
        }
        return this;
    }

    @Override
    public TransitPicasaDataOperations addUserAvator(SocialNetworkObject data) {
        DetailPicasaUser object = (DetailPicasaUser) data;
        mValues.clear();
        // In the avatar table, usd_data2 holds the avatar URL and usd_data1 its local path.
        putStringValue("usd_data2", object.getAvatorUrl());
        putStringValue("usd_data1", object.getAvatorPath());
        if (mValues.size() > 0) {
            // Avatar inserts pass raw_user_id to the base helper, the way media inserts pass
            // raw_album_id.
            addInsertOp(SocialNetworkContract.UserData.Avator.CONTENT_AVATOR_URI, "raw_user_id");
        }
        return this;
    }

    @Override
    public TransitPicasaDataOperations updateUserAvator(SocialNetworkObject data) {
        DetailPicasaUser object = (DetailPicasaUser) data;
        mValues.clear();
        putStringValue("usd_data2", object.getAvatorUrl());
        putStringValue("usd_data1", object.getAvatorPath());
        if (mValues.size() > 0) {
            // The avatar update targets the avatar URI plus mReferenceId, so mReferenceId must
            // name the avatar row here, not the user row.
            addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.UserData.Avator.CONTENT_AVATOR_URI,
                    String.valueOf(mReferenceId)));
        }
        return this;
    }
    
    @Override
    public CommentOperations addComment(SocialNetworkObject data) {
        DetailPicasaComment comment = (DetailPicasaComment) data;
        mValues.clear();
        if (comment.getSource() != 0) {
            putIntegerValue("source", comment.getSource());
        }
        putStringValue("account", comment.getAccountName());
        putStringValue("comment_id", comment.getId());
        putStringValue("author_id", comment.getAuthor().getId());
        // The parent type is stored as its enum name, while the parent id always comes from
        // getPhotoId().
        putStringValue("parent_object_type", comment.getParentType().name());
        putStringValue("parent_object_id", comment.getPhotoId());
        putStringValue("message", comment.getMessage());
        // The timestamp is written unconditionally, unlike the overridden-time checks used for
        // albums and media.
        putLongValue("timestamp", comment.getCreatedTime());
        if (mValues.size() > 0) {
            addInsertOp(SocialNetworkContract.Comments.CONTENT_URI);
        }
        return this;
    }

    @Override
    public CommentOperations updateComment(SocialNetworkObject data) {
        DetailPicasaComment comment = (DetailPicasaComment) data;
        mValues.clear();
        // Only the message is rewritten on update; the author, parent and timestamp columns keep
        // their inserted values.
        putStringValue("message", comment.getMessage());
        if (mValues.size() > 0) {
            // Like the other updates, the comment row is chosen by appending mReferenceId to the
            // comments URI.
            addUpdateOp(Uri.withAppendedPath(SocialNetworkContract.Comments.CONTENT_URI, String.valueOf(mReferenceId)));
        }
        return this;
    }

}
