/*
 * Adapts a generic social-network engine interface onto the FacebookApi layer. Each interface
 * method unpacks its parameter object and picks an API call, often by an integer type code. It
 * widens the returned concrete data types to their SNS interface types, and when a caught I/O,
 * JSON or parse exception occurs it returns an empty, false, "" or null result instead of
 * throwing. A single process-wide instance holds the context and the API object. Login runs
 * through the official app's single sign-on activity, with an internal listener that clears the
 * in-progress flag and forwards the result. Deep links into the official app back the
 * open*Activity methods, falling back to that app's settings page when it is disabled.
 */
package com.teltario.socialnetwork.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltario.socialnetwork.FacebookEngineInterface;
import com.teltario.socialnetwork.common.ArticleQueryLimit;
import com.teltario.socialnetwork.common.LoginListener;
import com.teltario.socialnetwork.data.SNSAlbum;
import com.teltario.socialnetwork.data.SNSCheckinPage;
import com.teltario.socialnetwork.data.SNSComment;
import com.teltario.socialnetwork.data.SNSEvent;
import com.teltario.socialnetwork.data.SNSFriendGroup;
import com.teltario.socialnetwork.data.SNSMedia;
import com.teltario.socialnetwork.data.SNSNotification;
import com.teltario.socialnetwork.data.SNSPhotoTag;
import com.teltario.socialnetwork.data.SNSPlace;
import com.teltario.socialnetwork.data.SNSPost;
import com.teltario.socialnetwork.data.SNSUser;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.facebook.api.FacebookApi;
import com.teltario.socialnetwork.facebook.data.Album;
import com.teltario.socialnetwork.facebook.data.Comment;
import com.teltario.socialnetwork.facebook.data.FbNotification;
import com.teltario.socialnetwork.facebook.data.Photo;
import com.teltario.socialnetwork.facebook.data.PhotoTag;
import com.teltario.socialnetwork.facebook.data.Post;
import com.teltario.socialnetwork.facebook.data.User;
import com.teltario.socialnetwork.facebook.data.Video;
import com.teltario.socialnetwork.facebook.ui.DialogActivity;
import com.teltario.socialnetwork.facebook.ui.FBSSOActivity;
import com.teltario.socialnetwork.facebook.ui.GreetingActivity;
import com.teltario.socialnetwork.facebook.util.FacebookUtils;
import com.teltario.socialnetwork.parameters.AlbumParameters;
import com.teltario.socialnetwork.parameters.CheckinParameters;
import com.teltario.socialnetwork.parameters.CommentParameters;
import com.teltario.socialnetwork.parameters.EventParameters;
import com.teltario.socialnetwork.parameters.LikeParameters;
import com.teltario.socialnetwork.parameters.NotificationParameters;
import com.teltario.socialnetwork.parameters.PhotoParameters;
import com.teltario.socialnetwork.parameters.PlaceParameters;
import com.teltario.socialnetwork.parameters.PostParameters;
import com.teltario.socialnetwork.parameters.StreamParameters;
import com.teltario.socialnetwork.parameters.UserParameters;
import com.teltario.socialnetwork.parameters.VideoParameters;
import com.teltario.socialnetwork.util.AccountUtils;
import com.teltario.socialnetwork.util.LogUtils;
import com.teltario.socialnetwork.util.MsgUtils;
import com.teltario.socialnetwork.util.SharedPrefUtils;
import com.facebook.Session;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class FacebookDispatcher implements FacebookEngineInterface {
    private static final String TAG = "Facebook";
    /**
     * Lazily created singleton; being volatile and assigned inside the synchronized getInstance,
     * every thread sees the fully built instance.
     */
    private static volatile FacebookDispatcher instance = null;
    /**
     * Shared API layer: every data call, the failed-login cleanup and localLogout go through it.
     */
    FacebookApi fbapi;
    /**
     * Context from the first getInstance call; used to start activities, send the logout broadcast
     * and reach AccountManager for the whole life of the singleton.
     */
    Context context;

    /**
     * Caller's listener saved by login just before single sign-on starts; the engine listener
     * forwards results to it. It is replaced on each such login and not cleared after a result.
     */
    private LoginListener mServiceLoginListener;
    /**
     * True from the moment login launches single sign-on until the engine listener receives a
     * success or a failure; loginFollowOfficial reads it to skip a second login while one is
     * pending.
     */
    private boolean mIsLoginProcessing = false;
    /**
     * LoginListener to receive login result for FB engine.
     */
    LoginListener mEngineLoginListener = new LoginListener() {
        /**
         * Inherit from LoginListener.
         * @see LoginListener#onLoginSuccess(int, String)
         */
        @Override
        public void onLoginSuccess(int source, String currentUserId) {
            // The flag is cleared before forwarding, so the service listener may start another
            // login from inside its own callback.
            LogUtils.d(TAG, "onLoginSuccess source:%d, currentUserId:%s", source, currentUserId);
            mIsLoginProcessing = false;

            if (mServiceLoginListener != null) {
                mServiceLoginListener.onLoginSuccess(source, currentUserId);
            }
        }

        /**
         * Inherit from LoginListener.
         * @see LoginListener#onLoginFail(int, int, String)
         */
        @Override
        public void onLoginFail(int source, int errorCode, String msg) {
            // On failure the flag is cleared and the caller told first; fbapi.Logout() runs only
            // after the forwarded callback returns.
            LogUtils.d(TAG, "onLoginFail source:%d, errorCode:%d, msg:%s", source, errorCode, msg);
            mIsLoginProcessing = false;
            if (mServiceLoginListener != null) {
                mServiceLoginListener.onLoginFail(source, errorCode, msg);
            }
            fbapi.Logout();
        }
    };

    /**
     * Private, so instances come only from getInstance; FacebookApi.getInstance receives the same
     * context.
     */
    private FacebookDispatcher(Context context) {
        this.context = context;
        this.fbapi = FacebookApi.getInstance(context);
    }

    /**
     * Synchronized lazy creation: the first caller's context is kept and contexts passed on later
     * calls are ignored, so every caller gets the one shared dispatcher whatever it passes.
     */
    public static synchronized FacebookDispatcher getInstance(Context activity) {
        if (instance == null) {
            instance = new FacebookDispatcher(activity);
        }
        return instance;
    }

    /**
     * The listener reaches FBSSOActivity through a static setter rather than the intent, so it
     * must be set before startActivity. NEW_TASK lets a non-Activity context start the activity,
     * and CLEAR_TASK starts it in a fresh task.
     */
    public void singleSignOn(LoginListener listener) {
        LogUtils.i(TAG, "<API> singleSignOn(LoginListener listener)");
        FBSSOActivity.setLoginListener(listener);
        Intent i = new Intent(context, FBSSOActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }

    /**
     * Has three outcomes. Already logged in: the listener gets onLoginFail with code 57604 and
     * nothing else happens. Official app installed and enabled: the flag and service listener are
     * set and single sign-on starts with the engine listener, so the result arrives later.
     * Otherwise the user is sent to a screen and the listener fails at once with code 57603.
     */
    @Override
    public void login(String accountName, LoginListener loginListener) {
        LogUtils.i(TAG, "<API> login(String accountName, LoginListener loginListener)");
        // isLogin can itself run localLogout when the system account is gone, so this check may
        // change state and send a broadcast before the branch is chosen.
        if (isLogin("")) {
            LogUtils.d(TAG, "FB is already login!");
            if (loginListener != null) {
                loginListener.onLoginFail(0, 57604, "");
            }
        } else {
            if(FacebookUtils.isFBOfficialInstalled(context)){
                if(FacebookUtils.isFBOfficialEnable(context)){
                    // Flag and listener must be set before singleSignOn, because the engine
                    // listener reads both when the activity reports back.
                    mIsLoginProcessing = true;
                    mServiceLoginListener = loginListener;
                    singleSignOn(mEngineLoginListener);
                }else{
                    // Installed but disabled: the app's settings page opens so the user can enable
                    // it, and the caller is failed immediately rather than waiting.
                    showInstalledFBAppDetails();
                    callbakcFail(loginListener); 
                }
            }else{
                // Not installed: FacebookUtils.triggerGooglePlay runs when isExistGoogleAccount
                // reports true, otherwise DialogActivity is shown; both paths then fail the
                // listener at once.
                if(FacebookUtils.isExistGoogleAccount(context)){
                   FacebookUtils.triggerGooglePlay(context);
                }else{
                   Intent i = new Intent(context, DialogActivity.class);
                   i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   context.startActivity(i);
                }
                callbakcFail(loginListener);
            }

        }
    }
    
    /**
     * Reports the shared failure code 57603 for each path where login cannot go through the
     * official app; a null listener is skipped without error.
     */
    private void callbakcFail(LoginListener loginListener){
        if (loginListener != null) {
            loginListener.onLoginFail(0, 57603, "Officail facebook error");
        }
    }
    
    /**
     * Opens the system app-details screen for the official app package. From API 9 the public
     * ACTION_APPLICATION_DETAILS_SETTINGS action with a package: URI is used. Older releases
     * target the Settings InstalledAppDetails activity directly, whose extra key is "pkg" on API 8
     * and the longer key before that. NEW_TASK lets a non-Activity context start it.
     */
    public void showInstalledFBAppDetails(){
        LogUtils.i(TAG, "<API> showInstalledFBAppDetails()");
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 9) {
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", "com.facebook.katana", null);
            intent.setData(uri);
        } else {
            final String appPkgName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, "com.facebook.katana");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
     }
    
    /**
     * Clears local state and broadcasts first, then removes the official app's system account.
     */
    @Override
    public void logout(String accountName) {
        LogUtils.i(TAG, "<API> logout(String accountName)");
        localLogout();
        logoutFBOfficial();
    }

    /**
     * Removes only the first account of the official app's type. removeAccount is called without
     * callback or handler, so it runs asynchronously and its result is not checked; with no such
     * account only a debug line is logged.
     */
    private void logoutFBOfficial(){
        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccountsByType("com.facebook.auth.login");
        if(accounts != null && accounts.length > 0){
            am.removeAccount(accounts[0], null, null);
        }else{
            LogUtils.d(TAG, "No find FB account.");
        }
    }

    /**
     * Logs the API layer out, then broadcasts FB_LOGOUT to receivers that hold the FB_LOGOUT
     * permission. isLogin also calls this when the system account has vanished, so the broadcast
     * can fire during a mere status check.
     */
    public void localLogout() {
        LogUtils.i(TAG, "<API> localLogout()");
        fbapi.Logout();

        Intent i = new Intent();
        i.setAction("com.teltario.socialnetwork.action.FB_LOGOUT");
        // The second argument limits delivery to receivers granted that permission.
        context.sendBroadcast(i, "com.teltario.socialnetwork.permission.FB_LOGOUT");
    }


    /**
     * Logged in means the API layer reports a login and a system account of the official app's
     * type exists. If the API says yes but the account is missing, localLogout clears the local
     * state and false is returned, which keeps the two views in step.
     */
    @Override
    public boolean isLogin(String accountName) {
        LogUtils.i(TAG, "<API> isLogin(String accountName)");
        // Logs the active session's expiry as a diagnostic; the answer below comes from fbapi and
        // the account check.
        isSessionExpired();
        boolean isLogin = fbapi.isLogin();
        //check facebook official logon or not.
        if(isLogin && (AccountUtils.getAccount(context, "com.facebook.auth.login") == null)){
            isLogin = false;
            localLogout();
        }
        return isLogin;
    }


    /**
     * Fetches a profile: an empty id or "ACCOUNT_SINGLE" maps to "me()", any other value is used
     * as the id. After a successful fetch the user's relation is set to 2. On a caught URL, I/O or
     * JSON failure the blank User created up front is returned instead of null.
     */
    @Override
    public SNSUser getMyProfile(String uid) throws SNSException {
        LogUtils.i(TAG, "<API> getMyProfile(String uid)");
        SNSUser user = new User();
        try {
            String s;
            if (TextUtils.isEmpty(uid) || uid.equals("ACCOUNT_SINGLE"))
                s = "me()";
            else
                s = uid;
            user = fbapi.getUser(s);
            user.setMyRelation(2);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Dispatches on the stream type code; each case's log line names its constant. News feed, user
     * wall, group, page and user-published cases use the time window and quantity; the like stream
     * uses neither; 40 wraps one post in a "post" list; 42 uses only the quantity. An unknown type
     * or a caught exception leaves the map empty, which commonObjectTranslate turns into an empty
     * map.
     */
    @Override
    public HashMap<String, Object> getStream(StreamParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getStream(StreamParameters param)");
        HashMap<String, Object> hm = new HashMap<String, Object>();
        List<Post> mPost = new ArrayList<Post>();
        try {
            int type = param.getStreamType();
            // Bundles begin time, end time and quantity for the API's paging; built once even for
            // types that ignore it.
            ArticleQueryLimit limi = new ArticleQueryLimit(param.getBeginTime(), param.getEndTime(), param.getQuantity()
                    );
            String id = param.getId();
            switch (type) {
            case 33:
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_NEWS_FEED");
                hm = fbapi.getMyStream(limi);
                break;
            case 34:
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_USER_WALL");
                hm = fbapi.getUserWall(id, limi);
                break;
            case 35:
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_GROUP");
                hm = fbapi.getGroupPagePost(id, limi);
                break;
            // Pages use the same call as groups; only the id tells them apart.
            case 36:
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_PAGE");
                hm = fbapi.getGroupPagePost(id, limi);
                break;
            case 39:
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_LIKE");
                hm = fbapi.getLikeStream();
                break;
            case 40:
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_POST_ID");
                // If getPostById throws, nothing is added and no "post" key is written, so the
                // result then has no "post" entry.
                mPost.add(fbapi.getPostById(id));
                hm.put("post", mPost);
                break;
            case 41:
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_USER_PUBLISHED");
                hm = fbapi.getUserPublishedPosts(id, limi);
                break;
            case 42:
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_FRIENDS_LATEST_PUBLISHED");

                hm = fbapi.getFriendsAndMyLatestPublishedPosts(limi.quantity);
                // Guarantees a "post" key, even if empty, so readers of this type always find a
                // list rather than a missing entry.
                if (!hm.containsKey("post")) {
                    List<Post> mPost1 = new ArrayList<Post>();
                    hm.put("post", mPost1);
                }

                break;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Rebuilds the map with lists typed by SNS interfaces; keys it does not know are dropped.
        return commonObjectTranslate(hm);
    }

    /**
     * Posts to the user's own wall, or for another recipient opens GreetingActivity instead. A
     * recipient id that is set and differs from the stored auth user id starts the activity with
     * the id under "to" in a "params" bundle, and "" is returned since nothing was posted here. A
     * null or empty post id is normalised to "".
     */
    @Override
    public String post(PostParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> post(PostParameters param)");
        String message = param.getMessage();
        String link = MsgUtils.extractHyperLink(message);
        String to = param.getUserId();
        String pid = "";
        // Comparing with the user id stored for the auth login entry decides whether this counts
        // as a post to the user's own wall.
        if(!TextUtils.isEmpty(to) && !SharedPrefUtils.AUTH_DATA.getUserID(context, "com.facebook.auth.login").equals(to)){
            Intent i = new Intent(context,GreetingActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle params = new Bundle(); 
            params.putString("to", to);
            i.putExtra("params", params);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
            context.startActivity(i);
        }else{
            // A non-null link found in the message selects the link-sharing call; otherwise the
            // plain text is posted.
            if (link != null) {
                pid = fbapi.wallPostWithLinks(link, message);
            } else {
                pid = fbapi.wallPost(message);
            }
        }
        if(TextUtils.isEmpty(pid)){
            pid = "";
        }
        return pid;
    }

    /**
     * Uploads the local picture at getLocalPictureUrl with the message for the given user id.
     * Nothing is caught here, so API exceptions propagate; a null or empty id comes back as "".
     */
    @Override
    public String postPicture(PostParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> postPicture(PostParameters param)");
        String message = param.getMessage();
        String uid = param.getUserId();
        String imgUrl = param.getLocalPictureUrl();
        String pid = fbapi.postPicture(message, imgUrl, uid);
        if(TextUtils.isEmpty(pid)){
            pid = "";
        }
        return pid;
    }

    /**
     * Wraps the notification list under "notification" and passes it through
     * commonObjectTranslate, giving a fresh SNSNotification list. A caught failure before the put
     * leaves the map empty, so callers must allow a missing key.
     */
    @Override
    public HashMap<String, Object> getNotifications() throws SNSException {
        LogUtils.i(TAG, "<API> getNotifications()");
        HashMap<String, Object> hm = new HashMap<String, Object>();
        List<SNSNotification> sn = new ArrayList<SNSNotification>();
        try {
            List<FbNotification> fn = fbapi.getNotification();
            sn.addAll(fn);
            hm.put("notification", sn);
        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commonObjectTranslate(hm);
    }

    /**
     * Returns a new SNSUser list; on a caught failure it is empty rather than null.
     */
    @Override
    public List<SNSUser> getFriendList() throws SNSException {
        LogUtils.i(TAG, "<API> getFriendList()");
        List<SNSUser> ret = new ArrayList<SNSUser>();
        try {
            List<User> us = fbapi.getFriendList();
            ret.addAll(us);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The like flag picks setPostLike or setPostUnLike and the API's boolean is returned; a caught
     * exception ends in false. likeComments, likePhotos and likeVideos follow the same shape.
     */
    @Override
    public boolean likeStream(LikeParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> likeStream(LikeParameters param)");
        String post_id = param.getId();
        boolean isTure = param.getIsLike();
        if (isTure)
            try {
                return fbapi.setPostLike(post_id);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        else
            try {
                return fbapi.setPostUnLike(post_id);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return false;
    }

    /**
     * The source code picks the list: 49 likes on a post, 51 likes on a photo and 50 likes on a
     * comment, each paged by limit and offset, and 52 groups and pages, which ignores id and
     * paging. An unknown code or a caught failure gives an empty list.
     */
    @Override
    public List<SNSUser> getUserList(UserParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getUserList(UserParameters param)");
        int type = param.getUserListSource();
        int limit = param.getLimit();
        int offset = param.getOffset();
        String id = param.getId();
        List<SNSUser> su = new ArrayList<SNSUser>();
        switch (type) {
        case 49:
            try {
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.UserListSource.SOURCE_POST");
                su.addAll(fbapi.getPostLikeList(id, limit, offset));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            break;
        case 51:
            try {
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.UserListSource.SOURCE_PHOTO");
                su.addAll(fbapi.getPhotoLikeUser(id, limit, offset));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        case 50:
            try {
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.UserListSource.SOURCE_COMMENT");
                su.addAll(fbapi.getCommentLikeList(id, limit, offset));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            break;
        case 52:
            try {
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.UserListSource.SOURCE_GROUP_AND_PAGE");
                su.addAll(fbapi.getGroupsAndPages());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        }
        return su;
    }

    /**
     * For a user id (type 8) the list holds the user's albums, tagged ones included, plus the
     * video album when the API returns one; for an album id (type 1) the API's list is returned
     * directly. Any other id type returns null, not an empty list.
     */
    @Override
    public List<? extends SNSAlbum> getAlbums(PhotoParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getAlbums(PhotoParameters param)");
        String id = param.getId();
        int type = param.getIdType();
        List<Album> ret = null;
        switch (type) {
        case 8:
            LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Id.TYPE_USER");
            ret = new ArrayList<Album>();
            List<Album> photoAlbum = fbapi.getUserAlbumsAndTagged(id);
            Album videoAlbum = fbapi.getVideoAlbum(id);
            if (photoAlbum.size() > 0)
                ret.addAll(photoAlbum);
            // Added after the photo albums, so the video album is always the last entry when
            // present.
            if (videoAlbum != null)
                ret.add(videoAlbum);
            break;
        case 1:
            LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Id.TYPE_ALBUM");
            ret = fbapi.getAlbum(id);
            break;
        }

        return ret;

    }

    /**
     * Routes by id prefix. "myTag_" ids load tagged photos for the rest of the id, "video_" ids
     * load that user's videos and return them directly, and any other id is treated as an album
     * id; for example "video_42" calls getUserVideos("42"). Photo paths return the "media" list
     * from commonObjectTranslate, which is null when the API map has no "media" key.
     */
    @Override
    public List<SNSMedia> getPhotos(PhotoParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getPhotos(PhotoParameters param)");
        HashMap<String, Object> hm = new HashMap<String, Object>();
        String id = param.getId();
        // "myTag_" ids request the photos the user is tagged in
        if (id.startsWith("myTag_")) {
            hm = fbapi.getTaggedUserPhotos(id.replace("myTag_", ""), false);
        } else {
            if (id.startsWith("video_")) {
                List<Video> vs = fbapi.getUserVideos(id.replace("video_", ""));
                List<SNSMedia> ps = new ArrayList<SNSMedia>();
                ps.addAll(vs);
                return ps;
            } else
                hm = fbapi.getPhotosFromAid(id, false);
        }

        List<SNSMedia> ps = (List<SNSMedia>) commonObjectTranslate(hm).get("media");
        return ps;
    }

    /**
     * The tag API takes a list of photo ids, so the single id is wrapped in a one-item list; tags
     * come back widened to SNSPhotoTag.
     */
    @Override
    public List<SNSPhotoTag> getPhotoTags(PhotoParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getPhotoTags(PhotoParameters param)");
        String id = param.getId();
        List<String> pids = new ArrayList<String>();
        pids.add(id);
        List<PhotoTag> pts = fbapi.getPhotoTag(pids);
        List<SNSPhotoTag> ret = new ArrayList<SNSPhotoTag>();
        ret.addAll(pts);
        return ret;
    }

    /**
     * searchPlace takes latitude before longitude, the reverse of the order the locals are read
     * in. Keyword, range and limit pass through unchanged; a caught failure yields a new empty
     * list.
     */
    @Override
    public List<SNSPlace> nearPlace(PlaceParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> nearPlace(PlaceParameters param)");
        String keyword = param.getKeyword();
        double longi = param.getLongitude();
        double latit = param.getLatitude();
        int range = param.getRange();
        int limit = param.getLimit();
        try {
            return fbapi.searchPlace(keyword, latit, longi, range, limit);
        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<SNSPlace>();
    }

    /**
     * Posts a check-in at the place with the message and the tagged user ids; returns the API's
     * result, or "" after a caught failure.
     */
    @Override
    public String checkin(CheckinParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> checkin(CheckinParameters param)");
        String message = param.getMessage();
        String place_id = param.getPlaceId();
        String[] user_id = param.getUserIds();
        try {
            return fbapi.postCheckin(place_id, message, user_id);
        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Loads comments of the post given by getId, using the total count and offset from the
     * parameters; a caught failure yields an empty list.
     */
    @Override
    public List<SNSComment> getStreamComments(CommentParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getStreamComments(CommentParameters param)");
        List<SNSComment> ret = new ArrayList<SNSComment>();
        String post_id = param.getId();
        int total_count = param.getTotalCount();
        int offset = param.getOffset();
        try {
            List<Comment> cs = fbapi.getCommentsFromPostId(post_id, total_count, offset);
            ret.addAll(cs);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Addresses the photo by getObjectId, not getId; a null or empty object id skips the call and
     * returns an empty list.
     */
    @Override
    public List<SNSComment> getPhotoComments(CommentParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getPhotoComments(CommentParameters param)");
        List<SNSComment> ret = new ArrayList<SNSComment>();
        String object_id = param.getObjectId();
        int total_count = param.getTotalCount();
        int offset = param.getOffset();
        try {
            if (!TextUtils.isEmpty(object_id)) {
                List<Comment> cs = fbapi.getCommentsOfPhoto(object_id, total_count, offset);
                ret.addAll(cs);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;

    }

    /**
     * Returns the API's success flag for the new comment, or false after a caught exception.
     */
    @Override
    public boolean addStreamComments(CommentParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> addStreamComments(CommentParameters param)");
        String post_id = param.getId();
        String message = param.getMessage();
        try {
            return fbapi.AddPostComment(post_id, message);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null or empty object id returns false without calling the API.
     */
    @Override
    public boolean addPhotoComments(CommentParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> addPhotoComments(CommentParameters param)");
        String object_id = param.getObjectId();
        String message = param.getMessage();
        try {
            if (!TextUtils.isEmpty(object_id))
                return fbapi.AddPhotoComment(object_id, message);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same pattern as likeStream, applied to a comment id.
     */
    @Override
    public boolean likeComments(LikeParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> likeComments(LikeParameters param)");
        String cid = param.getId();
        boolean isTure = param.getIsLike();
        if (isTure)
            try {
                return fbapi.setCommentLike(cid);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        else
            try {
                return fbapi.setCommentUnLike(cid);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return false;
    }

    /**
     * Photo version of likeStream; getId carries the photo's object id.
     */
    @Override
    public boolean likePhotos(LikeParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> likePhotos(LikeParameters param)");
        String object_id = param.getId();
        boolean isTure = param.getIsLike();
        if (isTure)
            try {
                return fbapi.setPhotoLike(object_id);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        else
            try {
                return fbapi.setPhotoUnLike(object_id);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return false;
    }

    /**
     * Chooses by id type: 6 goes to the photo like calls and 12 to the video like calls, each
     * picking like or unlike from the flag. Other types and caught failures return false.
     */
    @Override
    public boolean likeMedia(LikeParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> likeMedia(LikeParameters param)");
        String id = param.getId();
        boolean isTure = param.getIsLike();
        int type = param.getIdType();

        switch (type) {
        case 6:
            try {
                return isTure ? fbapi.setPhotoLike(id) : fbapi.setPhotoUnLike(id);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        case 12:
            try {
                return isTure ? fbapi.setVideoLike(id) : fbapi.setVideoUnLike(id);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        }
        return false;
    }

    /**
     * Marks one notification as read; false after a caught failure.
     */
    @Override
    public boolean readNotification(NotificationParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> readNotification(NotificationParameters param)");
        String notification_id = param.getId();
        try {
            return fbapi.setNotificationReadMark(notification_id);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only JSON failures are caught, becoming an empty list; anything else the API throws
     * propagates.
     */
    @Override
    public List<SNSEvent> getEvents() throws SNSException {
        LogUtils.i(TAG, "<API> getEvents()");
        List<SNSEvent> events;
        try {
            events = fbapi.getEvents();
        } catch (JSONException e) {
            e.printStackTrace();
            events = new ArrayList<SNSEvent>();
        }
        return events;
    }

    /**
     * Runs eight API queries in a fixed order, each under its own key. They share one try block,
     * so if one throws, the map keeps the entries stored before it and lacks the rest; callers
     * must allow missing keys. The raw map is returned without commonObjectTranslate.
     */
    @Override
    public Object getFunFacts() throws SNSException {
        LogUtils.i(TAG, "<API> getFunFacts()");
        HashMap<String, Object> hm = new HashMap<String, Object>();
        try {
            hm.put("BestLikePost", fbapi.getBestLikePost());
            hm.put("BestCommentPost", fbapi.getBestCommentPost());
            hm.put("BestLikePhoto", fbapi.getBestLikePhoto());
            hm.put("BestCommentPhoto", fbapi.getBestCommentPhoto());
            hm.put("StreamLiker", fbapi.getStreamLiker());
            hm.put("StreamCommenter", fbapi.getStreamCommenter());
            hm.put("PhotoLiker", fbapi.getPhotoLiker());
            hm.put("PhotoCommenter", fbapi.getPhotoCommenter());

        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hm;
    }

    /**
     * Returns the API's list as is, with no local catch.
     */
    @Override
    public List<SNSFriendGroup> getGroupOfMyFriends() throws SNSException {
        LogUtils.i(TAG, "<API> getGroupOfMyFriends()");
        return fbapi.getGroupOfFriends();
    }

    /**
     * Copies the API's photos for the given ids into a new SNSMedia list; nothing is caught here.
     */
    @Override
    public List<SNSMedia> getUserNewestPhoto(String[] uids) throws SNSException {
        LogUtils.i(TAG, "<API> getUserNewestPhoto(String[] uids)");
        List<SNSMedia> sc = new ArrayList<SNSMedia>();
        sc.addAll(fbapi.getUserNewestPhoto(uids));
        return sc;
    }

    /**
     * Copies the API's recent photos into a new SNSMedia list; nothing is caught here.
     */
    @Override
    public List<SNSMedia> getRecentPhotos() throws SNSException {
        LogUtils.i(TAG, "<API> getRecentPhotos()");
        List<SNSMedia> sc = new ArrayList<SNSMedia>();
        sc.addAll(fbapi.getRecentPhotos());
        return sc;
    }

    /**
     * Returns the API's result for the new album directly.
     */
    @Override
    public String createAlbum(AlbumParameters ap) throws SNSException {
        LogUtils.i(TAG, "<API> createAlbum(AlbumParameters ap)");
        String aname = ap.getName();
        String msg = ap.getMessage();
        return fbapi.createAlbum(aname, msg);
    }

    /**
     * The API's argument order differs from the getters: file path first, then title and message.
     */
    @Override
    public String uploadVideo(VideoParameters vp) throws SNSException {
        LogUtils.i(TAG, "<API> uploadVideo(VideoParameters vp)");
        String title = vp.getTitle();
        String msg = vp.getMessage();
        String dataPath = vp.getPath();
        return fbapi.uploadVideo(dataPath, title, msg);
    }

    @Override
    public void openPostActivity(PostParameters param) {
        LogUtils.i(TAG, "<API> openPostActivity(PostParameters param)");
        try {
            if(FacebookUtils.isFBOfficialEnable(context)){
                String pid = param.getPostId();
                String uidOfviewer = param.getUserId();
                Uri uri = Uri.parse("fb://post/" + pid + "?owner=" + uidOfviewer);
                Intent intent = new Intent(Intent.ACTION_VIEW , uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
                context.startActivity(intent);
            }else{
                showInstalledFBAppDetails();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openEventActivity(EventParameters param) {
        LogUtils.i(TAG, "<API> openEventActivity(EventParameters param)");
        try {
            if (FacebookUtils.isFBOfficialEnable(context)) {
                String eid = param.getId();
                String uidOfviewer = param.getViewerId();
                Uri uri = Uri.parse("fb://event/" + eid + "?owner=" + uidOfviewer);
                Intent intent = new Intent(Intent.ACTION_VIEW , uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
                context.startActivity(intent);
            }else{
                showInstalledFBAppDetails();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openAlbumActivity(AlbumParameters param) {
        LogUtils.i(TAG, "<API> openAlbumActivity(AlbumParameters param)");
        try {
            if (FacebookUtils.isFBOfficialEnable(context)) {
                String aid = param.getAlbumId();
                String uidOfviewer = param.getUserId();
                Uri uri = Uri.parse("fb://album/" + aid + "?owner=" + uidOfviewer);
                Intent intent = new Intent(Intent.ACTION_VIEW , uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                showInstalledFBAppDetails();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Profile links carry only the user id, with no owner query.
     */
    @Override
    public void openProfileActivity(UserParameters param) {
        LogUtils.i(TAG, "<API> openProfileActivity(UserParameters param)");
        try {
            if (FacebookUtils.isFBOfficialEnable(context)) {
                String uid = param.getId();
                Uri uri = Uri.parse("fb://profile/"+uid);
                Intent intent = new Intent(Intent.ACTION_VIEW , uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
                context.startActivity(intent);
            } else {
                showInstalledFBAppDetails();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void openPhotoActivity(PhotoParameters param) {
        LogUtils.i(TAG, "<API> openPhotoActivity(PhotoParameters param)");
        String uid = "100000000000001";
        String pid = "100000000000001_1000000001";
        String aid = "100000000000001_10001";
        String path = String.format("fb://photo/%s/%s/%s", uid, aid, pid);
        Uri uri = Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Passes the parameters' timestamp to the API; only JSON failures are caught, becoming an
     * empty list.
     */
    @Override
    public List<SNSCheckinPage> getFreindsCheckinPlaceInfo(
            CheckinParameters params) throws SNSException {
        LogUtils.i(TAG, "<API> getFreindsCheckinPlaceInfo(CheckinParameters params)");
        List<SNSCheckinPage> friendsCheckinPageInfo;
		try {
			friendsCheckinPageInfo = fbapi
					.getFriendsCheckinPageInfo(params.getTimestamp());
		} catch (JSONException e) {
			e.printStackTrace();
			friendsCheckinPageInfo = new ArrayList<SNSCheckinPage>();
		}
        return friendsCheckinPageInfo;
    }

	/**
	 * Video version of likeStream, using setVideoLike or setVideoUnLike.
	 */
	@Override
	public boolean likeVideos(LikeParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> likeVideos(LikeParameters param)");
        String vid = param.getId();
        boolean isTure = param.getIsLike();
        if (isTure)
            try {
                return fbapi.setVideoLike(vid);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        else
            try {
                return fbapi.setVideoUnLike(vid);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return false;
	}

	/**
	 * Returns null when the API call fails with a JSON exception.
	 */
	@Override
	public SNSMedia getVideo(VideoParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> getVideo(VideoParameters param)");
		String vid = param.getId();
		Video v = null;
		try {
			v = fbapi.getVideo(vid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return v;
	}

    /**
     * Rebuilds a result map so each known key (post, album, media, user, photo_tag, place,
     * notification) holds a new ArrayList typed by its SNS interface, copied from the API's list.
     * A key missing or null in the input is missing in the output, and unknown keys are dropped;
     * for example {"post": [p1, p2], "paging": x} becomes {"post": [p1, p2]}.
     */
    private HashMap<String, Object> commonObjectTranslate(HashMap<String, Object> hm) {
        List<SNSPost> mSNSPost;
        List<SNSAlbum> mSNSAlbum;
        List<SNSMedia> mSNSMedia;
        List<SNSUser> mSNSUser;
        List<SNSPhotoTag> mSNSPhotoTag;
        List<SNSPlace> mSNSPlace;
        List<SNSNotification> mSNSNotification;

        HashMap<String, Object> ret = new HashMap<String, Object>();
        mSNSPost = new ArrayList<SNSPost>();
        mSNSAlbum = new ArrayList<SNSAlbum>();
        mSNSMedia = new ArrayList<SNSMedia>();
        mSNSUser = new ArrayList<SNSUser>();
        mSNSPhotoTag = new ArrayList<SNSPhotoTag>();
        mSNSPlace = new ArrayList<SNSPlace>();
        mSNSNotification = new ArrayList<SNSNotification>();

        Object opost = hm.get("post");
        if (opost != null) {
            mSNSPost.addAll((List<SNSPost>) opost);
            ret.put("post", mSNSPost);
        }

        Object oalbum = hm.get("album");
        if (oalbum != null) {
            mSNSAlbum.addAll((List<SNSAlbum>) oalbum);
            ret.put("album", mSNSAlbum);
        }
        Object ophoto = hm.get("media");
        if (ophoto != null) {
            mSNSMedia.addAll((List<SNSMedia>) ophoto);
            ret.put("media", mSNSMedia);
        }
        Object ouser = hm.get("user");
        if (ouser != null) {
            mSNSUser.addAll((List<SNSUser>) ouser);
            ret.put("user", mSNSUser);
        }
        Object ophototag = hm.get("photo_tag");
        if (ophototag != null) {
            mSNSPhotoTag.addAll((List<SNSPhotoTag>) ophototag);
            ret.put("photo_tag", mSNSPhotoTag);
        }
        Object oplace = hm.get("place");
        if (oplace != null) {
            mSNSPlace.addAll((List<SNSPlace>) oplace);
            ret.put("place", mSNSPlace);
        }
        Object onotify = hm.get("notification");
        if (onotify != null) {
            mSNSNotification.addAll((List<SNSNotification>) onotify);
            ret.put("notification", mSNSNotification);
        }
        return ret;
    }

    /**
     * A missing active session counts as expired; otherwise the session is expired unless its
     * expiry is strictly after now.
     */
    private boolean isSessionExpired() {
        boolean ret = true;
        Session session = Session.getActiveSession();
        if (session == null) {
            LogUtils.d(TAG, "Session is null...");
        } else {
            Date expired = session.getExpirationDate();
            LogUtils.d(TAG, "expired time : " + expired);
            // Expiry 1000 ms with now 999 gives not expired; with now 1000 the strict comparison
            // fails and it counts as expired.
            ret = !(expired.getTime() > System.currentTimeMillis());
        }
        return ret;
    }

    /**
     * Returns null when the API call fails with a JSON exception.
     */
    @Override
    public SNSMedia getPhoto(PhotoParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getPhoto(PhotoParameters param)");

        String pid = param.getId();
        Photo p = null;
        try {
            p = fbapi.getPhoto(pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * The comment's source is the object id when non-null, else getId; only null falls back, so an
     * empty object id is passed through. Returns null after a caught failure.
     */
    @Override
    public SNSComment getComment(CommentParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getComment(CommentParameters param)");
        String cid = param.getCommentId();
        String SourceId = param.getObjectId() == null? param.getId():param.getObjectId();
        Comment comment = null;
        try {
            comment = fbapi.getComment(cid,SourceId);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return comment;
    }

    /**
     * Same lookup as stream type 40, but returns the post alone, or null after a caught failure.
     */
    @Override
    public SNSPost getPost(StreamParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getPost(StreamParameters param)");
        String id = param.getId();
        Post p = null;
        try {
            p = fbapi.getPostById(id);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * Fetches all given user ids in one API call; a caught failure gives an empty list.
     */
    @Override
    public List<SNSUser> getUserList(List<String> uids) throws SNSException {
        LogUtils.i(TAG, "<API> getUserList(List<String>uids)");
        List<SNSUser> ret = new ArrayList<SNSUser>();
        try {
            List<User> us = fbapi.fetchUsers(uids);
            ret.addAll(us);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Calls the album fetch and then the friend fetch and returns nothing; if the album call
     * throws, the friend call is skipped.
     */
    public void getAlbumsByGraphApi(String uid) throws SNSException {
        LogUtils.i(TAG, "<API> getAlbumsByGraphApi(String uid)");
        try {
            fbapi.getAlbumsByGraphApi(uid);
            fbapi.getFriendsByGraphApi();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds at most one name, the official app's system account, and only while isLogin is true;
     * isLogin may log out as a side effect.
     */
    @Override
    public ArrayList<String> getAccountList() {
        LogUtils.i(TAG, "<API> getAccountList()");
        ArrayList<String> accountList = new ArrayList<String>();
        if(isLogin("")){
            Account account = AccountUtils.getAccount(context, "com.facebook.auth.login");
            if(account != null){
                accountList.add(account.name);
            }
        }
        return accountList;
    }
    
    /**
     * Starts login only when none is pending. When one is, the call only logs and this listener is
     * never called back; the pending login's result goes to the listener stored earlier.
     */
    public void loginFollowOfficial(String name, LoginListener loginListener){
        if (mIsLoginProcessing) {
            LogUtils.d(TAG, "Still process FB login.");
        } else {
            login("",loginListener);
        }
    }
    
    /**
     * Interface for release the service.
     */
    @Override
    public void release() {
        // Only logs; the singleton and its state stay in place.
        LogUtils.i(TAG, "<API> release()");
    }
}
