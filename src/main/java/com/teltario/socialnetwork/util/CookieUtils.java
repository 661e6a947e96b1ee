/*
 * Clears WebView state: every cookie, the cookies of one domain, or the saved-password rows for a
 * host in the app's webview.db. The methods are independent. Both cookie methods create the
 * CookieSyncManager instance and sync before using CookieManager.
 */
package com.teltario.socialnetwork.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookieUtils {

	private static final String TAG = CookieUtils.class.getSimpleName();

	private static final String WEBVIEW_DB = "webview.db";
	// WebView's saved-password table
	private static final String TABLE_PASSWORD = "password";

	public static void clearAllCookies(Context context) {
		CookieSyncManager cookieSyncMngr = CookieSyncManager
				.createInstance(context);
		cookieSyncMngr.sync();

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	/**
	 * Expires every cookie of the target domain, then removes all cookies.
	 *
	 * @param domain
	 */
	public static void clearCookiesForDomain(Context context, String domain) {
		CookieSyncManager cookieSyncManager = CookieSyncManager
				.createInstance(context);
		cookieSyncManager.sync();

		CookieManager cookieManager = CookieManager.getInstance();
		String cookies = cookieManager.getCookie(domain);

		if (cookies != null) {
			if (LogUtils.DEBUG) {
				LogUtils.d(TAG, "[Domain = %s] find cookies.", domain);
			}

			// A cookie header like "sid=abc; lang=en" splits into "sid" and "lang" once split on
			// "=" and trimmed. Each becomes "name=;expires=..." with a past date, so the domain's
			// copy expires.
			String[] splitCookies = cookies.split(";");

			for (String cookie : splitCookies) {
				if (LogUtils.DEBUG) {
					LogUtils.d(TAG, "[Domain = %s] cookie = %s", domain, cookie.split("=")[0].trim());
				} else {
					// Outside debug builds, only the domain is logged, not the cookie names.
					LogUtils.d(TAG, "[Domain = %s] ", domain);
				}

				String[] cookieArray = cookie.split("=");

				if (cookieArray.length > 0) {
					String toSetCookieValue = cookieArray[0].trim()
							+ "=;expires=Sat, 1 Jan 2000 00:00:01 UTC;";

					cookieManager.setCookie(domain, toSetCookieValue);
				}
			}
			// This clears every cookie of every domain after the expiry pass, so other domains
			// lose their cookies too.
			cookieManager.removeAllCookie();
		} else {
			LogUtils.d(TAG, "[Domain = %s] can't find cookies.", domain);
		}
	}

	/**
	 * Opens the app-private database, creating it if absent, and deletes the rows whose host
	 * column equals host. It then logs the deleted-row count and closes the database.
	 */
	public static void deleteWebViewDBPassword(Context context, String host) {
		SQLiteDatabase webviewDB = context.openOrCreateDatabase(WEBVIEW_DB,
				Context.MODE_PRIVATE, null);
		int delete = webviewDB.delete(TABLE_PASSWORD, " host = ?",
				new String[] { host });

		LogUtils.d(TAG, "delete = " + delete);
		webviewDB.close();
	}
}
