/*
 * Copies a SocialNetworkMessage into flat fields so it can cross process boundaries as a Parcel,
 * and rebuilds the flat form on the other side through CREATOR. The receiving side gets plain
 * strings rather than user objects, and one source value covers the whole message.
 */
package com.teltario.socialnetwork.model.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.socialnetwork.model.SocialNetworkMessage;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

/**
 * A private message flattened for the binder: the message and the source, id, name and
 * avatar url of its sender and receiver. SocialNetworkMessage itself stays plain.
 */
public class ParcelableSocialNetworkMessage implements Parcelable {

    protected int mSource;

    protected String mAccountName;

    protected String mId;

    protected String mMessage;

    /**
     * Copied as is from getCreateTime; this class does not interpret the unit.
     */
    protected long mCreateTime;

    protected String mSenderId;

    protected String mSenderName;

    protected String mSenderAvatorUrl;

    protected String mReceiverId;

    protected String mReceiverName;

    protected String mReceiverAvatorUrl;

    /**
     * A null message throws NullPointerException on the first call, while a null sender or
     * receiver is allowed and leaves its three fields null.
     */
    public ParcelableSocialNetworkMessage(SocialNetworkMessage message) {
        mSource = message.getSource();
        mAccountName = message.getAccountName();
        mId = message.getId();
        mMessage = message.getMessage();
        mCreateTime = message.getCreateTime();
        SocialNetworkUser sender = message.getSendor();
        if (sender != null) {
            mSenderId = sender.getId();
            mSenderName = sender.getName();
            mSenderAvatorUrl = sender.getAvatorUrl();
        }
        SocialNetworkUser receiver = message.getReceiver();
        if (receiver != null) {
            mReceiverId = receiver.getId();
            mReceiverName = receiver.getName();
            mReceiverAvatorUrl = receiver.getAvatorUrl();
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: an int, three strings, a long, then six
     * strings. Any change to one method must be mirrored in the other, or every later field
     * shifts.
     */
    protected ParcelableSocialNetworkMessage(Parcel in) {
        mSource = in.readInt();
        mAccountName = in.readString();
        mId = in.readString();
        mMessage = in.readString();
        mCreateTime = in.readLong();
        mSenderId = in.readString();
        mSenderName = in.readString();
        mSenderAvatorUrl = in.readString();
        mReceiverId = in.readString();
        mReceiverName = in.readString();
        mReceiverAvatorUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSource);
        dest.writeString(mAccountName);
        dest.writeString(mId);
        dest.writeString(mMessage);
        dest.writeLong(mCreateTime);
        dest.writeString(mSenderId);
        dest.writeString(mSenderName);
        dest.writeString(mSenderAvatorUrl);
        dest.writeString(mReceiverId);
        dest.writeString(mReceiverName);
        dest.writeString(mReceiverAvatorUrl);
    }

    /**
     * Android looks this static field up by name to unparcel the class, so it must stay public
     * static final and be named CREATOR.
     */
    public static final Creator<ParcelableSocialNetworkMessage> CREATOR =
            new Creator<ParcelableSocialNetworkMessage>() {
        @Override
        public ParcelableSocialNetworkMessage createFromParcel(Parcel in) {
            return new ParcelableSocialNetworkMessage(in);
        }

        @Override
        public ParcelableSocialNetworkMessage[] newArray(int size) {
            // Returns an array of nulls of the requested size, for Parcel to fill.
            return new ParcelableSocialNetworkMessage[size];
        }
    };

    public int getSource() {
        return mSource;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public String getId() {
        return mId;
    }

    public String getMessage() {
        return mMessage;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getSenderId() {
        return mSenderId;
    }

    public String getSenderName() {
        return mSenderName;
    }

    public String getSenderAvatorUrl() {
        return mSenderAvatorUrl;
    }

    public String getReceiverId() {
        return mReceiverId;
    }

    public String getReceiverName() {
        return mReceiverName;
    }

    public String getReceiverAvatorUrl() {
        return mReceiverAvatorUrl;
    }
}
