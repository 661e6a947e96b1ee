/*
 * Static helpers that query Android system services: PackageManager for installed packages and a
 * process's package, and ConnectivityManager for any connected network. Further helpers map an
 * account type string or a numeric source code to a string-resource label. The methods are
 * independent and share no state.
 */
package com.teltario.socialnetwork.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teltario.socialnetwork.R;

import java.util.Iterator;
import java.util.List;

public class AppUtils {
	/**
	 * Any NameNotFoundException from getPackageInfo counts as not installed. The returned
	 * PackageInfo is unused; only whether the lookup throws matters.
	 */
	public static boolean checkAppIsInstalled(Context context,
			String packageName) {
		boolean result = true;
		try {
			PackageManager manager = context.getPackageManager();

			PackageInfo info = manager.getPackageInfo(packageName, 1);
			LogUtils.d("", packageName + "is already installed.");
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.d("", packageName + "is not installed.");
			result = false;
		}

		return result;
	}

	/**
	 * Scans running processes for the pid and uses its process name as a package name. Returns
	 * "unknow" when no process matches or when the lookups fail for the matching process, because
	 * a NameNotFoundException is logged and the scan moves on.
	 */
	public static String getPackageNameByPID(Context context, int pid) {
		String packageName = "unknow";
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> l = am
				.getRunningAppProcesses();

		Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = i.next();
			if (info == null)
				continue;

			if (info.pid != pid)
				continue;

			try {
				PackageManager pacMg = context.getPackageManager();
				ApplicationInfo appInfo = pacMg.getApplicationInfo(
						info.processName, PackageManager.GET_META_DATA);
				if (appInfo == null)
					continue;

				if (appInfo.packageName == null)
					continue;
				// The result is read back from PackageInfo, so it is set only once both lookups
				// succeed.
				PackageInfo pacInf = pacMg.getPackageInfo(appInfo.packageName,
						PackageManager.GET_SIGNATURES);
				if (pacInf == null)
					continue;

				packageName = pacInf.packageName;
				break;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return packageName;
	}

	/**
	 * Returns true at the first NetworkInfo that reports connected. Otherwise flag stays false and
	 * the unavailability is logged.
	 */
	public static boolean checkNetworkState(Context context) {
		boolean flag = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfo = cm.getAllNetworkInfo();

		if (networkInfo != null) {
			for (NetworkInfo info : networkInfo) {
				if ((info != null)) {
					if (info.isConnected()) {
						return true;
					}
				}
			}
		}
		LogUtils.d("", "Network is unavailable");

		return flag;
	}

	/**
	 * Exact match against six fixed type strings. An unknown type gives an empty string, and a
	 * null type throws NullPointerException from equals.
	 */
	public static String getAccountLabel(Context c, String accountType) {

		String accountLabel = "";
		if (accountType.equals("com.teltario.socialnetwork.account.plurk")) {
			accountLabel = c.getString(R.string.plurk);
		} else if (accountType.equals("com.teltario.socialnetwork.account.twitter")) {
			accountLabel = c.getString(R.string.twitter);
		} else if (accountType.equals("com.teltario.socialnetwork.account.flickr")) {
			accountLabel = c.getString(R.string.flickr);
		} else if (accountType.equals("com.teltario.socialnetwork.account.sinaweibo")) {
			accountLabel = c.getString(R.string.sinaweibo);
		} else if (accountType.equals("com.teltario.socialnetwork.account.tencentweibo")) {
			accountLabel = c.getString(R.string.tencentweibo);
		} else if (accountType.equals("com.teltario.socialnetwork.account.linkedin")) {
			accountLabel = c.getString(R.string.linkedin);
		}

		return accountLabel;
	}

	/**
	 * The same labels, keyed by numeric code: 1 twitter, 2 plurk, 3 sinaweibo, 5 linkedin, 6
	 * flickr, 8 tencentweibo. Any other code, such as 4 or 7, gives an empty string.
	 */
	public static String getAccountLabel(Context c, int source) {

		String accountLabel = "";
		if (source == 2) {
			accountLabel = c.getString(R.string.plurk);
		} else if (source == 1) {
			accountLabel = c.getString(R.string.twitter);
		} else if (source == 6) {
			accountLabel = c.getString(R.string.flickr);
		} else if (source == 3) {
			accountLabel = c.getString(R.string.sinaweibo);
		} else if (source == 8) {
			accountLabel = c.getString(R.string.tencentweibo);
		} else if (source == 5) {
			accountLabel = c.getString(R.string.linkedin);
		}

		return accountLabel;
	}
}
