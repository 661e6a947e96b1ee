/*
 * Wraps a list of ResponseBoolean results so the whole set crosses a binder as one Parcelable. The
 * list is written with writeTypedList and rebuilt with createTypedArrayList and
 * ResponseBoolean.CREATOR, so both sides must use that element type. A new instance starts with an
 * empty list.
 */
package com.teltario.socialnetwork.callback;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-network states of an update; filled only in the summary callback (source 503).
 */
public class UpdateResponse implements Parcelable {

    private ArrayList<ResponseBoolean> mList = new ArrayList<ResponseBoolean>();

    public UpdateResponse() {
    }

    private UpdateResponse(Parcel in) {
        mList = in.createTypedArrayList(ResponseBoolean.CREATOR);
    }

    /**
     * Replaces the held list with a copy of list; null leaves it empty.
     */
    public void setAllToList(List<ResponseBoolean> list) {
        // A fresh list is built before the copy, so later changes to the caller's list do not show
        // here.
        mList = new ArrayList<ResponseBoolean>();
        if (list != null) {
            mList.addAll(list);
        }
    }

    public List<ResponseBoolean> getAllList() {
        // Returns the held list itself, not a copy; a caller that modifies it changes this
        // response.
        return mList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mList);
    }

    public static final Parcelable.Creator<UpdateResponse> CREATOR = new Parcelable.Creator<UpdateResponse>() {
        @Override
        public UpdateResponse createFromParcel(Parcel in) {
            return new UpdateResponse(in);
        }

        @Override
        public UpdateResponse[] newArray(int size) {
            return new UpdateResponse[size];
        }
    };
}
