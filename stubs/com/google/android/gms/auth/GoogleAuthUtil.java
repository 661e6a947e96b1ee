/*
 * Stand-in for Google Play services (com.google.android.gms, PlusClient era, about 3.x): only the
 * members the app calls. No Play services library is served here at that version.
 */
package com.google.android.gms.auth;

public final class GoogleAuthUtil {

    /** The account type of Google accounts in the device's AccountManager. */
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }
}
