/*
 * Gives the sync framework one contacts adapter per process. The static field is filled lazily
 * under sSyncAdapterLock with the application context, so every instance of this service returns
 * the same adapter.
 */
package com.teltario.server.snm.accountsync.twitter;

import com.teltario.server.snm.accountsync.SyncAdapter;
import com.teltario.server.snm.accountsync.SyncService;

public class TwitterContactsSyncService extends SyncService {
	private final static Object sSyncAdapterLock = new Object();
    private static TwitterSyncAdapter sSyncAdapter = null;
	
	@Override
	protected SyncAdapter getSyncAdapter() {
		synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new TwitterContactsSyncAdapter(
                		getApplicationContext(), true);
            }
        }
        return sSyncAdapter;
	}
}
