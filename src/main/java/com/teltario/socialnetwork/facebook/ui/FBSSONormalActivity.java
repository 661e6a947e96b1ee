/*
 * Runs the Facebook SDK session login for an account-authenticator screen and reports the result
 * to a static LoginListener. onCreate opens or restores a Session with SessionStatusCallback
 * attached. When the session opens, the code either requests extra publish permissions or starts a
 * background thread that calls FacebookApi.checkPermissionAndGetUserInfo. That thread never
 * touches the UI itself: it posts progress Runnables and sends one of four message codes to
 * mHandler. On the main thread, mHandler notifies the listener, clears the token on failure and
 * finishes the activity. The callback is attached only between onStart and onStop, and
 * onActivityResult must forward results to the active Session for the SDK flow to reach it.
 */
package com.teltario.socialnetwork.facebook.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.teltario.socialnetwork.common.LoginListener;
import com.teltario.socialnetwork.facebook.FacebookEngineInfo;
import com.teltario.socialnetwork.facebook.R;
import com.teltario.socialnetwork.facebook.api.FacebookApi;
import com.teltario.socialnetwork.util.AppUtils;
import com.teltario.socialnetwork.util.LogUtils;
import com.teltario.socialnetwork.util.SharedPrefUtils;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Arrays;
import java.util.Date;

public class FBSSONormalActivity extends AccountAuthenticatorActivity {

    private static final String TAG = FBSSONormalActivity.class.getSimpleName();
    private static final boolean PROGRESS_ON = true;
    private static final boolean PROGRESS_OFF = false;

    // message
    private static final int MSG_PERMISSION_DENY = 0;
    private static final int MSG_LOGIN_SUCCESS = 1;
    private static final int MSG_LOGIN_FAIL = 2;
    private static final int MSG_LOGIN_CANCEL = 3;

    /**
     * Static so a caller can register it with setLoginListener before this activity exists; every
     * instance reports to the same listener.
     */
    private static LoginListener mLoginListener = null;

    private Session.StatusCallback mStatusCallback = new SessionStatusCallback();
    private ProgressDialog mProgressDailog;
    /**
     * True only between onResume and onPause; controlProgress checks it so the progress dialog is
     * only shown or cancelled while the activity is in the foreground.
     */
    private boolean mIsResume = false;

    private Date mExpiredDate = new Date();
    private FacebookApi mFBapi;

    // Handler for handle messages sent by another thread
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created with the activity on the main thread, so each case can show
            // dialogs and call finish(); the background check reaches it only through sendMessage.
            switch (msg.what) {
                // Permission denied reports 57601, clears the token and finishes only after the
                // user presses Ok; the fail and cancel cases finish at once.
                case MSG_PERMISSION_DENY:
                    LogUtils.d(TAG, "MSG_PERMISSION_DENY");

                    if (mLoginListener != null) {
                        mLoginListener.onLoginFail(0, 57601, "");
                    } else {
                        LogUtils.d(TAG, "Login listener is null.");
                    }

                    if (Session.getActiveSession() != null) {
                        Session.getActiveSession().closeAndClearTokenInformation();
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            FBSSONormalActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    builder.setTitle("PERMISSION_DENY").setMessage("PERMISSION_DENY")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                    AlertDialog mAlertDialog = builder.create();
                    mAlertDialog.show();
                    break;
                case MSG_LOGIN_SUCCESS:
                    LogUtils.d(TAG, "MSG_LOGIN_SUCCESS");

                    // The status callback is detached first so no later session state change
                    // reaches this closing activity.
                    Session.getActiveSession().removeCallback(mStatusCallback);
                    // Without stored sync settings for this account type, the listener and user id
                    // go to FBSyncSetActivity, and that screen reports the outcome; otherwise
                    // success is reported here with the user id.
                    if (!SharedPrefUtils.SYNC_SET.checkSyncSettings(
                            FBSSONormalActivity.this, "com.facebook.auth.login")) {
                        Bundle b = new Bundle();
                        b.putString("com.teltario.socialnetwork.data.USER_ID", mFBapi.getUserId());
                        FBSyncSetActivity.setLoginListener(mLoginListener);

                        Intent i = new Intent(FBSSONormalActivity.this, FBSyncSetActivity.class);
                        i.putExtra("com.teltario.socialnetwork.data.USER_INFO", b);
                        FBSSONormalActivity.this.startActivity(i);
                    } else {
                        // sync settings already exist, report the login success
                        if (mLoginListener != null) {
                            mLoginListener.onLoginSuccess(0, mFBapi.getUserId());
                        } else {
                            LogUtils.d(TAG, "Login listener is null.");
                        }
                    }

                    FBSSONormalActivity.this.finish();
                    break;
                case MSG_LOGIN_FAIL:
                    LogUtils.d(TAG, "MSG_LOGIN_FAIL");

                    if (mLoginListener != null) {
                        // Failure reports 57603 and cancel reports 57602; both clear the token so
                        // a later attempt does not reuse it.
                        mLoginListener.onLoginFail(0, 57603, "");
                    } else {
                        LogUtils.d(TAG, "Login listener is null.");
                    }

                    if (Session.getActiveSession() != null) {
                        Session.getActiveSession().closeAndClearTokenInformation();
                    }
                    FBSSONormalActivity.this.finish();
                    break;

                case MSG_LOGIN_CANCEL:
                    LogUtils.d(TAG, "MSG_LOGIN_CANCEL");

                    if (mLoginListener != null) {
                        mLoginListener.onLoginFail(0, 57602, "");
                    } else {
                        LogUtils.d(TAG, "Login listener is null.");
                    }

                    if (Session.getActiveSession() != null) {
                        Session.getActiveSession().closeAndClearTokenInformation();
                    }
                    FBSSONormalActivity.this.finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    class showToast implements Runnable {
        String MSG;

        showToast(String msg) {
            this.MSG = msg;
        }

        public void run() {
            Toast.makeText(FBSSONormalActivity.this, MSG, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Publish permissions come from FacebookEngineInfo.PERMISSIONS_PUBLISH and are requested only
     * when the session opens with the Facebook app installed.
     */
    private Session.NewPermissionsRequest mPublisPermissionsRequest = new Session.NewPermissionsRequest(
            this, Arrays.asList(FacebookEngineInfo.PERMISSIONS_PUBLISH));

    /**
     * Runs on its own Thread, keeping the check call off the main thread, so progress changes are
     * posted and the result is sent as a message. "LOGIN_FAIL" and "PERMISSION_DENY" pick their
     * codes; any other result counts as success.
     */
    private Runnable mRunCheckPermissionAndGetUserInfo = new Runnable() {
        @Override
        public void run() {
            mHandler.post(new controlProgress(PROGRESS_ON));

            String result = mFBapi.checkPermissionAndGetUserInfo();
            mHandler.post(new controlProgress(PROGRESS_OFF));

            if (result.equals("LOGIN_FAIL")) {
                mHandler.sendMessage(Message.obtain(mHandler, MSG_LOGIN_FAIL));
            } else if (result.equals("PERMISSION_DENY")) {
                mHandler.sendMessage(Message.obtain(mHandler, MSG_PERMISSION_DENY));
            } else {
                mHandler.sendMessage(Message.obtain(mHandler, MSG_LOGIN_SUCCESS));
            }
        }
    };

    private class controlProgress implements Runnable {
        boolean mEnable = PROGRESS_OFF;

        public controlProgress(boolean enable) {
            this.mEnable = enable;
        }

        @Override
        public void run() {
            if (mIsResume) {
                if (mEnable) {
                    mProgressDailog.show();
                } else {
                    mProgressDailog.cancel();
                }
            }
        }
    }

    /**
     * An exception takes precedence over the state. On OPENED with "com.facebook.katana"
     * installed, publish permissions are requested and the check runs later, when the token comes
     * back as OPENED_TOKEN_UPDATED. Without that app, the check starts at once. OPENING and any
     * other state are only logged.
     */
    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            LogUtils.d(TAG, "Get session callback with state:" + state.name());
            if (exception != null) {
                errorHandle(exception);
            } else if (state.equals(SessionState.OPENED)) {
                if (AppUtils.checkAppIsInstalled(FBSSONormalActivity.this,
                        "com.facebook.katana")) {
                    session.requestNewPublishPermissions(mPublisPermissionsRequest);
                } else {
                    mExpiredDate = session.getExpirationDate();
                    (new Thread(mRunCheckPermissionAndGetUserInfo)).start();
                }
            } else if (state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
                mExpiredDate = session.getExpirationDate();
                LogUtils.d(TAG, "Expired date = " + String.valueOf(mExpiredDate));
                (new Thread(mRunCheckPermissionAndGetUserInfo)).start();
            } else if (state.equals(SessionState.OPENING)) {
                LogUtils.d(TAG, " is Opening");
                // do nothing
            }
        }
    }

    /**
     * Must be called before the activity starts, because the handler reads this field when a
     * result arrives; with null, results are only logged.
     */
    public static void setLoginListener(LoginListener listener) {
        mLoginListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate(Bundle savedInstanceState)");
        super.onCreate(savedInstanceState);

        mFBapi = FacebookApi.getInstance(this);
        initDialog();
        if (savedInstanceState != null) {
            LogUtils.d(TAG, "savedInstanceState : " + savedInstanceState);
        }
        startFBLogin(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attaching here and detaching in onStop means state changes are received only while the
        // activity is visible.
        Session.getActiveSession().addCallback(mStatusCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        Session.getActiveSession().removeCallback(mStatusCallback);
    }

    @Override
    public void onResume() {
        LogUtils.d(TAG, "onResume()");
        mIsResume = true;
        super.onResume();

    }

    @Override
    public void onPause() {
        LogUtils.d(TAG, "onPause()");
        mIsResume = false;
        super.onPause();

        if (mHandler != null) {
            mHandler.removeCallbacks(mRunCheckPermissionAndGetUserInfo);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.d(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "onActivityResult: requestCode = " + requestCode + " resultCode = " + resultCode);

        // Only OK and CANCELED go to the Session, which turns them into a state change or
        // exception on the status callback; any other code finishes without notifying the
        // listener.
        if ((resultCode == RESULT_OK) || (resultCode == RESULT_CANCELED)) {
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        } else {
            // can't be handled by Session
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts the active session into outState, so after recreation the bundle that onCreate
        // hands to startFBLogin carries it.
        Session session = Session.getActiveSession();
        Session.saveSession(session, outState);
    }

    private void initDialog() {
        mProgressDailog = new ProgressDialog(this, R.style.Theme_Dialog_TransparentNoAnimation);
        // Not cancelable, so the dialog stays up while the background check runs until
        // controlProgress cancels it.
        mProgressDailog.setCancelable(false);
        mProgressDailog.setMessage(getString(R.string.action_loading));
    }

    /**
     * Clears the token before anything else. The exact message "User canceled operation" becomes a
     * cancel (57602). Any other message appears in a dialog with no buttons, and only cancelling
     * that dialog sends MSG_LOGIN_FAIL, which reports 57603 and finishes.
     */
    private void errorHandle(Exception exception) {
        LogUtils.d(TAG, "Exception: " + exception.getMessage());

        if (Session.getActiveSession() != null) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }

        if ("User canceled operation".equals(exception.getMessage())) {
            mHandler.sendMessage(Message.obtain(mHandler, MSG_LOGIN_CANCEL));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setMessage(exception.getMessage())
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mHandler.sendMessage(Message.obtain(mHandler, MSG_LOGIN_FAIL));
                        }
                    });
                AlertDialog mAlertDialog = builder.create();
                mAlertDialog.show();
        }
    }

    /**
     * If FacebookApi already reports a login, the activity finishes without calling the listener.
     * Otherwise the session is created with mStatusCallback and savedInstanceState and then
     * started. A null access token shows "Error !!" and finishes, also without a listener call.
     */
    private void startFBLogin(Bundle savedInstanceState) {
        LogUtils.d(TAG, "Start login!");
        if (!mFBapi.isLogin()) {
            Session session = mFBapi.initSession(this, null, savedInstanceState, mStatusCallback);
            // A new session holds an empty token until it is opened, so only a missing one is an
            // error.
            if (session.getAccessToken() != null) {
                LogUtils.d(TAG, "session.getAccessToken() != null");
                mFBapi.startSession(this, mStatusCallback);
            } else {
                mHandler.post(new showToast("Error !!"));
                finish();
            }
        } else {
            LogUtils.d(TAG, "FB is aready Login.");
            finish();
        }
    }
}
