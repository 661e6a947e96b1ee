/*
 * Logs in through the installed Facebook app's proxy authentication screen instead of the SDK
 * session flow, then checks permissions and user info on a background thread. Every path ends in
 * finish(), and onDestroy reports the outcome from mState. The listener therefore hears the last
 * state set before destruction. mState starts as FAIL, so any exit that never sets it reports
 * failure.
 */
package com.teltario.socialnetwork.facebook.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.teltario.socialnetwork.common.LoginListener;
import com.teltario.socialnetwork.facebook.FacebookEngineInfo;
import com.teltario.socialnetwork.facebook.R;
import com.teltario.socialnetwork.facebook.api.FacebookApi;
import com.teltario.socialnetwork.facebook.util.FacebookUtils;
import com.teltario.socialnetwork.util.LogUtils;
import com.facebook.Session;

public class FBSSOWebActivity extends AccountAuthenticatorActivity {

    private static final String TAG = FBSSOWebActivity.class.getSimpleName();

    /**
     * Static so it can be set with setLoginListener before launch; on success it is handed to
     * FBSyncSetActivity instead of being called here.
     */
    private static LoginListener mLoginListener = null;
    private ProgressDialog mProgressDailog;
    private FacebookApi mFBapi;

    private enum LOGIN_STATE {
        SUCCESS, FAIL, PERMISSION_DENY, CANCEL
    }

    /**
     * Written by the background check or by onActivityResult, and read by handleState during
     * onDestroy.
     */
    private LOGIN_STATE mState = LOGIN_STATE.FAIL;
    private Handler mHandler = new Handler();

    /**
     * Maps "LOGIN_FAIL" and "PERMISSION_DENY" to their states and everything else to SUCCESS, then
     * finishes so that onDestroy reports the result.
     */
    private Runnable mRunCheckPermissionAndGetUserInfo = new Runnable() {
        @Override
        public void run() {
            String result = mFBapi.checkPermissionAndGetUserInfo();
            if (result.equals("LOGIN_FAIL")) {
                mState = LOGIN_STATE.FAIL;
            } else if (result.equals("PERMISSION_DENY")) {
                mState = LOGIN_STATE.PERMISSION_DENY;
            } else {
                mState = LOGIN_STATE.SUCCESS;
            }
            FBSSOWebActivity.this.finish();
        }
    };

    public static void setLoginListener(LoginListener listener) {
        mLoginListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate(Bundle savedInstanceState)");
        super.onCreate(savedInstanceState);

        mFBapi = FacebookApi.getInstance(this);
        initDialog();
        startSingleSignOn();
    }

    private void initDialog() {
        mProgressDailog = new ProgressDialog(this, R.style.Theme_Dialog_TransparentNoAnimation);
        mProgressDailog.setCancelable(false);
        mProgressDailog.setMessage(getString(R.string.action_loading));
    }

    private void startSingleSignOn() {
        // Only the genuine Facebook app, recognised by its signature, is asked for a token.
        // Finishing here reports the default FAIL.
        if (!FacebookUtils.isFBOfficialInstalled(this)) {
            finish();
            return;
        }
        // ProxyAuth receives the app id and all permissions joined with commas, so two permissions
        // p and q become scope "p,q". Its reply returns to onActivityResult under request code
        // 64206.
        Intent localIntent = new Intent();
        LogUtils.d("FacebookSSO", "call Proxy login");
        localIntent.setClassName("com.facebook.katana", "com.facebook.katana.ProxyAuth");
        localIntent.putExtra("client_id", FacebookUtils.getAppID());// Facebook application app ID
        localIntent.putExtra("scope",
                TextUtils.join(",", FacebookEngineInfo.PERMISSIONS_ALL));
        startActivityForResult(localIntent, 64206);
    }

    @Override
    public void onResume() {
        LogUtils.d(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtils.d(TAG, "onPause()");
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "onActivityResult: requestCode = " + requestCode + " resultCode = " + resultCode);

        // Any request code other than the one used in startSingleSignOn finishes with the default
        // FAIL state.
        if (requestCode == 64206) {
            if (resultCode == RESULT_OK) {
                String token = data.getStringExtra("access_token");
                String expireTime = data.getStringExtra("expires_in");
                LogUtils.d(TAG, "Token received:" + (token != null) + " | ExpireTime:" + expireTime);
                // The reply extras, including access_token and expires_in, are passed to
                // FacebookApi before the check thread starts. The progress dialog stays up until
                // onDestroy dismisses it.
                mFBapi.createSessionTokenFromWeb(data.getExtras());

                mProgressDailog.show();
                (new Thread(mRunCheckPermissionAndGetUserInfo)).start();
            } else {
                // A non-OK result with no Intent counts as a user cancel. With an Intent, the
                // error and error_type extras are concatenated into the message, so a missing
                // extra shows up as "null". Either way the activity finishes only when the dialog
                // is cancelled.
                String error = null;
                if (data == null) {
                    error = "User canceled operation";
                    mState = LOGIN_STATE.CANCEL;
                } else {
                    String errorValue = data.getStringExtra("error");
                    String errorType = data.getStringExtra("error_type");
                    error = errorValue + errorType;
                    LogUtils.d(TAG, "error_type:" + errorType + " | error:" + errorValue);
                    mState = LOGIN_STATE.FAIL;
                }

                showErrorDialog(error);
            }
        } else {
            // Unknown request code
            finish();
        }
    }

    private void showErrorDialog(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // The dialog has no buttons; cancelling it finishes the activity, and onDestroy then
        // reports the state set before it was shown.
        builder.setMessage(error).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                FBSSOWebActivity.this.finish();
            }
        });
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy()");
        // The success path shows this dialog and finishes from the background thread without
        // hiding it, so it is dismissed here.
        if (mProgressDailog != null && mProgressDailog.isShowing()) {
            mProgressDailog.dismiss();
        }

        if (mHandler != null) {
            mHandler.removeCallbacks(mRunCheckPermissionAndGetUserInfo);
        }

        handleState();
        super.onDestroy();
    }

    /**
     * Success always opens FBSyncSetActivity with the user id and listener, without checking
     * stored sync settings. Failures use 57603 for fail, 57601 for permission denied and 57602 for
     * cancel.
     */
    private void handleState() {
        // Report the login result
        switch (mState) {
            case SUCCESS:
                LogUtils.d(TAG, "LOGIN_SUCCESS");
                Bundle b = new Bundle();
                b.putString("com.teltario.socialnetwork.data.USER_ID", mFBapi.getUserId());
                FBSyncSetActivity.setLoginListener(mLoginListener);

                Intent i = new Intent(FBSSOWebActivity.this, FBSyncSetActivity.class);
                i.putExtra("com.teltario.socialnetwork.data.USER_INFO", b);
                FBSSOWebActivity.this.startActivity(i);
                break;
            case FAIL:
                LogUtils.d(TAG, "MSG_LOGIN_FAIL");
                callBackFail(57603);
                break;
            case PERMISSION_DENY:
                LogUtils.d(TAG, "MSG_PERMISSION_DENY");
                callBackFail(57601);
                break;
            case CANCEL:
                LogUtils.d(TAG, "MSG_LOGIN_CANCEL");
                callBackFail(57602);
                break;
        }
    }

    /**
     * Notifies the listener with the given code and an empty message, then clears the session
     * token.
     */
    private void callBackFail(int error) {
        if (mLoginListener != null) {
            mLoginListener.onLoginFail(0, error, "");
        } else {
            LogUtils.d(TAG, "Login listener is null.");
        }

        if (Session.getActiveSession() != null) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }
    }
}
