/*
 * Holds a Tencent comment on a stream item: the constructor pins the parent type to STREAMITEM,
 * and the stream item id comes only through setStreamItemId.
 */
package com.teltario.socialnetwork.model.comment;

public class DetailTencentComment extends SocialNetworkComment {

    protected String mStreamItemId;

    public DetailTencentComment() {
        super();
        mParentType = CommentParentType.STREAMITEM;
    }

    @Override
    public int getSource() {
        return 64;
    }

    public String getStreamItemId() {
        return mStreamItemId;
    }

    public void setStreamItemId(String streamItemId) {
        mStreamItemId = streamItemId;
    }
}
