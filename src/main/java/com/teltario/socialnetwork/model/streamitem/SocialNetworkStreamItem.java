/*
 * Base model for a post of any network; the per-network item classes add their own fields. The
 * cursor constructor reads the common object fields, then the item's id, category, message and
 * time. It fills the passed-in author object from the author columns and reads the two image
 * slots. sid_data3, sid_data4 and sid_data6 are read as link or video fields only for those
 * categories, which leaves the same slots free for subclasses in other categories. newLocation
 * uses the subclass's getSource, so each network's locations carry that network's value.
 */
package com.teltario.socialnetwork.model.streamitem;

import android.database.Cursor;
import android.text.TextUtils;

import com.teltario.socialnetwork.model.DetailSocialNetworkLocation;
import com.teltario.socialnetwork.model.SocialNetworkLocation;
import com.teltario.socialnetwork.model.SocialNetworkObject;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

/**
 * A post of a stream. The category is stored by name, so it is never null (UNKNOWN by
 * default). The comment count is -1 while unknown. The created time is stored only when it was
 * set (see isCreatedTimeOverrided).
 */
public abstract class SocialNetworkStreamItem extends SocialNetworkObject {

    protected String mId;

    protected SocialNetworkUser mAuthor;

    protected StreamItemCategory mContentCategory = StreamItemCategory.UNKNOWN;

    protected String mContentMessage;

    protected String mContentName;

    protected String mContentUrl;

    protected String mContentDescription;

    protected String mContentImageUrl;

    protected String mContentImagePath;

    protected int mCommentCount = -1;

    /**
     * Stays -1 until a time is set. Whether a time was set is tracked by mCreatedTimeOverrided,
     * not by this value.
     */
    protected long mCreatedTime = -1;

    public enum StreamItemCategory {
        STATUS, PHOTO, VIDEO, LINK, CHECKIN, UNKNOWN
    }

    /**
     * Stays false unless setCreatedTime runs, so an item built without a timestamp keeps it false.
     */
    protected boolean mCreatedTimeOverrided;

    public SocialNetworkStreamItem() {
    }

    /**
     * Reads a StreamItems detail row: the item, its content row and its author. The author comes
     * back as the given user holding the author's id, name and avatar. Link and video content
     * is read here; the network classes read what they store elsewhere.
     */
    protected SocialNetworkStreamItem(Cursor cursor, SocialNetworkUser author) {
        readObject(cursor);
        mId = getString(cursor, "streamitem_id");
        // getEnum is given UNKNOWN as the fallback, so the category always has a value. That value
        // decides which sid_data slots this constructor and the subclass constructors read.
        mContentCategory = getEnum(cursor, "streamitem_category", StreamItemCategory.class,
                StreamItemCategory.UNKNOWN);
        mContentMessage = getString(cursor, "message");
        // The time goes through setCreatedTime only when hasValue reports a value. A missing
        // timestamp therefore leaves -1 and the flag false, while any stored value marks the time
        // as set.
        if (hasValue(cursor, "timestamp")) {
            setCreatedTime(getLong(cursor, "timestamp", -1L));
        }
        String authorId = getString(cursor, "author_id");
        // With no author id, or no author object passed, mAuthor stays null and the passed object
        // is left untouched. Otherwise the caller's object itself is filled and kept, not copied.
        if (authorId != null && author != null) {
            author.setId(authorId);
            author.setName(getString(cursor, "author_name"));
            author.setAvatorUrl(getString(cursor, "author_avator_url"));
            author.setAvatorPath(getString(cursor, "author_avator_path"));
            author.setAccountName(getAccountName());
            mAuthor = author;
        }
        // The image path and url are read for every category, including PHOTO items whose album
        // and photos come from other slots.
        mContentImagePath = getString(cursor, "sid_data1");
        mContentImageUrl = getString(cursor, "sid_data2");
        // Only link and video items read sid_data3, sid_data4 and sid_data6 here. For other
        // categories the name, url and description stay null, and this class never reads
        // sid_data5.
        if (mContentCategory == StreamItemCategory.LINK
                || mContentCategory == StreamItemCategory.VIDEO) {
            mContentName = getString(cursor, "sid_data3");
            mContentUrl = getString(cursor, "sid_data4");
            mContentDescription = getString(cursor, "sid_data6");
        }
    }

    /**
     * A location of this item's network that holds only the given id, or null for an empty id.
     */
    protected SocialNetworkLocation newLocation(String locationId) {
        if (TextUtils.isEmpty(locationId)) {
            return null;
        }
        DetailSocialNetworkLocation location = new DetailSocialNetworkLocation();
        location.setId(locationId);
        // getSource is the runtime class's value; a DetailSinaStreamItem, for example, gives
        // locations the value 32.
        location.setSource(getSource());
        location.setAccountName(getAccountName());
        return location;
    }

    /**
     * Null is kept as UNKNOWN.
     */
    public void setContentCategory(StreamItemCategory contentCategory) {
        mContentCategory = contentCategory != null ? contentCategory : StreamItemCategory.UNKNOWN;
    }

    /**
     * Also marks the time as set, so that the writer stores it.
     */
    public void setCreatedTime(long createdTime) {
        mCreatedTime = createdTime;
        // Nothing here clears the flag once it is set, and setting -1 still marks the time as set.
        mCreatedTimeOverrided = true;
    }

    public boolean isCreatedTimeOverrided() {
        return mCreatedTimeOverrided;
    }

    /**
     * True when both items have the same non-null content image url. A null item gives false.
     */
    public boolean hasSameContentImageUrl(SocialNetworkStreamItem streamItem) {
        return streamItem != null && mContentImageUrl != null
                && mContentImageUrl.equals(streamItem.getContentImageUrl());
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public SocialNetworkUser getAuthor() {
        return mAuthor;
    }

    public void setAuthor(SocialNetworkUser author) {
        mAuthor = author;
    }

    public StreamItemCategory getContentCategory() {
        return mContentCategory;
    }

    public String getContentMessage() {
        return mContentMessage;
    }

    public void setContentMessage(String contentMessage) {
        mContentMessage = contentMessage;
    }

    public String getContentName() {
        return mContentName;
    }

    public void setContentName(String contentName) {
        mContentName = contentName;
    }

    public String getContentUrl() {
        return mContentUrl;
    }

    public void setContentUrl(String contentUrl) {
        mContentUrl = contentUrl;
    }

    public String getContentDescription() {
        return mContentDescription;
    }

    public void setContentDescription(String contentDescription) {
        mContentDescription = contentDescription;
    }

    public String getContentImageUrl() {
        return mContentImageUrl;
    }

    public void setContentImageUrl(String contentImageUrl) {
        mContentImageUrl = contentImageUrl;
    }

    public String getContentImagePath() {
        return mContentImagePath;
    }

    public void setContentImagePath(String contentImagePath) {
        mContentImagePath = contentImagePath;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        mCommentCount = commentCount;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }
}
