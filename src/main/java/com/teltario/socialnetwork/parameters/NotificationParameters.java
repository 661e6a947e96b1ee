/*
 * Fixed notification id and idType, both set only through the constructor and read back unchanged.
 */
package com.teltario.socialnetwork.parameters;

/**
 * A notification id (idType 4).
 */
public class NotificationParameters {

    private String mId;
    private int mIdType;

    public NotificationParameters(String id, int idType) {
        this.mId = id;
        this.mIdType = idType;
    }

    public String getId() {
        return mId;
    }

    public int getIdType() {
        return mIdType;
    }
}
