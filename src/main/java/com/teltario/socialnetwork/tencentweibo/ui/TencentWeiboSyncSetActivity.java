/*
 * Supplies the Tencent Weibo answers that the shared SyncSetActivity asks for through its getters:
 * source type, account type, icon, name and whether calendar sync is wanted. The lifecycle
 * overrides only log and then defer to the base class.
 */
package com.teltario.socialnetwork.tencentweibo.ui;

import android.os.Bundle;

import com.teltario.socialnetwork.tencentweibo.R;
import com.teltario.socialnetwork.ui.SyncSetActivity;
import com.teltario.socialnetwork.util.LogUtils;

/**
 * Tencent Weibo settings for the shared sync screen, opened after login.
 */
public class TencentWeiboSyncSetActivity extends SyncSetActivity {
    private static final String TAG = "TencentWeibo";

    @Override
    public int getSourceType() {
        // Must match TencentWeiboLoginActivity.getSocialNetworkType, which also returns 8.
        return 8;
    }

    @Override
    public String getOfficialAccount() {
        // There is no official account to offer, so null is returned.
        return null;
    }

    @Override
    public String getSNAccountType() {
        // The same account type string that TencentWeiboDispatcher.getAccountList looks up.
        return "com.teltario.socialnetwork.account.tencentweibo";
    }

    @Override
    public boolean getIsNeedSyncCalendar() {
        // Always true, so the shared screen treats calendar sync as wanted for this network.
        return true;
    }

    @Override
    public int getSNIconResourceId() {
        return R.drawable.sync_auth_icon_tencentweibo;
    }

    @Override
    public String getSNName() {
        // Read from resources on each call, so the name follows the device language.
        return this.getResources().getString(R.string.tencentweibo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "Sync/onCreate");
        // super.onCreate must still run, because Android requires lifecycle overrides to call
        // through to the base class.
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
