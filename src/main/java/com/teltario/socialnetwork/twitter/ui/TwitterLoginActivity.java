/*
 * Twitter setup of the shared OAuth login screen. Its overrides supply the network type, the
 * callback and page URLs, the JavaScript bridge and the API object. TwitterJSInterface.showHTML
 * pulls a PIN out of the given page HTML and requests the access token with it, or shows the web
 * view when no PIN is found. Once user info arrives, processUserInfo hands the login listener to
 * TwitterSyncSetActivity and opens it with the result.
 */
package com.teltario.socialnetwork.twitter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.teltario.socialnetwork.oauth.JavaScriptInterface;
import com.teltario.socialnetwork.oauth.OAuthAPI;
import com.teltario.socialnetwork.twitter.api.TwitterApi;
import com.teltario.socialnetwork.ui.LoginCallbackActivity;
import com.teltario.socialnetwork.util.LogUtils;

public class TwitterLoginActivity extends LoginCallbackActivity {
    private static final String TAG = "Twitter";

    @Override
    public int getSocialNetworkType() {
        // 1 identifies Twitter, the same value that TwitterTweet.getSource and
        // TwitterSyncSetActivity.getSourceType return.
        return 1;
    }

    @Override
    public String getTokenUrl() {
        return "x-oauthflow-twitter://callback";
    }

    @Override
    public String getHideUrl() {
        return "https://api.twitter.com/oauth/authenticate";
    }

    @Override
    public String getCancelUrl() {
        // No cancel URL is configured for Twitter, and getFilterUrl likewise returns null.
        return null;
    }

    @Override
    public void onHideViewURL() {
        super.onHideViewURL();
    }
    @Override
    public String getFilterUrl() {
        return null;
    }

    @Override
    public JavaScriptInterface getJavaScriptInterface() {
        return new TwitterJSInterface();
    }

    @Override
    public OAuthAPI getOAuthAPI() {
        return TwitterApi.getInstance(this);
    }

    @Override
    public void processUserInfo(Bundle result) {
        LogUtils.d(TAG, "Login/processUserInfo");
        // The listener is set statically before startActivity, so it is already in place when
        // TwitterSyncSetActivity starts. The result bundle travels as the USER_INFO extra.
        TwitterSyncSetActivity.setLoginListener(this.getLoginListener());
        Intent i = new Intent(this, TwitterSyncSetActivity.class);
        i.putExtra("com.teltario.socialnetwork.data.USER_INFO", result);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "Login/onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        LogUtils.d(TAG, "Login/onResume()");
        super.onResume();
    }
    @Override
    protected void onPause() {
        LogUtils.d(TAG, "Login/onPause()");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "Login/onDestroy()");
        super.onDestroy();
    }

    public class TwitterJSInterface extends JavaScriptInterface {
        @JavascriptInterface
        @Override
        public void showHTML(String html) {
            // The PIN is the text between the kbd and code markers of the authorization page. When
            // catchPattern yields nothing, the page is not treated as the PIN page and the web
            // view is shown instead.
            String pin = TwitterApi.catchPattern(html, "<kbd aria-labelledby=\"code-desc\"><code>", "</code></kbd>");
            if (!TextUtils.isEmpty(pin)) {
                getAccessToken(pin);
            } else {
                onShowWebView();
            }
        }
    }
}
