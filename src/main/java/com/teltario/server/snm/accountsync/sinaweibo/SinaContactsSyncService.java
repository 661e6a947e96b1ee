/*
 * Gives the framework one contacts sync adapter for Sina Weibo, built lazily on the first
 * getSyncAdapter call and shared by every instance of this service.
 */
package com.teltario.server.snm.accountsync.sinaweibo;

import com.teltario.server.snm.accountsync.SyncAdapter;
import com.teltario.server.snm.accountsync.SyncService;

public class SinaContactsSyncService extends SyncService
{
	private static final Object sSyncAdapterLock = new Object();
	private static SinaSyncAdapter sSyncAdapter = null;
	
	@Override
	protected SyncAdapter getSyncAdapter()
	{
		// The static lock keeps concurrent calls from building two adapters, and the application
		// context keeps the adapter from holding this service.
		synchronized (sSyncAdapterLock)
		{
			if (sSyncAdapter == null)
			{
				// handle sync adapter
				sSyncAdapter = new SinaContactsSyncAdapter(getApplicationContext(), true);
			}
		}
		
		return sSyncAdapter;
	}

}
