/*
 * Supplies one network's values to the shared OAuth 1 login activity: the URLs it reacts to, the
 * OAuthAPI that runs the token steps, and the JavaScriptInterface that receives the HTML of hidden
 * pages.
 */
package com.teltario.socialnetwork.oauth;

/**
 * What each network's OAuth 1 login screen supplies to OAuth1LoginActivity.
 */
public interface OAuthInit {

    /**
     * Callback URL that carries the verifier.
     */
    String getTokenUrl();

    String getFilterUrl();

    /**
     * URL whose page is hidden and read through the JavaScriptInterface instead.
     */
    String getHideUrl();

    String getCancelUrl();

    OAuthAPI getOAuthAPI();

    JavaScriptInterface getJavaScriptInterface();
}
