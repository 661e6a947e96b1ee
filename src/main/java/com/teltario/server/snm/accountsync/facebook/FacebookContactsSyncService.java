/*
 * Supplies the sync framework with one contacts sync adapter for Facebook accounts, created lazily
 * and shared by every instance of this service in the process.
 */
package com.teltario.server.snm.accountsync.facebook;

import com.teltario.server.snm.accountsync.SyncAdapter;
import com.teltario.server.snm.accountsync.SyncService;

public class FacebookContactsSyncService extends SyncService {

	/*
	 * Object to use as a thread-safe lock.
	 */
	private static final Object sSyncAdapterLock = new Object();

	/**
	 *  The FacebookSyncAdapter instance.
	 */
	private static FacebookSyncAdapter sSyncAdapter = null;

	/*
	 * (non-Javadoc)
	 * @see com.teltario.server.snm.accountsync.SyncService#getSyncAdapter()
	 */
	@Override
	protected SyncAdapter getSyncAdapter() {
		// The lock makes the null check and the creation one step, so concurrent calls build only
		// one adapter.
		synchronized (sSyncAdapterLock) {
			if (null == sSyncAdapter) {
				sSyncAdapter = new FacebookContactsSyncAdapter(getApplicationContext(), true);
			}
		}
		return sSyncAdapter;
	}
}
