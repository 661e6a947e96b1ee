/*
 * Package-private request callback: success carries the response string, cancellation carries a
 * message, and each kind of OAuth failure has its own method with a message.
 */
package com.teltario.socialnetwork.tencentweibo.listener;

interface ResponseListener { 
    public void onSuccess(String arg0);
    public void onCancel(String message);
    public void OAuthMessageSignerException(String message);
    public void OAuthNotAuthorizedException(String message);
    public void OAuthExpectationFailedException(String message);
    public void OAuthCommunicationException(String message);
}
