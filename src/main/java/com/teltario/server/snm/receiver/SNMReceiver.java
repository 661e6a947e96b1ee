/*
 * Reacts to the system's accounts-changed broadcast by comparing the device's accounts with stored
 * records and asking SocialNetworkManagerService to carry out the resulting logins or logouts.
 * syncAccounts queues a GOOGLE_LOGOUT when a remembered Google account name is gone from the
 * device. It queues an FB_LOGIN or FB_LOGOUT when the Facebook account type has appeared or
 * disappeared since the last recorded type list. Each check runs only if its source is supported.
 * The queued operations and the Google account name then go to the service in one Intent.
 */
package com.teltario.server.snm.receiver;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.teltario.server.snm.SocialNetworkManagerService;
import com.teltario.socialnetwork.constants.SocialNetworkSource;
import com.teltario.socialnetwork.util.LogUtils;
import com.teltario.socialnetwork.util.SharedPrefUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SNMReceiver extends BroadcastReceiver
{
    private static final String TAG = SNMReceiver.class.getSimpleName();
    /**
     * Filled by checkGoogleOperation and checkFBOperation, then read by startSNService.
     */
    private ArrayList<AccountOperation> mOperations = new ArrayList<AccountOperation>();
    private Context mContext;
    /**
     * Name of the Google account to log out, or empty when there is none; it is put on every
     * operation Intent.
     */
    private String mToRemoveGoogleAccount = "";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            LogUtils.d(TAG, "Intent is null.");
            return;
        }

        // Only account changes trigger a sync; the context is kept in a field because the helper
        // methods read it from there.
        if (intent.getAction().equals(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION)) {
            mContext = context;
            syncAccounts();
        }
    }

    /**
     * synchronized so that two syncs on the same receiver do not interleave their appends to
     * mOperations.
     */
    private synchronized void syncAccounts(){
        AccountManager am = AccountManager.get(mContext);
        Account[] currentAccounts = am.getAccounts();

        // 128: Google source
        if(SocialNetworkSource.isSourceSupport(128)) {
            checkGoogleOperation(currentAccounts);
        }else{
            LogUtils.d(TAG, "Google network service unsupport.");
        }

        // 1: Facebook source
        if(SocialNetworkSource.isSourceSupport(1)){
            Set<String> currentTypes = getCurrentAccountTypes(currentAccounts);
            Set<String> recordTypes = SharedPrefUtils.ACCOUNT_LIST.getTypeList(mContext);
            checkFBOperation(currentTypes, recordTypes);
            // The current types are saved after the comparison, so the next broadcast compares
            // against this state and a login or logout is reported once.
            SharedPrefUtils.ACCOUNT_LIST.recordTypeList(mContext, currentTypes);
        }else{
            LogUtils.d(TAG, "Facebook network service unsupport.");
        }
        // Sends what either branch queued, so a Google logout goes out without the Facebook source.
        startSNService();
    }

    /**
     * Account types from several accounts of the same kind collapse into one entry.
     */
    private Set<String> getCurrentAccountTypes(Account[] accounts){
        Set<String> currentTypes = new HashSet<String>();
        for( Account account:accounts ){
            if( !currentTypes.contains(account.type) ){
                currentTypes.add(account.type);
            }
        }
        return currentTypes;
    }

    private void checkFBOperation(Set<String> currentTypes, Set<String> recordTypes){
        LogUtils.d(TAG, "current type count : %d, record type count : %d",
                currentTypes.size(), recordTypes.size());

        // Login is checked before logout, and at most one Facebook operation is queued per call;
        // e.g. recorded {com.google} and current {com.google, com.facebook.auth.login} give
        // FB_LOGIN.
        AccountOperation operation = AccountOperation.NONE;
        for( String currentType: currentTypes ){
            if( currentType.equals("com.facebook.auth.login")
                    && !recordTypes.contains(currentType) ){
                operation = AccountOperation.FB_LOGIN;
                break;
            }
        }

        if(operation == AccountOperation.NONE){
            for( String recordType: recordTypes ){
                if( recordType.equals("com.facebook.auth.login")
                        && !currentTypes.contains(recordType) ){
                    operation = AccountOperation.FB_LOGOUT;
                    break;
                }
            }
        }

        if( operation != AccountOperation.NONE ){
            LogUtils.d(TAG, "Add operation :" + operation.name());
            mOperations.add(operation);
        }
    }

    private void checkGoogleOperation(Account[] currentAccounts){
        // generate current account list with Google type
        ArrayList<String> currentGoogleAccounts = new ArrayList<String>();
        for (Account account : currentAccounts) {
            if (account.type.equals("com.google")) {
                currentGoogleAccounts.add(account.name);
            }
        }

        //generate authenticate account list with Google type
        SharedPreferences spf = mContext.getSharedPreferences("com.teltario.socialnetwork.pref.AUTH_DATA", Context.MODE_PRIVATE);
        // An empty set stands in when the key is absent, so nothing is found to remove.
        Set<String> authGoogleAccounts = spf.getStringSet("com.google@account_name_list", new HashSet<String>());

        LogUtils.d(TAG, "Current Google accounts size: " + currentGoogleAccounts.size() + " | authenticate Google accounts size: " + authGoogleAccounts.size());

        mToRemoveGoogleAccount = findNeedRemoveAccount(currentGoogleAccounts, authGoogleAccounts);

        if(!TextUtils.isEmpty(mToRemoveGoogleAccount)){
            mOperations.add(AccountOperation.GOOGLE_LOGOUT);
            if(LogUtils.DEBUG)
                LogUtils.d(TAG, "Neet to remove account:" + mToRemoveGoogleAccount);
            else
                LogUtils.d(TAG, "Neet to remove account");
        }else{
            LogUtils.d(TAG, "No google account need to remove");
        }
    }

    /**
     * Returns the first stored name missing from the device, or an empty string; e.g. stored {a,
     * b} and current [a] return b. At most one name is found per call, and which one depends on
     * the set's iteration order.
     */
    private String findNeedRemoveAccount(ArrayList<String> currentAccounts, Set<String> excessAccounts) {
        for(String sns : excessAccounts){
            boolean contain = false;
            for(String google : currentAccounts) {
                if (sns.equals(google)) {
                    contain = true;
                    break;
                }
            }

            if(!contain){
                return sns;
            }
        }
        return "";
    }

    private void startSNService(){
        // Nothing is sent when no check queued an operation; the service is addressed by class
        // name within this app's package.
        if( mOperations.size() > 0 ){
            Intent intent = new Intent();
            intent.setClassName(mContext.getPackageName(),
                    SocialNetworkManagerService.class.getName());
            intent.putParcelableArrayListExtra("com.teltario.server.snm.KEY_OPERATIONS", mOperations);
            intent.putExtra("com.teltario.server.snm.KEY_REMOVE_ACCOUNT", mToRemoveGoogleAccount);
            intent.setAction("com.teltario.server.snm.ACTION_ACCOUNT_OPERATION");
            mContext.startService(intent);
        }
    }
}
