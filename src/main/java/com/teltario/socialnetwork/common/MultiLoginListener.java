/*
 * Adds overloads that name the account, so one listener can receive results for several accounts
 * of one network.
 */
package com.teltario.socialnetwork.common;

/**
 * Login result of a network that keeps several accounts; identity is the account name.
 */
public interface MultiLoginListener extends LoginListener {

    void onLoginSuccess(int source, String identity, String userId);

    void onLoginFail(int source, String identity, int errorCode);
}
