/*
 * Base sync adapter that turns the asynchronous social network service into blocking calls on the
 * sync thread. onPerformSync ignores other authorities and account types. For a match it binds the
 * service through the shared SNServiceConnector, blocks until the bind callback fires, runs the
 * subclass's performSync, then gives back its share of the connection. Login and data-update
 * callbacks report back by recording a result and notifying mNetworkSyncKey. Subclasses supply the
 * account type, the authority and the sync work.
 */
package com.teltario.server.snm.accountsync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.teltario.socialnetwork.SocialNetworkManager;
import com.teltario.socialnetwork.callback.UpdateResponse;
import com.teltario.socialnetwork.model.SocialNetworkException;
import com.teltario.socialnetwork.model.SocialNetworkListener;
import com.teltario.socialnetwork.util.LogUtils;

import java.util.ArrayList;

/**
 * Define an implementation of AbstractThreadedSyncAdapter for SNS using a
 * SyncAdapter. The SyncAdapter accepts context and an attribute which tells the SyncAdapter to manage automatic syncs. 
 */
public abstract class SyncAdapter extends AbstractThreadedSyncAdapter {
	private static final String TAG = SyncAdapter.class.getSimpleName();
	public static int POSTS_LIMIT_OF_CONTACT = 5;
	public static int POSTS_LIMIT_OF_PROFILE = 1;
	
	/**
	 * Monitor the bind callbacks notify to wake bindSNS.
	 */
	protected Object mServiceBoundKey = new Object();
    /**
     * Serves both as the lock around isLogin and login and as the monitor that the login and
     * update callbacks notify.
     */
    protected Object mNetworkSyncKey = new Object();
    /**
     * One listener is reused for every login; login reads its success field after waking.
     */
    protected LoginListener mLoginListener = new LoginListener();
    protected SyncDataUpdateListener mDataUpdateListener = new SyncDataUpdateListener();
    /**
     * Bound to the looper of the thread that constructs the adapter; a showToast posted here runs
     * on that thread.
     */
    Handler mHandler = new Handler();
    
	protected SocialNetworkManager mSocialNetworkManager;
	protected SNServiceConnector mSNServiceConnector;
	
	protected Context mContext;
	private Object mStatusChangeListenerHandle;
    
	/**
	 * Constructor.
	 */

	public SyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		mContext = context;
	}

	/**
	 * Returning the platform accounts of this adapter's account type.
	 */

	protected Account[] getAccounts() {
		AccountManager accountManager = AccountManager.get(mContext);
		return accountManager.getAccountsByType(getAccountType());
	}


	/**
	 * Registers a connection, then waits only if the service is not yet bound; success and failure
	 * both notify, so the wait ends either way.
	 */
	private void bindSNS(){
		LogUtils.d(TAG, "To bind social network service...");
	
		mSNServiceConnector = SNServiceConnector.getInstance();
		
		mSNServiceConnector.addSNSconnection(mContext, new SocialNetworkListener.OnServiceBoundListener() {
			
			@Override
			public void onServiceBoundSuccess() {
				synchronized (mServiceBoundKey) {
					LogUtils.d(TAG, "onServiceBoundSuccess()");
					mServiceBoundKey.notify();
				}
			}
			
			@Override
			public void onServiceBoundFailed() {
				LogUtils.d(TAG, "onServiceBoundFailed()");
				synchronized (mServiceBoundKey) {
					mServiceBoundKey.notify();
				}
			}
		}, false);
		
		// The check and the wait run under the lock the callbacks take, so no notify can fall
		// between them.
		synchronized (mServiceBoundKey) {
			if(!mSNServiceConnector.isConnected()){
				try {
					LogUtils.d(TAG, "wait service bound.");					
					mServiceBoundKey.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Reached after success or failure; the manager field is taken from the connector either
		// way.
		mSocialNetworkManager = mSNServiceConnector.getSocialNetworkManager();
	}	
	
		
	/**
	 * Binds the social network service, delegates to performSync() when the
	 * authority and account type match, then releases the service connection.
	 * 
	 * @param account
	 *            The account that should be synced
	 * @param extras
	 *            Parameters on the sync task passed in from the requestSync()
	 *            call in ContentResolver.
	 * @param authority
	 *            The authority for which a sync should be performed.
	 * @param provider
	 *            A ContentProviderClient that points to the ContentProvider for
	 *            this authority.
	 * @param syncResult
	 *            Outgoing parameter to return stats about the sync operation.
	 */
	@Override
	public void onPerformSync(Account account, Bundle extras,
			String authority, ContentProviderClient provider,
			SyncResult syncResult) {
		
		// Non-matching syncs return without binding, so no connection count is taken.
		if (authority.equals(this.getAuthority())
				&& account.type.equals(this.getAccountType())) {
			bindSNS();
			performSync(account, extras, authority, provider, syncResult);
			// Balances the addSNSconnection made in bindSNS.
			mSNServiceConnector.release();
		}

	}
	
	public Object getStatusChangeListenerHandle(){
		return mStatusChangeListenerHandle;
	}
			
	/**
	 * Tries Wi-Fi, then mobile, then WiMAX, and returns true as soon as one is available and
	 * connected or connecting.
	 */
	protected boolean isNetworkConnected(Context context) {
		boolean availble = false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkinfo != null && networkinfo.isAvailable() && networkinfo.isConnectedOrConnecting()) {
			availble = true;
		} else {
			networkinfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkinfo != null
					&& networkinfo.getSubtype() != TelephonyManager.NETWORK_TYPE_GPRS) {
				int status = networkinfo.getSubtype();
			} 
			if (networkinfo != null && networkinfo.isAvailable()
					&& networkinfo.isConnectedOrConnecting()) {
				availble = true;
			}else{
				networkinfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
				if (networkinfo != null && networkinfo.isAvailable() && networkinfo.isConnectedOrConnecting()) { 
					 availble = true;
				}
			}
		}
		
		return availble;
	}
	
	/**
	 * Returns false when there is no network or when the manager throws.
	 */
	protected boolean isLogin(int snsType){
		synchronized (mNetworkSyncKey) {
			if(isNetworkConnected(mContext)){
				try {
					return mSocialNetworkManager.isLogin(snsType);
				} catch (SocialNetworkException e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	}
	
	/**
	 * invoke sns login and wait for its result
	 * @param snsType 
	 * @return the login result
	 */
	protected boolean login(int snsType) {
		// Returns true at once if already logged in. Otherwise it starts the login and waits on
		// mNetworkSyncKey. wait releases the monitor, so the listener can enter it, set success
		// and notify.
		synchronized (mNetworkSyncKey) {
			if (isNetworkConnected(mContext)) {
				try {
					if (mSocialNetworkManager.isLogin(snsType)) {
						return true;
					}

					mSocialNetworkManager.login(snsType, mLoginListener);

					try {
						LogUtils.d(TAG, "login wait");
						// An interrupt ends the wait early and falls through to the success check.
						mNetworkSyncKey.wait();
					} catch (InterruptedException e) {
					}

					if (!mLoginListener.success) {
						return false;
					}
				} catch (SocialNetworkException e) {
					return false;
				}
			} else {
				return false;
			}

			return true;
		}
	}

	protected abstract void performSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult);
	
	protected abstract String getAccountType();

	protected abstract String getAuthority();
	
	/**
	 * Both callbacks set success inside the monitor before notifying, so the woken login reads the
	 * value they wrote.
	 */
	protected class LoginListener implements SocialNetworkListener.OnLoginListener{
		public boolean success = false;
		
		@Override
		public void onLoginSuccess(int snsType, String who) {
			LogUtils.d(TAG, "login finsh");
			synchronized (mNetworkSyncKey) {
				success = true;
				mNetworkSyncKey.notify();
			}
		}
		
		@Override
		public void onLoginFailure(int snsType, String who, int errCode) {
			LogUtils.d(TAG, "login fail");
			synchronized (mNetworkSyncKey) {
				success = false;
				mNetworkSyncKey.notify();
			}
		}
	}
	
	/**
	 * Each success or failure callback appends one DataUpdateResult under mNetworkSyncKey and
	 * wakes one waiter on that monitor.
	 */
	public class SyncDataUpdateListener implements SocialNetworkListener.OnUpdateListener{
		public ArrayList<DataUpdateResult> queue = new ArrayList<DataUpdateResult>();
		
		protected SyncDataUpdateListener() {
		}

		@Override
		public void onUpdateSuccess(int snsType, int restype) {			
			synchronized (mNetworkSyncKey) {
				queue.add(new DataUpdateResult(restype, true));
				mNetworkSyncKey.notify();
			}
		}

		@Override
		public void onUpdateFailure(int snsType, int restype, int errorType) {
			synchronized (mNetworkSyncKey) {
				queue.add(new DataUpdateResult(restype, false));
				mNetworkSyncKey.notify();
			}
		}
		
		@Override
		public void onFinishUpdate(int resType, UpdateResponse response) {
			
		}
	}

	/**
	 * Pairs the reported resource type with whether the update succeeded.
	 */
	public class DataUpdateResult{
		public int updateListenerType = 0;
		public boolean success = false;

		public DataUpdateResult(int resType, boolean result) {
			success = result;
			updateListenerType = resType;
		}
	}
	
	/**
	 * Shows MSG as a long toast using the adapter's context.
	 */
	class showToast implements Runnable{
		String MSG;
		showToast(String msg){
			MSG = msg;
		}
		@Override
		public void run() {
			Toast.makeText(mContext, MSG, Toast.LENGTH_LONG).show();
		}
	}
	
}
