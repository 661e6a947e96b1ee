package com.teltario.server.snm.accountsync.linkedin;

import com.teltario.server.snm.accountsync.SyncAdapter;
import com.teltario.server.snm.accountsync.SyncService;

/**
 * <h3>LinkedinContactsSyncService</h3>
 * <p>
 * This service will implement the interface getSyncAdapter.
 * </p>
 * <ul>
 * <li>getSyncAdapter: Getting the instance of LinkedinContactsSyncAdapter</li>
 * </ul>
 *
 */
public class LinkedinContactsSyncService extends SyncService {

	/**
	 * Object to use as a thread-safe lock.
	 */
	private static final Object sSyncAdapterLock = new Object();

	/**
	 *  The LinkedinSyncAdapter instance.
	 */
	private static LinkedinSyncAdapter sSyncAdapter = null;

	/*
	 * (non-Javadoc)
	 * @see com.teltario.server.snm.accountsync.SyncService#getSyncAdapter()
	 */
	@Override
	protected SyncAdapter getSyncAdapter() {
		// One adapter is shared by all instances of this service in the process; the lock stops
		// two concurrent first calls from creating two. It is built with the application context.
		synchronized (sSyncAdapterLock) {
			if (null == sSyncAdapter) {
				sSyncAdapter = new LinkedinContactsSyncAdapter(getApplicationContext(), true);
			}
		}
		return sSyncAdapter;
	}
}
