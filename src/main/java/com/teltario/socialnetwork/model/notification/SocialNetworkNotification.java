/*
 * Base for per-network notifications holding id, text, time, sender and recipient; it has only
 * setters and no cursor constructor, so the values are filled in one by one.
 */
package com.teltario.socialnetwork.model.notification;

import com.teltario.socialnetwork.model.SocialNetworkObject;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

public abstract class SocialNetworkNotification extends SocialNetworkObject {

    protected String mId;

    protected String mMessage;

    /**
     * -1 stands for an unknown time until setCreatedTime is called.
     */
    protected long mCreatedTime = -1;

    protected SocialNetworkUser mSender;

    protected SocialNetworkUser mRecipient;

    public void setId(String id) {
        mId = id;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setCreatedTime(long createdTime) {
        mCreatedTime = createdTime;
    }

    public void setSender(SocialNetworkUser sender) {
        mSender = sender;
    }

    public void setRecipient(SocialNetworkUser recipient) {
        mRecipient = recipient;
    }
}
