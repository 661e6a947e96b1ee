/*
 * Empties the private preferences file named by PREFERENCES_NAME.
 */
package com.teltario.socialnetwork.weibo.sdk.android.keep;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The token preferences of the Sina SDK. The token itself lives in the system account.
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    /**
     * Clears the SDK's token preferences.
     */
    public static void clear(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        // commit writes synchronously, so the file is empty by the time clear returns.
        editor.commit();
    }
}
