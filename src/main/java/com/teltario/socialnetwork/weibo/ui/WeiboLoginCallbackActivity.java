/*
 * Base activity that records a single login outcome and reports it when destroyed. Subclasses call
 * setLoginState and, on success, setLoginResult before finishing. onDestroy runs handleState once:
 * for SUCCESS it passes the stored bundle to processUserInfo, and for any other state it calls the
 * listener's onLoginFail with a per-state error code and the stored message.
 */
package com.teltario.socialnetwork.weibo.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.os.Bundle;

import com.teltario.socialnetwork.common.LoginListener;
import com.teltario.socialnetwork.util.LogUtils;

public abstract class WeiboLoginCallbackActivity extends AccountAuthenticatorActivity {

    private static final String TAG = WeiboLoginCallbackActivity.class.getSimpleName();

    public enum LOGIN_STATE {
        /** None */
        NONE,
        SUCCESS,
        /** General login fail */
        FAIL,
        PERMISSION_DENY,
        ACCOUNT_ERROR,
        CANCEL
    }

    /**
     * Stays NONE if the activity is destroyed without a recorded outcome, which reports the same
     * code as CANCEL.
     */
    private LOGIN_STATE mState = LOGIN_STATE.NONE;

    private String mErrorMSG = "";

    /**
     * Read only for SUCCESS; stays null if setLoginResult was never called.
     */
    private Bundle mResult = null;

    public void setLoginState(LOGIN_STATE state, String errorMSG) {
        mState = state;
        mErrorMSG = errorMSG;
    }

    public void setLoginResult(Bundle result) {
        mResult = result;
    }

    protected abstract LoginListener getLoginListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        handleState();
        super.onDestroy();
    }

    /**
     * Each non-success state maps to its own code, except NONE and CANCEL, which share one.
     */
    private void handleState() {
        switch (mState) {
            case NONE:
                LogUtils.d(TAG, "MSG_LOGIN_NONE");
                callBackLoginFail(57602);
                break;
            case SUCCESS:
                LogUtils.d(TAG, "MSG_SUCCESS");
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
            default:
                break;
        }
    }

    /**
     * 回调登录成功
     * @param result 包含用户信息的bundle
     */
    protected abstract void processUserInfo(Bundle result);

    /**
     * 回调登录失败监听函数
     * @param error 登录失败错误码
     */
    private void callBackLoginFail(int error) {
        // Without a listener, the failure is only logged.
        if (getLoginListener() != null) {
            getLoginListener().onLoginFail(3,
                    error, mErrorMSG);
        } else {
            LogUtils.d(TAG, "Login listener is null.");
        }
    }
}
