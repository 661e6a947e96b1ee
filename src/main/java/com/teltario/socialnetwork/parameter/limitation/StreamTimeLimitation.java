/*
 * Carries the time window and item count of a stream request across a Parcel. The public
 * constructor always starts the offset at 0 and there is no setter, so instances built here always
 * carry offset 0 into the parcel. Reading and writing follow the same order, two longs and then
 * two ints; if the order drifts, the values are misread without any error.
 */
package com.teltario.socialnetwork.parameter.limitation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Time window and count of stream items a client asks for. (-1L, -1L, -1) asks for a refresh.
 * Parcel order: beginTime, endTime, offset, quantity.
 */
public class StreamTimeLimitation implements Parcelable {

    private long mBeginTime;
    private long mEndTime;
    private int mOffset;
    private int mQuantity;

    public StreamTimeLimitation(long beginTime, long endTime, int quantity) {
        this.mBeginTime = beginTime;
        this.mEndTime = endTime;
        // Offset is not a constructor argument, so every new limitation starts at the first item.
        this.mOffset = 0;
        this.mQuantity = quantity;
    }

    private StreamTimeLimitation(Parcel in) {
        mBeginTime = in.readLong();
        mEndTime = in.readLong();
        mOffset = in.readInt();
        mQuantity = in.readInt();
    }

    public long getBegineTime() {
        return mBeginTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getQuantity() {
        return mQuantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Longs are written first, matching the readLong calls at the start of the Parcel
        // constructor.
        dest.writeLong(mBeginTime);
        dest.writeLong(mEndTime);
        dest.writeInt(mOffset);
        dest.writeInt(mQuantity);
    }

    public static final Parcelable.Creator<StreamTimeLimitation> CREATOR =
            new Parcelable.Creator<StreamTimeLimitation>() {
        @Override
        public StreamTimeLimitation createFromParcel(Parcel in) {
            return new StreamTimeLimitation(in);
        }

        @Override
        public StreamTimeLimitation[] newArray(int size) {
            return new StreamTimeLimitation[size];
        }
    };
}
