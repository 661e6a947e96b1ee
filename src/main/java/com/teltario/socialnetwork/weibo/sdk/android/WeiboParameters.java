/*
 * Stores keys and values in two parallel lists that always grow together, so index i of one
 * matches index i of the other; Utility.encodeUrl walks them by index.
 */
package com.teltario.socialnetwork.weibo.sdk.android;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Request parameters in the order they are added. Empty values are dropped.
 */
public class WeiboParameters {

    private ArrayList<String> mKeys = new ArrayList<String>();

    private ArrayList<String> mValues = new ArrayList<String>();

    public WeiboParameters() {
    }

    public void add(String key, String value) {
        // A pair is dropped when either the key or the value is null or empty: add("a", "") adds
        // nothing and size stays the same, while duplicate keys are kept.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mKeys.add(key);
            mValues.add(value);
        }
    }

    public int size() {
        return mKeys.size();
    }

    public String getKey(int location) {
        return mKeys.get(location);
    }

    public String getValue(int location) {
        return mValues.get(location);
    }
}
