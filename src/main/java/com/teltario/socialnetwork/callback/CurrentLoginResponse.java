/*
 * Carries the list of ResponseLoginState entries across a binder call as a Parcelable. It is
 * filled by a constructor or by setAllToList, written with writeTypedList and read back by the
 * private Parcel constructor through CREATOR.
 */
package com.teltario.socialnetwork.callback;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Login state of every network, returned by the current-login call.
 */
public class CurrentLoginResponse implements Parcelable {

    /**
     * Starts empty, so the no-argument constructor and a null list both give an empty response,
     * never null.
     */
    private ArrayList<ResponseLoginState> mList = new ArrayList<ResponseLoginState>();

    public CurrentLoginResponse() {
    }

    public CurrentLoginResponse(ArrayList<ResponseLoginState> list) {
        setAllToList(list);
    }

    private CurrentLoginResponse(Parcel in) {
        // Reads exactly what writeToParcel wrote, in the same typed-list format, and replaces the
        // initial empty list.
        mList = in.createTypedArrayList(ResponseLoginState.CREATOR);
    }

    /**
     * Replaces the held list with a copy of list; null leaves it empty.
     */
    public void setAllToList(List<ResponseLoginState> list) {
        // A new list is made each time, so later changes to the caller's list do not show in this
        // object.
        mList = new ArrayList<ResponseLoginState>();
        if (list != null) {
            mList.addAll(list);
        }
    }

    public List<ResponseLoginState> getAllList() {
        // Returns the held list itself, not a copy; changes made through it change this response.
        return mList;
    }

    @Override
    public int describeContents() {
        // Contains no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mList);
    }

    /**
     * Parcelable requires this static CREATOR field so the binder layer can rebuild the object on
     * the receiving side.
     */
    public static final Parcelable.Creator<CurrentLoginResponse> CREATOR = new Parcelable.Creator<CurrentLoginResponse>() {
        @Override
        public CurrentLoginResponse createFromParcel(Parcel in) {
            return new CurrentLoginResponse(in);
        }

        @Override
        public CurrentLoginResponse[] newArray(int size) {
            return new CurrentLoginResponse[size];
        }
    };
}
