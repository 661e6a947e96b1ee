package com.teltario.socialnetwork.plurk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.teltario.socialnetwork.oauth.JavaScriptInterface;
import com.teltario.socialnetwork.oauth.OAuthAPI;
import com.teltario.socialnetwork.plurk.api.PlurkApi;
import com.teltario.socialnetwork.ui.LoginCallbackActivity;
import com.teltario.socialnetwork.util.LogUtils;

@SuppressLint("SetJavaScriptEnabled")
public class PlurkLoginActivity extends LoginCallbackActivity {
	
	private static final String TAG = "Plurk";
	
	@Override
	public int getSocialNetworkType() {
		// PlurkSyncSetActivity returns the same value, 2, from getSourceType.
		return 2;
	}

	@Override
	public JavaScriptInterface getJavaScriptInterface() {
		return null;
	}

	@Override
	public String getHideUrl() {
		return null;
	}

	@Override
	public String getCancelUrl() {
		return null;
	}

	@Override
	public String getTokenUrl() {
		return "myplurk:///";
	}

	@Override
	public String getFilterUrl() {
		return null;
	}

	@Override
	public OAuthAPI getOAuthAPI() {
		return PlurkApi.getInstance(this);
	}
	
	@Override
	public void processUserInfo(Bundle userInfo) {
		LogUtils.d(TAG, "Login/processUserInfo");
		// The listener is stored before startActivity, so it is already in place when the sync
		// screen is created.
		PlurkSyncSetActivity.setLoginListener(getLoginListener());
		Intent intent = new Intent(this, PlurkSyncSetActivity.class);
		// This key is the extra under which the sync screen receives the user info bundle.
		intent.putExtra("com.teltario.socialnetwork.data.USER_INFO", userInfo);
		startActivity(intent);
	}

	// ==================== Override Activity life cycle ===================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.d(TAG, "Login/onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		LogUtils.d(TAG, "Login/onResume()");
		super.onResume();
	};

	@Override
	protected void onPause() {
		LogUtils.d(TAG, "Login/onPause()");
		super.onPause();
	};

	@Override
	protected void onDestroy() {
		LogUtils.d(TAG, "Login/onDestroy()");
		super.onDestroy();
	};
	
   
}
