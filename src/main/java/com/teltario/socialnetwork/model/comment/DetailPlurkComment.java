/*
 * Holds a Plurk comment on a stream item, built either empty or from a Comments detail row whose
 * parent_object_id becomes the stream item id.
 */
package com.teltario.socialnetwork.model.comment;

import android.database.Cursor;

import com.teltario.socialnetwork.model.user.DetailPlurkUser;

public class DetailPlurkComment extends SocialNetworkComment {

    protected String mStreamItemId;

    public DetailPlurkComment() {
        super();
        mParentType = CommentParentType.STREAMITEM;
    }

    /**
     * Reads a Comments detail row of this network.
     */
    public DetailPlurkComment(Cursor cursor) {
        super(cursor, new DetailPlurkUser());
        // Set again after super because the base constructor replaces mParentType with the row's
        // parent_object_type; this line makes a Plurk comment STREAMITEM whatever the row holds.
        mParentType = CommentParentType.STREAMITEM;
        mStreamItemId = getString(cursor, "parent_object_id");
    }

    @Override
    public int getSource() {
        return 4;
    }

    public String getStreamItemId() {
        return mStreamItemId;
    }

    public void setStreamItemId(String streamItemId) {
        mStreamItemId = streamItemId;
    }
}
