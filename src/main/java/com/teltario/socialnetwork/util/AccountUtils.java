/*
 * Reads the user data stored for the account of a given type or name from AccountManager, and
 * removes such accounts. getAccount is the shared lookup: it picks the first account of the type,
 * and every getter and the two-argument removeAccount act on that account. Values are read from
 * fixed user-data keys for access token, secret, user name and user id. getAccountData returns
 * them in the order set by the INDEX_ACCOUNT_* constants. The removal methods return
 * AccountManager's future, or null when no account is found.
 */
package com.teltario.socialnetwork.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

public class AccountUtils {

	private static final String TAG = AccountUtils.class.getSimpleName();

	/**
	 * Positions in the array from getAccountData. getTokenAndSecret uses the first two, so its
	 * two-element array has the same layout.
	 */
	public static final int INDEX_ACCOUNT_TOKEN = 0;
	public static final int INDEX_ACCOUNT_SECRET = 1;
	public static final int INDEX_ACCOUNT_NAME = 2;
	public static final int INDEX_ACCOUNT_ID = 3;

	public static Account addAccount(Context context,String accountManagerType,String accountName){
		return null;
	}
    public static Account addAccount(Context context,Account addAccount){

        return null;
    }
    /**
     * Returns false when no account of the type exists (getAccountData gives null), or when the
     * token or secret is null or empty. Name and id are not checked, so an account holding only a
     * token and a secret passes.
     */
    public static boolean isAccountDataVaild(Context context, String accountType){
        String[] tokens = getAccountData(context, accountType);

        if(tokens == null ||
                tokens[INDEX_ACCOUNT_TOKEN] == null
                || tokens[INDEX_ACCOUNT_TOKEN].isEmpty()
                || tokens[INDEX_ACCOUNT_SECRET] == null
                || tokens[INDEX_ACCOUNT_SECRET].isEmpty()){

        	return false;
        }else {
        	return true;
        }
    }


	/**
	 * Unlike getAccountData, this never returns null. With no matching account the caller still
	 * gets a two-element array whose entries are both null, so callers must check the entries
	 * rather than the array.
	 */
	public static String[] getTokenAndSecret(Context context,
			String accountType) {
		String[] tokens = new String[2];
		String token = null;
		String secret = null;

		Account account = getAccount(context, accountType);
		if (account != null) {
			AccountManager am = AccountManager.get(context);
			token = am.getUserData(account, "com.teltario.socialnetwork.data.ACCESS_TOKEN");
			secret = am.getUserData(account, "com.teltario.socialnetwork.data.TOKEN_SECRET");

			tokens[INDEX_ACCOUNT_TOKEN] = token;
			tokens[INDEX_ACCOUNT_SECRET] = secret;
		}

		return tokens;
	}

	/**
	 * Each single-value getter repeats the getAccount lookup and one getUserData read. It returns
	 * null both when no account exists and when the key was never stored.
	 */
	public static String getToken(Context context, String accountType) {
		String token = null;
		Account account = getAccount(context, accountType);
		if (account != null) {
			AccountManager am = AccountManager.get(context);
			token = am.getUserData(account, "com.teltario.socialnetwork.data.ACCESS_TOKEN");
		}
		return token;
	}

	public static String getSecret(Context context, String accountType) {
		String secret = null;
		Account account = getAccount(context, accountType);
		if (account != null) {
			AccountManager am = AccountManager.get(context);
			secret = am.getUserData(account, "com.teltario.socialnetwork.data.TOKEN_SECRET");
		}

		return secret;
	}

	public static String getName(Context context, String accountType) {
		String name = null;
		Account account = getAccount(context, accountType);
		if (account != null) {
			AccountManager am = AccountManager.get(context);
			name = am.getUserData(account, "com.teltario.socialnetwork.data.USER_NAME");
		}

		return name;
	}
	public static String getUserID(Context context, String accountType) {
        String id = null;
        Account account = getAccount(context, accountType);
        if (account != null) {
            AccountManager am = AccountManager.get(context);
            id = am.getUserData(account, "com.teltario.socialnetwork.data.USER_ID");
        }

        return id;
    }




	/**
	 * Returns null rather than an array when no account of the type exists. Otherwise it returns a
	 * four-slot array in INDEX_ACCOUNT_* order, and any slot may be null.
	 */
	public static String[] getAccountData(Context context, String accountType) {
		String[] columns = new String[4];
		String token = null;
		String secret = null;
		String name = null;
		String id = null;
		Account account = getAccount(context, accountType);

		if (account == null) {
			columns = null;
		} else {
			AccountManager am = AccountManager.get(context);
			token = am.getUserData(account, "com.teltario.socialnetwork.data.ACCESS_TOKEN");
			secret = am.getUserData(account, "com.teltario.socialnetwork.data.TOKEN_SECRET");
			name = am.getUserData(account, "com.teltario.socialnetwork.data.USER_NAME");
			id = am.getUserData(account, "com.teltario.socialnetwork.data.USER_ID");

			columns[0] = token;
			columns[1] = secret;
			columns[2] = name;
			columns[3] = id;
		}

		return columns;
	}

	/**
	 * A null or empty type returns null before AccountManager is queried. When several accounts
	 * share the type, the first one from getAccountsByType wins.
	 */
	public static Account getAccount(Context context, String accountType) {
		if (TextUtils.isEmpty(accountType))
			return null;

		Account account = null;
		AccountManager am = AccountManager.get(context);
		Account[] accounts = am.getAccountsByType(accountType);
		if (accounts != null && accounts.length > 0) {
			LogUtils.d(TAG, "Account[%s] is exist.", accountType);
			account = accounts[0];
		} else {
			LogUtils.d(TAG, "Can't find account : %s", accountType);
		}

		return account;
	}

    /**
     * Exact, case-sensitive match on Account.name among accounts of the type. A null name, a null
     * type or no match gives null.
     */
    public static Account getAccountByName(Context context, String accountType, String name) {
        if(name ==null || accountType==null){
            return null;
        }
        Account account = null;
        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccountsByType(accountType);
        if (accounts != null) {
            for(Account acc: accounts){
                if(acc.name.equals(name)){
                    account = acc;
                    break;
                }
            }
        }
        return account;
    }

	/**
	 * Starts an asynchronous removal with no callback and returns its future. It returns null when
	 * no account of the type exists, so callers waiting on the result must check for null first.
	 */
	public static AccountManagerFuture<Boolean> removeAccount(Context context,
			String accountType) {
		AccountManagerFuture<Boolean> amf = null;

		Account a = getAccount(context, accountType);
		if (a != null) {
			LogUtils.d(TAG, "Logout account.");
			AccountManager am = AccountManager.get(context);
			amf = am.removeAccount(a, null, null);
		} else {
			LogUtils.d(TAG, "Logout fail account already is null!");
		}

		return amf;
	}

    /**
     * Same as the two-argument form, but passes the callback and handler to
     * AccountManager.removeAccount. When no account is found, null is returned and removeAccount
     * is not called with the callback.
     */
    public static AccountManagerFuture<Boolean> removeAccount(Context context,
                                                              String accountType,
                                                              AccountManagerCallback<Boolean> callback,
                                                              Handler handler) {
        AccountManagerFuture<Boolean> amf = null;
        Account a = getAccount(context, accountType);
        if (a != null) {
            AccountManager am = AccountManager.get(context);
            amf = am.removeAccount(a, callback, handler);

        } else {
            LogUtils.d(TAG, "Logout fail account already is null!");
        }

        return amf;
    }

	/**
	 * Removes the account matched by name through getAccountByName instead of the first of the
	 * type. When nothing matches it returns null and removeAccount is not called with the
	 * callback.
	 */
	public static AccountManagerFuture<Boolean> removeAccountByName(Context context,
                                                                    String accountType,
                                                                    String accountName,
                                                                    AccountManagerCallback<Boolean> callback,
                                                                    Handler handler) {
        AccountManagerFuture<Boolean> amf = null;
        Account a = getAccountByName(context, accountType, accountName);
        if (a != null) {
            AccountManager am = AccountManager.get(context);
            amf = am.removeAccount(a, callback, handler);
        } else {
            LogUtils.d(TAG, "Logout fail account already is null!");
        }
        return amf;
	}
}
