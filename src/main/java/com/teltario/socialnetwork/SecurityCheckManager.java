/*
 * Guards binder entry points with one static check. The caller's uid comes from Binder; a call
 * from this app's own uid passes at once, and any other caller is checked against the signature
 * permission that belongs to the requested PermissionType. Unknown types and null arguments are
 * refused.
 */
package com.teltario.socialnetwork;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import com.teltario.socialnetwork.util.LogUtils;

/**
 * Decides whether the caller of a binder method may use the service.
 */
public class SecurityCheckManager {

    /**
     * Fixed string rather than getSimpleName, so the log tag stays the same whatever the class is
     * called.
     */
    private static final String TAG = "SecurityCheckManager";

    /**
     * Signature permission a client app must hold to use the service. The manifest declares it
     * and the app holds it itself.
     */
    public static final String PERMISSION_ACCESS_SERVICE =
            "com.teltario.socialnetwork.permission.ACCESS_SERVICE";

    /**
     * Each value maps to one permission in the switch of checkPermission; a value added here
     * without a case there is always refused.
     */
    public enum PermissionType {
        ACCESS_SERVICE
    }

    /**
     * True when the current caller may do what type names. A call from this app's own uid,
     * including the service calling its own stub from its worker threads where there is no
     * incoming binder call, always passes; any other caller must hold the permission.
     */
    public static boolean checkPermission(Context context, PermissionType type) {
        // Null input denies rather than throws, so a careless caller fails closed.
        if (context == null || type == null) {
            return false;
        }
        int callingUid = Binder.getCallingUid();
        // The own-uid shortcut comes before the permission lookup, so the app's own calls pass
        // even if the permission were missing from the package.
        if (callingUid == Process.myUid()) {
            return true;
        }
        switch (type) {
        case ACCESS_SERVICE:
            // checkCallingPermission checks the pid and uid of the incoming binder call, not those
            // of this process, which is why the own-uid case is handled above.
            boolean granted = context.checkCallingPermission(PERMISSION_ACCESS_SERVICE)
                    == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                // Only refusals are logged, with the uid, so repeated allowed calls add no log
                // noise.
                LogUtils.w(TAG, "uid " + callingUid + " lacks " + PERMISSION_ACCESS_SERVICE);
            }
            return granted;
        default:
            // Reached only by a PermissionType value without its own case.
            return false;
        }
    }
}
