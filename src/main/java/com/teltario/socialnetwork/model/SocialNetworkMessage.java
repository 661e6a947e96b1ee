/*
 * Holds one private message: its id, text, creation time and the sending and receiving users.
 * Every value is set and read directly through its own accessor pair, with no conversion.
 */
package com.teltario.socialnetwork.model;

import com.teltario.socialnetwork.model.user.SocialNetworkUser;

/**
 * A private message. The sender is set with setSender and read with getSendor; both names use
 * the same value.
 */
public class SocialNetworkMessage extends SocialNetworkObject {

    protected String mId;

    protected String mMessage;

    /**
     * Stays -1 until setCreateTime is called, so -1 means no time was given.
     */
    protected long mCreateTime = -1;

    protected SocialNetworkUser mSender;

    protected SocialNetworkUser mReceiver;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public SocialNetworkUser getSendor() {
        return mSender;
    }

    public void setSender(SocialNetworkUser sender) {
        mSender = sender;
    }

    public SocialNetworkUser getReceiver() {
        return mReceiver;
    }

    public void setReceiver(SocialNetworkUser receiver) {
        mReceiver = receiver;
    }
}
