package com.teltario.socialnetwork.googleplus.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltario.socialnetwork.googleplus.util.Utility;
import com.teltario.socialnetwork.util.AccountUtils;
import com.teltario.socialnetwork.util.LogUtils;
import com.teltario.socialnetwork.util.StringUtils;
import com.google.android.gms.plus.PlusClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps each Google account name mapped to its AuthorizeInfo and each user id mapped back to its
 * name, persisted in the AUTH_DATA preferences as a name list plus one id key per name.
 */
public class AccountSet {

    private static final String TAG = AccountSet.class.getSimpleName();

    private HashMap<String, AuthorizeInfo> mAuthInfos = null;
    private HashMap<String, String> mIDToName = null;
    private Set<String> mAccountNames = null;
    private Context mContext = null;
    private static volatile AccountSet mAccountSet = null;

    private AccountSet(Context context) {
        // The static field is set only after restoreSet completes, so it is not set when
        // restoreSet throws.
        this.mContext = context;

        restoreSet();
        mAccountSet = this;
    }

    /*
     * get a AccountSet object used singleton pattern.
     * @param context context used to access the preferences.
     * @return AccountSet global unique
     */
    public static AccountSet get(Context context){
        // Only the context from the first successful call is kept; the context passed to later
        // calls is ignored.
        if (mAccountSet == null) {
            synchronized (AccountSet.class) {
                if (mAccountSet == null) {
                    mAccountSet = new AccountSet(context);
                }
            }
        }
        return mAccountSet;
    }

    /*
     * restore all accounts from the preferences.
     */
    private void restoreSet() {
        mAuthInfos = new HashMap<String, AuthorizeInfo>();
        mIDToName = new HashMap<String, String>();
        SharedPreferences spf = mContext.getSharedPreferences("com.teltario.socialnetwork.pref.AUTH_DATA", Context.MODE_PRIVATE);
        mAccountNames = spf.getStringSet(PREF.NAME_LIST, new HashSet<String>());
        LogUtils.d(TAG, "Restore account client.");
        for (String name : mAccountNames) {
            // The per-name key wraps the name in brackets, e.g. name "a@b" gives
            // "com.google@name_to_id[a@b]".
            String id = spf.getString(PREF.NAME_TO_ID + "[" + name + "]", "");
            // A listed name with no stored id makes restoring fail, so the whole AccountSet cannot
            // be created.
            if (TextUtils.isEmpty(id)) {
                throw new IllegalArgumentException("Restore id is incorrect!");
            }
            LogUtils.d(TAG, "restore account name:%s, id:%s", name, StringUtils.getMasked(id, 5));
            mAuthInfos.put(name, new AuthorizeInfo.Builder(mContext).build(name, id));

            mIDToName.put(id, name);
        }
    }

    /*
     * add a new account and user id into account set;
     * @param name add a new account name.
     * @param userId add a new user id.
     * @param plusClient if be existing plus client, it can be null.
     */
    public void addNewAccount(String name, String userId,
            PlusClient plusClient) {
    	if (LogUtils.DEBUG) {
			LogUtils.d(TAG,"Add new account=%s, userId=%s", name, userId);
		} else {
			LogUtils.d(TAG,"Add new account");
		} 
        // Adding a name that already exists leaves the name set unchanged and replaces that name's
        // AuthorizeInfo.
        mAccountNames.add(name);
        mIDToName.put(userId, name);
        mAuthInfos.put(name, new AuthorizeInfo.Builder(mContext).build(name, userId, plusClient));

        SharedPreferences.Editor editor = mContext
                .getSharedPreferences("com.teltario.socialnetwork.pref.AUTH_DATA",
                        Context.MODE_PRIVATE).edit();
        // storeNamesPref commits the name list through this editor; the id key is then put and
        // committed in a second commit.
        storeNamesPref(editor);
        editor.putString(PREF.NAME_TO_ID + "[" + name + "]", userId);
        editor.commit();
    }

    /*
     * write the changes of mAccountNames into the preferences.
     * @param editor if be exiting editor, or null if need create new.
     */
    private void storeNamesPref(SharedPreferences.Editor editor) {
        if (editor == null)
            editor = mContext.getSharedPreferences("com.teltario.socialnetwork.pref.AUTH_DATA",
                    Context.MODE_PRIVATE).edit();
        LogUtils.d(TAG, "storeSet mAccountNames size=%d", mAccountNames.size());
        editor.putStringSet(PREF.NAME_LIST, mAccountNames);
        editor.commit();
    }

    /*
     * clear all existing client.
     */
    public void clear() {
        SharedPreferences.Editor editor = mContext
                .getSharedPreferences("com.teltario.socialnetwork.pref.AUTH_DATA",
                        Context.MODE_PRIVATE).edit();
        // Despite the variable name, this iterates account names, which is what both the
        // preference keys and mAuthInfos use.
        for (String id : mAccountNames) {
        	LogUtils.d(TAG, "id = " + id);
            editor.remove(PREF.NAME_TO_ID + "[" + id + "]");
            AuthorizeInfo ai = mAuthInfos.get(id);
            // Clearing each AuthorizeInfo may block while its client connects before access is
            // revoked.
            if (ai != null)
                ai.clear();
        }
        mAccountNames.clear();
        mIDToName.clear();
        mAuthInfos.clear();

        // The editor is committed here, then reused so storeNamesPref writes the now-empty name
        // list.
        editor.commit();
        storeNamesPref(editor);
    }

    /*
     * remove a existing client by user id.
     * @param id remove user id.
     */
    public void removeByID(String id) {
    	if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "remove id=%s", id);
		} else {
			LogUtils.d(TAG, "remove id");
		} 
        String name = mIDToName.get(id);
        // Java asserts run only when enabled; otherwise an unknown id passes a null name, and
        // removeByName then finds nothing in the maps.
        assert !TextUtils.isEmpty(name) : "Get name is incorrect";

        removeByName(name);
    }

    /*
     * remove a existing client by user account name.
     * @param name remove user name.
     */
    public void removeByName(String name) {
    	if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "remove name=%s", name);
		} else {
			LogUtils.d(TAG, "remove name");
		} 
        mAccountNames.remove(name);
        AuthorizeInfo auth = mAuthInfos.get(name);
        if (auth != null) {
            String id = auth.getUserId();
            LogUtils.d(TAG, "id=%s", id);
            mIDToName.remove(id);
            // This may block the calling thread until the client connects or gives up.
            auth.clear();
        }
        mAuthInfos.remove(name);

        SharedPreferences.Editor editor = mContext
                .getSharedPreferences("com.teltario.socialnetwork.pref.AUTH_DATA",
                        Context.MODE_PRIVATE).edit();
        editor.remove(PREF.NAME_TO_ID + "[" + name + "]");
        editor.commit();
        storeNamesPref(editor);
    }

    /*
     * Qeury user is authorized.
     * @param id query user id
     * @return ture if the id was authorized. otherwise return false.
     */
    public boolean isAccountAuthorizeByID(String id) {
        String name = mIDToName.get(id);

        // An unknown id maps to a null name, which finds no entry and yields false.
        AuthorizeInfo auth = mAuthInfos.get(name);
        return auth == null ? false : !TextUtils.isEmpty(auth.getUserId());
    }

    /*
     * Query user is authorized.
     * @param name query user account name.
     * @return ture if the user account was authorized. otherwise return false.
     */
    public boolean isAccountAuthorizeByName(String name) {
        AuthorizeInfo auth = mAuthInfos.get(name);
        return auth == null ? false : !TextUtils.isEmpty(auth.getUserId());
    }

    /*
     * query account names by id
     * @param id query id.
     * @return user account name, if query id was not succeeded, it return null.
     */
    public String getNameByID(String id) {
        return mIDToName.get(id);
    }

    public String getIDByName(String name) {
        // The name must be a stored account; an unknown name throws NullPointerException.
        return mAuthInfos.get(name).getUserId();
	}

	/*
     * retrival the PlusClient by the given id.
     * @param unknowID the parameter can be name and id
     * @return return PlusClient object, or null if no account matches.
     */
    public PlusClient getPlusClient(String unknowID) {
    	if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "getPlusClient unknowID:" + unknowID);
		} else {
			LogUtils.d(TAG, "getPlusClient unknowID");
		} 
        String name = unknowID;
        // A value Utility.isNum accepts is looked up as a user id; anything else is used directly
        // as an account name.
        if (Utility.isNum(unknowID)) {
        	name = getNameByID(unknowID);
        }
        AuthorizeInfo authorizeInfo = mAuthInfos.get(name);

        if (authorizeInfo == null) {
            return null;
        }

        if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "return PlusClient name = "
			        + authorizeInfo.getPlusClient().getAccountName());
		} else {
			LogUtils.d(TAG, "return PlusClient");
		} 


        // This may block until connected and returns null when the connection fails.
        return authorizeInfo.getPlusClient();
    }
    
    /*
     * retrieval authToken by unknown id which can be id and name.
     * @param unknownID is id or name
     * @return authToken string, or null if no name or account matches.
     */
    public String getAuthToken(String unknowID) {
    	if (LogUtils.DEBUG) {
			LogUtils.d(TAG, "getAuthToken unknowID:" + unknowID);
		} else {
			LogUtils.d(TAG, "getAuthToken unknowID");
		} 
        String token = null;

        String name = unknowID;
        if (Utility.isNum(unknowID)) {
        	name = getNameByID(unknowID);
        }
        if (TextUtils.isEmpty(name)) {
            LogUtils.d(TAG, "Can't map id to name.");
            return token;
        }

        Account account = AccountUtils.getAccountByName(mContext, "com.google", name);
        if (account != null) {
	        // A null result means the name is unknown or there is no matching device account; an
	        // empty string means the token request threw.
	        token = "";
	        try {
	            AccountManagerFuture<Bundle> acc = AccountManager.get(mContext).getAuthToken(
	                    account,
	                    "oauth2:http://picasaweb.google.com/data/",
	                    null, null, null, null);
	            // getResult blocks until the account manager answers, so this must not run on the
	            // main thread.
	            Bundle authTokenBundle = acc.getResult();
	            token = authTokenBundle.getString(AccountManager.KEY_AUTHTOKEN);
	            LogUtils.d(TAG, "Token " + (TextUtils.isEmpty(token) ? "is null or empty." : "is get."));
	        } catch (OperationCanceledException e) {
	            e.printStackTrace();
	        } catch (AuthenticatorException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
        }

        return token;
    }
    
    /*
     * get all names whick tag the accounts.
     * @return a list that contain all names.
     */
    public ArrayList<String> getAccountNameList() {
        // A copy is returned so callers cannot change the stored name set.
        return new ArrayList<String>(mAccountNames);
    }

    public class PREF {

        public static final String NAME_LIST = "com.google@account_name_list";

        public static final String NAME_TO_ID = "com.google@name_to_id";
    }
}
