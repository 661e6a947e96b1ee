/*
 * Calendar sync adapter that turns the friend list into yearly birthday events. performSync first
 * lets CalendarManager.syncCalendar prepare the calendar. Only when that call returns false does
 * networkOperation request a friend-list update, block on mNetworkSyncKey until the listener queue
 * reports the result, and call the inherited syncTencentWeiboFriendsBirthday to fill mEvents.
 * Whatever mEvents then holds is written with CalendarManager.syncEvents.
 */
package com.teltario.server.snm.accountsync.tencentweibo;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;

import com.teltario.server.snm.accountsync.CalendarManager;
import com.teltario.server.snm.accountsync.SyncAdapter;
import com.teltario.server.snm.utils.LogUtils;
import com.teltario.socialnetwork.model.SocialNetworkException;

import java.util.ArrayList;

public class TencentWeiboCalendarSyncAdapter extends TencentWeiboSyncAdapter {
	private final static String TAG = TencentWeiboCalendarSyncAdapter.class.getSimpleName();
	
	public TencentWeiboCalendarSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
	}

	@Override
	protected String getAccountType() {
		return "com.teltario.socialnetwork.account.tencentweibo";
	}
	
	@Override
	protected String getAuthority() {
		return "com.android.calendar";
	}

	@Override
	protected void performSync(Account account, Bundle extras,
			String authority, ContentProviderClient provider,
			SyncResult syncResult) {
		// Below API level 14 the method does nothing, so no network request is made and nothing is
		// written to the calendar.
		if (Build.VERSION.SDK_INT >= 14) {
			LogUtils.d(TAG, "onPerformSync");
			
			boolean flag_newCalendar = CalendarManager.syncCalendar(mContext, account);
					
			// A true result from syncCalendar ends this pass without fetching friends or writing
			// events.
			if (!flag_newCalendar) {
				networkOperation();
				
				if (mEvents != null) {
					CalendarManager.syncEvents(mContext, account, mEvents);
				}
			}
			
			LogUtils.d(TAG, "sync Tencent Weibo calendar done");
		}
	}
	
	private void networkOperation() {
		// Holding mNetworkSyncKey is required for the wait below, and wait releases it while
		// blocked so another thread can take the monitor and notify.
		synchronized (mNetworkSyncKey) {
    		boolean flag_updateFriendList = false;
			
    		int undone_task_counter = 0;
    			
			if (isLogin(64)) {
				try {
					mSocialNetworkManager.updateFriendList(
							64, mDataUpdateListener);
					// The counter holds the number of results still expected. With this single
					// request it starts at 1, and the first queued result brings it to 0, which
					// ends the loop.
					undone_task_counter++;
				} catch (SocialNetworkException e) {
				}
			}
    		
    		do {
    			// When nothing was requested, for example because isLogin returned false, the wait
    			// is skipped and the loop passes over the queue once.
    			if (undone_task_counter > 0) {
					try {
						LogUtils.d(TAG, "calendar wait");
						mNetworkSyncKey.wait();
					} catch (InterruptedException e) {
						// On interrupt the flag is restored and the counter is zeroed, so the
						// queued results are still drained and the loop then exits.
						Thread.currentThread().interrupt();
						undone_task_counter = 0;
					}
    			}
    			
    			LogUtils.d(TAG, "calendar notify");
    			
    			// Results are taken from the head of the listener's queue, and each removed entry
    			// counts as one finished task whatever its type.
    			ArrayList<SyncAdapter.DataUpdateResult> tasks = mDataUpdateListener.queue;
    			
    			while (tasks.size() > 0) {
    				SyncAdapter.DataUpdateResult task = tasks.get(0);
    				
    				switch (task.updateListenerType) {
					case 262:
						flag_updateFriendList = task.success;
						break;
					default:
						break;
    				}
    				
    				tasks.remove(0);
    				undone_task_counter--;
    			}
    			
    			// Birthdays are loaded only when a result of type 262 reported success. The flag
    			// is reset so a later wake-up does not load them twice.
    			if (flag_updateFriendList) {
    				syncTencentWeiboFriendsBirthday();
    				flag_updateFriendList = false;
    			}
    		} while (undone_task_counter > 0);
    		
    		// The listener is unregistered once no results are outstanding, and this also happens
    		// after an interrupt.
    		mSocialNetworkManager.unregisterListener(mDataUpdateListener);
    	}
	}
}
