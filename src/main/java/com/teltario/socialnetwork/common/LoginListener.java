/*
 * Callback pair for the outcome of one login: the user id on success, an error code and message on
 * failure.
 */
package com.teltario.socialnetwork.common;

/**
 * Result of a login. source is the engine index of Constants.ServiceType (0 to 8), not a
 * source bit.
 */
public interface LoginListener {

    void onLoginSuccess(int source, String userId);

    void onLoginFail(int source, int errorCode, String errorMsg);
}
