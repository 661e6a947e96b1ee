/*
 * Base for the per-network comments, holding id, text, time, author and parent type. Its cursor
 * constructor fills them from a Comments detail row for the subclasses that read rows. Subclass
 * constructor bodies run after it and may overwrite what it set, as the stream-item networks do
 * with the parent type.
 */
package com.teltario.socialnetwork.model.comment;

import android.database.Cursor;

import com.teltario.socialnetwork.model.SocialNetworkObject;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

/**
 * A comment on a post or a photo. The parent type is stored by name, so it is never null:
 * each network class starts with the parent its comments have.
 */
public abstract class SocialNetworkComment extends SocialNetworkObject {

    protected String mId;

    protected String mMessage;

    /**
     * -1 stands for an unknown time, and the cursor read uses -1 as its fallback too.
     */
    protected long mCreatedTime = -1;

    protected SocialNetworkUser mAuthor;

    protected CommentParentType mParentType = CommentParentType.STREAMITEM;

    public enum CommentParentType {
        STREAMITEM, PHOTO
    }

    public SocialNetworkComment() {
    }

    /**
     * Reads a Comments detail row. The author comes back as the given user holding the author's
     * id, name and avatar.
     */
    protected SocialNetworkComment(Cursor cursor, SocialNetworkUser author) {
        readObject(cursor);
        mId = getString(cursor, "comment_id");
        mMessage = getString(cursor, "message");
        mCreatedTime = getLong(cursor, "timestamp", -1L);
        // The fallback is the current mParentType, which here is always the field initializer's
        // STREAMITEM, because no subclass constructor body has run yet.
        mParentType = getEnum(cursor, "parent_object_type", CommentParentType.class, mParentType);
        String authorId = getString(cursor, "author_id");
        // Without an author id no author is set and the passed user is dropped; for example, a
        // null author_id leaves getAuthor returning null even when the name and avatar columns
        // hold values.
        if (authorId != null && author != null) {
            author.setId(authorId);
            author.setName(getString(cursor, "author_name"));
            author.setAvatorUrl(getString(cursor, "author_avator_url"));
            author.setAvatorPath(getString(cursor, "author_avator_path"));
            author.setAccountName(getAccountName());
            mAuthor = author;
        }
    }

    /**
     * Null is ignored, so the parent type stays set.
     */
    public void setParentType(CommentParentType parentType) {
        if (parentType != null) {
            mParentType = parentType;
        }
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }

    public void setCreatedTime(long createdTime) {
        mCreatedTime = createdTime;
    }

    public SocialNetworkUser getAuthor() {
        return mAuthor;
    }

    public void setAuthor(SocialNetworkUser author) {
        mAuthor = author;
    }

    public CommentParentType getParentType() {
        return mParentType;
    }
}
