/*
 * Finds links in message text with one precompiled pattern, shared by all callers because a
 * Pattern is immutable and thread-safe.
 */
package com.teltario.socialnetwork.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MsgUtils {

    /**
     * An http or https URL: the scheme followed by the characters a URL may hold, so it ends at
     * white space or at any other character (for example Chinese text right after the link).
     */
    private static final Pattern HYPER_LINK = Pattern.compile(
            "https?://[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");

    /**
     * Returns the first http or https URL in msg, or null when msg is null or holds none.
     * For example "see http://a.b/c now" gives "http://a.b/c".
     */
    public static String extractHyperLink(String msg) {
        if (msg == null) {
            return null;
        }
        Matcher matcher = HYPER_LINK.matcher(msg);
        // find scans from the start and stops at the first match, so later links are ignored.
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }
}
