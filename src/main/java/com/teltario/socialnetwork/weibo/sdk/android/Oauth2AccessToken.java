/*
 * Keeps an access token together with an absolute expiry. setExpiresIn turns a lifetime given in
 * seconds into a time in milliseconds, and isSessionValid compares that time with the clock. Both
 * constructors start from an empty token and no expiry.
 */
package com.teltario.socialnetwork.weibo.sdk.android;

import android.text.TextUtils;

import com.teltario.socialnetwork.util.LogUtils;

/**
 * The OAuth 2 access token of a Sina Weibo login: the token, an optional refresh token and the
 * moment it expires.
 */
public class Oauth2AccessToken {

    private static final String TAG = "SinaWeibo";

    /**
     * Starts as "" rather than null, so a token built with the empty constructor is invalid until
     * setToken is called.
     */
    private String mAccessToken = "";
    private String mRefreshToken = "";
    /** Absolute expiry time in milliseconds; 0 means no known expiry. */
    private long mExpiresTime = 0;

    public Oauth2AccessToken() {
    }

    /**
     * @param accessToken the token, may be null
     * @param expiresIn seconds from now; null, "0" or a non-numeric value means no known expiry
     */
    public Oauth2AccessToken(String accessToken, String expiresIn) {
        setToken(accessToken);
        setExpiresIn(expiresIn);
    }

    /**
     * True when a token is held and it has not expired.
     */
    public boolean isSessionValid() {
        // TextUtils.isEmpty treats null like "", so a null token also makes the session invalid.
        return !TextUtils.isEmpty(mAccessToken)
                && (mExpiresTime == 0 || System.currentTimeMillis() < mExpiresTime);
    }

    public String getToken() {
        return mAccessToken;
    }

    public void setToken(String token) {
        mAccessToken = token;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    /**
     * Sets the expiry from a number of seconds counted from now. A null, empty, "0" or
     * non-numeric value leaves the token without a known expiry.
     */
    public void setExpiresIn(String expiresIn) {
        // Reset first, so an empty or unparsable value never leaves an older expiry in place.
        mExpiresTime = 0;
        if (TextUtils.isEmpty(expiresIn) || "0".equals(expiresIn)) {
            return;
        }
        try {
            // For example, expiresIn "3600" at clock 1,000,000 ms gives 1,000,000 + 3,600,000 =
            // 4,600,000; surrounding spaces are trimmed, and a negative value gives a time in the
            // past, so the session is invalid at once.
            mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn.trim()) * 1000;
        } catch (NumberFormatException e) {
            LogUtils.d(TAG, "expires_in is not a number : " + expiresIn);
        }
    }
}
