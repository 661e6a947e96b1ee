package com.teltario.socialnetwork.weibo.ui;

import android.os.Bundle;

import com.teltario.socialnetwork.weibo.R;
import com.teltario.socialnetwork.ui.SyncSetActivity;
import com.teltario.socialnetwork.util.LogUtils;

/**
 * Sina Weibo settings for the shared sync screen, opened after login: no official account,
 * calendar sync offered.
 */
public class WeiboSyncSetActivity extends SyncSetActivity {
    private static final String TAG = "SinaWeibo";

    @Override
    public int getSourceType() {
        // Same login source 3 as WeiboLoginActivity.
        return 3;
    }

    @Override
    public String getOfficialAccount() {
        return null;
    }

    @Override
    public String getSNAccountType() {
        return "com.teltario.socialnetwork.account.sinaweibo";
    }

    @Override
    public boolean getIsNeedSyncCalendar() {
        return true;
    }

    @Override
    public int getSNIconResourceId() {
        return R.drawable.sync_auth_icon_weibo;
    }

    @Override
    public String getSNName() {
        return this.getResources().getString(R.string.sinaweibo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
