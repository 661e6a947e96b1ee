/*
 * Holds the settings a shared login callback screen reads for the Tencent Weibo sign-in: the token
 * marker "access_token=", the Tencent Weibo API singleton, and null for the JavaScript interface
 * and the hide, filter and cancel URLs. processUserInfo passes a result bundle on to the sync
 * settings screen.
 */
package com.teltario.socialnetwork.tencentweibo.ui;

import android.content.Intent;
import android.os.Bundle;

import com.teltario.socialnetwork.oauth.JavaScriptInterface;
import com.teltario.socialnetwork.oauth.OAuthAPI;
import com.teltario.socialnetwork.tencentweibo.api.TencentWeiboApi;
import com.teltario.socialnetwork.ui.LoginCallbackActivity;

public class TencentWeiboLoginActivity extends LoginCallbackActivity {
	
	@Override
	public JavaScriptInterface getJavaScriptInterface() {
		return null;
	}

	@Override
	public String getHideUrl() {
		return null;
	}

	@Override
	public String getTokenUrl() {
		return "access_token=";
	}

	@Override
	public String getFilterUrl() {
		return null;
	}

	@Override
	public String getCancelUrl() {
		return null;
	}

	@Override
	public OAuthAPI getOAuthAPI() {
		return TencentWeiboApi.getInstance(this);
	}

	@Override
	public void processUserInfo(Bundle result) {
	    // The listener goes through a static setter on the target class before the activity
	    // starts, because the Intent carries only the result bundle.
	    TencentWeiboSyncSetActivity.setLoginListener(getLoginListener());
	    Intent i = new Intent(this, TencentWeiboSyncSetActivity.class);
	    i.putExtra("com.teltario.socialnetwork.data.USER_INFO", result);
	    startActivity(i);
	}

    @Override
    public int getSocialNetworkType() {
        return 8;
    }	

}
