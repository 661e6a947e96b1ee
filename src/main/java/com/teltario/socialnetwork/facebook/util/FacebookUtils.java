/*
 * Static helpers for the Facebook engine. They pick one of the configured app IDs from the device
 * serial, check that the active session holds every required permission, and detect whether the
 * official Facebook app is installed with the expected certificate and is enabled. They also check
 * for a Google account and open the store page for that app. The methods share no state; getAppID
 * builds on getHwGroup, and AreAllPermissionsAgreed needs a session opened beforehand.
 */
package com.teltario.socialnetwork.facebook.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;

import com.teltario.socialnetwork.facebook.FacebookEngineInfo;
import com.teltario.socialnetwork.util.AccountUtils;
import com.teltario.socialnetwork.util.LogUtils;
import com.facebook.Session;

import java.util.List;

public class FacebookUtils {

    private static final String TAG = FacebookUtils.class.getSimpleName();

    /**
     * Ten digits, then the 26 lowercase letters, so a character's position here is its group
     * number from 0 to 35.
     */
    static final String[] mapIndex = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};

    /**
     * Maps the last character of Build.SERIAL to its position in mapIndex: a serial ending in 'B'
     * is lowercased, matches "b" and gives 11. A serial ending in any unlisted character falls
     * through to 0, the same group as one ending in '0'.
     */
    public static int getHwGroup() {

        String BuildSERIAL = Build.SERIAL;

        for (int i = 0; i < mapIndex.length; i++) {
            if (BuildSERIAL.toLowerCase().endsWith(mapIndex[i]))
                return i;
        }
        return 0;
    }

    public static String getAppID() {
        // Spreads devices over the configured IDs by remainder: group 11 with three IDs gives
        // index 2. APP_IDs must not be empty, or the modulo throws ArithmeticException.
        int appIDindex = getHwGroup() % FacebookEngineInfo.APP_IDs.length;
        return FacebookEngineInfo.APP_IDs[appIDindex];
    }

    /**
     * True only when every entry of PERMISSIONS_ALL appears in the active session's granted list;
     * extra or repeated grants do not matter, and an empty PERMISSIONS_ALL yields true. An active
     * session must exist, since getPermissions is called on it directly.
     */
    public static boolean AreAllPermissionsAgreed() {
        List<String> permissions = Session.getActiveSession().getPermissions();

        boolean[] isPermissionEnabileds = new boolean[FacebookEngineInfo.PERMISSIONS_ALL.length];

        int permissionCount = permissions.size();

        for (int i = 0; i < FacebookEngineInfo.PERMISSIONS_ALL.length; i++) {
            isPermissionEnabileds[i] = false;
            for (int j = 0; j < permissionCount; j++) {
                if (permissions.get(j).equals(FacebookEngineInfo.PERMISSIONS_ALL[i])) {
                    isPermissionEnabileds[i] = true;
                }
            }
        }

        // Stops at the first required permission that found no match.
        for (int i = 0; i < FacebookEngineInfo.PERMISSIONS_ALL.length; i++) {
            if (!isPermissionEnabileds[i])
                return false;
        }

        return true;

    }

    public static boolean isFBOfficialInstalled(Context context) {
        // Only the official Facebook app, recognised by its signing certificate, counts as installed
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo("com.facebook.katana", PackageManager.GET_SIGNATURES);

            // Any one matching certificate among the package's signatures is enough.
            for (Signature sig : pi.signatures) {
                if (sig.toCharsString().equals(
                        "30820268308201d102044a9c4610300d06092a864886f70d0101040500307a310b3009060355040613025553310b3009060355040813024341311230100603550407130950616c6f20416c746f31183016060355040a130f46616365626f6f6b204d6f62696c653111300f060355040b130846616365626f6f6b311d301b0603550403131446616365626f6f6b20436f72706f726174696f6e3020170d3039303833313231353231365a180f32303530303932353231353231365a307a310b3009060355040613025553310b3009060355040813024341311230100603550407130950616c6f20416c746f31183016060355040a130f46616365626f6f6b204d6f62696c653111300f060355040b130846616365626f6f6b311d301b0603550403131446616365626f6f6b20436f72706f726174696f6e30819f300d06092a864886f70d010101050003818d0030818902818100c207d51df8eb8c97d93ba0c8c1002c928fab00dc1b42fca5e66e99cc3023ed2d214d822bc59e8e35ddcf5f44c7ae8ade50d7e0c434f500e6c131f4a2834f987fc46406115de2018ebbb0d5a3c261bd97581ccfef76afc7135a6d59e8855ecd7eacc8f8737e794c60a761c536b72b11fac8e603f5da1a2d54aa103b8a13c0dbc10203010001300d06092a864886f70d0101040500038181005ee9be8bcbb250648d3b741290a82a1c9dc2e76a0af2f2228f1d9f9c4007529c446a70175c5a900d5141812866db46be6559e2141616483998211f4a673149fb2232a10d247663b26a9031e15f84bc1c74d141ff98a02d76f85b2c8ab2571b6469b232d8e768a7f7ca04f7abe4a775615916c07940656b58717457b42bd928a2")) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            LogUtils.d(TAG, "FB packag not found...");
            return false;
        }
        // Installed, but signed with no matching certificate.
        return false;
    }

    public static boolean isFBOfficialEnable(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean isEnable = false;
        try {
            // Flags 0 is enough because only the enabled field is read; a missing package leaves
            // isEnable false.
            ApplicationInfo appInfo = pm.getApplicationInfo("com.facebook.katana", 0);
            isEnable = appInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "isFBOfficialEnable=" + isEnable);
        return isEnable;
    }

    public static boolean isExistGoogleAccount(Context context) {

        if (AccountUtils.getAccount(context, "com.google") != null)
            return true;
        return false;
    }

    public static void triggerGooglePlay(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.facebook.katana"));
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
