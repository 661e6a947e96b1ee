/*
 * Gives the sync framework one calendar adapter per process. The static field is filled lazily
 * under sSyncAdapterLock, so concurrent or repeated calls from any instance of this service share
 * one adapter built on the application context.
 */
package com.teltario.server.snm.accountsync.tencentweibo;

import com.teltario.server.snm.accountsync.SyncAdapter;
import com.teltario.server.snm.accountsync.SyncService;

public class TencentWeiboCalendarSyncService extends SyncService {
	private final static Object sSyncAdapterLock = new Object();
    private static TencentWeiboSyncAdapter sSyncAdapter = null;
	
	@Override
	protected SyncAdapter getSyncAdapter() {
		synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new TencentWeiboCalendarSyncAdapter(
                		getApplicationContext(), true);
            }
        }
        return sSyncAdapter;
	}
}
