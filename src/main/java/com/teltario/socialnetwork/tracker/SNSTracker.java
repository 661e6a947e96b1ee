package com.teltario.socialnetwork.tracker;

import android.content.Context;
import android.os.Build;

import com.teltario.socialnetwork.util.AppUtils;
import com.teltario.socialnetwork.util.LogUtils;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * Singleton that reports social-network API usage as Google Analytics events, with one tracker
 * chosen per build type.
 */
public class SNSTracker {

	private static final String TAG = SNSTracker.class.getSimpleName();

	public enum TRACKER {
		SERVICE_API,
		ENGINE_FB,
		ENGINE_GOOGLE,
		ENGINE_PLURK,
		ENGINE_TWITTER,
		ENGINE_FLICKR,
		ENGINE_LINKEDIN,
		ENGINE_SINAWEIBO,
		ENGINE_TENCENTWEIBO,
		UNKNOW};
	
	
	private static final Boolean GA_ENABLE = true;
	
    private static volatile SNSTracker mInstance = null;
    private Context mContext;
    private Tracker mTrackerSNSAPI = null;

    /**
     * Returns the instance of the SNSTracker object.
     *
     * @param context
     * @return the instance of mInstance
     */
    public static synchronized SNSTracker getInstance(Context context) {
        // Only the first context passed in is kept. Later calls return the same instance and
        // ignore their argument.
        if (mInstance == null)
            mInstance = new SNSTracker(context);

        return mInstance;
    }

    private SNSTracker(Context context) {
        GoogleAnalytics.getInstance(context).getLogger()
        .setLogLevel(Logger.LogLevel.ERROR);
        GAServiceManager.getInstance().setLocalDispatchPeriod(0);

        
        // "user" is the release build type. Any other build type, such as eng or userdebug,
        // reports to the second tracker.
        if(Build.TYPE.equals("user")) {
            mTrackerSNSAPI = GoogleAnalytics.getInstance(context)
                    .getTracker("YOUR_GA_TRACKING_ID_USER");
        } else {
            mTrackerSNSAPI = GoogleAnalytics.getInstance(context)
                .getTracker("YOUR_GA_TRACKING_ID_DEBUG");
        }        

        mContext = context;
    }

    /**
     * Sends an event to Google Analytics.
     * 
     * @param pid					The PID who call this API.			
     * @param sourceType			The social network type.
     * @param category				category
     * @param action				The action of event.
     * @param label				label
     * @param value				value
     */
    public void sendEvent(int pid, int sourceType, String category, String action, String label, Long value) {
        // An event is sent only when GA_ENABLE is set, a context exists and the analytics setting
        // is on. Otherwise the call does nothing.
        if (GA_ENABLE && mContext != null && 
        		SNSTrackerUtils.getEnableAsusAnalytics(mContext)) {
            // The event category is the engine name for sourceType, and the label is the caller's
            // package name resolved from pid.
            String caller = AppUtils.getPackageNameByPID(mContext, pid);
            // Send an event to Google Analytics
            mTrackerSNSAPI.send(MapBuilder
                    .createEvent(getEngineName(sourceType), action,
                            caller, value)
                    .set(Fields.customDimension(1), "dimension1").build());
        }
    }
    
    /**
     * Sends an event to Google Analytics.
     * 
     * @param pid					The PID who call this API.			
     * @param sourceType			The social network type.
     * @param category				category
     * @param action				The action of event.
     * @param label				label
     */
    public void sendEvent(int pid, int sourceType, String category, String action, String label) {
        // A null value sends the event without a numeric value.
        sendEvent(pid, sourceType, category, action, label, null);
    }
    
    /**
     * Sends an event to Google Analytics.
     * 
     * @param pid					The PID who call this API.			
     * @param sourceType			The social network type.
     * @param category				category
     * @param action				The action of event.
     */
    public void sendEvent(int pid, int sourceType, String category, String action) {
        sendEvent(pid, sourceType, category, action, null, null);
    }

    /**
     * Matches sourceType against single exact values. Any other value, including 0 or a sum such
     * as 1 + 2 = 3, gives "UNKNOW". For example, 16 gives "ENGINE_TWITTER".
     */
    private String getEngineName(int type) {
        String name = "";
        switch (type) {
        case 1:
            name = TRACKER.ENGINE_FB.name();
            break;
        case 128:
            name = TRACKER.ENGINE_GOOGLE.name();
            break;
        case 4:
            name = TRACKER.ENGINE_PLURK.name();
            break;
        case 16:
            name = TRACKER.ENGINE_TWITTER.name();
            break;
        case 2:
            name = TRACKER.ENGINE_FLICKR.name();
            break;
        case 256:
            name = TRACKER.ENGINE_LINKEDIN.name();
            break;
        case 32:
            name = TRACKER.ENGINE_SINAWEIBO.name();
            break;
        case 64:
            name = TRACKER.ENGINE_TENCENTWEIBO.name();
            break;
        default:
            name = TRACKER.UNKNOW.name();
            break;
        }
        return name;
    }

    public void release() {
        LogUtils.d(TAG, "release()");
    }
}
