/*
 * Answers which source supports several accounts, and reads that source's stored account names
 * from a private SharedPreferences file. Both methods are static and keep no state of their own.
 */
package com.teltario.socialnetwork;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Networks that keep several accounts at once. Only Google+ (128) does; its account names are
 * stored by googleplus.account.AccountSet.
 */
public class MultiAccountManager {

    /**
     * Name of the private preferences file that holds the account name set.
     */
    private static final String PREF_AUTH_DATA = "com.teltario.socialnetwork.pref.AUTH_DATA";
    /**
     * Key of a string set in PREF_AUTH_DATA, read only for the multi-account source.
     */
    private static final String KEY_GOOGLE_ACCOUNT_NAME_LIST = "com.google@account_name_list";

    public static boolean isSourceSupportMultiAccount(int source) {
        // Exact match, not a bit test: a mask such as 128 | 1 returns false.
        return source == 128;
    }

    /**
     * Names of the stored accounts of source, or null for a source without multiple accounts.
     */
    public static ArrayList<String> getMultiAccountName(Context context, int source) {
        // A null context is treated like an unsupported source, so callers must handle null, not
        // only an empty list.
        if (context == null || !isSourceSupportMultiAccount(source)) {
            return null;
        }
        SharedPreferences spf = context.getSharedPreferences(PREF_AUTH_DATA, Context.MODE_PRIVATE);
        // A missing key yields the empty default set, so a supported source with no stored
        // accounts gives an empty list, not null.
        Set<String> names = spf.getStringSet(KEY_GOOGLE_ACCOUNT_NAME_LIST, new HashSet<String>());
        // The set from getStringSet must not be modified, so it is copied into a new list the
        // caller may change; its order is the set's iteration order, which is unspecified.
        return new ArrayList<String>(names);
    }
}
