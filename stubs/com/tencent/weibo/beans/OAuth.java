/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.beans.OAuth), which no package registry
 * serves. Written from its callers in this project; only the members they use.
 */
package com.tencent.weibo.beans;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Authorization state shared by the API classes: who the user is (openid, openkey) and the
 * parameters that authenticate each request.
 */
public abstract class OAuth {
    protected String openid = "";
    protected String openkey = "";
    protected String clientIP = "127.0.0.1";
    protected String scope = "all";
    protected String oauthVersion;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getOpenkey() {
        return openkey;
    }

    public void setOpenkey(String openkey) {
        this.openkey = openkey;
    }

    public String getClientIP() {
        return clientIP;
    }

    /** The parameters appended to every API request. */
    public abstract List<NameValuePair> getTokenParamsList();
}
