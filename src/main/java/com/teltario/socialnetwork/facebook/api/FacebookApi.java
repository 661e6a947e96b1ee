/*
 * Wraps Facebook access for the app: it holds one active Session, runs FQL queries and Graph API
 * calls through it, and turns the JSON replies into the app's Post, User, Photo, Album, Comment,
 * Place, Page and Event objects using one shared JacksonParser. Most readers build a named FQL
 * multi-query whose sub-queries point at each other with #name, send it through fqlRequest, then
 * peel each named result set off the reply with getMultiParse before merging users, thumbnails or
 * pages back into the main records. The private request helpers all end in ResponseToString, which
 * returns the reply data as text or throws a coded SNSException. The cached UserId field and the
 * user id in shared preferences under the login key are written by the login paths and by
 * getUser("me()"), and read by the ranking, relation and id-prefixing code. Every request uses
 * executeAndWait, so each call blocks its thread until the server answers.
 */
package com.teltario.socialnetwork.facebook.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.teltario.socialnetwork.common.ArticleQueryLimit;
import com.teltario.socialnetwork.common.ERROR_CODE;
import com.teltario.socialnetwork.data.SNSCheckinPage;
import com.teltario.socialnetwork.data.SNSEvent;
import com.teltario.socialnetwork.data.SNSFriendGroup;
import com.teltario.socialnetwork.data.SNSPage;
import com.teltario.socialnetwork.data.SNSPlace;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.facebook.FacebookEngineInfo;
import com.teltario.socialnetwork.facebook.data.Album;
import com.teltario.socialnetwork.facebook.data.Comment;
import com.teltario.socialnetwork.facebook.data.FbNotification;
import com.teltario.socialnetwork.facebook.data.Photo;
import com.teltario.socialnetwork.facebook.data.PhotoTag;
import com.teltario.socialnetwork.facebook.data.Post;
import com.teltario.socialnetwork.facebook.data.User;
import com.teltario.socialnetwork.facebook.data.Video;
import com.teltario.socialnetwork.facebook.paser.JacksonParser;
import com.teltario.socialnetwork.facebook.util.FacebookUtils;
import com.teltario.socialnetwork.util.AppUtils;
import com.teltario.socialnetwork.util.LogUtils;
import com.teltario.socialnetwork.util.SharedPrefUtils;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.internal.NativeProtocol;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookApi {

    /**
     * Returned by checkPermissionAndGetUserInfo when any exception escapes the request or the
     * parsing of its reply.
     */
    public static final String LOGIN_FAILS = "LOGIN_FAIL";
    public static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";

    private static final String TAG = "Facebook";
    /**
     * Singleton holder, created on the first getInstance call and then reused for the life of the
     * process.
     */
    private static volatile FacebookApi instance = null; // only one instance
    /**
     * Context from the first getInstance call; used to build sessions and to read and write the
     * stored auth data in shared preferences.
     */
    Context mContext;
    ProgressDialog mSpinner;
    Handler mHandler = new Handler();
    Activity mActivity;
    /**
     * One parser shared by every call; it turns reply text into model objects and splits
     * multi-query replies by name.
     */
    JacksonParser mainJsonParser = new JacksonParser();
    /**
     * Cached id of the logged-in user. It holds the sentinel "LOGOUT" until createSession restores
     * it from preferences or getUser("me()") or checkPermissionAndGetUserInfo sets it, and Logout
     * puts the sentinel back. The ranking methods use it to leave the user out of their own
     * counts, and postPicture compares against it to choose which reply key to read.
     */
    String UserId = "LOGOUT";

    final int batch = 100;
    final int limit = 100;
    final int photo_batch_size = 800;
    final int user_batch_size = 200;
    final int comment_batch_size = 1000;
    final int max_photo_size = 10000;
    /**
     * The FQL prefixes below all end in "WHERE " (or, for photoSrcFql, in "AND "), so callers
     * append only their own condition, such as " uid = 42" or "photo_id IN (...)".
     */
    final String placeFql = "SELECT name, page_id, latitude, longitude,checkin_count,display_subtext FROM place WHERE ";
    final String streamFql = "SELECT post_id, created_time, message, likes, comment_info, attachment, place, tagged_ids, actor_id ,target_id, source_id FROM stream WHERE ";
    final String userFql = "SELECT uid, name, pic_big, birthday, birthday_date, pic_cover.source, relationship_status, significant_other_id, sex, email, hometown_location, current_location, about_me, interests, activities FROM user WHERE ";
    final String profileFql = "SELECT id, name, pic_crop.uri FROM profile WHERE ";
    final String albumFql = "SELECT aid, cover_pid, name, created , modified, description, link, owner, photo_count FROM album WHERE ";
    final String photoFql = "SELECT pid, aid, object_id, src_big, src_big_width, src_big_height, created, modified, caption, owner, comment_info, like_info FROM photo WHERE ";
    final String phototagFql = "SELECT pid, subject, text, xcoord, ycoord, object_id FROM photo_tag WHERE ";
    final String notificationFql = "SELECT notification_id, sender_id, recipient_id, created_time, updated_time, title_html, title_text, body_html, body_text, is_unread, object_id, href FROM notification WHERE ";
    final String pageFql = "SELECT name, page_id, pic, description, categories, fan_count FROM page WHERE ";
    /**
     * Fixes the thumbnail size to the 480X480 source; every thumbnail lookup in this class appends
     * its photo_id condition to this prefix.
     */
    final String photoSrcFql = "SELECT src, photo_id FROM photo_src WHERE size = '480X480' AND ";
    /**
     * A full query for the current user's friend ids in column uid2;
     * getFriendsAndMyLatestPublishedPosts appends a LIMIT to it, while getFriendUids sends it as
     * it is.
     */
    final String friendlistFql = "SELECT uid2 FROM friend where uid1 = me()";
    final String likeFql = "SELECT user_id FROM like WHERE ";
    final String commentFql = "SELECT id, time, text, likes, user_likes, fromid FROM comment WHERE ";
    /**
     * Format string whose %s takes a comma-separated list of page ids.
     */
    final String pageFql2 = "SELECT about, bio, booking_agent, budget_recs, categories, checkins, culinary_team, current_location, general_manager,location, name, page_id, page_url, price_range, fan_count, features, food_styles, general_info, hours, phone, pic_cover.source, pic_large, payment_options, restaurant_services, restaurant_specialties, type, website, description FROM page WHERE page_id IN (%s)";
    /**
     * Prefix for the video table; getVideo and getUserVideos append the vid or owner condition.
     */
    final String videoFql0 = "SELECT album_id,  created_time, description, length, owner, src_hq, thumbnail_link, title, updated_time, vid FROM video WHERE ";

    /**
     * The first call creates the instance with the given context, which also sets up the session;
     * later calls return that same instance and ignore their argument.
     */
    public static FacebookApi getInstance(Context activity) {
        if (instance == null) {
            synchronized (FacebookApi.class) {
                instance = new FacebookApi(activity);
            }
        }
        return instance;
    }

    public String getUserId() {
        return this.UserId;
    }

    /**
     * Login path for the web flow: the bundle carries access_token and expires_in (seconds from
     * now), so createToken gets the current time as base. When granted_scopes is missing or empty,
     * the token is given the full permission list; otherwise the comma-separated scopes, e.g.
     * "email,user_photos" becomes two entries. The expiry is stored before the session is opened.
     */
    public void createSessionTokenFromWeb(Bundle result) {
        LogUtils.d(TAG, "createSessionTokenFromWeb");

        String granted = result.getString("granted_scopes");
        AccessToken accessToken = createToken(result, "access_token", "expires_in", new Date().getTime(),
                Arrays.asList(TextUtils.isEmpty(granted) ? FacebookEngineInfo.PERMISSIONS_ALL : granted.split(",")),
                AccessTokenSource.FACEBOOK_APPLICATION_WEB);

        LogUtils.d(TAG, "Service got token, expired = " + accessToken.getExpires());
        storeExpire(accessToken.getExpires());
        bulidSession(accessToken);
    }

    /**
     * Login path for the native dialog: its expiry key holds seconds since the epoch, so the base
     * passed to createToken is 0, and the permissions come as a string list in the bundle.
     */
    public void createSessionTokenFromDialog(Bundle result) {
        LogUtils.d(TAG, "createSessionTokenFromDialog");

        AccessToken accessToken = createToken(result, NativeProtocol.EXTRA_ACCESS_TOKEN,
                NativeProtocol.EXTRA_EXPIRES_SECONDS_SINCE_EPOCH, 0L,
                result.getStringArrayList(NativeProtocol.EXTRA_PERMISSIONS), AccessTokenSource.FACEBOOK_APPLICATION_NATIVE);
        storeExpire(accessToken.getExpires());
        bulidSession(accessToken);
    }

    /**
     * Same as createSessionTokenFromDialog except that the token is marked as coming from the
     * service, which changes only the AccessTokenSource handed to the SDK.
     */
    public void createSessionTokenFromService(Bundle result) {
        LogUtils.d(TAG, "createSessionTokenFromDialog");

        AccessToken accessToken = createToken(result, NativeProtocol.EXTRA_ACCESS_TOKEN,
                NativeProtocol.EXTRA_EXPIRES_SECONDS_SINCE_EPOCH, 0L,
                result.getStringArrayList(NativeProtocol.EXTRA_PERMISSIONS), AccessTokenSource.FACEBOOK_APPLICATION_SERVICE);
        storeExpire(accessToken.getExpires());
        bulidSession(accessToken);
    }

    /**
     * SDK 3.23.1 keeps AccessToken.createFromWebBundle/createFromNativeLogin package-private; this
     * reads the same keys: expiry in seconds after base (Long or text), 0 meaning no expiry.
     */
    private static AccessToken createToken(Bundle b, String tokenKey, String expiresKey, long base,
            List<String> permissions, AccessTokenSource source) {
        // Worked example: with expires_in 3600 and base equal to the current time in milliseconds,
        // the token expires at base + 3,600,000 ms; with a missing key, seconds is 0 and the
        // expiry becomes Long.MAX_VALUE. Text that is not a whole number makes Long.parseLong
        // throw NumberFormatException.
        Object expires = b.get(expiresKey);
        long seconds = expires == null ? 0L : Long.parseLong(expires.toString());
        return AccessToken.createFromExistingAccessToken(b.getString(tokenKey),
                new Date(seconds == 0L ? Long.MAX_VALUE : base + seconds * 1000L), null, source, permissions);
    }

    private void storeExpire(Date expired) {
        // Stores the expiry as milliseconds since the epoch in text form, under the same login key
        // that the stored user id uses.
        SharedPrefUtils.AUTH_DATA.storeExpire(mContext, "com.facebook.auth.login", String.valueOf(expired.getTime()));
    }

    /**
     * Builds a fresh session for the app id, makes it the active one and opens it with the given
     * token. Any earlier active session is replaced, not reused. The status callback only logs, so
     * a failed open is visible only in the log and in later request errors.
     */
    public void bulidSession(AccessToken accessToken) {

        LogUtils.d(TAG, "bulidSession");

        // SDK 3.23.1 has no openActiveSessionWithAccessToken taking the app id: build the session with it.
        Session session = new Session.Builder(mContext).setApplicationId(FacebookUtils.getAppID()).build();
        Session.setActiveSession(session);
        session.open(accessToken, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                LogUtils.d(TAG, "state.toString(): " + state.toString());
            }
        });

        // After open, the active session is the one just built, so this logs whether it now
        // carries a token.
        LogUtils.d(TAG, "session.getAccessToken() is " +
                (TextUtils.isEmpty(Session.getActiveSession().getAccessToken()) ? "empty." : "exist."));
    }

    /**
     * Private so that getInstance is the only way in; the constructor restores or creates the
     * active session straight away.
     */
    private FacebookApi(Context context) {
        this.mContext = context;
        createSession();
    }

    /**
     * Runs only when there is no session or it is closed. A newly built session loads any cached
     * token; if one was found (state CREATED_TOKEN_LOADED), openForRead(null) opens it from that
     * cache without UI, and the user id stored at login is restored into UserId. The session
     * becomes active either way.
     */
    private void createSession() {
        Session session = Session.getActiveSession();

        if (session == null || session.getState().isClosed()) {
            session = new Session.Builder(mContext).setApplicationId(FacebookUtils.getAppID()).build();
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(null);
                UserId = SharedPrefUtils.AUTH_DATA.getUserID(mContext, "com.facebook.auth.login");
            }
            Session.setActiveSession(session);
        }
    }

    /**
     * Does nothing and returns the argument when a session is passed in. Otherwise it restores a
     * session from savedInstanceState if one is given, builds a new one for the app id when that
     * yields nothing, makes it active, and starts opening it at once when a cached token was
     * loaded.
     */
    public Session initSession(Activity act, Session session, Bundle savedInstanceState, Session.StatusCallback statusCallback) {

        if (session == null) {
            if (savedInstanceState != null) {
                LogUtils.d(TAG, "savedInstanceState != null");
                session = Session.restoreSession(mContext, null, statusCallback, savedInstanceState);
            }
            if (session == null) {
                LogUtils.d(TAG, "build session by APP ID");
                session = new Session.Builder(mContext).setApplicationId(FacebookUtils.getAppID()).build();
            }

            Session.setActiveSession(session);

            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                LogUtils.d(TAG, "state : SessionState.CREATED_TOKEN_LOADED");
                openSession(act, session, statusCallback);
            }
        }
        return session;
    }

    /**
     * Requires an active session, as left by createSession, initSession or bulidSession; Logout
     * sets it to null. A session that is neither opened nor closed is simply opened. An opened or
     * a closed session has its token cleared and is replaced by a new one before opening, so a
     * call while logged in always leads to a new login.
     */
    public void startSession(Activity act, Session.StatusCallback statusCallback) {
        LogUtils.d(TAG, "start login fb");
        Session session = Session.getActiveSession();

        if (!session.isOpened() && !session.isClosed()) {
            LogUtils.d(TAG, "start open session ...");
            openSession(act, session, statusCallback);
        } else if (session.isOpened()) {

            LogUtils.d(TAG, "clear & init & start open session ...");
            session.closeAndClearTokenInformation();
            session = initSession(act, null, null, statusCallback);
            openSession(act, session, statusCallback);

        } else if (session.isClosed()) {

            LogUtils.d(TAG, "init & start open session ...");
            session.closeAndClearTokenInformation();
            session = initSession(act, null, null, statusCallback);
            openSession(act, session, statusCallback);

        }
    }

    //open session for request permission.
    private void openSession(Activity act, Session session, Session.StatusCallback statusCallback) {
        if (AppUtils.checkAppIsInstalled(mContext, "com.facebook.katana")) {
            session.openForRead(new Session.OpenRequest(act).setCallback(statusCallback).setPermissions(
                    Arrays.asList(FacebookEngineInfo.PERMISSIONS_READ)));
        } else {
            session.openForPublish(new Session.OpenRequest(act).setCallback(statusCallback).setPermissions(
                    Arrays.asList(FacebookEngineInfo.PERMISSIONS_ALL)));
        }
    }

    /**
     * Reads /me synchronously and, on success, caches the user id in the field and in preferences
     * and stores the session expiry. It returns the email when all permissions are granted,
     * "PERMISSION_DENY" when some are not, the error message (or type) when the server answers
     * with an error, and LOGIN_FAILS when anything throws, for example a reply with no email key.
     */
    @Deprecated
    public String checkPermissionAndGetUserInfo() {
        String errMsg;
        try {
            JSONObject jo;
            String email;
            Session session = Session.getActiveSession();

            Request request = new Request(session, "me", null, HttpMethod.GET);
            Response temp = request.executeAndWait();
            FacebookRequestError error = temp.getError();

            if (error == null) {
                jo = temp.getGraphObject().getInnerJSONObject();
                UserId = jo.getString("id");
                email = jo.getString("email");
                SharedPrefUtils.AUTH_DATA.storeUserID(mContext, "com.facebook.auth.login", UserId);
                SharedPrefUtils.AUTH_DATA.storeExpire(mContext, "com.facebook.auth.login", String.valueOf(session.getExpirationDate().getTime()));

                boolean b = FacebookUtils.AreAllPermissionsAgreed();
                if (!b) {
                    errMsg = "PERMISSION_DENY";
                } else errMsg = email;
            } else {
                errMsg = error.getErrorType();
                if (!errMsg.equals(FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION))
                    errMsg = error.getErrorMessage();
            }

        } catch (Exception s) {
            s.printStackTrace();
            errMsg = LOGIN_FAILS;
        }
        return errMsg;
    }

    /**
     * True only when an active session has a non-empty token, is opened, and FacebookUtils reports
     * all permissions agreed; a missing session or token gives false without looking at
     * permissions.
     */
    public boolean isLogin() {
        boolean result = false;
        Session session = Session.getActiveSession();
        if (session == null || session.getAccessToken() == null || session.getAccessToken().isEmpty()) {
            result = false;
            LogUtils.d(TAG, "Facebook is not login with SNM...");
        } else {

            if (Session.getActiveSession().isOpened() && FacebookUtils.AreAllPermissionsAgreed()) {
                result = true;
            }
            LogUtils.d(TAG, "isLogin() result:" + result);
        }
        return result;
    }

    /**
     * Clears the stored sync settings, closes the session and clears its cached token, removes the
     * active session, and resets both UserId and the stored user id. Later calls that need
     * Session.getActiveSession() find null until a login path builds a new session.
     */
    public void Logout() {
        SharedPrefUtils.SYNC_SET.clearSyncSettings(mContext, "com.facebook.auth.login");

        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
            Session.setActiveSession(null);
        }
        UserId = "LOGOUT";
        SharedPrefUtils.AUTH_DATA.storeUserID(mContext, "com.facebook.auth.login", "");
    }

    /**
     * Returns an empty User for an empty id or the text "null" without making a request. Otherwise
     * it sends the user and profile queries in one multi-query, e.g. uid "42" gives "... WHERE
     * uid = 42" and "... WHERE  id = 42"; the id is not quoted. If the parser finds no id, the
     * requested one is set. For "me()" the returned id becomes the cached and stored user id.
     */
    public User getUser(String uid) throws MalformedURLException, IOException, JSONException, SNSException {
        User ret;

        if (TextUtils.isEmpty(uid) || uid.equals("null")) return new User();
        boolean isGetMe = uid.equals("me()");

        String user = userFql + " uid = " + uid;
        String profile = profileFql + " id = " + uid;

        JSONObject object = new JSONObject();
        try {
            object.put("user", user);
            object.put("profile", profile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String retJSON = fqlRequest(object);
        ret = mainJsonParser.getUserProfile(retJSON);
        if (TextUtils.isEmpty(ret.getUserId())) ret.setUserId(uid);

        if (isGetMe) {
            UserId = ret.getUserId();
            SharedPrefUtils.AUTH_DATA.storeUserID(mContext, "com.facebook.auth.login", UserId);
        }
        return ret;
    }

    /**
     * Fetches the given users in batches of 100 ids per FQL multi-query.
     */
    private List<User> getUser(List<User> usere) throws MalformedURLException, IOException, SNSException {

        // Repeated ids are skipped, as are empty ids and "null". Each kept id is appended as " uid
        // = X OR"; a request goes out when the raw list index reaches a multiple of 100 or the
        // last element, and that id is appended without OR. Example for ids a, b, c: the query
        // ends " uid = a OR uid = b OR uid = c". Each request also asks for the hometown and
        // current location places of the #user rows.
        List<User> ret = new ArrayList<User>();

        String user = userFql;
        String profile = profileFql;

        String Hometown = placeFql + " page_id IN (SELECT hometown_location.id FROM #user)";
        String Current = placeFql + " page_id IN (SELECT current_location.id FROM #user)";

        String fqls1 = "";
        String fqls2 = "";

        List<String> s = new ArrayList<String>();

        try {

            for (int i = 0; i < usere.size(); i++) {
                String id = usere.get(i).getUserId();

                if (s.contains(id)) continue;
                else s.add(id);

                if (!TextUtils.isEmpty(id) && !id.equals("null")) {
                    if ((i != 0 && i % 100 == 0)
                            || i == usere.size() - 1) {

                        fqls1 += " uid = " + id;
                        user += fqls1;
                        fqls2 += " id = " + id;
                        profile += fqls2;

                        JSONObject object = new JSONObject();
                        try {
                            object.put("user", user);
                            object.put("profile", profile);

                            object.put("hometown", Hometown);
                            object.put("current", Current);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String retJSON = fqlRequest(object);

                        // The multi-query reply is an array of named result sets; wrapping it as
                        // {"data": ...} gives the shape getFriends parses into one User per uid.
                        List<User> temp = mainJsonParser.getFriends(new StringBuilder("{  \"data\":").append(retJSON).append("}").toString());
                        ret.addAll(temp);

                        // Resets the OR chains and query prefixes so the next batch starts from
                        // the bare FQL text.
                        fqls1 = "";
                        fqls2 = "";
                        user = userFql;
                        profile = profileFql;

                    } else {
                        fqls1 += " uid = " + id + " OR";
                        fqls2 += " id = " + id + " OR";
                    }
                }
            }
            // Ids still pending when the last elements were skipped go out as one more request.
            if (!TextUtils.isEmpty(fqls1)) {
                // Cuts the trailing " OR" (three characters), e.g. " uid = a OR uid = b OR"
                // becomes " uid = a OR uid = b".
                user += fqls1.substring(0, fqls1.length() - 3);
                profile += fqls2.substring(0, fqls2.length() - 3);
                JSONObject object = new JSONObject();
                object.put("user", user);
                object.put("profile", profile);
                object.put("hometown", Hometown);
                object.put("current", Current);
                String retJSON = fqlRequest(object);
                ret.addAll(mainJsonParser.getFriends(new StringBuilder("{  \"data\":").append(retJSON).append("}").toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;

    }

    /**
     * Builds a news feed query limited by time. A negative since is set to 0 on the caller's limit
     * object itself; until and quantity are applied only when positive. Example: since 0, until 0,
     * quantity 20 gives "(created_time >= 0 ) AND (filter_key in (...newsfeed...)) limit 20". The
     * posts, their authors, places and photos come back through performGetStream.
     */
    public HashMap<String, Object> getMyStream(ArticleQueryLimit limit) throws MalformedURLException, IOException, JSONException, ParseException, SNSException {
        if (limit.since < 0) limit.since = 0;
        String query = "SELECT post_id, created_time, message, likes, comment_info, attachment, place, tagged_ids, actor_id ,target_id, source_id FROM stream WHERE" +
                " (created_time >= " + limit.since;
        if (limit.until > 0) {
            query += " AND created_time <= " + limit.until;
        }
        query += " ) AND (filter_key in (SELECT filter_key FROM stream_filter WHERE uid = me() AND type='newsfeed'))";
        if (limit.quantity > 0) {
            query += " limit " + limit.quantity;
        }
        return performGetStream(query);
    }

    /**
     * limit is forced into 1..200 (0 or less becomes 200, 500 becomes 200, 50 stays 50) and a
     * negative offset becomes 0. The user and profile queries use the same like sub-select, so
     * getUserList can merge both rows of each liker into one User.
     */
    public List<User> getPostLikeList(String PostId, int limit, int offset) throws MalformedURLException, IOException, JSONException, ParseException, SNSException {

        if (limit <= 0) limit = 200;
        else if (limit >= 200) limit = 200;

        if (offset < 0) offset = 0;

        String user = userFql + " uid IN (SELECT user_id FROM like WHERE post_id = \"" + PostId + "\" LIMIT " + limit + " OFFSET " + Integer.toString(offset) + ")";

        String profile = profileFql + " id IN (SELECT user_id FROM like WHERE post_id = \"" + PostId + "\" LIMIT " + limit + " OFFSET " + Integer.toString(offset) + ")";

        return getUserList(user, profile);
    }

    /**
     * Same as getPostLikeList, but the like table is queried with the comment id in its post_id
     * column.
     */
    public List<User> getCommentLikeList(String commentId, int limit, int offset) throws MalformedURLException, IOException, JSONException, ParseException, SNSException {
        if (limit <= 0) limit = 200;
        else if (limit >= 200) limit = 200;

        if (offset < 0) offset = 0;

        String user = userFql + " uid IN (SELECT user_id FROM like WHERE post_id = \"" + commentId + "\" LIMIT " + limit + " OFFSET " + Integer.toString(offset) + ")";

        String profile = profileFql + " id IN (SELECT user_id FROM like WHERE post_id = \"" + commentId + "\" LIMIT " + limit + " OFFSET " + Integer.toString(offset) + ")";

        return getUserList(user, profile);
    }

    /**
     * Consumes its argument: every element is removed from inputPost while it is sorted into photo
     * posts that have an album id and all other posts, so the caller's list ends up empty. An
     * empty input returns a map with no keys; with no photo posts the map holds only "post".
     */
    private HashMap<String, Object> getAlbum(List<Post> inputPost)
            throws MalformedURLException, IOException, JSONException, ParseException, SNSException {
        if (inputPost.size() == 0) {
            return new HashMap<String, Object>();
        }

        List<Post> collectPhotoPost = new ArrayList<Post>();
        List<Post> collectRemainPost = new ArrayList<Post>();

        for (Iterator<Post> ps = inputPost.iterator(); ps.hasNext();) {
            Post temp_p= ps.next();
            if(temp_p.getType().equals("photo") && !TextUtils.isEmpty(temp_p.getAlbumId())){
                collectPhotoPost.add(temp_p);
                ps.remove();
            }else{
                collectRemainPost.add(temp_p);
                ps.remove();
            }
        }

        if(collectPhotoPost.size() == 0){
            HashMap<String, Object> hm = new HashMap<String, Object>();
            hm.put("post", collectRemainPost);
            return hm;
        }

        List<Post> retPost = new ArrayList<Post>();
        List<Photo> retPhoto = new ArrayList<Photo>();
        List<Album> retAlbum = new ArrayList<Album>();

        int batch_size= 50;
        // Photo posts are sent 50 at a time to keep each multi-query small; 120 photo posts give
        // slices [0,50), [50,100) and [100,120).
        for (int index = 0; index * batch_size < collectPhotoPost.size(); index++) {
            int start = index * batch_size;
            int end = Math.min((index + 1) * batch_size, collectPhotoPost.size());

            HashMap<String, Object> temp = queryPhotoInfo( collectPhotoPost.subList(start, end) );
            retPhoto.addAll( (List<Photo>) temp.get("media") );
            retPost.addAll( (List<Post>) temp.get("post") );
            retAlbum.addAll( (List<Album>) temp.get("album") );
        }

        // The enriched photo posts come first in the returned list, followed by the other posts in
        // their input order.
        retPost.addAll(collectRemainPost);

        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put("media", retPhoto);
        hm.put("album", retAlbum);
        hm.put("post", retPost);

        return hm;
    }

    /**
     * Sends one multi-query for a slice of photo posts: "album" matches every post's album id, and
     * for each post "thumbnail_<postId>" selects its photos by pid and "photosrc_<postId>" their
     * 480X480 sources by object id. The reply is split by those names, each post's Photos list is
     * replaced by the parsed photo rows, thumbnails are filled in, and album covers are taken from
     * the collected photos.
     */
    private HashMap<String, Object> queryPhotoInfo(List<Post> collectPhotoPost)
            throws JSONException, ConnectException, FileNotFoundException, MalformedURLException, IOException, ParseException, SNSException {

        HashMap<String, Object> hm = new HashMap<String, Object>();
        List<Photo> collectPhoto = new ArrayList<Photo>();
        List<Album> collectAlbum = new ArrayList<Album>();

        String query0 = albumFql;

        JSONObject object= new JSONObject();
        for(int i=0; i< collectPhotoPost.size(); i++){

            String query1 = photoFql;
            String query2 = photoSrcFql + "(";

            String aid = collectPhotoPost.get(i).getAlbumId();
            // The last post's album condition gets no trailing OR, so the chain reads ' aid = "a1"
            // OR aid = "a2"'.
            if(i== collectPhotoPost.size()-1)
                query0 +=" aid = \""+ aid +"\"";
            else
                query0 +=" aid = \""+ aid +"\"" +" OR";

            List<Photo> photos = collectPhotoPost.get(i).Photos;
            for(int k=0; k<photos.size(); k++){
                String pid = photos.get(k).getMediaId();
                String oid = photos.get(k).getObjectId();

                // Both per-post queries are added only once that post's last photo has been
                // appended, so a post with an empty Photos list adds no query and is later found
                // with a null thumbnail array.
                if(k==photos.size()-1){
                    query1 +=" pid = \""+pid+"\"";
                    query2 +=" photo_id = \""+oid+"\")";

                    object.put(new StringBuilder("thumbnail_").append(collectPhotoPost.get(i).getPostId()).toString(), query1);
                    object.put(new StringBuilder("photosrc_").append(collectPhotoPost.get(i).getPostId()).toString(), query2);
                }
                else {
                    query1 +=" pid = \""+pid+"\"" +" OR";
                    query2 +=" photo_id = \""+oid+"\"" +" OR";
                }
            }
        }
        // Adds the album query only if at least one aid condition was appended to the bare prefix.
        if (query0.length()!= albumFql.length()) object.put("album", query0);

        String retJSON= fqlRequest(object);

        JSONArray remain= new JSONArray(retJSON);
        // An empty reply returns a map with none of the media, album or post keys.
        if(remain.length() == 0) return hm;

        // getMultiParse returns the named result set at [0] and the reply minus that set at [1];
        // carrying [1] forward keeps each later lookup to what is left.
        JSONArray[] retJ= mainJsonParser.getMultiParse(remain, "album");
        JSONArray album = retJ[0];
        remain = retJ[1];

        List<Album> ret= mainJsonParser.getAlbums("{  \"data\":"+ album.toString()+"}");
        collectAlbum.addAll(ret);

        for(int i=0; i< collectPhotoPost.size(); i++){
            Post tempp = collectPhotoPost.get(i);

            retJ= mainJsonParser.getMultiParse(remain, "thumbnail_" + tempp.getPostId());
            JSONArray thumbnail = retJ[0];
            remain = retJ[1];

            if(thumbnail != null){
                List<Photo> temp= mainJsonParser.getPhotoDetail("{  \"data\":"+thumbnail.toString()+"}", false);

                tempp.Photos = temp;

                // A post whose photo query gave no rows keeps its empty or null list and adds
                // nothing to the media list.
                if(tempp.Photos== null) continue;
                if(tempp.Photos.size()<=0) continue;

                retJ= mainJsonParser.getMultiParse(remain, "photosrc_"+tempp.getPostId());
                JSONArray photosrc = retJ[0];
                remain = retJ[1];
                getThumbnailSetting(temp, photosrc);

                collectPhoto.addAll(tempp.Photos);
            }
        }

        // Attaches a cover photo to each album from the photos gathered above.
        collectAlbum= mergeAlbumsAndCovers(collectAlbum, collectPhoto);

        hm.put("media", collectPhoto);
        hm.put("album", collectAlbum);
        hm.put("post", collectPhotoPost);

        return hm;
    }

    /**
     * Reads the place node by id through the Graph API and replaces the check-in's place with the
     * parsed one. The post must already carry a check-in with a place id, or the first line throws
     * NullPointerException.
     */
    public Post getPlace(Post p) throws MalformedURLException, IOException, SNSException, JSONException {
        String PlaceId = p.get_Checkin().getPlace().getPlaceId();
        String Action = "/" + PlaceId;

        String retJSON= graphRequest(Action, null, null);

        if(retJSON != null){
            SNSPlace place = mainJsonParser.getPlace(retJSON);
            p.get_Checkin().setPlace(place);
        }

        return p;
    }

    /**
     * A negative totalCount fetches one page of up to 1000 comments from offset. Otherwise it
     * requests (totalCount - offset) / 1000 + 1 pages of 1000 each; for example totalCount 2500
     * and offset 0 gives 3 requests at offsets 0, 1000 and 2000, and totalCount 1000 gives 2. When
     * totalCount is not above offset, exactly one page is requested.
     */
    public List<Comment> getCommentsFromPostId(String pid, int totalCount, int offset) throws MalformedURLException, IOException, JSONException, ParseException, SNSException {
        if(offset < 0) offset = 0;
        List<Comment> cs;

        if(totalCount< 0 ){

            String commentq = commentFql + "post_id = \"" + pid + "\" ORDER BY time ASC LIMIT 1000 OFFSET "+offset;
            cs = getCommentList(commentq, pid);

        }else{

            String commentq = commentFql + "post_id = \"" + pid + "\" ORDER BY time ASC LIMIT 1000 OFFSET ";
            int i= (totalCount- offset >0)? totalCount- offset: 0;
            int off= offset;

            cs= new ArrayList<Comment>();
            for(int i1=0; i1<(i/1000)+1; i1++){
                List<Comment> tempc= getCommentList(commentq+off, pid);
                cs.addAll(tempc);
                off += 1000;
            }
        }

        return cs;
    }

    /**
     * The parameter named commentFql shadows the field and holds the full comment query. The same
     * multi-query fetches the commenters as user and profile rows via #comment, merges them with
     * getFriends, then swaps each comment's author placeholder for the full User with the same id.
     * The inner loop does not stop at the first match, so with repeated ids the last one wins.
     */
    private List<Comment> getCommentList(String commentFql, String sourceId) throws JSONException, ConnectException, FileNotFoundException, MalformedURLException, IOException, ParseException, SNSException{

        String user = userFql + " uid IN (SELECT fromid FROM #comment)";

        String profile = profileFql + " id IN (SELECT fromid FROM #comment)";

        JSONObject object= new JSONObject();
        try {
            object.put("comment", commentFql);
            object.put("user", user);
            object.put("profile", profile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String retJSON= fqlRequest(object);
        JSONArray remain= new JSONArray(retJSON);

        JSONArray[] ret= mainJsonParser.getMultiParse(remain, "user");
        JSONArray user_array = ret[0];
        remain = ret[1];

        ret= mainJsonParser.getMultiParse(remain, "profile");
        JSONArray profile_array = ret[0];
        remain = ret[1];

        String tempUser ="{\"name\":\"user\",\"fql_result_set\":"+user_array.toString()+"}";
        String tempProfile ="{\"name\":\"profile\",\"fql_result_set\":"+profile_array.toString()+"}";

        List<User> us= mainJsonParser.getFriends("{  \"data\":["+tempUser+","+ tempProfile+"]}");
        ret= mainJsonParser.getMultiParse(remain, "comment");

        JSONArray comment= ret[0];
        JSONArray array = ret[1];

        List<Comment> comments = mainJsonParser.getCommentList(comment, sourceId);

        for(int i=0; i< comments.size(); i++){
            String uid= comments.get(i).getCommentFrom().getUserId();

            for(int j=0; j<us.size(); j++){
                String tempid= us.get(j).getUserId();
                if(tempid.equals(uid)){
                    comments.get(i).setCommentFrom(us.get(j));
                }
            }
        }

        return comments;
    }

    /**
     * Posts a link with a message to /me/links and builds the returned id as "<stored user
     * id>_<reply id>", e.g. stored "123" and reply "456" give "123_456". A JSONException while
     * reading the reply gives ""; an SNSException from the request reaches the caller.
     */
    public String wallPostWithLinks(String url, String comment) throws SNSException{
        String id="";
        Bundle params = new Bundle();
        params.putString("message", comment);
        params.putString("link", url);
        try {
            String res= graphRequest("/me/links", params, HttpMethod.POST);
            id= mainJsonParser.getKeyValue(res, "id");
            if(id !=null && id.length() >0)
                id = new StringBuilder(String.valueOf(SharedPrefUtils.AUTH_DATA.getUserID(mContext, "com.facebook.auth.login"))).append("_").append(id).toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Returns "" without a request when the path is empty or the file cannot be decoded into a
     * Bitmap. The image goes to /<userId>/photos as the "picture" parcelable. The id is read from
     * "post_id" when posting as "me" or to another user, and from "id" when userId equals the
     * cached UserId.
     */
    public String postPicture(String PictureMessage, String ImgPath, String userId) throws SNSException {
        String id= "";
        if(TextUtils.isEmpty(ImgPath)) return id;

        Bitmap temp= BitmapFactory.decodeFile(ImgPath);

        if(temp== null) return id;

        // parameters for the graph api call
        Bundle params= new Bundle();
        params.putParcelable("picture", temp);
        params.putString("message", PictureMessage);

        try {
            String res;

            if(userId.equals("me")){
                res = graphRequest("/"+userId+ "/photos", params, HttpMethod.POST);
                id= mainJsonParser.getKeyValue(res, "post_id");
            }else if(userId.equals(UserId)){
                res = graphRequest("/"+userId+ "/photos", params, HttpMethod.POST);
                id= mainJsonParser.getKeyValue(res, "id");
            }else{
                res = graphRequest("/"+userId+ "/photos", params, HttpMethod.POST);
                // Only this branch checks for an empty reply before looking up the key.
                if(TextUtils.isEmpty(res)) return id;
                id= mainJsonParser.getKeyValue(res, "post_id");
            }
            if(id !=null && id.length() >0){

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Posts a plain text status to /me/feed and returns the new id, or "" when the reply cannot be
     * parsed.
     */
    public String wallPost(String PostMessage) throws SNSException{

        String id= "";

        // parameters for the graph api call
        Bundle params = new Bundle();
        params.putString("message", PostMessage);

        try {
            String res= graphRequest("/me/feed", params, HttpMethod.POST);
            id= mainJsonParser.getKeyValue(res, "id");
            if(id !=null && id.length() >0){

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Sends one multi-query for the current user's notifications and for the senders as user and
     * profile rows via #notify. Each notification's sender placeholder is then replaced by the
     * full User with a matching id; when several users match, the last one wins.
     */
    public List<FbNotification> getNotification() throws ConnectException, FileNotFoundException, MalformedURLException, IOException, JSONException, SNSException{
        List<FbNotification> notification = new ArrayList<FbNotification>();

        String notifyq = notificationFql + " recipient_id = me()";

        String user = userFql + " uid IN (SELECT sender_id FROM #notify)";

        String profile = profileFql + " id IN (SELECT sender_id FROM #notify)";

        JSONObject object = new JSONObject();
        try {
            object.put("notify", notifyq);
            object.put("user", user);
            object.put("profile", profile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String retJSON= fqlRequest(object);
        JSONArray remain= new JSONArray(retJSON);

        JSONArray[] ret= mainJsonParser.getMultiParse(remain, "user");
        JSONArray user_array = ret[0];
        remain = ret[1];

        ret= mainJsonParser.getMultiParse(remain, "profile");
        JSONArray profile_array = ret[0];
        remain = ret[1];

        String tempUser ="{\"name\":\"user\",\"fql_result_set\":"+user_array.toString()+"}";
        String tempProfile ="{\"name\":\"profile\",\"fql_result_set\":"+profile_array.toString()+"}";
        List<User> us= mainJsonParser.getFriends("{  \"data\":["+tempUser+","+ tempProfile+"]}");

        ret= mainJsonParser.getMultiParse(remain, "notify");
        JSONArray notify= ret[0];
        JSONArray array = ret[1];

        notification = mainJsonParser.getNotificationList("{\"notifications\":"+ notify.toString()+"}");

        for(int i=0; i< notification.size(); i++){
            String senderid= notification.get(i).getSender().getUserId();

            for(int k=0; k<us.size(); k++){
                String uid= us.get(k).getUserId();
                if(senderid.equals(uid)){
                    notification.get(i).setSender(us.get(k));
                }
            }
        }
        return notification;
    }

    /**
     * A negative range becomes 10000 and a negative limit becomes 50; 0 passes through. The Graph
     * search finds places near "lat,long", then an FQL query on the same ids adds each place's
     * checkin_count. The result follows the FQL row order and holds only places that both replies
     * contain.
     */
    public List<SNSPlace> searchPlace(String key, double _lat, double _long, int range, int limit) throws ConnectException, FileNotFoundException, MalformedURLException, IOException, SNSException, JSONException {
        if(range<0) range= 10000;
        if(limit<0) limit= 50;

        String Action1= "search";
        Bundle params2 = new Bundle();
        if(!TextUtils.isEmpty(key)) params2.putString("q", key);
        params2.putString("type", "place");
        params2.putString("center", String.valueOf(_lat) + "," + String.valueOf(_long));
        params2.putString("distance", String.valueOf(range));
        params2.putString("limit", String.valueOf(limit));

        String retJSON= graphRequest(Action1, params2, HttpMethod.GET);

        HashMap<String, SNSPlace> hm= mainJsonParser.getPlaceListForSearch(retJSON);

        String param= "";

        Iterator<Map.Entry<String, SNSPlace>> iter = hm.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<String, SNSPlace> entry = iter.next();
            Object k= entry.getKey();
            // Each id is wrapped in double quotes, so ids 1 and 2 give the list "\"1\",\"2\""
            // inside IN ( ... ).
            String id ="\""+k+"\"";
            param += id + ",";
        }

        if(param.endsWith(",")){
            param= (String) param.subSequence(0, param.length()-1);
        }
        // No search hits means no FQL request and an empty list.
        if(TextUtils.isEmpty(param)) return new ArrayList<SNSPlace>();

        String fql= placeFql + " page_id IN ( %s )";

        String query1= String.format(fql, param);

        retJSON= fqlRequest(query1);

        List<SNSPlace> ret= new ArrayList<SNSPlace>();
        try {
            List<SNSPlace> ps = mainJsonParser.getPlaces(new JSONArray(retJSON));
            SNSPlace place;

            for(int k=0; k<ps.size(); k++){

                int checkinCount= ps.get(k).getCheckinCount();
                String id= ps.get(k).getPlaceId();
                // The place object from the search reply is kept and only its check-in count is
                // copied from the FQL row.
                place = hm.get(id);
                place.setCheckinCount(checkinCount);
                ret.add(place);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Does the same work as getFriendsCheckinPageInfo and also returns the matched pages in a
     * separate "page" list, one entry per matched check-in, so a page checked into twice appears
     * twice. The result map holds "checkinpage" and "page".
     */
    public HashMap<String, Object> getFriendsCheckinPageInfoTest(long millisecond) throws SNSException, JSONException {

        List<SNSPage> retPage = new ArrayList<SNSPage>();

        Date sd = new Date();
        LogUtils.e(TAG, "----------------------------------------------------");
        LogUtils.i(TAG, "getFreindsCheckinPageInfo Start : " + sd.toLocaleString() + "\nmilliseconds : " + sd.getTime());

        // A negative start time is treated as 0, so every location since the epoch is asked for.
        if (millisecond < 0) millisecond = 0;
        List<String> uids = getFriendUids();

        int batch_size1 = 50;

        List<SNSCheckinPage> collectionCheckinPage = new ArrayList<SNSCheckinPage>();
        // Friends are asked in Graph batches of 50, each friend getting one locations request; 120
        // friends give batches of 50, 50 and 20.
        for (int index = 0; index * batch_size1 < uids.size(); index++) {
            int start = index * batch_size1;
            int end = Math.min((index + 1) * batch_size1, uids.size());

            RequestBatch rbs = getLocationRequestBatch(uids.subList(start, end), millisecond);
            List<String> response = graphBatchRequest(rbs);

            List<SNSCheckinPage> temp = parseRawCheckinPage(response);
            collectionCheckinPage.addAll(temp);
        }

        List<String> pids = getPageIds(collectionCheckinPage);

        List<SNSPage> pages = new ArrayList<SNSPage>();
        int batch_size2 = 200;
        // Page details are fetched 200 ids per FQL query; ids repeat when several check-ins share
        // a page, so the same page can come back more than once.
        for (int index = 0; index * batch_size2 < pids.size(); index++) {
            int start = index * batch_size2;
            int end = Math.min((index + 1) * batch_size2, pids.size());

            String uid_str = getIdsToString(pids.subList(start, end));
            List<SNSPage> ps = fatchPage(uid_str);
            pages.addAll(ps);
        }

        // Keeps the first page object seen for each id, so each id maps to exactly one page.
        HashMap<String, SNSPage> hm = new HashMap<String, SNSPage>();
        for (int i = 0; i < pages.size(); i++) {
            SNSPage page = pages.get(i);
            String id = page.getId();

            if (!hm.containsKey(id)) hm.put(id, page);
        }
        for (int i = 0; i < collectionCheckinPage.size(); i++) {
            SNSCheckinPage cp = collectionCheckinPage.get(i);
            // "--" stands in when the check-in has no page; it is never a key in hm, so such a
            // check-in is left as it is.
            String pid = "--";
            try {
                pid = cp.getPage().getId();
            } catch (Exception s) {
            }
            if (hm.containsKey(pid)) {
                cp.setPage(hm.get(pid));
                retPage.add(hm.get(pid));
            }
        }

        LogUtils.w(TAG, "collectionCheckinPage total size =  " + collectionCheckinPage.size());

        Date ed = new Date();
        LogUtils.i(TAG, "getFreindsCheckinPageInfo End : " + ed.toLocaleString() + "\nmilliseconds : " + ed.getTime());

        long spenttime = ed.getTime() - sd.getTime();

        // Example: 90,000 ms spent gives 90000 / 1000 / 60 = 1.5 minutes in the log.
        float mins = (float) spenttime / 1000.0f / 60.0f;

        LogUtils.i(TAG, "spent\n" + spenttime + " milliseconds\n" + mins + " mins");

        HashMap<String, Object> map = new HashMap<>();
        map.put("checkinpage", collectionCheckinPage);
        map.put("page", retPage);
        return map;
    }

    /**
     * Collects friends' recent check-ins through Graph batch requests, then swaps each check-in's
     * page stub for full page details fetched by FQL. Check-ins whose page is not found keep their
     * stub. millisecond is the lower time bound in milliseconds since the epoch.
     */
    public List<SNSCheckinPage> getFriendsCheckinPageInfo(long millisecond) throws SNSException, JSONException {

        Date sd = new Date();
        LogUtils.e(TAG, "----------------------------------------------------");
        LogUtils.i(TAG, "getFreindsCheckinPageInfo Start : " + sd.toLocaleString() + "\nmilliseconds : " + sd.getTime());

        if (millisecond < 0) millisecond = 0;
        List<String> uids = getFriendUids();

        int batch_size1 = 50;

        List<SNSCheckinPage> collectionCheckinPage = new ArrayList<SNSCheckinPage>();
        for (int index = 0; index * batch_size1 < uids.size(); index++) {
            int start = index * batch_size1;
            int end = Math.min((index + 1) * batch_size1, uids.size());

            RequestBatch rbs = getLocationRequestBatch(uids.subList(start, end), millisecond);
            List<String> response = graphBatchRequest(rbs);

            List<SNSCheckinPage> temp = parseRawCheckinPage(response);
            collectionCheckinPage.addAll(temp);
        }

        List<String> pids = getPageIds(collectionCheckinPage);

        List<SNSPage> pages = new ArrayList<SNSPage>();
        int batch_size2 = 200;
        for (int index = 0; index * batch_size2 < pids.size(); index++) {
            int start = index * batch_size2;
            int end = Math.min((index + 1) * batch_size2, pids.size());

            String uid_str = getIdsToString(pids.subList(start, end));
            List<SNSPage> ps = fatchPage(uid_str);
            pages.addAll(ps);
        }

        HashMap<String, SNSPage> hm = new HashMap<String, SNSPage>();
        for (int i = 0; i < pages.size(); i++) {
            SNSPage page = pages.get(i);
            String id = page.getId();

            if (!hm.containsKey(id)) hm.put(id, page);
        }
        for (int i = 0; i < collectionCheckinPage.size(); i++) {
            SNSCheckinPage cp = collectionCheckinPage.get(i);
            String pid = "--";
            try {
                pid = cp.getPage().getId();
            } catch (Exception s) {
            }
            if (hm.containsKey(pid)) {
                cp.setPage(hm.get(pid));
            }
        }

        LogUtils.w(TAG, "collectionCheckinPage total size =  " + collectionCheckinPage.size());

        Date ed = new Date();
        LogUtils.i(TAG, "getFreindsCheckinPageInfo End : " + ed.toLocaleString() + "\nmilliseconds : " + ed.getTime());

        long spenttime = ed.getTime() - sd.getTime();

        float mins = (float) spenttime / 1000.0f / 60.0f;

        LogUtils.i(TAG, "spent\n" + spenttime + " milliseconds\n" + mins + " mins");

        return collectionCheckinPage;
    }

    /**
     * Each string is one friend's Graph reply; the friend id is read from its "id" key and passed
     * on so each parsed check-in knows its author. Replies that are not a JSON object are logged
     * and skipped, and replies without "locations" add nothing.
     */
    private List<SNSCheckinPage> parseRawCheckinPage(List<String> rs) throws JSONException {
        List<SNSCheckinPage> ret = new ArrayList<SNSCheckinPage>();

        for (int i = 0; i < rs.size(); i++) {
            String str = rs.get(i);
            String uid = mainJsonParser.getKeyValue(str, "id");
            JSONObject tempo;

            try {
                tempo = new JSONObject(str);
            } catch (JSONException e) {
                LogUtils.e(TAG, "Str = " + str);
                e.printStackTrace();
                continue;
            }

            if (!tempo.has("locations")) continue;

            JSONArray arr = tempo.getJSONObject("locations").getJSONArray("data");

            List<SNSCheckinPage> temp = mainJsonParser.getCheckinPage(arr, uid);

            ret.addAll(temp);
        }
        return ret;
    }

    /**
     * Returns one page id per check-in, in order and with repeats; an entry whose page lookup
     * throws is logged and skipped, so the list can be shorter than the input.
     */
    private List<String> getPageIds(List<SNSCheckinPage> cp) {
        List<String> ret = new ArrayList<String>();

        for (int i = 0; i < cp.size(); i++) {
            try {
                String pid = cp.get(i).getPage().getId();
                ret.add(pid);
            } catch (Exception s) {
                LogUtils.e(TAG, "got err at " + i);
                s.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * FQL variant of the friends' check-in lookup: friend ids are sent 100 at a time to
     * fatchCheckinPageInfo_ and the results are joined. For 250 friends that means three calls
     * with 100, 100 and 50 ids.
     */
    public List<SNSCheckinPage> getFreindsCheckinPageInfo_(long millisecond) throws SNSException, JSONException {

        List<SNSCheckinPage> ret = new ArrayList<SNSCheckinPage>();

        if (millisecond < 0) millisecond = 0;
        List<String> uids = getFriendUids();

        int batch_size = 100;

        for (int index = 0; index * batch_size < uids.size(); index++) {
            int start = index * batch_size;
            int end = Math.min((index + 1) * batch_size, uids.size());

            String uid_str = getIdsToString(uids.subList(start, end));
            List<SNSCheckinPage> temp = fatchCheckinPageInfo_(millisecond, uid_str);
            ret.addAll(temp);
        }

        LogUtils.w(TAG, "Got page size = " + ret.size());
        return ret;
    }

    private List<SNSCheckinPage> fatchCheckinPageInfo_(long millisecond, String uids) throws SNSException, JSONException {

        // The checkin table keeps timestamps in seconds, so the milliseconds are divided by 1000;
        // 1,500,000 ms gives "timestamp > 1500".
        long l = (millisecond < 0) ? 0 : millisecond;

        List<SNSCheckinPage> cps = new ArrayList<SNSCheckinPage>();

        String pageidsFql = "SELECT target_id, checkin_id, author_uid, timestamp FROM checkin WHERE timestamp > %d AND author_uid IN (%s)";
        String query = String.format(pageidsFql, l / 1000, uids);
        String retJSON = fqlRequest(query);

        try {
            JSONArray os = new JSONArray(retJSON);
            // Every target_id row is collected, repeats included, and page details are then
            // fetched in slices of 100.
            List<String> ids = getIds(os, "target_id");

            cps = mainJsonParser.getCheckinPage_(retJSON);

            List<SNSPage> pages = new ArrayList<SNSPage>();

            int batch_size = 100;
            for (int index = 0; index * batch_size < ids.size(); index++) {
                int start = index * batch_size;
                int end = Math.min((index + 1) * batch_size, ids.size());

                String uid_str = getIdsToString(ids.subList(start, end));
                List<SNSPage> ps = fatchPage(uid_str);
                pages.addAll(ps);
            }

            HashMap<String, SNSPage> hm = new HashMap<String, SNSPage>();
            for (int i = 0; i < pages.size(); i++) {
                SNSPage page = pages.get(i);
                String id = page.getId();

                if (!hm.containsKey(id)) hm.put(id, page);
            }

            // Pages are matched back by id; a check-in whose page is missing keeps its stub and is
            // logged.
            for (int i = 0; i < cps.size(); i++) {
                SNSCheckinPage cp = cps.get(i);
                String pid = cp.getPage().getId();
                if (hm.containsKey(pid)) {
                    cp.setPage(hm.get(pid));
                } else {
                    LogUtils.w(TAG, "Page not found : pid = " + pid);
                }
            }

            return cps;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cps;
    }

    /**
     * pageids must already be a comma-separated list, which is placed into IN (%s) as is. A reply
     * the parser cannot read gives an empty list; a request error still throws.
     */
    private List<SNSPage> fatchPage(String pageids) throws SNSException, JSONException {
        List<SNSPage> ret = new ArrayList<SNSPage>();
        String pagefql = "SELECT about, bio, booking_agent, budget_recs, categories, checkins, culinary_team, current_location, general_manager,location, name," +
                " page_id, page_url, price_range, fan_count, features, food_styles, general_info, hours, phone, pic_cover.source, " +
                "pic_large, payment_options, restaurant_services, restaurant_specialties, type, website, description FROM page WHERE page_id IN (%s)";
        String query = String.format(pagefql, pageids);
        String response = fqlRequest(query);
        try {
            ret = mainJsonParser.getPages(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Joins the non-empty friend ids into the "tags" value with commas; ["a", "", "b"] gives
     * "a,b". With no usable ids the tags parameter is left out. The check-in is a POST to /me/feed
     * with the place id, and the new post id is returned.
     */
    public String postCheckin(String placeId, String message, String[] uid) throws JSONException, ConnectException, FileNotFoundException, MalformedURLException, IOException, SNSException {
        String _tags = "";
        if (uid != null && uid.length > 0) {
            for (int i = 0; i < uid.length; i++) {
                String id = uid[i];
                if (!TextUtils.isEmpty(id)) {
                    if (i != 0) _tags += ",";
                    _tags += id;
                }
            }
        }

        String id = "";

        Bundle params2 = new Bundle();
        params2.putString("message", message);
        params2.putString("place", placeId);

        if (!TextUtils.isEmpty(_tags)) params2.putString("tags", _tags);

        String Action1 = "/me/feed";

        String ret = graphRequest(Action1, params2, HttpMethod.POST);
        id = mainJsonParser.getKeyValue(ret, "id");

        return id;
    }

    /**
     * Fetches users 400 ids per query; 900 ids give slices of 400, 400 and 100. The ids go into IN
     * (...) unquoted.
     */
    public List<User> fetchUsers(List<String> uids) throws ConnectException, FileNotFoundException, MalformedURLException, IOException, JSONException, SNSException {
        List<User> us = new ArrayList<User>();

        int batch_size = 400;
        for (int index = 0; index * batch_size < uids.size(); index++) {
            int start = index * batch_size;
            int end = Math.min((index + 1) * batch_size, uids.size());

            String uid_str = getIdsToString(uids.subList(start, end));

            String user = userFql + " uid IN (" + uid_str + ")";
            String profile = profileFql + " id IN (" + uid_str + ")";

            List<User> tempus = getUserList(user, profile);
            us.addAll(tempus);
        }

        return us;
    }

    /**
     * Loads every friend, marks each one with relation 2 if its id equals the stored user id and 1
     * otherwise, then fills in full partner records for users who have a significant other. The
     * returned list puts users with partners first, followed by the rest in their fetched order.
     */
    public List<User> getFriendList() throws  ConnectException, FileNotFoundException, MalformedURLException, IOException, JSONException, ParseException, SNSException {

        List<User> us= new ArrayList<User>();
        List<String> uids = getFriendUids();

        us= fetchUsers(uids);

        for(int i=0; i<us.size(); i++){
            if(SharedPrefUtils.AUTH_DATA.getUserID(mContext, "com.facebook.auth.login").equals(us.get(i).getUserId())){
                us.get(i).setMyRelation(2);
            }else{
                us.get(i).setMyRelation(1);
            }
        }

        List<User> collectPartnerUser = new ArrayList<User>();
        List<User> collectRemainUser = new ArrayList<User>();

        // Each user is removed from us as it is sorted, so us is empty after this loop and only
        // the two collections hold the users.
        for(Iterator<User> ps = us.iterator(); ps.hasNext();){
            User temp_p= ps.next();
            User partner= temp_p.getSignificant();
            if(partner != null && !TextUtils.isEmpty(partner.getUserId())){
                collectPartnerUser.add(temp_p);
                ps.remove();
            }else{
                collectRemainUser.add(temp_p);
                ps.remove();
            }
        }

        List<User> userWithPartner = getPatner(collectPartnerUser);

        List<User> ret = new ArrayList<User>();
        ret.addAll(userWithPartner);
        ret.addAll(collectRemainUser);

        return ret;
    }

    /**
     * Collects each user's partner id, fetches those users in one fetchUsers call, and replaces
     * each partner placeholder with the fetched User of the same id. Returns the same input list,
     * changed in place.
     */
    private List<User> getPatner(List<User> input) throws  ConnectException, FileNotFoundException, MalformedURLException, IOException, JSONException, SNSException{
        List<User> us= new ArrayList<User>();
        List<String> patners= new ArrayList<String>();

        for(int i=0; i<input.size(); i++){
            User u= input.get(i).getSignificant();
            if(u!= null && !TextUtils.isEmpty(u.getUserId())){
                patners.add(u.getUserId());
            }
        }

        us= fetchUsers(patners);

        for(int i=0; i<us.size(); i++){
            for(int k=0; k<input.size(); k++){
                User a= us.get(i);
                User b= input.get(k);
                if(a!= null
                        && b.getSignificant()!= null
                        && a.getUserId().equals(b.getSignificant().getUserId()))
                    b.setSignificant(a);
            }
        }

        return input;

    }

    /**
     * Runs the given user and profile queries as one multi-query, rebuilds both result sets as
     * named entries, and lets getFriends merge them into one User per id. The WHERE clauses come
     * from the caller, so both queries should select the same ids.
     */
    private List<User> getUserList(String user, String profile) throws  ConnectException, FileNotFoundException, MalformedURLException, IOException, JSONException, SNSException{

        JSONObject object = new JSONObject();
        try {
            object.put("user", user);
            object.put("profile", profile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String retJSON= fqlRequest(object);

        JSONArray remain= new JSONArray(retJSON);

        JSONArray[] ret= mainJsonParser.getMultiParse(remain, "user");
        JSONArray user_array = ret[0];
        remain = ret[1];


        ret= mainJsonParser.getMultiParse(remain, "profile");
        JSONArray profile_array = ret[0];
        remain = ret[1];

        String tempUser ="{\"name\":\"user\",\"fql_result_set\":"+user_array.toString()+"}";
        String tempProfile ="{\"name\":\"profile\",\"fql_result_set\":"+profile_array.toString()+"}";

        List<User> us= mainJsonParser.getFriends("{  \"data\":["+tempUser+","+ tempProfile+"]}");

        return us;
    }

    /**
     * Returns an empty User for an empty id or "null". The single-query reply is a bare row array,
     * so it is wrapped as the result set of one entry to give getGroupsPages the multi-query shape
     * it reads; the first parsed entry is returned.
     */
    public User getPage(String pid) throws MalformedURLException, IOException, JSONException, SNSException{
        if(TextUtils.isEmpty(pid) || pid.equals("null")) return new User();

        String query= pageFql + " page_id = "+pid;

        String retJSON= fqlRequest(query);
        User user = (User) mainJsonParser.getGroupsPages("{  \"data\":[{fql_result_set:"+retJSON+"}]}").get(0);

        return user;
    }

    /**
     * Fetches a group and its member rows in one multi-query and returns the first entry the
     * parser builds from them; an empty id or "null" gives an empty User without a request.
     */
    public User getGroup(String gid) throws MalformedURLException, IOException, JSONException, SNSException{

        if(TextUtils.isEmpty(gid) || gid.equals("null")) return new User();

        String query0= "SELECT name, gid, icon68, description, privacy FROM group WHERE gid = " + gid;
        String query1= "SELECT gid, uid FROM group_member WHERE gid = " + gid;

        JSONObject object= new JSONObject();
        object.put("groups", query0);
        object.put("groups_memebers", query1);

        String retJSON= fqlRequest(object);
        User user = (User) mainJsonParser.getGroupsPages("{  \"data\":"+retJSON+"}").get(0);

        return user;
    }

    /**
     * One multi-query for the groups the user belongs to with their members, the pages the user
     * administers and the pages the user is a fan of; the parser turns all four sets into User
     * entries.
     */
    public List<User> getGroupsAndPages() throws MalformedURLException, IOException, JSONException, SNSException{

        String query0= "SELECT name, gid, icon68, description, privacy FROM group WHERE gid IN (SELECT gid FROM group_member WHERE uid=me())";
        String query1= "SELECT gid, uid FROM group_member WHERE gid IN (SELECT gid FROM group_member WHERE uid=me())";
        String query2= pageFql + "page_id IN (SELECT page_id FROM page_admin WHERE uid=me())";
        String query3= pageFql + "page_id IN (Select page_id from page_fan where uid=me())";

        JSONObject object= new JSONObject();
        object.put("groups", query0);
        object.put("groups_memebers", query1);
        object.put("pages", query2);
        object.put("pages_fan", query3);

        String retJSON= fqlRequest(object);

        List<User> mGroupPageList = mainJsonParser.getGroupsPages("{  \"data\":"+retJSON+"}");

        return mGroupPageList;
    }

    /**
     * Posts whose source is the given group or page id, within the time window. Example: since
     * 100, until 200, quantity 10 gives '((source_id = "X") AND (created_time >= 100 AND
     * created_time <= 200)) limit 10'. A negative since is set to 0 on the caller's object.
     */
    public HashMap<String, Object> getGroupPagePost(String _UserId, ArticleQueryLimit limit)
            throws MalformedURLException, IOException, JSONException, ParseException, SNSException{

        if(limit.since<0) limit.since= 0;
        String query= streamFql + "((source_id = \""+_UserId+"\") AND (created_time >= "+limit.since;
        if(limit.until > 0) query +=" AND created_time <= "+limit.until;
        query +="))";

        if(limit.quantity>0) query +=" limit "+limit.quantity;

        return performGetStream(query);
    }

    /**
     * Builds the same source_id query as getGroupPagePost, here for a user's wall.
     */
    public HashMap<String, Object> getUserWall(String _UserId, ArticleQueryLimit limit)
            throws MalformedURLException, IOException, JSONException, ParseException, SNSException{

        if(limit.since<0) limit.since= 0;
        String query= streamFql + "((source_id = \""+_UserId+"\") AND (created_time >= "+limit.since;
        if(limit.until > 0) query +=" AND created_time <= "+limit.until;
        query +="))";

        if(limit.quantity>0) query +=" limit "+limit.quantity;
        return performGetStream(query);
    }

    /**
     * Adds actor_id = uid to the wall query, so only posts the user wrote on their own wall are
     * returned.
     */
    public HashMap<String, Object> getUserPublishedPosts(String uid, ArticleQueryLimit limit)
            throws MalformedURLException, IOException, JSONException, ParseException, SNSException{

        if(limit.since<0) limit.since= 0;
        String query= streamFql + "((source_id = \"" + uid + "\" AND actor_id = \"" + uid
                + "\") AND (created_time >= "+limit.since;
        if(limit.until > 0) query +=" AND created_time <= "+limit.until;
        query +="))";
        if(limit.quantity>0) query +=" limit "+limit.quantity;
        return performGetStream(query);

    }

    /**
     * A limit of 0 returns an empty map at once; a negative limit or one above 5 becomes 5. Up to
     * 1000 friend ids plus the stored user id are gathered, and for each one the newest limit post
     * ids written on their own wall are fetched, 50 sub-queries per multi-query. The collected
     * post ids are then loaded in one stream query through performGetStream.
     */
    public HashMap<String, Object> getFriendsAndMyLatestPublishedPosts(int limit) throws MalformedURLException, IOException, JSONException, ParseException, SNSException{

        HashMap<String, Object> hm =  new HashMap<String, Object>();

        String pidq, streamq;
        if(limit == 0) return hm;
        else if(limit<0 || limit>5) limit=5;

        String friendidsq = friendlistFql+" LIMIT "+1000;
        String retq= fqlRequest(friendidsq);

        JSONArray fl = new JSONArray(retq);
        // A JSONArray built from text is never null, so l is the row count.
        int l= (fl!=null)? fl.length(): 0;

        List<String> uids = new ArrayList<String>();

        for(int i=0; i<l; i++){
            String id="";
            JSONObject o= fl.getJSONObject(i);
            if(o.has("uid2")){
                id=(o.isNull("uid2"))? "": o.getString("uid2");
                if(!TextUtils.isEmpty(id)) uids.add(id);
            }
        }

        // The current user's id is added after the friends, so their posts are looked up in the
        // last round.
        String cuid= SharedPrefUtils.AUTH_DATA.getUserID(mContext, "com.facebook.auth.login");
        if(!TextUtils.isEmpty(cuid)) uids.add(cuid);

        List<String> pids = new ArrayList<String>();
        int uidIndex=-1;

        // up to 50 sub-queries per FQL multi-query
        for(int i=0; i< (int) Math.ceil((float) uids.size()/50.0f); i++){
            // Example: 120 ids give ceil(120 / 50) = 3 rounds of 50, 50 and 20 sub-queries; with
            // no ids, no round runs.
            JSONObject object= new JSONObject();
            String id="";
            while(true){
                uidIndex++;
                id = uids.get(uidIndex);
                pidq = "SELECT post_id FROM stream WHERE (source_id = \"" + id + "\" AND actor_id = \"" + id
                        + "\" AND created_time>0) ORDER BY created_time DESC LIMIT "+limit;
                // Sub-query names carry the running index across rounds, so query0..query119 are
                // all distinct.
                object.put("query"+Integer.toString(uidIndex), pidq);

                // A round ends after the last id or once it holds 50 sub-queries.
                if(uidIndex >=(uids.size()-1) || object.length()>=50) break;
            }

            String retJSON= fqlRequest(object);

            JSONArray pid_arr= new JSONArray(retJSON);
            int l1= (pid_arr!=null)? pid_arr.length(): 0;

            for(int j=0; j<l1; j++){
                JSONObject o = pid_arr.getJSONObject(j);
                if(o.has("fql_result_set")){
                    JSONArray temparr = o.getJSONArray("fql_result_set");
                    // Every row of each sub-query result is read, so each author contributes
                    // up to limit post ids here.
                    for(int r=0; temparr != null && r<temparr.length(); r++){
                        JSONObject tempo = temparr.getJSONObject(r);
                        id = (tempo.isNull("post_id"))? "": tempo.getString("post_id");
                        if(!TextUtils.isEmpty(id)) pids.add(id);
                    }
                }
            }

        }

        // No post ids means no stream request.
        if(pids.size() == 0) return hm;
        streamq="";
        // Builds post_id IN ("a", ..., "z"). The first id opens the list and it is closed after
        // the loop.
        for (int i=0; i< pids.size(); i++){
            // Example: ids p1 and p2 give ' post_id IN ("p1","p2")'.
            if(i==0) streamq = streamFql + " post_id IN (\""+ pids.get(i)+"\"";

            else streamq += ",\"" + pids.get(i)+"\"";
        }
        streamq += ")";

        hm= performGetStream(streamq);

        return hm;
    }

    /**
     * Central post loader. The caller's query becomes sub-query "posts", and the same multi-query
     * fetches the source users and profiles ("user", "profile"), the places, and the actor users
     * and profiles ("user0", "profile0"). Users matching the stored user id get relation 2. Each
     * post's author placeholder is replaced by the matching user, and photo posts then go through
     * getAlbum. The map holds "post", "user" and "place", plus "media" and "album" when photo
     * posts exist; with no posts it is empty.
     */
    private HashMap<String, Object> performGetStream(String fql)
            throws  MalformedURLException, IOException, JSONException, ParseException, SNSException
    {
        HashMap<String, Object> hm= new HashMap<String, Object>();
        List<User> collectUser = new ArrayList<User>();

        String query0 = fql;

        JSONObject object= new JSONObject();
        try {
            object.put("posts", query0);
            object.put("user", userFql + " uid IN (SELECT source_id FROM #posts)");
            object.put("profile", profileFql + " id IN (SELECT source_id FROM #posts)");

            object.put("place", placeFql + " page_id IN (SELECT place FROM #posts)");

            object.put("user0", userFql + " uid IN (SELECT actor_id FROM #posts)");
            object.put("profile0", profileFql + " id IN (SELECT actor_id FROM #posts)");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String retJSON= fqlRequest(object);

        JSONArray remain= new JSONArray(retJSON);
        JSONArray[] ret= mainJsonParser.getMultiParse(remain, "user");
        JSONArray user_array = ret[0];
        remain = ret[1];

        ret= mainJsonParser.getMultiParse(remain, "profile");
        JSONArray profile_array = ret[0];
        remain = ret[1];

        String tempUser ="{\"name\":\"user\",\"fql_result_set\":"+user_array.toString()+"}";
        String tempProfile ="{\"name\":\"profile\",\"fql_result_set\":"+profile_array.toString()+"}";

        // Source users and actor users are parsed apart because each pair of sets is merged
        // separately, and they are then joined in collectUser.
        List<User> us= mainJsonParser.getFriends("{  \"data\":["+tempUser+","+ tempProfile+"]}");

        for(int i=0; i< us.size(); i++){
            if(SharedPrefUtils.AUTH_DATA.getUserID(mContext, "com.facebook.auth.login").equals(us.get(i).getUserId())){
                us.get(i).setMyRelation(2);
            }
        }
        collectUser.addAll(us);

        ret= mainJsonParser.getMultiParse(remain, "user0");
        JSONArray user0_array = ret[0];
        remain = ret[1];

        ret= mainJsonParser.getMultiParse(remain, "profile0");
        JSONArray profile0_array = ret[0];
        remain = ret[1];

        String tempUser0 ="{\"name\":\"user\",\"fql_result_set\":"+user0_array.toString()+"}";
        String tempProfile0 ="{\"name\":\"profile\",\"fql_result_set\":"+profile0_array.toString()+"}";

        List<User> us0= mainJsonParser.getFriends("{  \"data\":["+tempUser0+","+ tempProfile0+"]}");

        for(int i=0; i< us0.size(); i++){
            if(SharedPrefUtils.AUTH_DATA.getUserID(mContext, "com.facebook.auth.login").equals(us0.get(i).getUserId())){
                us0.get(i).setMyRelation(2);
            }
        }
        collectUser.addAll(us0);

        ret= mainJsonParser.getMultiParse(remain, "place");
        JSONArray place= ret[0];
        remain = ret[1];
        String tempPlace= place.toString();
        List<SNSPlace> places= mainJsonParser.getPlaceList("{  \"data\":"+tempPlace+"}");

        ret= mainJsonParser.getMultiParse(remain, "posts");
        JSONArray postArr = ret[0];
        remain = ret[1];
        List<Post> posts= mainJsonParser.getPosts(postArr.toString());

        // No posts means an empty map, so callers must cope with a missing "post" key.
        if(posts.size() ==0) return  hm;

        for(Iterator<Post> new_it = posts.iterator(); new_it.hasNext();){
            Post post= new_it.next();

            String uid= post.getPostFrom().getUserId();
            // The loop keeps going after a match, and a user who is both source and actor appears
            // twice in collectUser, so the last matching copy is the one that stays.
            for(int i=0; i<collectUser.size(); i++){
                String tempUid= collectUser.get(i).getUserId();
                if(uid.equals(tempUid)){
                    post.setPostFrom(collectUser.get(i));
                    post.setProfileImageUrl(collectUser.get(i).getUserImageUrl());
                    post.setPosterId(collectUser.get(i).getUserId());
                    post.setPosterName(collectUser.get(i).getUserName());
                }
            }
        }

        // getAlbum empties the posts list and returns its own map, which then also gets the user
        // and place lists.
        HashMap<String, Object> albumResult = getAlbum(posts);
        albumResult.put("user", collectUser);
        albumResult.put("place", places);

        return albumResult;
    }

    /**
     * Pages through an album 800 photos at a time for at most 13 pages (offsets 0 to 9600) and
     * stops at the first page that returns no photos. An album of 1700 photos gives pages of 800,
     * 800 and 100, then an empty fourth page ends the loop. When fetchTag is set, each page also
     * brings the tags of that page's photos.
     */
    public HashMap<String, Object> getPhotosFromAid(String aid, boolean fetchTag) throws SNSException{

        HashMap<String, Object> hm = new HashMap<String, Object>();
        List<Photo> retps = new ArrayList<Photo>();
        List<PhotoTag> retpts = new ArrayList<PhotoTag>();

        int batch_size = 800;
        for (int index = 0; index <= 12; index++) {
            int offset = index * batch_size;

            String query1 = photoFql
                    + " aid = \"" + aid + "\""
                    + " LIMIT 800 OFFSET "
                    + Integer.toString(offset);
            String query2= null;
            if(fetchTag){
                query2 = phototagFql
                        +" pid IN (SELECT pid FROM #query1)"
                        +" LIMIT 800 OFFSET "
                        +Integer.toString(offset);
            }

            HashMap<String, Object> temp = getPhotosAndTagInfo(aid, query1, query2);

            // A page result without "media" (after a parse error, or for an aid starting with
            // "myTag") does not stop the loop; the next offset is tried.
            if(temp.containsKey("media")){
                List<Photo> tempps = (List<Photo>) temp.get("media");
                if(tempps.size() == 0) break;
                retps.addAll(tempps);
            }

            if(temp.containsKey("photo_tag")){
                List<PhotoTag> temppts = (List<PhotoTag>) temp.get("photo_tag");
                retpts.addAll(temppts);
            }
        }

        hm.put("photo_tag", retpts);
        hm.put("media", retps);

        return hm;
    }

    /**
     * One multi-query: query1 is the photo page, query3 the 480X480 sources of those photos and,
     * when a tag query is given, query2 their tags. Photos get their thumbnails from query3. For
     * an aid beginning "myTag" nothing is parsed and the map stays empty; a JSONException leaves
     * whatever was put so far.
     */
    private HashMap<String, Object> getPhotosAndTagInfo(String aid, String photoFql, String photoTagFql) throws SNSException{
        HashMap<String, Object> hm= new HashMap<String, Object>();

        String query3= photoSrcFql
                +" photo_id IN (SELECT object_id FROM #query1)";

        boolean fetchTag = (TextUtils.isEmpty(photoTagFql))? false: true;

        try {
            JSONObject object= new JSONObject();
            object.put("query1", photoFql);
            object.put("query3", query3);
            if(fetchTag){
                object.put("query2", photoTagFql);
            }

            String retJSON= fqlRequest(object);

            JSONArray remain= new JSONArray(retJSON);
            JSONArray[] ret= mainJsonParser.getMultiParse(remain, "query1");

            JSONArray temp = ret[0];
            remain = ret[1];
            if (!aid.startsWith("myTag")) {
                List<Photo> pl = new ArrayList<Photo>();
                pl= mainJsonParser.getPhotoDetail("{  \"data\":"+ temp.toString()+"}", true);

                ret= mainJsonParser.getMultiParse(remain, "query3");
                JSONArray photosrc = ret[0];
                remain = ret[1];
                pl = getThumbnailSetting(pl, photosrc);

                if(fetchTag){
                    ret= mainJsonParser.getMultiParse(remain, "query2");
                    JSONArray tag_detail= ret[0];
                    remain = ret[1];
                    List<PhotoTag> tags= mainJsonParser.getTags("{  \"data\":"+tag_detail.toString()+"}");
                    hm.put("photo_tag", tags);
                }
                hm.put("media", pl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hm;
    }

    /**
     * Lists up to 200 albums the user owns, plus a synthetic tagged album built with Album(uid).
     * The multi-query also fetches one tagged photo to serve as that album's cover, up to 1000
     * tagged photo ids to count it, each owned album's cover photo, and 480X480 sources for both
     * kinds of cover. mergeAlbumsAndCovers then binds the covers.
     */
    public List<Album> getUserAlbumsAndTagged(String uid) throws SNSException{
        List<Album> albums=new ArrayList<Album>();
        List<Photo> photos=new ArrayList<Photo>();

        String query1 = albumFql+"owner = \""+uid+"\"" + " LIMIT 200";

        String query2 = photoFql
                +"pid IN (SELECT pid FROM photo_tag WHERE subject = \""+uid+"\""+" LIMIT 1"+")";

        String query3= "SELECT object_id FROM photo WHERE pid IN (SELECT pid FROM photo_tag WHERE subject = \""+uid+"\" LIMIT 1000 )";

        String query4 = photoFql+"pid IN (SELECT cover_pid FROM #albums)";

        String query5 = photoSrcFql
                +"photo_id IN (SELECT object_id FROM #albumcover)";

        String query6 = photoSrcFql
                +"photo_id IN (SELECT object_id FROM #tagged_cover)";

        try {
            JSONObject object= new JSONObject();
            object.put("albums", query1);
            object.put("tagged_cover", query2);
            object.put("taggedCount", query3);

            object.put("albumcover", query4);
            object.put("thumofalbumcover", query5);
            object.put("thumofphoto_tags", query6);

            String retJSON= fqlRequest(object);

            JSONArray remain= new JSONArray(retJSON);
            JSONArray[] retJ= mainJsonParser.getMultiParse(remain, "albums");
            JSONArray album= retJ[0];
            remain = retJ[1];

            retJ= mainJsonParser.getMultiParse(remain, "tagged_cover");
            JSONArray tagged_cover= retJ[0];
            remain = retJ[1];

            retJ= mainJsonParser.getMultiParse(remain, "taggedCount");
            JSONArray taggedCount= retJ[0];
            remain = retJ[1];

            retJ= mainJsonParser.getMultiParse(remain, "albumcover");
            JSONArray album_cover= retJ[0];
            remain = retJ[1];

            retJ= mainJsonParser.getMultiParse(remain, "thumofalbumcover");
            JSONArray thumofalbumcover= retJ[0];
            remain = retJ[1];

            retJ= mainJsonParser.getMultiParse(remain, "thumofphoto_tags");
            JSONArray thumofphoto_tags= retJ[0];
            remain = retJ[1];

            albums= mainJsonParser.getAlbums("{  \"data\":"+ album.toString()+"}");

            List<Photo> ps1= new ArrayList<Photo>();
            ps1 = mainJsonParser.getPhotoDetail("{  \"data\":"+album_cover.toString()+"}", false);
            ps1= getThumbnailSetting(ps1, thumofalbumcover);
            photos.addAll(ps1);

            // Tagged photos are given this synthetic album's id so the merge step below matches
            // them to it.
            Album a = new Album(uid);
            List<Photo> ps0= new ArrayList<Photo>();
            ps0 = mainJsonParser.getPhotoDetail("{  \"data\":"+tagged_cover.toString()+"}", false);
            for(int k=0; k<ps0.size(); k++){
                ps0.get(k).setAlbumId(a.getAlbumId());
            }

            if(ps0.size()>0){
                a.setCover(ps0.get(0));
                // The tagged-photo count is the row count of taggedCount, so it stops at the 1000
                // set by that sub-query's LIMIT.
                a.setAlbumPhotoCount(taggedCount.length());
                albums.add(a);

                ps0= getThumbnailSetting(ps0, thumofphoto_tags);
                photos.addAll(ps0);
            }

            albums = mergeAlbumsAndCovers(albums, photos);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return albums;
    }

    /**
     * Builds a "Videos" album from the user's videos: it takes the times, album id and thumbnail
     * of the first video in reply order, and the count is the number of videos. Returns null when
     * the user has no videos.
     */
    public Album getVideoAlbum(String uid) throws SNSException{
        Album album;
        List<Video> vs = getUserVideos(uid);

        if (vs.size() > 0) {
            album = new Album();

            album.setAlbumCreatedTime(vs.get(0).getCreatedTime());
            album.setAlbumUpdatedTime(vs.get(0).getModifiedTime());
            album.setAlbumFromId(uid);
            album.setAlbumPhotoCount(vs.size());
            album.setAlbumName("Videos");
            album.setAlbumId(vs.get(0).getAlbumId());

            Photo cover = new Photo();
            cover.setThumbnailUrl(vs.get(0).getThumbnailUrl());

            album.setCover(cover);
        } else {
            album = null;
        }

        return album;
    }

    /**
     * Fetches every photo the user is tagged in, with 480X480 thumbnails and, when fetchTag is
     * set, each photo's full tag list. Photos are given the album id of Album(uid), the same
     * synthetic album getUserAlbumsAndTagged builds. The map is empty when there are no such
     * photos or parsing fails.
     */
    public HashMap<String, Object> getTaggedUserPhotos(String uid, boolean fetchTag) throws SNSException{
        HashMap<String, Object> hm = new HashMap<String, Object>();

        String query2= photoFql
                +"pid IN (SELECT pid FROM photo_tag WHERE subject = \""+uid+"\")";

        String query3 = "SELECT pid, subject, text, xcoord, ycoord, object_id FROM photo_tag WHERE pid IN (SELECT pid FROM #photo_tags) ";

        String query4 = photoSrcFql
                +" photo_id IN (SELECT object_id FROM #photo_tags)";

        try {
            JSONObject object= new JSONObject();
            object.put("photo_tags", query2);
            if(fetchTag) object.put("tags_detail", query3);
            object.put("photosrc", query4);

            String retJSON= fqlRequest(object);

            JSONArray remain= new JSONArray(retJSON);
            JSONArray[] retJ= mainJsonParser.getMultiParse(remain, "photo_tags");

            JSONArray tag= retJ[0];
            remain = retJ[1];

            JSONArray tag_detail = new JSONArray();
            if(fetchTag){
                retJ= mainJsonParser.getMultiParse(remain, "tags_detail");

                tag_detail = retJ[0];
                remain = retJ[1];
            }
            Album a = new Album(uid);
            List<Photo> ps0= new ArrayList<Photo>();
            ps0 = mainJsonParser.getPhotoDetail("{  \"data\":"+tag.toString()+"}", true);
            retJ= mainJsonParser.getMultiParse(remain, "photosrc");
            JSONArray photosrc = retJ[0];
            remain = retJ[1];
            ps0= getThumbnailSetting(ps0, photosrc);
            for(int k=0; k<ps0.size(); k++){
                ps0.get(k).setAlbumId(a.getAlbumId());
            }

            if(ps0.size()>0){
                if(fetchTag){
                    List<PhotoTag> tags= mainJsonParser.getTags("{  \"data\":"+tag_detail.toString()+"}");
                    hm.put("photo_tag", tags);
                }
                hm.put("media", ps0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hm;
    }

    /**
     * Posts a comment to <postid>/comments and reports success when the reply holds a non-empty
     * id.
     */
    public boolean AddPostComment(String postid, String inputData) throws FileNotFoundException, MalformedURLException, IOException, JSONException, SNSException {
        Bundle parameters = new Bundle();
        String target = new StringBuilder(String.valueOf(postid)).append("/comments").toString();
        parameters.putString("message", inputData);

        String ret= graphRequest(target, parameters, HttpMethod.POST);
        String id= mainJsonParser.getKeyValue(ret, "id");
        return (id !=null && id.length() >0)? true: false;
    }

    /**
     * Same as AddPostComment, addressed by a photo's object id.
     */
    public boolean AddPhotoComment(String obj_id, String inputData) throws FileNotFoundException, MalformedURLException, IOException, JSONException, SNSException {
        Bundle parameters = new Bundle();
        String target = new StringBuilder(String.valueOf(obj_id)).append("/comments").toString();
        parameters.putString("message", inputData);

        String ret= graphRequest(target, parameters, HttpMethod.POST);
        String id= mainJsonParser.getKeyValue(ret, "id");

        return id != null && id.length() > 0;
    }

    /**
     * The like methods here and below POST (like) or DELETE (unlike) on /<id>/likes and count the
     * call as done when the reply text contains "true". A reply without a "data" key comes back
     * from ResponseToString as the whole object text.
     */
    public boolean setCommentLike(String cid) throws MalformedURLException, IOException, SNSException, JSONException {
        String Action = "/" + cid + "/likes";
        return graphRequest(Action, new Bundle(), HttpMethod.POST).contains("true");
    }

    public boolean setCommentUnLike(String cid) throws MalformedURLException, IOException, SNSException, JSONException {
        String Action = "/" + cid + "/likes";
        return graphRequest(Action, new Bundle(), HttpMethod.DELETE).contains("true");
    }

    public boolean setPostLike(String pid) throws MalformedURLException, IOException, SNSException, JSONException {
        String Action = "/" + pid + "/likes";
        return graphRequest(Action, new Bundle(), HttpMethod.POST).contains("true");
    }

    public boolean setPostUnLike(String pid) throws MalformedURLException, IOException, SNSException, JSONException {
        String Action = "/" + pid + "/likes";
        String ret = graphRequest(Action, new Bundle(), HttpMethod.DELETE);
        return ret.contains("true");
    }

    public boolean setVideoLike(String vid) throws MalformedURLException, IOException, SNSException, JSONException {
        String Action = "/" + vid + "/likes";
        return graphRequest(Action, new Bundle(), HttpMethod.POST).contains("true");
    }

    public boolean setVideoUnLike(String vid) throws MalformedURLException, IOException, SNSException, JSONException {
        String Action = "/" + vid + "/likes";
        return graphRequest(Action, new Bundle(), HttpMethod.DELETE).contains("true");
    }

    /**
     * Loads one post by its post_id through performGetStream; when no post comes back, an empty
     * Post is returned instead of null.
     */
    public Post getPostById(String pid) throws MalformedURLException, IOException, JSONException, ParseException, SNSException {
        String query = streamFql + "((post_id = \"" + pid + "\"))";

        List<Post> ps = (List<Post>) performGetStream(query).get("post");
        return (ps != null && ps.size() > 0) ? ps.get(0) : new Post();
    }

    /**
     * Same paging as getCommentsFromPostId, matched by the photo's object_id. Example: totalCount
     * 1500 and offset 200 gives 1300 / 1000 + 1 = 2 requests, at offsets 200 and 1200.
     */
    public List<Comment> getCommentsOfPhoto(String oid, int totalCount, int offset) throws MalformedURLException, IOException, JSONException, ParseException, SNSException {
        if(offset < 0) offset = 0;
        List<Comment> cs;

        if(totalCount< 0 ){
            String commentq = commentFql + "object_id = \"" + oid + "\" ORDER BY time ASC LIMIT 1000 OFFSET "+offset;

            cs = getCommentList(commentq, oid);
        }else{
            String commentq = commentFql + "object_id = \"" + oid
                    + "\" ORDER BY time ASC LIMIT 1000 OFFSET ";
            int i= (totalCount- offset >0)? totalCount- offset: 0;
            int off= offset;

            cs= new ArrayList<Comment>();
            for(int i1=0; i1<(i/1000)+1; i1++){
                List<Comment> tempc= getCommentList(commentq+off, oid);
                cs.addAll(tempc);
                off += 1000;
            }
        }
        return cs;
    }

    /**
     * Same clamping as getPostLikeList, with likes looked up by object_id.
     */
    public List<User> getPhotoLikeUser(String objectId, int limit, int offset) throws ConnectException, FileNotFoundException, MalformedURLException, IOException, JSONException, SNSException {

        if (limit <= 0) limit = 200;
        else if (limit >= 200) limit = 200;

        if (offset < 0) offset = 0;

        String user = userFql + " uid IN (SELECT user_id FROM like WHERE object_id = \""
                + objectId + "\" LIMIT " + limit + " OFFSET " + Integer.toString(offset) + ")";

        String profile = profileFql + " id IN (SELECT user_id FROM like WHERE object_id = \""
                + objectId + "\" LIMIT " + limit + " OFFSET " + Integer.toString(offset) + ")";

        return getUserList(user, profile);
    }

    /**
     * Loads the tags of the given photo ids in one query; ids are quoted and joined with commas,
     * so ["1", "2"] gives pid IN ( "1","2" ). A parse error yields an empty list.
     */
    public List<PhotoTag> getPhotoTag(List<String> pids) throws SNSException {
        List<PhotoTag> ret = new ArrayList<PhotoTag>();

        try {
            String fql = "SELECT pid, subject, text, xcoord, ycoord, object_id FROM photo_tag WHERE  pid IN ( %s )";

            String param = "";
            for (int i = 0; i < pids.size(); i++) {
                String id = "\"" + (String) pids.get(i) + "\"";
                if (TextUtils.isEmpty(id)) continue;
                if (i != pids.size() - 1) param += id + ",";
                else param += id;
            }

            String query1 = String.format(fql, param);
            String retJSON = fqlRequest(query1);
            List<PhotoTag> temp = mainJsonParser.getTags("{  \"data\":" + retJSON + "}");
            ret.addAll(temp);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Asks for recent photos of friends 20 ids at a time, with up to 20 photos per batch; 45
     * friends give batches of 20, 20 and 5 ids.
     */
    public List<Photo> getRecentPhotos() throws SNSException {
        List<Photo> ret = new ArrayList<Photo>();
        List<String> uids = getFriendUids();

        int batch_size = 20;

        for (int index = 0; index * batch_size < uids.size(); index++) {
            int start = index * batch_size;
            int end = Math.min((index + 1) * batch_size, uids.size());

            String uid_str = getIdsToString(uids.subList(start, end));
            List<Photo> ps = fetchRecentPhotos(uid_str, batch_size);
            ret.addAll(ps);
        }
        return ret;
    }

    private List<Photo> fetchRecentPhotos(String uids, int limit) throws SNSException {

        Date d = new Date();

        // only photos created within the last 21 days
        long arr = (d.getTime() / 1000) - 1814400;

        // The window is 21 × 86,400 = 1,814,400 seconds, subtracted from now in seconds, because
        // created is stored in seconds.
        String query1 = photoFql + " owner IN (%s) AND created> %s LIMIT %d";

        query1 = String.format(query1, uids, Long.toString(arr), limit);

        String query2 = photoSrcFql + " photo_id IN (SELECT object_id FROM #query1)";

        List<Photo> thumbnailSetting = new ArrayList<Photo>();
        try {
            JSONObject object= new JSONObject();
            object.put("query1", query1);
            object.put("query2", query2);

            String retJSON= fqlRequest(object);

            thumbnailSetting = new ArrayList<Photo>();
            JSONArray r = new JSONArray(retJSON);

            JSONArray[] retJ= mainJsonParser.getMultiParse(r, "query1");
            JSONArray q1= retJ[0];
            r = retJ[1];

            List<Photo> pl = mainJsonParser.getPhotoDetail("{  \"data\":" + q1.toString() + "}", false);

            retJ= mainJsonParser.getMultiParse(r, "query2");
            JSONArray photosrc= retJ[0];
            r = retJ[1];

            thumbnailSetting = getThumbnailSetting(pl, photosrc);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return thumbnailSetting;
    }

    public boolean setPhotoLike(String ObjIdOfPhoto) throws MalformedURLException, IOException, SNSException, JSONException {
        String Action = "/" + ObjIdOfPhoto + "/likes";

        return graphRequest(Action, new Bundle(), HttpMethod.POST).contains("true");
    }

    public boolean setPhotoUnLike(String ObjIdOfPhoto) throws MalformedURLException, IOException, SNSException, JSONException {
        String Action = "/" + ObjIdOfPhoto + "/likes";

        return graphRequest(Action, new Bundle(), HttpMethod.DELETE).contains("true");
    }

    /**
     * Reads /me/events through the Graph API; an empty reply or a parse error gives an empty list.
     */
    public List<SNSEvent> getEventsByGraphApi() throws SNSException {

        String Action = "/me/events";
        List<SNSEvent> ret = new ArrayList<SNSEvent>();
        String retJSON= "";
        try {
            retJSON = graphRequest(Action, null, null);
            if(TextUtils.isEmpty(retJSON)) return ret;

            ret = mainJsonParser.getEventsByGraphApi(retJSON);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The event id sub-select is placed as text inside both the event query and the event_member
     * query, so all three run in one multi-query. Events are parsed together with the user's RSVP
     * rows; then the creator placeholders are fetched as full users with getUser(List) and put
     * back by id. JSON and I/O failures are logged and return what was built so far.
     */
    public List<SNSEvent> getEvents() throws SNSException, JSONException {
        List<SNSEvent> es= new ArrayList<SNSEvent>();

        String eid= "SELECT eid FROM event_member WHERE uid = me()";

        String event= String.format("SELECT eid, creator, name, start_time, end_time, location FROM event WHERE eid IN ( %s )", eid);
        String event_member= String.format("SELECT eid, rsvp_status FROM event_member WHERE uid = me() AND eid IN ( %s )", eid);

        JSONObject object= new JSONObject();
        try {
            object.put("eid_query", eid);
            object.put("event_query", event);
            object.put("event_member_query", event_member);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String retJSON= fqlRequest(object);
        try {
            JSONArray remain= new JSONArray(retJSON);

            JSONArray[] event_query= mainJsonParser.getMultiParse(remain, "event_query");
            JSONArray[] event_member_query= mainJsonParser.getMultiParse(remain, "event_member_query");

            es= mainJsonParser.getEvents(event_query[0], event_member_query[0]);

            List<User> creators= new ArrayList<User>();
            for(int i=0; i<es.size(); i++){
                creators.add((User) es.get(i).getCreator());
            }
            creators = getUser(creators);

            for(int i=0; i<es.size(); i++){
                for(int k=0; k<creators.size(); k++){
                    User eu = (User) es.get(i).getCreator();
                    User cu = creators.get(k);
                    if(eu.getUserId().equals(cu.getUserId())){
                        es.get(i).setCreator(cu);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return es;
    }

    /**
     * Up to 50 news feed posts the user has liked, loaded through performGetStream.
     */
    public HashMap<String, Object> getLikeStream() throws MalformedURLException, IOException, JSONException, ParseException, SNSException{
        String query = streamFql + " like_info.user_likes = 'true' AND filter_key IN" +
                " (SELECT filter_key FROM stream_filter WHERE uid = me() AND type='newsfeed') AND created_time>0 LIMIT " + 50;
        return performGetStream(query);
    }

    /**
     * Marks a notification read by POSTing unread=false to the node "notif_<stored user
     * id>_<notification id>", e.g. "notif_123_456".
     */
    public boolean setNotificationReadMark(String notification_id) throws MalformedURLException, IOException, JSONException, SNSException{
        Bundle bundle1 = new Bundle();
        bundle1.putString("unread", "false");
        String nid="/notif_"+SharedPrefUtils.AUTH_DATA.getUserID(mContext, "com.facebook.auth.login")+"_"+notification_id;
        return graphRequest(nid, bundle1, HttpMethod.POST).contains("true");
    }

    /**
     * The user's own wall posts sorted by like count, top five, loaded through performGetStream.
     */
    public HashMap<String, Object> getBestLikePost() throws ConnectException, FileNotFoundException, 
            MalformedURLException, UnsupportedEncodingException, IOException, android.net.ParseException, JSONException, 
            ParseException, SNSException{
        String query=streamFql+"source_id = me() AND actor_id = me () ORDER BY likes.count DESC LIMIT " + 5;
        return performGetStream(query);
    }

    /**
     * Same as getBestLikePost, ordered by comment count.
     */
    public HashMap<String, Object> getBestCommentPost() throws ConnectException, FileNotFoundException,
            MalformedURLException, UnsupportedEncodingException, IOException, android.net.ParseException, JSONException, 
            ParseException, SNSException{
        String query=streamFql+"source_id = me() AND actor_id = me () ORDER BY comment_info.comment_count DESC LIMIT " + 5;
        return performGetStream(query);
    }

    /**
     * The user's five most liked photos, with their 480X480 thumbnails. The album rows of those
     * photos are fetched in the same multi-query and parsed.
     */
    public List<Photo> getBestLikePhoto() throws ConnectException, FileNotFoundException, MalformedURLException, UnsupportedEncodingException,
            IOException, JSONException, SNSException{
        String query0=photoFql+" owner = me() ORDER BY like_info.like_count DESC LIMIT " + 5;
        String query1= albumFql+" aid IN (SELECT aid FROM #photo) ";
        String query2 = photoSrcFql + " photo_id IN (SELECT object_id FROM #photo)";

        JSONObject object= new JSONObject();
        try {
            object.put("photo", query0);
            object.put("album", query1);
            object.put("photosrc", query2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String retJSON= fqlRequest(object);

        JSONArray remain= new JSONArray(retJSON);

        JSONArray[] ret= mainJsonParser.getMultiParse(remain, "photo");
        List<Photo> photos = mainJsonParser.getPhotoDetail("{  \"data\":"+ret[0].toString()+"}", false);

        ret= mainJsonParser.getMultiParse(remain, "photosrc");
        JSONArray photosrc = ret[0];
        remain = ret[1];
        photos = getThumbnailSetting(photos, photosrc);

        ret= mainJsonParser.getMultiParse(remain, "album");
        try {
            mainJsonParser.getAlbums("{  \"data\":"+ret[0].toString()+"}");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return photos;
    }

    /**
     * Same as getBestLikePhoto, ordered by comment count.
     */
    public List<Photo> getBestCommentPhoto() throws ConnectException, FileNotFoundException, MalformedURLException, UnsupportedEncodingException,
            IOException, JSONException, SNSException{

        String query0=photoFql+" owner = me() ORDER BY comment_info.comment_count DESC LIMIT " + 5;

        String query1= albumFql+" aid IN (SELECT aid FROM #photo) ";
        String query2 = photoSrcFql + " photo_id IN (SELECT object_id FROM #photo)";

        JSONObject object= new JSONObject();
        try {
            object.put("photo", query0);			
            object.put("album", query1);
            object.put("photosrc", query2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String retJSON= fqlRequest(object);

        JSONArray remain= new JSONArray(retJSON);
        JSONArray[] ret= mainJsonParser.getMultiParse(remain, "photo");
        List<Photo> photos = mainJsonParser.getPhotoDetail("{  \"data\":"+ret[0].toString()+"}", false);

        ret= mainJsonParser.getMultiParse(remain, "photosrc");
        JSONArray photosrc = ret[0];
        remain = ret[1];
        photos = getThumbnailSetting(photos, photosrc);

        ret= mainJsonParser.getMultiParse(remain, "album");
        try {
            mainJsonParser.getAlbums("{  \"data\":"+ret[0].toString()+"}");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return photos;

    }

    /**
     * Ranks who liked the user's own wall posts (up to 1000 posts). Each like row counts one vote
     * for its user; empty ids and the cached UserId are skipped. Example: rows A, A, B, C, A, B
     * give A 3, B 2, C 1, sorted A, B, C. The top five are loaded as full users, marked with
     * source 0 and given their vote counts. Users tied on count come in HashMap order.
     */
    public List<User> getStreamLiker() throws MalformedURLException, IOException, JSONException, SNSException{
        String query= "SELECT user_id FROM like WHERE post_id IN (SELECT post_id FROM stream WHERE source_id = me() LIMIT 1000)";

        String retJSON= fqlRequest(query);
        JSONObject j;

        j= new JSONObject("{  \"data\":"+retJSON+"}");

        HashMap<String, Integer> hm = new HashMap<>();
        if(j.has("data")){

            JSONArray d= j.getJSONArray("data");

            int l= (d!=null)? d.length():0;

            for(int i=0; i<l; i++){
                JSONObject o = d.getJSONObject(i);
                if(!o.has("user_id")) continue;

                String uid= o.getString("user_id");

                if(TextUtils.isEmpty(uid) || uid.equals(UserId)) continue;

                if(!hm.containsKey(uid)){ hm.put(uid, 1); }
                else{

                    int v=hm.get(uid);
                    hm.put(uid, v+1);
                }
            }

        }
        List<vote> vl = new ArrayList<vote>();

        Set<String> set= hm.keySet();
        for(Iterator<String> is=set.iterator(); is.hasNext();){
            String key = is.next();
            vl.add(new vote(key, hm.get(key)));
        }

        ComparatorUser comparator = new ComparatorUser();
        Collections.sort(vl,comparator);

        int count;
        if(vl.size() > 5) count= 5;
        else count= vl.size();

        List<User> us= new ArrayList<User>();
        for(int i1=0; i1< count; i1++){
            User u= new User();
            u.setUserId(vl.get(i1).uid);
            us.add(u);
        }

        // Vote counts below are looked up by user id, since getUser may return the users in
        // another order.
        us = getUser(us);

        // If getUser returns a user whose id is not among the counted keys, hm.get gives null and
        // setVoteCount receives null.
        for(int i1=0; i1<us.size(); i1++){
            us.get(i1).setUserSource(0);
            us.get(i1).setVoteCount(hm.get(us.get(i1).getUserId()));
        }
        return us;

    }

    /**
     * Same ranking as getStreamLiker, counting comments (fromid) on the user's wall posts.
     */
    public List<User> getStreamCommenter() throws MalformedURLException, IOException, JSONException, SNSException{
        String query= "SELECT fromid FROM comment WHERE post_id IN (SELECT post_id FROM stream WHERE source_id = me() LIMIT 1000)";

        String retJSON= fqlRequest(query);
        JSONObject j;

        j= new JSONObject("{  \"data\":"+retJSON+"}");

        HashMap<String, Integer> hm = new HashMap<>();
        if(j.has("data")){

            JSONArray d= j.getJSONArray("data");

            int l= (d!=null)? d.length():0;

            for(int i=0; i<l; i++){
                JSONObject o = d.getJSONObject(i);
                if(!o.has("fromid")) continue;

                String uid= o.getString("fromid");

                if(TextUtils.isEmpty(uid) || uid.equals(UserId)) continue;

                if(!hm.containsKey(uid)){ hm.put(uid, 1); }
                else{

                    int v=hm.get(uid);
                    hm.put(uid, v+1);
                }
            }

        }
        List<vote> vl = new ArrayList<vote>();

        Set<String> set= hm.keySet();
        for(Iterator<String> is=set.iterator(); is.hasNext();){
            String key = is.next();
            vl.add(new vote(key, hm.get(key)));
        }

        ComparatorUser comparator = new ComparatorUser();
        Collections.sort(vl,comparator);

        int count;
        if(vl.size() > 5) count= 5;
        else count= vl.size();

        List<User> us= new ArrayList<User>();
        for(int i1=0; i1< count; i1++){
            User u= new User();
            u.setUserId(vl.get(i1).uid);
            us.add(u);
        }

        us = getUser(us);

        for(int i1=0; i1<us.size(); i1++){
            us.get(i1).setUserSource(0);
            us.get(i1).setVoteCount(hm.get(us.get(i1).getUserId()));
        }
        return us;

    }

    /**
     * Same ranking, counting likes on up to 1000 photos the user owns.
     */
    public List<User> getPhotoLiker() throws MalformedURLException, IOException, JSONException, SNSException{
        String query= "SELECT user_id FROM like WHERE object_id IN (SELECT object_id FROM photo WHERE owner = me() LIMIT 1000)";

        String retJSON= fqlRequest(query);
        JSONObject j;

        j= new JSONObject("{  \"data\":"+retJSON+"}");

        HashMap<String, Integer> hm = new HashMap<>();
        if(j.has("data")){

            JSONArray d= j.getJSONArray("data");

            int l= (d!=null)? d.length():0;

            for(int i=0; i<l; i++){
                JSONObject o = d.getJSONObject(i);
                if(!o.has("user_id")) continue;
                String uid= o.getString("user_id");

                if(TextUtils.isEmpty(uid) || uid.equals(UserId)) continue;

                if(!hm.containsKey(uid)){ hm.put(uid, 1); }
                else{

                    int v=hm.get(uid);
                    hm.put(uid, v+1);
                }
            }

        }
        List<vote> vl = new ArrayList<vote>();

        Set<String> set= hm.keySet();
        for(Iterator<String> is=set.iterator(); is.hasNext();){
            String key = is.next();
            vl.add(new vote(key, hm.get(key)));
        }

        ComparatorUser comparator = new ComparatorUser();
        Collections.sort(vl,comparator);

        int count;
        if(vl.size() > 5) count= 5;
        else count= vl.size();

        List<User> us= new ArrayList<User>();
        for(int i1=0; i1< count; i1++){
            User u= new User();
            u.setUserId(vl.get(i1).uid);
            us.add(u);
        }

        us = getUser(us);

        for(int i1=0; i1<us.size(); i1++){
            us.get(i1).setUserSource(0);
            us.get(i1).setVoteCount(hm.get(us.get(i1).getUserId()));
        }
        return us;

    }

    /**
     * Same ranking, counting comments on up to 1000 photos the user owns.
     */
    public List<User> getPhotoCommenter() throws MalformedURLException, IOException, JSONException, SNSException{
        String query= "SELECT fromid, object_id FROM comment WHERE object_id IN (SELECT object_id FROM photo WHERE owner = me() LIMIT 1000)";

        String retJSON= fqlRequest(query);
        JSONObject j;

        j= new JSONObject("{  \"data\":"+retJSON+"}");

        HashMap<String, Integer> hm = new HashMap<>();
        if(j.has("data")){

            JSONArray d= j.getJSONArray("data");

            int l= (d!=null)? d.length():0;

            for(int i=0; i<l; i++){
                JSONObject o = d.getJSONObject(i);
                if(!o.has("fromid")) continue;
                String uid= o.getString("fromid");

                if(TextUtils.isEmpty(uid) || uid.equals(UserId)) continue;

                if(!hm.containsKey(uid)){ hm.put(uid, 1); }
                else{

                    int v=hm.get(uid);
                    hm.put(uid, v+1);
                }
            }

        }
        List<vote> vl = new ArrayList<vote>();

        Set<String> set= hm.keySet();
        for(Iterator<String> is=set.iterator(); is.hasNext();){
            String key = is.next();
            vl.add(new vote(key, hm.get(key)));
        }

        ComparatorUser comparator = new ComparatorUser();
        Collections.sort(vl,comparator);

        int count;
        if(vl.size() > 5) count= 5;
        else count= vl.size();

        List<User> us= new ArrayList<User>();
        for(int i1=0; i1< count; i1++){
            User u= new User();
            u.setUserId(vl.get(i1).uid);
            us.add(u);
        }

        us = getUser(us);

        for(int i1=0; i1<us.size(); i1++){
            us.get(i1).setUserSource(0);
            us.get(i1).setVoteCount(hm.get(us.get(i1).getUserId()));
        }
        return us;

    }

    /**
     * Loads the user's friend lists and their members in one multi-query; the parser builds the
     * groups from the first set and then adds the members from the second. A JSON or parse error
     * returns what was built so far.
     */
    public List<SNSFriendGroup> getGroupOfFriends() throws SNSException{
        List<SNSFriendGroup> fg = new ArrayList<SNSFriendGroup>();

        String query0= "SELECT flid, name FROM friendlist WHERE owner = me()";
        String query1= "SELECT flid, uid FROM friendlist_member WHERE flid IN (SELECT flid FROM friendlist WHERE owner = me())";

        JSONObject object= new JSONObject();
        try {
            object.put("group", query0);
            object.put("member", query1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            String retJSON= fqlRequest(object);
            JSONArray remain= new JSONArray(retJSON);

            JSONArray[] ret= mainJsonParser.getMultiParse(remain, "group");
            JSONArray group = ret[0];
            remain = ret[1];

            ret= mainJsonParser.getMultiParse(remain, "member");
            JSONArray member = ret[0];
            remain = ret[1];

            fg = mainJsonParser.getGroups(group.toString());
            fg = mainJsonParser.getGroupsMembers(member.toString(), fg);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fg;
    }

    /**
     * For each uid i it adds "group<i>" for that user's newest photo and "photosrc<i>" for its
     * 480X480 source, and sends them all as one multi-query. The result holds at most one photo
     * per uid in input order; users without photos add nothing, so positions in the result need
     * not match positions in uids.
     */
    public List<Photo> getUserNewestPhoto(String[] uids) throws SNSException{

        List<Photo> ps= new ArrayList<Photo>();
        JSONObject object= new JSONObject();

        for(int i=0; i< uids.length; i++){
            String uid= uids[i];
            String query= photoFql
                    + " owner = \"" + uid+"\""
                    + " ORDER BY created DESC LIMIT 1";

            String queryphotoSrcFql = "SELECT src, photo_id FROM photo_src WHERE size = '480X480' AND  photo_id IN (SELECT object_id FROM #group%d)";

            String query2= String.format(queryphotoSrcFql , i);

            try {
                object.put("group"+i, query);
                object.put("photosrc"+i, query2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            String retJSON= fqlRequest(object);

            JSONArray remain= new JSONArray(retJSON);

            for (int i = 0; i < uids.length; i++) {

                JSONArray[] ret= mainJsonParser.getMultiParse(remain, "group"+i);
                JSONArray photo = ret[0];
                remain = ret[1];

                List<Photo> p;
                p =  mainJsonParser.getPhotoDetail("{  \"data\":"+photo.toString()+"}", false);

                ret= mainJsonParser.getMultiParse(remain, "photosrc"+i);
                JSONArray photosrc= ret[0];
                remain = ret[1];
                HashMap<String, String> map = mainJsonParser.getPhotoSrcMap(photosrc);

                if(p.size()>0){
                    p = getThumbnailSetting(p, photosrc);

                    ps.add(p.get(0));		    		  
                }	    	    	  
            }

            return ps;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ps;
    }

    /**
     * Loads one album by aid, its cover photo via #albums and the cover's 480X480 source via
     * #albumcover, then binds the cover. Errors are logged and the albums parsed so far are
     * returned.
     */
    public List<Album> getAlbum(String aid) throws SNSException{
        String query0 = albumFql+" aid = \""+aid+"\"";
        String query1 = photoFql + "pid IN (SELECT cover_pid FROM #albums)";
        String query2 = photoSrcFql + " photo_id IN (SELECT object_id FROM #albumcover)";

        JSONObject object= new JSONObject();
        try {
            object.put("albums", query0);
            object.put("albumcover", query1);
            object.put("photosrc", query2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<Album> as = new ArrayList<Album>() ;
        try {
            String retJSON= fqlRequest(object);
            JSONArray remain= new JSONArray(retJSON);

            JSONArray[] ret= mainJsonParser.getMultiParse(remain, "albums");
            JSONArray album = ret[0];
            remain = ret[1];

            as = mainJsonParser.getAlbums("{  \"data\":"+album.toString()+"}");

            ret= mainJsonParser.getMultiParse(remain, "albumcover");
            JSONArray albumcover = ret[0];
            remain = ret[1];
            List<Photo> temp = mainJsonParser.getPhotoDetail("{  \"data\":"+albumcover.toString()+"}", false);

            ret= mainJsonParser.getMultiParse(remain, "photosrc");
            JSONArray photosrc= ret[0];
            remain = ret[1];

            temp = getThumbnailSetting(temp, photosrc);
            as = mergeAlbumsAndCovers(as, temp);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return as;
    }

    /**
     * Changes the albums in place and returns the same list. An album without a cover takes the
     * first photo with the same album id. An album that has a cover is re-pointed to the photo
     * with the same media id, and if none is found its cover ends up null. Example: cover id "p9"
     * with no "p9" among covers leaves the album coverless.
     */
    public List<Album> mergeAlbumsAndCovers(List<Album> albums, List<Photo> covers){
        if(albums !=null && covers !=null){
            Iterator<Album> it = albums.iterator();
            while(it.hasNext())
            {
                Album album = it.next();
                if(album.getCover()== null){
                    Iterator<Photo> ip = covers.iterator();
                    while(ip.hasNext())
                    {
                        Photo cover = ip.next();
                        if(cover.getAlbumId().equals(album.getAlbumId())){
                            album.setCover(cover);
                            break;
                        }
                    }
                }
                else{
                    String coverId = album.getCover().getMediaId();
                    album.setCover(null);
                    Iterator<Photo> ip = covers.iterator();
                    while(ip.hasNext())
                    {
                        Photo cover = ip.next();
                        if(cover.getMediaId().equals(coverId)){
                            album.setCover(cover);
                            break;
                        }
                    }
                }


            }
        }
        return albums;
    }

    /**
     * Creates an album through /me/albums and returns its id, or null when the reply has no id or
     * cannot be parsed.
     */
    public String createAlbum(String album_name, String msg) throws SNSException{
        Bundle params = new Bundle();
        params.putString("name", album_name);
        params.putString("message", msg);

        String id;
        try {
            String res= graphRequest("/me/albums", params, HttpMethod.POST);
            id= mainJsonParser.getKeyValue(res, "id");
            if(id !=null && id.length() >0){
                return id;
            }else{
                id=null;
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the builder without building or showing it; the caller must call build() and show
     * the dialog, which uses the current active session.
     */
    public WebDialog.FeedDialogBuilder publishGreetingToFriend(Activity act, Bundle params, WebDialog.OnCompleteListener les) {
        return (WebDialog.FeedDialogBuilder) new WebDialog.FeedDialogBuilder(act,
                Session.getActiveSession(),
                params)
                .setOnCompleteListener(les);

    }

    /**
     * Opens the file read-only and sends its descriptor under the file name as key, with title and
     * description, to /me/videos. Returns the new video id, or "" when the file is missing, the
     * reply cannot be parsed or it has no id.
     */
    public String uploadVideo(String dataPath, String title, String message) throws SNSException{

        try {
            File file = new File(dataPath);
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);

            Bundle param = new Bundle();
            param.putString("title", title);
            param.putString("description", message);
            param.putParcelable(file.getName(), descriptor);

            String retJson= graphRequest("/me/videos", param, HttpMethod.POST);
            String keyValue = mainJsonParser.getKeyValue(retJson, "id");

            if(!TextUtils.isEmpty(keyValue))
                return keyValue;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Uploads a file to the group's docs edge; description and subject are sent as the fixed texts
     * "description" and "subject". The reply is logged, and the new id is returned, or "" on a
     * missing file or an unusable reply.
     */
    public String uploadFileToGroup(String gid, String dataPath, String title, String message) throws SNSException{

        try {
            String action= String.format("/%s/docs", gid);

            File file = new File(dataPath);
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);

            Bundle param = new Bundle();
            param.putString("title", title);
            param.putString("description", "description");
            param.putString("message", message);
            param.putString("subject", "subject");
            param.putParcelable(file.getName(), descriptor);

            String retJson = graphRequest(action, param, HttpMethod.POST);
            LogUtils.w(TAG, "uploadFileToGroup = "+retJson);
            String keyValue = mainJsonParser.getKeyValue(retJson, "id");

            if(!TextUtils.isEmpty(keyValue))
                return keyValue;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Loads one photo by pid and returns null when no row matches.
     */
    public Photo getPhoto(String pid) throws SNSException, JSONException {
        Photo p = null;

        String query1 = photoFql + " pid = \"" + pid + "\"";

        String ret = fqlRequest(query1);
        List<Photo> ps = mainJsonParser.getPhotoDetail("{  \"data\":" + ret + "}", false);
        if(ps.size() > 0) p = ps.get(0);

        return p;
    }

    /**
     * Loads one video by vid and returns null when no row matches.
     */
    public Video getVideo(String vid) throws SNSException, JSONException{
        Video v = null;

        String query1 = videoFql0 + " vid = \"" + vid + "\"";

        String ret = fqlRequest(query1);
        List<Video> vs = mainJsonParser.getVideos(ret);

        if(vs.size() > 0) v = vs.get(0);

        return v;
    }

    /**
     * Loads one comment by id, with its author filled in by getCommentList, and returns null when
     * none matches.
     */
    public Comment getComment(String cid, String SourceId) throws MalformedURLException, IOException, JSONException, ParseException, SNSException {

        String commentq = commentFql + "id = \"" + cid + "\"";

        List<Comment> cs = getCommentList(commentq, SourceId);
        return (cs.size() > 0) ? cs.get(0) : null;
    }

    /**
     * Lists the videos the user owns; uid is placed into the query unquoted. A parse error returns
     * an empty list.
     */
    public List<Video> getUserVideos(String uid) throws SNSException{
        List<Video> ret=new ArrayList<Video>();
        try {
            String fql = videoFql0 + "owner = %s";
            String query = String.format(fql, uid);
            String retJson = fqlRequest(query);
            ret = mainJsonParser.getVideos(retJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Friend ids from the uid2 column of the friend table; a parse error returns an empty list.
     */
    private List<String> getFriendUids() throws SNSException {
        List<String> ret = new ArrayList<String>();

        try {
            String query = friendlistFql;
            String retJSON = fqlRequest(query);

            JSONArray os = new JSONArray(retJSON);
            ret = getIds(os, "uid2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Rows without the key are skipped; values are read as text.
     */
    private List<String> getIds(JSONArray os, String key) throws JSONException {
        List<String> ret = new ArrayList<String>();
        for (int i = 0; i < os.length(); i++) {
            JSONObject o = os.getJSONObject(i);
            if (o.has(key)) {
                String uid = o.getString(key);
                ret.add(uid);
            }
        }
        return ret;
    }

    /**
     * Comma join without quotes, e.g. ["1", "2", "3"] becomes "1,2,3"; an empty list gives "".
     */
    private String getIdsToString(List<String> ids) {
        String ret = "";
        for (int i = 0; i < ids.size(); i++) {
            String uid = ids.get(i);
            if (i == 0) ret += uid;
            else ret += "," + uid;
        }
        return ret;
    }

    /**
     * Maps each photo's object id to its 480X480 source from the photo_src rows and sets that as
     * the thumbnail; photos with no match keep their thumbnail. The photos are changed in place
     * and the same list is returned; a null array leaves them untouched.
     */
    private List<Photo> getThumbnailSetting(List<Photo> ps, JSONArray d) {
        if (d != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            try {
                map = mainJsonParser.getPhotoSrcMap(d);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < ps.size(); i++) {
                String oid = ps.get(i).getObjectId();
                String s = (TextUtils.isEmpty(map.get(oid))) ?
                        ps.get(i).getThumbnailUrl() : map.get(oid);

                ps.get(i).setThumbnailUrl(s);
            }
            return ps;
        } else return ps;
    }

    /**
     * Builds one GET per friend id with a locations field expression. Example: 1,500,000 ms gives
     * "locations.since(1500).limit(200).fields(created_time,place.id)". Every request in the batch
     * shares the same params bundle.
     */
    private RequestBatch getLocationRequestBatch(List<String> ids, long millisecond) {
        long since = (millisecond / 1000);
        String query = String.format("locations.since(%s).limit(%d).fields(created_time,place.id)", since, 200);

        Bundle params = new Bundle();
        params.putString("fields", query);
        params.putString("format", "json");

        RequestBatch rbs = new RequestBatch();
        for (int i = 0; i < ids.size(); i++) {
            Request r = getRequest(ids.get(i), params, HttpMethod.GET);
            rbs.add(r);
        }
        return rbs;
    }

    /**
     * With an error it always throws: UNKNOW_ERROR when there is no body, otherwise a code chosen
     * by the first ErrorInfo text the server message contains, checked as app removed, password
     * changed, token expired, then unknown. An error object without a message throws nothing and
     * returns "". On success a "data" array is returned as its text, otherwise the whole object;
     * no graph object and no error gives "".
     */
    private String ResponseToString(Response response) throws SNSException, JSONException {
        GraphObject graphObject = response.getGraphObject();
        FacebookRequestError error= response.getError();
        String retJSON = "";

        if(error !=null){
            JSONObject j = error.getRequestResultBody();
            if (j == null) {
                SNSException e = new SNSException();
                e.setCode(ERROR_CODE.UNKNOW_ERROR);
                e.setMessage("unknow error");
                throw e;
            }
            JSONObject o = j.getJSONObject("error");
            if (o == null) {
                SNSException e = new SNSException();
                e.setCode(ERROR_CODE.UNKNOW_ERROR);
                e.setMessage("unknow error");
                throw e;
            }
            if (o.has("message")) {
                String errorMessage = (o.isNull("message")) ? "" : o.getString("message");

                SNSException e = new SNSException();

                if (errorMessage.contains(ErrorInfo.APP_REMOVED)) {
                    e.setCode(ERROR_CODE.UNAUTHORIZATION);
                    e.setMessage(errorMessage);
                    throw e;
                } else if (errorMessage.contains(ErrorInfo.PW_CHANGED)) {
                    e.setCode(ERROR_CODE.PASSWORD_CHANGED);
                    e.setMessage(errorMessage);
                    throw e;
                } else if (errorMessage.contains(ErrorInfo.TOKEN_EXPIRED)) {
                    e.setCode(ERROR_CODE.TOKEN_EXPIRED);
                    e.setMessage(errorMessage);
                    throw e;
                } else {
                    e.setCode(ERROR_CODE.UNKNOW_ERROR);
                    e.setMessage(errorMessage);
                    throw e;
                }

            }

        }
        else if(graphObject != null){
            JSONObject o = graphObject.getInnerJSONObject();
            if(o.has("data")){
                JSONArray ar = o.getJSONArray("data");
                retJSON = ar.toString();
            }else
                retJSON= o.toString();
        }
        return retJSON;
    }

    /**
     * Runs an FQL multi-query.
     * @param object query name to FQL query
     * @return the response data as JSON text
     */
    private String fqlRequest(JSONObject object) throws SNSException, JSONException {

        // Sends the name-to-query map as JSON text in the q parameter of a GET on /fql; the reply
        // is an array of named result sets, which callers split apart with getMultiParse.
        Bundle params = new Bundle();
        params.putString("q", object.toString());

        Response response = Request.executeAndWait(
                new Request(Session.getActiveSession(), "/fql", params, HttpMethod.GET)
        );
        return ResponseToString(response);
    }

    private String fqlRequest(String query) throws SNSException, JSONException {

        // Single-query form: the q parameter is the FQL text and the reply is the bare row array.
        Bundle params = new Bundle();
        params.putString("q", query);

        Response response = Request.executeAndWait(
                new Request(Session.getActiveSession(), "/fql", params, HttpMethod.GET)
        );
        return ResponseToString(response);
    }

    private String graphRequest(String graphPath, Bundle params, HttpMethod m) throws SNSException, JSONException {

        // Every call goes to the current active session at the time of the request, so a session
        // replaced by a login or cleared by Logout changes the target of later calls.
        Response response = Request.executeAndWait(
                new Request(Session.getActiveSession(), graphPath, params, m)
        );
        return ResponseToString(response);
    }

    private List<String> graphBatchRequest(RequestBatch rbs) throws SNSException, JSONException {
        // Each response is turned into text in batch order; the first error response throws, and
        // the texts of the rest are lost.
        List<Response> response = Request.executeBatchAndWait(rbs);

        List<String> ret = new ArrayList<String>();

        for (int i = 0; i < response.size(); i++) {
            String s = ResponseToString(response.get(i));
            ret.add(s);
        }

        return ret;
    }

    /**
     * Wraps the active session in a request without running it, so callers can add it to a
     * RequestBatch.
     */
    private Request getRequest(String graphPath, Bundle params, HttpMethod m) {
        return new Request(Session.getActiveSession(), graphPath, params, m);
    }

    /**
     * Fetches the user's albums through the Graph API and only logs the reply text.
     */
    public void getAlbumsByGraphApi(String uid) throws MalformedURLException, IOException, SNSException, JSONException {
        String api = "%s/albums";
        String Action = String.format(api, uid);
        String retJSON = graphRequest(Action, null, null);

        LogUtils.w(TAG, "getAlbumsByGraphApi : " + retJSON);
    }

    /**
     * Fetches the friend list through the Graph API and only logs its size and each entry.
     */
    public void getFriendsByGraphApi() throws MalformedURLException, IOException, SNSException, JSONException {
        String api = "me/friends";
        String Action = api;
        String retJSON = graphRequest(Action, null, null);
        JSONArray arr = new JSONArray(retJSON);
        LogUtils.w(TAG, "getFriendsByGraphApi : size = " + arr.length());
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            LogUtils.w(TAG, "getFriendsByGraphApi : " + o.toString());
        }
    }

    /**
     * Texts matched as substrings of server error messages to choose the SNSException code in
     * ResponseToString.
     */
    private class ErrorInfo {
        public static final String APP_REMOVED = "has not authorized application";
        public static final String PW_CHANGED = "The session has been invalidated because the user has changed the password";
        public static final String TOKEN_EXPIRED = "Session has expired at unix time";
    }

    /**
     * Sorts vote entries by count from highest to lowest, e.g. counts 3 and 5 put the 5 first.
     */
    public class ComparatorUser implements Comparator{
        @Override
        public int compare(Object arg0, Object arg1)
        {
            vote user0 = (vote)arg0;
            vote user1 = (vote)arg1;

        /*For Descending order*/
            return user1.count.compareTo(user0.count);
        }
    }

    /**
     * Holds one user id and how many likes or comments were counted for it in the ranking methods.
     */
    public class vote{
        public String uid;
        public Integer count;
        public vote(String key, Integer i) {
            uid= key;
            count= i;
        }
    }
}
