/*
 * Runs a single-sign-on login through the installed Facebook app and reports the outcome to a
 * static LoginListener. It first asks a platform token service for an existing token, and falls
 * back to the app's login dialog. The dialog asks for base permissions, then publish permissions.
 * The token, once received, is turned into a session only if a Facebook account exists on the
 * device. Each step records mPhase and mState. onPause reads the phase to abort a service wait.
 * onDestroy reads the state to either start FBSyncSetActivity or report a failure.
 */
package com.teltario.socialnetwork.facebook.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.teltario.socialnetwork.common.LoginListener;
import com.teltario.socialnetwork.facebook.FacebookEngineInfo;
import com.teltario.socialnetwork.facebook.R;
import com.teltario.socialnetwork.facebook.api.FacebookApi;
import com.teltario.socialnetwork.facebook.util.FacebookUtils;
import com.teltario.socialnetwork.util.LogUtils;
import com.facebook.Session;
import com.facebook.internal.NativeProtocol;
import com.facebook.internal.PlatformServiceClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs as a short-lived activity that always ends through finish(). The whole login result is
 * acted on in onDestroy rather than at the point where it is decided.
 */
public class FBSSOActivity extends Activity {
    private static final String TAG = FBSSOActivity.class.getSimpleName();
    /**
     * Tells checkAccount whether the token bundle came from the service reply or from the dialog
     * result, since the two are turned into a session by different FacebookApi methods.
     */
    private static final int AUTHORIZATION_FROM_SERVICE = 0;
    private static final int AUTHORIZATION_FROM_DIALOG = 1;
    /**
     * Request codes let onActivityResult tell the base-permission dialog result apart from the
     * publish-permission one.
     */
    private static final int REQUEST_CODE_BASE = 0xFACE;
    private static final int REQUEST_CODE_PUBLISH = 45056;

    private FacebookApi mFBapi;
    private ProgressDialog mProgressDailog;
    private PlatformServiceClient mGetTokenClient;

    /**
     * Static, so it is shared by every instance and must be set before this activity is launched.
     * It is read in onDestroy and handed on to FBSyncSetActivity on success.
     */
    public static void setLoginListener(LoginListener listener) {
    	mLoginListener = listener;
    }

    private static LoginListener mLoginListener = null;
    /**
     * The outcome reported in onDestroy. NONE means no outcome was reached and is reported as a
     * failure.
     */
    private LOGIN_STATE mState = LOGIN_STATE.NONE;
    /**
     * The current step. onPause only aborts the login while this is SERVCIE, so it must change
     * before any other activity is started.
     */
    private LOGIN_PHASE mPhase = LOGIN_PHASE.NONE;

    private enum LOGIN_STATE {
        NONE,
        SUCCESS,
        FAIL,
        PERMISSION_DENY,
        ACCOUNT_ERROR,
        CANCEL
    }

    private enum LOGIN_PHASE {
        NONE,
        SERVCIE,
        DIALOG,
        CHECKING
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate(Bundle savedInstanceState)");

        super.onCreate(savedInstanceState);

        mFBapi = FacebookApi.getInstance(this);

        initDialog();
        signOnService();
    }

    /**
     * The progress dialog cannot be cancelled, so the user cannot dismiss it while the login runs.
     * It stays up until showErrorDialog or onDestroy dismisses it.
     */
    private void initDialog() {
        mProgressDailog = new ProgressDialog(this);
        mProgressDailog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mProgressDailog.setCancelable(false);
        mProgressDailog.setMessage(getString(R.string.action_loading));
        mProgressDailog.show();
    }

    /**
     * Binds to the platform token service. If binding fails, it falls straight back to the
     * base-permission dialog.
     */
    private void signOnService() {
        LogUtils.d(TAG, "## Login sign on with service");
        mPhase = LOGIN_PHASE.SERVCIE;
        // SDK 3.23.1 keeps GetTokenClient package-private; this is the same token service client.
        mGetTokenClient = new PlatformServiceClient(FBSSOActivity.this, NativeProtocol.MESSAGE_GET_ACCESS_TOKEN_REQUEST,
                NativeProtocol.MESSAGE_GET_ACCESS_TOKEN_REPLY, NativeProtocol.PROTOCOL_VERSION_20121101, FacebookUtils.getAppID()) {
            @Override
            protected void populateRequestBundle(Bundle data) {
            }
        };
        // When start() returns false, no reply will come, so the dialog path is the only way
        // forward.
        if (!mGetTokenClient.start() ) {
            LogUtils.d(TAG, "Fail bind service");
            mPhase = LOGIN_PHASE.DIALOG;
            signOnBasePermission();
        } else {
        	mGetTokenClient.setCompletedListener(new PlatformServiceClient.CompletedListener() {
                @Override
                public void completed(Bundle bundle) {
                	getTokenCompleted(bundle);
                }
            });
        }
    }


    /**
     * Handles the service reply. A null bundle goes to the base dialog. A token that lacks any of
     * PERMISSIONS_ALL goes to the publish dialog. Only a token holding all of them is accepted
     * directly.
     */
    private void getTokenCompleted(Bundle bundle) {
        LogUtils.d(TAG, "From service get token completed.");
        mGetTokenClient = null;
    	if (bundle != null) {
            ArrayList<String> currentPermissions = bundle.getStringArrayList("com.facebook.platform.extra.PERMISSIONS");
            List<String> permissions = Arrays.asList(FacebookEngineInfo.PERMISSIONS_ALL);
            // For example, if PERMISSIONS_ALL held three entries and the reply listed two of them,
            // containsAll is false and the publish dialog is shown. A reply with no permission
            // list is treated the same way.
            if (currentPermissions == null ||  (permissions != null && !currentPermissions.containsAll(permissions))) {
                LogUtils.d(TAG, "The permission of token get from FB official service is scanty!");
                // The phase is switched before the dialog activity starts. Otherwise the onPause
                // caused by that activity would see SERVCIE, mark the login cancelled and finish.
                mPhase = LOGIN_PHASE.DIALOG;
                signOnPublishPermission();
            } else {
                checkAccount(AUTHORIZATION_FROM_SERVICE, bundle);
            }
        } else {
            // go to base permission page
            mPhase = LOGIN_PHASE.DIALOG;
            signOnBasePermission();
        }

    }

    /**
     * First dialog step, for base permissions. Its RESULT_OK leads on to the publish step in
     * onActivityResult.
     */
    private void signOnBasePermission() {
    	LogUtils.d(TAG, "## Login sign on with base permission dialog");
        Intent intent = initSingOnIntent(FacebookEngineInfo.PERMISSIONS_BASE);
        startActivityForResult(intent,REQUEST_CODE_BASE);
    }


    private void signOnPublishPermission() {
    	LogUtils.d(TAG, "## Login sign on with publish permission dialog");
        Intent intent = initSingOnIntent(FacebookEngineInfo.PERMISSIONS_PUBLISH);
        startActivityForResult(intent,REQUEST_CODE_PUBLISH);
    }

    /**
     * Builds an explicit intent for the Facebook app's platform activity using the login-dialog
     * action. The permissions are copied into an ArrayList because putStringArrayListExtra only
     * accepts that type. Writes are requested with ALL_FRIENDS privacy.
     */
    private Intent initSingOnIntent(String[] permissions) {
        Intent intent = new Intent();
        intent.setPackage("com.facebook.katana");
        intent.setAction("com.facebook.platform.PLATFORM_ACTIVITY");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.facebook.platform.protocol.PROTOCOL_VERSION", 20121101);
        intent.putExtra("com.facebook.platform.protocol.PROTOCOL_ACTION", "com.facebook.platform.action.request.LOGIN_DIALOG");


        intent.putExtra("com.facebook.platform.extra.APPLICATION_ID", FacebookUtils.getAppID());

        ArrayList<String> permissinIncludeShared;
        permissinIncludeShared = new ArrayList<String>(Arrays.asList(permissions));

        intent.putStringArrayListExtra("com.facebook.platform.extra.PERMISSIONS", permissinIncludeShared);

        String toSend = "ALL_FRIENDS";
        intent.putExtra("com.facebook.platform.extra.WRITE_PRIVACY", toSend);

        return intent;
    }

    @Override
    public void onResume() {
        LogUtils.d(TAG, "onResume() Login Phase = " + mPhase.name());
        super.onResume();
        if (mPhase.equals(LOGIN_PHASE.SERVCIE)) {

        } else if (mPhase.equals(LOGIN_PHASE.DIALOG)) {

        }
    }

    @Override
    public void onPause() {
        LogUtils.d(TAG, "onPause() Login Phase = %s | State = %s",mPhase.name(),mState.name());
        super.onPause();

        // Leaving during the service wait detaches and cancels the client, so a late reply cannot
        // call getTokenCompleted on a finishing activity.
        if (mPhase.equals(LOGIN_PHASE.SERVCIE)) {
            // Leaving while waiting on the service aborts the login.
            if (mGetTokenClient != null) {
                mGetTokenClient.setCompletedListener(null);
                mGetTokenClient.cancel();
                mGetTokenClient = null;
            }
            // Only an undecided login becomes a cancel. A state already set by checkAccount is
            // kept.
            if (mState.equals(LOGIN_STATE.NONE)) {
                mState = LOGIN_STATE.CANCEL;
                finish();
            }

        } else if (mPhase.equals(LOGIN_PHASE.DIALOG)) {

        }
    }

    /**
     * Chains the two dialog steps. Base OK starts the publish step, publish OK goes to
     * checkAccount, and any other result code goes through handleError.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        LogUtils.d(TAG, "[onActivityResult] requestCode = " + requestCode + " resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BASE) {
            if (resultCode == RESULT_OK) {
                // Continue to get the publish permission.
                signOnPublishPermission();
            } else if (resultCode == RESULT_CANCELED) {
                handleError(data, resultCode);
            } else {
                LogUtils.d(TAG, "Unexpected resultCode from authorization.");
                handleError(data, resultCode);
            }
        } else if (requestCode == REQUEST_CODE_PUBLISH) {
            if (resultCode == RESULT_OK) {
                checkAccount(AUTHORIZATION_FROM_DIALOG, data.getExtras());
            } else if (resultCode == RESULT_CANCELED) {
                handleError(data, resultCode);
            } else {
                LogUtils.d(TAG, "Unexpected resultCode from authorization.");
                handleError(data, resultCode);
            }
        } else {
        	// An unknown request code finishes with mState unchanged, so it is reported from
        	// whichever state was set.
        	finish();
        }
    }

    /**
     * Requires at least one device account of type com.facebook.auth.login before building a
     * session. Without one, the login is marked FAIL and shows an error dialog instead of
     * finishing, so the user sees why.
     */
    private void checkAccount(int from, Bundle bundle) {
    	AccountManager am = AccountManager.get(this);
    	Account[] fb_accounts = am.getAccountsByType("com.facebook.auth.login");
    	if (fb_accounts == null || fb_accounts.length <= 0) {
        	LogUtils.d(TAG, "account is null, we can't set syncAdapter");
        	mState = LOGIN_STATE.FAIL;
            showErrorDialog("", R.string.login_account_miss);
    	} else {
            // The reply bundle and the dialog extras carry the token in different forms, hence the
            // two creation calls.
            if (from == AUTHORIZATION_FROM_SERVICE) {
                mFBapi.createSessionTokenFromService(bundle);
            } else {
                mFBapi.createSessionTokenFromDialog(bundle);
                Session session = Session.getActiveSession();
                int permissionSize = session.getPermissions().size();
                LogUtils.d(TAG, "Get permission size = " + permissionSize);
            }
            mState = LOGIN_STATE.SUCCESS;
            finish();
    	}
    }

    /**
     * Sorts a non-OK result into cancel or failure. The prefix only records whether the code was
     * RESULT_CANCELED.
     */
    private void handleError(Intent data,int resultCode) {
        String errMsg = "";
        if (resultCode == RESULT_CANCELED) {
            errMsg = "RESULT CANCELED\n";
        } else {
            errMsg = "RESULT OTHER\n";
        }

        // A missing result, or either of these two error descriptions, counts as the user backing
        // out. Such a result finishes quietly as CANCEL with no dialog.
        if (data == null || "The user denied the app".equals(data.getStringExtra("com.facebook.platform.status.ERROR_DESCRIPTION")) || "User canceled login".equals(data.getStringExtra("com.facebook.platform.status.ERROR_DESCRIPTION"))
        	) {
            LogUtils.d(TAG, "Activity result is null");
            errMsg +="User canceled operation.";

            mState = LOGIN_STATE.CANCEL;
            finish();
        } else {
            String errType = data.getStringExtra("com.facebook.platform.status.ERROR_TYPE");
            String errDescription = data.getStringExtra("com.facebook.platform.status.ERROR_DESCRIPTION");

            errMsg += "Error type:" + errType + "\n" + "Error description:" + errDescription;
            LogUtils.d(TAG, errMsg);

            mState = LOGIN_STATE.FAIL;
            showErrorDialog(errMsg, R.string.login_again_later);
        }
    }

    /**
     * Dismisses the progress dialog so the alert is visible. The alert shows the text of resId.
     * Both the OK button and cancelling the dialog finish the activity, which then reports mState
     * from onDestroy.
     */
    @SuppressLint("InlinedApi")
	private void showErrorDialog(String message,int resId) {
        if (mProgressDailog != null && mProgressDailog.isShowing()) {
            mProgressDailog.dismiss();
        }
        AlertDialog ad = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.facebook).setMessage(resId).
                setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                       finish();
                    }
                }
        ).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }
        ).create();

        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ad.show();
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy() Phase:" + mPhase.name());
        mPhase = LOGIN_PHASE.NONE; //Pause and Resume will not invoke after this line

        if (mProgressDailog != null && mProgressDailog.isShowing())
        	mProgressDailog.dismiss();

        // Runs after the progress dialog is dismissed. It may start FBSyncSetActivity or call the
        // listener.
        handleState();

        super.onDestroy();
    }

    /**
     * Maps the final state to an action. SUCCESS hands the listener to FBSyncSetActivity and
     * starts it. Every other listed state calls callBackFail with its own code, and NONE and
     * CANCEL share the same code.
     */
    private void handleState() {
        switch (mState) {
            case NONE:
                LogUtils.d(TAG, "MSG_LOGIN_NONE");
                callBackFail(57602);
                break;
            case SUCCESS:
                LogUtils.d(TAG, "LOGIN_SUCCESS");
                // The listener is passed before the start, so the next activity has it when it is
                // created.
                FBSyncSetActivity.setLoginListener(mLoginListener);
                Intent i = new Intent(this, FBSyncSetActivity.class);
                startActivity(i);
                break;
            case FAIL:
                LogUtils.d(TAG, "MSG_LOGIN_FAIL");
                callBackFail(57603);
                break;
            case PERMISSION_DENY:
                LogUtils.d(TAG, "MSG_PERMISSION_DENY");
                callBackFail(57601);
                break;
            case ACCOUNT_ERROR:
                LogUtils.d(TAG, "MSG_LOGIN_ACCOUNT_ERROR");
                callBackFail(57605);
                break;
            case CANCEL:
                LogUtils.d(TAG, "MSG_LOGIN_CANCEL");
                callBackFail(57602);
                break;
            default:
                break;
        }
    }

    /**
     * Reports failure with 0 as the first argument and an empty message, then closes the active
     * session and clears its token.
     */
    private void callBackFail(int resultCode) {
    	if (mLoginListener != null) {
    		mLoginListener.onLoginFail(0, resultCode, "");
    	} else {
    		LogUtils.d(TAG, "Login listener is null.");
    	}
        Session session = Session.getActiveSession();
        if (session != null) session.closeAndClearTokenInformation();
    }
}
