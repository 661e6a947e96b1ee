/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.api.UserAPI), which no package registry
 * serves. Written from its callers in this project; only the members they use.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.QArrayList;
import com.tencent.weibo.utils.QHttpClient;

import org.apache.http.message.BasicNameValuePair;

/** /user/... */
public class UserAPI extends BasicAPI {
    private String userInfoUrl = apiBaseUrl + "/user/info";
    private String userInfosUrl = apiBaseUrl + "/user/infos";

    public UserAPI(String OAuthVersion) {
        super(OAuthVersion);
    }

    public UserAPI(String OAuthVersion, QHttpClient qHttpClient) {
        super(OAuthVersion, qHttpClient);
    }

    /** GET /user/info: the authorized user's profile. */
    public String info(OAuth oAuth, String format) throws Exception {
        QArrayList params = new QArrayList();
        params.add(new BasicNameValuePair("format", format));
        return requestAPI.getResource(userInfoUrl, params, oAuth);
    }

    /** GET /user/infos: several profiles, by names or by fopenids joined with "_". */
    public String infos(OAuth oAuth, String format, String names, String fopenids) throws Exception {
        QArrayList params = new QArrayList();
        params.add(new BasicNameValuePair("format", format));
        params.add(new BasicNameValuePair("names", names));
        params.add(new BasicNameValuePair("fopenids", fopenids));
        return requestAPI.getResource(userInfosUrl, params, oAuth);
    }

    @Override
    public void setAPIBaseUrl(String apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl;
        userInfoUrl = apiBaseUrl + "/user/info";
        userInfosUrl = apiBaseUrl + "/user/infos";
    }
}
