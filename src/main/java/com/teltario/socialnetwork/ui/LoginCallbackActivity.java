/*
 * Keeps the outcome of a login flow and reports it once the activity is destroyed. The login flow
 * stores a state and an error message through setLoginState, and a result bundle through
 * setLoginResult. onDestroy then calls handleState, which hands a successful result to
 * processUserInfo and maps every other state to a numeric failure code sent to the listener. The
 * listener is static, so one registration serves every instance.
 */
package com.teltario.socialnetwork.ui;

import android.os.Bundle;

import com.teltario.socialnetwork.common.LoginListener;
import com.teltario.socialnetwork.oauth.OAuth1LoginActivity;
import com.teltario.socialnetwork.util.LogUtils;

public abstract class LoginCallbackActivity extends OAuth1LoginActivity {
	private static final String TAG = LoginCallbackActivity.class.getSimpleName();

    /**
     * Static, so a listener set once is shared by all instances and stays in place after any one
     * activity is destroyed.
     */
    private static LoginListener mLoginListener = null;

    /**
     * Starts as NONE, so an activity destroyed before any state is set reports a failure rather
     * than nothing.
     */
    private LoginCallbackActivity.LOGIN_STATE mState = LoginCallbackActivity.LOGIN_STATE.NONE;
    private String mErrorMSG = "";
    private Bundle mResult = null;
    public static enum LOGIN_STATE {
    	NONE,
    	SUCCESS,
    	FAIL,
    	PERMISSION_DENY,
    	ACCOUNT_ERROR,
        CANCEL;
    }

	@Override
	public void setLoginState(LOGIN_STATE state, String errorMSG) {
		mState = state;
		mErrorMSG = errorMSG;
	}

	@Override
	public void setLoginResult(Bundle result) {
		mResult = result;
	}

    public static void setLoginListener(LoginListener listener) {
        mLoginListener = listener;
    }
    
    public LoginListener getLoginListener() {
        if (mLoginListener == null) {
            LogUtils.d(TAG, "Login listener is null of social type : %d.", getSocialNetworkType());
        }

        return mLoginListener;
    }
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
    }
    protected void onDestroy() {
        // The outcome is reported before the framework teardown runs.
        handleState();
    	super.onDestroy();
    }
	
    private void handleState() {
        switch (mState) {
            // NONE and CANCEL send the same code, so the listener cannot tell an unset state from
            // a cancel.
            case NONE:
                LogUtils.d(TAG, "MSG_LOGIN_NONE");
                callBackLoginFail(57602);
                break;
            case SUCCESS:
                LogUtils.d(TAG, "MSG_SUCCESS");
                // Success does not call the listener here; the stored bundle, possibly null, goes
                // to processUserInfo.
                processUserInfo(mResult);
                break;
            case FAIL:
                LogUtils.d(TAG, "MSG_LOGIN_FAIL");
                callBackLoginFail(57603);
                break;
            case PERMISSION_DENY:
                LogUtils.d(TAG, "MSG_PERMISSION_DENY");
                callBackLoginFail(57601);
                break;
            case ACCOUNT_ERROR:
                LogUtils.d(TAG, "MSG_LOGIN_ACCOUNT_ERROR");
                callBackLoginFail(57605);
                break;
            case CANCEL:
                LogUtils.d(TAG, "MSG_LOGIN_CANCEL");
                callBackLoginFail(57602);
                break;
        }
    }
    
  
    /**
     * Every failure state ends here, and with no listener registered the failure is only logged.
     */
    private void callBackLoginFail(final int error) {
        if (mLoginListener != null) {
            mLoginListener.onLoginFail(getSocialNetworkType(), error, mErrorMSG);
        } else {
            LogUtils.d(TAG, "Login listener is null.");
        }
    }
}
