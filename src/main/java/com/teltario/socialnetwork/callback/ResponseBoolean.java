/*
 * Pairs a network source with its result state and parcels them as two ints. There are no setters,
 * so values are fixed at construction. UpdateResponse holds a list of these.
 */
package com.teltario.socialnetwork.callback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result state of one network in an update. Parcel order: source, state.
 */
public class ResponseBoolean implements Parcelable {

    private int mSource;
    private int mState;

    public ResponseBoolean(int source, int state) {
        this.mSource = source;
        this.mState = state;
    }

    /**
     * Reads must follow the order writeToParcel writes; swapping these two lines would swap source
     * and state on the receiving side.
     */
    private ResponseBoolean(Parcel in) {
        mSource = in.readInt();
        mState = in.readInt();
    }

    public int getSource() {
        return mSource;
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
        dest.writeInt(mState);
    }

    public static final Parcelable.Creator<ResponseBoolean> CREATOR =
            new Parcelable.Creator<ResponseBoolean>() {
        @Override
        public ResponseBoolean createFromParcel(Parcel in) {
            return new ResponseBoolean(in);
        }

        @Override
        public ResponseBoolean[] newArray(int size) {
            return new ResponseBoolean[size];
        }
    };
}
