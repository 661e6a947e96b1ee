/*
 * Adds the two private-message timeline requests to the Tencent Weibo BasicAPI. Each method packs
 * its arguments as name-value pairs and sends them through the inherited requestAPI with the
 * caller's OAuth. It returns the raw response text in the requested format. The endpoint URLs are
 * derived from apiBaseUrl and must be rebuilt whenever it changes, which setAPIBaseUrl does.
 */
package com.teltario.socialnetwork.tencentweibo.api;

import com.tencent.weibo.api.BasicAPI;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.QArrayList;
import com.tencent.weibo.utils.QHttpClient;

import org.apache.http.message.BasicNameValuePair;

public class QQPrivateAPI extends BasicAPI {
	/**
	 * Built from apiBaseUrl when the object is created; setAPIBaseUrl rebuilds them.
	 */
	private String PrivateUserTimeline = apiBaseUrl + "/private/user_timeline";
	private String PrivateHomeTimeline = apiBaseUrl + "/private/home_timeline";

	public QQPrivateAPI(String OAuthVersion) {
		super(OAuthVersion);
	}

	public QQPrivateAPI(String OAuthVersion, QHttpClient httpClient) {
		super(OAuthVersion, httpClient);
	}

	/**
	 * The private messages exchanged with one user, named by name or fopenid. Empty values are
	 * dropped from the request.
	 */
	public String getUserTimeline(OAuth oauth, String format, String name, String fopenid,
			String reqnum, String pageflag, String pagetime, String lastid) throws Exception {
		// The pairs are added in a fixed order, so the request lists them in this order.
		QArrayList params = new QArrayList();
		params.add(new BasicNameValuePair("format", format));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("fopenid", fopenid));
		params.add(new BasicNameValuePair("reqnum", reqnum));
		params.add(new BasicNameValuePair("pageflag", pageflag));
		params.add(new BasicNameValuePair("pagetime", pagetime));
		params.add(new BasicNameValuePair("lastid", lastid));
		// Any failure of the request propagates to the caller as the declared Exception.
		return requestAPI.getResource(PrivateUserTimeline, params, oauth);
	}

	/**
	 * The private-message sessions, the latest message of each.
	 */
	public String getHomeTimeline(OAuth oauth, String format, String reqnum, String pageflag,
			String pagetime, String lastid) throws Exception {
		// Takes the same paging arguments as getUserTimeline, without the user.
		QArrayList params = new QArrayList();
		params.add(new BasicNameValuePair("format", format));
		params.add(new BasicNameValuePair("reqnum", reqnum));
		params.add(new BasicNameValuePair("pageflag", pageflag));
		params.add(new BasicNameValuePair("pagetime", pagetime));
		params.add(new BasicNameValuePair("lastid", lastid));
		return requestAPI.getResource(PrivateHomeTimeline, params, oauth);
	}

	@Override
	public void setAPIBaseUrl(String path) {
		// The base URL is stored first so that both endpoint strings are built from the new value;
		// without the rebuild they would keep the URL captured at construction.
		apiBaseUrl = path;
		PrivateUserTimeline = apiBaseUrl + "/private/user_timeline";
		PrivateHomeTimeline = apiBaseUrl + "/private/home_timeline";
	}
}
