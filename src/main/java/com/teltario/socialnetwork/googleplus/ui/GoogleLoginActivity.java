/*
 * Runs a Google account sign-in and reports the outcome to a listener held in a static field. It
 * takes an account name from the launching intent, or lets the user pick one. It requests an auth
 * token from AccountManager on a worker thread and, if consent is needed, sends the user through
 * the permission screen. It then connects a PlusClient and reads the current person's id. Worker
 * threads hand results back to the main thread through mHandler. mPhase tells onPause and onResume
 * which step is running, and the outcome kept in mLoginState is only delivered in onDestroy, so
 * every path ends in finish().
 */
package com.teltario.socialnetwork.googleplus.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.teltario.socialnetwork.common.LoginListener;
import com.teltario.socialnetwork.common.MultiLoginListener;
import com.teltario.socialnetwork.googleplus.GooglePlusApi;
import com.teltario.socialnetwork.googleplus.MomentUtil;
import com.teltario.socialnetwork.googleplus.R;
import com.teltario.socialnetwork.googleplus.account.AccountSet;
import com.teltario.socialnetwork.util.AccountUtils;
import com.teltario.socialnetwork.util.LogUtils;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Serves as its own PlusClient connection and failure listener, so the connect calls below report
 * back into onConnected, onDisconnected and onConnectionFailed.
 */
public class GoogleLoginActivity extends Activity implements
        GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
    private static final String TAG = GoogleLoginActivity.class.getSimpleName();
    public static final String GOOGLE_ACCOUNT_NAME = "google.account.name";
    /**
     * Bundle key under which RunGetAccountID stores the person id for callbackState to read.
     */
    private static final String KEY_USER_ID = "key.com.google.plus.user.id";
    private static final int COUNT_CLIENT_RETRY = 5;
    /**
     * Reset to 5 for each new PlusClient and decremented only on failures that have no resolution
     * while Play services is available. That allows one initial connect plus five retries, six
     * attempts in all, before handleError runs.
     */
    private int mClientConnectRetryCount = COUNT_CLIENT_RETRY;

    // Request codes
    private static final int REQUEST_CODE_SIGN_IN = 1;
    /**
     * Both codes get the same handling in onActivityResult: on RESULT_OK the PlusClient
     * reconnects.
     */
    private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
    /**
     * The picker result carries the chosen name in the "authAccount" extra.
     */
    private static final int REQUEST_GOOGLE_PICK_ACCOUNT = 3;

    // Login result state
    private static final int STATE_LOGIN_NONE = -1;
    private static final int STATE_LOGIN_SUCCESS = 0;
    private static final int STATE_LOGIN_FAIL = 1;
    private static final int STATE_LOGIN_CANCEL = 2;
    
    /**
     * Read by onPause and, finally, by callbackState in onDestroy. Whatever value is set last
     * before destruction decides which listener method runs.
     */
    private int mLoginState = STATE_LOGIN_NONE;
    /**
     * Static so the caller can set it before starting the activity. callbackState clears it after
     * one report, so each registration gets at most one result.
     */
    private static LoginListener mLoginListener;

    // Google plus client
    private PlusClient mPlusClient;
    /**
     * Last failed connection result. It is cleared before a reconnect triggered by
     * onActivityResult.
     */
    private ConnectionResult mConnectionResult;
    /**
     * Created on the main thread with the activity, so runnables posted from worker threads run on
     * the UI thread.
     */
    private Handler mHandler = new Handler();
    private GooglePlusApi mGooglePlusApi;
    /**
     * Not cancelable, so it stays up until an error dialog replaces it or onDestroy dismisses it.
     */
    private ProgressDialog mProgressDailog;

    // Google account
    private String mAccountName;
    /**
     * Carries the person id from the worker thread in RunGetAccountID to callbackState.
     */
    private Bundle mLoginResult = new Bundle();

    // On pause state for killed
    private boolean mIsOnPause = false;

    // Current phase of login process
    private enum LOGIN_PHASE {
        /**
         * PICK_ACCOUNT, PICASA_PERMISSION_CHECK and PLUS_PERMISSION_CHECK mark steps where another
         * activity covers this one. onPause does not end the login during those three.
         */
        NONE, PICK_ACCOUNT, PICASA, PICASA_PERMISSION_CHECK, PLUS, PLUS_PERMISSION_CHECK
    }

    private LOGIN_PHASE mPhase = LOGIN_PHASE.NONE;

    /**
     * The listener must implement MultiLoginListener, because callbackState casts to that type.
     */
    public static void setLoginListener(final LoginListener l) {
        mLoginListener = l;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate Phase=" + mPhase.name());
        super.onCreate(savedInstanceState);

        // which process and pid is this activity running? check if it has been
        // killed by android and fail.
        Intent i = getIntent();
        // The launcher must put the current process id into the "PID" extra. An activity recreated
        // in a new process carries the old id, so it finishes here without a dialog. With
        // mLoginState still NONE, onDestroy then reports a failure if a listener is set.
        if ( (i == null) || (i.getIntExtra("PID", -1) != android.os.Process.myPid())) {
            // this means we realize that something was killed. In this case, we
            // assume all action didn't execute so we are fail since we are
            // starting a new one.
            LogUtils.d(TAG, "Process has been killed by LMK, abort action of activity this time.");
            // initDialog is skipped on this path, which is why onDestroy null-checks the progress
            // dialog.
            finish();
        }
        else {
            mGooglePlusApi = GooglePlusApi.getInstance(this);
            mLoginResult = new Bundle();

            // The dialog is shown before loginProcess so it covers the picker or token request
            // that follows.
            initDialog();
            loginProcess();
        }
    }

    private void initDialog() {
        // Most Likely, it will take some time for loading
        mProgressDailog = new ProgressDialog(this);
        mProgressDailog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mProgressDailog.setCancelable(false);
        mProgressDailog.setMessage(getString(R.string.action_loading));
        mProgressDailog.show();
    }

    @Override
    protected void onResume() {
        LogUtils.d(TAG, "onResume() Phase=" + mPhase.name());
        // The flag is cleared before the phase check, so token results posted after this point are
        // handled again.
        mIsOnPause = false;
        super.onResume();

        // The consent screen is started without a request code, so returning here is the only
        // signal that it closed. The token is requested again to see whether access was granted.
        if (mPhase == LOGIN_PHASE.PICASA_PERMISSION_CHECK) {
            checkPermissionRequest();
        }
    }

    @Override
    protected void onPause() {
        LogUtils.d(TAG, "onPause() Phase=" + mPhase.name());

        // Now, we in this special period from onPause to onResume, this means
        // once the system need to recovery space, this process should be kill
        // by system.
        mIsOnPause = true;
        super.onPause();

        // Okay, current state is not success. It means we don't get authToken.
        // Most likely, user is in somewhere and object didn't kill this
        // activity. In this case, we just finish activity for memory of user
        // and avoid to UI flash.
        if (mLoginState == STATE_LOGIN_NONE && mPhase != LOGIN_PHASE.PICASA_PERMISSION_CHECK
                && mPhase != LOGIN_PHASE.PLUS_PERMISSION_CHECK
                && mPhase != LOGIN_PHASE.PICK_ACCOUNT) {
            LogUtils.d(TAG, "State is onPasue and finish activity.");
            finish();
            mLoginState = STATE_LOGIN_FAIL;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "onActivityResult(...) requestCode:%d, resultCode:%d", requestCode,
                resultCode);
        if (resultCode == RESULT_OK) {
            // choose google account
            if (requestCode == REQUEST_GOOGLE_PICK_ACCOUNT) {
                // The picked name replaces any name from the intent and goes straight to token
                // authorization.
                mAccountName = data.getStringExtra("authAccount");
                LogUtils.debug(TAG, "Choose account name is " + mAccountName);
                authorizeAccount(mAccountName);
            }
            // check permission
            else if (requestCode == REQUEST_CODE_SIGN_IN
                    || requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES) {
                // If we don't connect after return back, need to connect plus
                // client. This also is feedback we get
                // authentication
                if (!mPlusClient.isConnected() && !mPlusClient.isConnecting()) {
                    mConnectionResult = null;
                    LogUtils.d(TAG, "PlusClient is connecting...");
                    mPlusClient.connect();
                }
            }
        }
        else {
			LogUtils.d(TAG, "RESULT_CANCEL");

            if (requestCode == REQUEST_GOOGLE_PICK_ACCOUNT) {
                // The name is cleared, so the cancel report in callbackState carries an empty
                // account name.
                mAccountName = "";
                mLoginState = STATE_LOGIN_CANCEL;
                finish();
            }
            else {
                // The account name is logged only in debug builds.
                if (LogUtils.DEBUG) {
                    LogUtils.d(TAG, "Google play service get fail by name = " + mAccountName);
                }
                else {
                    LogUtils.d(TAG, "Google play service get fail.");
                }

                // it means user click "CANCEL" button when start
                // resolveActivity()
                mLoginState = STATE_LOGIN_CANCEL;
                finish();
            }
        }
    }

    /**
     * A null or empty name, or the marker "ACCOUNT_LOGIN_NEW_ONE", leads to the picker. Any other
     * value is authorized directly.
     */
    private void loginProcess() {
        // start accoun picker or permission request
        mAccountName = getIntent().getStringExtra("key.google.account.name");

        if (TextUtils.isEmpty(mAccountName) || mAccountName.equals("ACCOUNT_LOGIN_NEW_ONE")) {
            showGoogleAccountPicker();
        }
        else {
            if (LogUtils.DEBUG) {
                LogUtils.d(TAG, "Start authorize by name = %s", mAccountName);
            }
            else {
                LogUtils.d(TAG, "Start authorize");
            }
            
            authorizeAccount(mAccountName);
        }
    }

    /**
     * Offers only device accounts that GooglePlusApi does not already report as logged in. For
     * example, with accounts a and b where a is logged in, only b is listed.
     */
    private void showGoogleAccountPicker() {
        LogUtils.d(TAG, "showGoogleAccountPicker()");

        ArrayList<Account> unAuthAccounts = new ArrayList<Account>();
        AccountManager manager = AccountManager.get(this);
        Account[] accounts = manager
                .getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
        for (Account account : accounts) {
            if (!mGooglePlusApi.isLoginByName(account.name)) {
                unAuthAccounts.add(account);
            }
        }

        // The phase is set before the picker starts, so the pause it causes does not finish the
        // activity.
        mPhase = LOGIN_PHASE.PICK_ACCOUNT;
        // alwaysPromptForAccount is true, so the picker shows even with one candidate. The scope
        // string is the token type used if the user adds a new account from the picker.
        Intent googlePickerIntent = AccountPicker.newChooseAccountIntent(
                null, unAuthAccounts, new String[] {
                    GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE
                }, true, null,
                "oauth2:http://picasaweb.google.com/data/", null, null);
        startActivityForResult(googlePickerIntent, REQUEST_GOOGLE_PICK_ACCOUNT);
    }

    /**
     * If the name no longer matches an account on the device, it falls back to the picker.
     */
    private void authorizeAccount(final String name) {
        final Account account = AccountUtils.getAccountByName(this, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE, name);
        
        if (account != null) {
            mPhase = LOGIN_PHASE.PICASA;
            // getResult blocks until the token request completes, so the request runs on its own
            // thread. Passing no activity means that when consent is needed, the result bundle
            // holds a KEY_INTENT instead of a token.
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    AccountManagerFuture<Bundle> result = AccountManager.get(GoogleLoginActivity.this)
                                    .getAuthToken(account, "oauth2:http://picasaweb.google.com/data/", null, null, null, null);
                    
                    getAccountManagerFutureResult(result);
                }
            }).start();
        }
        else {
            showGoogleAccountPicker();
        }
    }

    /**
     * Runs on a worker thread. A bundle is posted to the main thread for
     * RunHandleAccountManagerFuture. Any of the three exceptions ends in handleError with
     * STATE_LOGIN_FAIL, with a readable message only for IOException.
     */
    private void getAccountManagerFutureResult(final AccountManagerFuture<Bundle> result) {
        LogUtils.d(TAG, "getAccountManagerFutureResult(AccountManagerFuture<Bundle> result)");
        String error = null;

        try {
            Bundle bundle = result.getResult();
            mHandler.post(new RunHandleAccountManagerFuture(bundle));
            
            return;
        }
        catch (final OperationCanceledException e) {
            LogUtils.d(TAG, "OperationCanceledException");
            error = "OperationCanceledException";
            e.printStackTrace();
        }
        catch (final AuthenticatorException e) {
            LogUtils.d(TAG, "AuthenticatorException");
            error = "AuthenticatorException";
            e.printStackTrace();
        }
        catch (final IOException e) {
            LogUtils.d(TAG, "IOException");
            error = getString(R.string.error_server_not_find);
            e.printStackTrace();
        }

        handleError(error, STATE_LOGIN_FAIL);
    }

    /**
     * Runs on the main thread and decides the next step from the token bundle. If the activity is
     * paused, the result is dropped.
     */
    private class RunHandleAccountManagerFuture implements Runnable {
        Bundle bundle;

        public RunHandleAccountManagerFuture(final Bundle b) {
            bundle = b;
        }

        @Override
        public void run() {
            LogUtils.d(TAG, "RunHandleAccountManagerFuture(Bundle b)");

            // Now, we in the phase of onPause to onResume, if this process be
            // kill, it will lead to problem. This happen once system need to
            // release memory.
            if (mIsOnPause == false) {
                // If a token is present, the activity moves to the PLUS phase and connects a
                // PlusClient for the account name the bundle returns.
                if (bundle.containsKey(AccountManager.KEY_AUTHTOKEN)) {
                    mPhase = LOGIN_PHASE.PLUS;
                    if (LogUtils.DEBUG) {
                        LogUtils.d(TAG, "AccountManager.KEY_ACCOUNT_NAME:" + bundle.getString(AccountManager.KEY_ACCOUNT_NAME));
                    }
                    else {
                        LogUtils.d(TAG, "AccountManager.KEY_ACCOUNT_NAME");
                    }
                    plusClientConnect(bundle.getString(AccountManager.KEY_ACCOUNT_NAME));
                }
                else if (mPhase != LOGIN_PHASE.PICASA_PERMISSION_CHECK) {
                    LogUtils.d(TAG, "Account manager doesn't contain authentication for SNS, start permission request activity.");
                    mPhase = LOGIN_PHASE.PICASA_PERMISSION_CHECK;

                    Intent authIntent = bundle.getParcelable(AccountManager.KEY_INTENT);
                    // A bundle with neither a token nor a consent intent is treated as a server
                    // failure.
                    if (authIntent == null) {
                        handleError(getString(R.string.error_server_not_find), STATE_LOGIN_FAIL);
                    }
                    else {
                        authIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(authIntent);
                    }
                }
                else {
                    LogUtils.d(TAG, "User cancel permission request, it still can't get auth token.");
                    mLoginState = STATE_LOGIN_CANCEL;
                    finish();
                }
            }
        }
    }

    /**
     * Repeats the token request from authorizeAccount for mAccountName. A missing account here
     * fails instead of reopening the picker.
     */
    private void checkPermissionRequest() {
        final Account account = AccountUtils.getAccountByName(this, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE, mAccountName);

        if (account != null) {
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    AccountManagerFuture<Bundle> result = AccountManager.get(GoogleLoginActivity.this)
                                    .getAuthToken(account, "oauth2:http://picasaweb.google.com/data/", null, null, null, null);
                    
                    getAccountManagerFutureResult(result);
                }
            }).start();
        }
        else {
            LogUtils.d(TAG, "Miss account when wait permission check.");
            handleError("Miss account when wait permission check.", STATE_LOGIN_FAIL);
        }
    }

    private void plusClientConnect(final String accountName) {
        LogUtils.debug(TAG, "Get plus client by name = %s", accountName);
        // Each new client starts with a full retry budget.
        mClientConnectRetryCount = COUNT_CLIENT_RETRY;
        
        // The activity is passed as both the connection and the failure listener.
        mPlusClient = new PlusClient.Builder(this, this, this)
                .setActions(MomentUtil.ACTIONS).setAccountName(accountName)
                .build();

        LogUtils.d(TAG, "PlusClient is connecting...");
        mPlusClient.connect();
    }

    @Override
    public void onConnected(final Bundle bundle) {
        // A connection that completes while paused is reported as a cancel.
        if (mIsOnPause) {
            mLoginState = STATE_LOGIN_CANCEL;
            finish();
        }
        else {
            LogUtils.d(TAG, "Plus client onConnected (Bundle bundle)");
            // getCurrentPerson is called off the main thread.
            new Thread(new RunGetAccountID()).start();
        }
    }

    private class RunGetAccountID implements Runnable {
        @Override
        public void run() {
            // get the user and his id
            Person person = mPlusClient.getCurrentPerson();

            // The id is stored before the state becomes SUCCESS, so callbackState finds it at
            // destroy. A null person fails with the server error.
            if (person != null) {
                mLoginResult.putString(KEY_USER_ID, person.getId());
                LogUtils.d(TAG, "Plus client get current person.");

                // redirect back with result.
                mLoginState = STATE_LOGIN_SUCCESS;
                finish();
            }
            else {
                LogUtils.d(TAG, "Plus client can't get current person, result is null.");
                handleError(getString(R.string.error_server_not_find),
                        STATE_LOGIN_FAIL);
            }
        }
    };

    @Override
    public void onDisconnected() {
        // Only a disconnect while paused ends the login. Otherwise it is just logged.
        if (mIsOnPause) {
            mLoginState = STATE_LOGIN_CANCEL;
            finish();
        }
        else {
            LogUtils.d(TAG, "Plus client onDisconnected()");
        }
    }

    @Override
    public void onConnectionFailed(final ConnectionResult result) {
        if (mIsOnPause) {
            mLoginState = STATE_LOGIN_CANCEL;
            finish();
        }
        else {
            LogUtils.d(TAG, "Plus client onConnectionFailed");

            mConnectionResult = result;

            // With a resolution, the phase becomes PLUS_PERMISSION_CHECK so the resolution
            // screen's pause does not finish the activity. Its result comes back through
            // onActivityResult as REQUEST_CODE_SIGN_IN. If the intent cannot be sent, it
            // reconnects without using up the retry budget.
            if (mConnectionResult.hasResolution()) {
                try {
                    LogUtils.d(TAG, "Start resolution for ConnectionResult!");
                    
                    mPhase = LOGIN_PHASE.PLUS_PERMISSION_CHECK;
                    mConnectionResult.startResolutionForResult(this, REQUEST_CODE_SIGN_IN);
                }
                catch (IntentSender.SendIntentException e) {
                    LogUtils.d(TAG, "PlusClient is connecting...");
                    mPlusClient.connect();
                }
            }
            else {
                LogUtils.d(TAG, "ConnectionResult doesn't have resolution.");
                
                // Check google play service issue
                int code = GooglePlayServicesUtil
                        .isGooglePlayServicesAvailable(this);
                // When Play services is not ready, the store page is opened and the login is not
                // ended here. If the phase is still PLUS, the pause this causes finishes the
                // activity as a failure.
                if (code != ConnectionResult.SUCCESS) {
                    // Install or update google play service in google play
                    // store.
                    try {
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.setData(Uri.parse("market://details?id="
                                + GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE));
                        // Needed because the store opens in its own task.
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                    }
                    catch (ActivityNotFoundException e) {
                        LogUtils.d(TAG, "Start google play store fail.");
                        mLoginState = STATE_LOGIN_FAIL;
                        finish();
                    }
                }
                else {
                    LogUtils.d(TAG, "Plus client connect retry count = " + mClientConnectRetryCount);

                    // Example: starting at 5, failures at counts 5, 4, 3, 2 and 1 each reconnect.
                    // The failure seen at 0 calls handleError.
                    if (mClientConnectRetryCount > 0) {
                        // retry it and reduce count.
                        mClientConnectRetryCount--;
                        LogUtils.d(TAG, "PlusClient is connecting...");
                        mPlusClient.connect();
                    }
                    else {
                        handleError("Plus client connect to server fail...",
                                STATE_LOGIN_FAIL);
                    }
                }
            }
        }
    }

    /**
     * Can be called from any thread. The state is written at once and the dialog is posted to the
     * main thread, so the state holds even if the activity is destroyed before the dialog appears.
     */
    private void handleError(final String msg, final int state) {
        LogUtils.d(TAG, "error Msg:%s State:%d", msg, state);
        mLoginState = state;
        mHandler.post(new ShowErrorDialog(msg));
    }

    /**
     * Replaces the progress dialog with a fixed "try again later" alert. OK and cancel both
     * finish, so the result reaches the listener in onDestroy.
     */
    private class ShowErrorDialog implements Runnable {
        String errorMSG;

        ShowErrorDialog(final String msg) {
            errorMSG = msg;
        }

        @Override
        public void run() {
            // Only show the dialog while the activity is not finishing.
            if (!isFinishing()) {
                // The progress dialog is dismissed first so that only the alert stays on screen.
                if ((mProgressDailog != null) && (mProgressDailog.isShowing() == true)) {
                    mProgressDailog.dismiss();
                }

                AlertDialog ad = new AlertDialog.Builder(
                        GoogleLoginActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(R.string.google)
                        .setMessage(R.string.login_again_later)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(final DialogInterface dialog) {
                                finish();
                            }
                        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                finish();
                            }
                        }).create();
                // Undims the background, matching the progress dialog.
                ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ad.show();
            }
            else {
                // If already finishing, no dialog is shown; finish is called again.
                LogUtils.d(TAG, "Activity is finish()");

                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "onDestroy Phase=" + mPhase.name());
        super.onDestroy();

        // The progress dialog is dismissed before the listener is called.
        if ((mProgressDailog != null) && (mProgressDailog.isShowing() == true)) {
            mProgressDailog.dismiss();
        }

        callbackState();
    }

    private void callbackState() {
        // SUCCESS saves the account through AccountSet only when a name is known, passing along
        // the connected PlusClient. FAIL, CANCEL and NONE all call onLoginFail with the same
        // arguments, so the listener cannot tell them apart. NONE is reached, for example, by the
        // process id check in onCreate.
        switch (mLoginState) {
            case STATE_LOGIN_SUCCESS:
                LogUtils.d(TAG, "**STATE_LOGIN_SUCCESS");
                String userId = mLoginResult.getString(KEY_USER_ID);

                if (!TextUtils.isEmpty(mAccountName)) {
                    // Make sure the account data is saved.
                    AccountSet.get(this).addNewAccount(mAccountName, userId, mPlusClient);
                }

                LogUtils.debug(TAG, "Account = %s, get user id = %s", mAccountName, userId);

                if (mLoginListener != null) {
                    ((MultiLoginListener) mLoginListener).onLoginSuccess(7, mAccountName, userId);
                }
                break;
            case STATE_LOGIN_FAIL:
                LogUtils.d(TAG, "**STATE_LOGIN_FAIL");

                if (mLoginListener != null) {
                    ((MultiLoginListener) mLoginListener).onLoginFail(
                            7, mAccountName,
                            0);
                }
                break;
            case STATE_LOGIN_CANCEL:
                LogUtils.d(TAG, "**STATE_LOGIN_CANCEL");

                if (mLoginListener != null) {
                    ((MultiLoginListener) mLoginListener).onLoginFail(
                            7, mAccountName,
                            0);
                }
                break;
            case STATE_LOGIN_NONE:
                LogUtils.d(TAG, "**STATE_LOGIN_NONE");

                if (mLoginListener != null) {
                    ((MultiLoginListener) mLoginListener).onLoginFail(
                            7, mAccountName,
                            0);
                }
                break;
        }
        
        // Cleared even when no listener was set.
        mLoginListener = null;
    }
}
