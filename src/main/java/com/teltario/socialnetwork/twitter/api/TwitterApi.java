/*
 * Wraps a twitter4j Twitter client behind the OAuthAPI interface so callers can sign in, read
 * timelines, mentions, friends and followers, and post, reply, retweet or favorite, turning
 * library objects into the app's SNSPost, SNSUser and SNSNotification types. One shared instance
 * keeps the client in the twitter field. The constructor rebuilds that client from the token pair
 * stored through AccountUtils, while getAuthUrl and Login replace it with a fresh client during
 * sign-in. getTokenAndVerifier relies on the twitter and requestToken left behind by getAuthUrl,
 * so those two must run in that order on the same instance. Most methods swallow library errors:
 * only the missing-authentication case becomes an SNSException, through handleErrorMessage, and
 * otherwise they return null, false or a partial result.
 */
package com.teltario.socialnetwork.twitter.api;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltario.socialnetwork.common.ArticleQueryLimit;
import com.teltario.socialnetwork.common.ERROR_CODE;
import com.teltario.socialnetwork.data.SNSNotification;
import com.teltario.socialnetwork.data.SNSPost;
import com.teltario.socialnetwork.data.SNSUser;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.oauth.OAuthAPI;
import com.teltario.socialnetwork.twitter.data.TwitterNotification;
import com.teltario.socialnetwork.twitter.data.TwitterTweet;
import com.teltario.socialnetwork.twitter.data.TwitterUser;

import com.teltario.socialnetwork.twitter.util.TwitterUtils;
import com.teltario.socialnetwork.util.AccountUtils;
import com.teltario.socialnetwork.util.CookieUtils;
import com.teltario.socialnetwork.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import twitter4j.IDs;
import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.internal.http.HttpClientImpl;
import twitter4j.internal.http.HttpParameter;
import twitter4j.internal.http.HttpRequest;
import twitter4j.internal.http.HttpResponse;
import twitter4j.internal.http.RequestMethod;

public class TwitterApi implements OAuthAPI {

    static final String TAG = "Twitter";
    private static TwitterApi instance = null;

    /**
     * Creates the instance on the first call with whatever Context is passed then, and returns
     * that same object afterwards. Later Context arguments are ignored, so the first caller's
     * Context is the one used for every AccountUtils and CookieUtils call.
     */
    public static TwitterApi getInstance(Context activity) {
        if (instance == null){
            synchronized (TwitterApi.class) {
                instance = new TwitterApi(activity);
            }
        }
        return instance;
    }

    /**
     * A signed-in client is restored only when both the stored token and the stored secret are
     * non-empty. Otherwise twitter stays null until getAuthUrl or Login assigns it, and the
     * methods that test twitter for null return empty results.
     */
    private TwitterApi(Context ctx) {
        mContext = ctx;

        String[] authData = AccountUtils.getTokenAndSecret(mContext, "com.teltario.socialnetwork.account.twitter");
        if (!TextUtils.isEmpty(authData[0]) && !TextUtils.isEmpty(authData[1])) {
            restoreSignIn(authData[0], authData[1]);
        }
    }

    private void restoreSignIn(String accessToken, String accessTokenSecret) {
        AccessToken newAccessToken = new AccessToken(accessToken, accessTokenSecret);
        Configuration cf = getConfiguration(accessToken, accessTokenSecret);
        twitter = new TwitterFactory(cf).getInstance(newAccessToken);
    }

    /**
     * Combines the user's access token pair with the app's consumer key and secret from
     * TwitterUtils, since signed requests need all four values.
     */
    private Configuration getConfiguration(String accessToken, String accessTokenSecret) {
        ConfigurationBuilder cb = new ConfigurationBuilder();
        cb = cb.setOAuthAccessToken(accessToken);
        cb = cb.setOAuthAccessTokenSecret(accessTokenSecret);
        cb = cb.setOAuthConsumerKey(TwitterUtils.getAppKey());
        cb = cb.setOAuthConsumerSecret(TwitterUtils.getAppSecret());
        return cb.build();
    }

	/**
	 * Returns the text between the first occurrence of begin and the next occurrence of end,
	 * searching for end from where begin starts. For example, body "<a>x</a>" with begin "<a>" and
	 * end "</a>" gives start 0 and offset 4, so it returns substring(3, 4), which is "x". If
	 * either marker is missing, if body is null, or if end is found inside begin (which makes
	 * substring throw), the result is "".
	 */
	public static String catchPattern(String body, String begin, String end){

		// get the String between two Strings
		try{
			int start = body.indexOf(begin);
			int offset = body.indexOf(end, start);

			// need to check the validity
			if (start != -1 && offset != -1)
				return body.substring(start + begin.length(), offset);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}


    /**
     * The current client. It is null before any sign-in and after Logout, and restoreSignIn,
     * getAuthUrl and Login each replace it with a new object.
     */
    Twitter twitter;
    Context mContext;
    /**
     * Request token from the last getAuthUrl call, consumed by getTokenAndVerifier. Login uses its
     * own local token instead.
     */
    RequestToken requestToken;
    final String Access_Token = "YOUR_ACCESS_TOKEN";
    final String Access_Token_Secret = "YOUR_ACCESS_TOKEN_SECRET";

    /**
     * Starts browser-based sign-in. A fresh client that has only consumer credentials fetches a
     * request token, and the bundle gets its authentication URL under AUTH_URL, or the error
     * message under AUTH_FAIL. Any signed-in client held in twitter is discarded.
     */
    @Override
    public Bundle getAuthUrl() {

        Bundle bundle = new Bundle();
        twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(TwitterUtils.getAppKey(),
                TwitterUtils.getAppSecret());

        try {
            // Get request token.
            requestToken = twitter.getOAuthRequestToken();
            String url = requestToken.getAuthenticationURL();
            bundle.putString("AUTH_URL", url);
        } catch (TwitterException e) {
            e.printStackTrace();
            bundle.putString("AUTH_FAIL", e.getMessage());
        }
        return bundle;
    }

    /**
     * Finishes the flow begun by getAuthUrl by passing the whole callback URI string as the
     * verifier, together with the saved request token. On success the bundle holds the user id,
     * screen name, token and secret under the data keys. A failure, including a null twitter or
     * requestToken, leaves only LOGIN_FAIL, because the puts happen after all remote calls.
     * Nothing here stores the tokens.
     */
    @Override
    public Bundle getTokenAndVerifier(Uri uri) {

        Bundle bundle = new Bundle();
        // End OAuth and get access token.
        String pin = uri.toString();

        try {
            // Get access token.
            AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, pin);

            String userId = Long.toString(twitter.getId());
            String userScreenName = twitter.getScreenName();

            bundle.putString("com.teltario.socialnetwork.data.USER_ID", userId);
            bundle.putString("com.teltario.socialnetwork.data.USER_NAME", userScreenName);
            bundle.putString("com.teltario.socialnetwork.data.TOKEN_SECRET", accessToken.getTokenSecret());
            bundle.putString("com.teltario.socialnetwork.data.ACCESS_TOKEN", accessToken.getToken());
            
            // This case is only logged. The bundle is still returned without LOGIN_FAIL, so
            // callers must check the token values themselves.
            if (TextUtils.isEmpty(bundle.getString("com.teltario.socialnetwork.data.TOKEN_SECRET")) ||
                TextUtils.isEmpty(bundle.getString("com.teltario.socialnetwork.data.ACCESS_TOKEN"))) {
                LogUtils.d(TAG, "Twitter secret or token is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putString("LOGIN_FAIL", e.getMessage());
        }

        return bundle;
    }
    
    /**
     * Signs in without a browser by replaying the web authorization form. It fetches a request
     * token, GETs the authorization page, and scrapes the form action and hidden fields from it.
     * It then POSTs them with the credentials and the page's cookie, reads the PIN from the result
     * page, and exchanges it for an access token. The method is synchronized because it replaces
     * the shared twitter field.
     */
    public synchronized Bundle Login(String account, String password){
        new HttpClientImpl();
        Bundle bundle = new Bundle();
        try {
            twitter = new TwitterFactory().getInstance();
            twitter.setOAuthConsumer(TwitterUtils.getAppKey(),
                    TwitterUtils.getAppSecret());
            RequestToken rt = twitter.getOAuthRequestToken();

            HttpClientImpl http = new HttpClientImpl();
            HttpResponse response = http.get(rt.getAuthorizationURL());
            
            // A null response ends with an empty bundle that carries neither tokens nor
            // LOGIN_FAIL, so callers cannot tell this case apart by key.
            if (response == null)
                return new Bundle();
    
            Map<String, String> props = new HashMap();
            // The cookie set by the authorization page is sent back with the form post, so the
            // server sees the same session that issued the hidden form values.
            String cookie = response.getResponseHeader("Set-Cookie");
            props.put("Cookie", cookie);
            String resStr = response.asString();
            
            // The form with id login_form is tried first, then oauth_form. If neither is found,
            // authorizeURL stays empty.
            String authorizeURL = catchPattern(resStr, "<form action=\"", "\" id=\"login_form\"");
            if (TextUtils.isEmpty(authorizeURL)) {
                authorizeURL = catchPattern(resStr, "<form action=\"", "\" id=\"oauth_form\"");
            }
    
            // Both hidden values are copied verbatim from the page, and catchPattern yields "" for
            // a field it cannot find.
            HttpParameter[] params =
                new HttpParameter[] { new HttpParameter("authenticity_token", 
                        catchPattern(resStr, "\"authenticity_token\" " +
                        		"type=\"hidden\" value=\"", "\" />")),
                        		new HttpParameter("oauth_token", 
                        		catchPattern(resStr, "name=\"oauth_token\" " +
                        				"type=\"hidden\" value=\"", "\" />")),
                        		new HttpParameter("session[username_or_email]", account),
                        		new HttpParameter("session[password]", password) };
            response = http.request(new HttpRequest(RequestMethod.POST, authorizeURL,
                    params, null, props));
    
            if (response == null)
                return new Bundle();
            
            // If the code element is missing from the result page, an empty PIN is passed on to
            // the token exchange.
            String pin =  catchPattern(response.asString(), "<kbd aria-labelledby=\"code-desc\">" +
            		"<code>", "</code></kbd>");
            AccessToken accessToken = twitter.getOAuthAccessToken(rt, pin);
            twitter.getId();
            String userScreenName = twitter.getScreenName();
            
            // Unlike getTokenAndVerifier, no USER_ID entry is written here.
            bundle.putString("com.teltario.socialnetwork.data.USER_NAME", userScreenName);
            bundle.putString("com.teltario.socialnetwork.data.TOKEN_SECRET", accessToken.getTokenSecret());
            bundle.putString("com.teltario.socialnetwork.data.ACCESS_TOKEN", accessToken.getToken());
            return bundle;
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putString("LOGIN_FAIL", e.getMessage());
        }
        return bundle;
    }

    /**
     * The client is shut down and dropped, then the stored account is removed, so a newly built
     * instance will not restore it and isLogin reports false. The cookies are cleared last, so a
     * later web sign-in does not start from the old session.
     */
    public void Logout(){
        if(twitter != null){
            twitter.shutdown();
        }
        twitter = null;
        AccountUtils.removeAccount(mContext, "com.teltario.socialnetwork.account.twitter", null, null);
        clearCookies();
    }

    @Override
    public void clearCookies() {
        CookieUtils.clearCookiesForDomain(mContext, "api.twitter.com");
        CookieUtils.clearCookiesForDomain(mContext, ".twitter.com");
        CookieUtils.clearCookiesForDomain(mContext, "http://api.twitter.com/oauth/authorize");
        CookieUtils.clearCookiesForDomain(mContext, "https://api.twitter.com/oauth/authorize");
    }

    /**
     * Reflects only the stored account data, not whether twitter currently holds a client.
     */
    public boolean isLogin(){
        return AccountUtils.isAccountDataVaild(mContext, "com.teltario.socialnetwork.account.twitter");
    }

    private String getUserId() {
        return AccountUtils.getUserID(mContext, "com.teltario.socialnetwork.account.twitter");
    }
    
    private String getUserScreenName() {
        return AccountUtils.getName(mContext, "com.teltario.socialnetwork.account.twitter");
    }

    /**
     * Starts from the stored id and screen name and replaces them with the looked-up user when the
     * lookup returns one. If the stored id is not numeric or the call fails, that minimal user is
     * returned instead. Relation value 2 is set in every case.
     */
    public SNSUser getMyProfile() throws SNSException {
        SNSUser u = new TwitterUser();
        String uid = getUserId();
        u.setUserId(uid);
        u.setUserName(getUserScreenName());

        try {
            long[] me = new long[1];
            me[0] = Long.parseLong(uid);
            // Get detail user info
            ResponseList<User> ls = twitter.lookupUsers(me);
            if (ls != null && ls.size() > 0)
                u = new TwitterUser(ls.get(0));
        } catch (TwitterException e) {
            e.printStackTrace();
            handleErrorMessage(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        u.setMyRelation(2);
        return u;
    }
    
    /**
     * Long.MIN_VALUE, Long.MAX_VALUE and non-positive values leave a bound unset. For example,
     * since 0, until Long.MAX_VALUE and quantity 20 set only a count of 20. Posts are added only
     * after the call returns, so a failed request returns null, not an empty list.
     */
    public List<SNSPost> getUserTweet(long userId, ArticleQueryLimit limit) throws SNSException {
        Paging paging = new Paging();

        if (limit.since != Long.MIN_VALUE && limit.since > 0)
            paging.setSinceId(limit.since);
        if (limit.until != Long.MAX_VALUE && limit.until > 0)
            paging.setMaxId(limit.until);
        if (limit.quantity > 0)
            paging.setCount(limit.quantity);

        List<SNSPost> posts = new ArrayList<SNSPost>();
        try {
            ResponseList<Status> ret = twitter.getUserTimeline(userId, paging);
            if (ret != null && !ret.isEmpty()) {
                for (Status status : ret) {
                    SNSPost post = new TwitterTweet(status);
                    posts.add(post);
                }
            }
        } catch (TwitterException e) {
            e.printStackTrace();
            handleErrorMessage(e);
            if (posts.size() == 0)
                posts = null;
        } catch (Exception e) {
            e.printStackTrace();
            if (posts.size() == 0)
                posts = null;
        }
        return posts;
    }
    
    /**
     * post stays null on any failure. If showStatus returns null without throwing, an empty
     * TwitterTweet is returned instead.
     */
    public SNSPost getTweet(long postId) throws SNSException {

        // stays null if the query fails
        SNSPost post = null;
        SNSPost fetched = new TwitterTweet();
        try {
            Status ret = twitter.showStatus(postId);
            if (ret != null)
                fetched = new TwitterTweet(ret);
            post = fetched;
        } catch (TwitterException e) {
            e.printStackTrace();
            handleErrorMessage(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return post;
    }

    /**
     * Collects the latest status of each account the stored user follows. Accounts with no status
     * are skipped. Only the first cursor page of ids (cursor -1) is read.
     */
    public List<SNSPost> getFriendsAndMyLatestTweet() throws SNSException {
        String uid = getUserId();
        List<SNSPost> posts = new ArrayList<SNSPost>();
        try {
            IDs ids = twitter.getFriendsIDs(Long.parseLong(uid), -1);
            int size = ids.getIDs().length;

            if (size == 0) {
                return new ArrayList<SNSPost>();
            }

            // Look up friends in batches of 100 ids and take each one's latest status.
            int batchIdEnd = 0;
            int batchIdbegin = 0;
            // Batches of 100 ids. For 150 ids, ceil(1.5) is 2, so the loop runs twice, over ranges
            // [0,100) and [100,150), with batchIdEnd clamped to size.
            for (int i = 1; i <= Math.ceil((double) size / 100); i++) {
                batchIdbegin = batchIdEnd;
                batchIdEnd = i * 100 < size ? i * 100 : size;

                long[] batchIds = Arrays.copyOfRange(ids.getIDs(), batchIdbegin, batchIdEnd);
                ResponseList<User> ret = twitter.lookupUsers(batchIds);
                if (ret != null && !ret.isEmpty()) {
                    for (User u : ret) {
                        Status status = u.getStatus();
                        if (status == null)
                            continue;
                        SNSPost post = new TwitterTweet(status, u);
                        posts.add(post);
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            if (posts.size() == 0)
                posts = null;
        } catch (TwitterException e) {
            e.printStackTrace();
            handleErrorMessage(e);
            if (posts.size() == 0)
                posts = null;
        } catch (Exception e) {
            e.printStackTrace();
            if (posts.size() == 0)
                posts = null;
        }
        return posts;
    }

    /**
     * Reads only the library's default page of favorites, with no paging options. The result is
     * null when the call fails before any post is added.
     */
    public List<SNSPost> getFavoriteTweet() throws SNSException {
        List<SNSPost> posts = new ArrayList<SNSPost>();
        try {
            ResponseList<Status> ret = twitter.getFavorites();
            if (ret != null && !ret.isEmpty()) {
                for (Status status : ret) {
                    SNSPost post = new TwitterTweet(status);
                    posts.add(post);
                }
            }
        } catch (TwitterException e) {
            e.printStackTrace();
            handleErrorMessage(e);
            if (posts.size() == 0)
                posts = null;
        } catch (Exception e) {
            e.printStackTrace();
            if (posts.size() == 0)
                posts = null;
        }
        return posts;
    }

    /**
     * Returns the new status id as a string, or null when posting fails for any reason.
     */
    public String Tweet(String mTweetText) throws SNSException {
        String tid = null;
        try {
            Status s = twitter.updateStatus(mTweetText);
            tid = String.valueOf(s.getId());
        } catch (TwitterException e) {
            e.printStackTrace();
            handleErrorMessage(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tid;
    }

    public boolean ReTweet(long statusId) throws SNSException {
        boolean ret = false;
        try {
            twitter.retweetStatus(statusId);
            ret = true;
        } catch (TwitterException e) {
            e.printStackTrace();
            handleErrorMessage(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * destroyStatus deletes the status with the given id, so this undoes a retweet only when given
     * the id of the retweet itself.
     */
    public boolean UndoReTweet(long statusId) throws SNSException {
        boolean ret = false;
        try {
            twitter.destroyStatus(statusId);
            ret = true;
        } catch (TwitterException e) {
            e.printStackTrace();
            handleErrorMessage(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The reply is linked to its target only through the in-reply-to id. The text is sent as
     * given.
     */
    public boolean reply(String mReplyText, long mTweetId) throws SNSException {
        boolean ret = false;
        try {
            StatusUpdate s = new StatusUpdate(mReplyText);
            s.setInReplyToStatusId(mTweetId);
            twitter.updateStatus(s);
            ret = true;
        } catch (TwitterException e) {
            e.printStackTrace();
            handleErrorMessage(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean addFavorite(long mTweetId) throws SNSException {
        boolean ret = false;
        try {
            twitter.createFavorite(mTweetId);
            ret = true;
        } catch (TwitterException e) {
            e.printStackTrace();
            handleErrorMessage(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean removeFavorite(long mTweetId) throws SNSException {
        boolean ret = false;
        try {
            twitter.destroyFavorite(mTweetId);
            ret = true;
        } catch (TwitterException e) {
            e.printStackTrace();
            handleErrorMessage(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Pages backwards through the home timeline until quantity posts are gathered or a page comes
     * back short. For example, quantity 450 requests 200, then 200, then 50. The third page holds
     * at most 50 items, so the loop ends there. When quantity is 0 or less, no count is set and
     * the loop condition fails after the first page.
     */
    public List<SNSPost> getHomeTimeline(ArticleQueryLimit limit) throws SNSException {
        List<SNSPost> posts = new ArrayList<SNSPost>();
        ResponseList<Status> ret;

        // A page of 199 or 200 items counts as full and keeps the loop going. Any smaller page
        // ends it.
        do {
            Paging paging = new Paging();

            if (limit.since != Long.MIN_VALUE && limit.since > 0)
                paging.setSinceId(limit.since);
            if (limit.until != Long.MAX_VALUE && limit.until > 0)
                paging.setMaxId(limit.until);
            if (limit.quantity > 0) {
                // Asks only for the posts still missing, capped at 200 per request.
                int tempCount = limit.quantity - posts.size();
                if (tempCount > 200)
                    paging.setCount(200);
                else
                    paging.setCount(tempCount);
            }
            try {
                ret = twitter.getHomeTimeline(paging);
                if (ret != null && ret.size() > 0) {
                    for (Status status : ret) {
                        SNSPost post = new TwitterTweet(status);
                        posts.add(post);
                    }
                    // Support max_id. Twitter doesn't have until argument.
                    limit.until = ret.get(ret.size() - 1).getId() - 1;
                } else
                    return posts;
            } catch (TwitterException e) {
                e.printStackTrace();
                handleErrorMessage(e);
                if (posts.size() == 0)
                    posts = null;

                return posts;
            } catch (Exception e) {
                e.printStackTrace();
                if (posts.size() == 0)
                    posts = null;

                return posts;
            }
        } while ((ret.size() == 200 || ret.size() == 199) &&
                posts.size() <  limit.quantity);

        return posts;
    }

    /**
     * With no client, this returns an empty map without a request. Both lists are built in the
     * same order, so entry i of notification and of post come from the same status. The map is
     * filled only after the loop finishes, so a failure during the call or the loop returns null.
     */
    public HashMap<String, Object> getUserMentions() throws SNSException {
        // it may return null
        HashMap<String, Object> hm = null;
        if (twitter == null)
            hm = new HashMap<String, Object>();
        else {
            hm = new HashMap<String, Object>();
            try {
                ResponseList<Status> statuses = twitter.getMentionsTimeline();
                if (statuses != null) {
                    List<SNSNotification> notifications = new ArrayList<SNSNotification>();
                    List<SNSPost> posts = new ArrayList<SNSPost>();
                    for (Status status : statuses) {
                        SNSNotification notification = new TwitterNotification(status);
                        SNSPost post = new TwitterTweet(status);
                        notifications.add(notification);
                        posts.add(post);
                    }
                    hm.put("notification", notifications);
                    hm.put("post", posts);
                } else
                    return hm;
            } catch (TwitterException e) {
                e.printStackTrace();
                handleErrorMessage(e);
                if (hm.size() == 0)
                    hm = null;
            } catch (Exception e) {
                e.printStackTrace();
                if (hm.size() == 0)
                    hm = null;
            }
        }
        return hm;
    }

    /**
     * Same as getUserMentions, but limited to at most 20 mentions newer than id.
     */
    public HashMap<String, Object> getUserMentionsSince(long id)throws SNSException {
        HashMap<String, Object> hm = null;
        if (twitter == null)
            hm = new HashMap<String, Object>();
        else {
            hm = new HashMap<String, Object>();
            Paging paging = new Paging();
            paging.setCount(20);
            paging.setSinceId(id);
            try {
                ResponseList<Status> statuses = twitter.getMentionsTimeline(paging);
                if (statuses != null) {
                    List<SNSNotification> notifications = new ArrayList<SNSNotification>();
                    List<SNSPost> posts = new ArrayList<SNSPost>();
                    for (Status status : statuses) {
                        SNSNotification notification = new TwitterNotification(status);
                        SNSPost post = new TwitterTweet(status);
                        notifications.add(notification);
                        posts.add(post);
                    }
                    hm.put("notification", notifications);
                    hm.put("post", posts);
                } else
                    return hm;
            } catch (TwitterException e) {
                e.printStackTrace();
                handleErrorMessage(e);
                if (hm.size() == 0)
                    hm = null;
            } catch (Exception e) {
                e.printStackTrace();
                if (hm.size() == 0)
                    hm = null;
            }
        }
        return hm;
    }
    
    /**
     * Query all friends by TwitterApp if user is logged in.
     * @return It returns null if the query fails before any friend is loaded.
     */
    public List<SNSUser> getFriendsList() throws SNSException {
        // The stored user id is needed for the ids query. With no client or an empty id, an empty
        // list is returned without a request.
        String uid = getUserId();
        List<SNSUser> users = null;
        if(twitter == null || TextUtils.isEmpty(uid)){
            users = new ArrayList<SNSUser>();
        }
        else{
            users = new ArrayList<SNSUser>();
            try {
                // Only the first cursor page of ids (cursor -1) is read. No further cursors are
                // followed.
                IDs ids = twitter.getFriendsIDs(Long.parseLong(uid), -1);
                int size = ids.getIDs().length;

                if (size == 0) {
                    return new ArrayList<SNSUser>();
                }

                // Support 100 ids for each bulk query. If u have 250 friends, first 
                // request will get id 0 - 99; second request 100 - 199; 
                // third request 200 - 249.
                int batchIdEnd = 0;
                int batchIdbegin = 0;
                for (int i = 1; i <= Math.ceil((double) size / 100); i++) {
                    batchIdbegin = batchIdEnd;
                    batchIdEnd = i * 100 < size ? i * 100 : size;

                    long[] batchIds = Arrays.copyOfRange(ids.getIDs(), batchIdbegin, batchIdEnd);
                    ResponseList<User> ret = twitter.lookupUsers(batchIds);
                    if (ret != null && !ret.isEmpty()) {
                        for (User u : ret) {
                            SNSUser user = new TwitterUser(u);
                            // Friends get relation value 1, followers get 7 and the user's own
                            // profile gets 2.
                            user.setMyRelation(1);
                            users.add(user);
                        }
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                if (users.size() == 0)
                    users = null;
            } catch (TwitterException e) {
                e.printStackTrace();
                handleErrorMessage(e);
                if (users.size() == 0)
                    users = null;
            } catch (Exception e) {
                e.printStackTrace();
                if (users.size() == 0)
                    users = null;
            }
        }

        return users;
    }

    /**
     * Mirrors getFriendsList, but starts from the follower ids and tags each user with relation
     * value 7. It returns null only when it fails before any user is added.
     */
    public List<SNSUser> getFollowersList() throws SNSException {
        String uid = getUserId();
        List<SNSUser> users = null;
        if(twitter == null || TextUtils.isEmpty(uid)){
            users = new ArrayList<SNSUser>();
        } else {
            users = new ArrayList<SNSUser>();
            try {
                IDs ids = twitter.getFollowersIDs(Long.parseLong(uid), -1);
                int size = ids.getIDs().length;

                if (size == 0) {
                    return new ArrayList<SNSUser>();
                }

                // Support 100 ids for each bulk query. If u have 250 followers, first 
                // request will get id 0 - 99; second request 100 - 199; 
                // third request 200 - 249.
                int batchIdEnd = 0;
                int batchIdbegin = 0;
                for (int i = 1; i <= Math.ceil((double) size / 100); i++) {
                    batchIdbegin = batchIdEnd;
                    batchIdEnd = i * 100 < size ? i * 100 : size;

                    long[] batchIds = Arrays.copyOfRange(ids.getIDs(), batchIdbegin, batchIdEnd);
                    ResponseList<User> ret = twitter.lookupUsers(batchIds);
                    if (ret != null && !ret.isEmpty()) {
                        for (User u : ret) {
                            SNSUser user = new TwitterUser(u);
                            user.setMyRelation(7);
                            users.add(user);
                        }
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                if (users.size() == 0)
                    users = null;
            } catch (TwitterException e) {
                e.printStackTrace();
                handleErrorMessage(e);
                if (users.size() == 0)
                    users = null;
            } catch (Exception e) {
                e.printStackTrace();
                if (users.size() == 0)
                    users = null;
            }
        }

        return users;
    }
    
    /**
     * Attaches the file at fileName as media to a status carrying message. It returns the new
     * status id, or null on failure, including a file that cannot be read.
     */
    public String UploadPicture(String fileName, String message) throws SNSException {
        String tid = null;
        try {
            StatusUpdate su = new StatusUpdate(message);
            su.setMedia(new File(fileName));
            Status status = twitter.updateStatus(su);
            tid = String.valueOf(status.getId());
        } catch (TwitterException e) {
            e.printStackTrace();
            handleErrorMessage(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tid;
    }
    
    
    /**
     * Only a message containing the missing-authentication text is rethrown, as UNAUTHORIZATION.
     * Every other TwitterException is swallowed, and the caller's own fallback result is returned.
     */
    private void handleErrorMessage(TwitterException e) throws SNSException {
        if (e.getMessage().contains("No authentication challenges found"))
            throw new SNSException(ERROR_CODE.UNAUTHORIZATION, e.getMessage());
    }
}
