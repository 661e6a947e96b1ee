/*
 * Stand-in for Google Play services (com.google.android.gms, PlusClient era, about 3.x): only the
 * members the app calls. No Play services library is served here at that version.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class GooglePlayServicesUtil {

    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private GooglePlayServicesUtil() {
    }

    /**
     * Play services are available when the package {@link #GOOGLE_PLAY_SERVICES_PACKAGE} is
     * installed on the device and enabled.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            // Only presence and the enabled flag count here; Play services also rejects an
            // outdated or wrongly signed package.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return ai.enabled ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
