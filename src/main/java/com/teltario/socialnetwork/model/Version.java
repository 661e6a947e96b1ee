/*
 * Carries an integer code and a display name across the binder. Both are fixed at construction and
 * have no setters, and the parcel form writes the code first and then the name.
 */
package com.teltario.socialnetwork.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Interface version exchanged with client apps over the binder: a number that versions compare
 * by, and a readable name.
 */
public class Version implements Parcelable {

    private int mCode;

    private String mName;

    public Version(int code, String name) {
        mCode = code;
        mName = name;
    }

    /**
     * Reads in the same order writeToParcel writes, code then name; changing one side without the
     * other mixes up the two values.
     */
    protected Version(Parcel in) {
        mCode = in.readInt();
        mName = in.readString();
    }

    public int getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor above.
        dest.writeInt(mCode);
        dest.writeString(mName);
    }

    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel in) {
            return new Version(in);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };
}
