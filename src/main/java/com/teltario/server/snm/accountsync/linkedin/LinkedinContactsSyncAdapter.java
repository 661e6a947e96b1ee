package com.teltario.server.snm.accountsync.linkedin;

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

/**
 * <h3>LinkedinContactsSyncAdapter</h3>
 * <p>
 * Syncs the LinkedIn profile and friends into the local contacts. Implementing
 * the following methods :
 * </p>
 * <ul>
 * <li>performSync: Performs the sync of profile and contacts.</li>
 * <li>networkOperation: Requesting updates of profile and friend list from the
 * social network manager and waiting for the results.</li>
 * </ul>
 *
 */
public class LinkedinContactsSyncAdapter extends LinkedinSyncAdapter {

	private static final String TAG = LinkedinContactsSyncAdapter.class.getSimpleName();

	/**
	 * Constructor for LinkedinContactsSyncAdapter
	 *
	 * @param context
	 * @param autoInitialize
	 */
	public LinkedinContactsSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
	}

	/**
	 * Implementing the method for contact sync.
	 *
	 * @see android.content.AbstractThreadedSyncAdapter#onPerformSync(android.accounts.Account,
	 *      android.os.Bundle, java.lang.String,
	 *      android.content.ContentProviderClient,
	 *      android.content.SyncResult)
	 */
	@Override
	protected void performSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
			SyncResult syncResult) {
		LogUtils.d(TAG, "onPerformSync");
		// Blocks until both results arrive, or returns at once when not logged in or the requests
		// could not be started.
		networkOperation();

		// If there's no existed raw contact data in local database,
		// We will create new data for it.
		if (mMyProfile != null) {
			ContactManager.syncProfile(mContext, account, mMyProfile);
		}
		LogUtils.d(TAG, "sync " + account.type + " profile done");

		// If there's no existed raw contact data in local database,
		// We will create new data for it.
		if (mFriends != null) {
			ContactManager.syncContacts(mContext, account, mFriends);
		}
		LogUtils.d(TAG, "sync " + account.type + " contacts done");
		// Only the friend list is cleared; the profile is kept for the next sync.
		clearData();
	}

	/**
	 * Method for wait network data update. We need to wait the data back for
	 * syncing, and handle the corresponding data list that from network data
	 * queue.
	 */
	private void networkOperation() {
		synchronized (mNetworkSyncKey) {
			// If there's no valid social network account, we will do nothing.
			int undone_task_counter = 0;
			// When logged in, two results are awaited: the profile and the friend list. Zero skips
			// every wait.
			undone_task_counter = !isLogin(256) ? 0 : 2;

			boolean flag_updateMyProfile = false;
			boolean flag_updateFriendList = false;

			if (undone_task_counter != 0) {
				try {
					mSocialNetworkManager.updateMyProfile(256, mDataUpdateListener);
					mSocialNetworkManager.updateFriendList(256, mDataUpdateListener);
				} catch (SocialNetworkException e) {
					// A failed request start cancels the wait; the loop then runs once and only
					// drains what is already queued.
					undone_task_counter = 0;
				}
			}

			do {
				// We will wait for network data update.
				// Watch attention to "undone_task_counter".
				if (undone_task_counter > 0) {
					try {
						LogUtils.d(TAG, "contact network sync key wait");
						// Returns on a notify of mNetworkSyncKey; an interrupt (a cancelled sync)
						// ends the wait for good.
						mNetworkSyncKey.wait();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						undone_task_counter = 0;
					}
				}

				LogUtils.d(TAG, "contact notify");
				// When the queue from mDataUpdateListener has data, we
				// should handle the data for syncing.
				ArrayList<SyncAdapter.DataUpdateResult> queue = mDataUpdateListener.queue;
				// Every result counts down one task regardless of type, so an unexpected type also
				// takes a slot. The last result of each type sets its flag.
				while (queue.size() > 0) {
					SyncAdapter.DataUpdateResult result = queue.get(0);
					switch (result.updateListenerType) {
					case 257:
						flag_updateMyProfile = result.success;
						break;
					case 262:
						flag_updateFriendList = result.success;
						break;
					default:
						break;
					}
					queue.remove(0);
					undone_task_counter--;
				}

				// Handle profile after update profile.
				if (true == flag_updateMyProfile) {
					// The data is read again from TransitDataManager, not taken from the result
					// object.
					syncMyLinkedinProfile();
					flag_updateMyProfile = false;
				}

				// Handle friend list after update friends.
				if (true == flag_updateFriendList) {
					syncLinkedinFriends();
					flag_updateFriendList = false;
				}
			} while (undone_task_counter > 0);

			// Unregistered once per sync, after both results arrived or the requests could not be
			// started.
			mSocialNetworkManager.unregisterListener(mDataUpdateListener);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.teltario.server.snm.accountsync.SyncAdapter#getAccountType()
	 */
	@Override
	protected String getAccountType() {
		return "com.teltario.socialnetwork.account.linkedin";
	}

	@Override
	protected String getAuthority() {
		return "com.android.contacts";
	}
}
