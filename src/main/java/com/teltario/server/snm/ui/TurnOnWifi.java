/*
 * Shows one alert dialog that tells the user a network connection is missing and offers to open
 * the Wi-Fi settings. Every way out of the dialog, whether settings, cancel or back, ends in
 * finish(), so the activity never stays up without its dialog. The dialog is kept in a field so
 * that onDestroy can dismiss it if the activity goes away while the dialog is still shown.
 */
package com.teltario.server.snm.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.teltario.socialnetwork.util.LogUtils;

/**
 * Shown by Authenticator.addAccount instead of a login screen when no network is connected. It
 * asks the user to turn on Wi-Fi and opens the Wi-Fi settings on request. No account is added
 * here: AccountAuthenticatorActivity reports the request as canceled to the
 * KEY_ACCOUNT_AUTHENTICATOR_RESPONSE of the intent when this activity finishes, and the user adds
 * the account again once a network is up.
 */
public class TurnOnWifi extends AccountAuthenticatorActivity {
    /**
     * Log tag taken from the class name, so it follows a rename of the class.
     */
    private static final String TAG = TurnOnWifi.class.getSimpleName();

    // No string resource of the app holds this prompt, so the text is written here.
    private static final String TITLE = "No network connection";
    private static final String MESSAGE = "Adding an account needs a network connection. Turn on Wi-Fi and add the account again.";
    private static final String BUTTON_SETTINGS = "Wi-Fi settings";

    /**
     * Non-null only between onCreate and onDestroy; onDestroy clears it.
     */
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");

        // The dialog is cancelable, so the back key fires the cancel listener, which closes the
        // activity just as the negative button does.
        mDialog = new AlertDialog.Builder(this)
                .setTitle(TITLE)
                .setMessage(MESSAGE)
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .setPositiveButton(BUTTON_SETTINGS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings screen is started before finish(), so the new task is
                        // already launched when this activity closes.
                        openWifiSettings();
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
        // Shown directly in onCreate, so the activity has no content of its own; the dialog is all
        // the user sees.
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        // A dialog that is still showing when its activity is destroyed would leak its window, so
        // it is dismissed first; isShowing avoids dismissing one the user already closed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        super.onDestroy();
    }

    private void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK puts the settings screen in its own task instead of stacking it
        // on this activity, which finishes right after.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "No Wi-Fi settings screen: " + e.getMessage());
        }
    }
}
