/*
 * Masks the front of a string with asterisks while keeping its last characters readable.
 */
package com.teltario.socialnetwork.util;

import android.text.TextUtils;

import java.util.Arrays;

public class StringUtils {
    private static final String TAG = StringUtils.class.getSimpleName();

    public static String getMasked(String src, int remain) {
        String hide;
        if (!TextUtils.isEmpty(src) && remain >= 0) {
            StringBuilder temp = new StringBuilder(src);
            // Count of masked characters, floored at zero: "abcdef" with remain 2 masks 4, giving
            // "****ef"; remain 10 masks none.
            char[] repeat = new char[Math.max(0, src.length() - remain)];
            Arrays.fill(repeat, '*');
            temp.replace(0, repeat.length, new String(repeat));
            hide = temp.toString();
        } else {
            hide = "";
            LogUtils.e(TAG, "Incorrect pareameter to get masked.");
        }
        return hide;
    }
}
