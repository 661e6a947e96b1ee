/*
 * Holds an album's id, name, text fields, media count, times, author and cover. It can be built
 * empty and filled with setters, or read from one Albums cursor row. The time setters also raise a
 * flag, so a stored time of -1 can be told apart from one that was never given. Subclasses pass in
 * network-specific user and photo objects, which the cursor constructor fills and keeps only when
 * the row has data for them.
 */
package com.teltario.socialnetwork.model.album;

import android.database.Cursor;

import com.teltario.socialnetwork.model.SocialNetworkObject;
import com.teltario.socialnetwork.model.media.SocialNetworkPhoto;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

import java.util.List;

/**
 * A photo album. The media count is -1 while unknown. The created and modified times are
 * stored only when they were set (see isCreatedTimeOverrided and isModifiedTimeOverrided).
 */
public abstract class SocialNetworkAlbum extends SocialNetworkObject {

    protected String mId;

    protected String mName;

    protected String mDescription;

    protected String mLink;

    protected String mLocation;

    protected int mMediaCount = -1;

    protected SocialNetworkUser mAuthor;

    protected SocialNetworkPhoto mCover;

    /**
     * Nothing shown here assigns this list, so getPhotos returns null unless a subclass fills it.
     */
    protected List<SocialNetworkPhoto> mPhotos;

    protected long mCreatedTime = -1;

    protected long mModifiedTime = -1;

    /**
     * These flags only go from false to true, through the setters; nothing shown clears them.
     */
    protected boolean mCreatedTimeOverrided;

    protected boolean mModifiedTimeOverrided;

    public SocialNetworkAlbum() {
    }

    /**
     * Reads an Albums row. The author comes back as the given user holding only the author id,
     * and the cover as the given photo holding the cover url, path and mimetype; each is dropped
     * when the row has none of its values.
     */
    protected SocialNetworkAlbum(Cursor cursor, SocialNetworkUser author, SocialNetworkPhoto cover) {
        // Runs first so getAccountName is already filled when the author and cover copy it below.
        readObject(cursor);
        // Read before the cover block, which copies mId into the cover's album id.
        mId = getString(cursor, "album_id");
        mName = getString(cursor, "album_name");
        mDescription = getString(cursor, "description");
        mLink = getString(cursor, "link");
        mLocation = getString(cursor, "location");
        // A missing or null media_count gives -1, the same value as an album built without a row.
        mMediaCount = getInt(cursor, "media_count", -1);
        // The setter is called only when the column holds a value, so a row without times leaves
        // the flags false. If the text cannot be parsed, the time becomes -1 with the flag still
        // true.
        if (hasValue(cursor, "created_time")) {
            setCreatedTime(getLong(cursor, "created_time", -1L));
        }
        if (hasValue(cursor, "modified_time")) {
            setModifiedTime(getLong(cursor, "modified_time", -1L));
        }
        // The author is kept only when author_id is present and an author object was passed;
        // otherwise mAuthor stays null.
        String authorId = getString(cursor, "author_id");
        if (authorId != null && author != null) {
            author.setId(authorId);
            author.setAccountName(getAccountName());
            mAuthor = author;
        }
        String coverUrl = getString(cursor, "cover_url");
        String coverPath = getString(cursor, "cover");
        String coverMimetype = getString(cursor, "cover_mimetype");
        // The cover is kept when any one of the three values is present. For example, a row with
        // only cover_url still gives a cover whose path and mimetype are null.
        if (cover != null && (coverUrl != null || coverPath != null || coverMimetype != null)) {
            cover.setThumbnailUrl(coverUrl);
            cover.setThumbnailPath(coverPath);
            cover.setMimetype(coverMimetype);
            cover.setAlbumId(mId);
            cover.setAccountName(getAccountName());
            mCover = cover;
        }
    }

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

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public int getMediaCount() {
        return mMediaCount;
    }

    public void setMediaCount(int mediaCount) {
        mMediaCount = mediaCount;
    }

    public SocialNetworkUser getAuthor() {
        return mAuthor;
    }

    public void setAuthor(SocialNetworkUser author) {
        mAuthor = author;
    }

    public SocialNetworkPhoto getCover() {
        return mCover;
    }

    public void setCover(SocialNetworkPhoto cover) {
        mCover = cover;
    }

    public List<SocialNetworkPhoto> getPhotos() {
        return mPhotos;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }

    public long getModifiedTime() {
        return mModifiedTime;
    }
}
