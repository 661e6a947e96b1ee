/*
 * Request values for stream reads, built either all at once through the seven-argument constructor
 * or step by step through setters. The time bounds, offset and quantity are always written
 * together through setTimeParameters, so a caller can move the whole window with one call. Fields
 * without setters keep their defaults: null id bounds, a null linkedin type and isRetweet false.
 */
package com.teltario.socialnetwork.parameters;

/**
 * Which stream to read and its bounds. streamType is one of ParameterConstants.Stream;
 * idType 7 post, 8 user. The time bounds are milliseconds, 0 meaning unbounded.
 */
public class StreamParameters {

    private int mStreamType;
    private String mId;
    private int mIdType;
    private long mBeginTime;
    private long mEndTime;
    private int mOffset;
    private int mQuantity;
    private String mBeginId;
    private String mEndId;
    private String mLinkedinType;
    private boolean mIsMute;
    private boolean mIsReplurk;
    private boolean mIsRetweet;

    /**
     * Leaves streamType at 0, which is none of the Stream constants, until setStreamType is
     * called.
     */
    public StreamParameters() {
    }

    public StreamParameters(int streamType, String id, int idType, long beginTime, long endTime,
            int offset, int quantity) {
        this.mStreamType = streamType;
        this.mId = id;
        this.mIdType = idType;
        // Uses setTimeParameters so that both construction paths assign the four bounds the same
        // way.
        setTimeParameters(beginTime, endTime, offset, quantity);
    }

    /**
     * For example, setTimeParameters(0, 0, 0, 20) gives offset 0, quantity 20 and no time bound on
     * either side.
     */
    public void setTimeParameters(long beginTime, long endTime, int offset, int quantity) {
        this.mBeginTime = beginTime;
        this.mEndTime = endTime;
        this.mOffset = offset;
        this.mQuantity = quantity;
    }

    public void setStreamType(int streamType) {
        this.mStreamType = streamType;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setIdType(int idType) {
        this.mIdType = idType;
    }

    public int getIdType() {
        return mIdType;
    }

    public long getBeginTime() {
        return mBeginTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getQuantity() {
        return mQuantity;
    }

    /**
     * Id bounds for networks that page by id. Nothing sets them, so they are null (unbounded).
     */
    public String getBeginId() {
        return mBeginId;
    }

    public String getEndId() {
        return mEndId;
    }

    /**
     * LinkedIn update type of the post to read; nothing sets it, so it is null.
     */
    public String getLinkedinType() {
        return mLinkedinType;
    }

    public void setMute(boolean isMute) {
        this.mIsMute = isMute;
    }

    public boolean isMute() {
        return mIsMute;
    }

    public void setReplurk(boolean isReplurk) {
        this.mIsReplurk = isReplurk;
    }

    public boolean isReplurk() {
        return mIsReplurk;
    }

    public boolean isRetweet() {
        return mIsRetweet;
    }
}
