/*
 * Holds one network's outcome for a created post and parcels it as an int, a string and an int.
 * PostResponse carries a list of these and rebuilds them through CREATOR. The post id is kept
 * exactly as given; nothing here checks it or replaces null.
 */
package com.teltario.socialnetwork.callback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Id of the post one network created ("NONE" on failure) and its state.
 * Parcel order: source, postId, state.
 */
public class ResponsePostId implements Parcelable {

    private int mSource;
    private String mPostId;
    private int mState;

    public ResponsePostId(int source, String postId, int state) {
        this.mSource = source;
        this.mPostId = postId;
        this.mState = state;
    }

    /**
     * The string sits between the two ints in the parcel, so reordering these reads would misread
     * every field after source.
     */
    private ResponsePostId(Parcel in) {
        mSource = in.readInt();
        mPostId = in.readString();
        mState = in.readInt();
    }

    public int getSource() {
        return mSource;
    }

    public String getPostId() {
        return mPostId;
    }

    public int getState() {
        return mState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSource);
        dest.writeString(mPostId);
        dest.writeInt(mState);
    }

    public static final Parcelable.Creator<ResponsePostId> CREATOR =
            new Parcelable.Creator<ResponsePostId>() {
        @Override
        public ResponsePostId createFromParcel(Parcel in) {
            return new ResponsePostId(in);
        }

        @Override
        public ResponsePostId[] newArray(int size) {
            return new ResponsePostId[size];
        }
    };
}
