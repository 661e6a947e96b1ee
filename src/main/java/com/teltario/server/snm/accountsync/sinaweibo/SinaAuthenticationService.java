/*
 * Adds debug logging around the Sina Weibo authentication service lifecycle, writing a start
 * message before the superclass onCreate runs and a stop message before its onDestroy.
 */
package com.teltario.server.snm.accountsync.sinaweibo;

import com.teltario.server.snm.accountsync.AuthenticationService;
import com.teltario.server.snm.utils.LogUtils;

public class SinaAuthenticationService extends AuthenticationService
{
    private static final String TAG = SinaAuthenticationService.class.getSimpleName();
	
	public void onCreate()
	{
		LogUtils.d(TAG, "Sina Weibo Authentication Service started.");
		super.onCreate();
	}
	
	public void onDestroy()
	{
		LogUtils.d(TAG, "Sina Weibo Authentication Service stopped.");
		super.onDestroy();
	}
}
