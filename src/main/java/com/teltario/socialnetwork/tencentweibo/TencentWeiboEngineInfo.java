/*
 * Holds one set of app credentials. The public constants supply the values that TencentWeiboUtils
 * passes to the constructor, and the getters hand them out unchanged. Only the constructor sets
 * the fields, so an instance never changes after it is built.
 */
package com.teltario.socialnetwork.tencentweibo;

/**
 * The app credentials registered with Tencent Weibo, as TencentWeiboApi reads them.
 */
public class TencentWeiboEngineInfo {
	public static final String APP_NAME = "YOUR_TENCENT_WEIBO_APP_NAME";
	public static final String APP_ID = "YOUR_TENCENT_WEIBO_APP_KEY";
	public static final String APP_SECRET = "YOUR_TENCENT_WEIBO_APP_SECRET";
	/**
	 * The OAuth2 redirect URI. The login screen catches the redirect by its "access_token="
	 * fragment, so this page is never loaded.
	 */
	public static final String REDIRECT_URI = "http://redirect.example";

	/**
	 * No setter exists for any of these fields, so one instance can be shared by every caller.
	 */
	private String mAppName;
	private String mAppId;
	private String mAppSecret;
	private String mRedirectUri;

	public TencentWeiboEngineInfo(String appName, String appId, String appSecret, String redirectUri) {
		mAppName = appName;
		mAppId = appId;
		mAppSecret = appSecret;
		mRedirectUri = redirectUri;
	}

	public String getAppName() {
		return mAppName;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getAppSecret() {
		return mAppSecret;
	}

	/**
	 * Spelled as the caller spells it.
	 */
	public String getRediredtUri() {
		return mRedirectUri;
	}
}
