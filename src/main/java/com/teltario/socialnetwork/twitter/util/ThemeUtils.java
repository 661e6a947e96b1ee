/*
 * Resolves platform theme resource ids by their full names and caches them in static fields, so
 * dialogs and activities can read them later through the getters. retrieveAsusThemeId must run
 * before any getter, because until then every field holds the int default 0. It substitutes 3 for
 * the alert-dialog and progress-dialog ids when their lookup returns 0.
 */
package com.teltario.socialnetwork.twitter.util;

import android.content.Context;

public class ThemeUtils {
    private static final String THEME_ASUS_LIGHT = "android:style/Theme.Asus.Light";
    private static final String THEME_ASUS_DIALOG = "android:style/Theme.Asus.Dialog";
    private static final String THEME_ASUS_DIALOG_ALERT = "android:style/Theme.Asus.Dialog.Alert";
    private static final String THEME_ASUS_LIGHT_DIALOG_ALERT = "android:style/Theme.Asus.Light.Dialog.Alert";
    private static final String THEME_ASUS_NO_ACTION_BAR = "android:style/Theme.Asus.NoActionBar";
    public static int sThemeAsusLightId;
    public static int sThemeAsusDialogId;
    public static int sThemeAsusDialogAlertId;
    public static int sThemeAsusLightDialogAlertId;
    public static int sThemeAsusNoActionBarId;

    private static int sThemeBuddyBuzzId;
    private static int sThemeBuddyBuzzLightDialogAlertId;

    /**
     * Each lookup passes a full "package:type/name" string with null type and package, and
     * getIdentifier returns 0 when no such resource exists.
     */
    public static void retrieveAsusThemeId(Context context){
        sThemeAsusLightId = context.getResources().getIdentifier(THEME_ASUS_LIGHT, null, null);
        sThemeAsusDialogId = context.getResources().getIdentifier(THEME_ASUS_DIALOG, null, null);
        sThemeAsusDialogAlertId = context.getResources().getIdentifier(THEME_ASUS_DIALOG_ALERT, null, null);
        sThemeAsusLightDialogAlertId = context.getResources().getIdentifier(THEME_ASUS_LIGHT_DIALOG_ALERT, null, null);
        sThemeAsusNoActionBarId = context.getResources().getIdentifier(THEME_ASUS_NO_ACTION_BAR, null, null);
        // This id gets no fallback, so getTheme returns 0 when the light theme is absent.
        sThemeBuddyBuzzId = sThemeAsusLightId;
        // Fall back to theme 3 when the Asus themes are not available
        sThemeBuddyBuzzLightDialogAlertId = (sThemeAsusLightDialogAlertId == 0 ? 3 : sThemeAsusLightDialogAlertId);
        // This overwrites the public field itself, so any caller reading sThemeAsusDialogId
        // directly after this call sees 3 instead of 0.
        sThemeAsusDialogId =  (sThemeAsusDialogId == 0 ? 3 : sThemeAsusDialogId);
    }

    public static int getAlertDialogTheme(){
        return sThemeBuddyBuzzLightDialogAlertId;
    }

    public static int getProgressDialogTheme(){
        return sThemeAsusDialogId;
    }

    public static int getTheme(){
        return sThemeBuddyBuzzId;
    }
}
