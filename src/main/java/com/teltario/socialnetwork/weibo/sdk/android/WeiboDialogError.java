/*
 * Extends Throwable directly rather than Exception, so catch (Exception e) blocks do not catch it;
 * the constructor records the error code and the failing URL beside the message.
 */
package com.teltario.socialnetwork.weibo.sdk.android;

/**
 * An error of the login web page: the message, the WebView error code and the URL that failed.
 */
public class WeiboDialogError extends Throwable {

    private static final long serialVersionUID = 1L;

    private int mErrorCode;

    private String mFailingUrl;

    public WeiboDialogError(String message, int errorCode, String failingUrl) {
        super(message);
        mErrorCode = errorCode;
        mFailingUrl = failingUrl;
    }
}
