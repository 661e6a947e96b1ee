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
import com.teltario.server.snm.assistants.transitdata.TransitDataException;
import com.teltario.server.snm.assistants.transitdata.TransitDataManager;
import com.teltario.server.snm.download.HighPriorityDownloader;
import com.teltario.server.snm.download.ObjectDownloader;
import com.teltario.socialnetwork.MultiAccountManager;
import com.teltario.socialnetwork.SocialNetworkOperation;
import com.teltario.socialnetwork.callback.ISocialNetworkManagerCallback;
import com.teltario.socialnetwork.common.ERROR_CODE;
import com.teltario.socialnetwork.constants.SocialNetworkSource;
import com.teltario.socialnetwork.data.SNSUser;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.facebook.FacebookDispatcher;
import com.teltario.socialnetwork.flickr.FlickrDispatcher;
import com.teltario.socialnetwork.googleplus.GooglePlusApi;
import com.teltario.socialnetwork.linkedin.LinkedinDispatcher;
import com.teltario.socialnetwork.model.SocialNetworkMessage;
import com.teltario.socialnetwork.model.parcelable.ParcelableSocialNetworkMessage;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;
import com.teltario.socialnetwork.plurk.PlurkDispatcher;
import com.teltario.socialnetwork.tencentweibo.TencentWeiboDispatcher;
import com.teltario.socialnetwork.tracker.SNSTracker;
import com.teltario.socialnetwork.twitter.TwitterDispatcher;
import com.teltario.socialnetwork.weibo.SinaWeiboDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @brief Remote server of performing social network actions.
 * 
 */
public class SocialNetworkManagerService extends Service{
	
	private static int[] $SWITCH_TABLE$com$asus$socialnetwork$common$ERROR_CODE;
	
	private Context mContext = this;
	
	private FacebookDispatcher mFacebookDispatcher;
	private FlickrDispatcher mFlickDispatcher;
	private PlurkDispatcher mPlurkDispatcher;
	private SinaWeiboDispatcher mSinaWeiboDispatcher;
	private TwitterDispatcher mTwitterDispatcher;
	private GooglePlusApi mGooglePlusDispatcher;
	private TencentWeiboDispatcher mTencentWeiboDispatcher;
	private LinkedinDispatcher mLinkedinDispatcher;
	private HashMap<String, SocialNetworkOperation> mSocialNetworkEngines;
	
	private HashMap<String, SocialNetworkUser> mSocialNetworkCurrentProfiles;
	
	private ExecutorService mThreadPoolExecutor;
	
	private RemoteCallbackList<ISocialNetworkManagerCallback> mRemoteCallback = new RemoteCallbackList<ISocialNetworkManagerCallback>();
	
	private ObjectDownloader sObjectDownloader = null;
	
	private HighPriorityDownloader sHighPiorityDownloader = null;
	
	@Override
	public IBinder onBind(Intent arg0) {
		com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "onBind");
		return iBinder;
	}
	
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			// The counter is static, so thread numbers start at 1 and keep rising across every
			// pool built from this factory.
			return new Thread(r, "SocialNetworkManagerService #" + mCount.getAndIncrement());
		}
	};
	
	@Override
	public void onCreate() {
		com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "onCreate");

		// Downloaders, engines and the executor are created before the profile check runs. The
		// high-priority downloader set here is used later without a null check.
		checkObjectDownloader();
		checkHighPiorityDownloader();
		initEngines();
		getExecutor(); // init ExecutorService

		super.onCreate();
		checkAllSourceProfile();

		setStrictMode();
	}

	private ExecutorService getExecutor() {
		if (mThreadPoolExecutor == null) {
			// Three worker threads run every login and logout. When the pool is shut down,
			// executeRunnable drops the task and returns false, and no callback is sent.
			mThreadPoolExecutor = Executors.newFixedThreadPool(3, sThreadFactory);
		}
		return mThreadPoolExecutor;
	}
	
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
	 * Returns true if any network is connected. Otherwise it logs and returns false.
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

	private void checkObjectDownloader() {
		// Only the first call creates the downloader and registers the handler, so the handler is
		// never registered twice.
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
	 * A null account name becomes "ACCOUNT_NULL", so both downloaders receive a non-null key.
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
	 * Engines are keyed by the decimal string of the source value, so source 16 is looked up as
	 * "16". A source with no entry yields null from the lookup.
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
	 * Sources without multi-account support are OR-ed into one mask and checked once under the
	 * shared "ACCOUNT_SINGLE" key. For example, single-account sources 1 and 16 give mask 17.
	 * Multi-account sources refresh each stored account name.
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

	private HashMap<String, SocialNetworkUser> getSocialNetworkProfiles() {
		if (mSocialNetworkCurrentProfiles == null) {
			mSocialNetworkCurrentProfiles = new HashMap<String, SocialNetworkUser>();
		}
		return mSocialNetworkCurrentProfiles;
	}

	private void checkCurrentProfilesIsExist(int source, String accountName, int triggerFrom) {
		// Profiles are keyed by account name alone, not by source.
		if (getSocialNetworkProfiles().get(accountName) == null) {
			updateMyProfile(source, accountName, triggerFrom);
		}
	}
	
	private String getAccountName(int source, String inputAccountName) {
		String accountName = null;
		// Source 128 is never wrapped, so this method returns null for it.
		if (source != 128) {
			accountName = TransitDataManager.wrapAccountName(mContext, source, inputAccountName);
		}
		if ("ACCOUNT_SINGLE".equals(accountName)) {
			com.teltario.server.snm.utils.LogUtils.e("SocialNetworkManagerService-Err", "accountName wrap fail");
		}
		return accountName;
	}
	
	/**
	 * Tries the cached profile first, which may trigger a profile update. If no profile is cached,
	 * it asks the engine under "ACCOUNT_SINGLE". An SNSException there queues a logout and leaves
	 * the result null.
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
	
	@Deprecated
	private int getErrorStateCode(ERROR_CODE errorCode) {
		int returnCode = 0;
		// The switch goes through a lookup table indexed by the enum ordinal. Only table values 1
		// to 4 give a code; any other value leaves the result at 0.
		switch ($SWITCH_TABLE$com$asus$socialnetwork$common$ERROR_CODE()[errorCode.ordinal()]) {
		case 1:
			returnCode = 57631;
			break;
		case 2:
			returnCode = 57617;
			break;
		case 3:
			returnCode = 57618;
			break;
		case 4:
			returnCode = 57619;
			break;
		default:
			break;
		}
		return returnCode;
	}
	
	/**
	 * A null id becomes "ACCOUNT_SINGLE". Only ids for source 128 are translated, through the
	 * dispatcher registered under that key.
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
	
	private int convertEngineErrorCodeAndProcess(int source, ERROR_CODE errorCode, String accountName) {
		int returnCode = 0;
		switch ($SWITCH_TABLE$com$asus$socialnetwork$common$ERROR_CODE()[errorCode.ordinal()]) {
		case 1:
			returnCode = 57631;
			break;
		case 2:
			returnCode = 57617;
			break;
		case 3:
			returnCode = 57618;
			break;
		case 4:
			returnCode = 57619;
			break;
		default:
			break;
		}

		// Every error except UNKNOW_ERROR logs the account out. The logout is queued on the pool,
		// so the account may still look logged in when this returns.
		if (errorCode != ERROR_CODE.UNKNOW_ERROR) {
			logout(source, accountName);
		}

		return returnCode;
	}
	
	private boolean isObjectNotNull(int source, Object object, String callingMethod, String objectName) {
		boolean result = true;
		if (object == null) {
			result = false;
			printNullPointerMsg(source, callingMethod, objectName);
		}
		return result;
	}
	
	private boolean isEngineLogin(int source, String accountName, String callingMethod) {
		boolean result = true;
		if (!isLogin(source, accountName)) {
			result = false;
			printSourceNotLoginMsg(source, accountName, callingMethod);
		}
		return result;
	}
	
	private void printNullPointerMsg(int source, String methodName, String nullObjectName) {
		String engineName = SocialNetworkSource.getSourceString(source);
		if (engineName == null) {
			engineName = String.valueOf(source);
			
		} else if (!SocialNetworkSource.checkInputMaskIsSingle(source)) {
			engineName = "SourceMask";
		}
		com.teltario.server.snm.utils.LogUtils.e("SocialNetworkManagerService-Err", methodName + " catch NullPointException in " + nullObjectName + "(" + engineName + ")");
	}
	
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
	 * Holds the source and the arguments captured when the task is submitted, for use later on a
	 * pool thread.
	 */
	public abstract class MyRunnable<K, Params> implements Runnable{
		protected Integer source;
		protected Params[] params;
		
		public MyRunnable(Integer source, Params ... params){
			super();
			this.source = source;
			this.params = params;
		}
	}
	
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
					// When no network is connected, the engine is never called and the failure is
					// reported through the login callback.
					broadcastLoginCallback(source, accountName, 57346);
				}
			}
		});
		com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "login");
	}
	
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
							// Every source except 128 wraps the name here, so the engine logout,
							// database delete, profile removal, download cleanup and callback all
							// use the wrapped name.
							if (source != 128) {
								accountName = TransitDataManager.wrapAccountName(mContext, source, accountName);
							}
							operation.logout(accountName);
							try {
								com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "Delete DB account=" + accountName + " | source=" + source);
								TransitDataManager.deleteAccount(mContext, source, accountName);
							} catch (TransitDataException e) {
								e.printStackTrace();
							}
							getSocialNetworkProfiles().remove(accountName);
							cleanDownloadObjectBySource(source, accountName);
						}
						// This is sent whenever an engine exists, even if the account name was
						// null and nothing was cleaned up.
						broadcastLogoutCallback(source, accountName, 1);
					}
				} else {
					// Offline logout cleans nothing up. A null name is reported as "ACCOUNT_NULL".
					if (accountName == null) {
						accountName = "ACCOUNT_NULL";
					}
					broadcastLogoutCallback(source, accountName, 57346);
				}
			}
		});
		com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "logout");
	}

	
	private boolean isLogin(int source, String accountName) {
		com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "isLogin");
		SocialNetworkOperation operation = mSocialNetworkEngines.get(String.valueOf(source));
		// Returns false when no engine is registered for the source or the account name is null.
		// Either case is logged.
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
		// Synchronized because RemoteCallbackList allows only one broadcast at a time. A nested
		// beginBroadcast throws, and every beginBroadcast must be matched by finishBroadcast.
		final int registerClientCount = mRemoteCallback.beginBroadcast();
		List<ParcelableSocialNetworkMessage> psnm = new ArrayList<ParcelableSocialNetworkMessage>();
		// Null messages are dropped. A null or empty list still produces a callback with an empty
		// list.
		if (messageList != null && !messageList.isEmpty()) {
			for (SocialNetworkMessage snm : messageList) {
				if (snm != null) {
					psnm.add(new ParcelableSocialNetworkMessage(snm));
				}
			}
		}
		for (int i = 0; i < registerClientCount; i++) {
			try {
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
}
