/*
 * Twitter settings for the shared sync-setup screen: the source type, account type, icon and
 * display name, with no official account and no calendar sync. Each lifecycle override only logs
 * before calling SyncSetActivity. TwitterLoginActivity opens this screen after login with the user
 * info extra.
 */
package com.teltario.socialnetwork.twitter.ui;

import android.os.Bundle;

import com.teltario.socialnetwork.twitter.R;
import com.teltario.socialnetwork.ui.SyncSetActivity;
import com.teltario.socialnetwork.util.LogUtils;

public class TwitterSyncSetActivity extends SyncSetActivity {
    private static final String TAG = "Twitter";

    @Override
    public int getSourceType() {
        // The same Twitter code 1 as the login activity and TwitterTweet.getSource.
        return 1;
    }

    @Override
    public String getOfficialAccount() {
        return null;
    }

    @Override
    public String getSNAccountType() {
        // Account type string under which Twitter accounts are identified.
        return "com.teltario.socialnetwork.account.twitter";
    }

    @Override
    public boolean getIsNeedSyncCalendar() {
        // Twitter sync covers no calendar data.
        return false;
    }

    @Override
    public int getSNIconResourceId() {
        return R.drawable.sync_auth_icon_twitter;
    }

    @Override
    public String getSNName() {
        // The display name is read from resources, so it follows the device locale.
        return this.getResources().getString(R.string.twitter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "Sync/onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        LogUtils.d(TAG, "Sync/onResume()");
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtils.d(TAG, "Sync/onPause()");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "Sync/onDestroy()");
        super.onDestroy();
    }
}
