/*
 * One shared Weibo object carries the current token, while the app key and redirect URL live in
 * static fields that every getInstance call overwrites.
 */
package com.teltario.socialnetwork.weibo.sdk.android;

/**
 * Holds the app key, the redirect URL and the current access token of Sina Weibo.
 */
public class Weibo {

    /** The OAuth 2 authorize page. Not final, so it can be pointed elsewhere. */
    public static String URL_OAUTH2_ACCESS_AUTHORIZE = "https://open.weibo.cn/oauth2/authorize";

    public static String app_key = "";

    public static String redirecturl = "";

    private static Weibo mWeiboInstance = null;

    /**
     * volatile, so a token set on one thread is seen by other threads reading getAccessToken
     * without a lock.
     */
    private volatile Oauth2AccessToken accessToken = null;

    private Weibo() {
    }

    /**
     * Returns the single instance; each call stores the given app key and redirect URL.
     */
    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (mWeiboInstance == null) {
            mWeiboInstance = new Weibo();
        }
        // The statics are shared, so a caller passing different values changes them for every
        // holder of the instance.
        app_key = appKey;
        redirecturl = redirectUrl;
        return mWeiboInstance;
    }

    public Oauth2AccessToken getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(Oauth2AccessToken token) {
        accessToken = token;
    }
}
