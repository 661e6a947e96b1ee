/*
 * Runs the Flickr OAuth login inside the shared LoginCallbackActivity flow. The overrides give the
 * base class its network type, URLs, OAuth API and a JavaScript bridge, and processUserInfo turns
 * the returned user bundle into an Android account and reports success. The bridge's showHTML
 * receives page HTML and, when a page has no title and no script text, shows a dialog. The static
 * isSpecialUA flag picks the dialog variant: the first offers one retry under a different user
 * agent, and the second only ends the login as failed.
 */
package com.teltario.socialnetwork.flickr.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.teltario.socialnetwork.common.LoginListener;
import com.teltario.socialnetwork.flickr.R;
import com.teltario.socialnetwork.flickr.api.FlickrApi;
import com.teltario.socialnetwork.oauth.JavaScriptInterface;
import com.teltario.socialnetwork.oauth.OAuthAPI;
import com.teltario.socialnetwork.ui.LoginCallbackActivity;
import com.teltario.socialnetwork.util.AppUtils;
import com.teltario.socialnetwork.util.LogUtils;

public class FlickrLoginActivity extends LoginCallbackActivity {

    private static final String TAG = FlickrLoginActivity.class.getSimpleName();

    /**
     * Static, so every instance of this activity shares it; it turns true once the user accepts
     * the user-agent retry, and after that a blank page ends the login instead of retrying.
     */
    private static boolean isSpecialUA = false;

    @Override
    public int getSocialNetworkType() {
        // Network type code 6; Utility tags converted media and users with the same value as their
        // source.
        return 6;
    }

    @Override
    public JavaScriptInterface getJavaScriptInterface() {
        return new FlickrJSInterface();
    }

    @Override
    public String getHideUrl(){
        return "check";
    }

    @Override
    public String getCancelUrl() {
        return null;
    }

    @Override
    public String getTokenUrl() {
        return "flickr-login-oauthflow://callback";
    }

    @Override
    public String getFilterUrl() {
        return "";
    }

    @Override
    public OAuthAPI getOAuthAPI() {
        return FlickrApi.getInstance(this);
    }

    @Override
    public void processUserInfo(Bundle user) {
        String name = user.getString("com.teltario.socialnetwork.data.USER_NAME");
        String id = user.getString("com.teltario.socialnetwork.data.USER_ID");
        Account account = new Account(name, "com.teltario.socialnetwork.account.flickr");
        AccountManager am = AccountManager.get(this);
        // No password is stored, and the whole user bundle becomes the account's user data.
        // addAccountExplicitly returns false when the account already exists; that result is not
        // checked, so success is reported either way.
        am.addAccountExplicitly(account, null, user);
        LoginListener listener = getLoginListener();
        // Without a listener the account is still added, but no one is told.
        if(listener!=null){
            listener.onLoginSuccess(getSocialNetworkType(), id);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate");
        // Cleared before super.onCreate, so each new login starts with the retry variant of the
        // dialog, whatever an earlier instance left in the static field.
        isSpecialUA = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        LogUtils.d(TAG, "onResume()");
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtils.d(TAG, "onPause()");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "onDestroy()");
        isSpecialUA = false;
        super.onDestroy();
    }

    /**
     * Returns the text between the first x and the first y found at or after it, or "" when either
     * is missing or anything throws. For example, "<title>Log in</title>" with "<title>" and
     * "</title>" gives "Log in". When x is absent, the y search starts at -1, which Java treats as
     * 0, but the -1 check still returns "".
     */
    private String catchPattern(String content, String x, String y) {
        try {
            int xlen = x.length();
            int xix = content.indexOf(x);
            int yix = content.indexOf(y, xix);

            if (xix != -1 && yix != -1) {
                return content.substring(xix + xlen, yix);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public class FlickrJSInterface extends JavaScriptInterface {

        public FlickrJSInterface() {
        }

        @JavascriptInterface
        @Override
        public void showHTML(String html) {
            String checkTitle = catchPattern(html, "<title>", "</title>");
            String checkHTML = catchPattern(html, "script", "/script");
            // Only a page with neither a title nor script text counts as a failed load; any other
            // page leaves this method doing nothing. For "<script>go()</script>", the script check
            // gives ">go()<", which is non-empty.
            if ((TextUtils.isEmpty(checkTitle)) && (TextUtils.isEmpty(checkHTML))) {
                LogUtils.d(TAG, "Title & Script is empty in html...");
                // The bridge calls in on its own thread, so the dialog is made and shown on the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog ad;
                        if (!isSpecialUA) {
                            ad = new AlertDialog.Builder(FlickrLoginActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(AppUtils.getAccountLabel(FlickrLoginActivity.this, getSocialNetworkType()))
                                    .setMessage(R.string.login_again)
                                    .setCancelable(true)
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            // Cancelling, for example with the back key, ends the
                                            // login as failed and closes the activity.
                                            setLoginState(LOGIN_STATE.FAIL, "");
                                            FlickrLoginActivity.this.finish();
                                        }
                                    })
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // OK switches to another user-agent string and sets
                                            // the flag before restarting, so the next blank page
                                            // takes the else branch.
                                            setUserAgent("iPhone5566");
                                            isSpecialUA = true;
                                            reStartLogin();
                                        }
                                    }).create();
                            // Clearing the dim flag leaves the page behind the dialog undimmed.
                            ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            ad.show();
                        } else {
                            // A blank page after the retry: no further retry is offered.
                            ad = new AlertDialog.Builder(FlickrLoginActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(AppUtils.getAccountLabel(FlickrLoginActivity.this, getSocialNetworkType()))
                                    .setMessage(R.string.login_again_later)
                                    .setCancelable(true)
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            setLoginState(LOGIN_STATE.FAIL, "");
                                            FlickrLoginActivity.this.finish();
                                        }
                                    })
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Here OK and cancel both end the login as failed.
                                            setLoginState(LOGIN_STATE.FAIL, "");
                                            FlickrLoginActivity.this.finish();

                                        }
                                    }).create();
                            ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            ad.show();
                        }
                    }
                });
            }
        }
    }
}
