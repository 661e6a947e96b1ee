/*
 * Adds debug logging around the authentication service lifecycle, writing a start message before
 * the superclass onCreate runs and a stop message before its onDestroy.
 */
package com.teltario.server.snm.accountsync.plurk;

import com.teltario.server.snm.accountsync.AuthenticationService;
import com.teltario.server.snm.utils.LogUtils;

public class PlurkAuthenticationService extends AuthenticationService
{
    private static final String TAG = PlurkAuthenticationService.class.getSimpleName();
	
	public void onCreate()
	{
		LogUtils.d(TAG, "Plurk Authentication Service started.");
		super.onCreate();
	}
	
	public void onDestroy()
	{
		LogUtils.d(TAG, "Plurk Authentication Service stopped.");
		super.onDestroy();
	}
}
