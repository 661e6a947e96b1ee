package com.teltario.server.snm.accountsync.plurk;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;

import com.teltario.server.snm.accountsync.CalendarManager;
import com.teltario.server.snm.accountsync.SyncAdapter;
import com.teltario.server.snm.utils.LogUtils;
import com.teltario.socialnetwork.model.SocialNetworkException;

import java.util.ArrayList;

/**
 * 
 * SyncAdapter for Plurk calendar. This class extends SyncAdapter abstract class to
 * be called by framework to sync Plurk events data
 * 
 *
 */
public class PlurkCalendarSyncAdapter extends PlurkSyncAdapter
{
    private static final String TAG = PlurkCalendarSyncAdapter.class.getSimpleName();
    
	/**
	 * constructor
	 * @param context
	 * @param autoInitialize
	 */
	public PlurkCalendarSyncAdapter(Context context, boolean autoInitialize)
	{
		super(context, autoInitialize);
	}
	
	/**
	 * CalendarContract exists only from API 14, so on older platforms a sync request does nothing.
	 */
	@Override
	protected void performSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			LogUtils.d(TAG, "onPerformSync");
			
			boolean newCalendar = CalendarManager.syncCalendar(mContext, account);
			
			// if new calendar is created and inserted successfully, no need to sync
			if (!newCalendar)
			{
				networkOperation();
			}
			
			// mEvents is only rebuilt by networkOperation, so a run that skips it passes on the
			// list from the last fetch, or nothing on the first run.
			if (mEvents != null)
			{
				CalendarManager.syncEvents(mContext, account, mEvents);
			}
			
			LogUtils.d(TAG, "sync Plurk calendar done");
		}
	}
	
	/**
	 * network operation to retrieve data from Plurk 
	 */
	private void networkOperation()
	{
		// wait() releases this monitor while blocked, so the code that fills the listener queue
		// and notifies can take it.
		synchronized (mNetworkSyncKey)
		{
			// initialize undone task count 
			int undone_task_counter = 0;
			
			/* Plurk: 1 task */
			if (isLogin(4))
			{
				// Counted before the call and uncounted if it throws, so the loop never waits for
				// a result that will not be queued.
				undone_task_counter++;
				try
				{
					mSocialNetworkManager.updateFriendList(4, mDataUpdateListener);
				}
				catch (SocialNetworkException e)
				{
					undone_task_counter--;
				}
			}
			
			// Rebuilt on each fetch so birthdays from an earlier run are not added twice.
			mEvents = new ArrayList<>();
			boolean flag_updateFriendList = false;
			
			do
			{
				if (undone_task_counter > 0)
				{
					// An interrupt (a cancelled sync) drains what has arrived and ends the wait.
					try
					{
						LogUtils.d(TAG, "calendar wait");
						mNetworkSyncKey.wait();
					}
					catch (InterruptedException e)
					{
						Thread.currentThread().interrupt();
						undone_task_counter = 0;
					}
				}
				
				LogUtils.d(TAG, "calendar notify");
				
				// retrieve result from listener
				ArrayList<SyncAdapter.DataUpdateResult> queue = mDataUpdateListener.queue;
				while (queue.size() > 0)
				{
					SyncAdapter.DataUpdateResult result = queue.get(0);
					switch (result.updateListenerType)
					{
					case 262: // update friend list
						flag_updateFriendList = result.success;
						break;
					}
					
					queue.remove(0);
					// Each queued result settles one request. With nothing requested the count can
					// drop below zero, which also ends the loop.
					undone_task_counter--;
				}
				
				// if need to, retrieve info from aimed table
				if (flag_updateFriendList)
				{
					syncPlurkFriendsBirthday();
					// Reset so a later pass with no new result does not append the same birthdays
					// again.
					flag_updateFriendList = false;
				}				
			}
			while(undone_task_counter > 0);
			
			// Unregistered only after every counted result has been drained.
			mSocialNetworkManager.unregisterListener(mDataUpdateListener);
		}
	}
	
	@Override
	protected String getAccountType()
	{
		return "com.teltario.socialnetwork.account.plurk";
	}
	
	@Override
	protected String getAuthority()
	{
		return CalendarContract.AUTHORITY;
	}
}
