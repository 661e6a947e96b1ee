/*
 * Holds the source bit and account name that every converted object carries. It also gives
 * subclasses helpers that read provider cursor columns by name. Every helper goes through
 * getString, so a missing column and a SQL null are handled the same way and fall back to null or
 * the caller's default. Numbers and booleans are parsed from their text form, so a column stored
 * as text still converts.
 */
package com.teltario.socialnetwork.model;

import android.database.Cursor;

/**
 * Root of every converted social network object. The source is the network bit (Facebook 1,
 * Flickr 2, Plurk 4, Renren 8, Twitter 16, Sina 32, Tencent 64, Picasa 128, LinkedIn 256) and the
 * account name is the stored account the object belongs to.
 */
public abstract class SocialNetworkObject {

    protected int mSource;

    protected String mAccountName;

    public int getSource() {
        return mSource;
    }

    public void setSource(int source) {
        mSource = source;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public void setAccountName(String accountName) {
        mAccountName = accountName;
    }

    /**
     * Reads source and account from a provider row, when the row has them.
     */
    protected void readObject(Cursor cursor) {
        // mSource is passed as its own default, so a row without a source column keeps the current
        // value. mAccountName, by contrast, is overwritten with null when the account column is
        // missing.
        mSource = getInt(cursor, "source", mSource);
        mAccountName = getString(cursor, "account");
    }

    /**
     * True when the row has the column and its value is not null.
     */
    protected static boolean hasValue(Cursor cursor, String column) {
        // getColumnIndex gives -1 for a column the row does not have, so the index check covers
        // missing columns and isNull covers stored nulls.
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index);
    }

    /**
     * The column's text, or null when the column is missing or null.
     */
    protected static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getString(index);
    }

    /**
     * The column as a long. Generic data columns may hold text, so the value is parsed from its
     * text form; a missing, null or unparsable value gives defValue.
     */
    protected static long getLong(Cursor cursor, String column, long defValue) {
        String value = getString(cursor, column);
        if (value == null) {
            return defValue;
        }
        // Trimming lets padded text such as " 42 " parse as 42 instead of falling through to
        // defValue.
        value = value.trim();
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            try {
                // This second try covers decimal text. For example "12.7" fails parseLong, parses
                // as a double and is cast to 12; "abc" fails both and gives defValue.
                return (long) Double.parseDouble(value);
            } catch (NumberFormatException e2) {
                return defValue;
            }
        }
    }

    protected static int getInt(Cursor cursor, String column, int defValue) {
        // Goes through getLong, so decimal text such as "3.9" yields 3, and the long result is
        // narrowed by a plain cast.
        return (int) getLong(cursor, column, defValue);
    }

    protected static double getDouble(Cursor cursor, String column, double defValue) {
        String value = getString(cursor, column);
        if (value == null) {
            return defValue;
        }
        try {
            // Both "2.5" and " 2.5 " give 2.5; text that is not a number gives defValue.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    protected static float getFloat(Cursor cursor, String column, float defValue) {
        // Parses at double precision and narrows afterwards, so it follows the same fallbacks as
        // getDouble.
        return (float) getDouble(cursor, column, defValue);
    }

    /**
     * Booleans are stored as 1/0 by the provider; "true"/"false" text is accepted as well.
     */
    protected static boolean getBoolean(Cursor cursor, String column, boolean defValue) {
        String value = getString(cursor, column);
        if (value == null) {
            return defValue;
        }
        value = value.trim();
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        try {
            // Any other numeric text counts as true unless it equals zero: "1" and "2" give true,
            // "0" and "0.0" give false, and "yes" gives defValue.
            return Double.parseDouble(value) != 0;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * The enum constant named by the column, or defValue when the column is missing or holds a
     * name outside the enum.
     */
    protected static <T extends Enum<T>> T getEnum(Cursor cursor, String column, Class<T> type,
            T defValue) {
        String value = getString(cursor, column);
        if (value == null) {
            return defValue;
        }
        try {
            // The match is exact and case-sensitive against the constant name, so "friends" would
            // not match FRIENDS and gives defValue.
            return Enum.valueOf(type, value);
        } catch (IllegalArgumentException e) {
            return defValue;
        }
    }
}
