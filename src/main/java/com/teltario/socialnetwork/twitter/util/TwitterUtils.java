/*
 * Exposes the Twitter consumer key and secret through two static getters that return fixed
 * constants.
 */
package com.teltario.socialnetwork.twitter.util;

/**
 * The app's Twitter consumer key and secret. The values are placeholders, like the other
 * networks' app keys in this tree.
 */
public class TwitterUtils {

    private static final String APP_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String APP_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    /**
     * Callers get the constant itself; nothing is read at run time.
     */
    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getAppSecret() {
        return APP_SECRET;
    }
}
