/*
 * Converts between WeiboParameters and the text of a URL. encodeUrl builds a query string from the
 * parameters. parseUrl splits a URL into its query and its fragment and lets decodeUrl fill one
 * Bundle from both. encode and decode hand back the input text when conversion fails.
 */
package com.teltario.socialnetwork.weibo.sdk.android.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.teltario.socialnetwork.weibo.sdk.android.WeiboParameters;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL helpers of the Sina SDK.
 */
public class Utility {

    private static final String CHARSET = "UTF-8";

    /**
     * Builds "k1=v1&k2=v2" in the order the parameters were added, each part URL-encoded.
     */
    public static String encodeUrl(WeiboParameters parameters) {
        if (parameters == null) {
            // null gives an empty string, so callers can append the result without a check.
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int loc = 0; loc < parameters.size(); loc++) {
            // The separator goes before every pair but the first, so there is no trailing '&'.
            if (loc > 0) {
                sb.append("&");
            }
            // URLEncoder uses form encoding, so a space becomes '+': key "msg" with value "a b"
            // gives "msg=a+b".
            sb.append(encode(parameters.getKey(loc))).append("=").append(encode(parameters.getValue(loc)));
        }
        return sb.toString();
    }

    /**
     * Decodes the query and the fragment of a URL, e.g. a redirect like
     * "http://host/?code=1#access_token=..&expires_in=..", into one Bundle of Strings. Fragment
     * values win over query values of the same name. Never returns null.
     */
    public static Bundle parseUrl(String url) {
        Bundle b = new Bundle();
        if (TextUtils.isEmpty(url)) {
            return b;
        }
        String query = null;
        String fragment = null;
        // Split at the first '#' only; any later '#' stays in the fragment text.
        int hash = url.indexOf('#');
        String beforeHash = url;
        if (hash >= 0) {
            fragment = url.substring(hash + 1);
            beforeHash = url.substring(0, hash);
        }
        // The query is looked for only before the '#', so a '?' inside the fragment is not taken
        // for one.
        int question = beforeHash.indexOf('?');
        if (question >= 0) {
            query = beforeHash.substring(question + 1);
        }
        decodeUrl(query, b);
        // Decoding the fragment after the query is what lets its values overwrite query values of
        // the same key.
        decodeUrl(fragment, b);
        return b;
    }

    private static void decodeUrl(String s, Bundle b) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // Empty pieces from "a=1&&b=2" or from a trailing '&' are skipped below.
        String[] array = s.split("&");
        for (String parameter : array) {
            if (parameter.length() == 0) {
                continue;
            }
            // Only the first '=' splits, so "k=a=b" gives key "k" and value "a=b".
            int eq = parameter.indexOf('=');
            if (eq < 0) {
                // A bare name such as "flag" is stored with the value "".
                b.putString(decode(parameter), "");
            } else {
                b.putString(decode(parameter.substring(0, eq)), decode(parameter.substring(eq + 1)));
            }
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, CHARSET);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this fallback does not run in practice.
            return s;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, CHARSET);
        } catch (UnsupportedEncodingException e) {
            return s;
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
