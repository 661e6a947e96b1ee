/*
 * Plain holder of a group's id, name and member ids with no checks; the member string is stored
 * and returned exactly as given, so splitting it into single ids is left to callers.
 */
package com.teltario.socialnetwork.model;

/**
 * A friend list. The member ids are kept as the one string the network gives.
 */
public abstract class SocialNetworkFriendGroup extends SocialNetworkObject {

    protected String mId;

    protected String mName;

    protected String mMemberIds;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getMemberIds() {
        return mMemberIds;
    }

    public void setMemberIds(String memberIds) {
        mMemberIds = memberIds;
    }
}
