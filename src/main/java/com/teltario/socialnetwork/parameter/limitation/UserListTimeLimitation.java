/*
 * Parcelable limit and offset for a request for a list of users. Because both fields are ints, the
 * Parcel constructor and writeToParcel must keep the same order, limit then offset; a mismatch is
 * not detected and just swaps the two numbers. For example, new UserListTimeLimitation(20, 40),
 * written and read back, gives limit 20 and offset 40.
 */
package com.teltario.socialnetwork.parameter.limitation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How many users a client asks for and from which position. Parcel order: limit, offset.
 */
public class UserListTimeLimitation implements Parcelable {

    private int mLimit;
    private int mOffset;

    public UserListTimeLimitation(int limit, int offset) {
        this.mLimit = limit;
        this.mOffset = offset;
    }

    private UserListTimeLimitation(Parcel in) {
        mLimit = in.readInt();
        mOffset = in.readInt();
    }

    public int getLimit() {
        return mLimit;
    }

    public int getOffset() {
        return mOffset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mLimit);
        dest.writeInt(mOffset);
    }

    /**
     * The public static CREATOR is required so that Android can rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<UserListTimeLimitation> CREATOR =
            new Parcelable.Creator<UserListTimeLimitation>() {
        @Override
        public UserListTimeLimitation createFromParcel(Parcel in) {
            return new UserListTimeLimitation(in);
        }

        @Override
        public UserListTimeLimitation[] newArray(int size) {
            return new UserListTimeLimitation[size];
        }
    };
}
