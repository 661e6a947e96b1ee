/*
 * Logs a debug line when this authentication service is created and destroyed, and leaves all
 * other behaviour to AuthenticationService.
 */
package com.teltario.server.snm.accountsync.flickr;

import com.teltario.server.snm.accountsync.AuthenticationService;
import com.teltario.server.snm.utils.LogUtils;

public class FlickrAuthenticationService extends AuthenticationService {
	/**
	 * TAG
	 */
	private static final String TAG = FlickrAuthenticationService.class.getSimpleName();

	@Override
	public void onCreate() {
		// Logged before delegating, so the message appears even if the base setup throws.
		LogUtils.d(TAG, "Renren Authentication Service started.");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		LogUtils.d(TAG, "Renren Authentication Service stopped.");
		super.onDestroy();
	}
}
