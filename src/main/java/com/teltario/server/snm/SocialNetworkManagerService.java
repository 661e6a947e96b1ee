package com.teltario.server.snm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.teltario.server.snm.assistants.AccountWrapException;
import com.teltario.server.snm.assistants.AccountWrapper;
import com.teltario.server.snm.assistants.ParameterWrapper;
import com.teltario.server.snm.assistants.converter.ConvertDataException;
import com.teltario.server.snm.assistants.converter.Converter;
import com.teltario.server.snm.assistants.transitdata.TransitDataException;
import com.teltario.server.snm.assistants.transitdata.TransitDataManager;
import com.teltario.server.snm.download.HighPriorityDownloader;
import com.teltario.server.snm.download.ObjectDownloadHandler;
import com.teltario.server.snm.download.ObjectDownloadRequest;
import com.teltario.server.snm.download.ObjectDownloader;
import com.teltario.server.snm.receiver.AccountOperation;
import com.teltario.socialnetwork.ISocialNetworkManager;
import com.teltario.socialnetwork.MultiAccountManager;
import com.teltario.socialnetwork.SecurityCheckManager;
import com.teltario.socialnetwork.SocialNetworkManager;
import com.teltario.socialnetwork.SocialNetworkOperation;
import com.teltario.socialnetwork.VersionControlManager;
import com.teltario.socialnetwork.callback.CurrentLoginResponse;
import com.teltario.socialnetwork.callback.ISocialNetworkManagerCallback;
import com.teltario.socialnetwork.callback.PostResponse;
import com.teltario.socialnetwork.callback.ResponseBoolean;
import com.teltario.socialnetwork.callback.ResponseLoginState;
import com.teltario.socialnetwork.callback.ResponsePostId;
import com.teltario.socialnetwork.callback.UpdateResponse;
import com.teltario.socialnetwork.common.ERROR_CODE;
import com.teltario.socialnetwork.common.LoginListener;
import com.teltario.socialnetwork.common.MultiLoginResult;
import com.teltario.socialnetwork.constants.SocialNetworkSource;
import com.teltario.socialnetwork.data.SNSAlbum;
import com.teltario.socialnetwork.data.SNSCheckinPage;
import com.teltario.socialnetwork.data.SNSComment;
import com.teltario.socialnetwork.data.SNSEvent;
import com.teltario.socialnetwork.data.SNSFriendGroup;
import com.teltario.socialnetwork.data.SNSJob;
import com.teltario.socialnetwork.data.SNSMedia;
import com.teltario.socialnetwork.data.SNSPhotoTag;
import com.teltario.socialnetwork.data.SNSPlace;
import com.teltario.socialnetwork.data.SNSPrivateMessage;
import com.teltario.socialnetwork.data.SNSUser;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.facebook.FacebookDispatcher;
import com.teltario.socialnetwork.flickr.FlickrDispatcher;
import com.teltario.socialnetwork.googleplus.GooglePlusApi;
import com.teltario.socialnetwork.linkedin.LinkedinDispatcher;
import com.teltario.socialnetwork.model.SocialNetworkCheckin;
import com.teltario.socialnetwork.model.SocialNetworkEvent;
import com.teltario.socialnetwork.model.SocialNetworkFriendGroup;
import com.teltario.socialnetwork.model.SocialNetworkJob;
import com.teltario.socialnetwork.model.SocialNetworkLocation;
import com.teltario.socialnetwork.model.SocialNetworkMessage;
import com.teltario.socialnetwork.model.Version;
import com.teltario.socialnetwork.model.album.SocialNetworkAlbum;
import com.teltario.socialnetwork.model.comment.DetailFacebookComment;
import com.teltario.socialnetwork.model.comment.DetailLinkedinComment;
import com.teltario.socialnetwork.model.comment.DetailPlurkComment;
import com.teltario.socialnetwork.model.comment.DetailRenrenComment;
import com.teltario.socialnetwork.model.comment.DetailSinaComment;
import com.teltario.socialnetwork.model.comment.DetailTencentComment;
import com.teltario.socialnetwork.model.comment.SocialNetworkComment;
import com.teltario.socialnetwork.model.media.SocialNetworkMedia;
import com.teltario.socialnetwork.model.media.SocialNetworkPhoto;
import com.teltario.socialnetwork.model.parcelable.ParcelableSocialNetworkMessage;
import com.teltario.socialnetwork.model.streamitem.SocialNetworkStreamItem;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;
import com.teltario.socialnetwork.parameter.limitation.CommentTimeLimitation;
import com.teltario.socialnetwork.parameter.limitation.PhotoTimeLimitation;
import com.teltario.socialnetwork.parameter.limitation.StreamTimeLimitation;
import com.teltario.socialnetwork.parameter.limitation.UserListTimeLimitation;
import com.teltario.socialnetwork.parameters.AlbumParameters;
import com.teltario.socialnetwork.parameters.CheckinParameters;
import com.teltario.socialnetwork.parameters.CommentParameters;
import com.teltario.socialnetwork.parameters.EventParameters;
import com.teltario.socialnetwork.parameters.FlagParameters;
import com.teltario.socialnetwork.parameters.JobParameters;
import com.teltario.socialnetwork.parameters.LikeParameters;
import com.teltario.socialnetwork.parameters.NotificationParameters;
import com.teltario.socialnetwork.parameters.ParameterConstants;
import com.teltario.socialnetwork.parameters.PhotoParameters;
import com.teltario.socialnetwork.parameters.PlaceParameters;
import com.teltario.socialnetwork.parameters.PostCategoryFlag;
import com.teltario.socialnetwork.parameters.PostParameters;
import com.teltario.socialnetwork.parameters.StreamParameters;
import com.teltario.socialnetwork.parameters.UserParameters;
import com.teltario.socialnetwork.parameters.VideoParameters;
import com.teltario.socialnetwork.parameters.VisibilityFlag;
import com.teltario.socialnetwork.plurk.PlurkDispatcher;
import com.teltario.socialnetwork.tencentweibo.TencentWeiboDispatcher;
import com.teltario.socialnetwork.tracker.SNSTracker;
import com.teltario.socialnetwork.twitter.TwitterDispatcher;
import com.teltario.socialnetwork.util.LogUtils;
import com.teltario.socialnetwork.weibo.SinaWeiboDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Service that exposes the social network API through a binder. Each remote call
 * checks the access permission, runs its work on a worker and reports the result
 * through the registered callbacks.
 * <p>
 * Service that fetches social network data into local storage and reports results to registered
 * remote callbacks. All broadcast methods synchronize on this instance, so only one broadcast runs
 * at a time.
 * <p>
 * Bound and started service that runs social network updates on a thread pool, reports each result
 * by broadcast, and handles account login and logout requests passed in start intents.
 * 
 * @brief Remote server of performing social network actions.
 */
public class SocialNetworkManagerService extends Service {

    /**
     * Besides tagging logs, this value prefixes the pool thread names built by sThreadFactory,
     * giving names such as "SocialNetworkManagerService #1". The log calls in this class repeat
     * the same text as string literals instead of reading this constant.
     */
    private static final String TAG = "SocialNetworkManagerService";
    private static final String ERROR_TAG = "SocialNetworkManagerService-Err";
    private static final boolean DEBUG = false;

    private static final int MAX_THREAD_SIZE = 3;

    /**
     * Values for the triggerFrom argument of updateMyProfile. The profile task sends per-source
     * update callbacks of type 257 and a 503 summary only for 1. It sends one login callback per
     * source only for 2. For 0 it just fills the profile cache and tells no client. The stub's
     * own-profile method passes the literal 1, startup and the post paths pass 0, and
     * mLoginListener passes TRIGGER_BY_LOGIN.
     */
    private static final int TRIGGER_BY_SERVICE_MEMBER = 0;
    private static final int TRIGGER_BY_IPC = 1;
    private static final int TRIGGER_BY_LOGIN = 2;

    /**
     * The service itself serves as the Context. Its base context is attached only after
     * construction, so mContext should only be used from onCreate on.
     * The anonymous stub and runnables reach the service's Context through this field.
     * Refers to the service itself, so tasks and helpers get a Context without needing an
     * argument.
     */
    private Context mContext = SocialNetworkManagerService.this;

    //Dispatchers
    private FacebookDispatcher mFacebookDispatcher;
    private GooglePlusApi mGooglePlusDispatcher;
    private SinaWeiboDispatcher mSinaWeiboDispatcher;
    private TencentWeiboDispatcher mTencentWeiboDispatcher;
    private LinkedinDispatcher mLinkedinDispatcher;
    private FlickrDispatcher mFlickDispatcher;
    private TwitterDispatcher mTwitterDispatcher;
    private PlurkDispatcher mPlurkDispatcher;

    /**
     * Own-profile cache, keyed by the account name carried by each stored SocialNetworkUser.
     * updateMyProfile tasks put entries and logout removes the wrapped account name. The post
     * tasks and openEngineActivity read it to find the current user id before they fall back to a
     * direct getMyProfile call. Access goes through getSocialNetworkProfiles, which creates the
     * map on first use, from pool threads and from login callbacks.
     */
    private HashMap<String, SocialNetworkUser> mSocialNetworkCurrentProfiles;
    /**
     * Engines are keyed by the decimal string of a single source bit, such as "1" or "32". A
     * source with no entry is logged as a missing operation and gets no callback.
     * Keys are String.valueOf(sns).
     */
    private HashMap<String, SocialNetworkOperation> mSocialNetworkEngines;

    /**
     * Pool of three worker threads, created lazily by getExecutor and used by every queued task.
     * onDestroy shuts it down, waits for it and then sets the field back to null.
     */
    private ExecutorService mThreadPoolExecutor;

    // A ThreadFactory that creates threads with more readable names (for
    //debugging).
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        // Numbers pool threads from 1 upward. The atomic counter gives each new thread its own
        // number even if two threads are created at the same moment.
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, TAG + " #" + mCount.getAndIncrement());
        }
    };

    // Object downloader for fetch image
    /**
     * Starts null. Update paths call checkObjectDownloader before queuing anything on it.
     * Starts null and is set back to null by releaseDownloader, so checkObjectDownloader runs
     * before each use.
     */
    private com.teltario.server.snm.download.ObjectDownloader sObjectDownloader = null;
    // Object downloader for fetch image, high priority
    private com.teltario.server.snm.download.HighPriorityDownloader sHighPiorityDownloader = null;

    /**
     * Receives the results of engine logins started by login(source, accountName). Both overloads
     * translate the engine's source value with Converter.convertSource and drop the event when
     * that returns 0. On success the profile is loaded for the account with TRIGGER_BY_LOGIN, so
     * clients learn of the login from the profile task and not from this listener. On failure the
     * engine's error type is broadcast directly as the login result state.
     */
    private LoginListener mLoginListener = new MultiLoginResult() {

        @Override
        public void onLoginSuccess(int source, String userId) {
            // The user id goes into the log only when the library's DEBUG flag is set; otherwise
            // only the source is logged.
            if (LogUtils.DEBUG) com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "onLoginSuccess source:" + source + " | id:" + userId);
            else com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "onLoginSuccess source:" + source);
            // A result of 0 from Converter.convertSource ends the callback here, with no broadcast
            // and no profile load.
            int triggerType = Converter.convertSource(source);
            if (triggerType == 0) {
                return;
            }
            // Success is reported indirectly. If the cache has no entry for ACCOUNT_SINGLE,
            // updateMyProfile runs with triggerFrom 2, and its task sends broadcastLoginCallback
            // for each source with the profile state as the result. If an entry already exists,
            // checkCurrentProfilesIsExist does nothing and no login callback goes out for this
            // success.
            checkCurrentProfilesIsExist(triggerType, "ACCOUNT_SINGLE", TRIGGER_BY_LOGIN);
        }

        @Override
        public void onLoginFail(int source, int type, String errorMsg) {
            com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "onLoginFail code:" + type + " | msg:" + errorMsg);
            int triggerType = Converter.convertSource(source);
            if (triggerType == 0) {
                return;
            }
            // The engine's failure type becomes the login callback's resultState unchanged, with
            // ACCOUNT_SINGLE as the account name.
            broadcastLoginCallback(triggerType, "ACCOUNT_SINGLE", type);
        }

        @Override
        public void onLoginSuccess(int sourceType, String identity, String userId) {
            // Multi-account variant: identity takes the place of the account name, both in the log
            // and as the cache key checked below.
            if (LogUtils.DEBUG) com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "onLoginSuccess id:" + identity + "  | user id:" + userId);
            else com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "onLoginSuccess");
            int triggerType = Converter.convertSource(sourceType);
            if (triggerType == 0) {
                return;
            }
            // Same indirect report as the single-account success. The cache lookup and the profile
            // task both use identity, so each account of a multi-account source gets its own cache
            // entry and its own login callback.
            checkCurrentProfilesIsExist(triggerType, identity, TRIGGER_BY_LOGIN);
        }

        @Override
        public void onLoginFail(int sourceType, String identity, int type) {
            com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "onLoginFail id:" + identity + " | code:" + type);
            int triggerType = Converter.convertSource(sourceType);
            if (triggerType == 0) {
                return;
            }
            // The failure callback carries the identity of the account that failed, rather than
            // ACCOUNT_SINGLE.
            broadcastLoginCallback(triggerType, identity, type);
        }
    };

    /**
     * Alias of the outer instance that the stub uses to reach the private login, logout, isLogin
     * and currentLogin methods and the profile and stream update methods.
     */
    private SocialNetworkManagerService service = SocialNetworkManagerService.this;

    /**
     * Receives finished downloads from sObjectDownloader. checkObjectDownloader registers this
     * handler and releaseDownloader unregisters it. Every method below works the same way: it
     * ignores a null request, forwards the request's success flag, image type and URL to
     * broadcastImageDownloadedCallback, and logs which kind of image finished. Which method the
     * downloader calls only changes the log label, not what clients receive.
     */
    private ObjectDownloadHandler mObjectDownloadHandler = new com.teltario.server.snm.download.ObjectDownloadHandler() {

        @Override
        public void msgUserCover(ObjectDownloadRequest odr) {
            if (odr == null) return;

            // The third argument is the request URL, which reaches clients as the imageSavePath
            // parameter of the download callback.
            broadcastImageDownloadedCallback(odr.getIsSuccess(), odr.getGetImageType(), odr.getUrl());
            com.teltario.server.snm.utils.LogUtils.d("DownloadHandler", "(user cover) Image downloaded = " + odr.getUrl());
        }

        @Override
        public void msgUserAvator(ObjectDownloadRequest odr) {
            if (odr == null) return;

            broadcastImageDownloadedCallback(odr.getIsSuccess(), odr.getGetImageType(), odr.getUrl());
            com.teltario.server.snm.utils.LogUtils.d("DownloadHandler", "(user avator) Image downloaded = " + odr.getUrl());
        }

        @Override
        public void msgStreamUserCover(ObjectDownloadRequest odr) {
            if (odr == null) return;

            broadcastImageDownloadedCallback(odr.getIsSuccess(), odr.getGetImageType(), odr.getUrl());
            com.teltario.server.snm.utils.LogUtils.d("DownloadHandler", "(stream user cover) Image downloaded = " + odr.getUrl());
        }

        @Override
        public void msgStreamUserAvator(ObjectDownloadRequest odr) {
            if (odr == null) return;

            broadcastImageDownloadedCallback(odr.getIsSuccess(), odr.getGetImageType(), odr.getUrl());
            com.teltario.server.snm.utils.LogUtils.d("DownloadHandler", "(stream user avator) Image downloaded = " + odr.getUrl());
        }

        @Override
        public void msgStreamPhotoThumbnail(ObjectDownloadRequest odr) {
            if (odr == null) return;

            broadcastImageDownloadedCallback(odr.getIsSuccess(), odr.getGetImageType(), odr.getUrl());
            com.teltario.server.snm.utils.LogUtils.d("DownloadHandler", "(stream photo) Image downloaded = " + odr.getUrl());
        }

        @Override
        public void msgStreamContent(ObjectDownloadRequest odr) {
            if (odr == null) return;

            broadcastImageDownloadedCallback(odr.getIsSuccess(), odr.getGetImageType(), odr.getUrl());
            com.teltario.server.snm.utils.LogUtils.d("DownloadHandler", "(stream content) Image downloaded = " + odr.getUrl());
        }

        @Override
        public void msgMediaThumbnail(ObjectDownloadRequest odr) {
            if (odr == null) return;

            broadcastImageDownloadedCallback(odr.getIsSuccess(), odr.getGetImageType(), odr.getUrl());
            com.teltario.server.snm.utils.LogUtils.d("DownloadHandler", "(media thumbnail) Image downloaded = " + odr.getUrl());

        }

    };

    /**
     * Filled by social00000060 and emptied by social00000061. All broadcast helpers deliver to the
     * callbacks held here.
     * This one list is shared by every broadcast method below.
     */
    @SuppressWarnings("deprecation")
    private RemoteCallbackList<ISocialNetworkManagerCallback> mRemoteCallback = new RemoteCallbackList<ISocialNetworkManagerCallback>();

    /**
     * Runnable carrying the requested source and the call arguments.
     * Holds the source and the arguments captured when the task is submitted, for use later on a
     * pool thread.
     * Base task for executeRunnable. params holds the varargs from the constructor in the order
     * they were given.
     */
    public abstract class MyRunnable<K, Params> implements Runnable {
        protected Integer source;
        protected Params[] params;

        /**
         * Because Params is generic, the varargs array is built by the caller. social00000046
         * passes new String[][]{userIds} so that params[0] is the whole id array and not its first
         * id. Tasks with mixed argument types use Object and cast each slot back in the order
         * given here; for example likeMedia stores (id, isLike, idType) and reads params[1] as the
         * Boolean.
         */
        public MyRunnable(Integer source, Params... params) {
            this.source = source;
            this.params = params;
        }
    }

    /**
     * Binder entry points. Each method first calls isAccessPermissionAllow. When that fails, void
     * methods simply return, isLogin returns false and currentLogin returns an empty response, so
     * a denied caller never gets a callback. Most methods store their arguments in a MyRunnable
     * and return at once, and results arrive later through the broadcast helpers. Several tasks
     * call other stub methods directly to queue a refresh, which repeats the permission check on
     * the pool thread.
     */
    private ISocialNetworkManager.Stub iBinder = new ISocialNetworkManager.Stub() {

    	// Delegates to SecurityCheckManager with the ACCESS_SERVICE permission type and the
    	// service context, and logs a denial. When a pool task calls a stub method directly
    	// instead of over binder, this check runs on that pool thread.
    	private boolean isAccessPermissionAllow() {
    		boolean isAllowed = false;
    		if (SecurityCheckManager.checkPermission(mContext, SecurityCheckManager.PermissionType.ACCESS_SERVICE)) {
    			isAllowed = true;
     		} else {
     			com.teltario.server.snm.utils.LogUtils.e("SocialNetworkManagerService", "Access permission deny");
     		}
    		return isAllowed;
    	}

    	@Override
		public void social00000001(int source, String accountName) throws RemoteException {
			if (isAccessPermissionAllow()) {
        		// Queues the login. The engine's outcome comes back later through mLoginListener,
        		// not through this call.
        		service.login(source, accountName);
			}
    	}

		@Override
		public void social00000002(int source, String accountName) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// Queues a logout task that wraps the account name, clears the stored data and
				// cached profile, and then broadcasts the logout result.
				service.logout(source, accountName);
			}
    	}

		@Override
		public boolean social00000003(int source, String accountName) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// Runs on the binder thread with no queuing and no network check. A denied caller
				// gets the same false as an account that is not logged in.
				return service.isLogin(source, accountName);
			}
			return false;
		}

		@Override
		public CurrentLoginResponse social00000004() throws RemoteException {
			if (isAccessPermissionAllow()) {
				// Built synchronously on the binder thread. It can be null when the network is
				// down or no engines exist, whereas a denied caller gets an empty
				// CurrentLoginResponse.
				return service.currentLogin();
			} else {
				return new CurrentLoginResponse();
			}
		}

		@Override
		public void social00000011(int source, String accountName) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// triggerFrom 1 makes the profile task report per-source update callbacks of type
				// 257, followed by a 503 summary.
				service.updateMyProfile(source, accountName, 1);
			}
		}

		@Override
		public void social00000012(int source, StreamTimeLimitation limitation)
				throws RemoteException {
			if (isAccessPermissionAllow()) {
				// Queues the own-wall refresh, reported under update type 258. The post, like,
				// reply and video tasks also call this method after they finish, to refresh the
				// wall.
				service.updateMyWall(source, limitation, 1);
			}
		}

		@Override
		public void social00000013(int source, StreamTimeLimitation limitation)
				throws RemoteException {
			if (isAccessPermissionAllow()) {
				// News feed refresh, reported under update type 259 for each source bit and then
				// as a 503 summary.
				service.updateNewsFeed(source, limitation, 1);
			}
		}

		@Override
		public void social00000010(int source, StreamTimeLimitation limitation)
				throws RemoteException {
			if (isAccessPermissionAllow()) {
				// Own liked-stream refresh, reported under update type 260. Sources that are not
				// logged in get no per-source callback from this task.
				service.updateMyLikeStream(source, limitation, 1);
			}
		}

		@Override
		public void social00000008(int source, String userId, StreamTimeLimitation limitation)
				throws RemoteException {
			if (isAccessPermissionAllow()) {
				// Refreshes the wall of userId for each selected source, reported under update
				// type 261.
				service.updateFriendWall(source, userId, limitation, 1);
			}
		}

		@Override
		public void social00000016(final int source, final String localURI, final String message)
				throws RemoteException {
			if (isAccessPermissionAllow()) {
				// postPicture. For each bit of source whose engine exists and is logged in as
				// ACCOUNT_SINGLE, the task finds the current user id, uploads the local picture
				// with post type 18, sends a per-source post callback of type 513 and queues a
				// wall refresh. After the loop a 503 summary with state 2 carries the list of
				// ResponsePostId entries. Sources whose engine is missing or not logged in are
				// only logged and do not appear in the list.
				executeRunnable(new MyRunnable<Integer, String> (source, localURI, message) {
					@Override
					public void run() {
						// The tracker event is sent before the network check, so attempts made
						// without a connection are recorded as well.
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "postPicture(int source, String localURI, String message)");
						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								ArrayList<ResponsePostId> responsePostIdList = new ArrayList<ResponsePostId>();
								PostResponse postResponse = new PostResponse();

								// Walks every known source bit and acts only on those set in the
								// mask. Example: source 33 holds bits 1 and 32, so the picture is
								// posted first through engine key "1" and then through key "32",
								// each with its own callback and wall refresh.
								for (int i = 0; i < SocialNetworkSource.COUNT; i++) {
									if ((source & SocialNetworkSource.SOURCE_ARRAY[i]) == SocialNetworkSource.SOURCE_ARRAY[i]) {
										SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(SocialNetworkSource.SOURCE_ARRAY[i]));
										if (sno != null) {
											if (sno.isLogin("ACCOUNT_SINGLE")) {

												// The task reads its arguments back from params
												// rather than from the captured finals; both hold
												// what the caller passed.
												String localURI = params[0];
												String message = params[1];
												String accountName = "ACCOUNT_SINGLE";

												String currentLoginId = null;
												// Queues a profile load when the cache misses. That
												// load runs later on another pool thread, so the
												// lookup just below can still miss and fall back to
												// a direct getMyProfile call.
												checkCurrentProfilesIsExist(SocialNetworkSource.SOURCE_ARRAY[i], "ACCOUNT_SINGLE", 0);
												// Source 128 keeps ACCOUNT_SINGLE as the cache key;
												// every other source looks up the name returned by
												// TransitDataManager.wrapAccountName.
												if (SocialNetworkSource.SOURCE_ARRAY[i] != 128) {
													accountName = TransitDataManager.wrapAccountName(mContext, SocialNetworkSource.SOURCE_ARRAY[i], accountName);
												}
												// On a cache hit the stored profile id is used. On a
												// miss getMyProfile runs synchronously on this pool
												// thread; an exception leaves currentLoginId null,
												// and the upload still goes ahead with a null user
												// id.
												if (getSocialNetworkProfiles().get(accountName) != null) {
													currentLoginId = ((SocialNetworkUser) getSocialNetworkProfiles().get(accountName)).getId();
												} else {
													SNSUser user = null;
													try {
														user = sno.getMyProfile("ACCOUNT_SINGLE");
													} catch (SNSException se) {
														se.printStackTrace();
													}
													if (user != null) {
														currentLoginId = user.getUserId();
													}
													checkCurrentProfilesIsExist(SocialNetworkSource.SOURCE_ARRAY[i], "ACCOUNT_SINGLE", 0);
												}

												PostParameters pp = new PostParameters();
												// Post type 18 goes with postPicture here; postLink
												// and postMessage build type 17 and call post
												// instead.
												pp.setPostType(18);
												pp.setUserId(currentLoginId);
												pp.setMessage(message);
												pp.setLocalPictureUrl(localURI);
												String postId = null;
												try {
													postId = sno.postPicture(pp);
												} catch (SNSException se) {
													getErrorStateCode(se.getCode());
													se.printStackTrace();
												}

												// An exception and a null return both leave postId
												// null, which becomes the placeholder "NONE" with
												// state 60931. Any returned id gives state 1.
												int stateCode;
												if (postId == null) {
													postId = "NONE";
													stateCode = 60931;
												} else {
													stateCode = 1;
												}

												// The per-source callback shares postResponse with
												// the summary, but the shared list is set only after
												// the loop, so per-source callbacks carry the object
												// before setAllToList runs.
												responsePostIdList.add(new ResponsePostId(SocialNetworkSource.SOURCE_ARRAY[i], postId, stateCode));
												broadcastPostCallback(SocialNetworkSource.SOURCE_ARRAY[i], 513, postId, stateCode, postResponse);
												// The wall refresh is queued for this source after
												// every attempt, whether the post worked or not.
												// Calling the stub method repeats the permission
												// check and adds a separate pool task.
												// StreamTimeLimitation(-1L, -1L, -1) is not null, so
												// the wall task passes its values to
												// setTimeParameters instead of using its own
												// defaults.
												try {
													// Refresh my wall
													social00000012(SocialNetworkSource.SOURCE_ARRAY[i],
															new StreamTimeLimitation(-1L, -1L, -1));
												} catch (RemoteException e) {
													e.printStackTrace();
												}
											} else {
												printSourceNotLoginMsg("postPicture", SocialNetworkSource.SOURCE_ARRAY[i]);
											}
										} else {
											printNullPointerMsg("postPicture", SocialNetworkSource.getSourceString(SocialNetworkSource.SOURCE_ARRAY[i]) + " operation");
										}
									}
								}
								postResponse.setAllToList(responsePostIdList);
								// 503 is the bitwise OR of the eight engine keys registered in
								// initEngines: 1, 2, 4, 16, 32, 64, 128 and 256. The summary
								// carries the collected per-source results with state 2.
								broadcastPostCallback(503, 513, "NONE", 2, postResponse);
							} else {
								printNullPointerMsg("postPicture", "mSocialNetworkEngines");
							}
						} else {
							// Without a connection nothing is posted.
							// broadcastPostCallbackWithError sends one callback per bit of source
							// and then a 503 summary, all with state 57346.
							broadcastPostCallbackWithError(source, 513, 57346);
						}
					}
				});
			}
			// Logged on the binder thread right after queuing, so the line appears whether or not
			// the permission check passed, and before the task has run.
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "postPicture");
		}

		@Override
		public void social00000015(final int source, final String message)
				throws RemoteException {
			if (isAccessPermissionAllow()) {
				// postLink. Same per-source flow as postPicture but with only a message: post type
				// 17 through sno.post, per-source callbacks of type 514, a wall refresh after each
				// attempt, and a 503 summary at the end.
				executeRunnable(new MyRunnable<Integer, String> (source, message) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "postLink(int source, String message)");
						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								ArrayList<ResponsePostId> responsePostIdList = new ArrayList<ResponsePostId>();
								PostResponse postResponse = new PostResponse();

								for (int i = 0; i < SocialNetworkSource.COUNT; i++) {
									if ((source & SocialNetworkSource.SOURCE_ARRAY[i]) == SocialNetworkSource.SOURCE_ARRAY[i]) {
										SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(SocialNetworkSource.SOURCE_ARRAY[i]));
										if (sno != null) {
											if (sno.isLogin("ACCOUNT_SINGLE")) {

												// params holds only the message here, at index 0.
												String message = params[0];
												String accountName = "ACCOUNT_SINGLE";
												checkCurrentProfilesIsExist(SocialNetworkSource.SOURCE_ARRAY[i], "ACCOUNT_SINGLE", 0);
												if (SocialNetworkSource.SOURCE_ARRAY[i] != 128) {
													accountName = TransitDataManager.wrapAccountName(mContext, SocialNetworkSource.SOURCE_ARRAY[i], accountName);
												}
												String currentLoginId = null;
												if (getSocialNetworkProfiles().get(accountName) != null) {
													currentLoginId = ((SocialNetworkUser) getSocialNetworkProfiles().get(accountName)).getId();
												} else {
													SNSUser user = null;
													try {
														user = sno.getMyProfile("ACCOUNT_SINGLE");
													} catch (SNSException se) {
														se.printStackTrace();
													}
													if (user != null) {
														currentLoginId = user.getUserId();
													}
													checkCurrentProfilesIsExist(SocialNetworkSource.SOURCE_ARRAY[i], "ACCOUNT_SINGLE", 0);
												}

												PostParameters pp = new PostParameters();
												pp.setPostType(17);
												pp.setUserId(currentLoginId);
												pp.setMessage(message);
												String postId = null;
												try {
													postId = sno.post(pp);
												} catch (SNSException se) {
													getErrorStateCode(se.getCode());
													se.printStackTrace();
												}

												int stateCode;
												if (postId == null) {
													postId = "NONE";
													stateCode = 60931;
												} else {
													stateCode = 1;
												}

												responsePostIdList.add(new ResponsePostId(SocialNetworkSource.SOURCE_ARRAY[i], postId, stateCode));
												// Post type 514 marks these callbacks as link posts;
												// the summary below uses the same type.
												broadcastPostCallback(SocialNetworkSource.SOURCE_ARRAY[i], 514, postId, stateCode, postResponse);
												try {
													// Refresh my wall
													social00000012(SocialNetworkSource.SOURCE_ARRAY[i],
															new StreamTimeLimitation(-1L, -1L, -1));
												} catch (RemoteException e) {
													e.printStackTrace();
												}
											} else {
												printSourceNotLoginMsg("postLink", SocialNetworkSource.SOURCE_ARRAY[i]);
											}
										} else {
											printNullPointerMsg("postLink", SocialNetworkSource.getSourceString(SocialNetworkSource.SOURCE_ARRAY[i]) + " operation");
										}
									}
								}
								postResponse.setAllToList(responsePostIdList);
								broadcastPostCallback(503, 514, "NONE", 2, postResponse);
							} else {
								printNullPointerMsg("postLink", "mSocialNetworkEngines");
							}
						} else {
							broadcastPostCallbackWithError(source, 514, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "postLink");
		}

		@Override
		public void social00000017(final int source, final String message)
				throws RemoteException {
			if (isAccessPermissionAllow()) {
				// postMessage. Same flow as postLink, including post type 17 and sno.post. Only
				// the callback type, 515 instead of 514, and the tracker label differ.
				executeRunnable(new MyRunnable<Integer, String> (source, message) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "postMessage(int source, String message)");

						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								ArrayList<ResponsePostId> responsePostIdList = new ArrayList<ResponsePostId>();
								PostResponse postResponse = new PostResponse();

								for (int i = 0; i < SocialNetworkSource.COUNT; i++) {
									if ((source & SocialNetworkSource.SOURCE_ARRAY[i]) == SocialNetworkSource.SOURCE_ARRAY[i]) {
										SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(SocialNetworkSource.SOURCE_ARRAY[i]));
										if (sno != null) {
											if (sno.isLogin("ACCOUNT_SINGLE")) {

												String message = params[0];
												String accountName = "ACCOUNT_SINGLE";
												checkCurrentProfilesIsExist(SocialNetworkSource.SOURCE_ARRAY[i], "ACCOUNT_SINGLE", 0);
												if (SocialNetworkSource.SOURCE_ARRAY[i] != 128) {
													accountName = TransitDataManager.wrapAccountName(mContext, SocialNetworkSource.SOURCE_ARRAY[i], accountName);
												}
												String currentLoginId = null;
												if (getSocialNetworkProfiles().get(accountName) != null) {
													currentLoginId = ((SocialNetworkUser) getSocialNetworkProfiles().get(accountName)).getId();
												} else {
													SNSUser user = null;
													try {
														user = sno.getMyProfile("ACCOUNT_SINGLE");
													} catch (SNSException se) {
														se.printStackTrace();
													}
													if (user != null) {
														currentLoginId = user.getUserId();
													}
													checkCurrentProfilesIsExist(SocialNetworkSource.SOURCE_ARRAY[i], "ACCOUNT_SINGLE", 0);
												}

												PostParameters pp = new PostParameters();
												pp.setPostType(17);
												pp.setUserId(currentLoginId);
												pp.setMessage(message);
												String postId = null;
												try {
													postId = sno.post(pp);
												} catch (SNSException se) {
													getErrorStateCode(se.getCode());
													se.printStackTrace();
												}

												int stateCode;
												if (postId == null) {
													postId = "NONE";
													stateCode = 60931;
												} else {
													stateCode = 1;
												}

												responsePostIdList.add(new ResponsePostId(SocialNetworkSource.SOURCE_ARRAY[i], postId, stateCode));
												// Per-source message result. postId is "NONE" and
												// the state 60931 when the engine returned nothing
												// or threw.
												broadcastPostCallback(SocialNetworkSource.SOURCE_ARRAY[i], 515, postId, stateCode, postResponse);
												try {
													// Refresh my wall
													social00000012(SocialNetworkSource.SOURCE_ARRAY[i],
															new StreamTimeLimitation(-1L, -1L, -1));
												} catch (RemoteException e) {
													e.printStackTrace();
												}
											} else {
												printSourceNotLoginMsg("postMessage", SocialNetworkSource.SOURCE_ARRAY[i]);
											}
										} else {
											printNullPointerMsg("postMessage", SocialNetworkSource.getSourceString(SocialNetworkSource.SOURCE_ARRAY[i]) + " operation");
										}
									}
								}
								postResponse.setAllToList(responsePostIdList);
								broadcastPostCallback(503, 515, "NONE", 2, postResponse);
							} else {
								printNullPointerMsg("postMessage", "mSocialNetworkEngines");
							}
						} else {
							broadcastPostCallbackWithError(source, 515, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "postMessage");
		}

		@Override
		public void social00000014(final int source) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updateNotifications. For each selected source logged in as ACCOUNT_SINGLE, the
				// task fetches the notification map and hands its "notification" entry to
				// Converter.convertNotifications. No callback is sent on any path, not even when
				// the network is down or an engine is missing.
				executeRunnable(new MyRunnable<Integer, Void> (source) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updateNotifications(int source)");
						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								for (int i = 0; i < SocialNetworkSource.COUNT; i++) {
									if ((source & SocialNetworkSource.SOURCE_ARRAY[i]) == SocialNetworkSource.SOURCE_ARRAY[i]) {
										SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(SocialNetworkSource.SOURCE_ARRAY[i]));
										if (sno != null) {
											if (sno.isLogin("ACCOUNT_SINGLE")) {
												// get latest data from engine
												HashMap<String, Object> mapNotification = null;

												try {
													mapNotification = sno.getNotifications();
												} catch (SNSException e) {
													e.printStackTrace();
												}

												// parse the data
												if (mapNotification != null) {
													try {
														// Only the "notification" entry of the map is read,
														// cast to a raw List; a map without that key passes
														// null to the converter.
														Converter.convertNotifications((List) mapNotification.get("notification"));
													} catch (ConvertDataException ce) {
														ce.printStackTrace();
													}
												}
											} else {
												printSourceNotLoginMsg("updateNotifications", SocialNetworkSource.SOURCE_ARRAY[i]);
											}
										} else {
											printNullPointerMsg("updateNotifications", SocialNetworkSource.getSourceString(SocialNetworkSource.SOURCE_ARRAY[i]) + " operation");
										}
									}

								}
							} else {
								printNullPointerMsg("updateNotifications", "mSocialNetworkEngines");
							}
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateNotifications");
		}

		@Override
		public void social00000006(final int source) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updateFriendList. For each selected logged-in source the friend list is fetched,
				// converted to SocialNetworkUser objects, tagged with ACCOUNT_SINGLE, stored, and
				// its images queued on the object downloader. Each source gets an update callback
				// of type 262, and a 503 summary with state 2 follows.
				executeRunnable(new MyRunnable<Integer, Void> (source) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updateFriendList(int source)");

						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								ArrayList<ResponseBoolean> responseBooleanList = new ArrayList<ResponseBoolean>();
								UpdateResponse updateResponse = new UpdateResponse();
								for (int i = 0; i < SocialNetworkSource.COUNT; i++) {
									if ((source & SocialNetworkSource.SOURCE_ARRAY[i]) == SocialNetworkSource.SOURCE_ARRAY[i]) {
										SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(SocialNetworkSource.SOURCE_ARRAY[i]));
										if (sno != null) {
											if (sno.isLogin("ACCOUNT_SINGLE")) {
												// Starts at 0 and stays 0 when the engine returns
												// null without throwing. An SNSException replaces it
												// with getErrorStateCode's value; for example
												// TOKEN_EXPIRED gives 57617 and UNAUTHORIZATION
												// gives 57619.
												int stateCode = 0;
												List<SNSUser> friendList = null;
												try {
													friendList = sno.getFriendList();
												} catch (SNSException se) {
													stateCode = getErrorStateCode(se.getCode());
													se.printStackTrace();
												}
												if (friendList != null) {
													try {
														// The steps run in the order convert, wrap, store,
														// download, and the first one that throws sets the
														// state: ConvertDataException gives 60929,
														// TransitDataException 60930, AccountWrapException
														// 60932. Later steps are skipped, so nothing is
														// queued for download after a failed store.
														List<SocialNetworkUser> snuList = Converter.convertUsers(friendList);
														AccountWrapper.wrapAll(mContext, SocialNetworkSource.SOURCE_ARRAY[i], snuList, "ACCOUNT_SINGLE");
														TransitDataManager.transitUsers(mContext, snuList);
														// checkObjectDownloader assigns the field whenever
														// it is null, before the queue call below, and
														// registers the download handler at the same time.
														checkObjectDownloader();
														if (snuList != null && sObjectDownloader != null) {
															sObjectDownloader.addAll(snuList, "ACCOUNT_SINGLE");
														}
														stateCode = 1;
													} catch (ConvertDataException ce) {
														stateCode = 60929;
														ce.printStackTrace();
													} catch (TransitDataException te) {
														stateCode = 60930;
														te.printStackTrace();
													} catch (AccountWrapException ae) {
														stateCode = 60932;
														ae.printStackTrace();
													}
												} else {
													printNullPointerMsg("updateFriendList", SocialNetworkSource.getSourceString(SocialNetworkSource.SOURCE_ARRAY[i]) + " friendList");
												}
												// A logged-in source is always listed and always
												// gets its own callback, even when the list was null
												// and the state is still 0 or an error code.
												responseBooleanList.add(new ResponseBoolean(SocialNetworkSource.SOURCE_ARRAY[i], stateCode));
												broadcastUpdateCallback(SocialNetworkSource.SOURCE_ARRAY[i], 262, stateCode, updateResponse);
											} else {
												printSourceNotLoginMsg("updateFriendList", SocialNetworkSource.SOURCE_ARRAY[i]);
											}
										} else {
											printNullPointerMsg("updateFriendList", SocialNetworkSource.getSourceString(SocialNetworkSource.SOURCE_ARRAY[i]) + " operation");
										}
									}
								}
								updateResponse.setAllToList(responseBooleanList);
								broadcastUpdateCallback(503, 262, 2, updateResponse);
							} else {
								printNullPointerMsg("updateFriendList", "mSocialNetworkEngines");
							}
						} else {
							broadcastUpdateCallbackWithError(source, 262, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateFriendList");
		}

		@Override
		public void social00000007(final int source, final StreamTimeLimitation limitation) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updateFriendStream. Same per-source flow as updateFriendList, but fetches stream
				// type 42 through getStream. Each result map is converted from its post, user,
				// place, album and media entries, stored with references, and reported as update
				// type 275.
				executeRunnable(new MyRunnable<Integer, StreamTimeLimitation> (source, limitation) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updateFriendStream(int source, StreamTimeLimitation limitation)");

						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								ArrayList<ResponseBoolean> responseBooleanList = new ArrayList<ResponseBoolean>();
								UpdateResponse updateResponse = new UpdateResponse();
								for (int i = 0; i < SocialNetworkSource.COUNT; i++) {
									if ((source & SocialNetworkSource.SOURCE_ARRAY[i]) == SocialNetworkSource.SOURCE_ARRAY[i]) {
										SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(SocialNetworkSource.SOURCE_ARRAY[i]));
										if (sno != null) {
											if (sno.isLogin("ACCOUNT_SINGLE")) {
												StreamTimeLimitation limitation = params[0];
												int stateCode = 0;
												StreamParameters sp = new StreamParameters();
												sp.setStreamType(42);
												// A null limitation falls back to begin 0, end 0,
												// offset 0 and quantity 5.
												if (limitation != null) {
													sp.setTimeParameters(limitation.getBegineTime(), limitation.getEndTime(), limitation.getOffset(), limitation.getQuantity());
												} else {
													sp.setTimeParameters(0L, 0L, 0, 5);
												}
												HashMap<String, Object> mapPost = null;
												try {
													mapPost = sno.getStream(sp);
												} catch (SNSException se) {
													stateCode = getErrorStateCode(se.getCode());
													se.printStackTrace();
												}
												if (mapPost != null) {
													try {
														// convertStreamItems takes the five map entries in a
														// fixed order: post, user, place, album, media. A
														// missing key passes null for that slot.
														List<SocialNetworkStreamItem> snsiList = Converter.convertStreamItems(SocialNetworkSource.SOURCE_ARRAY[i],
																mapPost.get("post"), mapPost.get("user"), mapPost.get("place"),
																mapPost.get("album"), mapPost.get("media"));
														AccountWrapper.wrapAll(mContext, SocialNetworkSource.SOURCE_ARRAY[i], snsiList, "ACCOUNT_SINGLE");
														TransitDataManager.transitStreamItemsWithReferences(mContext, snsiList);
														checkObjectDownloader();
														if (snsiList != null && !snsiList.isEmpty()) {
															sObjectDownloader.addAll(snsiList, "ACCOUNT_SINGLE");
														}
														stateCode = 1;
													} catch (ConvertDataException ce) {
														stateCode = 60929;
														ce.printStackTrace();
													} catch (TransitDataException te) {
														stateCode = 60930;
														te.printStackTrace();
													} catch (AccountWrapException ae) {
														stateCode = 60932;
														ae.printStackTrace();
													}
												} else {
													printNullPointerMsg("updateFriendStream", SocialNetworkSource.getSourceString(SocialNetworkSource.SOURCE_ARRAY[i]) + " operation");
												}
												responseBooleanList.add(new ResponseBoolean(SocialNetworkSource.SOURCE_ARRAY[i], stateCode));
												broadcastUpdateCallback(SocialNetworkSource.SOURCE_ARRAY[i], 275, stateCode, updateResponse);
											} else {
												printSourceNotLoginMsg("updateFriendStream", SocialNetworkSource.SOURCE_ARRAY[i]);
											}
										} else {
											printNullPointerMsg("updateFriendStream", SocialNetworkSource.getSourceString(SocialNetworkSource.SOURCE_ARRAY[i]) + " operation");
										}
									}
								}
								updateResponse.setAllToList(responseBooleanList);
								broadcastUpdateCallback(503, 275, 2, updateResponse);
							} else {
								printNullPointerMsg("updateFriendStream", "mSocialNetworkEngines");
							}
						} else {
							broadcastUpdateCallbackWithError(source, 275, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateFriendStream");
		}

		@Override
		public void social00000025(final int source, final String postId, final boolean isLike)	throws RemoteException {
			if (isAccessPermissionAllow()) {
				// postLikeStream. Unlike the post methods, source is used directly as the engine
				// key, so it must hold a single bit; a mask such as 33 finds no engine and is only
				// logged. The flag sent back shows the outcome: success echoes isLike and failure
				// sends !isLike, both with state 1. Only a missing connection sends 57346.
				executeRunnable(new MyRunnable<Integer, Object> (source, postId, isLike) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "postLikeStream(int source, String postId, boolean isLike)");

						String postId = (String)params[0];
						boolean isLike = (Boolean)params[1];
						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(source));
								if (sno != null) {
									if (sno.isLogin("ACCOUNT_SINGLE")) {
										// Id type 7 is the one labelled POST in
										// openEngineActivity's switch.
										LikeParameters lp = new LikeParameters(postId, 7, isLike);
										boolean isSucess = false;
										try {
											isSucess = sno.likeStream(lp);
										} catch (SNSException se) {
											se.printStackTrace();
										}
										if (isSucess) {
											// Like type 769 marks stream likes in the boolean
											// callback; likeComment uses 770, likePhoto 771 and
											// likeMedia 776.
											broadcastBooleanCallback(source, 7, postId, 769, 1, isLike);

											// A successful like also queues a wall refresh for the
											// same source through the stub.
											try {
												// Refresh my wall
												social00000012(source,
														new StreamTimeLimitation(-1L, -1L, -1));
											} catch (RemoteException e) {
												e.printStackTrace();
											}

										} else {
											broadcastBooleanCallback(source, 7, postId, 769, 1, !isLike);
										}
									} else {
										printSourceNotLoginMsg("postLikeStream", source);
									}
								} else {
									printNullPointerMsg("postLikeStream", SocialNetworkSource.getSourceString(source) + " operation");
								}
							} else {
								printNullPointerMsg("postLikeStream", "mSocialNetworkEngines");
							}
						} else{
							broadcastBooleanCallback(source, 7, postId, 769, 57346, !isLike);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "postLikeStream");
		}

		@Override
		public void social00000028(final int source, final String postId, final UserListTimeLimitation limitation) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updateLikePostUserList. Fetches the users who liked postId, with user-list type
				// 49 and id type 7, and reports under update type 270. Only whether a list came
				// back sets the state: null gives 60931, anything else 1. The summary that follows
				// carries an empty response list, since nothing is added to responseBooleanList.
				executeRunnable(new MyRunnable<Integer, Object> (source, postId, limitation) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updateLikePostUserList(int source, String postId, UserListTimeLimitation limitation)");

						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								UpdateResponse updateResponse = new UpdateResponse();
								ArrayList<ResponseBoolean> responseBooleanList = new ArrayList<ResponseBoolean>();
								SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(source));
								if (sno != null) {
									if (sno.isLogin("ACCOUNT_SINGLE")) {
										String postId = (String)params[0];
										UserListTimeLimitation limitation = (UserListTimeLimitation)params[1];
										UserParameters up;
										// Without a limitation the request uses limit 100 and
										// offset 7, in the UserParameters argument order (type,
										// id, idType, limit, offset).
										if (limitation != null) {
											up = new UserParameters(49, postId, 7, limitation.getLimit(), limitation.getOffset());
										} else {
											up = new UserParameters(49, postId, 7, 100, 7);
										}
										List<SNSUser> userList = null;
										try {
											userList = sno.getUserList(up);
										} catch (SNSException se) {
											getErrorStateCode(se.getCode());
											se.printStackTrace();
										}
										int stateCode;
										if (userList == null) {
											stateCode = 60931;
										} else {
											stateCode = 1;
										}
										broadcastUpdateCallback(source, 270, stateCode, updateResponse);

										updateResponse.setAllToList(responseBooleanList);
										broadcastUpdateCallback(503, 270, 2, updateResponse);
									} else {
										printSourceNotLoginMsg("updateLikePostUserList", source);
									}
								} else {
									printNullPointerMsg("updateLikePostUserList", SocialNetworkSource.getSourceString(source) + " operation");
								}
							} else {
								printNullPointerMsg("updateLikePostUserList", "mSocialNetworkEngines");
							}
						} else {
							broadcastUpdateCallbackWithError(source, 270, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateLikePostUserList");
		}

		@Override
		public void social00000029(final int source, final String photoId, final UserListTimeLimitation limitation) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updateLikePhotoUserList. Same as the post variant, with user-list type 51 and
				// update type 271. When the engine is missing or not logged in nothing is logged
				// or broadcast, since both checks share one condition. Here the 503 summary
				// repeats the per-source stateCode instead of sending 2.
				executeRunnable(new MyRunnable<Integer, Object> (source, photoId, limitation) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updateLikePhotoUserList(int source, String photoId, UserListTimeLimitation limitation)");

						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								UpdateResponse updateResponse = new UpdateResponse();
								ArrayList<ResponseBoolean> responseBooleanList = new ArrayList<ResponseBoolean>();
								SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(source));
								if (sno != null && sno.isLogin("ACCOUNT_SINGLE")) {
									if (sno.isLogin("ACCOUNT_SINGLE")) {
										String photoId = (String)params[0];
										UserListTimeLimitation limitation = (UserListTimeLimitation)params[1];
										UserParameters up;
										if (limitation != null) {
											up = new UserParameters(51, photoId, 7, limitation.getLimit(), limitation.getOffset());
										} else {
											up = new UserParameters(51, photoId, 7, 100, 7);
										}
										List<SNSUser> userList = null;
										try {
											userList = sno.getUserList(up);
										} catch (SNSException se) {
											getErrorStateCode(se.getCode());
											se.printStackTrace();
										}
										int stateCode;
										if (userList == null) {
											stateCode = 60931;
										} else {
											stateCode = 1;
										}
										broadcastUpdateCallback(source, 271, stateCode, updateResponse);

										updateResponse.setAllToList(responseBooleanList);
										broadcastUpdateCallback(503, 271, stateCode, updateResponse);
									} else {
										printSourceNotLoginMsg("updateLikePhotoList", source);
									}
								}
							} else {
								printNullPointerMsg("updateLikePhotoList", "mSocialNetworkEngines");
							}
						} else {
							broadcastUpdateCallbackWithError(source, 271, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateLikePhotoList");
		}

		@Override
		public void social00000009(final int source, final UserListTimeLimitation limitation) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updateGroupAndPageUserList. Fetches a per-source user list of type 52 with no
				// target id (PARAMETER_WITH_NO_USE_STRING and id type -1), then converts, wraps,
				// stores and queues it like the friend list, and reports it as update type 263.
				executeRunnable(new MyRunnable<Integer, UserListTimeLimitation> (source, limitation) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updateGroupAndPageUserList(int source, UserListTimeLimitation limitation)");

						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								ArrayList<ResponseBoolean> responseBooleanList = new ArrayList<ResponseBoolean>();
								UpdateResponse updateResponse = new UpdateResponse();
								for (int i = 0; i < SocialNetworkSource.COUNT; i++) {
									if ((source&SocialNetworkSource.SOURCE_ARRAY[i]) == SocialNetworkSource.SOURCE_ARRAY[i]) {
										SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(SocialNetworkSource.SOURCE_ARRAY[i]));
										if (sno != null) {
											if (sno.isLogin("ACCOUNT_SINGLE")) {

												UserListTimeLimitation limitation = params[0];
												int stateCode = 0;
												UserParameters up;
												if (limitation != null) {
													// A null limitation falls back to limit 100 and
													// offset 7, as in the like lists.
													up = new UserParameters(52, ParameterConstants.PARAMETER_WITH_NO_USE_STRING, -1, limitation.getLimit(), limitation.getOffset());
												} else {
													up = new UserParameters(52, ParameterConstants.PARAMETER_WITH_NO_USE_STRING, -1, 100, 7);
												}
												List<SNSUser> userList = null;
												try {
													userList = sno.getUserList(up);
												} catch (SNSException se) {
													stateCode = getErrorStateCode(se.getCode());
													se.printStackTrace();
												}
												if (userList != null) {
													try {
														List<SocialNetworkUser> snuList = Converter.convertUsers(userList);
														AccountWrapper.wrapAll(mContext, SocialNetworkSource.SOURCE_ARRAY[i], snuList, "ACCOUNT_SINGLE");

														TransitDataManager.transitUsers(mContext, snuList);
														checkObjectDownloader();
														if (snuList != null && sObjectDownloader != null) {
															sObjectDownloader.addAll(snuList, "ACCOUNT_SINGLE");
														}
														stateCode = 1;
													} catch (ConvertDataException ce) {
														stateCode = 60929;
														ce.printStackTrace();
													} catch (TransitDataException te) {
														stateCode = 60930;
														te.printStackTrace();
													} catch (AccountWrapException ae) {
														stateCode = 60932;
														ae.printStackTrace();
													}
												} else {
													printNullPointerMsg("updateGroupAndPageList", SocialNetworkSource.getSourceString(SocialNetworkSource.SOURCE_ARRAY[i]) + " userList");
												}

												responseBooleanList.add(new ResponseBoolean(SocialNetworkSource.SOURCE_ARRAY[i], stateCode));
												broadcastUpdateCallback(SocialNetworkSource.SOURCE_ARRAY[i], 263, stateCode, updateResponse);
											} else {
												printSourceNotLoginMsg("updateGroupAndPageList", SocialNetworkSource.SOURCE_ARRAY[i]);
											}
										} else {
											printNullPointerMsg("updateGroupAndPageList", SocialNetworkSource.getSourceString(SocialNetworkSource.SOURCE_ARRAY[i]) + " operation");
										}
									}
								}
								updateResponse.setAllToList(responseBooleanList);
								broadcastUpdateCallback(503, 263, 2, updateResponse);
							} else {
								printNullPointerMsg("updateGroupAndPageList", "mSocialNetworkEngines");
							}
						} else {
							broadcastUpdateCallbackWithError(source, 263, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateGroupAndPageList");
		}

		@Override
		public void social00000005(final int source, final UserListTimeLimitation limitation) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updateFollowingAndFollowerList. Same flow as the group and page list, with
				// user-list type 53, reported as update type 272.
				executeRunnable(new MyRunnable<Integer, UserListTimeLimitation> (source, limitation) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updateFollowingAndFollowerList(int source, UserListTimeLimitation limitation)");

						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								ArrayList<ResponseBoolean> responseBooleanList = new ArrayList<ResponseBoolean>();
								UpdateResponse updateResponse = new UpdateResponse();
								for (int i = 0; i < SocialNetworkSource.COUNT; i++) {
									if ((source&SocialNetworkSource.SOURCE_ARRAY[i]) == SocialNetworkSource.SOURCE_ARRAY[i]) {
										SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(SocialNetworkSource.SOURCE_ARRAY[i]));
										if (sno != null) {
											if (sno.isLogin("ACCOUNT_SINGLE")) {
												UserListTimeLimitation limitation = params[0];
												int stateCode = 0;
												UserParameters up;
												if (limitation != null) {
													up = new UserParameters(53, ParameterConstants.PARAMETER_WITH_NO_USE_STRING, -1, limitation.getLimit(), limitation.getOffset());
												} else {
													up = new UserParameters(53, ParameterConstants.PARAMETER_WITH_NO_USE_STRING, -1, 100, 7);
												}
												List<SNSUser> userList = null;
												try {
													userList = sno.getUserList(up);
												} catch (SNSException se) {
													stateCode = getErrorStateCode(se.getCode());
													se.printStackTrace();
												}
												if (userList != null) {
													try {
														List<SocialNetworkUser> snuList = Converter.convertUsers(userList);

														AccountWrapper.wrapAll(mContext, SocialNetworkSource.SOURCE_ARRAY[i], snuList, "ACCOUNT_SINGLE");

														TransitDataManager.transitUsers(mContext, snuList);
														checkObjectDownloader();
														if (snuList != null && sObjectDownloader != null) {
															sObjectDownloader.addAll(snuList, "ACCOUNT_SINGLE");
														}
														stateCode = 1;
													} catch (ConvertDataException ce) {
														stateCode = 60929;
														ce.printStackTrace();
													} catch (TransitDataException te) {
														stateCode = 60930;
														te.printStackTrace();
													} catch (AccountWrapException ae) {
														stateCode = 60932;
														ae.printStackTrace();
													}
												} else {
													printNullPointerMsg("updateFollowingAndFollowerList", SocialNetworkSource.getSourceString(SocialNetworkSource.SOURCE_ARRAY[i]) + " userList");
												}

												responseBooleanList.add(new ResponseBoolean(SocialNetworkSource.SOURCE_ARRAY[i], stateCode));
												broadcastUpdateCallback(SocialNetworkSource.SOURCE_ARRAY[i], 272, stateCode, updateResponse);
											} else {
												printSourceNotLoginMsg("updateFollowingAndFollowerList", SocialNetworkSource.SOURCE_ARRAY[i]);
											}
										} else {
											printNullPointerMsg("updateFollowingAndFollowerList", SocialNetworkSource.getSourceString(SocialNetworkSource.SOURCE_ARRAY[i]) + " operation");
										}
									}
								}
								updateResponse.setAllToList(responseBooleanList);
								broadcastUpdateCallback(503, 272, 2, updateResponse);
							} else {
								printNullPointerMsg("updateFollowingAndFollowerList", "mSocialNetworkEngines");
							}
						} else {
							broadcastUpdateCallbackWithError(source, 272, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateFollowingAndFollowerList");
		}

		@Override
		public void social00000033(final int source, final String accountName, final String userId) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updateUserAlbums. Single-source: source is the engine key, and the caller's
				// accountName is used for the login check, the wrap and the download queue. The
				// albums of userId are fetched, converted, stored and reported under update type
				// 264. The 503 summary is sent even when the engine is missing or not logged in,
				// with an empty list.
				executeRunnable(new MyRunnable<Integer, String> (source, accountName, userId) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updateUserAlbums(int source, String accountName, String userId)");

						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								ArrayList<ResponseBoolean> responseBooleanList = new ArrayList<ResponseBoolean>();
								UpdateResponse updateResponse = new UpdateResponse();
								SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(source));
								if (sno != null) {
									String accountName = params[0];
									if (sno.isLogin(accountName)) {
										String userId = params[1];
										int stateCode = 0;
										// Id type 8 is the one labelled USER in
										// openEngineActivity's switch; -1 is passed for both
										// remaining numbers.
										PhotoParameters pp = new PhotoParameters(accountName, userId, 8, -1, -1);
										List<? extends SNSAlbum> albums = null;
										try {
											albums = sno.getAlbums(pp);
										} catch (SNSException se) {
											stateCode = getErrorStateCode(se.getCode());
											se.printStackTrace();
										}
										if (albums != null) {
											try {
												List<SocialNetworkAlbum> snaList = Converter.convertAlbums(albums);
												AccountWrapper.wrapAll(mContext, source, snaList, accountName);
												TransitDataManager.transitAlbums(mContext, snaList);
												checkObjectDownloader();
												if (snaList != null && !snaList.isEmpty()) {
													// Downloads are keyed by
													// convertIdtoAccountNameIfNeeded. For source 128 it
													// asks mGooglePlusDispatcher to map the given name
													// to an account id; other sources keep the name as
													// it is.
													sObjectDownloader.addAll(snaList, convertIdtoAccountNameIfNeeded(source, accountName));
												}
												stateCode = 1;
											} catch (ConvertDataException ce) {
												stateCode = 60929;
												ce.printStackTrace();
											} catch (TransitDataException te) {
												stateCode = 60930;
												te.printStackTrace();
											} catch (AccountWrapException ae) {
												stateCode = 60932;
												ae.printStackTrace();
											}
										} else {
											printNullPointerMsg("updateUserAlbums", SocialNetworkSource.getSourceString(source) + " albumMap");
										}
										responseBooleanList.add(new ResponseBoolean(source, stateCode));
										broadcastUpdateCallback(source, 264, stateCode, updateResponse);
									} else {
										printSourceNotLoginMsg("updateUserAlbums", source);
									}
								} else {
									printNullPointerMsg("updateUserAlbums", SocialNetworkSource.getSourceString(source) + " operation");
								}
								updateResponse.setAllToList(responseBooleanList);
								broadcastUpdateCallback(503, 264, 2, updateResponse);
							} else {
								printNullPointerMsg("updateUserAlbums", "mSocialNetworkEngines");
							}
						} else {
							broadcastUpdateCallbackWithError(source, 264, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateUserAlbums");
		}

		@Override
		public void social00000034(final int source, final String accountName, final String albumId) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updateAlbum. Fetches one album by albumId for the given account, with id type 1
				// and the request passed through ParameterWrapper first, and reports under update
				// type 265.
				executeRunnable(new MyRunnable<Integer, String> (source, accountName, albumId) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updateAlbum(int source, String accountName, String albumId)");

						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								ArrayList<ResponseBoolean> responseBooleanList = new ArrayList<ResponseBoolean>();
								UpdateResponse updateResponse = new UpdateResponse();
								SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(source));
								if (sno != null) {
									String accountName = params[0];
									if (sno.isLogin(accountName)) {
										String albumId = params[1];
										int stateCode = 0;
										PhotoParameters pp = new PhotoParameters(accountName, albumId, 1, -1, 100);
										ParameterWrapper.wrap(mContext, source, pp);
										List<? extends SNSAlbum> albums = null;
										try {
											albums = sno.getAlbums(pp);
										} catch (SNSException se) {
											stateCode = getErrorStateCode(se.getCode());
											se.printStackTrace();
										}
										if (albums != null) {
											try {
												// Only the first converted album is kept. An empty
												// result throws IndexOutOfBoundsException from
												// get(0), which is caught below and reported as
												// 60929, the same code as a conversion failure.
												SocialNetworkAlbum sna = (SocialNetworkAlbum) Converter.convertAlbums(albums).get(0);
												AccountWrapper.wrap(mContext, source, sna, accountName);
												TransitDataManager.transitAlbum(mContext, sna);
												checkObjectDownloader();
												if (sna != null) {
													sObjectDownloader.add(sna, convertIdtoAccountNameIfNeeded(source, accountName));
												}
												stateCode = 1;
											} catch (ConvertDataException ce) {
												stateCode = 60929;
												ce.printStackTrace();
											} catch (TransitDataException te) {
												stateCode = 60930;
												te.printStackTrace();
											} catch (AccountWrapException ae) {
												stateCode = 60932;
												ae.printStackTrace();
											} catch (IndexOutOfBoundsException ie) {
												stateCode = 60929;
												ie.printStackTrace();
											}
										} else {
											printNullPointerMsg("updateAlbum", SocialNetworkSource.getSourceString(source) + " albumMap");
										}
										responseBooleanList.add(new ResponseBoolean(source, stateCode));
										broadcastUpdateCallback(source, 265, stateCode, updateResponse);
									} else {
										printSourceNotLoginMsg("updateAlbum", source);
									}
								} else {
									printNullPointerMsg("updateAlbum", SocialNetworkSource.getSourceString(source) + " operation");
								}
								updateResponse.setAllToList(responseBooleanList);
								broadcastUpdateCallback(503, 265, 2, updateResponse);
							} else {
								printNullPointerMsg("updateAlbum", "mSocialNetworkEngines");
							}
						} else {
							broadcastUpdateCallbackWithError(source, 265, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateAlbum");
		}

		@Override
		public void social00000035(final int source, final String accountName, final String albumId, final PhotoTimeLimitation limitation)
				throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updatePhotos. Fetches the photos of albumId for the given account, converts them
				// to SocialNetworkMedia, stores and queues them, and reports under update type
				// 266.
				executeRunnable(new MyRunnable<Integer, Object> (source, accountName, albumId, limitation) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updatePhotos(int source, String accountName, String albumId, PhotoTimeLimitation limitation)");

						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								ArrayList<ResponseBoolean> responseBooleanList = new ArrayList<ResponseBoolean>();
								UpdateResponse updateResponse = new UpdateResponse();
								SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(source));
								if (sno != null) {
									String accountName = (String)params[0];
									if (sno.isLogin(accountName)) {
										String albumId = (String)params[1];
										PhotoTimeLimitation limitation = (PhotoTimeLimitation)params[2];
										int stateCode = 0;
										PhotoParameters pp;
										// Default when the caller passes no limitation: limit 100
										// and offset 0.
										if (limitation != null) {
											pp = new PhotoParameters(accountName, albumId, 1, limitation.getLimit(), limitation.getOffset());
										} else {
											pp = new PhotoParameters(accountName, albumId, 1, 100, 0);
										}
										ParameterWrapper.wrap(mContext, source, pp);
										List<SNSMedia> photoList = null;
										try {
											photoList = sno.getPhotos(pp);
										} catch (SNSException se) {
											stateCode = getErrorStateCode(se.getCode());
											se.printStackTrace();
										}
										if (photoList != null) {
											try {
												List<SocialNetworkMedia> snpList = Converter.convertMediaList(photoList);
												AccountWrapper.wrapAll(mContext, source, snpList, accountName);
												TransitDataManager.transitMedia(mContext, snpList);
												checkObjectDownloader();
												if (snpList != null && !snpList.isEmpty()) {
													sObjectDownloader.addAll(snpList, convertIdtoAccountNameIfNeeded(source, accountName));
												}
												stateCode = 1;
											} catch (ConvertDataException ce) {
												stateCode = 60929;
												ce.printStackTrace();
											} catch (TransitDataException te) {
												stateCode = 60930;
												te.printStackTrace();
											} catch (AccountWrapException ae) {
												stateCode = 60932;
												ae.printStackTrace();
											}
										} else {
											printNullPointerMsg("updatePhotos", SocialNetworkSource.getSourceString(source) + " photoMap");
										}
										responseBooleanList.add(new ResponseBoolean(source, stateCode));
										broadcastUpdateCallback(source, 266, stateCode, updateResponse);
									} else {
										printSourceNotLoginMsg("updatePhotos", source);
									}
								} else {
									printNullPointerMsg("updatePhotos", SocialNetworkSource.getSourceString(source) + " operation");
								}
								updateResponse.setAllToList(responseBooleanList);
								broadcastUpdateCallback(503, 266, 2, updateResponse);
							} else {
								printNullPointerMsg("updatePhotos", "mSocialNetworkEngines");
							}
						} else {
							broadcastUpdateCallbackWithError(source, 266, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updatePhotos");
		}

		@Override
		public void social00000027(final int source, final String keyword, final double longitude, final double latitude, final int range, final int limit)
				throws RemoteException {
			if (isAccessPermissionAllow()) {
				// nearPlaces. The double and int arguments are boxed into the Object params array
				// and unboxed again by index: keyword 0, longitude 1, latitude 2, range 3, limit
				// 4. The result list goes straight to clients through broadcastNearPlaceCallback
				// and is not stored.
				executeRunnable(new MyRunnable<Integer, Object> (source, keyword, longitude, latitude, range, limit) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "nearPlaces(int source, String keyword, double longitude, double latitude, int range, int limit)");

						// Longitude and latitude are read before the network check, so the
						// no-network callback can send them back to the caller too.
						double longitude = (Double)params[1];
						double latitude = (Double)params[2];
						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(source));
								if (sno != null) {
									if (sno.isLogin("ACCOUNT_SINGLE")) {
										String keyword = (String)params[0];
										int range = (Integer)params[3];
										int limit = (Integer)params[4];
										PlaceParameters pp = new PlaceParameters(keyword, longitude, latitude, range, limit);
										List<SNSPlace> placeList = null;
										try {
											placeList = sno.nearPlace(pp);
										} catch (SNSException se) {
											getErrorStateCode(se.getCode());
											se.printStackTrace();
										}
										// Starts as an empty list, so a conversion failure still
										// sends an empty list with state 60929 rather than null.
										List<SocialNetworkLocation> locationList = new ArrayList<SocialNetworkLocation>();
										int stateCode;
										if (placeList != null) {
											try {
												locationList = Converter.convertLocations(placeList);
												stateCode = 1;
											} catch (ConvertDataException ce) {
												stateCode = 60929;
												ce.printStackTrace();
											}
										} else {
											stateCode = 60931;
										}
										// Argument order is latitude, then longitude, matching
										// broadcastNearPlaceCallback's sourceLatitude and
										// sourceLongitude parameters.
										broadcastNearPlaceCallback(source, stateCode, latitude, longitude, locationList);
									} else {
										printSourceNotLoginMsg("nearPlaces", source);
									}
								} else {
									printNullPointerMsg("nearPlaces", SocialNetworkSource.getSourceString(source) + " operation");
								}
							} else {
								printNullPointerMsg("nearPlaces", "mSocialNetworkEngines");
							}
						} else {
							broadcastNearPlaceCallback(source, 57346, latitude, longitude, new ArrayList<SocialNetworkLocation>());
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "nearPlaces");
		}

		@Override
		public void social00000021(final int source, final String message, final String placeId, final String[] userIds) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// checkin. Posts a check-in with a message, a place and tagged user ids through
				// the single engine keyed by source. The new post id is sent with state 1,
				// otherwise "NONE" with 60931. Exceptions are only printed, so they also end in
				// 60931.
				executeRunnable(new MyRunnable<Integer, Object> (source, message, placeId, userIds) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "checkin(int source, String message, String placeId, String[] userIds)");

						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(source));
								if (sno != null) {
									if (sno.isLogin("ACCOUNT_SINGLE")) {
										String message = (String)params[0];
										String placeId = (String)params[1];
										String[] userIds = (String[])params[2];
										CheckinParameters cp = new CheckinParameters(message, placeId, userIds);
										String postId = null;
										try {
											postId = sno.checkin(cp);
										} catch (SNSException se) {
											se.printStackTrace();
										}
										if (postId != null) {
											broadcastCheckinCallback(source, 1, postId);
										} else {
											broadcastCheckinCallback(source, 60931, "NONE");
										}
									} else {
										printSourceNotLoginMsg("checkin", source);
									}
								} else {
									printNullPointerMsg("checkin", SocialNetworkSource.getSourceString(source) + " operation");
								}
							} else {
								printNullPointerMsg("checkin", "mSocialNetworkEngines");
							}
						} else {
							broadcastCheckinCallback(source, 57346, "NONE");
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "checkin");
		}

		@Override
		public void social00000030(final int source, final String postId, final CommentTimeLimitation limitation) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updateStreamComments. Fetches the comments of postId (id type 7), converts them,
				// wraps them with ACCOUNT_SINGLE, stores and queues them, and reports under update
				// type 273 with no 503 summary. The engine map is checked before the network here,
				// so a null map gives no callback at all.
				executeRunnable(new MyRunnable<Integer, Object> (source, postId, limitation) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updateStreamComments(int source, String postId, CommentTimeLimitation limitation)");

						if (mSocialNetworkEngines != null) {
							UpdateResponse updateResponse = new UpdateResponse();
							if (checkNetworkState()) {
								SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(source));
								if (sno != null) {
									if (sno.isLogin("ACCOUNT_SINGLE")) {
										String postId = (String)params[0];
										CommentTimeLimitation limitation = (CommentTimeLimitation)params[1];
										int stateCode = 0;
										CommentParameters cp = new CommentParameters();
										cp.setId(postId);
										cp.setIdType(7);
										if (limitation != null) {
											cp.setTotalCount(limitation.getLimit());
											cp.setOffset(limitation.getOffset());
										} else {
											// Default paging without a limitation: 10 comments
											// from offset 0.
											cp.setTotalCount(10);
											cp.setOffset(0);
										}
										// ParameterWrapper adjusts the request for the source
										// before the call; later code reads cp back after this
										// step.
										ParameterWrapper.wrap(mContext, source, cp);
										List<SNSComment> commentList = null;
										try {
											commentList = sno.getStreamComments(cp);
										} catch (SNSException se) {
											stateCode = getErrorStateCode(se.getCode());
											se.printStackTrace();
										}
										if (commentList != null) {
											try {
												List<SocialNetworkComment> sncList = Converter.convertStreamItemComments(commentList);
												AccountWrapper.wrapAll(mContext, source, sncList, "ACCOUNT_SINGLE");
												TransitDataManager.transitComments(mContext, sncList);
												checkObjectDownloader();
												if (sncList != null && !sncList.isEmpty()) {
													sObjectDownloader.addAll(sncList, convertIdtoAccountNameIfNeeded(source, "ACCOUNT_SINGLE"));
												}
												stateCode = 1;
											} catch (TransitDataException te) {
												stateCode = 60929;
												te.printStackTrace();
											} catch (ConvertDataException ce) {
												stateCode = 60930;
												ce.printStackTrace();
											} catch (AccountWrapException ae) {
												stateCode = 60932;
												ae.printStackTrace();
											}
										} else {
											printNullPointerMsg("updateStreamComments", SocialNetworkSource.getSourceString(source) + " commentList");
										}
										broadcastUpdateCallback(source, 273, stateCode, updateResponse);
									} else {
										printSourceNotLoginMsg("updateStreamComments", source);
									}
								} else {
									printNullPointerMsg("updateStreamComments", SocialNetworkSource.getSourceString(source) + " operation");
								}
							} else {
								broadcastUpdateCallback(source, 273, 57346, updateResponse);
							}
						} else {
							printNullPointerMsg("updateStreamComments", "mSocialNetworkEngines");
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateStreamComments");
		}

		@Override
		public void social00000031(final int source, final String accountName, final String photoId, final CommentTimeLimitation limitation)
				throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updatePhotoComments. Uses the caller's accountName for the login check, the
				// request and the wrap, fetches the comments of photoId (id type 6), and reports
				// under update type 274.
				executeRunnable(new MyRunnable<Integer, Object> (source, accountName, photoId, limitation) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updatePhotoComments(int source, String accountName, String photoId, CommentTimeLimitation limitation)");

						if (mSocialNetworkEngines != null) {
							UpdateResponse updateResponse = new UpdateResponse();
							if (checkNetworkState()) {
								SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(source));
								if (sno != null) {
									String accountName = (String)params[0];
									if (sno.isLogin(accountName)) {
										String photoId = (String)params[1];
										CommentTimeLimitation limitation = (CommentTimeLimitation)params[2];
										int stateCode = 0;
										CommentParameters cp = new CommentParameters();
										cp.setAccountId(accountName);
										cp.setId(photoId);
										cp.setIdType(6);
										if (limitation != null) {
											cp.setTotalCount(limitation.getLimit());
											cp.setOffset(limitation.getOffset());
										} else {
											cp.setTotalCount(10);
											cp.setOffset(0);
										}
										ParameterWrapper.wrap(mContext, source, cp);
										List<SNSComment> commentList = null;
										try {
											commentList = sno.getPhotoComments(cp);
										} catch (SNSException se) {
											stateCode = getErrorStateCode(se.getCode());
											se.printStackTrace();
										}
										if (commentList != null) {
											String mediaId = null;
											try {
												// For source 1 with at least one comment, the photo
												// id, read back from the request after
												// ParameterWrapper ran, is passed to
												// convertPhotoComments as the media id; otherwise
												// the converter gets null.
												if (source == 1 && !commentList.isEmpty()) {
													mediaId = cp.getId();
												}
												List<SocialNetworkComment> sncList = Converter.convertPhotoComments(commentList, mediaId);
												AccountWrapper.wrapAll(mContext, source, sncList, accountName);
												TransitDataManager.transitComments(mContext, sncList);
												checkObjectDownloader();
												if (sncList != null && !sncList.isEmpty()) {
													sObjectDownloader.addAll(sncList, convertIdtoAccountNameIfNeeded(source, accountName));
												}
												stateCode = 1;
											} catch (TransitDataException te) {
												stateCode = 60929;
												te.printStackTrace();
											} catch (ConvertDataException ce) {
												stateCode = 60930;
												ce.printStackTrace();
											} catch (AccountWrapException ae) {
												stateCode = 60932;
												ae.printStackTrace();
											}
										} else {
											printNullPointerMsg("updatePhotoComments", SocialNetworkSource.getSourceString(source) + " commentList");
										}
										broadcastUpdateCallback(source, 274, stateCode, updateResponse);
									} else {
										printSourceNotLoginMsg("updatePhotoComments", source);
									}
								} else {
									printNullPointerMsg("updatePhotoComments", SocialNetworkSource.getSourceString(source) + " operation");
								}
							} else {
								broadcastUpdateCallback(source, 274, 57346, updateResponse);
							}
						} else {
							printNullPointerMsg("updatePhotoComments", "mSocialNetworkEngines");
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updatePhotoComments");
		}

		@Override
		public void social00000018(final int source, final String postId, final String message) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// addStreamComment. Adds a comment to postId and sends one comment-add callback of
				// type 1537: state 1 on success, 57631 when the engine returns false, or
				// getErrorStateCode's value when it throws.
				executeRunnable(new MyRunnable<Integer, String> (source, postId, message) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "addStreamComment(int source, String postId, String message)");

						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(source));
								if (sno != null) {
									if (sno.isLogin("ACCOUNT_SINGLE")) {
										String postId = params[0];
										String message = params[1];
										CommentParameters cp = new CommentParameters();
										cp.setId(postId);
										cp.setIdType(7);
										cp.setMessage(message);
										ParameterWrapper.wrap(mContext, source, cp);
										int stateCode;
										try {
											if (sno.addStreamComments(cp)) {
												stateCode = 1;
												// A successful comment also queues a refresh of that
												// post's comments. CommentTimeLimitation(-1, -1) is
												// not null, so its values replace the 10 and 0
												// defaults in that task.
												try {
													// Refresh the comments of the post
													social00000030(source, postId, new CommentTimeLimitation(-1, -1));
												} catch (RemoteException e) {
													e.printStackTrace();
												}
											} else {
												stateCode = 57631;
											}
										} catch (SNSException se) {
											stateCode = getErrorStateCode(se.getCode());
											se.printStackTrace();
										}
										broadcastCommentAddCallback(source, 1537, stateCode);
									} else {
										printSourceNotLoginMsg("addStreamComment", source);
									}
								} else {
									printNullPointerMsg("addStreamComment", SocialNetworkSource.getSourceString(source) + " operation");
								}
							} else {
								printNullPointerMsg("addStreamComment", "mSocialNetworkEngines");
							}
						} else {
							broadcastCommentAddCallback(source, 1537, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "addStreamComment");
		}

		@Override
		public void social00000019(final int source, final String commentId, final String message) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// addCommentReply. Only bit 32 (0x20) is handled, through
				// mSinaWeiboDispatcher.reply; a source without that bit does nothing and sends no
				// callback. A successful reply queues a wall refresh, and the result goes out as
				// comment-add type 1793.
				executeRunnable(new MyRunnable<Integer, String> (source, commentId, message) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "addCommentReply(int source, String commentId, String message)");

						if (checkNetworkState()) {
							String commentId = params[0];
							String message = params[1];
							CommentParameters cp = new CommentParameters();
							cp.setCommentId(commentId);
							cp.setIdType(2);
							cp.setMessage(message);
							ParameterWrapper.wrap(mContext, source, cp);
							// A mask test, not equality, so source 33 also takes this branch,
							// while the callbacks below carry the whole mask.
							if ((source & 0x20) == 32) {
								if (mSinaWeiboDispatcher != null) {
									if (mSinaWeiboDispatcher.isLogin("ACCOUNT_SINGLE")) {
										int stateCode;
										try {
											if (mSinaWeiboDispatcher.reply(cp)) {
												stateCode = 1;
												try {
													// Refresh my wall
													social00000012(source, new StreamTimeLimitation(-1L, -1L, -1));
												} catch (RemoteException e) {
													e.printStackTrace();
												}
											} else {
												stateCode = 57631;
											}
										} catch (SNSException se) {
											stateCode = getErrorStateCode(se.getCode());
											se.printStackTrace();
										}
										broadcastCommentAddCallback(source, 1793, stateCode);
									} else {
										printSourceNotLoginMsg("addCommentReply", source);
									}
								} else {
									printNullPointerMsg("addCommentReply", "mSinaWeiboDispatcher");
								}
							}
						} else {
							broadcastCommentAddCallback(source, 1793, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "addCommentReply");
		}

		@Override
		public void social00000020(final int source, final String accountName, final String photoId, final String message)
				throws RemoteException {
			if (isAccessPermissionAllow()) {
				// addPhotoComment. Comments on photoId for the given account and sends comment-add
				// type 1538. On success the photo's comments are queued for refresh, and the photo
				// itself is fetched again and stored by triggerPhotoUpdate, which runs on this
				// same pool thread before the callback goes out.
				executeRunnable(new MyRunnable<Integer, String> (source, accountName, photoId, message) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "addPhotoComment(int source, String accountName, String photoId, String message)");

						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(source));
								if (sno != null) {
									String accountName = params[0];
									if (sno.isLogin(accountName)) {
										String photoId = params[1];
										String message = params[2];
										CommentParameters cp = new CommentParameters();
										cp.setAccountId(accountName);
										cp.setId(photoId);
										cp.setIdType(6);
										cp.setMessage(message);
										ParameterWrapper.wrap(mContext, source, cp);
										int stateCode;
										try {
											if (sno.addPhotoComments(cp)) {
												stateCode = 1;
												try {
													// Refresh the comments and the photo
													social00000031(source, accountName, photoId, new CommentTimeLimitation(-1, -1));
													triggerPhotoUpdate(source, accountName, photoId);
												} catch (RemoteException e) {
													e.printStackTrace();
												}
											} else {
												stateCode = 57631;
											}
										} catch (SNSException se) {
											stateCode = getErrorStateCode(se.getCode());
											se.printStackTrace();
										}
										broadcastCommentAddCallback(source, 1538, stateCode);
									} else {
										printSourceNotLoginMsg("addPhotoComment", source);
									}
								} else {
									printNullPointerMsg("addPhotoComment", SocialNetworkSource.getSourceString(source) + " operation");
								}
							} else {
								printNullPointerMsg("addPhotoComment", "mSocialNetworkEngines");
							}
						} else {
							broadcastCommentAddCallback(source, 1538, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "addPhotoComment");
		}

		@Override
		public void social00000022(final int source, final String commentId, final boolean isLike) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// likeComment. Likes or unlikes commentId (id type 2) on the engine keyed by
				// source and reports like type 770. As with stream likes, the flag sent back is
				// isLike on success and !isLike on failure, both with state 1.
				executeRunnable(new MyRunnable<Integer, Object> (source, commentId, isLike) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "likeComment(int source, String commentId, boolean isLike)");

						String commentId = (String)params[0];
						boolean isLike = (Boolean)params[1];
						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(source));
								if (sno != null) {
									if (sno.isLogin("ACCOUNT_SINGLE")) {
										LikeParameters lp = new LikeParameters(commentId, 2, isLike);
										boolean isSuccess = false;
										try {
											isSuccess = sno.likeComments(lp);
										} catch (SNSException se) {
											se.printStackTrace();
										}
										if (isSuccess) {
											broadcastBooleanCallback(source, 2, commentId, 770, 1, isLike);
											// After a successful like, triggerCommentParentUpdate
											// reads the stored comment and queues a comment
											// refresh for its stream item or photo.
											triggerCommentParentUpdate(source, commentId);
										} else {
											broadcastBooleanCallback(source, 2, commentId, 770, 1, !isLike);
										}
									} else {
										printSourceNotLoginMsg("likeComment", source);
									}
								} else {
									printNullPointerMsg("likeComment", SocialNetworkSource.getSourceString(source) + " operation");
								}
							} else {
								printNullPointerMsg("likeComment", "mSocialNetworkEngines");
							}
						} else {
							broadcastBooleanCallback(source, 2, commentId, 770, 57346, !isLike);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "likeComment");
		}

		@Override
		@Deprecated
		public void social00000023(final int source, final String photoId, final boolean isLike) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// likePhoto. Likes photoId (id type 6) after passing the request through
				// ParameterWrapper, reports like type 771, and on success fetches the photo again
				// with triggerPhotoUpdate after the callback. A failure sends 57631 with !isLike,
				// whereas the stream and comment likes send 1.
				executeRunnable(new MyRunnable<Integer, Object> (source, photoId, isLike) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "likePhoto(int source, String photoId, boolean isLike)");

						String photoId = (String)params[0];
						boolean isLike = (Boolean)params[1];
						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(source));
								if (sno != null) {
									if (sno.isLogin("ACCOUNT_SINGLE")) {
										LikeParameters lp = new LikeParameters(photoId, 6, isLike);
										ParameterWrapper.wrap(mContext, source, lp);
										boolean isSuccess = false;
										try {
											isSuccess = sno.likePhotos(lp);
										} catch (SNSException se) {
											se.printStackTrace();
										}
										if (isSuccess) {
											broadcastBooleanCallback(source, 6, photoId, 771, 1, isLike);
											triggerPhotoUpdate(source, "ACCOUNT_SINGLE", photoId);
										} else {
											broadcastBooleanCallback(source, 6, photoId, 771, 57631, !isLike);
										}
									} else {
										printSourceNotLoginMsg("likePhoto", source);
									}
								} else {
									printNullPointerMsg("likePhoto", SocialNetworkSource.getSourceString(source) + " operation");
								}
							} else {
								printNullPointerMsg("likePhoto", "mSocialNetworkEngines");
							}
						} else {
							broadcastBooleanCallback(source, 6, photoId, 771, 57346, !isLike);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "likePhoto");
		}

		@Override
		public void social00000024(final int source, final String id, final int idType, final boolean isLike) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// likeMedia. The params order is (id, isLike, idType), not the signature order,
				// and the reads below follow it. Only an engine that is a FacebookDispatcher can
				// succeed; any other engine leaves isSuccess false and gets state 57631.
				executeRunnable(new MyRunnable<Integer, Object> (source, id, isLike, idType) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "likeMedia(int source, String id, int idType, boolean isLike)");

						String id = (String)params[0];
						boolean isLike = (Boolean)params[1];
						int idType = (Integer)params[2];
						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(source));
								if (sno != null) {
									if (sno.isLogin("ACCOUNT_SINGLE")) {
										LikeParameters lp = new LikeParameters(id, idType, isLike);
										ParameterWrapper.wrap(mContext, source, lp);
										boolean isSuccess = false;
										try {
											if (sno instanceof FacebookDispatcher) {
												isSuccess = ((FacebookDispatcher) sno).likeMedia(lp);
											}
										} catch (SNSException se) {
											se.printStackTrace();
										}
										// The callback waits for a refresh of the liked item:
										// idType 6 runs triggerPhotoUpdate and 12 runs
										// triggerFacebookVideoUpdate, both synchronously. The like
										// is reported as done only when that refresh returns 1;
										// otherwise its code goes out with !isLike. An idType
										// other than 6 or 12 leaves stateCode 0, so the callback
										// sends 0 and !isLike.
										if (isSuccess) {
											int stateCode = 0;
											if (idType == 6) {
												stateCode = triggerPhotoUpdate(source, "ACCOUNT_SINGLE", id);
											} else if (idType == 12) {
												stateCode = triggerFacebookVideoUpdate(source, "ACCOUNT_SINGLE", id);
											}
											if (stateCode == 1) {
												broadcastBooleanCallback(source, idType, id, 776, 1, isLike);
											} else {
												broadcastBooleanCallback(source, idType, id, 776, stateCode, !isLike);
											}
										} else {
											broadcastBooleanCallback(source, idType, id, 776, 57631, !isLike);
										}
									} else {
										printSourceNotLoginMsg("likeMedia", source);
									}
								} else {
									printNullPointerMsg("likeMedia", SocialNetworkSource.getSourceString(source) + " operation");
								}
							} else {
								printNullPointerMsg("likeMedia", "mSocialNetworkEngines");
							}
						} else {
							// The no-network callback uses like type 771 here, not 776.
							broadcastBooleanCallback(source, idType, id, 771, 57346, !isLike);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "likeMedia");
		}

		@Override
		public void social00000037(final int source) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updateEvent. Acts only when bit 1 is set, through mFacebookDispatcher. Events
				// are converted, wrapped, stored and reported as update type 267 to source 1, with
				// no 503 summary. Other bits of the mask are ignored.
				executeRunnable(new MyRunnable<Integer, Void> (source) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updateEvent(int source)");

						if (mSocialNetworkEngines != null) {
							UpdateResponse updateResponse = new UpdateResponse();
							if ((source & 1) == 1) {
								// The network check sits inside the bit-1 test, so a mask without
								// bit 1 sends nothing even when offline.
								if (checkNetworkState()) {
									if (mFacebookDispatcher != null) {
										if (mFacebookDispatcher.isLogin("ACCOUNT_SINGLE")) {
											int stateCode = 0;
											List<SNSEvent> listEvent = null;
											try {
												listEvent = mFacebookDispatcher.getEvents();
											} catch (SNSException e) {
												stateCode = getErrorStateCode(e.getCode());
												e.printStackTrace();
											}

											if (listEvent != null) {
												try {
													// Events are stored through transitEvents but
													// nothing is queued for download.
													List<SocialNetworkEvent> sneList = Converter.convertEvents(listEvent);
													AccountWrapper.wrapAll(mContext, source, sneList, "ACCOUNT_SINGLE");
													TransitDataManager.transitEvents(mContext, sneList);
													stateCode = 1;
												} catch (TransitDataException e) {
													stateCode = 60929;
													e.printStackTrace();
												} catch (ConvertDataException e) {
													stateCode = 60930;
													e.printStackTrace();
												} catch (AccountWrapException e) {
													stateCode = 60932;
													e.printStackTrace();
												}
											} else {
												printNullPointerMsg("updateEvent", SocialNetworkSource.getSourceString(source) + " listEvent");
											}

											broadcastUpdateCallback(1, 267, stateCode, updateResponse);
										} else {
											printSourceNotLoginMsg("updateFunfact", 1);
										}
									} else {
										printNullPointerMsg("updateEvent", SocialNetworkSource.getSourceString(source) + " operation");
									}
								} else {
									broadcastUpdateCallback(1, 267, 57346, updateResponse);
								}
							}
						} else {
							printNullPointerMsg("updateEvent", "mSocialNetworkEngines");
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateEvent");
		}

		@Override
		public void social00000038(final int source) throws RemoteException {
			if(isAccessPermissionAllow()){
				// updateFunfact. Acts only for bit 1. The fun-fact map only decides the state
				// (null gives 60931, otherwise 1) and is not stored. A 503 summary with state 2
				// follows whenever engines exist, even when bit 1 was not set.
				executeRunnable(new MyRunnable<Integer, Void> (source) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updateFunfact(int source)");

						if(checkNetworkState()){
							if(mSocialNetworkEngines != null){
								ArrayList<ResponseBoolean> responseBooleanList = new ArrayList<ResponseBoolean>();
								UpdateResponse updateResponse = new UpdateResponse();
								if ((source&1)==1) {
									if (mFacebookDispatcher != null) {
										if (mFacebookDispatcher.isLogin("ACCOUNT_SINGLE")) {
											HashMap<String, Object> hm = null;
											try{
												hm = (HashMap<String, Object>)mFacebookDispatcher.getFunFacts();
											} catch (SNSException se) {
												getErrorStateCode(se.getCode());
												se.printStackTrace();
											}
											int stateCode;
											if(hm==null){
												stateCode = 60931;
											}else{
												stateCode = 1;
											}
											responseBooleanList.add(new ResponseBoolean(1, stateCode));
											broadcastUpdateCallback(1, 268, stateCode, updateResponse);
										}else{
											printSourceNotLoginMsg("updateFunfact", 1);
										}
									}else{
										printNullPointerMsg("updateFunfact", SocialNetworkSource.getSourceString(source) + " operation");
									}
								}
								source.intValue();
								updateResponse.setAllToList(responseBooleanList);
								broadcastUpdateCallback(503, 268, 2, updateResponse);
							}else{
								printNullPointerMsg("updateFunfact", "mSocialNetworkEngines");
							}
						}else{
							broadcastUpdateCallbackWithError(source, 268, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateFunfact");
		}

		@Override
		public void social00000039(int source, String postId, boolean undo) throws RemoteException {
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "reTweet");
	    }

		@Override
		public void social00000040(final int source, final String postId, final boolean isMute) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// mutePlurk. Works through mPlurkDispatcher whatever bits source holds, muting or
				// unmuting postId (id type 7), and reports like type 772. Callbacks carry the
				// caller's source mask; a failure sends !isMute with state 1.
				executeRunnable(new MyRunnable<Integer, Object> (source, postId, isMute) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "mutePlurk(int source, String postId, boolean isMute)");

						String postId = (String)params[0];
						boolean isMute = (Boolean)params[1];
						if(checkNetworkState()){
							if (mPlurkDispatcher != null) {
								if (mPlurkDispatcher.isLogin("ACCOUNT_SINGLE")) {
									StreamParameters sp = new StreamParameters();
									sp.setId(postId);
									sp.setIdType(7);
									sp.setMute(isMute);
									boolean isSuccess = false;
									try {
										isSuccess = mPlurkDispatcher.muteStream(sp);
									} catch (SNSException se) {
										se.printStackTrace();
									}
									if (isSuccess) {
										broadcastBooleanCallback(source, 7, postId, 772, 1, isMute);
									} else {
										broadcastBooleanCallback(source, 7, postId, 772, 1, !isMute);
									}
								} else {
									printSourceNotLoginMsg("mutePlurk", 4);
								}
							} else {
								printNullPointerMsg("mutePlurk", "mPlurkDispatcher");
							}
						}else{
							broadcastBooleanCallback(source, 7, postId, 772, 57346, !isMute);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "mutePlurk");
	    }

		@Override
		public void social00000041(int source, String postId, String message) throws RemoteException {
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "repostPost");
	    }

		@Override
		public void social00000026(final int source, final String notificationId)
				throws RemoteException {
			if (isAccessPermissionAllow()) {
				// markNotification. Marks notificationId as read on the engine keyed by source,
				// with 4 as the second NotificationParameters argument. Nothing is broadcast on
				// any path.
				executeRunnable(new MyRunnable<Integer, String> (source, notificationId) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "markNotification(int source, String notificationId)");
						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(source));
								if (sno != null) {
									if (sno.isLogin("ACCOUNT_SINGLE")) {
										String notificationId = params[0];
										NotificationParameters np = new NotificationParameters(notificationId, 4);
										try {
											// Looks the engine up again instead of using sno; both
											// lookups use the same key.
											mSocialNetworkEngines.get(String.valueOf(source)).readNotification(np);
										} catch (SNSException se) {
											se.printStackTrace();
										}
									} else {
										printNullPointerMsg("markNotification", "mLinkedinDispatcher");
									}
								} else {
									printNullPointerMsg("markNotification", SocialNetworkSource.getSourceString(source) + " operation");
								}
							} else {
								printNullPointerMsg("markNotification", "mSocialNetworkEngines");
							}
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "markNotification");
		}

		@Override
		public void social00000042(final int source, final String postId, final boolean isRePlurk) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// rePlurk. Same shape as mutePlurk, using sp.setReplurk and like type 773:
				// isRePlurk is echoed on success and !isRePlurk on failure, both with state 1, and
				// 57346 without a connection.
				executeRunnable(new MyRunnable<Integer, Object> (source, postId, isRePlurk) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "rePlurk(int source, String postId, boolean isRePlurk)");

						String postId = (String)params[0];
						boolean isRePlurk = (Boolean)params[1];
						if(checkNetworkState()){
							if (mPlurkDispatcher != null) {
								if (mPlurkDispatcher.isLogin("ACCOUNT_SINGLE")) {
									StreamParameters sp = new StreamParameters();
									sp.setId(postId);
									sp.setIdType(7);
									sp.setReplurk(isRePlurk);
									boolean isSuccess = false;
									try {
										isSuccess = mPlurkDispatcher.replurk(sp);
									} catch (SNSException se) {
										se.printStackTrace();
									}
									if (isSuccess) {
										broadcastBooleanCallback(source, 7, postId, 773, 1, isRePlurk);
									} else {
										broadcastBooleanCallback(source, 7, postId, 773, 1, !isRePlurk);
									}
								} else {
									printSourceNotLoginMsg("rePlurk", 4);
								}
							} else {
								printNullPointerMsg("rePlurk", "mPlurkDispatcher");
							}
						}else{
							broadcastBooleanCallback(source, 7, postId, 773, 57346, !isRePlurk);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "rePlurk");
	    }

		@Override
		public void social00000043(final int source, final String title, final String message, final String dataPath)
				throws RemoteException {
			if (isAccessPermissionAllow()) {
				// postVideo. Runs only when source is exactly 1, calling
				// mFacebookDispatcher.uploadVideo with title, message and file path; any other
				// value does nothing and sends no callback unless the network is down. The result
				// is a post callback of type 516 for source 1, without a 503 summary, followed by
				// a wall refresh.
				executeRunnable(new MyRunnable<Integer, String> (source, title, message, dataPath) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "postVideo(int source, String title, String message, String dataPath)");

						if (checkNetworkState()) {
							if (source == 1) {
								if (mFacebookDispatcher != null) {
									if (mFacebookDispatcher.isLogin("ACCOUNT_SINGLE")) {
										String title = params[0];
										String message = params[1];
										String dataPath = params[2];

										ArrayList<ResponsePostId> responsePostIdList = new ArrayList<ResponsePostId>();
										PostResponse postResponse = new PostResponse();
										VideoParameters vp = new VideoParameters(title, message, dataPath);
										String postId = null;
										try {
											postId = mFacebookDispatcher.uploadVideo(vp);
										} catch (SNSException se) {
											getErrorStateCode(se.getCode());
											se.printStackTrace();
										}

										int stateCode;
										// An empty id counts as a failure here as well as null,
										// giving "NONE" with 60931.
										if (postId == null || postId.isEmpty()) {
											postId = "NONE";
											stateCode = 60931;
										} else {
											stateCode = 1;
										}

										responsePostIdList.add(new ResponsePostId(1, postId, stateCode));
										broadcastPostCallback(1, 516, postId, stateCode, postResponse);
										try {
											// Refresh my wall
											social00000012(source, new StreamTimeLimitation(-1L, -1L, -1));
										} catch (RemoteException e) {
											e.printStackTrace();
										}
									} else {
										printSourceNotLoginMsg("postVideo", 1);
									}
								} else {
									printNullPointerMsg("postVideo", "mFacebookDispatcher");
								}
							}
						} else {
							broadcastPostCallbackWithError(source, 516, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "postVideo");
	    }

		@Override
		public void social00000044(final int source, final String albumName, final String message) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// createAlbum. Only for source exactly 1: creates an album with the given name and
				// description and returns its id as the postId of a type-517 post callback. No
				// refresh is queued afterwards.
				executeRunnable(new MyRunnable<Integer, String> (source, albumName, message) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "createAlbum(int source, String albumName, String message)");

						if(checkNetworkState()){
							if (source == 1) {
								if (mFacebookDispatcher != null) {
									if (mFacebookDispatcher.isLogin("ACCOUNT_SINGLE")) {
										String title = params[0];
										String message = params[1];

										ArrayList<ResponsePostId> responsePostIdList = new ArrayList<ResponsePostId>();
										PostResponse postResponse = new PostResponse();

										AlbumParameters ap = new AlbumParameters(title, message);
										String postId = null;
										try {
											postId = mFacebookDispatcher.createAlbum(ap);
										} catch (SNSException se) {
											getErrorStateCode(se.getCode());
											se.printStackTrace();
										}

										int stateCode;
										if (postId == null) {
											postId = "NONE";
											stateCode = 60931;
										} else {
											stateCode = 1;
										}

										responsePostIdList.add(new ResponsePostId(1, postId, stateCode));
										broadcastPostCallback(1, 517, postId, stateCode, postResponse);
									} else {
										printSourceNotLoginMsg("createAlbum", 1);
									}
								} else {
									printNullPointerMsg("createAlbum", "mFacebookDispatcher");
								}
							}
						} else {
							broadcastPostCallbackWithError(source, 517, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "createAlbum");
	    }

		@Override
		public void social00000045(final int source) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updateGroupOfMyFriends. Uses mFacebookDispatcher whatever source holds, stores
				// the converted friend groups, and reports update type 276 to source 1. A null
				// list sets 60931 explicitly, whereas the per-source list updates leave it at 0.
				executeRunnable(new MyRunnable<Integer, String> (source) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updateGroupOfMyFriends(int source)");

						if (checkNetworkState()) {
							if (mFacebookDispatcher != null) {
								if (mFacebookDispatcher.isLogin("ACCOUNT_SINGLE")) {
									ArrayList<ResponseBoolean> responseBooleanList = new ArrayList<ResponseBoolean>();
									UpdateResponse updateResponse = new UpdateResponse();
									List<SNSFriendGroup> friendGroupList = null;
									try {
										friendGroupList = mFacebookDispatcher.getGroupOfMyFriends();
									} catch (SNSException se) {
										getErrorStateCode(se.getCode());
										se.printStackTrace();
									}
									int stateCode;
									if (friendGroupList != null) {
										try {
											List<SocialNetworkFriendGroup> friendGroups = Converter.convertFriendGroups(friendGroupList);
											AccountWrapper.wrapAll(mContext, source, friendGroups, "ACCOUNT_SINGLE");

											TransitDataManager.transitFriendGroups(mContext, friendGroups);

											stateCode = 1;
										} catch (ConvertDataException ce) {
											stateCode = 60929;
											ce.printStackTrace();
										} catch (TransitDataException te) {
											stateCode = 60930;
											te.printStackTrace();
										} catch (AccountWrapException ae) {
											stateCode = 60932;
											ae.printStackTrace();
										}
									} else {
										stateCode = 60931;
										printNullPointerMsg("updateGroupOfFriends", SocialNetworkSource.getSourceString(1) + " user");
									}

									responseBooleanList.add(new ResponseBoolean(1, stateCode));
									broadcastUpdateCallback(1, 276, stateCode, updateResponse);
								} else {
									printSourceNotLoginMsg("updateGroupOfFriends", 1);
								}
							} else {
								printNullPointerMsg("updateGroupOfFriends", "mFacebookDispatcher");
							}
						} else {
							broadcastUpdateCallbackWithError(source, 276, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateGroupOfFriends");
	    }

		@Override
		public void social00000046(final int source, final String[] userIds) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updateUserNewestPhoto. userIds travels as the single element of a String[][], so
				// params[0] is the array. The newest photos are converted and handed to
				// TransitDataManager.updateFriendRecentPhotos2 with 1 as its last argument; the
				// users it returns are wrapped and queued for download. The result is update type
				// 277.
				executeRunnable(new MyRunnable<Integer, String[]> (source, new String[][]{userIds}) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updateUserNewestPhoto(int source, String[] userIds)");

						if (checkNetworkState()) {
							if (mFacebookDispatcher != null) {
								if (mFacebookDispatcher.isLogin("ACCOUNT_SINGLE")) {
									String[] userIds = params[0];
									ArrayList<ResponseBoolean> responseBooleanList = new ArrayList<ResponseBoolean>();
									UpdateResponse updateResponse = new UpdateResponse();
									List<SNSMedia> photoList = null;
									try {
										photoList = mFacebookDispatcher.getUserNewestPhoto(userIds);
									} catch (SNSException se) {
										getErrorStateCode(se.getCode());
										se.printStackTrace();
									}
									int stateCode;
									if (photoList != null) {
										try {
											List<SocialNetworkPhoto> snp = Converter.convertPhotos(photoList);
											List<SocialNetworkUser> snu = TransitDataManager.updateFriendRecentPhotos2(mContext, snp, 1);
											AccountWrapper.wrapAll(mContext, source, snu, "ACCOUNT_SINGLE");
											checkObjectDownloader();
											if (snu != null && sObjectDownloader != null) {
												sObjectDownloader.addAll(snu, "ACCOUNT_SINGLE");
											}
											stateCode = 1;
										} catch (ConvertDataException ce) {
											stateCode = 60929;
											ce.printStackTrace();
										} catch (TransitDataException te) {
											stateCode = 60930;
											te.printStackTrace();
										} catch (AccountWrapException ae) {
											stateCode = 60932;
											ae.printStackTrace();
										}
									} else {
										stateCode = 60931;
										printNullPointerMsg("updateUserNewestPhoto", SocialNetworkSource.getSourceString(1) + " user");
									}

									responseBooleanList.add(new ResponseBoolean(1, stateCode));
									broadcastUpdateCallback(1, 277, stateCode, updateResponse);
								} else {
									printSourceNotLoginMsg("updateUserNewestPhoto", 1);
								}
							} else {
								printNullPointerMsg("updateUserNewestPhoto", "mFacebookDispatcher");
							}
						} else {
							broadcastUpdateCallbackWithError(source, 277, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateUserNewestPhoto");
	    }

		@Override
		public void social00000047(final int source) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updateRecentPhoto. Builds both empty albums and photos from one photo list. The
				// albums are wrapped and stored first, then the photos, and only the photos are
				// queued for download. Reported as update type 278 to source 1.
				executeRunnable(new MyRunnable<Integer, String> (source) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updateRecentPhoto(int source)");

						if (checkNetworkState()) {
							if (mFacebookDispatcher != null) {
								if (mFacebookDispatcher.isLogin("ACCOUNT_SINGLE")) {
									ArrayList<ResponseBoolean> responseBooleanList = new ArrayList<ResponseBoolean>();
									UpdateResponse updateResponse = new UpdateResponse();
									List<SNSMedia> photoList = null;
									try {
										photoList = mFacebookDispatcher.getRecentPhotos();
									} catch (SNSException se) {
										getErrorStateCode(se.getCode());
										se.printStackTrace();
									}
									int stateCode;
									if (photoList != null) {
										try {
											List<SocialNetworkAlbum> sna = Converter.createEmptyAlbums(photoList);
											List<SocialNetworkPhoto> snp = Converter.convertRecentPhotos((Object) photoList);
											AccountWrapper.wrapAll(mContext, source, sna, "ACCOUNT_SINGLE");
											TransitDataManager.transitAlbums(mContext, sna);
											AccountWrapper.wrapAll(mContext, source, snp, "ACCOUNT_SINGLE");
											TransitDataManager.transitMedia(mContext, snp);
											checkObjectDownloader();
											if (snp != null && sObjectDownloader != null) {
												sObjectDownloader.addAll(snp, "ACCOUNT_SINGLE");
											}
											stateCode = 1;
										} catch (ConvertDataException ce) {
											stateCode = 60929;
											ce.printStackTrace();
										} catch (TransitDataException te) {
											stateCode = 60930;
											te.printStackTrace();
										} catch (AccountWrapException ae) {
											stateCode = 60932;
											ae.printStackTrace();
										}
									} else {
										stateCode = 60931;
										printNullPointerMsg("updateRecentPhoto", SocialNetworkSource.getSourceString(1) + " user");
									}

									responseBooleanList.add(new ResponseBoolean(1, stateCode));
									broadcastUpdateCallback(1, 278, stateCode, updateResponse);
								} else {
									printSourceNotLoginMsg("updateRecentPhoto", 1);
								}
							} else {
								printNullPointerMsg("updateRecentPhoto", "mFacebookDispatcher");
							}
						} else {
							broadcastUpdateCallbackWithError(source, 278, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateRecentPhoto");
	    }

		@Override
		public void social00000048(final int source, final String shareId, final String message, final String visibilityFlag)
				throws RemoteException {
			if (isAccessPermissionAllow()) {
				// reShare. Re-shares shareId with a message and a visibility given by name,
				// converted with VisibilityFlag.valueOf, through mLinkedinDispatcher whatever
				// source holds. The result is a post callback of type 518 for source 256. A null
				// argument instead sends 60931 for each bit of source through
				// broadcastPostCallbackWithError.
				executeRunnable(new MyRunnable<Integer, String> (source, shareId, message, visibilityFlag) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "reShare(int source, String shareId, String message, String visibilityFlag)");

						if (checkNetworkState()) {
							if (mLinkedinDispatcher != null) {

								ArrayList<ResponsePostId> responsePostIdList = new ArrayList<ResponsePostId>();
								PostResponse postResponse = new PostResponse();
								if (mLinkedinDispatcher.isLogin("ACCOUNT_SINGLE")) {
									String shareId = params[0];
									String message = params[1];
									String visibilityFlag = params[2];
									if (shareId != null && message != null && visibilityFlag != null) {
										PostParameters pp = new PostParameters();
										pp.setPostId(shareId);
										pp.setMessage(message);
										pp.setVisibility(VisibilityFlag.valueOf(visibilityFlag));
										String postId = null;
										try {
											postId = mLinkedinDispatcher.reShare(pp);
										} catch (SNSException se) {
											getErrorStateCode(se.getCode());
											se.printStackTrace();
										}

										int stateCode;
										if (postId == null) {
											postId = "NONE";
											stateCode = 60931;
										} else {
											stateCode = 1;
										}

										responsePostIdList.add(new ResponsePostId(256, postId, stateCode));
										broadcastPostCallback(256, 518, postId, stateCode, postResponse);
									} else {
										broadcastPostCallbackWithError(source, 518, 60931);
									}
								} else {
									printSourceNotLoginMsg("reShare", 256);
								}
							} else {
								printNullPointerMsg("reShare", "mLinkedinDispatcher");
							}
						} else {
							broadcastPostCallbackWithError(source, 518, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "reShare");
	    }

		@Override
		public void social00000049(final int source) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updateJobs. Fetches jobs through mLinkedinDispatcher and sends the converted
				// list straight to clients with broadcastJobsCallback, without storing it. A
				// logged-out engine gives no callback and no log line.
				executeRunnable(new MyRunnable<Integer, Void> (source) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updateJobs(int source)");

						if (checkNetworkState()) {
							if (mLinkedinDispatcher != null) {
								if (mLinkedinDispatcher.isLogin("ACCOUNT_SINGLE")) {
									List<SNSJob> snsJobList = null;
									try {
										snsJobList = mLinkedinDispatcher.getJobs();
									} catch (SNSException se) {
										getErrorStateCode(se.getCode());
										se.printStackTrace();
									}
									List<SocialNetworkJob> jobList = new ArrayList<SocialNetworkJob>();
									int stateCode;
									if (snsJobList != null) {
										try {
											jobList = Converter.convertJobs(snsJobList);
											stateCode = 1;
										} catch (ConvertDataException ce) {
											stateCode = 60929;
											ce.printStackTrace();
										}
									} else {
										stateCode = 60931;
									}
									broadcastJobsCallback(source, stateCode, jobList);
								}
							} else {
								printNullPointerMsg("updateJobs", "mLinkedinDispatcher");
							}
						} else {
							broadcastJobsCallback(source, 57346, new ArrayList<SocialNetworkJob>());
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateJobs");
	    }

		@Override
		public void social00000050(final int source) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updateJobBookmarks. Same as updateJobs but reads bookmarked jobs; the jobs
				// callback does not say which of the two produced the list.
				executeRunnable(new MyRunnable<Integer, Void> (source) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updateJobBookmarks(int source)");

						if (checkNetworkState()) {
							if (mLinkedinDispatcher != null) {
								new UpdateResponse();
								if (mLinkedinDispatcher.isLogin("ACCOUNT_SINGLE")) {

									List<SNSJob> snsJobList = null;
									try {
										snsJobList = mLinkedinDispatcher.getJobBookmarks();
									} catch (SNSException se) {
										getErrorStateCode(se.getCode());
										se.printStackTrace();
									}
									List<SocialNetworkJob> jobList = new ArrayList<SocialNetworkJob>();
									int stateCode;
									if (snsJobList != null) {
										try {
											jobList = Converter.convertJobs(snsJobList);
											stateCode = 1;
										} catch (ConvertDataException ce) {
											stateCode = 60929;
											ce.printStackTrace();
										}
									} else {
										stateCode = 60931;
									}
									broadcastJobsCallback(source, stateCode, jobList);
								}
							} else {
								printNullPointerMsg("updateJobBookmarks", "mLinkedinDispatcher");
							}
						} else {
							broadcastJobsCallback(source, 57346, new ArrayList<SocialNetworkJob>());
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateJobBookmarks");
	    }

		@Override
		public void social00000051(final int source, final String jobId, final boolean isBookmark) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// bookmarkJob. Sets or clears the bookmark on jobId and reports like type 774 with
				// id type 7. The flag sent back is isBookmark on success and !isBookmark on
				// failure, both with state 1. A logged-out engine sends nothing.
				executeRunnable(new MyRunnable<Integer, Object> (source, jobId, isBookmark) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "bookmarkJob(int source, String jobId, boolean isBookmark)");

						String jobId = (String)params[0];
						boolean isBookmark = (Boolean)params[1];
						if(checkNetworkState()){
							if (mLinkedinDispatcher != null) {
								if (mLinkedinDispatcher.isLogin("ACCOUNT_SINGLE")) {
									JobParameters jp = new JobParameters();
									jp.setId(jobId);
									jp.setIsBookmark(isBookmark);
									boolean isSuccess = false;
									try {
										isSuccess = mLinkedinDispatcher.bookmarkJob(jp);
									} catch (SNSException se) {
										se.printStackTrace();
									}
									if (isSuccess) {
										broadcastBooleanCallback(source, 7, jobId, 774, 1, isBookmark);
									} else {
										broadcastBooleanCallback(source, 7, jobId, 774, 1, !isBookmark);
									}
								}
							} else {
								printNullPointerMsg("bookmarkJob", "mLinkedinDispatcher");
							}
						}else{
							broadcastBooleanCallback(source, 7, jobId, 774, 57346, !isBookmark);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "bookmarkJob");
	    }

		@Override
		public void social00000052(final int source, final String postId, final boolean isFollow) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// followPostOfGroup. Reuses LikeParameters with isFollow as the flag and reports
				// like type 775; the flag and state follow the same pattern as bookmarkJob.
				executeRunnable(new MyRunnable<Integer, Object> (source, postId, isFollow) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "followPostOfGroup(int source, String postId, boolean isFollow)");

						String postId = (String)params[0];
						boolean isFollow = (Boolean)params[1];
						if(checkNetworkState()){
							if (mLinkedinDispatcher != null) {
								if (mLinkedinDispatcher.isLogin("ACCOUNT_SINGLE")) {
									LikeParameters lp = new LikeParameters(postId, 7, isFollow);
									boolean isSuccess = false;
									try {
										isSuccess = mLinkedinDispatcher.followPostOfGroup(lp);
									} catch (SNSException se) {
										se.printStackTrace();
									}
									if (isSuccess) {
										broadcastBooleanCallback(source, 7, postId, 775, 1, isFollow);
									} else {
										broadcastBooleanCallback(source, 7, postId, 775, 1, !isFollow);
									}
								}
							} else {
								printNullPointerMsg("followPostOfGroup", "mLinkedinDispatcher");
							}
						}else{
							broadcastBooleanCallback(source, 7, postId, 775, 57346, !isFollow);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "followPostOfGroup");
	    }

		@Override
		public void social00000053(final int source, final String postId, final String postCategoryFlag) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// flagPostOfGroup. Flags postId with the PostCategoryFlag named by
				// postCategoryFlag and sends a post callback of type 519 for source 256: state 1
				// on success, 57631 otherwise. A null id or flag sends 60931 for each bit of
				// source.
				executeRunnable(new MyRunnable<Integer, String> (source, postId, postCategoryFlag) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "flagPostOfGroup(int source, String postId, String postCategoryFlag)");

						if (checkNetworkState()) {
							if (mLinkedinDispatcher != null) {
								ArrayList<ResponsePostId> responsePostIdList = new ArrayList<ResponsePostId>();
								PostResponse postResponse = new PostResponse();
								if (mLinkedinDispatcher.isLogin("ACCOUNT_SINGLE")) {
									String postId = params[0];
									String postCategoryFlag = params[1];
									if (postId != null && postCategoryFlag != null) {
										FlagParameters fp = new FlagParameters(postId, 7, PostCategoryFlag.valueOf(postCategoryFlag));
										boolean isSuccess = false;
										try {
											isSuccess = mLinkedinDispatcher.flagPostOfGroup(fp);
										} catch (SNSException se) {
											se.printStackTrace();
										}
										int stateCode;
										if (isSuccess) {
											stateCode = 1;
										} else {
											stateCode = 57631;
										}
										responsePostIdList.add(new ResponsePostId(256, postId, stateCode));
										broadcastPostCallback(256, 519, postId, stateCode, postResponse);
									} else {
										broadcastPostCallbackWithError(source, 519, 60931);
									}
								} else {
									printSourceNotLoginMsg("flagPostOfGroup", 256);
								}
							} else {
								printNullPointerMsg("flagPostOfGroup", "mLinkedinDispatcher");
							}
						} else {
							broadcastPostCallbackWithError(source, 519, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "flagPostOfGroup");
	    }

		@Override
		public void social00000054(final int source, final String id, final int idType) throws RemoteException {
			String openEngineActivityText = "openEngineActivity";

			switch (idType) {
			case 1:
				openEngineActivityText += "[ALBUM]";
				break;
			case 7:
				openEngineActivityText += "[POST]";
				break;
			case 8:
				openEngineActivityText += "[USER]";
				break;
			case 10:
				openEngineActivityText += "[EVENT]";
				break;
			default:
				break;
			}

			openEngineActivityText += "(int source, String id, int idType)";

			if (isAccessPermissionAllow()) {
				// openEngineActivity. Only sources of exactly 1 or 32 are handled; any other value
				// returns silently. After finding the current user id from the cache or from
				// getMyProfile, the engine opens its own screen for the item: album (1), post (7),
				// profile (8) or event (10), matching the labels in the switch above.
				executeRunnable(new MyRunnable<Integer, Object> (source, id, idType) {
					@Override
					public void run() {
						if (checkNetworkState()) {
							SocialNetworkOperation sno;
							if (source == 1) {
								sno = mFacebookDispatcher;
							} else if (source == 32) {
								sno = mSinaWeiboDispatcher;
							} else {
								return;
							}

							if (sno != null) {
								String accountName = "ACCOUNT_SINGLE";
								if (source != 128) {
									// source is 1 or 32 at this point, so the account name is
									// always wrapped. The login check below uses the wrapped name,
									// whereas most other tasks check ACCOUNT_SINGLE.
									accountName = TransitDataManager.wrapAccountName(mContext, source, accountName);
								}

								if (sno.isLogin(accountName)) {
									String id = (String)params[0];
									int idType = (Integer)params[1];
									// The tracker records only the id type as text, and only after
									// the login check has passed.
									SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), String.valueOf(idType));
									checkCurrentProfilesIsExist(source, accountName, 0);
									SocialNetworkUser snu = (SocialNetworkUser)getSocialNetworkProfiles().get(accountName);
									String currentLoginId = null;
									if (snu != null) {
										currentLoginId = snu.getId();
									} else {
										SNSUser user = null;
										try {
											user = sno.getMyProfile(accountName);
										} catch (SNSException se) {
											se.printStackTrace();
										}
										checkCurrentProfilesIsExist(source, accountName, 0);
										if (user != null) {
											currentLoginId = user.getUserId();
										}
									}

									// Every case needs a user id, including the profile case that
									// does not use it; without one a profile load is queued and
									// nothing is opened.
									if (currentLoginId != null) {
										switch (idType) {
										case 1: {
											AlbumParameters ap = new AlbumParameters();
											ap.setAlbumId(id);
											ap.setUserId(currentLoginId);
											sno.openAlbumActivity(ap);
											break;
										}
										case 7: {
											PostParameters pp = new PostParameters();
											pp.setPostId(id);
											pp.setPostType(7);
											pp.setUserId(currentLoginId);
											sno.openPostActivity(pp);
											break;
										}
										case 8: {
											UserParameters up = new UserParameters();
											up.setId(id);
											up.setIdType(8);
											sno.openProfileActivity(up);
											break;
										}
										case 10: {
											EventParameters ep = new EventParameters(id, currentLoginId);
											sno.openEventActivity(ep);
											break;
										}
										default:
											break;
										}
									} else {
										checkCurrentProfilesIsExist(source, accountName, 0);
										printNullPointerMsg("openEngineActivity", "currentLoginId");
									}
								}else{
									printSourceNotLoginMsg("openEngineActivity", source);
								}
							} else {
								printNullPointerMsg("openEngineActivity", "operation");
							}
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "openEngineActivity");
	    }

		@Override
		public void social00000032(final int source, final String photoId) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updatePhotoTags. Fetches the tags of photoId (id type 6) and reports update type
				// 279, followed by a 503 summary. The tags are not converted or stored. The
				// broadcast state is 0 unless getPhotoTags threw, in which case it is
				// getErrorStateCode's value.
				executeRunnable(new MyRunnable<Integer, String> (source, photoId) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updatePhotoTags(int source, String photoId)");

						if (checkNetworkState()) {
							if (mSocialNetworkEngines != null) {
								ArrayList<ResponseBoolean> responseBooleanList = new ArrayList<ResponseBoolean>();
								UpdateResponse updateResponse = new UpdateResponse();
								SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(source));
								if (sno != null) {
									if (sno.isLogin("ACCOUNT_SINGLE")) {
										String photoId = params[0];
										int stateCode = 0;
										PhotoParameters pp = new PhotoParameters();
										pp.setId(photoId);
										pp.setIdType(6);
										List<SNSPhotoTag> photoTagList = null;
										try {
											photoTagList = sno.getPhotoTags(pp);
										} catch (SNSException se) {
											stateCode = getErrorStateCode(se.getCode());
											se.printStackTrace();
										}
										if (photoTagList == null) {
											printNullPointerMsg("updatePhotoTags", SocialNetworkSource.getSourceString(source) + " photoMap");
										}
										responseBooleanList.add(new ResponseBoolean(source, stateCode));
										broadcastUpdateCallback(source, 279, stateCode, updateResponse);
									} else {
										printSourceNotLoginMsg("updatePhotoTags", source);
									}
								} else {
									printNullPointerMsg("updatePhotoTags", SocialNetworkSource.getSourceString(source) + " operation");
								}
								updateResponse.setAllToList(responseBooleanList);
								broadcastUpdateCallback(503, 279, 2, updateResponse);
							} else {
								printNullPointerMsg("updatePhotoTags", "mSocialNetworkEngines");
							}
						} else {
							broadcastUpdateCallbackWithError(source, 279, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updatePhotoTags");
	    }

		@Override
		public void social00000055(final int source, final String albumId, final String message) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// addAlbumComment. Comments on albumId through mFlickDispatcher whatever source
				// holds and sends comment-add type 1539. On success the album is refreshed by
				// calling social00000034 with ACCOUNT_SINGLE. An SNSException is only printed and
				// leaves state 0 in the callback.
				executeRunnable(new MyRunnable<Integer, String> (source, albumId, message) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "addAlbumComment(int source, String albumId, String message)");

						if (checkNetworkState()) {
							if (mFlickDispatcher != null) {
								if (mFlickDispatcher.isLogin("ACCOUNT_SINGLE")) {
									String albumId = params[0];
									String message = params[1];
									CommentParameters cp = new CommentParameters();
									cp.setId(albumId);
									cp.setIdType(1);
									cp.setMessage(message);
									int stateCode = 0;
									try {
										if (mFlickDispatcher.addAlbumComments(cp)) {
											stateCode = 1;
											// Refresh the album
											social00000034(source, "ACCOUNT_SINGLE", albumId);
										} else {
											stateCode = 57631;
										}
									} catch (SNSException se) {
										se.printStackTrace();
									} catch (RemoteException e) {
										e.printStackTrace();
									}
									broadcastCommentAddCallback(source, 1539, stateCode);
								} else {
									// The log lines here name source 2, the key under which
									// initEngines registers mFlickDispatcher.
									printSourceNotLoginMsg("addAlbumComment", 2);
								}
							} else {
								printNullPointerMsg("addAlbumComment", SocialNetworkSource.getSourceString(2) + " mFlickDispatcher");
							}
						} else {
							broadcastCommentAddCallback(source, 1539, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "addAlbumComment");
	    }

		@Override
		public void social00000056(int source, String postId, String message) throws RemoteException {
			if (isAccessPermissionAllow()) {
				executeRunnable(new MyRunnable<Integer, String>(source, postId, message) {
					@Override
					public void run() {
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "sharePost");
	    }

		@Override
		public void social00000036(final int source, final int downloadType, final String id,
				final String accountName, final int idType, final String albumId) throws RemoteException {
			String downloadSocialNetworkObjectText = "downloadSocialNetworkObject";

			if (downloadType == SocialNetworkManager.ADD_TO_STACK) {
				downloadSocialNetworkObjectText += "[ADD_TO_STACK]";
			} else if (downloadType == SocialNetworkManager.REMOVE_FROM_STACK) {
				downloadSocialNetworkObjectText += "[REMOVE_FROM_STACK]";
			}

			switch (idType) {
			case 1:
				downloadSocialNetworkObjectText += "[ALBUM]";
				break;
			case 6:
				downloadSocialNetworkObjectText += "[PHOTO]";
				break;
			case 7:
				downloadSocialNetworkObjectText += "[POST]";
				break;
			case 8:
				downloadSocialNetworkObjectText += "[USER]";
				break;
			default:
				break;
			}

			downloadSocialNetworkObjectText += "(int source, int downloadType, String id, String accountName, int idType)";

			// Runs entirely on the binder thread: the permission check, the network check and the
			// downloader call all happen before the method returns, with no pool task and no
			// callback.
			if (isAccessPermissionAllow() && checkNetworkState()) {
				if (mSocialNetworkEngines != null) {
					SocialNetworkOperation sno = mSocialNetworkEngines.get(String.valueOf(source));
					if (sno != null) {
						if (sno.isLogin(accountName)) {
							// Creates sHighPiorityDownloader if needed. ADD_TO_STACK queues the
							// object described by source, id, idType and albumId, and
							// REMOVE_FROM_STACK takes it off again; any other downloadType does
							// nothing.
							checkHighPiorityDownloader();
							if (downloadType == SocialNetworkManager.ADD_TO_STACK) {
								sHighPiorityDownloader.addToStackWithType(source, id, idType, albumId);
							} else if (downloadType == SocialNetworkManager.REMOVE_FROM_STACK) {
								sHighPiorityDownloader.removeFromStackWithType(source, id, idType, albumId);
							}
						} else {
							printSourceNotLoginMsg("downloadSocialNetworkObject", source);
						}
					} else {
						printNullPointerMsg("downloadSocialNetworkObject", SocialNetworkSource.getSourceString(source) + " operation");
					}
				} else {
					printNullPointerMsg("downloadSocialNetworkObject", "mSocialNetworkEngines");
				}
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "downloadSocialNetworkObject");
	    }

		@Override
		public void social00000057(final int source, final String userId) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updateUserPrivateTimeline. Works through mTencentWeiboDispatcher whatever source
				// holds and reports with source 64. The literal userId "ME" selects the home
				// timeline and callback type 2817; any other id selects that user's timeline and
				// 2818. The messages go to clients without being stored.
				executeRunnable(new MyRunnable<Integer, String> (source, userId) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updateUserPrivateTimeline(int source, String userId)");

						String userId = params[0];
						if (checkNetworkState()) {
							if (mTencentWeiboDispatcher != null) {
								if (mTencentWeiboDispatcher.isLogin("ACCOUNT_SINGLE")) {
									List<SNSPrivateMessage> privateMessage = null;
									try {
										if("ME".equals(userId)){
											privateMessage = mTencentWeiboDispatcher.getPrivateMessagesHomeTimeline();
										}else{
											privateMessage = mTencentWeiboDispatcher.getPrivateMessagesUserTimeline(userId);
										}
									} catch (SNSException se) {
										getErrorStateCode(se.getCode());
										se.printStackTrace();
									}
									List<SocialNetworkMessage> snmList = null;
									// A null result from the engine gives 57631 here. A null
									// result from the converter gives 60931 and a conversion
									// exception 60929; in those cases snmList can be null, which
									// broadcastTimeLineCallback sends as an empty list.
									int stateCode;
									if (privateMessage != null) {
										try {
											snmList = Converter.convertMessages(privateMessage);
											if (snmList != null) {
												stateCode = 1;
											} else {
												stateCode = 60931;
											}
										} catch (ConvertDataException ce) {
											stateCode = 60929;
											ce.printStackTrace();
										}
									} else {
										stateCode = 57631;
									}
									if("ME".equals(userId)){
										broadcastTimeLineCallback(64, 2817, snmList, stateCode);
									}else{
										broadcastTimeLineCallback(64, 2818, snmList, stateCode);
									}
								} else {
									printSourceNotLoginMsg("updateUserPrivateTimeline", 64);
								}
							} else {
								printNullPointerMsg("updateUserPrivateTimeline", "mTencentWeiboDispatcher");
							}
						} else {
							if("ME".equals(userId)){
								broadcastTimeLineCallback(64, 2817, new ArrayList<SocialNetworkMessage>(), 57346);
							}else{
								broadcastTimeLineCallback(64, 2818, new ArrayList<SocialNetworkMessage>(), 57346);
							}

						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateUserPrivateTimeline");
		}

		@Override
		public void social00000058(final int source) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updateAllFriendsCheckinInfo. Asks mFacebookDispatcher for friends' check-ins,
				// with the request timestamp set to the creation time of the check-in
				// TransitDataManager.getCheckin returns for this source, or 0 when it returns
				// null. The results are converted, wrapped and stored and reported as update type
				// 280 to the caller's source. Both the fetch and the store are timed with
				// SystemClock.elapsedRealtime for the log.
				executeRunnable(new MyRunnable<Integer, Void> (source) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updateAllFriendsCheckinInfo(int source)");

						if (checkNetworkState()) {
							if (mFacebookDispatcher != null) {
								ArrayList<ResponseBoolean> responseBooleanList = new ArrayList<ResponseBoolean>();
								UpdateResponse updateResponse = new UpdateResponse();
								if (mFacebookDispatcher.isLogin("ACCOUNT_SINGLE")) {
									int stateCode = 0;
									List<SNSCheckinPage> checkinInfoList = null;
									try {
										final CheckinParameters cp = new CheckinParameters();
										SocialNetworkCheckin snc = TransitDataManager.getCheckin(mContext, source, null);
										long updateTime = 0L;
										if (snc != null) {
											updateTime = snc.getCreatedTime();
										}
										cp.setTimestamp(updateTime);
										long start = SystemClock.elapsedRealtime();
										checkinInfoList = mFacebookDispatcher.getFreindsCheckinPlaceInfo(cp);
										com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "get checkins (" + (checkinInfoList != null ? checkinInfoList.size() : 0) + ") from engine using " + (SystemClock.elapsedRealtime() - start) + " ms");
									} catch (SNSException se) {
										stateCode = getErrorStateCode(se.getCode());
										se.printStackTrace();
									}
									if (checkinInfoList != null) {
										try {
											List<SocialNetworkCheckin> snc = Converter.convertCheckins(checkinInfoList);
											AccountWrapper.wrapAll(mContext, source, snc, "ACCOUNT_SINGLE");
											long start = SystemClock.elapsedRealtime();
											TransitDataManager.transitCheckins(mContext, snc);
											com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "transit checkins data using " + (SystemClock.elapsedRealtime() - start) + " ms");
											stateCode = 1;
										} catch (ConvertDataException ce) {
											stateCode = 60929;
											ce.printStackTrace();
										} catch (TransitDataException te) {
											stateCode = 60930;
											te.printStackTrace();
										} catch (AccountWrapException ae) {
											stateCode = 60932;
											ae.printStackTrace();
										}
									} else {
										printNullPointerMsg("updateAllFriendsCheckinInfo", "1 checkinInfoList");
									}

									responseBooleanList.add(new ResponseBoolean(source, stateCode));
									broadcastUpdateCallback(source, 280, stateCode, updateResponse);
								} else {
									printSourceNotLoginMsg("updateAllFriendsCheckinInfo", 1);
								}
							} else {
								printNullPointerMsg("updateAllFriendsCheckinInfo", "mFacebookDispatcher");
							}
						} else {
							broadcastUpdateCallbackWithError(source, 280, 57346);
						}

					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateAllFriendsCheckinInfo");
	    }

		@Override
		public void social00000059(final int source, final List<String> userIds) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// updateUserProfiles. Fetches the profiles of the given ids through
				// mFacebookDispatcher, converts, wraps and stores them, and reports update type
				// 281 to the caller's source. Unlike the list updates, no images are queued for
				// download.
				executeRunnable(new MyRunnable<Integer, Object> (source, userIds) {
					@Override
					public void run() {
						SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "updateUserProfiles(int source, List<String> userIds)");

						if (checkNetworkState()) {
							if (mFacebookDispatcher != null) {
								ArrayList<ResponseBoolean> responseBooleanList = new ArrayList<ResponseBoolean>();
								UpdateResponse updateResponse = new UpdateResponse();
								if (mFacebookDispatcher.isLogin("ACCOUNT_SINGLE")) {
									List<String> userIds = (List<String>)params[0];
									int stateCode = 0;
									List<SNSUser> snsUsers = null;
									try {
										snsUsers = mFacebookDispatcher.getUserList(userIds);
									} catch (SNSException se) {
										stateCode = getErrorStateCode(se.getCode());
										se.printStackTrace();
									}
									if (snsUsers != null) {
										try {
											List<SocialNetworkUser> userList = Converter.convertUsers(snsUsers);
											AccountWrapper.wrapAll(mContext, source, userList, "ACCOUNT_SINGLE");
											TransitDataManager.transitUsers(mContext, userList);
											stateCode = 1;
										} catch (ConvertDataException ce) {
											stateCode = 60929;
											ce.printStackTrace();
										} catch (TransitDataException te) {
											stateCode = 60930;
											te.printStackTrace();
										} catch (AccountWrapException ae) {
											stateCode = 60932;
											ae.printStackTrace();
										}
									} else {
										printNullPointerMsg("updateUserProfiles", "1 snsUsers");
									}
									responseBooleanList.add(new ResponseBoolean(source, stateCode));
									broadcastUpdateCallback(source, 281, stateCode, updateResponse);
								} else {
									printSourceNotLoginMsg("updateUserProfiles", 1);
								}
							} else {
								printNullPointerMsg("updateUserProfiles", "mFacebookDispatcher");
							}
						} else {
							broadcastUpdateCallbackWithError(source, 281, 57346);
						}
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateUserProfiles");
	    }

		@Override
		public void social00000000(int source, String accountName) throws RemoteException {
			if (isAccessPermissionAllow()) {
				executeRunnable(new MyRunnable<Integer, String>(source, accountName) {
					@Override
					public void run() {
					}
				});
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "cleanData");
	    }

		@Override
    	public void social00000060(final ISocialNetworkManagerCallback cb) throws RemoteException {
			if (isAccessPermissionAllow()) {
				// Only a permitted caller is added. RemoteCallbackList keeps the callback until it
				// is unregistered or its process dies, and every broadcast helper delivers to it
				// from then on.
				mRemoteCallback.register(cb);
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "registerCallback");
    	}

		@Override
    	public void social00000061(final ISocialNetworkManagerCallback cb) throws RemoteException {
			if (isAccessPermissionAllow()) {
				mRemoteCallback.unregister(cb);
			}
			com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "unregisterCallback");
    	}

		@Override
		public Version social00000062(String packageName, Version clientVersion) throws RemoteException {
            // Compares the client's version with entry 31 of VERSION_MAP. A compatible client gets
            // its own version back; otherwise it receives entry 0 and an error is logged with the
            // package name. No permission check is made here.
            Version serviceVersion = VersionControlManager.VERSION_MAP.get(31);
            if(VersionControlManager.isVersionCompatible(clientVersion, serviceVersion)){
            	com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "Framework and server version check pass!");
            }else{
            	com.teltario.server.snm.utils.LogUtils.e("SocialNetworkManagerService-Err", "Framework and server version is not match!(" + packageName + ")");
            	clientVersion = VersionControlManager.VERSION_MAP.get(0);
            }
			return clientVersion;
		}
    };

    /**
     * Fetches one photo again by id (id type 6) for the given account, stores it through
     * TransitDataManager, and returns a state code instead of broadcasting. It returns 1 on
     * success, 57346 without a connection, 60931 when the map, the engine or the photo is missing,
     * and 60929, 60930 or 60932 for a failure in convert, store or wrap. It runs on the caller's
     * thread; likePhoto, likeMedia and addPhotoComment call it from pool tasks.
     */
    private int triggerPhotoUpdate(int sns, String accountName, String photoId) {
        int result;
        if (checkNetworkState()) {
	        if (mSocialNetworkEngines != null) {
	            SocialNetworkOperation operation = mSocialNetworkEngines.get(String.valueOf(sns));
	            if (operation != null) {
	                SNSMedia media = null;
	                PhotoParameters pp = new PhotoParameters();
	                pp.setId(photoId);
	                pp.setIdType(6);
	                pp.setAccountId(accountName);
	                ParameterWrapper.wrap(mContext, sns, pp);
	                try {
	                    media = operation.getPhoto(pp);
	                } catch (SNSException e) {
	                	getErrorStateCode(e.getCode());
	                    e.printStackTrace();
	                }
	                if (media != null) {
	                    try {
	                        SocialNetworkMedia snp = Converter
	                                .convertMedia(media);
	                        AccountWrapper.wrap(mContext, sns, snp, accountName);
	                        TransitDataManager.transitMedia(mContext, snp);
	                        result = 1;
	                    } catch (ConvertDataException e) {
	                        result = 60929;
	                        e.printStackTrace();
	                    } catch (TransitDataException e) {
	                        result = 60930;
	                        e.printStackTrace();
	                    } catch (AccountWrapException e) {
	                        result = 60932;
	                        e.printStackTrace();
	                    }
	                } else {
	                    result = 60931;
	                }
	            } else {
	                result = 60931;
	            }
	        } else {
	            result = 60931;
	        }
        }else{
        	result = 57346;
        }
        com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "triggerPhotoUpdate");
        return result;
    }

    /**
     * Video counterpart of triggerPhotoUpdate. It always asks mFacebookDispatcher, whatever sns
     * is, while sns still selects the parameter wrapping and the account tag. Return codes follow
     * the same scheme, with 60931 when the dispatcher is null or no video comes back.
     */
    private int triggerFacebookVideoUpdate(int sns, String accountName, String videoId) {
        int result;
        if (checkNetworkState()) {
	        if (mFacebookDispatcher != null) {
	            SNSMedia media = null;
	            VideoParameters vp = new VideoParameters();
	            vp.setId(videoId);
	            ParameterWrapper.wrap(mContext, sns, vp);
	            try {
	                media = mFacebookDispatcher.getVideo(vp);
	            } catch (SNSException e) {
	            	getErrorStateCode(e.getCode());
	                e.printStackTrace();
	            }
	            if (media != null) {
	                try {
	                    SocialNetworkMedia snm = Converter.convertMedia(media);
	                    AccountWrapper.wrap(mContext, sns, snm, accountName);
	                    TransitDataManager.transitMedia(mContext, snm);
	                    result = 1;
	                } catch (ConvertDataException e) {
	                    result = 60929;
	                    e.printStackTrace();
	                } catch (TransitDataException e) {
	                    result = 60930;
	                    e.printStackTrace();
	                } catch (AccountWrapException e) {
	                    result = 60932;
	                    e.printStackTrace();
	                }
	            } else {
	                result = 60931;
	            }
	        } else {
	            result = 60931;
	        }
        }else{
        	result = 57346;
        }
        com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService",
                "triggerFacebookVideoUpdate");
        return result;
    }

    /**
     * Finds what a stored comment belongs to and queues a comment refresh for it. The comment is
     * read from TransitDataManager and cast to the detail type for sns. For 1 and 8 the parent
     * type chooses between a stream item and a photo; 256, 32, 64 and 4 always use the stream item
     * id. A found stream item queues social00000030, otherwise a found photo queues social00000031
     * with ACCOUNT_SINGLE; any other sns leaves both null and nothing happens.
     */
    private void triggerCommentParentUpdate(int sns, String commentId) {
        SocialNetworkComment comment = TransitDataManager.getComment(mContext,
                sns, commentId);
        try {
            SocialNetworkStreamItem streamItem = null;
            SocialNetworkMedia media = null;

            switch (sns) {
                case 1:
                    DetailFacebookComment dfc = (DetailFacebookComment) comment;
                    if (SocialNetworkComment.CommentParentType.STREAMITEM == dfc.getParentType()) {
                        streamItem = TransitDataManager.getStreamItem(mContext,
                                sns, dfc.getParentId());
                    } else if (SocialNetworkComment.CommentParentType.PHOTO == dfc.getParentType()) {
                        // The photo is looked up in local storage, not on the network, with id
                        // type 6 and -1 for the two remaining numbers.
                        PhotoParameters photoParameters = new PhotoParameters(
                                dfc.getParentId(), 6, -1, -1);
                        media = TransitDataManager.getMedia(mContext, sns,
                                photoParameters);
                    }
                    break;
                case 256:
                    DetailLinkedinComment dlc = (DetailLinkedinComment) comment;
                    streamItem = TransitDataManager.getStreamItem(mContext, sns,
                            dlc.getStreamItemId());
                    break;
                case 32:
                    DetailSinaComment dsc = (DetailSinaComment) comment;
                    streamItem = TransitDataManager.getStreamItem(mContext, sns,
                            dsc.getStreamItemId());
                    break;
                case 64:
                    DetailTencentComment dtc = (DetailTencentComment) comment;
                    streamItem = TransitDataManager.getStreamItem(mContext, sns,
                            dtc.getStreamItemId());
                    break;
                case 4:
                    DetailPlurkComment dpc = (DetailPlurkComment) comment;
                    streamItem = TransitDataManager.getStreamItem(mContext, sns,
                            dpc.getStreamItemId());
                    break;
                case 8:
                    DetailRenrenComment drc = (DetailRenrenComment) comment;
                    if (SocialNetworkComment.CommentParentType.STREAMITEM == drc.getParentType()) {
                        streamItem = TransitDataManager.getStreamItem(mContext,
                                sns, drc.getParentId());
                    } else if (SocialNetworkComment.CommentParentType.PHOTO == drc.getParentType()) {
                        PhotoParameters photoParameters = new PhotoParameters(
                                drc.getParentId(), 6, -1, -1);
                        media = TransitDataManager.getMedia(mContext, sns,
                                photoParameters);
                    }
                    break;
            }
            if (streamItem != null) {
                // Calls go through the stub object, so the permission check runs again and the
                // refresh becomes its own pool task with CommentTimeLimitation(-1, -1).
                iBinder.social00000030(sns, streamItem.getId(),
                        new CommentTimeLimitation(-1, -1));
            } else if ((media != null) && (media != null)) {
                iBinder.social00000031(sns, "ACCOUNT_SINGLE",
                        media.getId(), new CommentTimeLimitation(-1, -1));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * All broadcast helpers synchronize on the service because RemoteCallbackList allows only one
     * beginBroadcast and finishBroadcast pair at a time; the lock makes concurrent pool tasks wait
     * their turn. beginBroadcast returns the number of live callbacks and getBroadcastItem reaches
     * each one. A RemoteException from a dead client is logged and the loop moves on to the next
     * one.
     */
    @SuppressWarnings("deprecation")
	private synchronized void broadcastLoginCallback(int source, String socialNetworkAccountName, int resultState) {
        final int count = mRemoteCallback.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                // onSocialCB00000001 carries login results: source bit, account name and state.
                mRemoteCallback.getBroadcastItem(i).onSocialCB00000001(source, socialNetworkAccountName, resultState);
            } catch (RemoteException e) {
                com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "RemoteException in broadcastUpdateCallback");
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        mRemoteCallback.finishBroadcast();
    }
    
    @SuppressWarnings("deprecation")
	private synchronized void broadcastLogoutCallback(int source, String socialNetworkAccountName, int resultState) {
        final int count = mRemoteCallback.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                // onSocialCB00000002 carries logout results; logout sends 1 after cleanup, or
                // 57346 without a connection.
                mRemoteCallback.getBroadcastItem(i).onSocialCB00000002(source, socialNetworkAccountName, resultState);
            } catch (RemoteException e) {
                com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "RemoteException in broadcastLogoutCallback");
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        mRemoteCallback.finishBroadcast();
    }

    /**
     * Spreads one error over a source mask. For each bit of type it adds a ResponseBoolean for
     * that bit and sends an update callback, then a 503 summary that carries the same errorState
     * rather than 2. Each per-bit callback carries the whole mask, not the bit: type 33 gives two
     * identical callbacks with type 33 and then the summary. Calling broadcastUpdateCallback while
     * holding the lock works because Java monitors are reentrant, and the nested broadcasts run
     * one after another, never overlapping.
     */
    @SuppressWarnings("deprecation")
	private synchronized void broadcastUpdateCallbackWithError(int type, int updateType, int errorState) {
        ArrayList<ResponseBoolean> rbList = new ArrayList<ResponseBoolean>();
        
        UpdateResponse ur = new UpdateResponse();

        for (int i = 0; i < SocialNetworkSource.COUNT; i++) {
            if ((SocialNetworkSource.SOURCE_ARRAY[i] & type) == SocialNetworkSource.SOURCE_ARRAY[i]) {
                rbList.add(new ResponseBoolean(SocialNetworkSource.SOURCE_ARRAY[i], errorState));
                broadcastUpdateCallback(type, updateType, errorState, ur);
            }
        }
        ur.setAllToList(rbList);
        broadcastUpdateCallback(503, updateType, errorState, ur);
    }

	/**
	 * Sends onSocialCB00000003 to every callback with the source (a single bit, a mask, or 503),
	 * the update type such as 262 or 275, the state code and the shared UpdateResponse, whose list
	 * is set only before the summary call.
	 */
	@SuppressWarnings("deprecation")
	private synchronized void broadcastUpdateCallback(int type,
			int updateType, int errorState, UpdateResponse ur) {
		final int count = mRemoteCallback.beginBroadcast();
		for (int i = 0; i < count; i++) {
			try {
				mRemoteCallback.getBroadcastItem(i).onSocialCB00000003(type,
						updateType, errorState, ur);
			} catch (RemoteException e) {
				com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService",
						"RemoteException in broadcastUpdateCallback");
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		mRemoteCallback.finishBroadcast();
	}

	/**
	 * Post counterpart of broadcastUpdateCallbackWithError: "NONE" is the post id of every entry
	 * and callback, and each per-bit callback again carries the whole mask.
	 */
	@SuppressWarnings("deprecation")
	private synchronized void broadcastPostCallbackWithError(int type,
			int postType, int errorState) {
		ArrayList<ResponsePostId> rbList = new ArrayList<ResponsePostId>();

		PostResponse pr = new PostResponse();

		for (int i = 0; i < SocialNetworkSource.COUNT; i++) {
			if ((SocialNetworkSource.SOURCE_ARRAY[i] & type) == SocialNetworkSource.SOURCE_ARRAY[i]) {
				rbList.add(new ResponsePostId(
						SocialNetworkSource.SOURCE_ARRAY[i], "NONE", errorState));
				broadcastPostCallback(type, postType, "NONE", errorState, pr);
			}
		}
		pr.setAllToList(rbList);
		broadcastPostCallback(503, postType, "NONE",
				errorState, pr);
	}

	/**
	 * Sends onSocialCB00000004 with the source, the post type (513 to 519), the post id or "NONE",
	 * the state and the shared PostResponse.
	 */
	@SuppressWarnings("deprecation")
	private synchronized void broadcastPostCallback(int type, int postType,
			String postId, int errorState, PostResponse pr) {
		final int count = mRemoteCallback.beginBroadcast();
		for (int i = 0; i < count; i++) {
			try {
				mRemoteCallback.getBroadcastItem(i).onSocialCB00000004(type,
						postType, postId, errorState, pr);
			} catch (RemoteException e) {
				com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService",
						"RemoteException in broadcastPostCallback");
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		mRemoteCallback.finishBroadcast();
	}

	/**
	 * Sends onSocialCB00000005 for toggle actions: id type, target id, like type (769 to 776),
	 * state and the resulting flag.
	 */
	@SuppressWarnings("deprecation")
	private synchronized void broadcastBooleanCallback(int type, int idType,
			String id, int likeType, int errorState, boolean isLike) {
		final int count = mRemoteCallback.beginBroadcast();
		for (int i = 0; i < count; i++) {
			try {
				mRemoteCallback.getBroadcastItem(i).onSocialCB00000005(type,
						idType, id, likeType, errorState, isLike);
			} catch (RemoteException e) {
				com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService",
						"RemoteException in broadcastLikeCallback");
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		mRemoteCallback.finishBroadcast();
	}

    /**
     * Sends onSocialCB00000006 with the search origin and the converted locations; callers pass an
     * empty list rather than null when nothing was found.
     */
    @SuppressWarnings("deprecation")
	private synchronized void broadcastNearPlaceCallback(int type, int resultState,
            double sourceLatitude, double sourceLongitude,
            List<SocialNetworkLocation> stList) {
        final int count = mRemoteCallback.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                mRemoteCallback.getBroadcastItem(i).onSocialCB00000006(type,
                        resultState, sourceLatitude, sourceLongitude, stList);
            } catch (RemoteException e) {
                com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "RemoteException in broadcastNearPlaceCallback");
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        mRemoteCallback.finishBroadcast();
    }
    
    /**
     * Sends onSocialCB00000007 with a converted job list; updateJobs and updateJobBookmarks both
     * use it.
     */
    @SuppressWarnings("deprecation")
	private synchronized void broadcastJobsCallback(int type, int resultState, List<SocialNetworkJob> stList) {
        final int count = mRemoteCallback.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                mRemoteCallback.getBroadcastItem(i).onSocialCB00000007(type, resultState, stList);
            } catch (RemoteException e) {
                com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "RemoteException in broadcastJobsCallback");
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        mRemoteCallback.finishBroadcast();
    }
    
    /**
     * Sends onSocialCB00000008 with the new check-in post id, or "NONE" on failure.
     */
    @SuppressWarnings("deprecation")
	private synchronized void broadcastCheckinCallback(int type, int resultState, String checkinId) {
        final int count = mRemoteCallback.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                mRemoteCallback.getBroadcastItem(i).onSocialCB00000008(type, resultState, checkinId);
            } catch (RemoteException e) {
                com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "RemoteException in broadcastCheckinCallback");
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        mRemoteCallback.finishBroadcast();
    }
    
    /**
     * Sends onSocialCB00000009 with a comment-add type (1537, 1538, 1539 or 1793) and its state.
     */
    @SuppressWarnings("deprecation")
	private synchronized void broadcastCommentAddCallback(int sns, int commitAddType, int resultState) {
        final int count = mRemoteCallback.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                mRemoteCallback.getBroadcastItem(i).onSocialCB00000009(sns, commitAddType, resultState);
            } catch (RemoteException e) {
                com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "RemoteException in broadcastCommentAddCallback");
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        mRemoteCallback.finishBroadcast();
    }

	@Override
	public IBinder onBind(Intent arg0) {
		com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "onBind");
		return iBinder;
	}
	
	@Override
	public void onCreate() {
		// Order matters: the downloaders, engines and pool must exist before
		// checkAllSourceProfile, because it queues profile tasks that use all three. The object
		// downloader gets its handler registered here, so images queued by those first tasks are
		// reported to clients.
		com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "onCreate");

		checkObjectDownloader();
		checkHighPiorityDownloader();
		initEngines();
		getExecutor(); // init ExecutorService

		super.onCreate();
		// Runs after super.onCreate and queues one profile task per stored account of each
		// multi-account source, plus one task for all other sources, each with triggerFrom 0, so
		// nothing is broadcast.
		checkAllSourceProfile();

		setStrictMode();
	}

	/**
	 * Creates the pool on first use: three threads named through sThreadFactory.
	 */
	private ExecutorService getExecutor() {
		if (mThreadPoolExecutor == null) {
			mThreadPoolExecutor = Executors.newFixedThreadPool(3, sThreadFactory);
		}
		return mThreadPoolExecutor;
	}
	
	/**
	 * Returns false and drops the runnable only when the pool exists but has been shut down. Every
	 * caller in this class ignores the result, so a dropped task produces no callback.
	 */
	private boolean executeRunnable(Runnable r) {
		boolean result = false;
		ExecutorService executor = getExecutor();
		if (executor != null && !executor.isShutdown()) {
			executor.execute(r);
			result = true;
		}
		return result;
	}

	private ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Returns true as soon as any entry of ConnectivityManager.getAllNetworkInfo is connected. A
	 * null array, or no connected entry, logs an error and returns false. Tasks call it on pool
	 * threads, and downloadSocialNetworkObject calls it on the binder thread.
	 */
	private boolean checkNetworkState() {
		boolean result = false;
		ConnectivityManager cm = getConnectivityManager();
		NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
		if (networkInfos != null) {
			for (NetworkInfo ni : networkInfos) {
				if (ni != null && ni.isConnected()) {
					return true;
				}
			}
		}
		com.teltario.server.snm.utils.LogUtils.e("SocialNetworkManagerService", "Network is unavailable");
		return result;
	}

	/**
	 * Fetches the shared ObjectDownloader instance and registers mObjectDownloadHandler only when
	 * the field is null, so repeated calls register the handler once per assignment.
	 */
	private void checkObjectDownloader() {
		if (sObjectDownloader == null){
			sObjectDownloader  = ObjectDownloader.getInstance(mContext);
			sObjectDownloader.registerDownloadHandler(mObjectDownloadHandler);
		}
	}

	private void checkHighPiorityDownloader() {
		if (sHighPiorityDownloader == null){
			sHighPiorityDownloader  = HighPriorityDownloader.getInstance(mContext);
		}
	}
	
	/**
	 * Removes queued downloads for one account from both downloaders; a null account becomes
	 * "ACCOUNT_NULL". The high-priority downloader is used as it stands, so this needs onCreate to
	 * have created it.
	 */
	private void cleanDownloadObjectBySource(int source, String accountName) {
		if (accountName == null) {
			accountName = new String("ACCOUNT_NULL");
		}
		checkObjectDownloader();
		sObjectDownloader.deleteAccount(source, accountName);
		sHighPiorityDownloader.deleteAccount(source, accountName);
	}
	
	/**
	 * Registers one engine per key, the decimal string of its source bit: 1, 2, 4, 32, 16, 128,
	 * 256 and 64. No engine is registered for 8, so a mask containing bit 8 only logs a missing
	 * operation for that bit.
	 */
	private void initEngines() {
		mSocialNetworkEngines = new HashMap<String, SocialNetworkOperation>();
		mFacebookDispatcher = FacebookDispatcher.getInstance(mContext);
		mSocialNetworkEngines.put(String.valueOf(1), mFacebookDispatcher);

		mFlickDispatcher = FlickrDispatcher.getInstance(mContext);
		mSocialNetworkEngines.put(String.valueOf(2), mFlickDispatcher);

		mPlurkDispatcher = PlurkDispatcher.getInstance(mContext);
		mSocialNetworkEngines.put(String.valueOf(4), mPlurkDispatcher);

		mSinaWeiboDispatcher = SinaWeiboDispatcher.getInstance(mContext);
		mSocialNetworkEngines.put(String.valueOf(32), mSinaWeiboDispatcher);

		mTwitterDispatcher = TwitterDispatcher.getInstance(mContext);
		mSocialNetworkEngines.put(String.valueOf(16), mTwitterDispatcher);

		mGooglePlusDispatcher = GooglePlusApi.getInstance(mContext);
		mSocialNetworkEngines.put(String.valueOf(128), mGooglePlusDispatcher);
		
		mLinkedinDispatcher = LinkedinDispatcher.getInstance(mContext);
		mSocialNetworkEngines.put(String.valueOf(256), mLinkedinDispatcher);
		
		mTencentWeiboDispatcher = TencentWeiboDispatcher.getInstance(mContext);
		mSocialNetworkEngines.put(String.valueOf(64), mTencentWeiboDispatcher);
	}

	/**
	 * Loads own profiles at startup. Sources that support several accounts get one updateMyProfile
	 * task per stored account name; all other sources are ORed into sourceMask and checked
	 * together under ACCOUNT_SINGLE. Example: for sources 1, 2 and 128 where only 128 is
	 * multi-account with two accounts, two tasks run for 128 and one task runs for mask 3.
	 */
	private void checkAllSourceProfile() {
		int sourceMask = 0;
		for (int i = 0; i < SocialNetworkSource.SOURCE_ARRAY.length; i++) {
			int currentSource = SocialNetworkSource.SOURCE_ARRAY[i];
			if (MultiAccountManager.isSourceSupportMultiAccount(currentSource)) {
				ArrayList<String> accountNameList = MultiAccountManager.getMultiAccountName(mContext, currentSource);
				if (accountNameList != null && !accountNameList.isEmpty()) {
					for (String accountName : accountNameList) {
						updateMyProfile(currentSource, accountName, 0);
					}
				}
			} else {
				sourceMask = sourceMask | currentSource;
			}
		}
		String accountName = "ACCOUNT_SINGLE";
		checkCurrentProfilesIsExist(sourceMask, accountName, 0);
	}

	/**
	 * Returns the profile cache, creating an empty map the first time.
	 */
	private HashMap<String, SocialNetworkUser> getSocialNetworkProfiles() {
		if (mSocialNetworkCurrentProfiles == null) {
			mSocialNetworkCurrentProfiles = new HashMap<String, SocialNetworkUser>();
		}
		return mSocialNetworkCurrentProfiles;
	}

	/**
	 * Queues a profile load only when nothing is cached under accountName. The source plays no
	 * part in the key, so a profile cached for one source satisfies the check for every source
	 * under the same name.
	 */
	private void checkCurrentProfilesIsExist(int source, String accountName, int triggerFrom) {
		if (getSocialNetworkProfiles().get(accountName) == null) {
			updateMyProfile(source, accountName, triggerFrom);
		}
	}
	
	/**
	 * Returns null for source 128, and for every other source whatever wrapAccountName gives for
	 * inputAccountName. If the wrapped name is still ACCOUNT_SINGLE, an error is logged but that
	 * name is returned anyway. In updateMyWall the null name for 128 fails the not-null check, so
	 * that source's wall is skipped with state 0.
	 */
	private String getAccountName(int source, String inputAccountName) {
		String accountName = null;
		if (source != 128) {
			accountName = TransitDataManager.wrapAccountName(mContext, source, inputAccountName);
		}
		if ("ACCOUNT_SINGLE".equals(accountName)) {
			com.teltario.server.snm.utils.LogUtils.e("SocialNetworkManagerService-Err", "accountName wrap fail");
		}
		return accountName;
	}
	
	/**
	 * Looks up the current user id. A cache miss queues a profile load, then the cache is read. If
	 * it still misses, getMyProfile runs synchronously with ACCOUNT_SINGLE; an SNSException from
	 * it queues a logout of this account, and a second cache check under ACCOUNT_SINGLE can queue
	 * another profile load. Returns null when no id was found.
	 */
	private String getCurrentUserId(int source, String accountName, SocialNetworkOperation operation) {
		String usetId = null;
		checkCurrentProfilesIsExist(source, accountName, 0);
		if (getSocialNetworkProfiles().get(accountName) != null) {
			usetId = getSocialNetworkProfiles().get(accountName).getId();
		} else {
			SNSUser user = null;
			try {
				user = operation.getMyProfile("ACCOUNT_SINGLE");
			} catch (SNSException ex) {
				logout(source, accountName);
			}
			if (user != null) {
				usetId = user.getUserId();
			}
			checkCurrentProfilesIsExist(source, "ACCOUNT_SINGLE", 0);
		}
		return usetId;
	}
	
	/**
	 * Maps an engine error to the state code sent to clients, with no side effects. A null
	 * errorCode would throw NullPointerException from the enum switch.
	 */
	@Deprecated
	private int getErrorStateCode(ERROR_CODE errorCode) {
		int returnCode = 0;
		// The switch maps each ERROR_CODE constant to its state code; any other value leaves the
		// result at 0.
		switch (errorCode) {
		case UNKNOW_ERROR:
			returnCode = 57631;
			break;
		case TOKEN_EXPIRED:
			returnCode = 57617;
			break;
		case PASSWORD_CHANGED:
			returnCode = 57618;
			break;
		case UNAUTHORIZATION:
			returnCode = 57619;
			break;
		default:
			break;
		}
		return returnCode;
	}
	
	/**
	 * Turns an id into the account name used as the download key. null becomes ACCOUNT_SINGLE; for
	 * source 128 mGooglePlusDispatcher.getAccountIDByUnknowID maps the value; every other source
	 * returns the id unchanged.
	 */
	private String convertIdtoAccountNameIfNeeded(int source, String id) {
		if (id != null) {
			switch (source) {
			case 128:
				id = mGooglePlusDispatcher.getAccountIDByUnknowID(id);
				break;
			default:
				break;
			}
		} else {
			id = "ACCOUNT_SINGLE";
		}
		
		return id;
	}
	
	/**
	 * Same mapping as getErrorStateCode, with one side effect: every code other than UNKNOW_ERROR
	 * queues logout(source, accountName), including codes the switch maps to 0. Example:
	 * TOKEN_EXPIRED returns 57617 and queues a logout, while UNKNOW_ERROR returns 57631 and keeps
	 * the session.
	 */
	private int convertEngineErrorCodeAndProcess(int source, ERROR_CODE errorCode, String accountName) {
		int returnCode = 0;
		switch (errorCode) {
		case UNKNOW_ERROR:
			returnCode = 57631;
			break;
		case TOKEN_EXPIRED:
			returnCode = 57617;
			break;
		case PASSWORD_CHANGED:
			returnCode = 57618;
			break;
		case UNAUTHORIZATION:
			returnCode = 57619;
			break;
		default:
			break;
		}

		if (errorCode != ERROR_CODE.UNKNOW_ERROR) {
			logout(source, accountName);
		}

		return returnCode;
	}
	
	/**
	 * Returns whether object is non-null and logs the null case with the source-aware message.
	 * Callers chain several checks with &&, which stops at the first null.
	 */
	private boolean isObjectNotNull(int source, Object object, String callingMethod, String objectName) {
		boolean result = true;
		if (object == null) {
			result = false;
			printNullPointerMsg(source, callingMethod, objectName);
		}
		return result;
	}
	
	/**
	 * Wraps isLogin and logs the account when it is not logged in; a missing engine or a null name
	 * also counts as not logged in.
	 */
	private boolean isEngineLogin(int source, String accountName, String callingMethod) {
		boolean result = true;
		if (!isLogin(source, accountName)) {
			result = false;
			printSourceNotLoginMsg(source, accountName, callingMethod);
		}
		return result;
	}
	
	/**
	 * Source-aware log message. When getSourceString has no name, the number itself is printed;
	 * when it has one but source holds several bits, the word SourceMask is printed instead.
	 */
	private void printNullPointerMsg(int source, String methodName, String nullObjectName) {
		String engineName = SocialNetworkSource.getSourceString(source);
		if (engineName == null) {
			engineName = String.valueOf(source);
			
		} else if (!SocialNetworkSource.checkInputMaskIsSingle(source)) {
			engineName = "SourceMask";
		}
		com.teltario.server.snm.utils.LogUtils.e("SocialNetworkManagerService-Err", methodName + " catch NullPointException in " + nullObjectName + "(" + engineName + ")");
	}
	
	/**
	 * Only source 128 includes the account name in the message.
	 */
	private void printSourceNotLoginMsg(int source, String accountName, String methodName) {
		String engineName = SocialNetworkSource.getSourceString(source);
		if (source != 128) {
			com.teltario.server.snm.utils.LogUtils.e("SocialNetworkManagerService-Err", methodName + " catch Error: " + engineName + " is not login.");	
		} else {
			com.teltario.server.snm.utils.LogUtils.e("SocialNetworkManagerService-Err", methodName + " catch Error: " + engineName + "account " + accountName + " is not login.");
		}
		
	}
	
	private void printNullPointerMsg(String methodName, String nullObjectName) {
		com.teltario.server.snm.utils.LogUtils.e("SocialNetworkManagerService-Err", methodName + " catch NullPointException in " + nullObjectName);
	}
	
	private void printSourceNotLoginMsg(String methodName, int source) {
		com.teltario.server.snm.utils.LogUtils.e("SocialNetworkManagerService-Err", methodName + " catch Error: " + SocialNetworkSource.getSourceString(source) + " is not login.");
	}
	
	/**
	 * Queues a login. With a connection the engine's login starts with mLoginListener, which
	 * reports the outcome later; a missing engine or null account name is only logged. Without a
	 * connection a login callback with 57346 is sent right away.
	 */
	private void login(final int source, final String accountName) {
		executeRunnable(new MyRunnable<Integer, String> (source, accountName) {
			@Override
			public void run() {
				SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source, SNSTracker.TRACKER.SERVICE_API.name(), "login(int source, String accountName)");
				String accountName = params[0];
				if (checkNetworkState()) {
					SocialNetworkOperation operation = mSocialNetworkEngines.get(String.valueOf(source));
					if (isObjectNotNull(source, operation, "login", "operation") && isObjectNotNull(source, accountName, "login", "accountName")) {
						operation.login(accountName, mLoginListener);
					}
				} else {
					broadcastLoginCallback(source, accountName, 57346);
				}
			}
		});
		com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "login");
	}
	
	/**
	 * Queues a logout. With a connection and a non-null name it wraps the name (except for 128),
	 * logs out the engine, deletes the account's stored data, drops the cached profile and cleans
	 * both downloaders, then broadcasts state 1 with the wrapped name. A null name skips the
	 * cleanup but still broadcasts 1 with null, and a missing engine sends nothing. Without a
	 * connection 57346 is sent, with ACCOUNT_NULL in place of a null name.
	 */
	private void logout(final int source, final String accountName) {
		executeRunnable(new MyRunnable<Integer, String> (source, accountName) {
			@Override
			public void run() {
				String accountName = params[0];
				if (checkNetworkState()) {

					SocialNetworkOperation operation = mSocialNetworkEngines.get(String.valueOf(source));

					if (isObjectNotNull(source, operation, "logout", "operation")) {
						if (isObjectNotNull(source, accountName, "logout", "accountName")) {
							com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "Logout : " + accountName);
							if (source != 128) {
								accountName = TransitDataManager.wrapAccountName(mContext, source, accountName);
							}
							// The engine logout happens before the stored data is deleted. A
							// TransitDataException from the delete is printed, and the remaining
							// cleanup still runs.
							operation.logout(accountName);
							try {
								com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "Delete DB account=" + accountName + " | source=" + source);
								TransitDataManager.deleteAccount(mContext, source, accountName);
							} catch (TransitDataException e) {
								e.printStackTrace();
							}
							// The cache entry is removed under the wrapped name, the same form the
							// post tasks use for their cache lookups.
							getSocialNetworkProfiles().remove(accountName);
							cleanDownloadObjectBySource(source, accountName);
						}
						broadcastLogoutCallback(source, accountName, 1);
					}
				} else {
					if (accountName == null) {
						accountName = "ACCOUNT_NULL";
					}
					broadcastLogoutCallback(source, accountName, 57346);
				}
			}
		});
		com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "logout");
	}

	
	/**
	 * Synchronous login query used by the stub and by isEngineLogin; a missing engine or null
	 * account name gives false after a log line.
	 */
	private boolean isLogin(int source, String accountName) {
		com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "isLogin");
		SocialNetworkOperation operation = mSocialNetworkEngines.get(String.valueOf(source));
		return isObjectNotNull(source, operation, "isLogin", "operation")
				&& isObjectNotNull(source, accountName, "isLogin", "accountName") ? operation.isLogin(accountName) : false;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////// //
	// ///////////////////////////////////////////////////// //
	// / Broadcasting //
	// ///////////////////////////////////////////////////// //
	// ///////////////////////////////////////////////////// //
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	private synchronized void broadcastTimeLineCallback(int source, int updateListenerType, List<SocialNetworkMessage> messageList, int StateCode) {
		// The parcelable list is built once, before the loop, skipping null messages; a null or
		// empty messageList goes out as an empty list, never null.
		final int registerClientCount = mRemoteCallback.beginBroadcast();
		List<ParcelableSocialNetworkMessage> psnm = new ArrayList<ParcelableSocialNetworkMessage>();
		if (messageList != null && !messageList.isEmpty()) {
			for (SocialNetworkMessage snm : messageList) {
				if (snm != null) {
					psnm.add(new ParcelableSocialNetworkMessage(snm));
				}
			}
		}
		for (int i = 0; i < registerClientCount; i++) {
			try {
				// onSocialCB00000010 carries the timeline: source, listener type 2817 or 2818,
				// messages and state.
				mRemoteCallback.getBroadcastItem(i).onSocialCB00000010(source, updateListenerType, psnm, StateCode);
			} catch (RemoteException e) {
				com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "RemoteException in broadcastTimeLineCallback");
				e.printStackTrace();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		}
		mRemoteCallback.finishBroadcast();
	}
	
	/**
	 * Sends onSocialCB00000011 for each finished download, with the success flag, image type and
	 * URL from mObjectDownloadHandler.
	 */
	private synchronized void broadcastImageDownloadedCallback(boolean isSuccess, int imageType, String imageSavePath) {
		final int registerClientCount = mRemoteCallback.beginBroadcast();
		for (int i = 0; i < registerClientCount; i++) {
			try {
				mRemoteCallback.getBroadcastItem(i).onSocialCB00000011(isSuccess, imageType, imageSavePath);
			} catch (RemoteException e) {
				com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "RemoteException in broadcastImageDownloadedCallback");
				e.printStackTrace();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		}
		mRemoteCallback.finishBroadcast();
	}

	private void setStrictMode() {
	}

    /**
     * Builds the login state of every known source on the calling binder thread. Returns null
     * without a connection, or when the engine map is null or empty. A missing engine gives state
     * 255; a multi-account source gives one entry per stored account, with 255 for a null name;
     * every other source gives one entry from getLoginState with a null account name.
     */
    private CurrentLoginResponse currentLogin() {
        com.teltario.server.snm.utils.LogUtils.d(SocialNetworkManagerService.class.getSimpleName(),
                "currentLogin");

        if (!checkNetworkState()) {
            return null;
        }

        if (!isObjectNotNull(503, mSocialNetworkEngines,
                "currentLogin", "mSocialNetworkEngines")) {
            return null;
        }

        if (mSocialNetworkEngines.isEmpty()) {
            return null;
        }

        ArrayList<ResponseLoginState> rlsList = new ArrayList<ResponseLoginState>();

        for (int i = 0; i < SocialNetworkSource.COUNT; i++) {
            int source = SocialNetworkSource.SOURCE_ARRAY[i];

            SocialNetworkOperation operation = mSocialNetworkEngines.get(String.valueOf(source));

            if (isObjectNotNull(source, operation, "currentLogin", "operation")) {
                ResponseLoginState rls = null;

                if (MultiAccountManager.isSourceSupportMultiAccount(source)) {
                    ArrayList<String> accountNameList = MultiAccountManager.getMultiAccountName(
                            mContext, source);

                    if (accountNameList != null && !accountNameList.isEmpty()) {
                        for (String accountName : accountNameList) {
                            if (accountName == null) {
                                // A null account name is not passed to the engine; it is reported
                                // with state 255 and a null name.
                                rls = new ResponseLoginState(source, 255, accountName);
                            } else {
                                rls = getLoginState(source, operation, accountName);
                            }

                            if (rls != null) {
                                rlsList.add(rls);
                            }
                        }
                    }
                } else {
                    rls = getLoginState(source, operation, null);
                    if (rls != null) {
                        rlsList.add(rls);
                    }
                }
            } else {
                ResponseLoginState rls = new ResponseLoginState(source, 255);
                if (rls != null) {
                    rlsList.add(rls);
                }
            }
        }

        return new CurrentLoginResponse(rlsList);
    }

    /**
     * Asks the engine whether accountName is logged in and wraps the answer as state 1 when it is
     * and 2 when it is not; the result is never null.
     */
    private ResponseLoginState getLoginState(int source, SocialNetworkOperation operation,
            String accountName) {
        ResponseLoginState rls = null;
        boolean isLogin = operation.isLogin(accountName);
        if (isLogin) {
            rls = new ResponseLoginState(source, 1, accountName);
        } else {
            rls = new ResponseLoginState(source, 2, accountName);
        }
        return rls;
    }

    /**
     * Queues the own-profile task; the log line records the trigger at once, before the task runs.
     */
    private void updateMyProfile(int source, String accountName, int triggerFrom) {
        executeRunnable(getUpdateMyProfileRunnable(source, accountName, triggerFrom,
                "updateMyProfile"));
        com.teltario.server.snm.utils.LogUtils
                .d(SocialNetworkManagerService.class.getSimpleName(), "updateMyProfile, triggerFrom = "
                        + triggerFrom);
    }

    /**
     * Builds the own-profile task. For each bit of source with a logged-in engine, it fetches the
     * profile, converts it, tags it with wrapMyProfile, stores it, caches it and queues its
     * images. A failed login check gives 57347 and a missing profile 60931. triggerFrom decides
     * who is told: 1 sends per-source update callbacks of type 257 and a 503 summary, 2 sends a
     * login callback per source, and 0 sends nothing.
     */
    private MyRunnable<Integer, Object> getUpdateMyProfileRunnable(final int source,
            final String accountName, final int triggerFrom, final String call) {
        return new MyRunnable<Integer, Object>(source, accountName, triggerFrom, call) {
            @Override
            public void run() {
                SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source,
                        SNSTracker.TRACKER.SERVICE_API.name(),
                        "updateMyProfile(int source, String accountName, int triggerFrom)");

                // The params order is (accountName, triggerFrom, call), as given to the
                // constructor above; call is the method name used in log lines.
                String accountName = (String) params[0];
                int triggerFrom = (Integer) params[1];
                String call = (String) params[2];

                if (!checkNetworkState()) {
                    // Without a connection only a client-requested update (triggerFrom 1) is told;
                    // a login-triggered profile load sends no login callback in this case.
                    if (triggerFrom == 1) {
                        broadcastUpdateCallbackWithError(source, 257, 57346);
                    }

                    return;
                }

                if (!isObjectNotNull(503, mSocialNetworkEngines, call, "mSocialNetworkEngines")) {
                    return;
                }

                if (mSocialNetworkEngines.isEmpty()) {
                    return;
                }

                ArrayList<ResponseBoolean> responseBooleanList = new ArrayList<ResponseBoolean>();
                UpdateResponse updateResponse = new UpdateResponse();

                for (int i = 0; i < SocialNetworkSource.COUNT; i++) {
                    int currentSource = SocialNetworkSource.SOURCE_ARRAY[i];

                    if ((source & currentSource) != currentSource) {
                        continue;
                    }

                    SocialNetworkOperation operation = mSocialNetworkEngines.get(String
                            .valueOf(currentSource));

                    if (!isObjectNotNull(currentSource, operation, call, "operation")) {
                        continue;
                    }

                    int stateCode;
                    if (isEngineLogin(currentSource, accountName, call)) {
                        SNSUser user = null;
                        try {
                            user = operation.getMyProfile(accountName);
                        } catch (SNSException e) {
                            // An engine error is logged and may queue a logout through
                            // convertEngineErrorCodeAndProcess. Its code is not kept, so the null
                            // profile below gives 60931.
                            convertEngineErrorCodeAndProcess(currentSource, e.getCode(), accountName);
                            e.printStackTrace();
                        }
                        if (!isObjectNotNull(currentSource, user, call, "user")) {
                            stateCode = 60931;
                        } else {
                            try {
                                SocialNetworkUser snu = Converter.convertUser(user);
                                AccountWrapper.wrapMyProfile(currentSource, snu, accountName);
                                TransitDataManager.transitUser(mContext, snu);

                                // Cached under snu.getAccountName(), the name the converted user
                                // carries after wrapMyProfile; a later profile with the same name
                                // replaces this one.
                                getSocialNetworkProfiles().put(snu.getAccountName(), snu);

                                checkObjectDownloader();
                                if (snu != null && sObjectDownloader != null) {
                                    sObjectDownloader
                                            .add(snu, convertIdtoAccountNameIfNeeded(
                                                    currentSource, accountName));
                                }

                                stateCode = 1;
                            } catch (ConvertDataException e) {
                                stateCode = 60929;
                                e.printStackTrace();
                            } catch (TransitDataException e) {
                                stateCode = 60930;
                                e.printStackTrace();
                            }
                        }
                    } else {
                        stateCode = 57347;
                    }

                    responseBooleanList.add(new ResponseBoolean(currentSource, stateCode));

                    // Per-source reporting: trigger 1 sends the update callback and trigger 2 the
                    // login callback with the account name as given; the profile state is the
                    // result in both cases.
                    if (triggerFrom == 1) {
                        broadcastUpdateCallback(currentSource, 257, stateCode, updateResponse);
                    } else if (triggerFrom == 2) {
                        broadcastLoginCallback(currentSource, accountName, stateCode);
                    }
                }

                updateResponse.setAllToList(responseBooleanList);
                // Only trigger 1 ends with a 503 summary.
                if (triggerFrom == 1) {
                    broadcastUpdateCallback(503, 257, 2, updateResponse);
                }
            }
        };
    }

    private void updateMyWall(int source, StreamTimeLimitation limitation, int triggerFrom) {
        executeRunnable(getUpdateMyWallRunnable(source, limitation, triggerFrom, "updateMyWall"));
        com.teltario.server.snm.utils.LogUtils
                .d(SocialNetworkManagerService.class.getSimpleName(), "updateMyWall, triggerFrom = "
                        + triggerFrom);
    }

    /**
     * Builds the own-wall task, with params holding (limitation, call). For each bit of source
     * whose engine is logged in as ACCOUNT_SINGLE, it resolves the wrapped account name and
     * current user id, fetches stream type 34 for that user with id type 8, then converts, wraps,
     * stores and queues the items. Each source gets update type 258, then a 503 summary follows.
     */
    private MyRunnable<Integer, Object> getUpdateMyWallRunnable(final int source,
            final StreamTimeLimitation limitation, final int triggerFrom, final String call) {
        return new MyRunnable<Integer, Object>(source, limitation, call) {
            @Override
            public void run() {
                SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source,
                        SNSTracker.TRACKER.SERVICE_API.name(),
                        "updateMyWall(int source, StreamTimeLimitation limitation, int triggerFrom)");

                String inputAccountName = "ACCOUNT_SINGLE";
                String call = (String) params[1];

                if (!checkNetworkState()) {
                    // The no-network error is broadcast for each bit of source and as a 503
                    // summary, all with 57346.
                    broadcastUpdateCallbackWithError(source, 258, 57346);
                    return;
                }

                if (!isObjectNotNull(503, mSocialNetworkEngines, call, "mSocialNetworkEngines")) {
                    return;
                }

                ArrayList<ResponseBoolean> responseBooleanList = new ArrayList<ResponseBoolean>();
                UpdateResponse updateResponse = new UpdateResponse();

                for (int i = 0; i < SocialNetworkSource.COUNT; i++) {
                    int currentSource = SocialNetworkSource.SOURCE_ARRAY[i];

                    if ((source & currentSource) != currentSource) {
                        continue;
                    }

                    SocialNetworkOperation operation = mSocialNetworkEngines.get(String
                            .valueOf(currentSource));

                    if (!isObjectNotNull(currentSource, operation, call, "operation")) {
                        continue;
                    }

                    int stateCode = 0;
                    if (isEngineLogin(currentSource, inputAccountName, call)) {
                        String accountName = getAccountName(currentSource, inputAccountName);
                        // Can call getMyProfile synchronously and, on an engine error, queue a
                        // logout before the wall is fetched.
                        String myUserId = getCurrentUserId(currentSource, accountName, operation);

                        StreamTimeLimitation streamLimitation = (StreamTimeLimitation) params[0];

                        // A missing account, user id or limitation leaves the state code at 0.
                        if (isObjectNotNull(currentSource, accountName, call, "currentSource")
                                && isObjectNotNull(currentSource, myUserId, call, "myUserId")
                                && isObjectNotNull(currentSource, streamLimitation, call,
                                        "streamLimitation")) {
                            StreamParameters sp = new StreamParameters();
                            sp.setStreamType(34);

                            sp.setIdType(8);

                            sp.setId(myUserId);

                            if (streamLimitation != null) {
                                sp.setTimeParameters(streamLimitation.getBegineTime(),
                                        streamLimitation.getEndTime(), streamLimitation.getOffset(),
                                        streamLimitation.getQuantity());
                            } else {
                                sp.setTimeParameters(0, 0, 0, 20);
                            }

                            HashMap<String, Object> mapPost = null;
                            try {
                                mapPost = operation.getStream(sp);
                            } catch (SNSException e) {
                                // An engine error may queue a logout; mapPost stays null and the
                                // state becomes 60931.
                                convertEngineErrorCodeAndProcess(currentSource, e.getCode(), accountName);
                                e.printStackTrace();
                            }

                            if (!isObjectNotNull(currentSource, mapPost, call, "mapPost")) {
                                stateCode = 60931;
                            } else {
                                try {
                                    List<SocialNetworkStreamItem> snsiList = Converter
                                            .convertStreamItems(currentSource, mapPost.get("post"),
                                                    mapPost.get("user"), mapPost.get("place"),
                                                    mapPost.get("album"), mapPost.get("media"));

                                    AccountWrapper.wrapAll(mContext, currentSource, snsiList,
                                            accountName);

                                    TransitDataManager.transitStreamItemsWithReferences(mContext,
                                            snsiList);

                                    checkObjectDownloader();

                                    if (snsiList != null && !snsiList.isEmpty()) {
                                        sObjectDownloader.addAll(snsiList, "ACCOUNT_SINGLE");
                                    }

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
                            }
                        }
                    } else {
                        // A source whose engine reports ACCOUNT_SINGLE as not logged in is still
                        // reported, with 57347.
                        stateCode = 57347;
                    }

                    responseBooleanList.add(new ResponseBoolean(currentSource, stateCode));

                    broadcastUpdateCallback(currentSource, 258, stateCode, updateResponse);
                }

                updateResponse.setAllToList(responseBooleanList);
                broadcastUpdateCallback(503, 258, 2, updateResponse);
            }
        };
    }

    private void updateNewsFeed(int source, StreamTimeLimitation limitation, int triggerFrom) {
        executeRunnable(getUpdateNewsFeedRunnable(source, limitation, triggerFrom,
                "updateNewsFeed"));
        com.teltario.server.snm.utils.LogUtils.d(SocialNetworkManagerService.class.getSimpleName(),
                "updateNewsFeed, triggerFrom = " + triggerFrom);
    }

    /**
     * Builds the news-feed task. It works like the wall task, but with stream type 33, no user id,
     * the account always ACCOUNT_SINGLE, and update type 259.
     */
    private MyRunnable<Integer, Object> getUpdateNewsFeedRunnable(final int source,
            final StreamTimeLimitation limitation, final int triggerFrom, final String call) {
        return new MyRunnable<Integer, Object>(source, limitation, call) {
            @Override
            public void run() {
                SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source,
                        SNSTracker.TRACKER.SERVICE_API.name(),
                        "updateNewsFeed(int source, StreamTimeLimitation limitation, int triggerFrom)");

                String call = (String) params[1];

                if (!checkNetworkState()) {
                    broadcastUpdateCallbackWithError(source, 259, 57346);
                    return;
                }

                if (!isObjectNotNull(source, mSocialNetworkEngines, call, "mSocialNetworkEngines")) {
                    return;
                }

                ArrayList<ResponseBoolean> responseBooleanList = new ArrayList<ResponseBoolean>();
                UpdateResponse updateResponse = new UpdateResponse();

                for (int i = 0; i < SocialNetworkSource.COUNT; i++) {
                    int currentSource = SocialNetworkSource.SOURCE_ARRAY[i];

                    if ((source & currentSource) != currentSource) {
                        continue;
                    }

                    SocialNetworkOperation operation = mSocialNetworkEngines.get(String
                            .valueOf(currentSource));

                    String accountName = "ACCOUNT_SINGLE";

                    if (!isObjectNotNull(currentSource, operation, call, "operation")) {
                        continue;
                    }

                    int stateCode;
                    if (isEngineLogin(currentSource, accountName, call)) {
                        StreamTimeLimitation streamLimitation = (StreamTimeLimitation) params[0];

                        StreamParameters sp = new StreamParameters();
                        sp.setStreamType(33);

                        if (streamLimitation != null) {
                            sp.setTimeParameters(streamLimitation.getBegineTime(),
                                    streamLimitation.getEndTime(), streamLimitation.getOffset(),
                                    streamLimitation.getQuantity());
                        } else {
                            // Default window without a limitation: begin 0, end 0, offset 0,
                            // quantity 20, the same as the wall task.
                            sp.setTimeParameters(0, 0, 0, 20);
                        }

                        HashMap<String, Object> mapPost = null;
                        try {
                            mapPost = operation.getStream(sp);
                        } catch (SNSException e) {
                            convertEngineErrorCodeAndProcess(currentSource, e.getCode(), accountName);
                            e.printStackTrace();
                        }
                        if (!isObjectNotNull(currentSource, mapPost, call, "mapPost")) {
                            stateCode = 60931;
                        } else {
                            try {
                                List<SocialNetworkStreamItem> snsiList = Converter
                                        .convertStreamItems(currentSource, mapPost.get("post"),
                                                mapPost.get("user"), mapPost.get("place"),
                                                mapPost.get("album"), mapPost.get("media"));

                                AccountWrapper.wrapAll(mContext, currentSource, snsiList,
                                        "ACCOUNT_SINGLE");

                                TransitDataManager.transitStreamItemsWithReferences(mContext,
                                        snsiList);

                                checkObjectDownloader();
                                if (snsiList != null && !snsiList.isEmpty()) {
                                    sObjectDownloader.addAll(snsiList, "ACCOUNT_SINGLE");
                                }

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
                        }
                    } else {
                        stateCode = 57347;
                    }

                    responseBooleanList.add(new ResponseBoolean(currentSource, stateCode));

                    broadcastUpdateCallback(currentSource, 259, stateCode, updateResponse);
                }

                updateResponse.setAllToList(responseBooleanList);
                broadcastUpdateCallback(503, 259, 2, updateResponse);
            }
        };
    }

    private void updateMyLikeStream(final int source, final StreamTimeLimitation limitation, final int triggerFrom) {
        // updateMyLikeStream task. Fetches stream type 39 without time parameters for each
        // selected source logged in as ACCOUNT_SINGLE, stores and queues the items, and reports
        // update type 260 per source plus a 503 summary. Sources whose engine is missing or not
        // logged in get no callback and no list entry, whereas the wall and news feed report them
        // with 57347.
        executeRunnable(new MyRunnable<Integer, Void>(source) {
            @Override
            public void run() {
                SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source,
                        SNSTracker.TRACKER.SERVICE_API.name(),
                        "updateMyLikeStream(int source, StreamTimeLimitation limitation, int triggerFrom)");
                if (checkNetworkState()) {
                    int stateCode = 0;
                    int engine = source;
                    if (isObjectNotNull(source, mSocialNetworkEngines, "updateMyLikeStream", "mSocialNetworkEngines")) {
                        ArrayList<ResponseBoolean> rbList = new ArrayList<ResponseBoolean>();
                        UpdateResponse updateResponse = new UpdateResponse();
                        for (int i = 0; i < SocialNetworkSource.COUNT; ++i) {
                            int sourceTemp = SocialNetworkSource.SOURCE_ARRAY[i];
                            if ((source & sourceTemp) == sourceTemp) {
                                engine = sourceTemp;
                                stateCode = 0;
                                SocialNetworkOperation operation = mSocialNetworkEngines.get(String.valueOf(engine));
                                String accountName = "ACCOUNT_SINGLE";
                                if (isObjectNotNull(engine, operation, "updateMyLikeStream", "operation") 
                                        && isEngineLogin(engine, accountName, "updateMyLikeStream")) {
                                    StreamParameters streamParameters = new StreamParameters();
                                    streamParameters.setStreamType(39);
                                    HashMap<String, Object> mapPost = null;
                                    try {
                                        mapPost = operation.getStream(streamParameters);
                                    } catch (SNSException e) {
                                        // The converted engine error is kept as the state when no
                                        // map comes back; for example TOKEN_EXPIRED is reported as
                                        // 57617 after a logout is queued.
                                        stateCode = convertEngineErrorCodeAndProcess(engine, e.getCode(), accountName);
                                        e.printStackTrace();
                                    }
                                    if (isObjectNotNull(engine, mapPost, "updateMyLikeStream", "mapPost")) {
                                        // An empty map counts as success, with nothing to store.
                                        if (!mapPost.isEmpty()) {
                                            try {
                                                List<SocialNetworkStreamItem> snsiList = Converter.convertStreamItems(
                                                        engine, mapPost.get("post"), mapPost.get("user"), mapPost.get("place"), mapPost.get("album"), mapPost.get("media"));
                                                AccountWrapper.wrapAll(mContext, engine, snsiList, accountName);
                                                TransitDataManager.transitStreamItemsWithReferences(mContext, snsiList);

                                                checkObjectDownloader();
                                                if (snsiList != null && !snsiList.isEmpty()) sObjectDownloader.addAll(snsiList, accountName);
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
                                            stateCode = 1;
                                        }
                                    }

                                    rbList.add(new ResponseBoolean(engine, stateCode));
                                    broadcastUpdateCallback(engine, 260, stateCode, updateResponse);                                        
                                }
                            }
                        }
                        // engine and stateCode are reused for the summary call: 503 with state 2.
                        engine = 503;
                        stateCode = 2;

                        updateResponse.setAllToList(rbList);
                        broadcastUpdateCallback(engine, 260, stateCode, updateResponse);                            
                    }
                } else {
                    broadcastUpdateCallbackWithError(source, 260, 57346);
                }
            }

        });
        com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "updateMyLikeStream, triggerFrom = " + triggerFrom);            

    }
    private void updateFriendWall(final int source, final String userId, final StreamTimeLimitation limitation, final int triggerFrom) {
        // updateFriendWall task, with params holding (userId, limitation). For each selected
        // source logged in as ACCOUNT_SINGLE, it fetches stream type 34 for userId with id type 8,
        // stores and queues the items, and reports update type 261 per source and then a 503
        // summary. A null map leaves the converted engine error, or 0, as the state.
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
                                    String mUserId = (String) params[0];
                                    StreamTimeLimitation streamLimitation = (StreamTimeLimitation) params[1];
                                    StreamParameters mStreamParameters = null;
    
                                    if (streamLimitation != null) {
                                        mStreamParameters = new StreamParameters(34, mUserId, 8,
                                                streamLimitation.getBegineTime(), streamLimitation.getEndTime(),
                                                streamLimitation.getOffset(), streamLimitation.getQuantity());
                                    } else {
                                        // Default window: begin 0, end 0, offset 0, quantity 20.
                                        mStreamParameters = new StreamParameters(34, mUserId, 8, 0L, 0L, 0, 20);
                                    }
                                    HashMap<String, Object> mapPost = null;
                                        try {
                                            mapPost = operation.getStream(mStreamParameters);
                                        } catch (SNSException e) {
                                            stateCode = convertEngineErrorCodeAndProcess(engine, e.getCode(), accountName);
                                            e.printStackTrace();
                                        }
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
        // Logs and defers to Service. The default onUnbind below returns false, and Android calls
        // onRebind only after onUnbind returned true.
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
        // Handles account operations sent in a start intent with the ACTION_ACCOUNT_OPERATION
        // action and a KEY_OPERATIONS list. Each AccountOperation maps to one engine: FB_LOGIN
        // starts loginFB, GOOGLE_LOGOUT logs out the account named by KEY_REMOVE_ACCOUNT, and each
        // other logout constant calls logout(int) with that engine's key. stopSelf runs on both
        // branches, so the started state ends and the service keeps running only while clients are
        // bound.
        if (intent != null && intent.getAction().equals("com.teltario.server.snm.ACTION_ACCOUNT_OPERATION")) {
            ArrayList<AccountOperation> operations = intent.getParcelableArrayListExtra("com.teltario.server.snm.KEY_OPERATIONS");
            // Operations run in list order on the main thread; logout(int) works synchronously,
            // while loginFB and logoutGoogle start their work on separate threads.
            for (AccountOperation op : operations) {
                com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService",
                        "onStartCommand- flags=" + flags + ", startId=" + startId + ", operation=" + op);
                // Each operation constant selects one engine's login or logout.
                switch (op) {
                    case FB_LOGIN:
                        loginFB();
                        break;
                    case FB_LOGOUT:
                        logout(1);
                        break;
                    case GOOGLE_LOGOUT:
                        logoutGoogle(intent.getStringExtra("com.teltario.server.snm.KEY_REMOVE_ACCOUNT"));
                        break;
                    case PLURK_LOGOUT:
                        logout(4);
                        break;
                    case TWITTER_LOGOUT:
                        logout(16);
                        break;
                    case LINKEDIN_LOGOUT:
                        logout(256);
                        break;
                    case SINAWEIBO_LOGOUT:
                        logout(32);
                        break;
                    case TENCENTWEIBO_LOGOUT:
                        logout(64);
                        break;
                    case FLICKR_LOGOUT:
                        logout(2);
                        break;
                    default:
                        break;
                }
            }
            stopSelf();
        } else {
            com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService",
                    "onStartCommand- intent is null or action is not account operation.");
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Starts the dispatcher's loginFollowOfficial with an empty name and an inline listener that
     * only logs. On success it starts a new thread outside the pool to call getMyProfile, so this
     * service neither caches nor broadcasts anything for that login.
     */
    private void loginFB() {
        mFacebookDispatcher.loginFollowOfficial("", new LoginListener() {

            @Override
            public void onLoginSuccess(int source, String accountName) {
                com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "LoginListener- FB onLoginSuccess");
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
     * Synchronous logout by engine key for start-intent operations: it logs out ACCOUNT_SINGLE if
     * logged in and deletes its stored data. Unlike logout(source, accountName) it does not wrap
     * the name, clear the profile cache, clean the downloaders or broadcast anything.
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
     * Logs out one account of source 128 by name; an empty or null name does nothing. The engine
     * logout runs on a new thread while the stored data for source 128 is deleted on the calling
     * thread, so the two can overlap.
     */
    private void logoutGoogle(final String name) {
        if (LogUtils.DEBUG) com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "logout google account : " + name);
        else com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "logout google account.");

        if (!TextUtils.isEmpty(name)) {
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

        // Stops the pool in two rounds: shutdown lets queued and running tasks finish for up to 10
        // seconds, then shutdownNow interrupts the rest and waits up to 10 more. This blocks the
        // calling main thread for up to 20 seconds. The downloaders and engines are released only
        // after that, so tasks that finish in time still find them.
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
                mThreadPoolExecutor = null;
            }
        }
        releaseDownloader();
        releaseEngines();
    }

    /**
     * Unregisters the handler before stopping, so no further download results are broadcast, then
     * nulls both fields; checkObjectDownloader and checkHighPiorityDownloader create them again if
     * they are used later.
     */
    private void releaseDownloader() {
        if (sObjectDownloader != null) {
            sObjectDownloader.unregisterDownloadHandler(mObjectDownloadHandler);
            sObjectDownloader.stopAndKillDownloader();
            sObjectDownloader = null;
        }
        if (sHighPiorityDownloader != null) {
            sHighPiorityDownloader.stopAndKillDownloader();
            sHighPiorityDownloader = null;
        }
    }

    /**
     * Calls release on each engine registered under a known source key; the map and the dispatcher
     * fields keep their references.
     */
    private void releaseEngines() {
        if (mSocialNetworkEngines != null) {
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
     * Callable counterpart of MyRunnable with the same source and params layout, returning an
     * Object.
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
