/*
 * Client-side facade over the ISocialNetworkManager binder interface, kept as one process-wide
 * instance. getInstance creates or reuses it and starts a bind; onServiceConnected registers
 * mCallback and only then publishes mService, and the queued OnServiceBoundListeners are told the
 * outcome through notifyBound. Request methods need a bound service, store their listener under a
 * source bit mask (plus an update type for updates) and then call the service. The callback stub
 * matches results against the stored requests under mLock and calls the listeners outside it.
 * Login requests are one-shot; update requests end with the summary callback for their type.
 */
package com.teltario.socialnetwork;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.teltario.socialnetwork.callback.ISocialNetworkManagerCallback;
import com.teltario.socialnetwork.callback.PostResponse;
import com.teltario.socialnetwork.callback.UpdateResponse;
import com.teltario.socialnetwork.model.SocialNetworkException;
import com.teltario.socialnetwork.model.SocialNetworkJob;
import com.teltario.socialnetwork.model.SocialNetworkListener;
import com.teltario.socialnetwork.model.SocialNetworkLocation;
import com.teltario.socialnetwork.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of SocialNetworkManagerService. It binds the service of its own package by explicit
 * component, registers one callback with it, and turns the callbacks into the listener calls of
 * SocialNetworkListener.
 * <p>
 * Requests are sent for single-account sources under the account name "ACCOUNT_SINGLE", the key
 * the service and the engines use for them.
 */
public class SocialNetworkManager {
    private static final String TAG = "SocialNetworkManager";

    /** downloadType of social00000036: push the object on the high-priority download stack. */
    public static final int ADD_TO_STACK = 1;
    /** downloadType of social00000036: remove the object from the high-priority download stack. */
    public static final int REMOVE_FROM_STACK = 2;

    private static final String SERVICE_CLASS_NAME = "com.teltario.server.snm.SocialNetworkManagerService";
    private static final String ACCOUNT_SINGLE = "ACCOUNT_SINGLE";

    // Callback codes of the service (CB03 update types, states and the summary source).
    private static final int UPDATE_TYPE_MY_PROFILE = 257;
    private static final int UPDATE_TYPE_FRIEND_LIST = 262;
    private static final int UPDATE_TYPE_EVENT = 267;
    private static final int STATE_SUCCESS = 1;
    private static final int SOURCE_SUMMARY = 503;

    /**
     * Guarded by the class lock: getInstance is static synchronized and release synchronizes on
     * the class.
     */
    private static SocialNetworkManager sInstance = null;

    private final Context mContext;
    /**
     * Used only to post a failed bind, so that failure is delivered on the main thread like
     * onServiceConnected.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards mBinding and the three listener lists; mService is volatile instead and is read
     * without the lock.
     */
    private final Object mLock = new Object();

    /**
     * Non-null only after the callback has been registered with the service; cleared by unbind and
     * onServiceDisconnected.
     */
    private volatile ISocialNetworkManager mService = null;
    /**
     * True from a bindService call until unbind or a failed bind; it stays true while connected,
     * so a second bind never calls bindService again, and unbind uses it to know there is a
     * binding to undo.
     */
    private boolean mBinding = false;

    private final ArrayList<SocialNetworkListener.OnServiceBoundListener> mBoundListeners = new ArrayList<SocialNetworkListener.OnServiceBoundListener>();
    private final ArrayList<LoginRequest> mLoginRequests = new ArrayList<LoginRequest>();
    /**
     * Several requests may share one listener, but only with different update types, as
     * addUpdateRequest ensures.
     */
    private final ArrayList<UpdateRequest> mUpdateRequests = new ArrayList<UpdateRequest>();

    /**
     * A login listener waiting for the login result of the sources in mask.
     */
    private static class LoginRequest {
        /**
         * The source value passed to login; each login adds its own request, so this is never
         * widened.
         */
        int mask;
        SocialNetworkListener.OnLoginListener listener;

        LoginRequest(int mask, SocialNetworkListener.OnLoginListener listener) {
            this.mask = mask;
            this.listener = listener;
        }
    }

    /**
     * An update listener waiting for the results of one update type for the sources in mask. It
     * is dropped after the summary callback of that type or by unregisterListener.
     */
    private static class UpdateRequest {
        /**
         * OR of every source this listener asked for with this update type; results are matched
         * against it bit by bit.
         */
        int mask;
        int updateType;
        SocialNetworkListener.OnUpdateListener listener;

        UpdateRequest(int mask, int updateType, SocialNetworkListener.OnUpdateListener listener) {
            this.mask = mask;
            this.updateType = updateType;
            this.listener = listener;
        }
    }

    /**
     * The application context is kept so a singleton does not hold an activity; the given context
     * is used only if getApplicationContext returns null.
     */
    private SocialNetworkManager(Context context) {
        Context appContext = context.getApplicationContext();
        mContext = appContext != null ? appContext : context;
    }

    /**
     * Returns the shared manager and binds the service if it is not bound yet. The listener hears
     * onServiceBoundSuccess once the service is bound (at once if it already is), or
     * onServiceBoundFailed if the service cannot be bound. needRebind drops the current binding
     * and binds the service again.
     */
    public static synchronized SocialNetworkManager getInstance(Context context,
            SocialNetworkListener.OnServiceBoundListener listener, boolean needRebind) {
        // The context only matters on the first call; later calls reuse the instance built with
        // the first context.
        if (sInstance == null) {
            sInstance = new SocialNetworkManager(context);
        } else if (needRebind) {
            // needRebind is ignored when a new instance is built, since there is no binding to
            // drop yet.
            sInstance.unbind();
        }
        // Called every time, so each caller's listener hears the outcome: at once if already
        // bound, otherwise when the pending bind ends.
        sInstance.bind(listener);
        return sInstance;
    }

    public boolean isServiceBound() {
        return mService != null;
    }

    /**
     * Unregisters the callback, unbinds the service and forgets every listener. The next
     * getInstance builds a new manager.
     */
    public void release() {
        LogUtils.d(TAG, "release()");
        synchronized (SocialNetworkManager.class) {
            // Clears the singleton only if it is still this manager, so releasing a stale instance
            // after a rebuild leaves the new one in place.
            if (sInstance == this) {
                sInstance = null;
            }
        }
        unbind();
        // Listeners are dropped after unbind, so none of them hears anything from this manager
        // afterwards, not even onServiceBoundFailed.
        synchronized (mLock) {
            mBoundListeners.clear();
            mLoginRequests.clear();
            mUpdateRequests.clear();
        }
    }

    public boolean isLogin(int source) throws SocialNetworkException {
        // Throws SocialNetworkException when not bound; a RemoteException is wrapped in the same
        // type with its cause kept.
        ISocialNetworkManager service = getService();
        try {
            return service.social00000003(source, ACCOUNT_SINGLE);
        } catch (RemoteException e) {
            throw new SocialNetworkException("isLogin failed: " + e.getMessage(), e);
        }
    }

    /**
     * Starts the login of source. The listener hears the result of the login callback for that
     * source.
     */
    public void login(int source, SocialNetworkListener.OnLoginListener listener) throws SocialNetworkException {
        ISocialNetworkManager service = getService();
        // The request is stored before the service call, so a result that arrives before
        // social00000001 returns still finds its listener.
        if (listener != null) {
            synchronized (mLock) {
                mLoginRequests.add(new LoginRequest(source, listener));
            }
        }
        try {
            service.social00000001(source, ACCOUNT_SINGLE);
        } catch (RemoteException e) {
            // On a failed call, every login request of this listener is removed, so it does not
            // wait for a result that will never come.
            removeLoginRequest(listener);
            throw new SocialNetworkException("login failed: " + e.getMessage(), e);
        }
    }

    public void updateMyProfile(int source, SocialNetworkListener.OnUpdateListener listener) throws SocialNetworkException {
        ISocialNetworkManager service = getService();
        // Registered before the call for the same reason as in login; a null listener records
        // nothing, and the update is still started.
        addUpdateRequest(source, UPDATE_TYPE_MY_PROFILE, listener);
        try {
            service.social00000011(source, ACCOUNT_SINGLE);
        } catch (RemoteException e) {
            throw new SocialNetworkException("updateMyProfile failed: " + e.getMessage(), e);
        }
    }

    public void updateFriendList(int source, SocialNetworkListener.OnUpdateListener listener) throws SocialNetworkException {
        ISocialNetworkManager service = getService();
        addUpdateRequest(source, UPDATE_TYPE_FRIEND_LIST, listener);
        try {
            // This call carries only the source, with no account name.
            service.social00000006(source);
        } catch (RemoteException e) {
            throw new SocialNetworkException("updateFriendList failed: " + e.getMessage(), e);
        }
    }

    /**
     * Events exist for Facebook only; the service answers them under source 1.
     */
    public void updateEvent(int source, SocialNetworkListener.OnUpdateListener listener) throws SocialNetworkException {
        ISocialNetworkManager service = getService();
        // The request is stored under the source passed here; if results arrive under source 1, a
        // mask without that bit matches only the summary callback.
        addUpdateRequest(source, UPDATE_TYPE_EVENT, listener);
        try {
            service.social00000037(source);
        } catch (RemoteException e) {
            throw new SocialNetworkException("updateEvent failed: " + e.getMessage(), e);
        }
    }

    /**
     * Stops every pending result of listener.
     */
    public void unregisterListener(SocialNetworkListener.OnUpdateListener listener) {
        synchronized (mLock) {
            // Walks backwards, so removing by index does not skip the next element; listeners are
            // matched by identity.
            for (int i = mUpdateRequests.size() - 1; i >= 0; i--) {
                if (mUpdateRequests.get(i).listener == listener) {
                    mUpdateRequests.remove(i);
                }
            }
        }
    }

    private ISocialNetworkManager getService() throws SocialNetworkException {
        // The volatile field is read once into a local, so an unbind on another thread cannot null
        // it between the check and the use.
        ISocialNetworkManager service = mService;
        if (service == null) {
            throw new SocialNetworkException("SocialNetworkManagerService is not bound");
        }
        return service;
    }

    /**
     * Example: one listener asks for the friend list of source 1 and then of source 2; the second
     * call finds the first request and widens its mask to 3, so results for either source reach it
     * once.
     */
    private void addUpdateRequest(int source, int updateType, SocialNetworkListener.OnUpdateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mLock) {
            // One request per listener and type, so a listener never hears one result twice.
            for (UpdateRequest request : mUpdateRequests) {
                if (request.listener == listener && request.updateType == updateType) {
                    request.mask |= source;
                    return;
                }
            }
            mUpdateRequests.add(new UpdateRequest(source, updateType, listener));
        }
    }

    private void removeLoginRequest(SocialNetworkListener.OnLoginListener listener) {
        synchronized (mLock) {
            for (int i = mLoginRequests.size() - 1; i >= 0; i--) {
                if (mLoginRequests.get(i).listener == listener) {
                    mLoginRequests.remove(i);
                }
            }
        }
    }

    private void bind(SocialNetworkListener.OnServiceBoundListener listener) {
        // When already bound, the listener hears success synchronously on the caller's thread, not
        // through the main handler.
        if (mService != null) {
            if (listener != null) {
                listener.onServiceBoundSuccess();
            }
            return;
        }
        synchronized (mLock) {
            // The listener is queued even while a bind is in progress, so concurrent callers all
            // hear the single outcome.
            if (listener != null) {
                mBoundListeners.add(listener);
            }
            if (mBinding) {
                return;
            }
            mBinding = true;
        }
        Intent intent = new Intent();
        // Explicit component in this app's own package, so only that service class can be bound.
        intent.setClassName(mContext.getPackageName(), SERVICE_CLASS_NAME);
        boolean result = false;
        try {
            // BIND_AUTO_CREATE starts the service if it is not running; a SecurityException is
            // logged and counts as a failed bind.
            result = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            LogUtils.e(TAG, "bindService: " + e.getMessage());
        }
        LogUtils.d(TAG, "bindService result = " + result);
        if (!result) {
            synchronized (mLock) {
                mBinding = false;
            }
            try {
                // A bindService that returned false may still have recorded the connection, so it
                // is released here before the failure is reported.
                mContext.unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                // Not registered; nothing to undo.
            }
            // Reported on the main thread, where a successful bind is reported too.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyBound(false);
                }
            });
        }
    }

    private void unbind() {
        ISocialNetworkManager service = mService;
        // Cleared first, so requests made from now on fail at getService instead of reaching a
        // service that is going away.
        mService = null;
        boolean wasBinding;
        synchronized (mLock) {
            // mBinding is read and reset in one locked step, so only one unbind calls
            // unbindService.
            wasBinding = mBinding;
            mBinding = false;
        }
        if (service != null) {
            try {
                // mService is non-null only after registration succeeded, so the callback is
                // unregistered only when it was registered.
                service.social00000061(mCallback);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "unregister callback: " + e.getMessage());
            }
        }
        // Without a prior bindService, unbindService would throw IllegalArgumentException, so it
        // is called only when a bind was made.
        if (wasBinding) {
            try {
                mContext.unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "unbindService: " + e.getMessage());
            }
        }
    }

    private void notifyBound(boolean success) {
        ArrayList<SocialNetworkListener.OnServiceBoundListener> listeners;
        synchronized (mLock) {
            // The list is copied and cleared under the lock and the listeners are called outside
            // it, so a listener that binds again adds to the fresh list instead of the one being
            // iterated.
            listeners = new ArrayList<SocialNetworkListener.OnServiceBoundListener>(mBoundListeners);
            mBoundListeners.clear();
        }
        for (SocialNetworkListener.OnServiceBoundListener listener : listeners) {
            if (success) {
                listener.onServiceBoundSuccess();
            } else {
                listener.onServiceBoundFailed();
            }
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            LogUtils.d(TAG, "onServiceConnected " + name);
            ISocialNetworkManager service = ISocialNetworkManager.Stub.asInterface(binder);
            boolean registered = false;
            try {
                // mService is published only once callbacks are registered, so no request can be
                // sent whose results would have no route back.
                service.social00000060(mCallback);
                registered = true;
            } catch (RemoteException e) {
                LogUtils.e(TAG, "register callback: " + e.getMessage());
            }
            if (registered) {
                mService = service;
            }
            // If registration failed, mBinding stays true and the binding is kept, so a later bind
            // only queues its listener until the next onServiceConnected.
            notifyBound(registered);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding stays; the system connects again when the service is back.
            LogUtils.d(TAG, "onServiceDisconnected " + name);
            // Requests throw until the service is back; the next onServiceConnected registers
            // mCallback again and sets mService.
            mService = null;
        }
    };

    /**
     * Login requests are one-shot: every matching request is removed and then called once, outside
     * the lock.
     */
    private void dispatchLogin(int source, String accountName, int resultState) {
        ArrayList<LoginRequest> matched = new ArrayList<LoginRequest>();
        synchronized (mLock) {
            for (int i = mLoginRequests.size() - 1; i >= 0; i--) {
                LoginRequest request = mLoginRequests.get(i);
                // A request matches when all bits of source are in its mask; source 0 is excluded
                // because (mask & 0) == 0 would match every request.
                if (source != 0 && (request.mask & source) == source) {
                    // Walking backwards while inserting at index 0 keeps the matched requests in
                    // registration order.
                    matched.add(0, request);
                    mLoginRequests.remove(i);
                }
            }
        }
        for (LoginRequest request : matched) {
            // Any state other than STATE_SUCCESS is passed unchanged to onLoginFailure.
            if (resultState == STATE_SUCCESS) {
                request.listener.onLoginSuccess(source, accountName);
            } else {
                request.listener.onLoginFailure(source, accountName, resultState);
            }
        }
    }

    /**
     * A per-source result goes to onUpdateSuccess (state 1) or onUpdateFailure; the summary
     * (source 503) goes to onFinishUpdate and ends the request.
     */
    private void dispatchUpdate(int source, int updateType, int resultState, UpdateResponse response) {
        ArrayList<UpdateRequest> matched = new ArrayList<UpdateRequest>();
        // The summary matches every request of this update type whatever its mask, and it is the
        // only result that ends a request.
        boolean summary = source == SOURCE_SUMMARY;
        synchronized (mLock) {
            for (int i = 0; i < mUpdateRequests.size(); i++) {
                UpdateRequest request = mUpdateRequests.get(i);
                if (request.updateType != updateType) {
                    continue;
                }
                // Example: a request with mask 3 for type 262 and a callback (2, 262, 1) give
                // onUpdateSuccess(2, 262); a later callback (503, 262, ...) gives onFinishUpdate
                // and removes the request.
                if (summary || (source != 0 && (request.mask & source) == source)) {
                    matched.add(request);
                }
            }
            if (summary) {
                // removeAll runs after the loop, so the forward index walk never sees the list
                // change.
                mUpdateRequests.removeAll(matched);
            }
        }
        // Listeners are called outside mLock, so one that calls updateFriendList or
        // unregisterListener from its callback does not modify a list being walked.
        for (UpdateRequest request : matched) {
            if (summary) {
                request.listener.onFinishUpdate(updateType, response);
            } else if (resultState == STATE_SUCCESS) {
                request.listener.onUpdateSuccess(source, updateType);
            } else {
                request.listener.onUpdateFailure(source, updateType, resultState);
            }
        }
    }

    /**
     * One stub for the whole manager, registered on connect and unregistered in unbind; nothing
     * here posts its calls to mMainHandler, so listeners run on the thread that delivers each
     * callback.
     */
    private ISocialNetworkManagerCallback.Stub mCallback = new ISocialNetworkManagerCallback.Stub() {

        @Override
        public void onSocialCB00000001(int source, String accountName, int resultState) throws RemoteException {
            LogUtils.d(TAG, "login result source=" + source + " state=" + resultState);
            dispatchLogin(source, accountName, resultState);
        }

        @Override
        public void onSocialCB00000002(int source, String accountName, int resultState) throws RemoteException {
            // Logout results are only logged and reach no listener.
            LogUtils.d(TAG, "logout result source=" + source + " state=" + resultState);
        }

        @Override
        public void onSocialCB00000003(int source, int updateType, int resultState, UpdateResponse response)
                throws RemoteException {
            LogUtils.d(TAG, "update result source=" + source + " type=" + updateType + " state=" + resultState);
            dispatchUpdate(source, updateType, resultState, response);
        }

        @Override
        public void onSocialCB00000004(int source, int postType, String postId, int resultState, PostResponse response)
                throws RemoteException {
        }

        @Override
        public void onSocialCB00000005(int source, int idType, String id, int actionType, int resultState, boolean flag)
                throws RemoteException {
        }

        @Override
        public void onSocialCB00000006(int source, int resultState, double latitude, double longitude,
                List<SocialNetworkLocation> locations) throws RemoteException {
        }

        @Override
        public void onSocialCB00000007(int source, int resultState, List<SocialNetworkJob> jobs) throws RemoteException {
        }

        @Override
        public void onSocialCB00000008(int source, int resultState, String checkinId) throws RemoteException {
        }

        @Override
        public void onSocialCB00000009(int source, int commentAddType, int resultState) throws RemoteException {
        }

        @SuppressWarnings("rawtypes")
        @Override
        public void onSocialCB00000010(int source, int timelineType, List messages, int resultState) throws RemoteException {
        }

        @Override
        public void onSocialCB00000011(boolean isSuccess, int imageType, String imagePath) throws RemoteException {
        }
    };
}
