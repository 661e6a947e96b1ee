/*
 * Stand-in for Google Play services (com.google.android.gms, PlusClient era, about 3.x): only the
 * members the app calls. No Play services library is served here at that version.
 */
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.model.people.Person;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Google+ client of one device account. connect() is asynchronous: it signs in when Play
 * services are installed and enabled and the account is a Google account of this device, and the
 * outcome reaches the registered listeners on the main looper. The signed-in person is read from
 * that account (see {@link Person}).
 */
public class PlusClient implements GooglePlayServicesClient {

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private final Context mContext;
    private final String mAccountName;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<ConnectionCallbacks> mConnectionCallbacks =
            new CopyOnWriteArrayList<ConnectionCallbacks>();
    private final CopyOnWriteArrayList<OnConnectionFailedListener> mConnectionFailedListeners =
            new CopyOnWriteArrayList<OnConnectionFailedListener>();
    private volatile int mState = STATE_DISCONNECTED;

    private PlusClient(Builder builder) {
        // The application context: a client outlives the screen that built it.
        Context appContext = builder.mContext.getApplicationContext();
        mContext = (appContext != null) ? appContext : builder.mContext;
        mAccountName = builder.mAccountName;
        mConnectionCallbacks.add(builder.mConnectionCallbacks);
        mConnectionFailedListeners.add(builder.mConnectionFailedListener);
    }

    @Override
    public void connect() {
        if (mState != STATE_DISCONNECTED) {
            return;
        }
        mState = STATE_CONNECTING;
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mState != STATE_CONNECTING) {
                    return;
                }
                int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
                // This stub signs in without contacting any server: an installed, enabled Play
                // services package and a matching device account are enough, where Play services
                // also needs the user to sign in and consent.
                if (code == ConnectionResult.SUCCESS && findAccount() == null) {
                    code = ConnectionResult.INVALID_ACCOUNT;
                }
                if (code == ConnectionResult.SUCCESS) {
                    mState = STATE_CONNECTED;
                    for (ConnectionCallbacks callbacks : mConnectionCallbacks) {
                        callbacks.onConnected(null);
                    }
                } else {
                    mState = STATE_DISCONNECTED;
                    // Failures here never carry a PendingIntent, so hasResolution() is false,
                    // unlike Play services, where a sign-in problem usually comes with a
                    // resolution to start.
                    ConnectionResult result = new ConnectionResult(code, null);
                    for (OnConnectionFailedListener listener : mConnectionFailedListeners) {
                        listener.onConnectionFailed(result);
                    }
                }
            }
        });
    }

    @Override
    public boolean isConnected() {
        return mState == STATE_CONNECTED;
    }

    @Override
    public boolean isConnecting() {
        return mState == STATE_CONNECTING;
    }

    @Override
    public void registerConnectionCallbacks(ConnectionCallbacks listener) {
        mConnectionCallbacks.addIfAbsent(listener);
    }

    @Override
    public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
        mConnectionCallbacks.remove(listener);
    }

    @Override
    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        mConnectionFailedListeners.addIfAbsent(listener);
    }

    @Override
    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        mConnectionFailedListeners.remove(listener);
    }

    public String getAccountName() {
        return mAccountName;
    }

    /**
     * The signed-in person, or null while not connected or when the account has left the device.
     */
    public Person getCurrentPerson() {
        if (!isConnected()) {
            return null;
        }
        Account account = findAccount();
        return (account == null) ? null : new Person(mContext, account);
    }

    /**
     * Disconnects at once; the listener hears of the revocation on the main looper.
     */
    public void revokeAccessAndDisconnect(final OnAccessRevokedListener listener) {
        mState = STATE_DISCONNECTED;
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                // Nothing is revoked in this stub and the status is always SUCCESS; Play services
                // revokes the grant with the server and can report a failure.
                listener.onAccessRevoked(new ConnectionResult(ConnectionResult.SUCCESS, null));
            }
        });
    }

    private Account findAccount() {
        if (mAccountName == null) {
            return null;
        }
        Account[] accounts = AccountManager.get(mContext).getAccountsByType(
                GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
        for (Account account : accounts) {
            if (mAccountName.equals(account.name)) {
                return account;
            }
        }
        return null;
    }

    public interface OnAccessRevokedListener {
        void onAccessRevoked(ConnectionResult status);
    }

    public static class Builder {
        private final Context mContext;
        private final ConnectionCallbacks mConnectionCallbacks;
        private final OnConnectionFailedListener mConnectionFailedListener;
        private String mAccountName;
        private String[] mActions = new String[0];

        public Builder(Context context, ConnectionCallbacks connectionCallbacks,
                OnConnectionFailedListener connectionFailedListener) {
            mContext = context;
            mConnectionCallbacks = connectionCallbacks;
            mConnectionFailedListener = connectionFailedListener;
        }

        public Builder setActions(String... actions) {
            // The actions are stored but never read in this stub; Play services uses them for the
            // app's activities.
            mActions = actions;
            return this;
        }

        public Builder setAccountName(String accountName) {
            mAccountName = accountName;
            return this;
        }

        public PlusClient build() {
            return new PlusClient(this);
        }
    }
}
