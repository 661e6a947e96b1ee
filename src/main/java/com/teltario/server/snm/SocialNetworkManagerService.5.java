package com.teltario.server.snm;

import android.app.Service;
import android.content.Context;
import android.os.Binder;

import com.teltario.server.snm.assistants.AccountWrapException;
import com.teltario.server.snm.assistants.AccountWrapper;
import com.teltario.server.snm.assistants.converter.ConvertDataException;
import com.teltario.server.snm.assistants.converter.Converter;
import com.teltario.server.snm.assistants.transitdata.TransitDataException;
import com.teltario.server.snm.assistants.transitdata.TransitDataManager;
import com.teltario.server.snm.download.ObjectDownloader;
import com.teltario.socialnetwork.MultiAccountManager;
import com.teltario.socialnetwork.SocialNetworkOperation;
import com.teltario.socialnetwork.callback.CurrentLoginResponse;
import com.teltario.socialnetwork.callback.ResponseBoolean;
import com.teltario.socialnetwork.callback.ResponseLoginState;
import com.teltario.socialnetwork.callback.UpdateResponse;
import com.teltario.socialnetwork.constants.SocialNetworkSource;
import com.teltario.socialnetwork.data.SNSUser;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.model.streamitem.SocialNetworkStreamItem;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;
import com.teltario.socialnetwork.parameter.limitation.StreamTimeLimitation;
import com.teltario.socialnetwork.parameters.StreamParameters;
import com.teltario.socialnetwork.tracker.SNSTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SocialNetworkManagerService extends Service {
    private Context mContext = this;

    private HashMap<String, SocialNetworkOperation> mSocialNetworkEngines;
    private ObjectDownloader sObjectDownloader = null;

    // Runnable carrying the requested source mask and the arguments of the update call.
    public abstract class MyRunnable<K, Params> implements Runnable {
        protected Integer source;
        protected Params[] params;

        public MyRunnable(Integer source, Params... params) {
            this.source = source;
            this.params = params;
        }
    }

    /**
     * Returns null when the network check fails or the engine map is null or empty. Otherwise the
     * response may still hold an empty list.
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

                // A multi-account source adds one state per stored account name, and nothing when
                // that list is null or empty. A null name is reported with state 255 without
                // asking the engine.
                if (MultiAccountManager.isSourceSupportMultiAccount(source)) {
                    ArrayList<String> accountNameList = MultiAccountManager.getMultiAccountName(
                            mContext, source);

                    if (accountNameList != null && !accountNameList.isEmpty()) {
                        for (String accountName : accountNameList) {
                            if (accountName == null) {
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
                // A source without an engine is still listed, with state 255, so every entry of
                // SOURCE_ARRAY appears unless it is a multi-account source with no accounts.
                ResponseLoginState rls = new ResponseLoginState(source, 255);
                if (rls != null) {
                    rlsList.add(rls);
                }
            }
        }

        return new CurrentLoginResponse(rlsList);
    }

    /**
     * Maps the engine's login flag to state 1 when logged in and 2 otherwise; it never returns
     * null.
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

    private void updateMyProfile(int source, String accountName, int triggerFrom) {
        executeRunnable(getUpdateMyProfileRunnable(source, accountName, triggerFrom,
                "updateMyProfile"));
        com.teltario.server.snm.utils.LogUtils
                .d(SocialNetworkManagerService.class.getSimpleName(), "updateMyProfile, triggerFrom = "
                        + triggerFrom);
    }

    private MyRunnable<Integer, Object> getUpdateMyProfileRunnable(final int source,
            final String accountName, final int triggerFrom, final String call) {
        // The varargs order fixes the indices read back in run(): params[0] is the account name,
        // params[1] the trigger and params[2] the call name. Reordering one side without the other
        // breaks the casts there.
        return new MyRunnable<Integer, Object>(source, accountName, triggerFrom, call) {
            @Override
            public void run() {
                SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source,
                        SNSTracker.TRACKER.SERVICE_API.name(),
                        "updateMyProfile(int source, String accountName, int triggerFrom)");

                // These locals shadow the captured parameters and take their values from params
                // instead.
                String accountName = (String) params[0];
                int triggerFrom = (Integer) params[1];
                String call = (String) params[2];

                if (!checkNetworkState()) {
                    // Only triggerFrom 1 reports the missing network; other triggers return
                    // silently.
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

                    // source is a bit mask, and a source is handled only when all of its bits are
                    // set in it. For example, with a mask of 0b0110 a source value of 0b0100
                    // passes while 0b0101 is skipped. Matching sources are processed in
                    // SOURCE_ARRAY order.
                    if ((source & currentSource) != currentSource) {
                        continue;
                    }

                    SocialNetworkOperation operation = mSocialNetworkEngines.get(String
                            .valueOf(currentSource));

                    if (!isObjectNotNull(currentSource, operation, call, "operation")) {
                        continue;
                    }

                    int stateCode;
                    // Not being logged in maps to 57347. A null result, a conversion failure and a
                    // transit failure map to 60931, 60929 and 60930; each is recorded and the loop
                    // moves on to the next source.
                    if (isEngineLogin(currentSource, accountName, call)) {
                        SNSUser user = null;
                        try {
                            user = operation.getMyProfile(accountName);
                        } catch (SNSException e) {
                            // After an engine error user stays null, so the check below records
                            // 60931 for this source.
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

                                // The profile is cached under the account name read from the
                                // converted user, not under the accountName argument.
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

                    // triggerFrom 1 reports through update callbacks and 2 through the login
                    // callback. Any other value stores the profile without broadcasting anything.
                    if (triggerFrom == 1) {
                        broadcastUpdateCallback(currentSource, 257, stateCode, updateResponse);
                    } else if (triggerFrom == 2) {
                        broadcastLoginCallback(currentSource, accountName, stateCode);
                    }
                }

                // The list is set on the shared UpdateResponse only here, after every per-source
                // broadcast has already been sent with that same object.
                updateResponse.setAllToList(responseBooleanList);
                if (triggerFrom == 1) {
                    // The closing broadcast uses 503 as its source and state 2. Like the
                    // per-source update callbacks, it is sent only for triggerFrom 1.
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

    private MyRunnable<Integer, Object> getUpdateMyWallRunnable(final int source,
            final StreamTimeLimitation limitation, final int triggerFrom, final String call) {
        // Only the limitation and the call name are packed here, so run() reads params[0] as the
        // limitation and params[1] as the call. triggerFrom is not passed, and the wall update
        // broadcasts whatever its value.
        return new MyRunnable<Integer, Object>(source, limitation, call) {
            @Override
            public void run() {
                SNSTracker.getInstance(mContext).sendEvent(Binder.getCallingPid(), source,
                        SNSTracker.TRACKER.SERVICE_API.name(),
                        "updateMyWall(int source, StreamTimeLimitation limitation, int triggerFrom)");

                // The wall checks login with the fixed name "ACCOUNT_SINGLE". getAccountName
                // resolves it per source for the user id, wrapping and error handling.
                String inputAccountName = "ACCOUNT_SINGLE";
                String call = (String) params[1];

                if (!checkNetworkState()) {
                    broadcastUpdateCallbackWithError(source, 258, 57346);
                    return;
                }

                if (!isObjectNotNull(503, mSocialNetworkEngines, call, "mSocialNetworkEngines")) {
                    return;
                }

                // Unlike the profile update, an empty engine map is not rejected here. Every
                // source is then skipped, and a summary with an empty list is still broadcast.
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

                    // Starts at 0 so that a missing account name, user id or limitation is
                    // reported with state 0.
                    int stateCode = 0;
                    if (isEngineLogin(currentSource, inputAccountName, call)) {
                        String accountName = getAccountName(currentSource, inputAccountName);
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
                                convertEngineErrorCodeAndProcess(currentSource, e.getCode(), accountName);
                                e.printStackTrace();
                            }

                            if (!isObjectNotNull(currentSource, mapPost, call, "mapPost")) {
                                stateCode = 60931;
                            } else {
                                try {
                                    // The five map entries are passed in a fixed order.
                                    // HashMap.get returns null for an absent key, so a missing
                                    // entry reaches the converter as null.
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
                        stateCode = 57347;
                    }

                    responseBooleanList.add(new ResponseBoolean(currentSource, stateCode));

                    // Wall and news feed updates always broadcast, both per source and in the
                    // summary, whatever triggerFrom is.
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
                    // A missing network is reported for the whole requested mask with 57346 before
                    // any engine is touched.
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

                    // The news feed uses "ACCOUNT_SINGLE" unresolved for the login check, error
                    // handling, wrapping and downloads.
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
                            // Without a limitation, the request uses zero begin time, end time and
                            // offset and a quantity of 20.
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
}
