/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.api.StatusesAPI), which no package
 * registry serves. Written from its callers in this project; only the members they use.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.QArrayList;
import com.tencent.weibo.utils.QHttpClient;

import org.apache.http.message.BasicNameValuePair;

/** /statuses/... timelines. */
public class StatusesAPI extends BasicAPI {
    private String homeTimelineUrl = apiBaseUrl + "/statuses/home_timeline";
    private String userTimelineUrl = apiBaseUrl + "/statuses/user_timeline";
    private String usersTimelineUrl = apiBaseUrl + "/statuses/users_timeline";

    public StatusesAPI(String OAuthVersion) {
        super(OAuthVersion);
    }

    public StatusesAPI(String OAuthVersion, QHttpClient qHttpClient) {
        super(OAuthVersion, qHttpClient);
    }

    /** GET /statuses/home_timeline. */
    public String homeTimeline(OAuth oAuth, String format, String pageflag, String pagetime,
            String reqnum, String type, String contenttype) throws Exception {
        QArrayList params = new QArrayList();
        params.add(new BasicNameValuePair("format", format));
        params.add(new BasicNameValuePair("pageflag", pageflag));
        params.add(new BasicNameValuePair("pagetime", pagetime));
        params.add(new BasicNameValuePair("reqnum", reqnum));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("contenttype", contenttype));
        return requestAPI.getResource(homeTimelineUrl, params, oAuth);
    }

    /** GET /statuses/user_timeline: one user's posts, by name or fopenid. */
    public String userTimeline(OAuth oAuth, String format, String pageflag, String pagetime,
            String reqnum, String lastid, String name, String fopenid, String type,
            String contenttype) throws Exception {
        QArrayList params = new QArrayList();
        params.add(new BasicNameValuePair("format", format));
        params.add(new BasicNameValuePair("pageflag", pageflag));
        params.add(new BasicNameValuePair("pagetime", pagetime));
        params.add(new BasicNameValuePair("reqnum", reqnum));
        params.add(new BasicNameValuePair("lastid", lastid));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("fopenid", fopenid));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("contenttype", contenttype));
        return requestAPI.getResource(userTimelineUrl, params, oAuth);
    }

    /** GET /statuses/users_timeline: several users' posts, names or fopenids joined with "_". */
    public String usersTimeline(OAuth oAuth, String format, String pageflag, String pagetime,
            String reqnum, String lastid, String names, String fopenids, String type,
            String contenttype) throws Exception {
        QArrayList params = new QArrayList();
        params.add(new BasicNameValuePair("format", format));
        params.add(new BasicNameValuePair("pageflag", pageflag));
        params.add(new BasicNameValuePair("pagetime", pagetime));
        params.add(new BasicNameValuePair("reqnum", reqnum));
        params.add(new BasicNameValuePair("lastid", lastid));
        params.add(new BasicNameValuePair("names", names));
        params.add(new BasicNameValuePair("fopenids", fopenids));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("contenttype", contenttype));
        return requestAPI.getResource(usersTimelineUrl, params, oAuth);
    }

    @Override
    public void setAPIBaseUrl(String apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl;
        homeTimelineUrl = apiBaseUrl + "/statuses/home_timeline";
        userTimelineUrl = apiBaseUrl + "/statuses/user_timeline";
        usersTimelineUrl = apiBaseUrl + "/statuses/users_timeline";
    }
}
