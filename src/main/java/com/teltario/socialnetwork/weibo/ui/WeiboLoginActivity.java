/*
 * Drives the Sina Weibo OAuth2 login inside a WebView dialog and reports the outcome through the
 * base activity's recorded state. onCreate builds a progress dialog and a WebView dialog, then
 * startAuthDialog loads the authorize URL. WeiboWebViewClient watches navigation, and when a page
 * starts at the redirect URL, handleRedirectUrl parses it and dispatches to mListener. A valid
 * token triggers a background fetch of the user profile, which is stored with setLoginResult
 * before finishLogin records SUCCESS. Exits go through setLoginState followed by finish, and the
 * base onDestroy turns the recorded state into the listener callback.
 */
package com.teltario.socialnetwork.weibo.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.teltario.socialnetwork.common.LoginListener;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.util.LogUtils;
import com.teltario.socialnetwork.weibo.R;
import com.teltario.socialnetwork.weibo.api.SinaWeiboApi;
import com.teltario.socialnetwork.weibo.data.WbUser;
import com.teltario.socialnetwork.weibo.sdk.android.Oauth2AccessToken;
import com.teltario.socialnetwork.weibo.sdk.android.Weibo;
import com.teltario.socialnetwork.weibo.sdk.android.WeiboAuthListener;
import com.teltario.socialnetwork.weibo.sdk.android.WeiboDialogError;
import com.teltario.socialnetwork.weibo.sdk.android.WeiboException;
import com.teltario.socialnetwork.weibo.sdk.android.WeiboParameters;
import com.teltario.socialnetwork.weibo.sdk.android.util.Utility;

/**
 * 新浪微博登录界面
 *
 */
public class WeiboLoginActivity extends WeiboLoginCallbackActivity {

	private static final String TAG = WeiboLoginActivity.class.getSimpleName();

	// handler msg
	private static final int MSG_LOGIN_SUCCESS = 1;

	// weibo works
	private static LoginListener mLoginListener = null;

	// ui
	private WebView mWebView;
	/**
	 * Hosts mWebView; startAuthDialog shows it, each page start dismisses it, and onPageFinished
	 * shows it again once loading has settled.
	 */
	private Dialog mWebViewDialog;
	/**
	 * Shown from onCreate and left up behind the web view; cancelling it ends the login as CANCEL,
	 * and onPageFinished only reveals the web view while it is still showing.
	 */
	private ProgressDialog mProgress;

	private WeiboWebViewClient mWebClient;

	private SinaWeiboApi mSWAPI;
	/**
	 * Set only in mListener.onComplete; startAuthDialog forwards it when it is still valid.
	 */
	private Oauth2AccessToken mAccessToken;

	/**
	 * Together with mRedirect, tracks whether navigation has settled: cleared when a navigation
	 * starts, and set again in onPageFinished unless a new URL was requested before the previous
	 * load finished.
	 */
	private boolean mLoadingFinished = true;
	private boolean mRedirect = false;
    /**
     * Stays true until finishLogin runs, so onPause records CANCEL only when the activity is left
     * before any result was recorded.
     */
    private boolean mIsPauseFinish = true;
	/**
	 * Static, so it is shared by all instances; onPageFinished reveals the web view only while
	 * this is true.
	 */
	private static boolean mIsResume = false;

	/** Used for common handler */
	private Handler mHandler = new Handler();

	/**
	 * set login listener
	 * @param loginListener 登录监听
	 */
	public static void setLoginListener(LoginListener loginListener) {
		// Stored statically so that a listener set before the activity starts is seen by the new
		// instance and passed on to WeiboSyncSetActivity.
		mLoginListener = loginListener;
	}

	/**
	 * Supplies the listener that the base class uses for failure callbacks; a null listener is
	 * only logged here.
	 */
	protected LoginListener getLoginListener() {
		if (mLoginListener == null) {
			LogUtils.d(TAG, "Login listener is null of social type : %d.", Integer.valueOf(3));
		}
		return mLoginListener;
	}

	/**
	 * 处理登录成功后的用户信息
	 * @param result 包含用户信息的bundle
	 */
	protected void processUserInfo(Bundle result) {
		// set login listener and callback when sync finish.
		WeiboSyncSetActivity.setLoginListener(mLoginListener);
		// to select sync type
		Intent i = new Intent(this, WeiboSyncSetActivity.class);
		// The bundle holds the OAuth values plus the user name and id added in
		// mListener.onComplete; the sync activity reads it from this extra.
		i.putExtra("com.teltario.socialnetwork.data.USER_INFO", result);
		startActivity(i);
		finish();
	}

	// login result listener
	private WeiboAuthListener mListener = new WeiboAuthListener() {

		@Override
		public void onComplete(Bundle values) {
			// Flushes the WebView cookies from the login pages to persistent storage before the
			// token is handled.
			CookieSyncManager.getInstance().sync();

			// 从 Bundle 中解析 Token
			mAccessToken = new Oauth2AccessToken();
			// The values come from the parsed redirect URL; isSessionValid below decides whether
			// they form a usable token.
			mAccessToken.setToken(values.getString("access_token"));
			mAccessToken.setExpiresIn(values.getString("expires_in"));
			mAccessToken.setRefreshToken(values.getString("refresh_token"));

			// Check result
			if (mAccessToken.isSessionValid()) {
				LogUtils.d(TAG, "Token is valid.");
				// Installs the token on mSWAPI's Weibo instance, then fetches the profile off the
				// UI thread.
				mSWAPI.mWeibo.setAccessToken(mAccessToken);
				new Thread(new Runnable() {
					public void run(){
						try {
							// A null profile and an SNSException both end in onWeiboException,
							// which clears the token and posts the failure dialog.
							WbUser me = mSWAPI.me();
							if (me == null) {
								WeiboException e = new WeiboException("Failed to get user info");
								onWeiboException(e);
								return;
							}

							// put user info to bundle
							Bundle result = new Bundle(values);
							result.putString("com.teltario.socialnetwork.data.USER_NAME", me.getUserName());
	                        result.putString("com.teltario.socialnetwork.data.USER_ID", me.getUserId());
	                        // setLoginResult must come before finishLogin, because the base
	                        // onDestroy reads the result when the state is SUCCESS.
	                        setLoginResult(result);

	                        // finish login
	                        finishLogin(LOGIN_STATE.SUCCESS, "");
						} catch (SNSException e) {
							e.printStackTrace();
							WeiboException e2 = new WeiboException("Failed to receive access token.");
							onWeiboException(e2);
						}
					}
				}).start();

			} else {
				// Missing or expired token values are handled like a server error.
				onWeiboException(new WeiboException("Failed to receive access token."));
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			LogUtils.d(TAG, "onError()");
			// Each failure callback clears the token and posts the dialog through mHandler, so the
			// dialog is shown on the UI thread even when the callback runs on the profile thread.
			mSWAPI.mWeibo.setAccessToken(null);
			mHandler.post(new showMSGDialog(getString(R.string.login_fail)));
		}

		@Override
		public void onCancel() {
			LogUtils.d(TAG, "onCancel()");
			mSWAPI.mWeibo.setAccessToken(null);
			mHandler.post(new showMSGDialog(getString(R.string.login_fail)));
		}

		@Override
		public void onWeiboException(WeiboException e) {
			LogUtils.d(TAG, "Auth exception : " + e.getMessage());
			mSWAPI.mWeibo.setAccessToken(null);
			mHandler.post(new showMSGDialog(getString(R.string.login_fail)));
		}

	};

	/**
	 * Shows the failure alert; dismissing it with OK or by cancelling ends the login as FAIL with
	 * msg. When the activity is already finishing, nothing is shown and no state is recorded here.
	 */
	private class showMSGDialog implements Runnable {
		String msg = "";
		public showMSGDialog(String showMsg) {
			msg = showMsg;
		}

		public void run() {
			if (!isFinishing()) {
				AlertDialog ad = new AlertDialog.Builder(WeiboLoginActivity.this,
						AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
						.setTitle(R.string.sinaweibo)
						.setMessage(R.string.login_fail)
						.setCancelable(true)
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								finishLogin(LOGIN_STATE.FAIL, msg);
							}
						})
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										finishLogin(LOGIN_STATE.FAIL, msg);
									}
								}).create();
				// Keeps the screen behind the alert undimmed, as with the other dialogs.
				ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				ad.show();
			}
		}
	}

	/**
	 * web client
	 */
	private class WeiboWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean handleByAPP = true;
			if (LogUtils.DEBUG) {
				LogUtils.d(TAG, "Redirect URL: " + url);
			} else {
				LogUtils.d(TAG, "Redirect URL");
			}
			// A new URL requested before the previous page finished marks a redirect, so that
			// page's onPageFinished does not count as settled.
			if (!mLoadingFinished) {
				mRedirect = true;
			}

			mLoadingFinished = false;

			// sms: links go to the messaging app, with the text after the prefix as the address
			// (sms:12345 gives 12345), and returning true stops the WebView from loading them.
			// Other URLs defer to the default, which lets the WebView load them.
			if (url.startsWith("sms:")) {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.putExtra("address", url.replace("sms:", ""));
				sendIntent.setType("vnd.android-dir/mms-sms");
				try {
					startActivity(sendIntent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(WeiboLoginActivity.this, R.string.sms_not_support, Toast.LENGTH_LONG).show();
				}
			} else {
				handleByAPP = super.shouldOverrideUrlLoading(view, url);
			}

			return handleByAPP;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A load error is reported as a dialog error, which shows the failure alert.
			mListener.onError(new WeiboDialogError(description, errorCode,
					failingUrl));
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (LogUtils.DEBUG) {
				LogUtils.d(TAG, "onPageStarted URL: " + url);
			} else {
				LogUtils.d(TAG, "onPageStarted URL");
			}
			mRedirect = false;
			mLoadingFinished = false;
			// Hides the web view while each page loads; onPageFinished shows it again.
			mWebViewDialog.dismiss();
			// The redirect URL carries the authorization result, so it is parsed here and its load
			// is stopped rather than shown.
			if (url.startsWith(Weibo.redirecturl)) {
				handleRedirectUrl(view, url);
				view.stopLoading();
			} else {
				super.onPageStarted(view, url, favicon);
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (LogUtils.DEBUG) {
				LogUtils.d(TAG, "onPageFinished URL: " + url);
			} else {
				LogUtils.d(TAG, "onPageFinished URL");
			}
			super.onPageFinished(view, url);
			if (!mRedirect) {
				mLoadingFinished = true;
			}

			// The web view is revealed only when the load settled without a redirect, the activity
			// is resumed, and the progress dialog is still up.
			if ( mIsResume && mLoadingFinished && !mRedirect) {
				if ( mProgress.isShowing() ) {
					mWebViewDialog.show();
					mWebView.setVisibility(View.VISIBLE);
				}
			}
		}

	}

   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_background);

		initWebViewDialog();
		initProgressDialog();

		// CookieSyncManager.getInstance in onComplete needs this instance to exist.
		CookieSyncManager.createInstance(this);
		mSWAPI = SinaWeiboApi.getInstance(this);

		// The dialogs must be built first, because startAuthDialog shows mWebViewDialog and loads
		// into mWebView.
		startAuthDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsResume = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsResume = false;
		if (mIsPauseFinish) {
			// Leaving the activity before finishLogin counts as a cancel, for example when the sms
			// handler opens another app.
			setLoginState(LOGIN_STATE.CANCEL, "");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy, so cookies are cleared and dialogs dismissed before the
		// base class dispatches the login result.
		mSWAPI.clearWeiboCookies();
		if (mWebViewDialog != null && mWebViewDialog.isShowing()) {
			mWebViewDialog.dismiss();
		}

		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
		super.onDestroy();
	}

	public void startAuthDialog() {
		WeiboParameters parameters = new WeiboParameters();
		CookieSyncManager.createInstance(this);
		parameters.add("client_id", SinaWeiboApi.CONSUMER_KEY);
		// The token response type returns the token directly in the redirect URL, which
		// handleRedirectUrl parses.
		parameters.add("response_type", "token");
		parameters.add("redirect_uri", SinaWeiboApi.REDIRECT_URL);
		parameters.add("display", "mobile");
		// On the first call from onCreate, mAccessToken is null, so nothing is added.
		if (mAccessToken != null && mAccessToken.isSessionValid()) {
			parameters.add("access_token", mAccessToken.getToken());
		}
		String url = Weibo.URL_OAUTH2_ACCESS_AUTHORIZE + "?" + Utility.encodeUrl(parameters);
		mWebViewDialog.show();
		mWebView.loadUrl(url);
	}

	private void initProgressDialog() {
		mProgress = new ProgressDialog(this, R.style.Theme_Dialog_TransparentNoAnimation);
		mProgress.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.setCancelable(true);

		mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				LogUtils.d(TAG, "ProgressDialog cancel.");
				finishLogin(LOGIN_STATE.CANCEL, "Progress cancel.");
			}
		});

		mProgress.setMessage(getString(R.string.action_loading));
		mProgress.show();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
	private void initWebViewDialog() {
		mWebViewDialog = new Dialog(this, R.style.Theme_Dialog_TransparentNoAnimation);
		mWebViewDialog.setContentView(R.layout.auth_webview);
		mWebViewDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mWebViewDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mWebViewDialog.setCancelable(true);

		mWebViewDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				LogUtils.d(TAG, "WebViewDialog cancel.");
				finishLogin(LOGIN_STATE.CANCEL, "Web view cancel.");
			}
		});

		mWebClient = new WeiboWebViewClient();
		mWebView = (WebView) mWebViewDialog.findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(mWebClient);
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		LogUtils.d(TAG, "UserAgent:" + mWebView.getSettings().getUserAgentString());

		String defaultUA = mWebView.getSettings().getUserAgentString();
		// Appends Mobile when the default user agent lacks it, so the user agent always contains
		// that word.
		if (!defaultUA.contains("Mobile")) {
			mWebView.getSettings().setUserAgentString(defaultUA + " Mobile");
		}
	}

	/**
	 * 处理重定向之后的URL
	 * @param view view
	 * @param url redirect URL
	 */
	private void handleRedirectUrl(WebView view, String url) {
		// With neither error nor error_code present, the result counts as success. An error of
		// access_denied means the user refused. Any other error becomes a WeiboException whose
		// code is 0 when error_code is absent; for example, error=invalid_request alone gives code
		// 0, while error_code=21330 gives 21330.
		Bundle values = Utility.parseUrl(url);

		String error = values.getString("error");
		String error_code = values.getString("error_code");

		if (error == null && error_code == null) {
			mListener.onComplete(values);
		} else if ("access_denied".equals(error)) {
			// 用户或授权服务器拒绝授予数据访问权限
			LogUtils.d(TAG, "access_denied");
			mListener.onCancel();
		} else {
			if (error_code == null) {
				mListener.onWeiboException(new WeiboException(error, 0));
			} else {
				// parseInt throws NumberFormatException if error_code is not numeric.
				mListener.onWeiboException(new WeiboException(error, Integer.parseInt(error_code)));
			}
		}
	}

	/**
	 * Clears mIsPauseFinish first, so the onPause triggered by finish does not overwrite the state
	 * with CANCEL; the base onDestroy then reports this state.
	 */
	private void finishLogin(LOGIN_STATE state, String msg) {
	    mIsPauseFinish = false;
        setLoginState(state, msg);
        finish();
    }
}
