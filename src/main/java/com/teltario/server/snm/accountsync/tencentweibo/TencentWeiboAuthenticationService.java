/*
 * Logs when this authentication service is created and destroyed. Each message is written before
 * the matching AuthenticationService callback runs, and everything else the service does comes
 * from the base class unchanged.
 */
package com.teltario.server.snm.accountsync.tencentweibo;

import com.teltario.server.snm.accountsync.AuthenticationService;
import com.teltario.server.snm.utils.LogUtils;

public class TencentWeiboAuthenticationService extends AuthenticationService {
	private final static String TAG = TencentWeiboAuthenticationService.class.getSimpleName();

    @Override
    public void onCreate() {
        LogUtils.d(TAG, "Tencent Weibo Authentication Service started.");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
    	LogUtils.d(TAG, "Tencent Weibo Authentication Service stopped.");
        super.onDestroy();
    }
}
