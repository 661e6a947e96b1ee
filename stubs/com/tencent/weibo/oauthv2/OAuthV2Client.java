/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.oauthv2.OAuthV2Client), which no
 * package registry serves. Written from its callers in this project; only the members they use.
 */
package com.tencent.weibo.oauthv2;

import com.tencent.weibo.utils.QHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Builds the implicit-grant authorize URL and reads the token the redirect carries.
 */
public class OAuthV2Client {
    private static final String AUTHORIZE_URL = "https://open.t.qq.com/cgi-bin/oauth2/authorize";

    private static QHttpClient qHttpClient = new QHttpClient();

    public static QHttpClient getQHttpClient() {
        return qHttpClient;
    }

    /**
     * https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=..&response_type=token&redirect_uri=..
     */
    public static String generateImplicitGrantUrl(OAuthV2 oAuth) {
        oAuth.setResponseType("token");
        return AUTHORIZE_URL + "?" + URLEncodedUtils.format(oAuth.getAuthorizationParamsList(), "UTF-8");
    }

    /**
     * Reads access_token, expires_in, openid and openkey by name from text such as
     * "access_token=T&expires_in=604800&openid=O&openkey=K&...", in any order. True when both
     * the token and the openid were found.
     */
    public static boolean parseAccessTokenAndOpenId(String responseData, OAuthV2 oAuth) {
        if (responseData == null) {
            return false;
        }
        String accessToken = null;
        String openid = null;
        for (String part : responseData.split("[&#?]")) {
            int eq = part.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = part.substring(0, eq);
            String value = decode(part.substring(eq + 1));
            if ("access_token".equals(key)) {
                accessToken = value;
                oAuth.setAccessToken(value);
            } else if ("expires_in".equals(key)) {
                oAuth.setExpiresIn(value);
            } else if ("openid".equals(key)) {
                openid = value;
                oAuth.setOpenid(value);
            } else if ("openkey".equals(key)) {
                oAuth.setOpenkey(value);
            }
        }
        return accessToken != null && accessToken.length() > 0 && openid != null && openid.length() > 0;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
