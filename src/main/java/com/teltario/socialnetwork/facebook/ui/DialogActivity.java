/*
 * Shows one alert dialog as soon as the activity is created and closes the activity when the user
 * leaves the dialog. The title and message come from the module's string resources. Both the OK
 * button and cancelling the dialog call finish, so the activity never stays open behind a
 * dismissed dialog.
 */
package com.teltario.socialnetwork.facebook.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import com.teltario.socialnetwork.facebook.R;
import com.teltario.socialnetwork.util.LogUtils;

/**
 * Shown by FacebookDispatcher.login when the Facebook app is not installed and no Google account
 * exists to open Play with. It tells the user to add a Google account and finishes when the
 * dialog is dismissed. It takes no extras and returns no result.
 */
public class DialogActivity extends Activity {
    private static final String TAG = DialogActivity.class.getSimpleName();

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate(Bundle savedInstanceState)");
        super.onCreate(savedInstanceState);

        // The SuppressLint("InlinedApi") on this method covers the theme constant, which lint
        // flags as inlined from a newer API level.
        AlertDialog ad = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(R.string.dialog_title_market_login_account)
                .setMessage(R.string.dialog_msg_market_login_account)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();

        // Runs after create so the dialog's window exists; clearing FLAG_DIM_BEHIND leaves
        // whatever lies under the dialog undimmed.
        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ad.show();
    }
}
