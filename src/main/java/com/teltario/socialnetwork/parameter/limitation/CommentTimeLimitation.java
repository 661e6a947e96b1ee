/*
 * Parcelable pair of paging values, limit and offset, for a comment request, so it can be passed
 * inside a Bundle or Intent. The Parcel constructor must read the ints in exactly the order
 * writeToParcel writes them; if one side is swapped, limit and offset are silently exchanged.
 */
package com.teltario.socialnetwork.parameter.limitation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How many comments a client asks for and from which position. Parcel order: limit, offset.
 */
public class CommentTimeLimitation implements Parcelable {

    private int mLimit;
    private int mOffset;

    public CommentTimeLimitation(int limit, int offset) {
        this.mLimit = limit;
        this.mOffset = offset;
    }

    private CommentTimeLimitation(Parcel in) {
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
     * Android finds the creator by this exact public static name; without it the object cannot be
     * read back from a Parcel.
     */
    public static final Parcelable.Creator<CommentTimeLimitation> CREATOR =
            new Parcelable.Creator<CommentTimeLimitation>() {
        @Override
        public CommentTimeLimitation createFromParcel(Parcel in) {
            return new CommentTimeLimitation(in);
        }

        @Override
        public CommentTimeLimitation[] newArray(int size) {
            return new CommentTimeLimitation[size];
        }
    };
}
