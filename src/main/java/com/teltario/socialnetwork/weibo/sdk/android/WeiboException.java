/*
 * Carries a message and, when built with the two-argument constructor, a status code.
 */
package com.teltario.socialnetwork.weibo.sdk.android;

/**
 * An error reported by Sina Weibo, with its error code when known.
 */
public class WeiboException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Stays -1 when the one-argument constructor is used, meaning no code is known.
     */
    private int statusCode = -1;

    public WeiboException(String msg) {
        super(msg);
    }

    public WeiboException(String msg, int statusCode) {
        super(msg);
        this.statusCode = statusCode;
    }
}
