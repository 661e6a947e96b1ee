/*
 * Records one account's login state and carries it across processes as a Parcelable. There are no
 * setters, so values are fixed at construction. Fields are read back in the same order they are
 * written, so writeToParcel and the Parcel constructor must change together.
 */
package com.teltario.socialnetwork.callback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Login state of one network account: 1 logged in, 2 not logged in, 255 no engine or no name.
 * Parcel order: source, state, accountName.
 */
public class ResponseLoginState implements Parcelable {

    private int mSource;
    private int mState;
    private String mAccountName;

    public ResponseLoginState(int source, int state) {
        // Leaves the account name null; writeString and readString carry that null through a
        // parcel unchanged.
        this(source, state, null);
    }

    public ResponseLoginState(int source, int state, String accountName) {
        this.mSource = source;
        this.mState = state;
        this.mAccountName = accountName;
    }

    /**
     * Must stay in step with writeToParcel; reading one field out of place shifts every field
     * after it.
     */
    private ResponseLoginState(Parcel in) {
        mSource = in.readInt();
        mState = in.readInt();
        mAccountName = in.readString();
    }

    public int getSource() {
        return mSource;
    }

    public int getState() {
        return mState;
    }

    public String getAccountName() {
        return mAccountName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSource);
        dest.writeInt(mState);
        dest.writeString(mAccountName);
    }

    public static final Parcelable.Creator<ResponseLoginState> CREATOR =
            new Parcelable.Creator<ResponseLoginState>() {
        @Override
        public ResponseLoginState createFromParcel(Parcel in) {
            return new ResponseLoginState(in);
        }

        @Override
        public ResponseLoginState[] newArray(int size) {
            return new ResponseLoginState[size];
        }
    };
}
