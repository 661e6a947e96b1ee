/*
 * Holds a Sina comment on a stream item, built either empty or from a Comments detail row whose
 * parent_object_id becomes the stream item id.
 */
package com.teltario.socialnetwork.model.comment;

import android.database.Cursor;

import com.teltario.socialnetwork.model.user.DetailSinaUser;

public class DetailSinaComment extends SocialNetworkComment {

    protected String mStreamItemId;

    public DetailSinaComment() {
        super();
        mParentType = CommentParentType.STREAMITEM;
    }

    /**
     * Reads a Comments detail row of this network.
     */
    public DetailSinaComment(Cursor cursor) {
        super(cursor, new DetailSinaUser());
        // Set again after super because the base constructor replaces mParentType with the row's
        // parent_object_type; this line makes a Sina comment STREAMITEM whatever the row holds.
        mParentType = CommentParentType.STREAMITEM;
        mStreamItemId = getString(cursor, "parent_object_id");
    }

    @Override
    public int getSource() {
        return 32;
    }

    public String getStreamItemId() {
        return mStreamItemId;
    }

    public void setStreamItemId(String streamItemId) {
        mStreamItemId = streamItemId;
    }
}
