/*
 * Logs a debug line when this authentication service is created and destroyed, and leaves all
 * other behaviour to AuthenticationService.
 */
package com.teltario.server.snm.accountsync.linkedin;

import com.teltario.server.snm.accountsync.AuthenticationService;
import com.teltario.server.snm.utils.LogUtils;

public class LinkedinAuthenticationService extends AuthenticationService {
	/**
	 * TAG
	 */
	private static final String TAG = LinkedinAuthenticationService.class.getSimpleName();

	@Override
	public void onCreate() {
		// Logged before delegating, so the message appears even if the base setup throws.
		LogUtils.d(TAG, "Linkedin Authentication Service started.");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		LogUtils.d(TAG, "Linkedin Authentication Service stopped.");
		super.onDestroy();
	}
}
