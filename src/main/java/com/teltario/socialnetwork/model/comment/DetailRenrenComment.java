/*
 * Holds a Renren comment, built either empty or from a Comments detail row; the parent id comes
 * from parent_object_id and has a getter only.
 */
package com.teltario.socialnetwork.model.comment;

import android.database.Cursor;

import com.teltario.socialnetwork.model.user.DetailRenrenUser;

/**
 * A Renren comment. Renren has no engine, so these comments only come back from the
 * provider, which gives the parent type and id.
 */
public class DetailRenrenComment extends SocialNetworkComment {

    protected String mParentId;

    public DetailRenrenComment() {
        super();
    }

    /**
     * Reads a Comments detail row of this network.
     */
    public DetailRenrenComment(Cursor cursor) {
        super(cursor, new DetailRenrenUser());
        // No parent type is forced here, so the value the base constructor read from the row is
        // kept and a row can yield STREAMITEM or PHOTO.
        mParentId = getString(cursor, "parent_object_id");
    }

    @Override
    public int getSource() {
        return 8;
    }

    public String getParentId() {
        return mParentId;
    }
}
