/*
 * Lists the account changes that SNMReceiver sends to the service, and is Parcelable so a list of
 * them can travel as an Intent extra. Each value is written as its name and read back with
 * valueOf.
 */
package com.teltario.server.snm.receiver;

import android.os.Parcel;
import android.os.Parcelable;

public enum AccountOperation implements Parcelable {
    NONE,
    FB_LOGIN,
    FB_LOGOUT,
    GOOGLE_LOGOUT,
    PLURK_LOGOUT,
    TWITTER_LOGOUT,
    LINKEDIN_LOGOUT,
    SINAWEIBO_LOGOUT,
    TENCENTWEIBO_LOGOUT,
    FLICKR_LOGOUT;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name());
    }

    public static final Parcelable.Creator<AccountOperation> CREATOR = new Parcelable.Creator<AccountOperation>() {
        @Override
        public AccountOperation createFromParcel(Parcel source) {
            // valueOf throws IllegalArgumentException for any string that is not a constant name,
            // so writer and reader need the same constants.
            return AccountOperation.valueOf(source.readString());
        }

        @Override
        public AccountOperation[] newArray(int size) {
            return new AccountOperation[size];
        }
    };
}
