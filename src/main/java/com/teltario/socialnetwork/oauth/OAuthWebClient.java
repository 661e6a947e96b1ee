/*
 * Watches the OAuth WebView's navigation and turns it into listener events: the cancel URL, the
 * first URL containing the token URL, hide-URL pages, page starts and page finishes. Two flags,
 * mLoadingFinished and mRedirect, let onPageFinished tell a settled page from one cut short by a
 * redirect, so onWebFinishLoading fires once per settled page. Some branches depend on the
 * listener's getType value. removeCallback drops the listener, after which no events are
 * forwarded.
 */
package com.teltario.socialnetwork.oauth;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltario.socialnetwork.util.LogUtils;

public class OAuthWebClient extends WebViewClient{
    private static final String TAG = OAuthWebClient.class.getSimpleName();

    private OAuthWebClientListener mWebClientListener;

    /**
     * Cleared when a page starts or a navigation is intercepted, and set again when a page
     * finishes with no redirect pending.
     */
    private boolean mLoadingFinished = true;
    /**
     * Set when a navigation is intercepted before the previous page finished; onPageFinished then
     * skips one finish and clears it.
     */
    private boolean mRedirect = false;
    /**
     * Lets onOAuthCallback fire only for the first URL containing TOKEN_URL; later matches are
     * loaded like any other page.
     */
    private boolean mNoContainToken = true;
    private boolean mPassSSLError = false;

    private final String TOKEN_URL;
    private final String FILTER_URL;
    private final String HIDE_URL;
    private final String CANCEL_URL;
    /**
     * OAuth1LoginActivity implements this. getType selects network-specific branches, and the
     * other methods are the events this client raises.
     */
    public static interface OAuthWebClientListener{
        void onHideViewURL();
        void onWebStartLoading();
        void onWebFinishLoading(String url);
        void onOAuthCallback(String url);
        void onOAuthCancel();
        void onRestartOAuthUrl();
        int getType();
        void resetWebViewHeight(int params);
    }

    public void setNeedParserPinCode(boolean isNeedParserPinCode) {
    }

    public OAuthWebClient(OAuthWebClientListener listener, String tokenURL, String filterURL,
                          String hideURL, String cancelURL){
        mWebClientListener = listener;
        TOKEN_URL = tokenURL;
        FILTER_URL = filterURL;
        HIDE_URL = hideURL;
        CANCEL_URL = cancelURL;
    }



    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean ret = false;

        if(LogUtils.DEBUG){
            LogUtils.d(TAG, "== shouldOverrideUrlLoading url:%s /n TOKEN_URL:%s /n HIDE_URL:%s /n CANCEL_URL:%s",
                    url, TOKEN_URL, HIDE_URL, CANCEL_URL);
        }else{
            LogUtils.d(TAG, "== shouldOverrideUrlLoading");
        }

        // Example: page A starts (mLoadingFinished false), then redirects to B. This call sets
        // mRedirect, A's onPageFinished only clears mRedirect, and B's onPageFinished marks
        // loading finished and notifies the listener.
        if (!mLoadingFinished) {
            mRedirect = true;
        }

        mLoadingFinished = false;

        if(mWebClientListener != null){
            //Cancel OAuth
            if(url.equals(CANCEL_URL)){
                mWebClientListener.onOAuthCancel();
            }else{
                // For listener type 6, one exact address restarts the authorization URL and
                // returns before the token check. Dialog addresses on a second site stretch the
                // web view to full size.
                if(mWebClientListener.getType() == 6){
                    if(url.equals("https://m.flickr.com/")){
                        mWebClientListener.onRestartOAuthUrl();
                        return ret;
                    }else if(url.contains("https://www.facebook.com/dialog/")){
                        LogUtils.d(TAG, "resetWebViewHeight()");
                        mWebClientListener.resetWebViewHeight(-1);
                    }
                }
                // Only the first match reports the callback. Once mNoContainToken is false, later
                // token URLs take the else branch.
                if(mNoContainToken && url.contains(TOKEN_URL)){
                	mNoContainToken = false;
                	mWebClientListener.onOAuthCallback(url);
                    LogUtils.d(TAG, "if(url.equals(TOKEN_URL))");
                	ret = super.shouldOverrideUrlLoading(view, url);
                }else{
                    //Connecting URL
                    view.loadUrl(url);
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
            }
        }
        return ret;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if(LogUtils.DEBUG)
            LogUtils.d(TAG, "== onPageStarted : url=%s, HIDE_URL=%s",url ,HIDE_URL);
        else
            LogUtils.d(TAG, "== onPageStarted");

        mLoadingFinished = false;
        if(mWebClientListener==null){
            super.onPageStarted(view, url, favicon);
        }else{
            mWebClientListener.onWebStartLoading();
            // For listener type 1 with a HIDE_URL set, an exact match hides the web dialog as soon
            // as that page starts.
            if(mWebClientListener.getType() == 1 && !TextUtils.isEmpty(HIDE_URL)){
                if(url.equals(HIDE_URL)){
                    mWebClientListener.onHideViewURL();
                    LogUtils.d(TAG, "To hide web view.");
                }
            }

            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if(LogUtils.DEBUG){
            LogUtils.d(TAG, "== onPageFinished url: %s", url);
        }else{
            LogUtils.d(TAG, "== onPageFinished url");
        }
        if (!mRedirect) {
            mLoadingFinished = true;
        }

        if(mWebClientListener==null){
            super.onPageFinished(view, url);
        }else{
            // Notifies only when the finish belongs to the settled page; a finish cut short by a
            // redirect only clears mRedirect.
            if(mLoadingFinished && !mRedirect && mWebClientListener!=null){
                /*
                 * Skip 'javascript:' URLs so the injected script is not
                 * injected again for its own load.
                 */
                if(!TextUtils.isEmpty(HIDE_URL) &&
                        url != null &&
                        !url.startsWith("javascript:")){
                    // The script hands the page's HTML to the object the activity registered as
                    // HTMLOUT. It runs only when HIDE_URL is set.
                    view.loadUrl(
                            "javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                }
                mWebClientListener.onWebFinishLoading(url);
            }else{
                mRedirect = false;
            }
            super.onPageFinished(view, url);
        }
    }

    public void onReceivedError( WebView view, int errorCode, String description, String failingUrl){
        LogUtils.d(TAG, "== onReceivedError error code:"+errorCode+" | description:"+description);
        super.onReceivedError( view, errorCode, description, failingUrl);
    }

    /**
     * Called from the activity's onPause. With the listener null, the listener branches above are
     * skipped.
     */
    public void removeCallback(){
        mWebClientListener = null;
    }

    public void setPassSSLError(){
    	mPassSSLError = true;
    }

    public void setCancelSSLError(){
    	mPassSSLError = false;
    }

    /**
     * Logs the primary error code and leaves the decision to WebViewClient's default handling.
     */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
        LogUtils.d(TAG, "== onReceivedSslError error code:"+error.getPrimaryError());
        super.onReceivedSslError(view, handler, error);
    }
}
