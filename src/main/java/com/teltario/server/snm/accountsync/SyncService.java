package com.teltario.server.snm.accountsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class SyncService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		/*
		 * Get the object that allows external processes to call onPerformSync().
		 * The object is created in the base class code when the SyncAdapter
		 * constructors call super()
		 */
		SyncAdapter adapter = getSyncAdapter();
		return adapter.getSyncAdapterBinder();
	}

	/**
	 * Retrieve sync adapter that related to this service
	 */
	protected abstract SyncAdapter getSyncAdapter();
	
}
