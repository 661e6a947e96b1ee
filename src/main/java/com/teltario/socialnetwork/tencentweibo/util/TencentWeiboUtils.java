/*
 * Lazily builds one TencentWeiboEngineInfo from the constants and returns that same object on
 * every call.
 */
package com.teltario.socialnetwork.tencentweibo.util;

import com.teltario.socialnetwork.tencentweibo.TencentWeiboEngineInfo;

public class TencentWeiboUtils {

	private static TencentWeiboEngineInfo mAppInfo;

	/**
	 * Never null: TencentWeiboApi reads the credentials from it in its constructor.
	 */
	public static synchronized TencentWeiboEngineInfo getAppInfo() {
		// synchronized ensures that only one instance is ever created when first calls race.
		if (mAppInfo == null) {
			mAppInfo = new TencentWeiboEngineInfo(TencentWeiboEngineInfo.APP_NAME,
					TencentWeiboEngineInfo.APP_ID, TencentWeiboEngineInfo.APP_SECRET,
					TencentWeiboEngineInfo.REDIRECT_URI);
		}
		return mAppInfo;
	}
}
