/*
 * Base for photos and videos of any network: it holds the shared media fields and fills them from
 * a Media detail row. The url and the type are left to SocialNetworkPhoto and SocialNetworkVideo,
 * whose constructors read media_url after this one. Times read from a row go through the same
 * setters as times given by code, so both end up flagged as set. A row without a time leaves it at
 * -1 and its flag false.
 */
package com.teltario.socialnetwork.model.media;

import android.database.Cursor;

import com.teltario.socialnetwork.model.SocialNetworkObject;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

/**
 * A photo or a video. The type is fixed by the subclass. Counters and sizes are -1 while
 * unknown. The created and modified times are stored only when they were set (see
 * isCreatedTimeOverrided and isModifiedTimeOverrided). The unique id is the provider row id.
 */
public abstract class SocialNetworkMedia extends SocialNetworkObject {

    protected String mId;

    /**
     * Kept apart from mId: mId is the network's media id from media_id, while this comes from the
     * row's _id column.
     */
    protected String mUniqueId;

    protected String mName;

    protected String mMimetype;

    protected String mAlbumId;

    protected int mAlbumIndex = -1;

    protected SocialNetworkUser mAuthor;

    protected int mCommentCount = -1;

    protected int mWidth = -1;

    protected int mHeight = -1;

    protected String mThumbnailUrl;

    protected String mThumbnailPath;

    protected long mCreatedTime = -1;

    protected long mModifiedTime = -1;

    public enum MediaType {
        PHOTO, VIDEO, UNKNOWN
    }

    /**
     * Set only by setCreatedTime and never cleared, so once true it stays true for the life of the
     * object, even when the time given was -1.
     */
    protected boolean mCreatedTimeOverrided;

    protected boolean mModifiedTimeOverrided;

    public SocialNetworkMedia() {
    }

    /**
     * Reads a Media detail row. The author comes back as the given user holding only the
     * author id; it is dropped when the row has no author id.
     */
    protected SocialNetworkMedia(Cursor cursor, SocialNetworkUser author) {
        readObject(cursor);
        // _id and media_id go to different fields; match rows by the unique id and network objects
        // by mId.
        mUniqueId = getString(cursor, "_id");
        mId = getString(cursor, "media_id");
        mName = getString(cursor, "media_name");
        mMimetype = getString(cursor, "media_mimetype");
        mAlbumId = getString(cursor, "album_id");
        mAlbumIndex = getInt(cursor, "album_index", -1);
        mCommentCount = getInt(cursor, "comments_count", -1);
        mWidth = getInt(cursor, "width", -1);
        mHeight = getInt(cursor, "height", -1);
        mThumbnailUrl = getString(cursor, "thumbnail_url");
        mThumbnailPath = getString(cursor, "thumbnail_data");
        // Checked first so that when hasValue is false neither the setter nor its flag runs; for
        // example, an empty created_time_stamp leaves mCreatedTime at -1 and
        // isCreatedTimeOverrided false.
        if (hasValue(cursor, "created_time_stamp")) {
            setCreatedTime(getLong(cursor, "created_time_stamp", -1L));
        }
        if (hasValue(cursor, "modified_time_stamp")) {
            setModifiedTime(getLong(cursor, "modified_time_stamp", -1L));
        }
        String authorId = getString(cursor, "author_id");
        // The author gets only the id and the account name; name and avatar are not read from a
        // Media row, unlike the comment base class.
        if (authorId != null && author != null) {
            author.setId(authorId);
            author.setAccountName(getAccountName());
            mAuthor = author;
        }
    }

    /**
     * Each concrete branch fixes this: SocialNetworkPhoto returns PHOTO and SocialNetworkVideo
     * returns VIDEO; no class here returns UNKNOWN.
     */
    public abstract MediaType getType();

    /**
     * Also marks the time as set, so that the writer stores it.
     */
    public void setCreatedTime(long createdTime) {
        mCreatedTime = createdTime;
        mCreatedTimeOverrided = true;
    }

    public boolean isCreatedTimeOverrided() {
        return mCreatedTimeOverrided;
    }

    /**
     * Also marks the time as set, so that the writer stores it.
     */
    public void setModifiedTime(long modifiedTime) {
        mModifiedTime = modifiedTime;
        mModifiedTimeOverrided = true;
    }

    public boolean isModifiedTimeOverrided() {
        return mModifiedTimeOverrided;
    }

    /**
     * True when both media have the same non-null thumbnail url. A null media gives false.
     */
    public boolean hasSameThumbnailUrl(SocialNetworkMedia media) {
        // The check on mThumbnailUrl comes first so equals is never called on null, and the
        // comparison is exact, so "a.jpg" and "A.jpg" differ.
        return media != null && mThumbnailUrl != null
                && mThumbnailUrl.equals(media.getThumbnailUrl());
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public void setUniqueId(String uniqueId) {
        mUniqueId = uniqueId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getMimetype() {
        return mMimetype;
    }

    public void setMimetype(String mimetype) {
        mMimetype = mimetype;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(String albumId) {
        mAlbumId = albumId;
    }

    public int getAlbumIndex() {
        return mAlbumIndex;
    }

    public void setAlbumIndex(int albumIndex) {
        mAlbumIndex = albumIndex;
    }

    public SocialNetworkUser getAuthor() {
        return mAuthor;
    }

    public void setAuthor(SocialNetworkUser author) {
        mAuthor = author;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        mCommentCount = commentCount;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        mThumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        mThumbnailPath = thumbnailPath;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }

    public long getModifiedTime() {
        return mModifiedTime;
    }
}
