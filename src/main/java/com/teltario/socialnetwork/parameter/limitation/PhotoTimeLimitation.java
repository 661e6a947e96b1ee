/*
 * Holds the limit and offset of a photo request and flattens them into a Parcel. writeToParcel and
 * the private Parcel constructor are a matched pair: both go limit, then offset. A change to one
 * must be mirrored in the other, or the values come back swapped.
 */
package com.teltario.socialnetwork.parameter.limitation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How many photos a client asks for and from which position. Parcel order: limit, offset.
 */
public class PhotoTimeLimitation implements Parcelable {

    private int mLimit;
    private int mOffset;

    public PhotoTimeLimitation(int limit, int offset) {
        this.mLimit = limit;
        this.mOffset = offset;
    }

    private PhotoTimeLimitation(Parcel in) {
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
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mLimit);
        dest.writeInt(mOffset);
    }

    public static final Parcelable.Creator<PhotoTimeLimitation> CREATOR =
            new Parcelable.Creator<PhotoTimeLimitation>() {
        @Override
        public PhotoTimeLimitation createFromParcel(Parcel in) {
            // Only the creator calls the private Parcel constructor.
            return new PhotoTimeLimitation(in);
        }

        @Override
        public PhotoTimeLimitation[] newArray(int size) {
            return new PhotoTimeLimitation[size];
        }
    };
}
