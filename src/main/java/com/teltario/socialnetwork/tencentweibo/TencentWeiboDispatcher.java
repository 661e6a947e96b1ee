/*
 * Answers the engine interface calls for Tencent Weibo by handing each one to the shared
 * TencentWeiboApi, which the single dispatcher fetches once in its constructor with the first
 * Context it is given. Login passes the listener to TencentWeiboLoginActivity through a static
 * setter and then launches that screen. isLogin, logout and the data calls all read the session
 * that TencentWeiboApi keeps. Stream requests are routed by stream type and come back as a map
 * whose "post" entry is a list. Every call first logs its own name under the TencentWeibo tag.
 */
package com.teltario.socialnetwork.tencentweibo;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teltario.socialnetwork.TencentWeiboEngineInterface;
import com.teltario.socialnetwork.common.ArticleQueryLimit;
import com.teltario.socialnetwork.common.LoginListener;
import com.teltario.socialnetwork.data.SNSAlbum;
import com.teltario.socialnetwork.data.SNSComment;
import com.teltario.socialnetwork.data.SNSMedia;
import com.teltario.socialnetwork.data.SNSPhotoTag;
import com.teltario.socialnetwork.data.SNSPlace;
import com.teltario.socialnetwork.data.SNSPost;
import com.teltario.socialnetwork.data.SNSPrivateMessage;
import com.teltario.socialnetwork.data.SNSUser;
import com.teltario.socialnetwork.exception.SNSException;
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
import com.teltario.socialnetwork.tencentweibo.api.TencentWeiboApi;
import com.teltario.socialnetwork.tencentweibo.data.TWComment;
import com.teltario.socialnetwork.tencentweibo.data.TWPost;
import com.teltario.socialnetwork.tencentweibo.data.TWUser;
import com.teltario.socialnetwork.tencentweibo.ui.TencentWeiboLoginActivity;
import com.teltario.socialnetwork.util.AccountUtils;
import com.teltario.socialnetwork.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton adapter from the generic engine interface onto TencentWeiboApi. Tencent types
 * (TWPost, TWUser, TWComment) are widened to the SNS types before they are returned. Operations
 * Tencent Weibo does not offer here (notifications, likes, places, albums, photos) only log, then
 * return null or false or do nothing.
 */
public class TencentWeiboDispatcher implements TencentWeiboEngineInterface {
    private static final String TAG = "TencentWeibo";
    Context context;
    /**
     * The API object fetched once in the constructor; every call below goes through it, and this
     * class keeps no session of its own.
     */
    TencentWeiboApi twapi;
    /**
     * Created once by getInstance and never reset, so release and logout leave it in place.
     */
    private static volatile TencentWeiboDispatcher instance = null;

    /**
     * The first caller's Context is kept for the life of the process.
     */
    public static synchronized TencentWeiboDispatcher getInstance(Context activity) {
        if (instance == null) {
            instance = new TencentWeiboDispatcher(activity);
        }
        return instance;
    }

    private TencentWeiboDispatcher(Context c) {
        context = c;
        // Fetched with the same Context, so the API object is also set up from the first caller's
        // Context.
        twapi = TencentWeiboApi.getInstance(context);
    }

    @Override
    public void login(String accountName, LoginListener loginListener) {
        LogUtils.i(TAG, "<API> login(String accountName, LoginListener loginListener)");
        // When a session already exists, no login screen opens; a listener, if given, gets
        // onLoginFail with fixed reason and error codes and an empty message, and a null listener
        // means nothing is reported.
        if (isLogin(accountName)) {
            if (loginListener != null) {
                loginListener.onLoginFail(8/* reasonId */,
                        57604/* errorCode */, "");
            }
        } else {
            // The listener cannot travel inside the Intent, so it reaches the screen through a
            // static setter and must be set before startActivity.
            TencentWeiboLoginActivity.setLoginListener(loginListener);
            Intent i = new Intent(context, TencentWeiboLoginActivity.class);
            // NEW_TASK because context need not be an Activity; CLEAR_TASK keeps one login screen.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(i);
        }
    }

    @Override
    public void logout(String accountName) {
        LogUtils.i(TAG, "<API> logout(String accountName)");
        // accountName is not used; whatever session twapi holds is ended.
        twapi.Logout();
    }

    @Override
    public boolean isLogin(String accountName) {
        LogUtils.i(TAG, "<API> isLogin(String accountName)");
        // accountName is ignored here too, so every name gets the same answer from twapi's state.
        return twapi.isLogin();
    }

    @Override
    public SNSUser getMyProfile(String accountName) throws SNSException {
        LogUtils.i(TAG, "<API> getMyProfile(String accountName)");
        // The user from twapi is marked with relation 2 before it is returned, unlike the relation
        // 1 that getFriendList sets on friends.
        TWUser user = twapi.me();
        user.setMyRelation(2);
        return user;
    }

    @Override
    public HashMap<String, Object> getStream(StreamParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getStream(StreamParameters param)");
        // A stream type that the switch does not handle returns this map empty, with no "post"
        // entry, and never null.
        HashMap<String, Object> hm = new HashMap<String, Object>();
        int type = param.getStreamType();
        // Of this limit, only limi.quantity is read below, as the count for the news feed and wall
        // requests.
        ArticleQueryLimit limi = new ArticleQueryLimit(param.getBeginTime(), param.getEndTime(), param.getQuantity());
        String id = param.getId();

        // The case numbers are the stream types named in each case's log line.
        switch (type) {
        case 33:
            LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_NEWS_FEED");
            hm.put("post", toPosts(twapi.getTimeline(limi.quantity)));
            break;
        // The user wall and user-published types share one request: the posts of the user with the
        // given id.
        case 34:
        case 41:
            LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_USER_WALL/TYPE_USER_PUBLISHED");
            hm.put("post", toPosts(twapi.getUserWallById(id, limi.quantity)));
            break;
        case 40:
            LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_POST_ID");
            // One post wrapped in a list, so callers read the same "post" shape; a post that
            // could not be read gives an empty list.
            List<SNSPost> one = new ArrayList<SNSPost>();
            TWPost p = twapi.getPost(id);
            if (p != null) {
                one.add(p);
            }
            hm.put("post", one);
            break;
        // The friends' latest posts take neither an id nor a count.
        case 42:
            LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_FRIENDS_LATEST_PUBLISHED");
            hm.put("post", toPosts(twapi.getFriendsPublishedPost()));
            break;
        }
        return hm;
    }

    /**
     * A List<TWPost> cannot be returned as a List<SNSPost>, so the posts are copied into a new
     * list of the wider type; a null input gives an empty list, so every "post" entry is a list.
     */
    private List<SNSPost> toPosts(List<TWPost> ps) {
        List<SNSPost> ret = new ArrayList<SNSPost>();
        if (ps != null) {
            ret.addAll(ps);
        }
        return ret;
    }

    @Override
    public String post(PostParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> post(PostParameters param)");
        // Returns twapi's result string unchanged; only the message text is sent.
        return twapi.postMessage(param.getMessage());
    }

    @Override
    public String postPicture(PostParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> postPicture(PostParameters param)");
        // The message and the local picture path go to twapi in that order.
        return twapi.postPicture(param.getMessage(), param.getLocalPictureUrl());
    }

    @Override
    public String repost(PostParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> repost(PostParameters param)");
        // TencentWeiboApi.repost takes the message first, then the id of the reposted post.
        return twapi.repost(param.getMessage(), param.getPostId());
    }

    @Override
    public boolean reply(CommentParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> reply(CommentParameters param)");
        // The reply goes to the post named by param's id; success is judged only by a non-empty
        // string coming back, so a null or "" result reports false.
        String id = twapi.reply(param.getMessage(), param.getId());
        return !TextUtils.isEmpty(id);
    }

    @Override
    public List<SNSPrivateMessage> getPrivateMessagesHomeTimeline() throws SNSException {
        LogUtils.i(TAG, "<API> getPrivateMessagesHomeTimeline()");
        // Passed through: the private message list comes from twapi as it is.
        return twapi.getPrivateMessageHomeTimeline();
    }

    @Override
    public List<SNSPrivateMessage> getPrivateMessagesUserTimeline(String user) throws SNSException {
        LogUtils.i(TAG, "<API> getPrivateMessagesUserTimeline(String user)");
        return twapi.getPrivateMessageUserTimeline(user);
    }

    @Override
    public HashMap<String, Object> getNotifications() throws SNSException {
        LogUtils.i(TAG, "<API> getNotifications()");
        return null;
    }

    @Override
    public boolean readNotification(NotificationParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> readNotification(NotificationParameters param)");
        return false;
    }

    @Override
    public List<SNSUser> getFriendList() throws SNSException {
        LogUtils.i(TAG, "<API> getFriendList()");
        // Each friend object from twapi is marked relation 1 in place, so the returned users are
        // the same objects twapi gave, now changed.
        List<SNSUser> ret = new ArrayList<SNSUser>();
        // Friends are the mutual follows.
        List<TWUser> us = twapi.getFriendList();
        for (int i = 0; i < us.size(); i++) {
            us.get(i).setMyRelation(1);
            ret.add(us.get(i));
        }
        return ret;
    }

    @Override
    public List<SNSUser> getUserList(UserParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getUserList(UserParameters param)");
        return null;
    }

    @Override
    public boolean likeStream(LikeParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> likeStream(LikeParameters param)");
        return false;
    }

    @Override
    public SNSPost getPost(StreamParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getPost(StreamParameters param)");
        // The single post from twapi, returned as its SNSPost supertype.
        return twapi.getPost(param.getId());
    }

    @Override
    public List<SNSComment> getStreamComments(CommentParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getStreamComments(CommentParameters param)");
        // A List<TWComment> cannot be returned as a List<SNSComment>, so the comments are copied
        // into a list of the wider type.
        List<SNSComment> ret = new ArrayList<SNSComment>();
        // One page of up to 100 comments; the offset is not used.
        List<TWComment> cs = twapi.getCommentList(param.getId());
        ret.addAll(cs);
        return ret;
    }

    @Override
    public boolean addStreamComments(CommentParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> addStreamComments(CommentParameters param)");
        // Same success rule as reply: a non-empty result from twapi.comment counts as done.
        String id = twapi.comment(param.getMessage(), param.getId());
        return !TextUtils.isEmpty(id);
    }

    @Override
    public SNSComment getComment(CommentParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getComment(CommentParameters param)");
        return null;
    }

    @Override
    public boolean likeComments(LikeParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> likeComments(LikeParameters param)");
        return false;
    }

    @Override
    public List<SNSComment> getPhotoComments(CommentParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getPhotoComments(CommentParameters param)");
        return null;
    }

    @Override
    public boolean addPhotoComments(CommentParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> addPhotoComments(CommentParameters param)");
        return false;
    }

    @Override
    public boolean likePhotos(LikeParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> likePhotos(LikeParameters param)");
        return false;
    }

    @Override
    public List<? extends SNSAlbum> getAlbums(PhotoParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getAlbums(PhotoParameters param)");
        return null;
    }

    @Override
    public List<SNSMedia> getPhotos(PhotoParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getPhotos(PhotoParameters param)");
        return null;
    }

    @Override
    public SNSMedia getPhoto(PhotoParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getPhoto(PhotoParameters param)");
        return null;
    }

    @Override
    public List<SNSPhotoTag> getPhotoTags(PhotoParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getPhotoTags(PhotoParameters param)");
        return null;
    }

    @Override
    public List<SNSPlace> nearPlace(PlaceParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> nearPlace(PlaceParameters param)");
        return null;
    }

    @Override
    public String checkin(CheckinParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> checkin(CheckinParameters param)");
        return null;
    }

    @Override
    public void openAlbumActivity(AlbumParameters param) {
        LogUtils.i(TAG, "<API> openAlbumActivity(AlbumParameters param)");
    }

    @Override
    public void openEventActivity(EventParameters param) {
        LogUtils.i(TAG, "<API> openEventActivity(EventParameters param)");
    }

    @Override
    public void openPostActivity(PostParameters param) {
        LogUtils.i(TAG, "<API> openPostActivity(PostParameters param)");
    }

    @Override
    public void openProfileActivity(UserParameters param) {
        LogUtils.i(TAG, "<API> openProfileActivity(UserParameters param)");
    }

    @Override
    public ArrayList<String> getAccountList() {
        LogUtils.i(TAG, "<API> getAccountList()");
        // Built fresh on each call, so callers may change the returned list freely.
        ArrayList<String> accountList = new ArrayList<String>();
        // At most one account of this type, so the list has zero or one name.
        Account account = AccountUtils.getAccount(context, "com.teltario.socialnetwork.account.tencentweibo");
        // When no account of this type exists, the list is empty rather than null.
        if (account != null) {
            accountList.add(account.name);
        }
        return accountList;
    }

    @Override
    public void release() {
        // Nothing is freed: the singleton and twapi stay alive for later calls.
        LogUtils.i(TAG, "<API> release()");
    }
}
