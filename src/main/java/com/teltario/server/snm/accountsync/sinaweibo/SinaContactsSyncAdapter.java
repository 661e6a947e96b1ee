/*
 * Refreshes the Sina Weibo profile and friend list and writes them to the contacts provider.
 * performSync calls networkOperation, which asks mSocialNetworkManager for both refreshes when
 * isLogin(32) is true. It then blocks on mNetworkSyncKey until mDataUpdateListener has queued a
 * result for each request. Each successful result triggers the matching base-class re-query into
 * mMyProfile or mFriends, and performSync passes whichever is non-null to ContactManager before
 * calling clearData.
 */
package com.teltario.server.snm.accountsync.sinaweibo;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.teltario.server.snm.accountsync.ContactManager;
import com.teltario.server.snm.accountsync.SyncAdapter;
import com.teltario.server.snm.utils.LogUtils;
import com.teltario.socialnetwork.model.SocialNetworkException;

import java.util.ArrayList;

public class SinaContactsSyncAdapter extends SinaSyncAdapter
{
    private static final String TAG = SinaContactsSyncAdapter.class.getSimpleName();
    
	/**
	 * constructor
	 * @param context
	 * @param autoInitialize
	 */
	public SinaContactsSyncAdapter(Context context, boolean autoInitialize)
	{
		super(context, autoInitialize);
	}

	/**
	 * networkOperation must finish before the writes because it is what fills mMyProfile and
	 * mFriends. A field that is still null, after no login or a failed result, is simply not
	 * written.
	 */
	@Override
	protected void performSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult)
	{
		LogUtils.d(TAG, "onPerformSync");
		
		networkOperation();
		
		if (mMyProfile != null)
		{
			ContactManager.syncProfile(mContext, account, mMyProfile);
		}
		
		LogUtils.d(TAG, "sync " + account.type + " profile done");
		
		if (mFriends != null)
		{
			ContactManager.syncContacts(mContext, account, mFriends);
		}
		
		LogUtils.d(TAG, "sync " + account.type + " contacts done");
		
		clearData();
	}
	
	/**
	 * network operation to retrieve data from Sina Weibo 
	 */
	private void networkOperation()
	{
		// wait() below is legal only while holding this monitor, and it releases the monitor while
		// blocked.
		synchronized (mNetworkSyncKey)
		{
			// initialize undone task count  
			int undone_task_counter = 0;
			
			/* Sina: 2 task */
			if (isLogin(32))
			{
				// Two results are expected, one per request. If either call throws, both are taken
				// back and the loop runs once without waiting.
				undone_task_counter += 2;
				try
				{
					mSocialNetworkManager.updateMyProfile(32, mDataUpdateListener);
					mSocialNetworkManager.updateFriendList(32, mDataUpdateListener);
				}
				catch (SocialNetworkException e)
				{
					undone_task_counter -= 2;
				}
			}
			
			boolean flag_updateMyProfile = false;
			boolean flag_updateFriendList = false;
			
			do
			{
				if (undone_task_counter > 0)
				{
					// An interrupt (a cancelled sync) drains what has arrived and ends the wait.
					try
					{
						LogUtils.d(TAG, "contact wait");
						mNetworkSyncKey.wait();
					}
					catch (InterruptedException e)
					{
						Thread.currentThread().interrupt();
						undone_task_counter = 0;
					}
				}
				
				LogUtils.d(TAG, "contact notify");
				
				// retrieve result from listener
				ArrayList<SyncAdapter.DataUpdateResult> queue = mDataUpdateListener.queue;
				// Each drained result lowers the counter by one, whatever its type or success. For
				// example, if the first wakeup brings only the friend list result, the counter
				// goes from 2 to 1 and the loop waits again.
				while (queue.size() > 0)
				{
					SyncAdapter.DataUpdateResult result = queue.get(0);
					switch (result.updateListenerType)
					{
					case 257: // update my profile
						flag_updateMyProfile = result.success; 
						break;
					case 262: // update friend list
						flag_updateFriendList = result.success;
						break;
					}
					
					queue.remove(0);
					undone_task_counter--;
				}
				
				// if need to, retrieve info from aimed table
				if (flag_updateMyProfile)
				{
					// The re-query runs inside the loop, so a profile result that arrives first is
					// loaded while the friend list is still pending.
					syncMySinaProfile();
					flag_updateMyProfile = false;
				}

				if (flag_updateFriendList)
				{
					syncSinaFriends();
					flag_updateFriendList = false;
				}
			}
			while(undone_task_counter > 0);
			
			mSocialNetworkManager.unregisterListener(mDataUpdateListener);
		}
	}

	
	@Override
	protected String getAccountType()
	{
		return "com.teltario.socialnetwork.account.sinaweibo";
	}
	
	@Override
	protected String getAuthority()
	{
		return ContactsContract.AUTHORITY;
	}

}
