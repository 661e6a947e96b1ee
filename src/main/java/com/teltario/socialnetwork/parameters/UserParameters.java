/*
 * Holds which users to read: a list source, an id with its type, and a limit and offset for
 * paging. The five-argument constructor fills every field. Afterwards only the id and its type can
 * change; the source, limit and offset stay read-only.
 */
package com.teltario.socialnetwork.parameters;

/**
 * Which users to read. userListSource is one of ParameterConstants.UserListSource, or 54
 * (friends) / 55 (me); idType 7 post, 8 user, -1 none.
 */
public class UserParameters {

    private int mUserListSource;
    private String mId;
    private int mIdType;
    private int mLimit;
    private int mOffset;

    /**
     * Leaves every int field at 0 and the id at null, so callers must set the id and its type
     * themselves.
     */
    public UserParameters() {
    }

    public UserParameters(int userListSource, String id, int idType, int limit, int offset) {
        this.mUserListSource = userListSource;
        this.mId = id;
        this.mIdType = idType;
        this.mLimit = limit;
        this.mOffset = offset;
    }

    public int getUserListSource() {
        return mUserListSource;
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

    public int getLimit() {
        return mLimit;
    }

    public int getOffset() {
        return mOffset;
    }
}
