package com.teltario.server.snm;

import android.app.Service;
import android.content.Context;
import com.teltario.server.snm.assistants.converter.Converter;
import com.teltario.server.snm.download.HighPriorityDownloader;
import com.teltario.server.snm.download.ObjectDownloadHandler;
import com.teltario.server.snm.download.ObjectDownloadRequest;
import com.teltario.server.snm.download.ObjectDownloader;
import com.teltario.socialnetwork.SocialNetworkOperation;
import com.teltario.socialnetwork.common.LoginListener;
import com.teltario.socialnetwork.common.MultiLoginResult;
import com.teltario.socialnetwork.facebook.FacebookDispatcher;
import com.teltario.socialnetwork.flickr.FlickrDispatcher;
import com.teltario.socialnetwork.googleplus.GooglePlusApi;
import com.teltario.socialnetwork.linkedin.LinkedinDispatcher;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;
import com.teltario.socialnetwork.plurk.PlurkDispatcher;
import com.teltario.socialnetwork.tencentweibo.TencentWeiboDispatcher;
import com.teltario.socialnetwork.twitter.TwitterDispatcher;
import com.teltario.socialnetwork.util.LogUtils;
import com.teltario.socialnetwork.weibo.SinaWeiboDispatcher;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class SocialNetworkManagerService extends Service {

    private static final String TAG = "SocialNetworkManagerService";
    private static final String ERROR_TAG = "SocialNetworkManagerService-Err";
    private static final boolean DEBUG = false;

    private static final int MAX_THREAD_SIZE = 3;

    private static final int TRIGGER_BY_SERVICE_MEMBER = 0;
    private static final int TRIGGER_BY_IPC = 1;
    private static final int TRIGGER_BY_LOGIN = 2;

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

    private HashMap<String, SocialNetworkUser> mSocialNetworkCurrentProfiles;
    private HashMap<String, SocialNetworkOperation> mSocialNetworkEngines;

    private ExecutorService mThreadPoolExecutor;

    // A ThreadFactory that creates threads with more readable names (for
    //debugging).
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        // Starts at 1 so the first thread is named "SocialNetworkManagerService #1". The counter
        // is atomic because pool threads can be created concurrently. The factory is static, so
        // numbering carries on across service instances.
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, TAG + " #" + mCount.getAndIncrement());
        }
    };

    // Object downloader for fetch image
    private com.teltario.server.snm.download.ObjectDownloader sObjectDownloader = null;
    // Object downloader for fetch image, high priority
    private com.teltario.server.snm.download.HighPriorityDownloader sHighPiorityDownloader = null;

    /**
     * Handles two callback shapes. The source-only overloads report under the fixed identity
     * "ACCOUNT_SINGLE", and the identity overloads pass the caller's identity through.
     */
    private LoginListener mLoginListener = new MultiLoginResult() {

        @Override
        public void onLoginSuccess(int source, String userId) {
            // The user id goes into the log only when the library's LogUtils.DEBUG is set.
            // Otherwise just the source is logged.
            if (LogUtils.DEBUG) com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "onLoginSuccess source:" + source + " | id:" + userId);
            else com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "onLoginSuccess source:" + source);
            int triggerType = Converter.convertSource(source);
            // A converted source of 0 is ignored, so that login triggers neither a profile check
            // nor a broadcast.
            if (triggerType == 0) {
                return;
            }
            // On success the current profile is checked first, tagged TRIGGER_BY_LOGIN, instead of
            // broadcasting straight away.
            checkCurrentProfilesIsExist(triggerType, "ACCOUNT_SINGLE", TRIGGER_BY_LOGIN);
        }

        @Override
        public void onLoginFail(int source, int type, String errorMsg) {
            com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "onLoginFail code:" + type + " | msg:" + errorMsg);
            // Same 0 filter as the success path, so failures from an unconverted source are
            // dropped silently.
            int triggerType = Converter.convertSource(source);
            if (triggerType == 0) {
                return;
            }
            // On failure the error code is broadcast at once, with no profile check.
            broadcastLoginCallback(triggerType, "ACCOUNT_SINGLE", type);
        }

        @Override
        public void onLoginSuccess(int sourceType, String identity, String userId) {
            if (LogUtils.DEBUG) com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "onLoginSuccess id:" + identity + "  | user id:" + userId);
            else com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "onLoginSuccess");
            int triggerType = Converter.convertSource(sourceType);
            if (triggerType == 0) {
                return;
            }
            // Same as the single-account path, but keyed by the reported identity so each account
            // is checked separately.
            checkCurrentProfilesIsExist(triggerType, identity, TRIGGER_BY_LOGIN);
        }

        @Override
        public void onLoginFail(int sourceType, String identity, int type) {
            com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "onLoginFail id:" + identity + " | code:" + type);
            int triggerType = Converter.convertSource(sourceType);
            if (triggerType == 0) {
                return;
            }
            broadcastLoginCallback(triggerType, identity, type);
        }
    };

    private SocialNetworkManagerService service = SocialNetworkManagerService.this;

    /**
     * Every message kind does the same thing: broadcast the success flag, image type and URL, then
     * log. Only the log label differs, so a new kind can follow the same pattern.
     */
    private ObjectDownloadHandler mObjectDownloadHandler = new com.teltario.server.snm.download.ObjectDownloadHandler() {

        @Override
        public void msgUserCover(ObjectDownloadRequest odr) {
            // A null request is dropped before any getter is called, so no broadcast is sent for
            // it.
            if (odr == null) return;

            // The broadcast goes out whether or not the download succeeded. Receivers must check
            // the success flag rather than assume the image exists.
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

}
