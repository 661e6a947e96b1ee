package com.teltario.server.snm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.text.TextUtils;

import com.teltario.server.snm.assistants.AccountWrapException;
import com.teltario.server.snm.assistants.AccountWrapper;
import com.teltario.server.snm.assistants.converter.ConvertDataException;
import com.teltario.server.snm.assistants.converter.Converter;
import com.teltario.server.snm.assistants.transitdata.TransitDataException;
import com.teltario.server.snm.assistants.transitdata.TransitDataManager;
import com.teltario.server.snm.download.HighPriorityDownloader;
import com.teltario.server.snm.download.ObjectDownloader;
import com.teltario.server.snm.receiver.AccountOperation;
import com.teltario.socialnetwork.SocialNetworkOperation;
import com.teltario.socialnetwork.callback.ResponseBoolean;
import com.teltario.socialnetwork.callback.UpdateResponse;
import com.teltario.socialnetwork.common.LoginListener;
import com.teltario.socialnetwork.constants.SocialNetworkSource;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.facebook.FacebookDispatcher;
import com.teltario.socialnetwork.googleplus.GooglePlusApi;
import com.teltario.socialnetwork.model.streamitem.SocialNetworkStreamItem;
import com.teltario.socialnetwork.parameter.limitation.StreamTimeLimitation;
import com.teltario.socialnetwork.parameters.StreamParameters;
import com.teltario.socialnetwork.tracker.SNSTracker;
import com.teltario.socialnetwork.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Bound and started service that runs social network updates on a thread pool, reports each result
 * by broadcast, and handles account login and logout requests passed in start intents.
 */
public class SocialNetworkManagerService extends Service {

    // Ordinal lookup table for AccountOperation switches
    private static int[] $SWITCH_TABLE$com$asus$server$snm$receiver$AccountOperation;
    private static final boolean DEBUG = false;

    private FacebookDispatcher mFacebookDispatcher;
    private GooglePlusApi mGooglePlusDispatcher;
    private ExecutorService mThreadPoolExecutor;
    /**
     * Refers to the service itself, so tasks and helpers get a Context without needing an
     * argument.
     */
    private Context mContext = SocialNetworkManagerService.this; 
    /**
     * Starts null and is set back to null by releaseDownloader, so checkObjectDownloader runs
     * before each use.
     */
    private ObjectDownloader sObjectDownloader = null;
    private HighPriorityDownloader sHighPiorityDownloader = null;
    private HashMap<String, SocialNetworkOperation> mSocialNetworkEngines;

    /**
     * Queues the work and returns at once. Each engine whose flag is set in source gets its own
     * broadcast, followed by one summary broadcast.
     */
    private void updateMyLikeStream(final int source, final StreamTimeLimitation limitation, final int triggerFrom) {
        executeRunnable(new MyRunnable<Integer, Void>(source) {
            @Override
            public void run() {
                SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source,
                        SNSTracker.TRACKER.SERVICE_API.name(),
                        "updateMyLikeStream(int source, StreamTimeLimitation limitation, int triggerFrom)");
                if (checkNetworkState()) {
                    int stateCode = 0;
                    int engine = source;
                    // If the engine map is null, nothing is broadcast at all, not even the
                    // summary.
                    if (isObjectNotNull(source, mSocialNetworkEngines, "updateMyLikeStream", "mSocialNetworkEngines")) {
                        ArrayList<ResponseBoolean> rbList = new ArrayList<ResponseBoolean>();
                        UpdateResponse updateResponse = new UpdateResponse();
                        // Source is a bit mask: an entry of SOURCE_ARRAY is handled only when all
                        // its bits are set. For example, source 5 matches entries 1 and 4.
                        for (int i = 0; i < SocialNetworkSource.COUNT; ++i) {
                            int sourceTemp = SocialNetworkSource.SOURCE_ARRAY[i];
                            if ((source & sourceTemp) == sourceTemp) {
                                engine = sourceTemp;
                                // Reset for each engine so one engine's result never carries over
                                // to the next.
                                stateCode = 0;
                                // Engines are keyed by the decimal string of their flag, for
                                // example "4".
                                SocialNetworkOperation operation = mSocialNetworkEngines.get(String.valueOf(engine));
                                String accountName = "ACCOUNT_SINGLE";
                                // Engines that are missing or not logged in are skipped with no
                                // entry in rbList and no per-engine broadcast.
                                if (isObjectNotNull(engine, operation, "updateMyLikeStream", "operation") 
                                        && isEngineLogin(engine, accountName, "updateMyLikeStream")) {
                                    StreamParameters streamParameters = new StreamParameters();
                                    streamParameters.setStreamType(39);
                                    HashMap<String, Object> mapPost = null;
                                    try {
                                        mapPost = operation.getStream(streamParameters);
                                    } catch (SNSException e) {
                                        // mapPost stays null after a failure, so the null check
                                        // below skips conversion and this error code is what gets
                                        // reported.
                                        stateCode = convertEngineErrorCodeAndProcess(engine, e.getCode(), accountName);
                                        e.printStackTrace();
                                    }
                                    if (isObjectNotNull(engine, mapPost, "updateMyLikeStream", "mapPost")) {
                                        if (!mapPost.isEmpty()) {
                                            try {
                                                List<SocialNetworkStreamItem> snsiList = Converter.convertStreamItems(
                                                        engine, mapPost.get("post"), mapPost.get("user"), mapPost.get("place"), mapPost.get("album"), mapPost.get("media"));
                                                // Wrapping and transit both work on the same
                                                // converted list; if either throws, the downloader
                                                // is never fed.
                                                AccountWrapper.wrapAll(mContext, engine, snsiList, accountName);
                                                TransitDataManager.transitStreamItemsWithReferences(mContext, snsiList);

                                                // Runs right before sObjectDownloader is
                                                // dereferenced.
                                                checkObjectDownloader();
                                                if (snsiList != null && !snsiList.isEmpty()) sObjectDownloader.addAll(snsiList, accountName);
                                                // Success is set only after every step above has
                                                // finished without an exception.
                                                stateCode = 1;
                                            } catch (ConvertDataException e) {
                                                stateCode = 60929;
                                                e.printStackTrace();
                                            } catch (TransitDataException e) {
                                                stateCode = 60930;
                                                e.printStackTrace();
                                            } catch (AccountWrapException e) {
                                                stateCode = 60932;
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // An empty result counts as success, not as an error.
                                            stateCode = 1;
                                        }
                                    }

                                    rbList.add(new ResponseBoolean(engine, stateCode));
                                    broadcastUpdateCallback(engine, 260, stateCode, updateResponse);                                        
                                }
                            }
                        }
                        // The summary broadcast uses engine 503 and state 2 and carries every
                        // per-engine result collected in rbList.
                        engine = 503;
                        stateCode = 2;

                        updateResponse.setAllToList(rbList);
                        broadcastUpdateCallback(engine, 260, stateCode, updateResponse);                            
                    }
                } else {
                    // The network check failed, so a single error is broadcast for the whole mask
                    // and no engine is contacted.
                    broadcastUpdateCallbackWithError(source, 260, 57346);
                }
            }

        });
        // Logged once the task is queued; the task may not have run yet.
        com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateMyLikeStream, triggerFrom = " + triggerFrom);            

    }
    /**
     * Same flow as updateMyLikeStream, but it fetches one user's wall and uses the caller's time
     * window when one is given.
     */
    private void updateFriendWall(final int source, final String userId, final StreamTimeLimitation limitation, final int triggerFrom) {
        executeRunnable(new MyRunnable<Integer, Object>(source, userId, limitation) {
            @Override
            public void run() {
                SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source,
                        SNSTracker.TRACKER.SERVICE_API.name(),
                        "updateFriendWall(int source, String userId, StreamTimeLimitation limitation, int triggerFrom)");
                if (checkNetworkState()) {
                    int stateCode = 0;
                    int engine = source;
                    if (isObjectNotNull(source, mSocialNetworkEngines, "updateFriendWall", "mSocialNetworkEngines")) {
                        ArrayList<ResponseBoolean> rbList = new ArrayList<ResponseBoolean>();
                        UpdateResponse updateResponse = new UpdateResponse();
                        for (int i = 0; i < SocialNetworkSource.COUNT; ++i) {
                            int sourceTemp = SocialNetworkSource.SOURCE_ARRAY[i];
                            if ((source & sourceTemp) == sourceTemp) {
                                engine = sourceTemp;
                                stateCode = 0;
                                SocialNetworkOperation operation = mSocialNetworkEngines.get(String.valueOf(engine));
                                String accountName = "ACCOUNT_SINGLE";
                                if (isObjectNotNull(engine, operation, "updateFriendWall", "operation") 
                                        && isEngineLogin(engine, accountName, "updateFriendWall")) {
                                    // params holds the constructor arguments in order: userId
                                    // first, then limitation.
                                    String mUserId = (String) params[0];
                                    StreamTimeLimitation streamLimitation = (StreamTimeLimitation) params[1];
                                    StreamParameters mStreamParameters = null;
    
                                    if (streamLimitation != null) {
                                        mStreamParameters = new StreamParameters(34, mUserId, 8,
                                                streamLimitation.getBegineTime(), streamLimitation.getEndTime(),
                                                streamLimitation.getOffset(), streamLimitation.getQuantity());
                                    } else {
                                        // Without a limitation, begin and end are 0, offset is 0
                                        // and quantity is 20.
                                        mStreamParameters = new StreamParameters(34, mUserId, 8, 0L, 0L, 0, 20);
                                    }
                                    HashMap<String, Object> mapPost = null;
                                        try {
                                            mapPost = operation.getStream(mStreamParameters);
                                        } catch (SNSException e) {
                                            stateCode = convertEngineErrorCodeAndProcess(engine, e.getCode(), accountName);
                                            e.printStackTrace();
                                        }
                                        // An empty map is not treated specially here; it is passed
                                        // on to the converter.
                                        if (mapPost != null) {
                                            try {
                                                List<SocialNetworkStreamItem> snsiList = Converter.convertStreamItems(
                                                        engine, mapPost.get("post"), mapPost.get("user"), mapPost.get("place"), mapPost.get("album"), mapPost.get("media"));
                                                AccountWrapper.wrapAll(mContext, engine, snsiList, "ACCOUNT_SINGLE");
                                                TransitDataManager.transitStreamItemsWithReferences(mContext, snsiList);
    
                                                checkObjectDownloader();
                                                if (snsiList != null && !snsiList.isEmpty()) sObjectDownloader.addAll(snsiList, "ACCOUNT_SINGLE");
                                                stateCode = 1;
                                            } catch (ConvertDataException e) {
                                                stateCode = 60929;
                                                e.printStackTrace();
                                            } catch (TransitDataException e) {
                                                stateCode = 60930;
                                                e.printStackTrace();
                                            } catch (AccountWrapException e) {
                                                stateCode = 60932;
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // When mapPost is null, stateCode stays 0 or keeps the
                                            // code set by the error handler.
                                            printNullPointerMsg("updateFriendWall", SocialNetworkSource.getSourceString(engine)+" mapPost");
                                        }
                            
                                    rbList.add(new ResponseBoolean(engine, stateCode));
                                    broadcastUpdateCallback(engine, 261, stateCode, updateResponse);
                                }
                            }
                        }
    
                        engine = 503;
                        stateCode = 2;
    
                        updateResponse.setAllToList(rbList);
                        broadcastUpdateCallback(engine, 261, stateCode, updateResponse);
                    }
                } else {
                    broadcastUpdateCallbackWithError(source, 261, 57346);
                }

            }

        });
        com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateFriendWall, triggerFrom = " + triggerFrom);

    }
    @Override
    public void onRebind(Intent intent) {
        com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the account operation action is handled. Every other intent just stops the service.
        if (intent != null && intent.getAction().equals("com.teltario.server.snm.ACTION_ACCOUNT_OPERATION")) {
            ArrayList<AccountOperation> operations = intent.getParcelableArrayListExtra("com.teltario.server.snm.KEY_OPERATIONS");
            for (AccountOperation op : operations) {
                com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService",
                        "onStartCommand- flags=" + flags + ", startId=" + startId + ", operation=" + op);
                // The case labels are values from the lookup table, not enum ordinals.
                switch ($SWITCH_TABLE$com$asus$server$snm$receiver$AccountOperation()[op.ordinal()]) {
                    case 2:
                        loginFB();
                        break;
                    case 3:
                        logout(1);
                        break;
                    case 4:
                        // This is the only operation that reads the account name from the intent.
                        logoutGoogle(intent.getStringExtra("com.teltario.server.snm.KEY_REMOVE_ACCOUNT"));
                        break;
                    case 5:
                        logout(4);
                        break;
                    case 6:
                        logout(16);
                        break;
                    case 7:
                        logout(256);
                        break;
                    case 8:
                        logout(32);
                        break;
                    case 9:
                        logout(64);
                        break;
                    case 10:
                        logout(2);
                        break;
                    default:
                        break;
                }
            }
            // stopSelf runs after the loop, but login and the Google logout keep working on their
            // own threads.
            stopSelf();
        } else {
            com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService",
                    "onStartCommand- intent is null or action is not account operation.");
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Login goes through a listener; a failure is only logged.
     */
    private void loginFB() {
        mFacebookDispatcher.loginFollowOfficial("", new LoginListener() {

            @Override
            public void onLoginSuccess(int source, String accountName) {
                com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "LoginListener- FB onLoginSuccess");
                // The profile fetch is moved off the listener's thread; any failure there is only
                // printed.
                new Thread(new Runnable() {
                    
                    @Override
                    public void run() {
                        try {
                            mFacebookDispatcher.getMyProfile("");
                        } catch (SNSException e) {
                            e.printStackTrace();
                        }                                
                    }
                }).start();
                

            }

            @Override
            public void onLoginFail(int source, int errorCode, String msg) {
                com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "LoginListener- FB onLoginFail");
            }
        });
    }

    /**
     * The engine logs out only if it is logged in, but the stored account data is deleted either
     * way.
     */
    private void logout(int source) {
        com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "logout source " + source);
        SocialNetworkOperation operation = mSocialNetworkEngines.get(String.valueOf(source));
        if (operation.isLogin("ACCOUNT_SINGLE")) {
            operation.logout("ACCOUNT_SINGLE");
        }

        try {
            TransitDataManager.deleteAccount(mContext, source, "ACCOUNT_SINGLE");
        } catch (TransitDataException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty name does nothing. The name is logged only when debug is on.
     */
    private void logoutGoogle(final String name) {
        if (LogUtils.DEBUG) com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "logout google account : " + name);
        else com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "logout google account.");

        if (!TextUtils.isEmpty(name)) {
            // The dispatcher logout runs on its own thread while deleteAccount runs on the
            // caller's thread, so their order is not fixed.
            new Thread(new Runnable() { 
                @Override
                public void run() { 
                    mGooglePlusDispatcher.logout(name);
                }
            }).start();

            try {
                TransitDataManager.deleteAccount(mContext, 128, name);
            } catch (TransitDataException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "onDestroy");
        mLoginListener = null;
        super.onDestroy();

        // Shutdown can block the calling thread for up to about 20 seconds: 10 for a normal finish
        // and 10 more after cancelling.
        if (mThreadPoolExecutor != null) {
            mThreadPoolExecutor.shutdown(); // Disable new tasks from being submitted
            try {
                // Wait a while for existing tasks to terminate
                if (!mThreadPoolExecutor.awaitTermination(10, TimeUnit.SECONDS)) {
                    mThreadPoolExecutor.shutdownNow(); // Cancel currently executing tasks
                    // Wait a while for tasks to respond to being cancelled
                    if (!mThreadPoolExecutor.awaitTermination(10, TimeUnit.SECONDS))
                        com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "mThreadPoolExecutor did not terminate");
                }
            } catch (InterruptedException ie) {
                // (Re-)Cancel if current thread also interrupted
                mThreadPoolExecutor.shutdownNow();
                // Preserve interrupt status
                Thread.currentThread().interrupt();
            } finally {
                // Cleared even if tasks are still running, so a later destroy will not wait on
                // this pool again.
                mThreadPoolExecutor = null;
            }
        }
        // Downloaders and engines are released only after the pool has been shut down and given
        // the waits above.
        releaseDownloader();
        releaseEngines();
    }

    private void releaseDownloader() {
        if (sObjectDownloader != null) {
            // The handler is unregistered before the downloader is stopped.
            sObjectDownloader.unregisterDownloadHandler(mObjectDownloadHandler);
            sObjectDownloader.stopAndKillDownloader();
            sObjectDownloader = null;
        }
        if (sHighPiorityDownloader != null) {
            sHighPiorityDownloader.stopAndKillDownloader();
            sHighPiorityDownloader = null;
        }
    }

    private void releaseEngines() {
        if (mSocialNetworkEngines != null) {
            // Only engines stored under a key from SOURCE_ARRAY are released, and the map keeps
            // its entries afterwards.
            for (int i = 0; i < SocialNetworkSource.COUNT; ++i) {
                SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(SocialNetworkSource.SOURCE_ARRAY[i]));
                if (sno != null) {
                    sno.release();
                }
            }
        }
    }

    private void freeResouces() {

    }

    /**
     * Base task for executeRunnable. params holds the varargs from the constructor in the order
     * they were given.
     */
    public abstract class MyRunnable<K, Params> implements Runnable {
        protected Integer source;
        protected Params[] params;

        public MyRunnable(Integer source, Params... params) {
            this.source = source;
            this.params = params;
        }
    }

    /**
     * Callable version of MyRunnable, with the same source and params fields.
     */
    public abstract class SocialNetworkCallable<K, Params> implements Callable<Object> {
        protected Integer source;
        protected Params[] params;

        public SocialNetworkCallable(Integer source, Params... params) {
            this.source = source;
            this.params = params;
        }
    }



}
