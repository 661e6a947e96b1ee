/*
 * Static logging helpers that prefix each tag with the application tag, so tag "SNMReceiver" is
 * logged as "SocialNetworkService - SNMReceiver". d and w both log at debug level, e logs at error
 * level, and s discards its message.
 */
package com.teltario.server.snm.utils;

import android.util.Log;

public class LogUtils {
    private static final String APPLICAION_TAG = "SocialNetworkService";
    private static final boolean DEBUG = true;
    private static final boolean SILENT = true;

    public static void d(String tag, String message) {
        Log.d(APPLICAION_TAG + " - " + tag, message);
    }

    public static void s(String tag, String message) {
    }

    public static void w(String tag, String message){
        Log.d(APPLICAION_TAG + " - " + tag, message);
    }

    public static void e(String tag, String message){
        Log.e(APPLICAION_TAG + " - " + tag, message);
    }
}
