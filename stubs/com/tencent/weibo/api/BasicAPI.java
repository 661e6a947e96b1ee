/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.api.BasicAPI), which no package registry
 * serves. Written from its callers in this project; only the members they use.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.utils.QHttpClient;

/**
 * Base of the API classes. apiBaseUrl is set by this class's field initializer, so it is already
 * in place when a subclass's field initializers build their URLs from it.
 */
public abstract class BasicAPI {
    protected String apiBaseUrl = "https://open.t.qq.com/api";
    protected RequestAPI requestAPI;

    /**
     * The OAuthVersion argument is ignored in this stub, which always uses OpenAPIV2Request,
     * unlike the SDK, which chooses the request class by version.
     */
    public BasicAPI(String OAuthVersion) {
        requestAPI = new OpenAPIV2Request();
    }

    public BasicAPI(String OAuthVersion, QHttpClient qHttpClient) {
        requestAPI = new OpenAPIV2Request(qHttpClient);
    }

    public void shutdownConnection() {
        requestAPI.shutdownConnection();
    }

    public String getAPIBaseUrl() {
        return apiBaseUrl;
    }

    public abstract void setAPIBaseUrl(String apiBaseUrl);
}
