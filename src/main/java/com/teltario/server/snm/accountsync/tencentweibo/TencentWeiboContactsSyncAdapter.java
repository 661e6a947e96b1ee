/*
 * Contacts sync adapter that fetches the account owner's profile and friend list and writes them
 * to the contacts provider. performSync runs networkOperation, which requests both updates and
 * blocks on mNetworkSyncKey until the listener queue reports them. It loads the data through the
 * inherited syncMyTencentWeiboProfile and syncTencentWeiboFriends. ContactManager then stores
 * mMyProfile and mFriends, and clearData empties the friend list afterwards.
 */
package com.teltario.server.snm.accountsync.tencentweibo;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.teltario.server.snm.accountsync.ContactManager;
import com.teltario.server.snm.accountsync.SyncAdapter;
import com.teltario.server.snm.utils.LogUtils;
import com.teltario.socialnetwork.model.SocialNetworkException;

import java.util.ArrayList;

public class TencentWeiboContactsSyncAdapter extends TencentWeiboSyncAdapter {
	private final static String TAG = TencentWeiboContactsSyncAdapter.class.getSimpleName();
	
	public TencentWeiboContactsSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

	@Override
	protected String getAccountType() {
		return "com.teltario.socialnetwork.account.tencentweibo";
	}
	
	@Override
	protected String getAuthority() {
		return "com.android.contacts";
	}

	@Override
	protected void performSync(Account account, Bundle extras,
			String authority, ContentProviderClient provider,
			SyncResult syncResult) {
		LogUtils.d(TAG, "onPerformSync");
		
		networkOperation();
		
		// Each write is skipped while its field is null. clearData does not reset mMyProfile, so a
		// profile loaded on an earlier sync is written again when this sync loads none.
		if (mMyProfile != null) {
			ContactManager.syncProfile(mContext, account, mMyProfile);
		}
		
		LogUtils.d(TAG, "sync " + account.type + " profile done");
			
		if (mFriends != null) {
			ContactManager.syncContacts(mContext, account, mFriends);
		}
		
		LogUtils.d(TAG, "sync " + account.type + " contacts done");
		
		// After this, mFriends is empty rather than null, so a later sync passes an empty list to
		// syncContacts unless a new list is loaded.
		clearData();
	}
	
	private void networkOperation() {
		synchronized (mNetworkSyncKey) {
    		boolean flag_updateMyProfile = false;
    		boolean flag_updateFriendList = false;
    		
    		int undone_task_counter = 0;
    			
			// The counter reaches 2 only when both requests are issued. A SocialNetworkException
			// from either request sets it back to 0, so the loop reads the queue once without
			// waiting.
			if (isLogin(64)) {
				try {
					mSocialNetworkManager.updateMyProfile(
							64, mDataUpdateListener);
					undone_task_counter++;
					
					mSocialNetworkManager.updateFriendList(
							64, mDataUpdateListener);
					undone_task_counter++;
				} catch (SocialNetworkException e) {
					undone_task_counter = 0;
				}
			}
    		
    		// Example: if both results are queued before the first wake-up, the counter goes from
    		// 2 to 0 and the loop ends. If only the profile result is there, the counter drops to
    		// 1, the profile is loaded, and the thread waits again.
    		do {
    			if (undone_task_counter > 0) {
					try {
						LogUtils.d(TAG, "contact wait");
						mNetworkSyncKey.wait();
					} catch (InterruptedException e) {
						// The interrupt flag is restored and the counter cleared, so anything
						// already queued is processed and the loop then ends.
						Thread.currentThread().interrupt();
						undone_task_counter = 0;
					}
    			}
    			
    			LogUtils.d(TAG, "contact notify");
    			
    			// Entries are removed from the head of the shared queue one at a time, and every
    			// entry lowers the counter whatever its type.
    			ArrayList<SyncAdapter.DataUpdateResult> tasks = mDataUpdateListener.queue;
    			
    			while (tasks.size() > 0) {
    				SyncAdapter.DataUpdateResult task = tasks.get(0);
    				
    				switch (task.updateListenerType) {
					case 257:
						flag_updateMyProfile = task.success;
						break;
					case 262:
						flag_updateFriendList = task.success;
						break;
					default:
						break;
    				}
    				
    				tasks.remove(0);
    				undone_task_counter--;
    			}
    			
    			// Flags are reset after use, so each successful result triggers exactly one load
    			// even across several wake-ups.
    			if (flag_updateMyProfile) {
    				syncMyTencentWeiboProfile();
    				flag_updateMyProfile = false;
    			}
    			
    			if (flag_updateFriendList) {
    				syncTencentWeiboFriends();
    				flag_updateFriendList = false;
    			}
    		} while (undone_task_counter > 0);
    		
    		// The listener is detached only after every expected result has been counted or the
    		// wait was interrupted.
    		mSocialNetworkManager.unregisterListener(mDataUpdateListener);
    	}
	}
}
