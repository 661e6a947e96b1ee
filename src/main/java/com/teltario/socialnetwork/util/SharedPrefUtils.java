/*
 * Persists per-service login data, sync preferences and a set of account types in three private
 * SharedPreferences files, one per nested class, each named by that class's LABEL. Every
 * per-service value is keyed by the caller's source string followed by a suffix constant, so
 * source "abc" keeps its token under "abc@TOKEN". The store, clear and get methods of a group
 * therefore meet only when callers pass the same source string. Reads fall back to "", false or -1
 * for keys never written, which matches what the clear methods write.
 */
package com.teltario.socialnetwork.util;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SharedPrefUtils {

    /**
     * All three nested classes log under this outer tag.
     */
    public static final String TAG = SharedPrefUtils.class.getSimpleName();

    /**
     * Token, secret, user name, user ID and expiry per source; the synchronized store methods lock
     * on this nested class, so their edits never interleave with each other.
     */
    public static class AUTH_DATA {

        public static final String LABEL = "com.teltario.socialnetwork.pref.AUTH_DATA";
        public static final String TOKEN = "@TOKEN";
        public static final String SECRET = "@SECRET";
        public static final String USER_ID = "@ID";
        public static final String USER_NAME = "@NAME";
        public static final String EXPIRE = "@EXPIRE";

        /**
         * All five fields go into one editor and one commit, and commit writes synchronously, so a
         * getter called right after returns the new values.
         */
        public static synchronized void storeAuthData(Context context, String source,
                String auth_token, String secret, String userName, String userId, String expire) {
            SharedPreferences sp = context.getSharedPreferences(LABEL, Context.MODE_PRIVATE);
            LogUtils.d(TAG, "Store authorize data of %s.", source);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(source + TOKEN, auth_token);
            edit.putString(source + SECRET, secret);
            edit.putString(source + USER_NAME, userName);
            edit.putString(source + USER_ID, userId);
            edit.putString(source + EXPIRE, expire);
            edit.commit();
        }

        /**
         * Rewrites only the expiry of source; token, secret, name and ID stay as stored.
         */
        public static synchronized void storeExpire(Context context, String source, String expire) {
            SharedPreferences sp = context.getSharedPreferences(LABEL, Context.MODE_PRIVATE);
            LogUtils.d(TAG, "Store authorize data of %s.", source);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(source + EXPIRE, expire);
            edit.commit();
        }

        /**
         * Rewrites only the user ID of source; the other four fields stay as stored.
         */
        public static synchronized void storeUserID(Context context, String source, String userID) {
            SharedPreferences sp = context.getSharedPreferences(LABEL, Context.MODE_PRIVATE);
            LogUtils.d(TAG, "Store authorize data of %s.", source);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(source + USER_ID, userID);
            edit.commit();
        }

        /**
         * Writes empty strings instead of removing keys; since every getter defaults to "", a
         * cleared source reads the same as one never stored, and one TextUtils.isEmpty check on a
         * getter result covers both.
         */
        public static void clearAuthData(Context context, String source) {
            SharedPreferences sp = context.getSharedPreferences(LABEL, Context.MODE_PRIVATE);
            LogUtils.d(TAG, "Clear authorize data of %s.", source);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(source + TOKEN, "");
            edit.putString(source + SECRET, "");
            edit.putString(source + USER_NAME, "");
            edit.putString(source + USER_ID, "");
            edit.putString(source + EXPIRE, "");
            edit.commit();
        }

        /**
         * Each getter opens the same LABEL file and returns "" when the key for source is absent.
         */
        public static String getExpire(Context context, String source) {
            SharedPreferences sp = context.getSharedPreferences(LABEL, Context.MODE_PRIVATE);
            return sp.getString(source + EXPIRE, "");
        }

        public static String getSecret(Context context, String source) {
            SharedPreferences sp = context.getSharedPreferences(LABEL, Context.MODE_PRIVATE);
            return sp.getString(source + SECRET, "");
        }

        public static String getToken(Context context, String source) {
            SharedPreferences sp = context.getSharedPreferences(LABEL, Context.MODE_PRIVATE);
            return sp.getString(source + TOKEN, "");
        }

        /**
         * Returns a new two-element array, token at index 0 and secret at index 1, so callers read
         * it by position.
         */
        public static String[] getAuthData(Context context, String source) {
            String[] data = new String[2];
            SharedPreferences sp = context.getSharedPreferences(LABEL, Context.MODE_PRIVATE);
            data[0] = sp.getString(source + TOKEN, "");
            data[1] = sp.getString(source + SECRET, "");
            return data;
        }

        public static String getName(Context context, String source) {
            SharedPreferences sp = context.getSharedPreferences(LABEL, Context.MODE_PRIVATE);
            String user = sp.getString(source + USER_NAME, "");
            // The name itself goes to the debug log, or "not find" when it is empty.
            LogUtils.d(TAG, "User name is %s.", TextUtils.isEmpty(user) ? "not find" : user);
            return user;
        }

        public static String getUserID(Context context, String source) {
            SharedPreferences sp = context.getSharedPreferences(LABEL, Context.MODE_PRIVATE);
            String userID = sp.getString(source + USER_ID, "");
            // Masking and logging run only when LogUtils.DEBUG is set; the caller always gets the
            // unmasked stored ID.
            if (LogUtils.DEBUG) {
                String hideUserID = userID;
                if (TextUtils.isEmpty(userID)) {
                    hideUserID = "not find";
                } else {
                    // Mask all but the last five characters before logging
                    StringBuilder temp = new StringBuilder(hideUserID);
                    char[] repeat = new char[userID.length()];
                    Arrays.fill(repeat, '*');
                    temp.replace(0, Math.max(0, userID.length() - 5), new String(repeat));
                    hideUserID = temp.toString();
                }
                LogUtils.d(TAG, "User ID is %s.", hideUserID);
            }
            return userID;
        }
    }

    /**
     * Per-source sync choices, where VALID records that settings were saved at least once since
     * the last clear.
     */
    public static class SYNC_SET {

        public static final String LABEL = "com.teltario.socialnetwork.pref.SYNC_SET";

        public static final String VALID = "@VALID";
        public static final String CONTACTS = "@CONTACTS";
        public static final String CANLENDER = "@CANLENDER";
        public static final String REMINDER_TIME = "@REMINDER_TIME";

        /**
         * Sets VALID to true in the same commit as the three settings, which is what makes
         * checkSyncSettings later return true for this source.
         */
        public static synchronized void storeSyncSettings(Context context, String source,
                boolean isSyncContacts, boolean isSyncCalendar, long reminderMinutes) {
            SharedPreferences sp = context.getSharedPreferences(LABEL, Context.MODE_PRIVATE);
            LogUtils.d(TAG, "Store sync-settings of %s.", source);
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean(source + VALID, true);
            edit.putBoolean(source + CONTACTS, isSyncContacts);
            edit.putBoolean(source + CANLENDER, isSyncCalendar);

            edit.putLong(source + REMINDER_TIME, reminderMinutes);

            edit.commit();
        }

        /**
         * Writes explicit false and -1 that equal the getter defaults, so afterwards
         * checkSyncSettings returns false and the reminder reads -1, as if nothing had been
         * stored.
         */
        public static void clearSyncSettings(Context context, String source) {
            SharedPreferences sp = context.getSharedPreferences(LABEL, Context.MODE_PRIVATE);
            LogUtils.d(TAG, "Clear sync-settings of %s.", source);
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean(source + VALID, false);
            edit.putBoolean(source + CONTACTS, false);
            edit.putBoolean(source + CANLENDER, false);
            edit.putLong(source + REMINDER_TIME, -1);
            edit.commit();
        }

        /**
         * Reads only the VALID flag: false both after a clear and when this source was never
         * stored.
         */
        public static boolean checkSyncSettings(Context context, String source) {
            SharedPreferences sp = context.getSharedPreferences(LABEL, Context.MODE_PRIVATE);
            boolean isSyncSetModified = sp.getBoolean(source + VALID, false);
            LogUtils.d(TAG, "Sync-settings of %s was %smodified", source,
                    isSyncSetModified ? "" : "not ");
            return isSyncSetModified;
        }

        /**
         * -1 means no reminder, after a clear or when never stored; otherwise it is the
         * reminderMinutes last passed in.
         */
        public static long getSyncSettingReminder(Context context, String source) {
            SharedPreferences sp = context.getSharedPreferences(LABEL, Context.MODE_PRIVATE);
            long reminder = sp.getLong(source + REMINDER_TIME, -1);
            LogUtils.d(TAG, "Sync-settings reminder : " + reminder);
            return reminder;
        }

        /**
         * Keys on account.type followed directly by account.name with no separator, e.g. type "t"
         * and name "n" give "tn@VALID"; these share the LABEL file with source-keyed entries and
         * meet them whenever a source equals such a concatenation.
         */
        @Deprecated
        public static void storeSyncSettings(Context context, Account account, boolean isSyncContacts,
                boolean isSyncCalendar, long reminderMinutes) {
            SharedPreferences sp = context.getSharedPreferences(LABEL, Context.MODE_PRIVATE);
            LogUtils.d(TAG, "Store sync-settings of %s by %s.", account.type, account.name);
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean(account.type + account.name + VALID, true);
            edit.putBoolean(account.type + account.name + CONTACTS, isSyncContacts);
            edit.putBoolean(account.type + account.name + CANLENDER, isSyncCalendar);

            edit.putLong(account.type + account.name + REMINDER_TIME, reminderMinutes);

            edit.commit();
        }

        /**
         * Resets the keys written by the Account-based store, built from the same type+name
         * concatenation.
         */
        @Deprecated
        public static void clearSyncSettings(Context context, Account account) {
            SharedPreferences sp = context.getSharedPreferences(LABEL, Context.MODE_PRIVATE);
            LogUtils.d(TAG, "Store sync-settings of %s by %s.", account.type, account.name);
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean(account.type + account.name + VALID, false);
            edit.putBoolean(account.type + account.name + CONTACTS, false);
            edit.putBoolean(account.type + account.name + CANLENDER, false);
            edit.putLong(account.type + account.name + REMINDER_TIME, -1);
            edit.commit();
        }

        /**
         * Reads VALID under the type+name key, false when absent.
         */
        @Deprecated
        public static boolean checkSyncSettings(Context context, Account account) {
            SharedPreferences sp = context.getSharedPreferences(LABEL, Context.MODE_PRIVATE);
            boolean isSyncSetModified = sp.getBoolean(account.type + account.name + VALID, false);
            LogUtils.d(TAG, "Sync-settings of %s by %s was %smodified", account.type, account.name,
                    isSyncSetModified ? "" : "not ");
            return isSyncSetModified;
        }
    }

    /**
     * One string set of account types kept under the single TYPES key, with no per-source prefix.
     */
    public static class ACCOUNT_LIST {

        public static final String LABEL = "com.teltario.socialnetwork.pref.ACCOUNT_LIST";
        public static final String TYPES = "@account_types";

        /**
         * putStringSet replaces the whole stored set in one commit; types must be non-null because
         * its size is read for the log line first.
         */
        public synchronized static void recordTypeList(Context context, Set<String> types) {
            SharedPreferences sp = context.getSharedPreferences(LABEL, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            LogUtils.d(TAG, "restoreSet mAccounts size=" + types.size());
            edit.putStringSet(TYPES, types);
            edit.commit();
        }

        public static Set<String> getTypeList(Context context) {
            SharedPreferences sp = context.getSharedPreferences(LABEL, Context.MODE_PRIVATE);
            // A new empty HashSet is the default, so this never returns null when nothing has been
            // recorded.
            return sp.getStringSet(TYPES, new HashSet<String>());
        }
    }
}
