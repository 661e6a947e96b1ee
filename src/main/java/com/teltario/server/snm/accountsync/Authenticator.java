/*
 * Account authenticator for the app's social network account types. addAccount refuses a second
 * account of a type with a toast; otherwise it returns an intent for a network prompt or for the
 * matching login activity. getAccountRemovalAllowed asks the manager service to log that network
 * out before deferring to the base class. The context from the latest constructor call sits in a
 * static field used by both the static toast handler and the service command helper. The remaining
 * callbacks only log, or do nothing, and return null.
 */
package com.teltario.server.snm.accountsync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.teltario.server.snm.R;
import com.teltario.server.snm.SocialNetworkManagerService;
import com.teltario.server.snm.receiver.AccountOperation;
import com.teltario.server.snm.ui.TurnOnWifi;
import com.teltario.server.snm.utils.LogUtils;
import com.teltario.socialnetwork.flickr.ui.FlickrLoginActivity;
import com.teltario.socialnetwork.linkedin.ui.LinkedinLoginActivity;
import com.teltario.socialnetwork.plurk.ui.PlurkLoginActivity;
import com.teltario.socialnetwork.tencentweibo.ui.TencentWeiboLoginActivity;
import com.teltario.socialnetwork.twitter.ui.TwitterLoginActivity;
import com.teltario.socialnetwork.util.AccountUtils;
import com.teltario.socialnetwork.util.AppUtils;
import com.teltario.socialnetwork.weibo.ui.WeiboLoginActivity;

import java.util.ArrayList;

/**
 * This class is an implementation of AbstractAccountAuthenticator for
 * authenticating the social network accounts.
 */
public class Authenticator extends AbstractAccountAuthenticator {
    private static final String TAG = Authenticator.class.getSimpleName();
    /**
     * Static and overwritten by each new instance, so toasts and service commands always use the
     * most recently supplied context.
     */
    private static Context mContext;
    
    private static final int SHOW_TOAST = 0;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that loads this class and shows toasts there rather than on the thread calling addAccount.
     */
    private static Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SHOW_TOAST:
                String toastString = (String)msg.obj;
                Toast.makeText(mContext, toastString, Toast.LENGTH_LONG).show();
                break;
            }
        };
    };
   

    // Authentication Service context
    public Authenticator(Context context) {
        super(context);
        mContext = context;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public Bundle editProperties(
            AccountAuthenticatorResponse response,
            String accountType) {
        
        LogUtils.d(TAG, "editProperties");
        return null;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public Bundle addAccount(
        AccountAuthenticatorResponse response,
        String accountType,
        String authTokenType,
        String[] requiredFeatures,
        Bundle options)
        throws
        NetworkErrorException {
        LogUtils.d(TAG, "addAccount");
        
        // When an account of this type already exists, this bundle is returned empty, without
        // KEY_INTENT, so AccountManager launches no screen.
        Bundle reply = new Bundle();
        //Only one account can be added
        Account account = AccountUtils.getAccount(mContext, accountType);
        if(account != null){
            String label = AppUtils.getAccountLabel(mContext, account.type);
            // The string resource is a format pattern whose placeholder receives the account
            // type's label.
            Message msg = Message.obtain(mHandler, SHOW_TOAST, String.format(mContext.getString(R.string.only_one_account_support), label));
            mHandler.sendMessage(msg);
            return reply;
        }
        //Turn on app relatively to accountType
        Intent intent = new Intent();
        // The response travels inside the intent so the started activity can report the outcome
        // back to AccountManager.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        // Without an active network the network prompt is started instead of a login screen.
        if(!AppUtils.checkNetworkState(mContext)){
            //Add account must under an active network
            intent.setClassName(mContext, TurnOnWifi.class.getName());
            reply.putParcelable(AccountManager.KEY_INTENT, intent);
        }else{
            String activityName = null;
            // Each supported account type string maps to one login activity; the same strings are
            // matched again in getAccountRemovalAllowed.
            if(accountType.equals("com.teltario.socialnetwork.account.plurk")){
                activityName = PlurkLoginActivity.class.getName();
            }else if(accountType.equals("com.teltario.socialnetwork.account.twitter")){
                activityName = TwitterLoginActivity.class.getName();
            }else if(accountType.equals("com.teltario.socialnetwork.account.sinaweibo")){
                activityName = WeiboLoginActivity.class.getName();
            }else if(accountType.equals("com.teltario.socialnetwork.account.linkedin")){
                activityName = LinkedinLoginActivity.class.getName();
            }else if(accountType.equals("com.teltario.socialnetwork.account.tencentweibo")){
                activityName = TencentWeiboLoginActivity.class.getName();
            }else if(accountType.equals("com.teltario.socialnetwork.account.flickr")){
                activityName = FlickrLoginActivity.class.getName();
            }
            intent.setClassName(mContext, activityName);
            reply.putParcelable(AccountManager.KEY_INTENT, intent);
        }
        return reply;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public Bundle confirmCredentials(
            AccountAuthenticatorResponse response,
            Account account,
            Bundle options) throws NetworkErrorException {
        LogUtils.d(TAG, "confirmCredentials");
        return null;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public Bundle getAuthToken(
            AccountAuthenticatorResponse response,
            Account account,
            String authTokenType,
            Bundle options)
            throws
            NetworkErrorException {
        LogUtils.d(TAG, "getAuthToken");
        return null;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public String getAuthTokenLabel(String authTokenType) {
        LogUtils.d(TAG, "getAuthTokenLabel");
        return null;
    }
    
    @Override
    public Bundle getAccountRemovalAllowed(
        AccountAuthenticatorResponse response,
        Account account)
        throws
        NetworkErrorException {
        // Starts the matching logout command before delegating; types that match none of the
        // strings send no command. The base implementation's result decides whether removal
        // proceeds.
        LogUtils.d(TAG, "getAccountRemovalAllowed");
        String accountType = account.type;
        if(accountType.equals("com.teltario.socialnetwork.account.plurk")){
            startServiceCommand(AccountOperation.PLURK_LOGOUT);
        }else if(accountType.equals("com.teltario.socialnetwork.account.twitter")){
            startServiceCommand(AccountOperation.TWITTER_LOGOUT);
        }else if(accountType.equals("com.teltario.socialnetwork.account.sinaweibo")){
            startServiceCommand(AccountOperation.SINAWEIBO_LOGOUT);
        }else if(accountType.equals("com.teltario.socialnetwork.account.linkedin")){
            startServiceCommand(AccountOperation.LINKEDIN_LOGOUT);
        }else if(accountType.equals("com.teltario.socialnetwork.account.tencentweibo")){
            startServiceCommand(AccountOperation.TENCENTWEIBO_LOGOUT);
        }else if(accountType.equals("com.teltario.socialnetwork.account.flickr")){
            startServiceCommand(AccountOperation.FLICKR_LOGOUT);
        }
        return super.getAccountRemovalAllowed(response, account);
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public Bundle hasFeatures(
            AccountAuthenticatorResponse response,
            Account account,
            String[] features) throws NetworkErrorException {
        return null;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public Bundle updateCredentials(
            AccountAuthenticatorResponse response,
            Account account,
            String authTokenType,
            Bundle options)
            throws
            NetworkErrorException {
        return null;
    }
    
    /**
     * Wraps one operation in a list, since the service reads a list extra, and starts the manager
     * service by explicit class name with the account-operation action.
     */
    private void startServiceCommand(AccountOperation op){
        ArrayList<AccountOperation> operations = new ArrayList<AccountOperation>();
        operations.add(op);
        Intent i = new Intent();
        i.setClassName(mContext.getPackageName(), SocialNetworkManagerService.class.getName());
        i.putParcelableArrayListExtra("com.teltario.server.snm.KEY_OPERATIONS", operations);
        i.setAction("com.teltario.server.snm.ACTION_ACCOUNT_OPERATION");
        mContext.startService(i);
    }
}
