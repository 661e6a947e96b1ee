/*
 * Plurk variant of the sync settings screen. It fills in the values SyncSetActivity asks for:
 * source type 2, the Plurk account type string, calendar sync turned on, no official account, and
 * the Plurk icon and name from resources. The lifecycle overrides only log under the Plurk tag and
 * defer to the superclass.
 */
package com.teltario.socialnetwork.plurk.ui;

import android.os.Bundle;

import com.teltario.socialnetwork.plurk.R;
import com.teltario.socialnetwork.ui.SyncSetActivity;
import com.teltario.socialnetwork.util.LogUtils;

public class PlurkSyncSetActivity extends SyncSetActivity {
	
	private static final String TAG = "Plurk";
	
	@Override
	public int getSourceType() {
		return 2;
	}

	@Override
	public String getOfficialAccount() {
		return null;
	}

	@Override
	public String getSNAccountType() {
		return "com.teltario.socialnetwork.account.plurk";
	}

	@Override
	public boolean getIsNeedSyncCalendar() {
		return true;
	}

	@Override
	public int getSNIconResourceId() {
		return R.drawable.sync_auth_icon_plurk;
	}

	@Override
	public String getSNName() {
		// The name is read from resources on each call, so it follows the device's current locale.
		return getResources().getString(R.string.plurk);
	}
	
	 // ==================== Override Activity life cycle ===================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.d(TAG, "Sync/onCreate");
        super.onCreate(savedInstanceState);
    }
    
    @Override
	protected void onResume() {
    	LogUtils.d(TAG, "Sync/onResume()");
		super.onResume();
    };
    
    @Override
	protected void onPause() {
    	LogUtils.d(TAG, "Sync/onPause()");
		super.onPause();
    };
    
    @Override
	protected void onDestroy() {
    	LogUtils.d(TAG, "Sync/onDestroy()");
		super.onDestroy();
    };
}
