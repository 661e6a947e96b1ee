package com.teltario.socialnetwork.oauth;

import android.net.Uri;
import android.os.Bundle;

/**
 * The OAuth 1 steps a network's API runs for the web login. The bundles hold "AUTH_URL" on
 * success or "AUTH_FAIL" with a message.
 */
public interface OAuthAPI {

    /**
     * Gets a request token and returns the URL the user signs in at.
     */
    Bundle getAuthUrl();

    /**
     * Exchanges the verifier in the callback uri for the access token and stores it.
     */
    Bundle getTokenAndVerifier(Uri uri);

    /**
     * Removes the web view cookies of the login, so the next login starts clean.
     */
    void clearCookies();
}
