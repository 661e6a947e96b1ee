/*
 * Gives the sync framework one contacts adapter per process. The static field is created lazily
 * under sSyncAdapterLock on the application context, and all instances of this service then return
 * that same adapter.
 */
package com.teltario.server.snm.accountsync.tencentweibo;

import com.teltario.server.snm.accountsync.SyncAdapter;
import com.teltario.server.snm.accountsync.SyncService;

public class TencentWeiboContactsSyncService extends SyncService {
	private final static Object sSyncAdapterLock = new Object();
    private static TencentWeiboSyncAdapter sSyncAdapter = null;
	
	@Override
	protected SyncAdapter getSyncAdapter() {
		synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new TencentWeiboContactsSyncAdapter(
                		getApplicationContext(), true);
            }
        }
        return sSyncAdapter;
	}
}
