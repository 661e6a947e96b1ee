/*
 * Runs an OAuth 1 login in a WebView hosted by a dialog, for a subclass that supplies the endpoint
 * URLs, the OAuth API and the handling of the outcome. onCreate reads those settings, builds the
 * web and progress dialogs, then starts a task for the authorization URL, which
 * onSuccessRequestUrl loads. OAuthWebClient reports page loads, hide and cancel URLs and the token
 * callback through the listener methods here. The callback URL starts a second task whose success
 * stores the result and ends the login. Outcomes reached through finishLogin record their state
 * and finish the activity, and a pause before any of them counts as a cancel.
 */
package com.teltario.socialnetwork.oauth;

import android.accounts.AccountAuthenticatorActivity;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teltario.socialnetwork.R;
import com.teltario.socialnetwork.oauth.task.GetAccessTokenTask;
import com.teltario.socialnetwork.oauth.task.GetOAuthUrlTask;
import com.teltario.socialnetwork.ui.LoginCallbackActivity;
import com.teltario.socialnetwork.util.AppUtils;
import com.teltario.socialnetwork.util.LogUtils;

public abstract class OAuth1LoginActivity extends AccountAuthenticatorActivity implements OAuthInit,OAuthListener, OAuthWebClient.OAuthWebClientListener {
    
	private static final String TAG = OAuth1LoginActivity.class.getSimpleName();
	
	/**
	 * Created with the activity, so it posts to the main thread; task and web callbacks use it to
	 * change dialogs there.
	 */
	private Handler mHandler = new Handler();
	
    /**
     * True only between onResume and onPause; callbacks that arrive outside that window leave the
     * dialog and WebView alone.
     */
    private boolean mIsOnResume = false;
    /**
     * Both task references are cancelled and cleared in onPause, and each new request replaces the
     * old reference.
     */
    private GetOAuthUrlTask mGetRequestTokenTask = null;
    private GetAccessTokenTask mGetAccessTokenTask = null;
    
    private OAuthAPI mOAuthAPI;
    private OAuthWebClient mOAuthWebClient;
    private JavaScriptInterface mJavaScriptInterface;
    
    /**
     * Filled from the subclass in onCreate before initWebViewDialog hands them to OAuthWebClient.
     * TOKEN_URL marks the callback, HIDE_URL a page kept out of sight, and CANCEL_URL the user's
     * refusal.
     */
    private String TOKEN_URL= ""; 
    private String FILTER_URL= ""; 
    private String HIDE_URL = "";
    private String CANCEL_URL = "";
    
    private ProgressDialog mProgress;
    private WebView mWebView;
    private Dialog mWebViewDialog;
    private RelativeLayout mWebViewContainer;
    
    /**
     * Stays true until finishLogin runs, so a pause before any login outcome is reported as
     * CANCEL. finishLogin clears it so that the pause from its own finish does not report a second
     * time.
     */
    private boolean mIsPauseFinish=true;
    /**
     * Last authorization URL loaded, kept so onRestartOAuthUrl can load it again.
     */
    private String mRequestUrl = "";
    
    
    /**
     * Posted through mHandler so the web dialog is shown or hidden on the main thread. Hiding also
     * fires the dialog's dismiss listener, which brings the progress spinner back.
     */
    private class ControlWebDialog implements Runnable{
    	
    	final static boolean TURN_ON = true;
    	final static boolean TURN_OFF = false;
    	boolean enable = false;
    	
    	public ControlWebDialog(boolean enable){
    		this.enable = enable;
    	}
    	
        @Override
        public void run() {
        	if(!enable){
        		mWebView.setVisibility(View.INVISIBLE);
        		mWebViewDialog.dismiss();
        	}else{
        	    LogUtils.d(TAG ,"Turn on web dialog.");
        		mWebView.setVisibility(View.VISIBLE);
        		mWebViewDialog.show();
        	}
        }
    }
    
    /**
     * Failure alert titled with the network's account label. Closing it with OK or by cancelling
     * ends the login as FAIL, passing the message given to the constructor.
     */
    private class ErrorMSGDialog implements Runnable{

        String errorMSG ;
        
        public ErrorMSGDialog(String msg){
            errorMSG = msg;
        }
        
        @Override
        public void run() {
            AlertDialog ad = new AlertDialog.Builder(
                    OAuth1LoginActivity.this,5)
                    .setMessage(errorMSG)
                    .setTitle(AppUtils.getAccountLabel(OAuth1LoginActivity.this, getSocialNetworkType()))
                    .setMessage(R.string.login_again_later)
                    .setCancelable(true)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finishLogin(LoginCallbackActivity.LOGIN_STATE.FAIL, errorMSG);
                        }
                    })
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishLogin(LoginCallbackActivity.LOGIN_STATE.FAIL, errorMSG);
                        }
                    })
                    .create();
            // Clearing the dim flag leaves the screen behind the alert undimmed, as the other
            // dialogs here do.
            ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ad.show();
        }
        
    }
    
    public abstract void processUserInfo(Bundle userinfo);
    
    /*
     * #1 Set component, like HIDE_URL, FILTER_URL, mOAuthAPI, etc
     * #2 initialization of webViewDialog and progressDialog
     * #3 getRequestToken()
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_background);
        
        /*
         * #1
         */
        TOKEN_URL = getTokenUrl();
        // The URLs must be read before initWebViewDialog, which passes them to OAuthWebClient, and
        // mOAuthAPI must be set before getRequestToken uses it.
        FILTER_URL = getFilterUrl();
        HIDE_URL = getHideUrl();
        CANCEL_URL = getCancelUrl();
        mOAuthAPI = getOAuthAPI();
        mJavaScriptInterface = getJavaScriptInterface();
        
        /*
         * #2
         */
        initWebViewDialog();
        // initProgressDialog shows the spinner at once, so it is up while the request-token task
        // runs.
        initProgressDialog();
        
        /*
         * #3
         */
        getRequestToken();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        mIsOnResume = true;     
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsOnResume = false;
        // Detaching the listener first stops web client events from reaching this activity once it
        // is paused.
        mOAuthWebClient.removeCallback();
        
        // cancel(true) may interrupt a running task; nulling the field lets a later call create a
        // fresh one.
        if(mGetRequestTokenTask !=null && !mGetRequestTokenTask.isCancelled()){
            mGetRequestTokenTask.cancel(true);
            mGetRequestTokenTask = null;
        }
        if(mGetAccessTokenTask !=null && !mGetAccessTokenTask.isCancelled()){
            mGetAccessTokenTask.cancel(true);
            mGetAccessTokenTask = null;
        }
        mWebView.stopLoading();
        
        // Leaving the screen before an outcome is reported means the user abandoned the login, so
        // it is recorded as CANCEL and the activity finishes.
        if(mIsPauseFinish){
            setLoginState(LoginCallbackActivity.LOGIN_STATE.CANCEL,"");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before their references drop, so no dialog window stays attached
        // to the destroyed activity.
        if(mWebViewDialog != null ){
            if(mWebViewDialog.isShowing()){
                mWebViewDialog.dismiss();
            }
            mWebViewDialog = null;
        }
        
        if(mProgress != null && mProgress.isShowing()){
            LogUtils.d(TAG, "onDestroy() ");
            mProgress.dismiss();
            mProgress = null;
        }
        
        if(mWebViewContainer != null ){
            // Removing the container's children detaches the WebView before it is destroyed below.
            mWebViewContainer.removeAllViews();
            mWebViewContainer = null;
        }
        
        if(mWebView != null ){
            /*
             * Release the web view's resources before dropping the reference.
             */
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.clearView();  
            mWebView.freeMemory();
            mWebView.destroy();
            mWebView = null;
        }
        
        if(mOAuthAPI != null) {
            // Asks the OAuth API to clear its cookies before the reference is dropped.
            mOAuthAPI.clearCookies();
	        mOAuthAPI = null;
        }
        
        System.gc();
        super.onDestroy();
    }
    
    @Override
    public void onWebStartLoading() {
        LogUtils.d(TAG ,"onWebStartLoading()");
        // Each new page hides the web dialog while resumed. The dismiss listener then shows the
        // spinner, so the user sees progress during every load.
        if(mIsOnResume){
            mWebViewDialog.dismiss();
        }
    }
    
    @Override
    public void onWebFinishLoading(String url) {
        if(LogUtils.DEBUG)
            LogUtils.d(TAG ,"onWebFinishLoading url:%s TOKEN_URL:%s",url,TOKEN_URL);
        else
            LogUtils.d(TAG ,"onWebFinishLoading url");
        if(mIsOnResume){
            // The dialog reappears only for pages that are neither the token callback nor the hide
            // URL, such as a login form. A URL containing TOKEN_URL stays hidden while the access
            // token is fetched.
            if(!mWebViewDialog.isShowing() && !url.contains(TOKEN_URL) 
                    && !url.equals(HIDE_URL)){
                mWebView.setVisibility(View.VISIBLE);
                mWebViewDialog.show();
            }
        }
    }
    
    @Override
    public void onOAuthCallback(String url) {
        if(LogUtils.DEBUG)
            LogUtils.d(TAG ,"onOAuthCallback url:%s",url);
        else
            LogUtils.d(TAG ,"onOAuthCallback");
        // Hide first so the spinner shows during the exchange, then pass the whole callback URL to
        // the access-token task.
        mHandler.post(new ControlWebDialog(ControlWebDialog.TURN_OFF));
        getAccessToken(url);
    }
    
    @Override
    public void onOAuthCancel() {
        LogUtils.d(TAG ,"onOAuthCancel");
        finishLogin(LoginCallbackActivity.LOGIN_STATE.CANCEL, "");
    }

    @Override
    public void onRestartOAuthUrl() {
        LogUtils.d(TAG ,"onRestartOAuthUrl()");
        // Reloads the saved authorization URL, only while resumed.
        if(mIsOnResume){
            LogUtils.d(TAG ,"Reload OAuth url:"+mRequestUrl);
            mWebView.loadUrl(mRequestUrl);
        }
    }
    
    @Override
    public void onHideViewURL(){
        LogUtils.d(TAG ,"Hide web view.");
        mHandler.post(new ControlWebDialog(ControlWebDialog.TURN_OFF));
    }
    
    public void onShowWebView(){
        LogUtils.d(TAG ,"onShowWebView() mIsOnResum:%b, mWebViewDialog:%b "
                ,mIsOnResume ,mWebViewDialog.isShowing());
        mHandler.post(new ControlWebDialog(ControlWebDialog.TURN_ON));
    }
    
    private void getRequestToken() {
        LogUtils.d(TAG ,"getRequestToken()");
        
        // Each call replaces mGetRequestTokenTask with a new task built from this activity and the
        // OAuth API.
        mGetRequestTokenTask = new GetOAuthUrlTask(
                this,mOAuthAPI);
        mGetRequestTokenTask.execute();        
    }
    
    public void getAccessToken(String url){
        if(LogUtils.DEBUG)
            LogUtils.d(TAG ,"getAccessToken by url = " + url );
        else
            LogUtils.d(TAG ,"getAccessToken by url" );
        mGetAccessTokenTask = new GetAccessTokenTask(
                this,mOAuthAPI);
        // The callback URL is parsed into a Uri for the task.
        mGetAccessTokenTask.execute(Uri.parse(url));
    }
    
    @Override
    public void onSuccessRequestUrl(Bundle result) {
        LogUtils.d(TAG, "onSuccessRequest(Bundle result)");
        // The URL comes from the AUTH_URL key. A result that arrives while paused is neither
        // loaded nor saved in mRequestUrl.
        if(mIsOnResume){
            String url = result.getString("AUTH_URL");
            if(LogUtils.DEBUG)
                LogUtils.d(TAG, "WebView " + "load url:" + url);
            else
                LogUtils.d(TAG, "WebView load url.");
            
            mRequestUrl = url;
            mWebView.loadUrl(url);
        }
    }
    
    @Override
    public void onSuccessGetAccessToken(Bundle result) {
        LogUtils.d(TAG ,"onSuccessGetAccessToken(Bundle result)");
        // The result goes to the subclass before finishLogin reports SUCCESS, so setLoginResult
        // always runs before setLoginState.
        setLoginResult(result);
        finishLogin(LoginCallbackActivity.LOGIN_STATE.SUCCESS,"");
    }
    
    @Override
    public void onCancel(String msg){
        LogUtils.d(TAG ,"Progress OnCancel");
        finishLogin(LoginCallbackActivity.LOGIN_STATE.CANCEL,msg);
    }
    
    @Override
    public void onFail(String err_msg) {
        // The alert shows the localized login_fail string and is built on the main thread through
        // mHandler.
        mHandler.post(new ErrorMSGDialog(getResources().getString(R.string.login_fail)));
    }
    
    private void initProgressDialog(){
        mProgress = new ProgressDialog(
                this,R.style.Theme_Dialog_TransparentNoAnimation);
        mProgress.setMessage(getString(R.string.action_loading));
        mProgress.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Touching outside does not close the spinner, but Back does, and that cancel ends the
        // login as CANCEL.
        mProgress.setCanceledOnTouchOutside(false);	
        mProgress.setCancelable(true);
        
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {         
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.d(TAG, "ProgressDialog cancel.");
                finishLogin(LoginCallbackActivity.LOGIN_STATE.CANCEL, "Progress cancel.");
            }
        });
        
        mProgress.show();
    }
    
    @SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
	private void initWebViewDialog(){
        mWebViewDialog = new Dialog(
                this,R.style.Theme_Dialog_TransparentNoAnimation);
        mWebViewDialog.setContentView(R.layout.auth_webview);
        mWebViewDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mWebViewDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
        mWebViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {         
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtils.d(TAG, "WebViewDialog dismiss.");
        	    // While the activity is finishing the spinner is not shown again, because the
        	    // dismiss comes from ending the login.
        	    if(!isFinishing()){
        	        mProgress.show();
        	    }
            }
        });
        
        mWebViewDialog.setCancelable(true);
        mWebViewDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {          
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.d(TAG, "WebViewDialog cancel.");
                finishLogin(LoginCallbackActivity.LOGIN_STATE.CANCEL, "Web view cancel.");
            }
        });
        
        // The web client gets the URLs read in onCreate and this activity as its listener.
        mOAuthWebClient = new OAuthWebClient(this, TOKEN_URL, FILTER_URL, HIDE_URL, CANCEL_URL);
        mWebViewContainer = (RelativeLayout)mWebViewDialog.findViewById(R.id.webview_container);
        mWebView = (WebView) mWebViewDialog.findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Registered as HTMLOUT, the name on which OAuthWebClient's injected script calls
        // showHTML.
        if(mJavaScriptInterface != null){
            LogUtils.d(TAG, "mJavaScriptInterface != null");
            mWebView.addJavascriptInterface(mJavaScriptInterface, "HTMLOUT"); 
        } else {
            LogUtils.d(TAG, "mJavaScriptInterface == null");
        }
        mWebView.setWebViewClient(mOAuthWebClient);
        /* Set layout type to disable HW accleration */
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        String defaultUA = mWebView.getSettings().getUserAgentString();
        LogUtils.d(TAG ,"Default useer agent : "+defaultUA);
        // Appends " Mobile" when it is absent; for example, a default agent ending in
        // "Safari/537.36" becomes "Safari/537.36 Mobile".
        if(!defaultUA.contains("Mobile")){
    	    mWebView.getSettings().setUserAgentString(defaultUA+" Mobile");
        }
    }
    
    /**
     * Replaces the whole user agent, including any Mobile suffix. It needs mWebView, so it works
     * only after onCreate has run initWebViewDialog.
     */
    protected void setUserAgent(String ua){
        LogUtils.d(TAG ,"Set UA:"+ua);
        mWebView.getSettings().setUserAgentString(ua);
    }
    
    /**
     * Dismissing the web dialog brings the spinner back through its dismiss listener while a new
     * request token is fetched.
     */
    protected void reStartLogin(){
        LogUtils.d(TAG ,"Restart login process.");
        mWebViewDialog.dismiss();
        getRequestToken();
    }
    
    private void finishLogin(LoginCallbackActivity.LOGIN_STATE state, String msg){
        // Cleared before finish() so that the onPause which follows does not overwrite this state
        // with CANCEL.
        mIsPauseFinish =false;
        setLoginState(state, msg);
        finish();
    }

    /**
     * Subclass hooks: setLoginState receives each outcome reported through finishLogin or onPause,
     * with its message. setLoginResult receives the access-token bundle on success, and
     * getSocialNetworkType supplies the code OAuthWebClient checks through getType.
     */
    public abstract void setLoginState(LoginCallbackActivity.LOGIN_STATE state, String msg);
    public abstract void setLoginResult(Bundle result);
    public abstract int getSocialNetworkType();

    @Override
    public int getType() {
        return getSocialNetworkType();
    }

    @Override
    public void resetWebViewHeight(int params) {
        // Copies the dialog window's current attributes, then makes the window, container and
        // WebView fill their parents.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(mWebViewDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWebViewDialog.getWindow().setAttributes(lp);
        mWebViewContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mWebView.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT
                , android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
    }
}
