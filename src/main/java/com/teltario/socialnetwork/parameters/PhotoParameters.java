/*
 * Request values for photo reads. The constructors fix limit and offset, which have no setters;
 * the empty constructor leaves both at 0. The meaning of id2 follows idType, and nothing ties the
 * two together, so a caller who changes idType with setIdType must also set id2 to match.
 */
package com.teltario.socialnetwork.parameters;

/**
 * Which photos to read. idType: 1 album (id2 holds the album's owner), 6 photo (id2 holds the
 * album id), 8 user.
 */
public class PhotoParameters {

    private String mAccountId;
    private String mId;
    private String mId2;
    private String mUserId;
    private String mSpecialAlbumId;
    /**
     * Starts at 0 with the empty constructor, a value none of the documented types use.
     */
    private int mIdType;
    private int mLimit;
    private int mOffset;

    public PhotoParameters() {
    }

    public PhotoParameters(String id, int idType, int limit, int offset) {
        this.mId = id;
        this.mIdType = idType;
        this.mLimit = limit;
        this.mOffset = offset;
    }

    public PhotoParameters(String accountId, String id, int idType, int limit, int offset) {
        // Delegates to the four-argument constructor and then adds the account id, so the two
        // constructors differ only in that field.
        this(id, idType, limit, offset);
        this.mAccountId = accountId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setId2(String id2) {
        this.mId2 = id2;
    }

    public String getId2() {
        return mId2;
    }

    public void setAccountId(String accountId) {
        this.mAccountId = accountId;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setSpecialAlbumId(String specialAlbumId) {
        this.mSpecialAlbumId = specialAlbumId;
    }

    public String getSpecialAlbumId() {
        return mSpecialAlbumId;
    }

    public void setIdType(int idType) {
        this.mIdType = idType;
    }

    public int getIdType() {
        return mIdType;
    }

    public int getLimit() {
        return mLimit;
    }

    public int getOffset() {
        return mOffset;
    }
}
