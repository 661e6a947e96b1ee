/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.api.OpenAPIV2Request), which no package
 * registry serves. Written from its callers in this project; only the members they use.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.QHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * OAuth 2.0 requests: the token parameters (oauth_consumer_key, access_token, openid, clientip,
 * oauth_version, scope) are added to every request. A caller's own clientip is replaced by the
 * one the OAuth object holds.
 */
public class OpenAPIV2Request implements RequestAPI {
    private QHttpClient qHttpClient;

    public OpenAPIV2Request() {
        this(new QHttpClient());
    }

    public OpenAPIV2Request(QHttpClient qHttpClient) {
        this.qHttpClient = (qHttpClient != null) ? qHttpClient : new QHttpClient();
    }

    @Override
    public String getResource(String url, List<NameValuePair> parameters, OAuth oAuth) throws Exception {
        return qHttpClient.httpGet(url, URLEncodedUtils.format(withToken(parameters, oAuth), "UTF-8"));
    }

    @Override
    public String postContent(String url, List<NameValuePair> parameters, OAuth oAuth) throws Exception {
        return qHttpClient.httpPost(url, URLEncodedUtils.format(withToken(parameters, oAuth), "UTF-8"));
    }

    @Override
    public String postFile(String url, List<NameValuePair> parameters, List<NameValuePair> files, OAuth oAuth)
            throws Exception {
        return qHttpClient.httpPostWithFile(url, withToken(parameters, oAuth), files);
    }

    @Override
    public void shutdownConnection() {
        qHttpClient.shutdownConnection();
    }

    private static List<NameValuePair> withToken(List<NameValuePair> parameters, OAuth oAuth) {
        List<NameValuePair> all = new ArrayList<NameValuePair>();
        if (parameters != null) {
            for (NameValuePair p : parameters) {
                if (!"clientip".equals(p.getName())) {
                    all.add(p);
                }
            }
        }
        all.addAll(oAuth.getTokenParamsList());
        return all;
    }
}
