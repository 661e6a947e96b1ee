/*
 * Keeps one account's user id and its Google+ PlusClient, and lets callers get a connected client
 * by blocking the calling thread until a connection succeeds or retries run out. getPlusClient
 * registers a PlusClientCallback, starts a connection if none is in progress and waits on
 * mConnectMutex. The callback notifies that monitor on success, or once its retry budget is spent.
 * clear connects a disconnected client first, then revokes access and blanks the id. Instances are
 * made through the nested Builder, since both constructors are package-private.
 */
package com.teltario.socialnetwork.googleplus.account;

import android.content.Context;
import android.os.Bundle;

import com.teltario.socialnetwork.googleplus.MomentUtil;
import com.teltario.socialnetwork.util.LogUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;

public class AuthorizeInfo {

    private static final String TAG = AuthorizeInfo.class.getSimpleName();

    /**
     * Starting value of mClientConnectRetryCount, which is only ever decremented, so these retries
     * are shared by every getPlusClient call on this instance rather than granted per call.
     */
    private static final int COUNT_CLIENT_RETRY = 5;

    private String mUserID;

    /**
     * Monitor that getPlusClient waits on and that PlusClientCallback notifies; both sides hold
     * it, so a notify cannot slip in between the check and the wait.
     */
    private Object mConnectMutex = new Object();

    private PlusClient mPlusClient;

    private int mClientConnectRetryCount = COUNT_CLIENT_RETRY;

    AuthorizeInfo(Context context, String accountName, final String userId) {
        this(context, accountName, userId, null);
    }
    
    AuthorizeInfo(Context context, String accountName, final String userId,
			PlusClient plusClient) {
    	mUserID = userId;
    	// With no client supplied, one is built for accountName with MomentUtil.ACTIONS; its
    	// listeners only log, and nothing connects it here, because connecting happens lazily in
    	// getPlusClient.
    	if (plusClient == null) {

			LogUtils.d(TAG, "Init AuthorizeInfor plusClient == null");
			GooglePlayServicesClient.ConnectionCallbacks ccb = new GooglePlayServicesClient.ConnectionCallbacks() {

				@Override
				public void onDisconnected() {
					LogUtils.d(TAG, "Plusclient onDisconnected.");
				}

				@Override
				public void onConnected(Bundle bundle) {
					LogUtils.d(TAG, "Plusclient connect.");
				}
			};

			GooglePlayServicesClient.OnConnectionFailedListener onConnectionFailedListener = new GooglePlayServicesClient.OnConnectionFailedListener() {

				@Override
				public void onConnectionFailed(ConnectionResult result) {
					LogUtils.d(TAG, "Plusclient onConnectionFailed.");

				}
			};
			PlusClient.Builder builder = new PlusClient.Builder(context, ccb,
					onConnectionFailedListener)
					.setActions(MomentUtil.ACTIONS).setAccountName(accountName);
			plusClient = builder.build();
		}
    	mPlusClient = plusClient;
	}

    /**
     * Returns the client only when it is connected. It returns null if it is still unconnected
     * after the wait, such as after the retries run out or an interrupt.
     */
    protected PlusClient getPlusClient() {
        if (mPlusClient.isConnected()) {
            return mPlusClient;
        }

        PlusClientCallback listener = new PlusClientCallback();
        mPlusClient.registerConnectionCallbacks(listener);
        mPlusClient.registerConnectionFailedListener(listener);
        // Block until the callback reports a connection or gives up retrying.
        synchronized (mConnectMutex) {
            try {
                // The check is repeated under the monitor because a connection can complete after
                // the first check; without it, the notify would come before the wait and this
                // thread would never wake.
                if (!mPlusClient.isConnected()) {
                    if (!mPlusClient.isConnecting()) {
                        mPlusClient.connect();
                    }
                    LogUtils.d(TAG, "mConnectMutex.wait()");
                    mConnectMutex.wait();
                }
                LogUtils.d(TAG, "mConnectMutex release()");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Listeners are removed so that later connection events do not notify or reconnect on
        // behalf of a call that has already returned.
        mPlusClient.unregisterConnectionCallbacks(listener);
        mPlusClient.unregisterConnectionFailedListener(listener);

        if (mPlusClient.isConnected()) {
            if (mPlusClient.getCurrentPerson() != null) {
                LogUtils.d(TAG, "me : " + mPlusClient.getCurrentPerson().getAboutMe());
            }
            return mPlusClient;
        } else {
            LogUtils.d(TAG, "Plus client connection failed.");
            return null;
        }
    }

    public String getUserId() {
        return mUserID;
    }

    /**
     * A disconnected client is connected through getPlusClient first, which can block. If that
     * fails, mPlusClient becomes null and only the id is blanked. An empty id is what AccountSet's
     * isAccountAuthorize checks treat as unauthorized.
     */
    public void clear() {
        if (mPlusClient != null && !mPlusClient.isConnected()) {
            mPlusClient = getPlusClient();
        }

        LogUtils.d(TAG, "revokeAccessAndDisconnect");
        if (mPlusClient == null) {
            mUserID = "";
        } else {
            mPlusClient.revokeAccessAndDisconnect(new PlusClient.OnAccessRevokedListener() {

                @Override
                public void onAccessRevoked(ConnectionResult result) {
                    LogUtils.d(TAG, "Plus client revoke access.");
                    mPlusClient = null;
                }
            });
            mUserID = "";
        }
    }

    /**
     * Holds the Context once; the two-argument build lets the constructor create a new client.
     */
    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AuthorizeInfo build(String accountName, String userId) {
            return new AuthorizeInfo(context, accountName, userId);
        }

		public AuthorizeInfo build(String accountName, String id,
				PlusClient plusClient) {
			return new AuthorizeInfo(context, accountName, id, plusClient);
		}
    }

    private class PlusClientCallback implements GooglePlayServicesClient.ConnectionCallbacks,
            GooglePlayServicesClient.OnConnectionFailedListener {

        @Override
        public void onConnected(Bundle bundle) {
            LogUtils.d(TAG, "PlusClientCallback onConnected(bundle)");
            synchronized (mConnectMutex) {
                mConnectMutex.notify();
            }
        }

        @Override
        public void onDisconnected() {
            LogUtils.d(TAG, "PlusClientCallback onDisconnected()");
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            LogUtils.d(TAG, "PlusClientCallback onConnectionFailed(ConnectionResult result)");
            // Each failure while the count is positive decrements it and reconnects without waking
            // the waiter. Starting from 5, the sixth counted failure takes the else branch and
            // notifies, and getPlusClient then returns null.
            if (mClientConnectRetryCount > 0) {
                mClientConnectRetryCount--;
                LogUtils.d(TAG, "PlusClient is connecting...");
                mPlusClient.connect();
            } else {
                LogUtils.d(TAG, "PlusClient connection failed");
                synchronized (mConnectMutex) {
                    mConnectMutex.notify();
                }
            }
        }
    }

}
