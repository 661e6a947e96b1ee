/*
 * Supplies the Facebook-specific values that the shared SyncSetActivity screen needs: source type
 * 0, the account type string, icon, display name, and whether contacts and calendar sync apply
 * (both are true). The login activities open it after a successful login, passing the user id and
 * their listener.
 */
package com.teltario.socialnetwork.facebook.ui;

import android.accounts.Account;
import android.content.ContentResolver;
import android.os.Bundle;

import com.teltario.socialnetwork.facebook.R;
import com.teltario.socialnetwork.ui.SyncSetActivity;
import com.teltario.socialnetwork.util.LogUtils;

public class FBSyncSetActivity extends SyncSetActivity {
    private static final String TAG = FBSyncSetActivity.class.getSimpleName();

    @Override
    public int getSourceType() {
        return 0;
    }

    @Override
    public String getOfficialAccount() {
        // The same string that FBSSONormalActivity passes to checkSyncSettings when deciding
        // whether to open this screen.
        return "com.facebook.auth.login";
    }

    @Override
    public String getSNAccountType() {
        return "com.facebook.auth.login";
    }

    @Override
    public boolean getIsNeedSyncCalendar() {
        return true;
    }

    @Override
    public int getSNIconResourceId() {
        return R.drawable.sync_auth_icon_fb;
    }

    @Override
    public String getSNName() {
        return getResources().getString(R.string.facebook);
    }

    @Override
    public boolean getIsNeedSyncContacts() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        LogUtils.d(TAG, "onResume()");
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtils.d(TAG, "onPause()");
        super.onPause();
        // Each pause writes the contacts-sync choice from getIsSyncContacts as automatic sync for
        // the "com.teltario.socialnetwork" authority; with no account, nothing is written.
        Account account = getAccount();
        if (account != null) {
            ContentResolver.setSyncAutomatically(account, "com.teltario.socialnetwork", getIsSyncContacts());
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "onDestroy()");
        super.onDestroy();
    }
}
