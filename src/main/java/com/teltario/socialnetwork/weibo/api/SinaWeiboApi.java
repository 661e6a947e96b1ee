/*
 * Wraps the Sina Weibo SDK request classes behind one object that answers with the app's own
 * types: posts, comments, users, places and notifications. A process-wide instance holds the Weibo
 * client, whose access token is loaded from the SDK or from the Android account and is cleared by
 * logout. Each request method builds an SDK API object from that current token and sends one
 * request. It runs the raw JSON reply through getData, so a rejected token surfaces as an
 * SNSException. It then hands the text to JsonParser. Parse failures are printed and turned into
 * an empty list, an empty map, null or false, not an exception.
 */
package com.teltario.socialnetwork.weibo.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.teltario.socialnetwork.common.ERROR_CODE;
import com.teltario.socialnetwork.data.SNSPlace;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.util.AccountUtils;
import com.teltario.socialnetwork.util.CookieUtils;
import com.teltario.socialnetwork.util.LogUtils;
import com.teltario.socialnetwork.weibo.data.WbComment;
import com.teltario.socialnetwork.weibo.data.WbPost;
import com.teltario.socialnetwork.weibo.data.WbUser;
import com.teltario.socialnetwork.weibo.paser.JsonParser;
import com.teltario.socialnetwork.weibo.sdk.android.Oauth2AccessToken;
import com.teltario.socialnetwork.weibo.sdk.android.Weibo;
import com.teltario.socialnetwork.weibo.sdk.android.keep.AccessTokenKeeper;
import com.teltario.socialnetwork.weibo.sdk.params.AccountAPI;
import com.teltario.socialnetwork.weibo.sdk.params.CommentsAPI;
import com.teltario.socialnetwork.weibo.sdk.params.FavoritesAPI;
import com.teltario.socialnetwork.weibo.sdk.params.FriendshipsAPI;
import com.teltario.socialnetwork.weibo.sdk.params.PlaceAPI;
import com.teltario.socialnetwork.weibo.sdk.params.StatusesAPI;
import com.teltario.socialnetwork.weibo.sdk.params.UsersAPI;
import com.teltario.socialnetwork.weibo.sdk.params.WeiboAPI;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboApi {

    /**
     * Shared SDK client whose access token every request method reads when it builds its API
     * object; init, isLogin and logout are the only places here that change it.
     */
    public Weibo mWeibo = null;

    private static final String TAG = "SinaWeibo";

    public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";

    public static final String REDIRECT_URL = "http://redirect.example";

    /**
     * Volatile so that the double-checked locking in getInstance never exposes a half-built
     * instance to another thread.
     */
    private static volatile SinaWeiboApi instance = null;
    /**
     * Static and overwritten by each constructor call, so it holds the context passed to the most
     * recent construction, normally the one from the first getInstance call.
     */
    static Context mContext;
    /**
     * Holds the sentinel "LOGOUT" until init finds a valid token or me() resolves the account.
     * getCheckinPosts parses it as a number and falls back to 0 when it is still the sentinel.
     */
    String UserId = "LOGOUT";
    JsonParser mainJsonParser;

    /**
     * Building the object also tries to restore a session through init, so a fresh instance may
     * already be logged in when the constructor returns.
     */
    public SinaWeiboApi(Context activity) {
        mainJsonParser = new JsonParser();
        mContext = activity;
        mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
        init();
    }

    /**
     * Only the first caller's context is used; later calls return the same instance and ignore
     * their argument, even if it is a different Activity.
     */
    public static SinaWeiboApi getInstance(Context activity) {

        if (instance == null) {
            synchronized (SinaWeiboApi.class) {
                if (instance == null) {
                    instance = new SinaWeiboApi(activity);
                }
            }
        }

        return instance;
    }

    /**
     * Prefers the token the SDK client already holds. It rebuilds one from the Sina Weibo
     * account's stored "access_token" and "expires_in" user data only when the client has none or
     * its session has expired. If neither source yields a valid session, it returns early: the
     * client keeps its old token and UserId stays "LOGOUT".
     */
    private void init() {
        Oauth2AccessToken token = mWeibo.getAccessToken();
        if (token == null || !token.isSessionValid()) {

            Account mAccount = AccountUtils.getAccount(mContext, "com.teltario.socialnetwork.account.sinaweibo");

            if (mAccount == null) {
                LogUtils.d(TAG, "Get weibo account token is invaild");
                return;
            } else {

                token = new Oauth2AccessToken(AccountManager.get(mContext).getUserData(mAccount,
                        "access_token"), AccountManager.get(
                        mContext).getUserData(mAccount, "expires_in"));
                LogUtils.d(TAG, "Get weibo account token");
                if (!token.isSessionValid()) {
                    return;
                }

            }
        }
        // Reached only with a session-valid token, so UserId is taken from the account only when
        // the login is usable.
        mWeibo.setAccessToken(token);
        UserId = AccountUtils.getUserID(mContext, "com.teltario.socialnetwork.account.sinaweibo");

    }

    /**
     * Falls back to the stored account only when the client holds no token at all. A token that
     * exists but has expired just reports false and is not refreshed from the account.
     */
    public boolean isLogin() {

        boolean bValid = false;

        Oauth2AccessToken token = mWeibo.getAccessToken();

        if (token != null) {
            bValid = token.isSessionValid();
            LogUtils.d(TAG, "Get token is session " + (bValid ? "valid." : "invalid."));
        } else {

            Account mAccount = AccountUtils.getAccount(mContext, "com.teltario.socialnetwork.account.sinaweibo");

            if (mAccount == null) {
                LogUtils.d(TAG, "Get weibo account is null");
            } else {

                token = new Oauth2AccessToken(AccountManager.get(mContext).getUserData(mAccount,
                        "access_token"), AccountManager.get(
                        mContext).getUserData(mAccount, "expires_in"));

                // Installs the account token even when it is not session-valid, so a later call
                // sees a non-null token and skips this account lookup.
                mWeibo.setAccessToken(token);
                bValid = token.isSessionValid();
                LogUtils.d(TAG, "From account get token is session " + (bValid ? "valid." : "invalid."));
            }
        }

        return bValid;
    }

    /**
     * Tears down every place a session can be restored from: the sentinel user id, the Android
     * account, the SDK token store, the in-memory token and web cookies. After this, init and
     * isLogin find nothing to reload.
     */
    public void logout() {

        UserId = "LOGOUT";

        AccountUtils.removeAccount(mContext, "com.teltario.socialnetwork.account.sinaweibo");

        AccessTokenKeeper.clear(mContext);
        mWeibo.setAccessToken(null);

        clearWeiboCookies();

    }

    /**
     * Takes two requests: the first resolves the numeric uid of the token's owner, and the second
     * fetches that user's profile. UserId is updated after each step. Any JSON, date, null or
     * number failure is printed and null is returned, so UserId may be left holding the raw uid
     * from the first step.
     */
    public WbUser me() throws SNSException {
        AccountAPI accountApi = new AccountAPI(mWeibo.getAccessToken());
        WbUser me = null;

        String ret = accountApi.getUid();
        try {

            ret = getData(ret);
            UserId = mainJsonParser.getKeyValue(ret, "uid");

            UsersAPI usersApi = new UsersAPI(mWeibo.getAccessToken());

            ret = usersApi.show(Long.parseLong(UserId));
            ret = getData(ret);
            me = mainJsonParser.getUser(ret);

            UserId = me.getUserId();

            // Marks the returned user with relation code 2, which the parser's users do not carry
            // by default.
            me.setMyRelation(2);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        return me;
    }

    /**
     * Counts outside 1..200 are replaced by 200, so 0 or 250 both request 200 posts; the page is
     * always 1. The id strings are parsed with Long.parseLong before the request, so they must be
     * decimal text; a value outside the catches here propagates to the caller.
     */
    public List<WbPost> getTimeline(int nNum, String nSince_id, String nMax_id)
            throws SNSException {

        if (nNum > 200 || nNum < 1)
            nNum = 200;

        List<WbPost> wl = new ArrayList<WbPost>();

        StatusesAPI statusApi = new StatusesAPI(mWeibo.getAccessToken());

        try {

            String ret = statusApi.friendsTimeline(Long.parseLong(nSince_id),
                    Long.parseLong(nMax_id), nNum, 1, false, WeiboAPI.FEATURE.ALL, false);
            ret = getData(ret);
            wl = mainJsonParser.getWbPostList(ret, "statuses");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return wl;
    }

    public List<WbPost> getUserPosts(long nId, int nNum) throws SNSException {

        if (nNum > 200 || nNum < 1)
            nNum = 200;

        List<WbPost> wl = new ArrayList<WbPost>();

        StatusesAPI statusApi = new StatusesAPI(mWeibo.getAccessToken());

        // Since and max ids are both 0 and the page is fixed at 1, so only the newest nNum posts
        // of the user are fetched.
        String ret = statusApi.userTimeline(nId, 0, 0, nNum, 1, false, WeiboAPI.FEATURE.ALL, false);
        try {

            ret = getData(ret);
            wl = mainJsonParser.getWbPostList(ret, "statuses");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return wl;
    }

    /**
     * Comments are fetched in fixed pages of 30, and the offset is turned into a 1-based page
     * number by integer division. For example, offsets 0 to 29 give page 1 and 45 gives 45 / 30 +
     * 1 = 2. An offset that is not a multiple of 30 therefore returns the whole page that contains
     * it.
     */
    public List<WbComment> getComments(long nId, int nOffset) throws SNSException {

        List<WbComment> wl = new ArrayList<WbComment>();

        CommentsAPI commentApi = new CommentsAPI(mWeibo.getAccessToken());

        String ret = commentApi
                .show(nId, 0, 0, 30,
                        nOffset / 30 + 1,
                        WeiboAPI.AUTHOR_FILTER.ALL);

        try {

            ret = getData(ret);
            wl = mainJsonParser.getWbCommentList(ret, nId);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return wl;
    }

    public List<SNSPlace> nearPlaceList(String latitude, String longtitude)
            throws SNSException {

        List<SNSPlace> wl = new ArrayList<SNSPlace>();

        PlaceAPI placeAPI = new PlaceAPI(mWeibo.getAccessToken());

        // Asks for points of interest within a range of 1000 around the given coordinates, at most
        // 50 results, first page only; the coordinates are passed through as strings unchanged.
        String ret = placeAPI.nearbyPois(latitude, longtitude, 1000, null, null, 50, 1, false);

        try {

            ret = getData(ret);
            wl = mainJsonParser.getPlaceList(ret);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return wl;
    }

    public HashMap<String, Object> getNotifications() throws SNSException {

        HashMap<String, Object> hm = new HashMap<String, Object>();

        CommentsAPI commentApi = new CommentsAPI(mWeibo.getAccessToken());

        // Only the first page of 50 comments addressed to the user is read, with no author or
        // source filtering, so older notifications are not reached.
        String ret = commentApi.toME(0, 0,
                50, 1,
                WeiboAPI.AUTHOR_FILTER.ALL, WeiboAPI.SRC_FILTER.ALL);

        try {
            ret = getData(ret);
            hm = mainJsonParser.getWbNotificationList(ret);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hm;
    }

    /**
     * The uid comes from the stored account, not from the UserId field, so this works before me()
     * has run. A missing account or a non-numeric id raises an exception that is not among the two
     * caught here. nNum is passed without clamping.
     */
    public List<WbPost> getFollowerListAndStatus(int nNum) throws SNSException {

        List<WbPost> wl = new ArrayList<WbPost>();

        FriendshipsAPI friendshipsApi = new FriendshipsAPI(mWeibo.getAccessToken());

        try {
            long uid = Long.parseLong(AccountUtils.getUserID(mContext,
                    "com.teltario.socialnetwork.account.sinaweibo").trim());

            String ret = friendshipsApi.followers(uid, nNum, 0, false);
            ret = getData(ret);
            wl = mainJsonParser.getFriendsPost(ret);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return wl;
    }

    public List<WbPost> getFriendListAndStatus(int nNum) throws SNSException {

        List<WbPost> wl = new ArrayList<WbPost>();

        FriendshipsAPI friendshipsApi = new FriendshipsAPI(mWeibo.getAccessToken());

        try {
            long uid = Long.parseLong(AccountUtils.getUserID(mContext,
                    "com.teltario.socialnetwork.account.sinaweibo").trim());

            // Requests mutual follows (bilateral friendships) rather than followers; unlike the
            // follower variant, a missing account id is caught and yields an empty list.
            String ret = friendshipsApi.bilateral(uid, nNum, 0);
            ret = getData(ret);
            wl = mainJsonParser.getFriendsPost(ret);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }

        return wl;
    }

    public WbPost wallPost(String sMsg) throws SNSException {
        WbPost p = null;
        StatusesAPI api = new StatusesAPI(mWeibo.getAccessToken());
        String ret = api.update(sMsg, null, null);

        try {
            // The reply to a status update is the new status itself, so it is parsed whole and the
            // first post of the parsed list is returned.
            p = mainJsonParser.getWbPost(new JSONObject(getData(ret))).get(0);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return p;
    }

    public WbPost wallPostWithPhoto(String sMsg, String imgPath) throws SNSException {
        WbPost p = null;
        StatusesAPI api = new StatusesAPI(mWeibo.getAccessToken());
        // Same flow as wallPost, but the SDK upload call also sends the image file at imgPath with
        // the text.
        String ret = api.upload(sMsg, imgPath, null, null);

        try {
            p = mainJsonParser.getWbPost(new JSONObject(getData(ret))).get(0);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return p;
    }

    public WbPost checkin(String poiid, String sMsg) throws SNSException {
        WbPost p = null;

        PlaceAPI api = new PlaceAPI(mWeibo.getAccessToken());
        // The last argument is true; the reply is parsed as the resulting post, as in wallPost.
        String ret = api.poisAddCheckin(poiid, sMsg, null, true);

        try {
            p = mainJsonParser.getWbPost(new JSONObject(getData(ret))).get(0);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * The reply describes the new comment, and the post it belongs to sits under its "status" key.
     * The method returns that post, or null when the key is absent or parsing fails.
     */
    public WbPost sendComment(String msg, long weiboID) throws SNSException {

        CommentsAPI api = new CommentsAPI(mWeibo.getAccessToken());
        String ret = api.create(msg, weiboID, true);

        try {
            JSONObject oo = new JSONObject(getData(ret));
            if (oo.has("status")) {
                JSONObject o = oo.getJSONObject("status");
                return mainJsonParser.getWbPost(o).get(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public WbPost sendReply(String msg, long commentId, long weiboID) throws SNSException {

        CommentsAPI commentApi = new CommentsAPI(mWeibo.getAccessToken());
        // Replies to an existing comment on the given post; like sendComment, it returns the
        // parent post from "status" or null.
        String ret = commentApi.reply(commentId, weiboID, msg, true, false);

        try {
            JSONObject oo = new JSONObject(getData(ret));
            if (oo.has("status")) {
                JSONObject o = oo.getJSONObject("status");
                return mainJsonParser.getWbPost(o).get(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads only the first page of 50 favourites. Each favourite entry wraps its post under
     * "status"; entries without one are skipped and the rest are flattened into one list in reply
     * order.
     */
    public List<WbPost> getFavoritePosts() throws SNSException {
        List<WbPost> wl = new ArrayList<WbPost>();

        FavoritesAPI usersApi = new FavoritesAPI(mWeibo.getAccessToken());
        String ret = usersApi.favorites(50, 1);

        try {

            JSONObject json = new JSONObject(getData(ret));

            if (json.has("favorites")) {
                JSONArray arr = json.getJSONArray("favorites");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jj = arr.getJSONObject(i);
                    if (jj.has("status")) {
                        wl.addAll(mainJsonParser.getWbPost(jj.getJSONObject("status")));
                    }
                }
            } else {
                return wl;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return wl;
    }

    /**
     * Success is judged by whether the reply carries a parsable "status" post; an error reply
     * other than an invalid token, or any parse failure, yields false.
     */
    public boolean addFavorite(long statusid) throws SNSException {

        WbPost p = null;

        FavoritesAPI usersApi = new FavoritesAPI(mWeibo.getAccessToken());
        String ret = usersApi.create(statusid);

        try {

            JSONObject json = new JSONObject(getData(ret));

            if (json.has("status")) {
                JSONObject d = json.getJSONObject("status");
                p = mainJsonParser.getWbPost(d).get(0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return p != null ? true : false;
    }

    /**
     * Uses the same rule as addFavorite: true only when the reply includes the affected post under
     * "status".
     */
    public boolean removeFavorite(long statusid) throws SNSException {

        WbPost p = null;

        FavoritesAPI usersApi = new FavoritesAPI(mWeibo.getAccessToken());
        String ret = usersApi.destroy(statusid);

        try {
            JSONObject json = new JSONObject(getData(ret));

            if (json.has("status")) {
                JSONObject d = json.getJSONObject("status");
                p = mainJsonParser.getWbPost(d).get(0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return p != null ? true : false;

    }

    /**
     * Reposts with comment type NONE and returns the new status parsed from the reply, or null on
     * parse failure.
     */
    public WbPost repost(long statusid, String msg) throws SNSException {
        WbPost p = null;

        StatusesAPI usersApi = new StatusesAPI(mWeibo.getAccessToken());
        String ret = usersApi.repost(statusid, msg, WeiboAPI.COMMENTS_TYPE.NONE);

        try {
            p = mainJsonParser.getWbPost(new JSONObject(getData(ret))).get(0);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return p;
    }

    public WbPost getPost(long statusid) throws SNSException {
        WbPost p = null;

        StatusesAPI usersApi = new StatusesAPI(mWeibo.getAccessToken());
        String ret = usersApi.show(statusid);

        try {
            p = mainJsonParser.getWbPost(new JSONObject(getData(ret))).get(0);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return p;
    }

    /**
     * Uses the static context, so it clears cookies through whichever context the last constructor
     * stored.
     */
    public void clearWeiboCookies() {

        CookieUtils.clearAllCookies(mContext);
    }

    /**
     * Get checkin post
     * 
     * @return List<WbPost>
     * @throws SNSException
     */
    public List<WbPost> getCheckinPosts() throws SNSException {
        PlaceAPI placeAPI = new PlaceAPI(mWeibo.getAccessToken());
        List<WbPost> wbs = new ArrayList<WbPost>();

        long userIdValue = 0;

        try {
            // UserId is "LOGOUT" until init or me() sets it; parsing then fails and the request
            // goes out with user id 0.
            userIdValue = Long.parseLong(UserId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fetches the first page of up to 50 check-in posts for that user.
        String ret = placeAPI.userTimeline(userIdValue, 0, 0,
                50, 1, false);

        try {
            ret = getData(ret);
            wbs = mainJsonParser.getWbPostList(ret, "statuses");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return wbs;
    }

    // Throws an unauthorization error when the response reports an invalid token or a missing app key.
    private String getData(String sRet) throws SNSException {

        try {

            JSONObject o = new JSONObject(sRet);

            if (o.has("error")) {
                SNSException e = new SNSException();
                String s = o.isNull("error") ? "unknow error" : o.getString("error");

                if (s.equals("invalid_access_token")
                        || s.equals("source paramter(appkey) is missing")) {
                    e.setCode(ERROR_CODE.UNAUTHORIZATION);
                    e.setMessage("invalid_access_token");
                    throw e;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns the input text itself; it only checks the reply and never changes it.
        return sRet;
    }

}
