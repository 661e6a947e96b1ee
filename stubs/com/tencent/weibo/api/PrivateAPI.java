/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.api.PrivateAPI), which no package
 * registry serves. Written from its callers in this project; only the members they use.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.QArrayList;
import com.tencent.weibo.utils.QHttpClient;

import org.apache.http.message.BasicNameValuePair;

/** /private/... private messages. */
public class PrivateAPI extends BasicAPI {
    private String recvUrl = apiBaseUrl + "/private/recv";

    public PrivateAPI(String OAuthVersion) {
        super(OAuthVersion);
    }

    public PrivateAPI(String OAuthVersion, QHttpClient qHttpClient) {
        super(OAuthVersion, qHttpClient);
    }

    /** GET /private/recv: the received private messages. */
    public String recv(OAuth oAuth, String format, String pageflag, String pagetime,
            String reqnum, String lastid, String contenttype) throws Exception {
        QArrayList params = new QArrayList();
        params.add(new BasicNameValuePair("format", format));
        params.add(new BasicNameValuePair("pageflag", pageflag));
        params.add(new BasicNameValuePair("pagetime", pagetime));
        params.add(new BasicNameValuePair("reqnum", reqnum));
        params.add(new BasicNameValuePair("lastid", lastid));
        params.add(new BasicNameValuePair("contenttype", contenttype));
        return requestAPI.getResource(recvUrl, params, oAuth);
    }

    @Override
    public void setAPIBaseUrl(String apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl;
        recvUrl = apiBaseUrl + "/private/recv";
    }
}
