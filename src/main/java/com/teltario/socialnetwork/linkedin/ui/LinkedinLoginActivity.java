/*
 * Configures the shared OAuth login screen for LinkedIn. It supplies the API client, the callback
 * URL and the URL that signals a refused authorization, and source type 5, the same value the sync
 * settings activity returns. When the base class delivers the user details, processUserInfo passes
 * them and the login listener on to LinkedinSyncSetActivity. The lifecycle overrides only log
 * before delegating to the base class.
 */
package com.teltario.socialnetwork.linkedin.ui;

import android.content.Intent;
import android.os.Bundle;

import com.teltario.socialnetwork.linkedin.api.LinkedinApi;
import com.teltario.socialnetwork.oauth.JavaScriptInterface;
import com.teltario.socialnetwork.oauth.OAuthAPI;
import com.teltario.socialnetwork.ui.LoginCallbackActivity;
import com.teltario.socialnetwork.util.LogUtils;

public class LinkedinLoginActivity extends LoginCallbackActivity
{

  private static final String TAG = "Linkedin";

  @Override
  public int getSocialNetworkType()
  {
    return 5;
  }

  @Override
  public JavaScriptInterface getJavaScriptInterface()
  {
    // Returns null because no JavaScript bridge is supplied for this network; the hide and filter
    // URLs are likewise null.
    return null;
  }

  @Override
  public String getHideUrl()
  {
    return null;
  }

  @Override
  public String getCancelUrl()
  {
    // Begins with the token URL and adds the standard OAuth refusal parameter, so it marks the
    // user declining access.
    return "http://mylinkedin/?oauth_problem=user_refused";
  }

  @Override
  public String getTokenUrl()
  {
    return "http://mylinkedin";
  }

  @Override
  public String getFilterUrl()
  {
    return null;
  }

  @Override
  public OAuthAPI getOAuthAPI()
  {
    return LinkedinApi.getInstance(this);
  }

  @Override
  public void processUserInfo(Bundle userInfo)
  {
    LogUtils.d(TAG, "Login/processUserInfo");
    // The listener goes through a static setter rather than the Intent, and is set before
    // startActivity so it is already in place when the sync screen is created.
    LinkedinSyncSetActivity.setLoginListener(getLoginListener());
    Intent intent = new Intent(LinkedinLoginActivity.this,
        LinkedinSyncSetActivity.class);
    // The user info bundle travels under this fully qualified key, so the receiving screen has to
    // read it with the same string.
    intent.putExtra("com.teltario.socialnetwork.data.USER_INFO", userInfo);
    startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    LogUtils.d(TAG, "Login/onCreate");
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onResume()
  {
    LogUtils.d(TAG, "Login/onResume()");
    super.onResume();
  }

  @Override
  protected void onPause()
  {
    LogUtils.d(TAG, "Login/onPause()");
    super.onPause();
  }

  @Override
  protected void onDestroy()
  {
    LogUtils.d(TAG, "Login/onDestroy()");
    super.onDestroy();
  }
}
