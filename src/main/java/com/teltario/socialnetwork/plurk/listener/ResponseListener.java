/*
 * Declares callbacks for success, cancel and four OAuth exception cases, each receiving one
 * string.
 */
package com.teltario.socialnetwork.plurk.listener;

interface ResponseListener {

    void onSuccess(String paramString);

    void onCancel(String paramString);

    void OAuthCommunicationException(String message);

    void OAuthExpectationFailedException(String message);

    void OAuthMessageSignerException(String message);

    void OAuthNotAuthorizedException(String message);
}
