/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.oauthv2.OAuthV2), which no package
 * registry serves. Written from its callers in this project; only the members they use.
 */
package com.tencent.weibo.oauthv2;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.QArrayList;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * OAuth 2.0 state for Tencent Weibo: the app credentials, the redirect URI and the token the
 * implicit grant returns.
 */
public class OAuthV2 extends OAuth {
    private String clientId = "";
    private String clientSecret = "";
    private String redirectUri = "";
    private String responseType = "token";
    private String accessToken = "";
    private String expiresIn = "";
    private String authorizeCode = "";

    public OAuthV2(String redirectUri) {
        this.redirectUri = redirectUri;
        this.oauthVersion = "2.a";
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    /** Empty in the implicit grant, which returns the token directly. */
    public String getAuthorizeCode() {
        return authorizeCode;
    }

    /** client_id, response_type and redirect_uri for the authorize page. */
    public List<NameValuePair> getAuthorizationParamsList() {
        QArrayList params = new QArrayList();
        params.add(new BasicNameValuePair("client_id", clientId));
        params.add(new BasicNameValuePair("response_type", responseType));
        params.add(new BasicNameValuePair("redirect_uri", redirectUri));
        return params;
    }

    @Override
    public List<NameValuePair> getTokenParamsList() {
        QArrayList params = new QArrayList();
        params.add(new BasicNameValuePair("oauth_consumer_key", clientId));
        params.add(new BasicNameValuePair("access_token", accessToken));
        params.add(new BasicNameValuePair("openid", openid));
        params.add(new BasicNameValuePair("clientip", clientIP));
        params.add(new BasicNameValuePair("oauth_version", oauthVersion));
        params.add(new BasicNameValuePair("scope", scope));
        return params;
    }
}
