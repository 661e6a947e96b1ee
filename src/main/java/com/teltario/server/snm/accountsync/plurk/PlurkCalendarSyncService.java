/*
 * Gives the framework one calendar sync adapter for Plurk, built lazily on the first
 * getSyncAdapter call and shared by every instance of this service.
 */
package com.teltario.server.snm.accountsync.plurk;

import com.teltario.server.snm.accountsync.SyncAdapter;
import com.teltario.server.snm.accountsync.SyncService;

public class PlurkCalendarSyncService extends SyncService
{
	private static final Object sSyncAdapterLock = new Object();
	private static PlurkSyncAdapter sSyncAdapter = null;
	
	@Override
	protected SyncAdapter getSyncAdapter()
	{
		// The static lock keeps concurrent calls from building two adapters, and the application
		// context keeps the adapter from holding this service.
		synchronized (sSyncAdapterLock)
		{
			if (sSyncAdapter == null)
			{
				sSyncAdapter = new PlurkCalendarSyncAdapter(getApplicationContext(), true);
			}
		}
		
		return sSyncAdapter;
	}
}
