/*
 * Mutable bag of request values for comment calls, filled entirely through setters after the empty
 * constructor. No setter checks its value or how it fits with the others; which fields a reader
 * uses is chosen by idType. The ints all start at 0, so an object whose setIdType was never called
 * carries idType 0, which matches none of the listed types.
 */
package com.teltario.socialnetwork.parameters;

/**
 * Which comments to read or where to add one. idType tells what id is: 1 album, 2 comment,
 * 6 photo, 7 post.
 */
public class CommentParameters {

    /**
     * The id of the object that idType names; for example, setIdType(6) pairs with a photo id
     * here.
     */
    private String mId;
    private String mMessage;
    private String mObjectId;
    private String mCommentId;
    private String mUserId;
    private String mAlbumId;
    private String mSpecialAlbumId;
    private String mAccountId;
    private String mReceiverName;
    private int mIdType;
    /**
     * totalCount and offset start at 0, so an offset that was never set asks for position 0.
     */
    private int mTotalCount;
    private int mOffset;
    private int mRRPostType;

    public CommentParameters() {
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setObjectId(String objectId) {
        this.mObjectId = objectId;
    }

    public String getObjectId() {
        return mObjectId;
    }

    public void setCommentId(String commentId) {
        this.mCommentId = commentId;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setAlbumId(String albumId) {
        this.mAlbumId = albumId;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public void setSpecialAlbumId(String specialAlbumId) {
        this.mSpecialAlbumId = specialAlbumId;
    }

    public String getSpecialAlbumId() {
        return mSpecialAlbumId;
    }

    public void setAccountId(String accountId) {
        this.mAccountId = accountId;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void setReceiverName(String receiverName) {
        this.mReceiverName = receiverName;
    }

    public String getReceiverName() {
        return mReceiverName;
    }

    /**
     * Any int is accepted. The values with meaning are the ones listed on the class, where 1
     * matches ParameterConstants.Id.TYPE_ALBUM.
     */
    public void setIdType(int idType) {
        this.mIdType = idType;
    }

    public int getIdType() {
        return mIdType;
    }

    public void setTotalCount(int totalCount) {
        this.mTotalCount = totalCount;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setOffset(int offset) {
        this.mOffset = offset;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setRRPostType(int rrPostType) {
        this.mRRPostType = rrPostType;
    }

    public int getRRPostType() {
        return mRRPostType;
    }
}
