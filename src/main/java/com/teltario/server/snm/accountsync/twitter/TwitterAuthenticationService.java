/*
 * Logs when this authentication service is created and destroyed, each time before the matching
 * AuthenticationService callback runs. All other behaviour is inherited from the base class
 * unchanged.
 */
package com.teltario.server.snm.accountsync.twitter;

import com.teltario.server.snm.accountsync.AuthenticationService;
import com.teltario.server.snm.utils.LogUtils;

public class TwitterAuthenticationService extends AuthenticationService {
	private final static String TAG = TwitterAuthenticationService.class.getSimpleName();

    @Override
    public void onCreate() {
        LogUtils.d(TAG, "Twitter Authentication Service started.");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
    	LogUtils.d(TAG, "Twitter Authentication Service stopped.");
        super.onDestroy();
    }
}
