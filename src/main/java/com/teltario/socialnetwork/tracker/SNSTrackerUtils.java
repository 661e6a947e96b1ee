/*
 * Reads one system setting through the context's ContentResolver and turns it into a yes or no
 * answer.
 */
package com.teltario.socialnetwork.tracker;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * Reads whether the user allows usage statistics to be sent.
 */
public class SNSTrackerUtils {

    /**
     * System setting that holds the user's choice: 1 allows usage statistics, anything else or
     * no value does not.
     */
    public static final String SETTING_ENABLE_ANALYTICS = "analytics_enabled";

    public static boolean getEnableAsusAnalytics(Context context) {
        // A null context means the setting cannot be read, so statistics are treated as off.
        if (context == null) {
            return false;
        }
        ContentResolver cr = context.getContentResolver();
        // Settings.System.getInt with a default returns that default for a missing or non-integer
        // value instead of throwing.
        return Settings.System.getInt(cr, SETTING_ENABLE_ANALYTICS, 0) == 1;
    }
}
