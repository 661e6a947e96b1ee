package com.teltario.server.snm.accountsync.facebook;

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

/**
 * Calendar sync adapter: makes sure a local calendar exists, then fetches friend birthdays and
 * events and writes them as calendar events.
 */
public class FacebookCalendarSyncAdapter extends FacebookSyncAdapter {
	/**
	 * The tag used to log to adb console.
	 **/
	private static final String TAG = FacebookCalendarSyncAdapter.class.getSimpleName();

	/**
	 * Constructor for FacebookCalendarSyncAdapter
	 *
	 * @param context The context of application.
	 * @param autoInitialize The value for auto initial.
	 */
	public FacebookCalendarSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
	}

	/**
	 * Implementing the method for calendar sync.
	 *
	 * @see android.content.AbstractThreadedSyncAdapter#onPerformSync(android.accounts.Account, android.os.Bundle, java.lang.String, android.content.ContentProviderClient, android.content.SyncResult)
	 */
	@Override
	protected void performSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
			SyncResult syncResult) {
		// Calendar sync runs only on API level 14 and above; on older platforms the whole sync
		// does nothing.
		if (Build.VERSION.SDK_INT >= 14) {
			LogUtils.d(TAG, "onPerformSync");
			// True means the calendar was just created, and then no network fetch is done in this
			// round.
			boolean newCalendar = CalendarManager.syncCalendar(mContext, account);
			// Network data is only fetched for an already existing calendar.
			if (!newCalendar) {
				networkOperation();
			}

			// mEvents holds whatever the birthday and event fetches appended; it is written even
			// when no fetch ran.
			if (mEvents != null) {
				CalendarManager.syncEvents(mContext, account, mEvents);
			}
			LogUtils.d(TAG, "sync " + account.type + " calendar done");
			clearData();
		}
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
			// When logged in, two results are awaited: the friend list and the events. Zero skips
			// every wait.
			undone_task_counter = !isLogin(1) ? 0 : 2;

			boolean flag_updateFriendList = false;
			boolean flag_updateEvent = false;

			if (undone_task_counter != 0) {
				try {
					mSocialNetworkManager.updateFriendList(1, mDataUpdateListener);
					mSocialNetworkManager.updateEvent(1, mDataUpdateListener);
				} catch (SocialNetworkException e) {
					// If either request fails to start, nothing is awaited; the loop runs once and
					// only drains what is already queued.
					undone_task_counter = 0;
				}
			}

			do {
				// We will wait for network data update.
				// Watch attention to "undone_task_counter".
				if (undone_task_counter > 0) {
					try {
						LogUtils.d(TAG, "calendar wait");
						// Returns on a notify of mNetworkSyncKey; an interrupt (a cancelled sync)
						// ends the wait for good.
						mNetworkSyncKey.wait();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						undone_task_counter = 0;
					}
				}

				LogUtils.d(TAG, "calendar notify");
				// When the queue from mDataUpdateListener has data, we
				// should handle the data for syncing.
				ArrayList<SyncAdapter.DataUpdateResult> queue = mDataUpdateListener.queue;
				// Every queued result counts down one task whatever its type, and the last result
				// of each type decides its flag.
				while (queue.size() > 0) {
					SyncAdapter.DataUpdateResult result = queue.get(0);
					LogUtils.d(TAG, "do " + result.updateListenerType + " sync.");
					switch (result.updateListenerType) {
					case 262:
						flag_updateFriendList = result.success;
						break;
					case 267:
						flag_updateEvent = result.success;
						break;
					default:
						break;
					}
					queue.remove(0);
					undone_task_counter--;
				}

				// Handle friend list after update friends.
				if (true == flag_updateFriendList) {
					syncFacebookFriendsBirthday();
					flag_updateFriendList = false;
				}

				if (true == flag_updateEvent) {
					syncFacebookEvents();
					flag_updateEvent = false;
				}
			} while (undone_task_counter > 0);

			// Unregistered once per sync, after all expected results arrived or the requests could
			// not be started.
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
		return "com.android.calendar";
	}
}
