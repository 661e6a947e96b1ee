/*
 * Queries the package manager about the official LinkedIn app: one check reports whether its
 * package is installed at all, the other whether it is installed and enabled.
 */
package com.teltario.socialnetwork.linkedin.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.teltario.socialnetwork.util.LogUtils;

public class LinkedinUtils
{

  private static final String TAG = "Linkedin";

  public static boolean isLinkedinOfficialInstalled(Context context)
  {
    boolean installed = false;
    PackageManager pm = context.getPackageManager();
    try
    {
      // getPackageInfo throws NameNotFoundException for an absent package, so reaching the next
      // line means it is installed.
      pm.getPackageInfo("com.linkedin.android",
          PackageManager.GET_ACTIVITIES);
      installed = true;
    } catch (PackageManager.NameNotFoundException e)
    {
      installed = false;
    }
    return installed;
  }

  public static boolean isLinkedinOfficialEnable(Context context)
  {
    PackageManager pm = context.getPackageManager();
    ApplicationInfo ai;
    boolean enable = false;
    try
    {
      // An absent package leaves enable false, so "not installed" and "disabled" return the same
      // answer.
      ai = pm.getApplicationInfo("com.linkedin.android", 0);
      enable = ai.enabled;
    } catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    LogUtils.d(TAG, "isLinkedinOfficialEnable=" + enable);
    return enable;
  }
}
