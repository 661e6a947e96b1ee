/*
 * Carries a list of ResponsePostId values across a binder as one Parcelable. The list is written
 * with writeTypedList and rebuilt with createTypedArrayList and ResponsePostId.CREATOR, so both
 * sides must agree on the element type. A new instance starts with an empty list.
 */
package com.teltario.socialnetwork.callback;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-network post ids of a post; filled only in the summary callback (source 503).
 */
public class PostResponse implements Parcelable {

    private ArrayList<ResponsePostId> mList = new ArrayList<ResponsePostId>();

    public PostResponse() {
    }

    private PostResponse(Parcel in) {
        mList = in.createTypedArrayList(ResponsePostId.CREATOR);
    }

    /**
     * Replaces the held list with a copy of list; null leaves it empty.
     */
    public void setAllToList(List<ResponsePostId> list) {
        // A fresh list is built before the copy, so later changes to the caller's list do not
        // reach this response.
        mList = new ArrayList<ResponsePostId>();
        if (list != null) {
            mList.addAll(list);
        }
    }

    public List<ResponsePostId> getAllList() {
        // Returns the held list itself, not a copy, so a caller that modifies it changes this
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

    public static final Parcelable.Creator<PostResponse> CREATOR = new Parcelable.Creator<PostResponse>() {
        @Override
        public PostResponse createFromParcel(Parcel in) {
            return new PostResponse(in);
        }

        @Override
        public PostResponse[] newArray(int size) {
            return new PostResponse[size];
        }
    };
}
