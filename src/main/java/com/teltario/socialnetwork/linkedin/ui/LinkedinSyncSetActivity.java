/*
 * Specializes the shared sync settings screen for LinkedIn. It supplies the account type string,
 * icon and display name, source type 5 (the same value the login activity reports), no official
 * account and no calendar sync. The lifecycle overrides log and then hand off to the base class.
 */
package com.teltario.socialnetwork.linkedin.ui;

import android.os.Bundle;

import com.teltario.socialnetwork.linkedin.R;
import com.teltario.socialnetwork.ui.SyncSetActivity;
import com.teltario.socialnetwork.util.LogUtils;

public class LinkedinSyncSetActivity extends SyncSetActivity
{

  private static final String TAG = "Linkedin";

  @Override
  public int getSourceType()
  {
    return 5;
  }

  @Override
  public String getOfficialAccount()
  {
    return null;
  }

  @Override
  public String getSNAccountType()
  {
    return "com.teltario.socialnetwork.account.linkedin";
  }

  @Override
  public boolean getIsNeedSyncCalendar()
  {
    return false;
  }

  @Override
  public int getSNIconResourceId()
  {
    return R.drawable.sync_auth_icon_linkedin;
  }

  @Override
  public String getSNName()
  {
    // The display name comes from string resources rather than a literal, so it follows the device
    // locale.
    return getResources().getString(R.string.linkedin);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    LogUtils.d(TAG, "Sync/onCreate");
    super.onCreate(savedInstanceState);

  }

  @Override
  protected void onResume()
  {
    LogUtils.d(TAG, "Sync/onResume()");
    super.onResume();
  }

  @Override
  protected void onPause()
  {
    LogUtils.d(TAG, "Sync/onPause()");
    super.onPause();
  }

  @Override
  protected void onDestroy()
  {
    LogUtils.d(TAG, "Sync/onDestroy()");
    super.onDestroy();
  }

}
