package com.teltario.server.snm.accountsync.facebook;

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
 * Contacts sync adapter: fetches the own profile and the friend list, then writes them into the
 * local contacts.
 */
public class FacebookContactsSyncAdapter extends FacebookSyncAdapter {

	/**
	 * The tag used to log to adb console.
	 **/
	private static final String TAG = FacebookContactsSyncAdapter.class.getSimpleName();

	/**
	 * Constructor for FacebookContactsSyncAdapter
	 *
	 * @param context The context of application.
	 * @param autoInitialize The value for auto initial.
	 */
	public FacebookContactsSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
	}

	/**
	 * Implementing the method for contact sync.
	 *
	 * @see android.content.AbstractThreadedSyncAdapter#onPerformSync(android.accounts.Account, android.os.Bundle, java.lang.String, android.content.ContentProviderClient, android.content.SyncResult)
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
			undone_task_counter = !isLogin(1) ? 0 : 2;

			boolean flag_updateMyProfile = false;
			boolean flag_updateFriendList = false;

			if (undone_task_counter != 0) {
				try {
					mSocialNetworkManager.updateMyProfile(1, mDataUpdateListener);
					mSocialNetworkManager.updateFriendList(1, mDataUpdateListener);
				} catch (SocialNetworkException e) {
					// A failed request start cancels the wait; the loop then runs once and only
					// drains the queue.
					undone_task_counter = 0;
				}
			}

			do {
				// We will wait for network data update.
				// Watch attention to "undone_task_counter".
				if (undone_task_counter > 0) {
					try {
						LogUtils.d(TAG, "Contact network sync key wait...");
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
				// Every result counts down one task regardless of type; the last result of each
				// type sets its flag.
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
				if (flag_updateMyProfile == true) {
					// The data is read again from TransitDataManager, not taken from the result
					// object.
					syncMyFacebookProfile();
					flag_updateMyProfile = false;
				}

				// Handle friend list after update friends.
				if (flag_updateFriendList == true) {
					syncFacebookFriends();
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
		return "com.facebook.auth.login";
	}

	@Override
	protected String getAuthority() {
		return "com.teltario.socialnetwork";
	}
}
