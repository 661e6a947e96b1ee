/*
 * Adapts the Tencent Weibo SDK to the app's OAuthAPI through a process-wide instance holding one
 * OAuthV2 credential set. That credential is filled at construction from the stored Android
 * account, or later by getTokenAndVerifier. Each data method creates a fresh SDK API object and
 * sends a JSON request with the credential. It unwraps the reply with getData, maps it with the
 * shared JsonParser and shuts the connection down. Failures go through errorHandle, so an
 * SNSException reaches the caller while other exceptions leave the method's default result. Friend
 * posts are gathered by paging the mutual-follow list, fetching full profiles, then fetching posts
 * in slices.
 */
package com.teltario.socialnetwork.tencentweibo.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltario.socialnetwork.common.ERROR_CODE;
import com.teltario.socialnetwork.data.SNSPrivateMessage;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.oauth.OAuthAPI;
import com.teltario.socialnetwork.tencentweibo.TencentWeiboEngineInfo;
import com.teltario.socialnetwork.tencentweibo.data.TWComment;
import com.teltario.socialnetwork.tencentweibo.data.TWPost;
import com.teltario.socialnetwork.tencentweibo.data.TWUser;
import com.teltario.socialnetwork.tencentweibo.paser.JsonParser;
import com.teltario.socialnetwork.tencentweibo.util.TencentWeiboUtils;
import com.teltario.socialnetwork.util.AccountUtils;
import com.teltario.socialnetwork.util.CookieUtils;
import com.teltario.socialnetwork.util.LogUtils;
import com.tencent.weibo.api.PrivateAPI;
import com.tencent.weibo.api.StatusesAPI;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentWeiboApi implements OAuthAPI {
	/**
	 * Shared instance returned by getInstance; the Context given on the first call is the one
	 * kept.
	 */
	private static volatile TencentWeiboApi instance;
	TencentWeiboEngineInfo mAppInfo;
	private OAuthV2 oAuth;
	/**
	 * Holds the openid: read from the account's USER_ID, sent as fopenid when paging friends, and
	 * overwritten by me().
	 */
	private String mUserId;
	private Context mContext;
	
	JsonParser mainJsonParser = new JsonParser();
	
	public TencentWeiboApi(Context c){
		mAppInfo = TencentWeiboUtils.getAppInfo();
		mContext = c;
		LogUtils.w(TAG, "App Name : " + mAppInfo.getAppName());
		oAuth = new OAuthV2(mAppInfo.getRediredtUri());
		oAuth.setClientId(mAppInfo.getAppId());
		oAuth.setClientSecret(mAppInfo.getAppSecret());
		
		// If the account exists, the stored token, open key and id restore a logged-in session
		// without a new authorization; otherwise oAuth carries only app id, secret and redirect
		// URI.
		Account account = AccountUtils.getAccount(mContext, "com.teltario.socialnetwork.account.tencentweibo");
	    if(account != null) {
	    	mUserId = AccountManager.get(mContext).getUserData(account,"com.teltario.socialnetwork.data.USER_ID");
            oAuth.setAccessToken(AccountManager.get(mContext).getUserData(account,"com.teltario.socialnetwork.data.ACCESS_TOKEN"));
            oAuth.setOpenkey(AccountManager.get(mContext).getUserData(account,"com.teltario.socialnetwork.data.OPEN_KEY"));
            oAuth.setOpenid(mUserId);
	    }
	}
	public static TencentWeiboApi getInstance(Context c) {
		if (instance == null) {
			synchronized (TencentWeiboApi.class) {
				instance = new TencentWeiboApi(c);
			}
		}
		return instance;
	}
	
	public OAuthV2 getOAuth(){
		return oAuth;
	}
	
	public void setOAuth(OAuthV2 oauth){
		oAuth = oauth;
	}
	
	public TWUser me() throws SNSException{
		TWUser u = new TWUser();
		UserAPI userAPI = new UserAPI("2.a");
		try {
			String response = userAPI.info(oAuth, "json");
			// Side effect: mUserId is replaced with the id from the profile, so later friend
			// queries use it.
			u = mainJsonParser.getUser(getData(response));
			mUserId = u.getUserId();
		} catch (Exception e) {
			errorHandle(e);
		}
		userAPI.shutdownConnection();
		return u;
	}
	/**
	 * Login state is judged only by whether the stored account exists, not by whether the token
	 * still works.
	 */
	public boolean isLogin(){
		Account account = AccountUtils.getAccount(mContext, "com.teltario.socialnetwork.account.tencentweibo");
	    if(account != null) {
	    	return true;
	    }else{
	    	return false;
	    }
	}
	public String getUserId(){
		return mUserId;
	}
	
	/**
	 * After this, isLogin returns false because the account has been removed.
	 */
	public void Logout(){
		mUserId = "";
		clearQQCookies();
		AccountUtils.removeAccount(mContext, "com.teltario.socialnetwork.account.tencentweibo");
	}
	
	public List<TWPost> getTimeline(int quantity) throws SNSException{
		// Counts outside 1..70 fall back to 70: 0 or 100 both request 70 posts, while 25 stays 25.
		if(quantity<=BATCH.POST_SIZE && quantity>=1){
			
		}else{
			quantity = BATCH.POST_SIZE;
		}
		List<TWPost> ret = new ArrayList<TWPost>();
		StatusesAPI statusesAPI = new StatusesAPI("2.a");
		try {
			String response = statusesAPI.homeTimeline(oAuth, "json", "0", "0", Integer.toString(quantity), Integer.toString(postType.ALL), "0");
			ret = mainJsonParser.getPosts(getData(response));
		} catch (Exception e) {
			errorHandle(e);
		}
		statusesAPI.shutdownConnection();
		return ret;
	}
	
	public List<TWPost> getUserWallById(String uid, int quantity) throws SNSException{
		if(quantity<=BATCH.POST_SIZE && quantity>=1){
			
		}else{
			quantity = BATCH.POST_SIZE;
		}
		List<TWPost> ret = new ArrayList<TWPost>();
		StatusesAPI statusesAPI = new StatusesAPI("2.a");
		try {
			// The uid goes in the slot after the empty string, and postType.USER is sent as the
			// type argument.
			String response = statusesAPI.userTimeline(oAuth, "json", "0", "0", Integer.toString(quantity), "0", "", uid, Integer.toString(postType.USER), "0");
			ret = mainJsonParser.getPosts(getData(response));
		} catch (Exception e) {
			errorHandle(e);
		}
		statusesAPI.shutdownConnection();
		return ret;
	}
	
	/**
	 * Friends are split into slices of 70 for the multi-user timeline: 150 friends give slices
	 * [0,70), [70,140) and [140,150). The loop stops at the first slice that returns no posts, so
	 * later slices are not queried.
	 */
	public List<TWPost> getFriendsPublishedPost() throws SNSException{
		List<TWUser> friends = getFriendList();
		List<TWPost> ret = new ArrayList<TWPost>();
		for(int index=0; index * BATCH.POST_SIZE < friends.size(); index ++){
			int start = index * BATCH.POST_SIZE;
			int end = Math.min((index + 1) * BATCH.POST_SIZE, friends.size());
			List<TWPost> ps = fitchUserPostsById(friends.subList(start, end));
			if(ps.size() > 0){
				ret.addAll(ps);
			}else{
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Requests one page of 70 posts for the underscore-joined ids of the whole slice.
	 */
	private List<TWPost> fitchUserPostsById(List<TWUser> usernameList) throws SNSException{
		String uids = getUserIdList(usernameList);

		List<TWPost> ret = new ArrayList<TWPost>();
		StatusesAPI statusesAPI = new StatusesAPI("2.a");
		try {
			String response = statusesAPI.usersTimeline(oAuth, "json", "0", "0", Integer.toString(BATCH.POST_SIZE), "0", "", uids, Integer.toString(postType.USER), "0");
			ret = mainJsonParser.getPosts(getData(response));
		} catch (Exception e) {
			errorHandle(e);
		}
		statusesAPI.shutdownConnection();
		return ret;
	}
	
	/**
	 * Pages through the mutual-follow list 30 at a time (page 2 starts at index 60), replacing
	 * each page with full profiles from getFriendListInfosByIds. Paging ends on an empty page,
	 * after 3000 pages, or when the server's local code 5 arrives, in which case the users
	 * gathered so far are returned at once.
	 */
	public List<TWUser> getFriendList() throws SNSException{
		List<TWUser> ret = new ArrayList<TWUser>();
		QQFriendsAPI friendsAPI = new QQFriendsAPI("2.a");
		for(int i =0; i<3000; i++){
			int reqnum = BATCH.USER_SIZE;
			int startindex = reqnum * i;
			try {
				String response = friendsAPI.getMutualList(oAuth, "json", null, mUserId, Integer.toString(startindex), Integer.toString(reqnum), "0");
				List<TWUser> tempret = mainJsonParser.getUsers(getData(response));
				// If the profile lookup yields no users, the loop ends here too, even when the
				// mutual-list page had entries.
				tempret = getFriendListInfosByIds(tempret);
				if(tempret.size() > 0){
					ret.addAll(tempret);
				}else{
					break;
				}
			} catch (Exception e) {
				// Local code 5 returns the partial list; any other SNSException propagates through
				// errorHandle, while a non-SNS exception skips just this page.
				if (e instanceof SNSException) {
					SNSException snse = (SNSException)e;
					if(snse.getLocalCode() == ERROR_BASE.NO_FRIENDS){
						return ret;
					}
				}
				errorHandle(e);
			}
		}
		friendsAPI.shutdownConnection();
		
		return ret;
	}
	
	private List<TWUser> getFriendListInfosByIds(List<TWUser> us) throws SNSException{
		String uids = getUserIdList(us);
		List<TWUser> ret = new ArrayList<TWUser>();
		UserAPI userAPI = new UserAPI("2.a");
		try {
			String response = userAPI.infos(oAuth, "json", "", uids);
			ret = mainJsonParser.getUsers(getData(response));
		} catch (Exception e) {
			errorHandle(e);
		}
		userAPI.shutdownConnection();
		return ret;
	}
	
	/**
	 * Joins ids with underscores: ids a, b, c give "a_b_c", and an empty list gives an empty
	 * string.
	 */
	private String getUserIdList(final List<TWUser> us){
		String uids = "";
		for(int i=0;i<us.size();i++){
			if(i!=us.size()-1){
				uids += us.get(i).getUserId() + "_";
			}else{
				uids += us.get(i).getUserId();
			}
		}
		return uids;
	}
	
	/**
	 * Returns null when a non-SNS exception occurs or the reply holds no posts; only the first
	 * parsed post is used.
	 */
	public TWPost getPost(String pid) throws SNSException{
		TWPost p = null;
		QQTAPI tAPI = new QQTAPI("2.a");
		try {
			String response = tAPI.getPost(oAuth, "json", pid);
			List<TWPost> ps = mainJsonParser.getPosts(getData(response));
			if(ps.size() > 0){
				p = ps.get(0);
			}
		} catch (Exception e) {
			errorHandle(e);
		}
		tAPI.shutdownConnection();
		return p;
	}
	
	/**
	 * The new post's id is read from the "id" field of data; the empty string remains if a non-SNS
	 * exception occurs.
	 */
	public String postMessage(String msg) throws SNSException{
		String pid="";
		TAPI tAPI = new TAPI("2.a");
		try {
			String response = tAPI.add(oAuth, "json", msg, "127.0.0.1");
			pid = mainJsonParser.getValue(getData(response), "id");
		} catch (Exception e) {
			errorHandle(e);
		}
		tAPI.shutdownConnection();
		return pid;
	}
	
	public String postPicture(String msg, String path) throws SNSException{
		String pid="";
		TAPI tAPI = new TAPI("2.a");
		try {
			String response = tAPI.addPic(oAuth, "json", msg, "127.0.0.1", path);
			pid = mainJsonParser.getValue(getData(response), "id");
		} catch (Exception e) {
			errorHandle(e);
		}
		tAPI.shutdownConnection();
		return pid;
	}
	
	public String repost(String msg, String pid) throws SNSException{
		String rpid="";
		TAPI tAPI = new TAPI("2.a");
		try {
			String response = tAPI.reAdd(oAuth, "json", msg, "127.0.0.1", pid);
			rpid = mainJsonParser.getValue(getData(response), "id");
		} catch (Exception e) {
			errorHandle(e);
		}
		tAPI.shutdownConnection();
		return rpid;
	}
	
	public String comment(String msg, String pid) throws SNSException{
		String rpid="";
		TAPI tAPI = new TAPI("2.a");
		try {
			String response = tAPI.comment(oAuth, "json", msg, "127.0.0.1", pid);
			rpid = mainJsonParser.getValue(getData(response), "id");
		} catch (Exception e) {
			errorHandle(e);
		}
		tAPI.shutdownConnection();
		return rpid;
	}
	
	public String reply(String msg, String pid) throws SNSException{
		String rpid="";
		TAPI tAPI = new TAPI("2.a");
		try {
			String response = tAPI.reply(oAuth, "json", msg, "127.0.0.1", pid);
			rpid = mainJsonParser.getValue(getData(response), "id");
		} catch (Exception e) {
			errorHandle(e);
		}
		tAPI.shutdownConnection();
		return rpid;
	}
	
	public List<TWComment> getCommentList(String pid) throws SNSException{
		List<TWComment> cs = new ArrayList<TWComment>();
		TAPI tAPI = new TAPI("2.a");
		try {
			String response = tAPI.reList(oAuth, "json", "1", pid, "0", "0", "100", "0");
			cs = mainJsonParser.getComments(getData(response), pid);
		} catch (Exception e) {
			errorHandle(e);
		}
		tAPI.shutdownConnection();
		return cs;
	}
	
	public List<SNSPrivateMessage> getPrivateMessage() throws SNSException{
		List<SNSPrivateMessage> ms = new ArrayList<SNSPrivateMessage>();
		PrivateAPI api = new PrivateAPI("2.a");
		try {
			String response = api.recv(oAuth, "json", "0", "0", "20", "0", "0");
			// The parser gets the unwrapped data plus a fresh JSONObject of the full reply, the
			// same pair used by getPrivateMessageUserTimeline.
			ms = mainJsonParser.getPrivateMessagesUserTimeline(getData(response), new JSONObject(response));
		} catch (Exception e) {
			errorHandle(e);
		}
		api.shutdownConnection();
		return ms;
	}
	
	public List<SNSPrivateMessage> getPrivateMessageUserTimeline(String username) throws SNSException{
		List<SNSPrivateMessage> ms = new ArrayList<SNSPrivateMessage>();
		QQPrivateAPI api = new QQPrivateAPI("2.a");
		try {
			String response = api.getUserTimeline(oAuth, "json", username, "", "20", "0", "0", "0");
			ms = mainJsonParser.getPrivateMessagesUserTimeline(getData(response), new JSONObject(response));
		} catch (Exception e) {
			errorHandle(e);
		}
		api.shutdownConnection();
		return ms;
	}
	
	public List<SNSPrivateMessage> getPrivateMessageHomeTimeline() throws SNSException{
		List<SNSPrivateMessage> ms = new ArrayList<SNSPrivateMessage>();
		QQPrivateAPI api = new QQPrivateAPI("2.a");
		try {
			String response = api.getHomeTimeline(oAuth, "json", "20", "0", "0", "0");
			// Unlike the other two message reads, only the data object goes to the parser here.
			ms = mainJsonParser.getPrivateMessagesHomeTimeline(getData(response));
		} catch (Exception e) {
			errorHandle(e);
		}
		api.shutdownConnection();
		return ms;
	}
	
	private void clearQQCookies(){
		CookieUtils.clearAllCookies(mContext);
	}
	
	/**
	 * Unwraps a reply. ret defaults to -1 when absent, so a reply without "ret" is treated as an
	 * error. With ret 0 the "data" object is returned, and with ret 0 but no "data" an empty
	 * JSONObject comes back. Any other ret throws an SNSException whose local code is ret; its
	 * code becomes UNAUTHORIZATION only for the message "check sign error".
	 */
	private JSONObject getData(String res) throws SNSException{
		try {
			int ret = ERROR_BASE.API_DEFAULT;
			
			JSONObject o = new JSONObject(res);
			if(o.has("ret")){
				   ret = o.getInt("ret");		
			}	
			if(ret==ERROR_BASE.API_SUCCESS && o.has("data")){
				   return o.getJSONObject("data");	
			}else if(ret != ERROR_BASE.API_SUCCESS){
				SNSException e = new SNSException();
				e.setCode(ERROR_CODE.UNKNOW_ERROR);
				String errMsg="";
				if(o.has("msg")){
					// A null msg gets placeholder text; an absent msg leaves the message empty.
					if( o.isNull("msg")){
						errMsg = "unknow error";
					}else{
						errMsg = o.getString("msg");
					}
					if(errMsg.equals("check sign error")){
						e.setCode(ERROR_CODE.UNAUTHORIZATION);
					}
				}
				e.setMessage(errMsg);
				e.setLocalCode(ret);
				throw e;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return  new JSONObject();
	}
	
	/*Rethrows SNSException; other exceptions are only logged.*/
	private void errorHandle(Exception e) throws SNSException{
		// Because non-SNS exceptions return normally, each caller falls through to its shutdown
		// call and returns the value it initialised.
		e.printStackTrace();
		if (e instanceof SNSException) {
			SNSException snse = (SNSException)e;
			throw snse;
		}
	}
	
	private static final String TAG = "TencentWeibo";
	
	/**
	 * Values of the reply's ret field: 5 is checked in getFriendList, 0 means success, and -1 is
	 * used when ret is missing.
	 */
	private final class ERROR_BASE{
		static final int NO_FRIENDS = 5;
		static final int API_DEFAULT = -1;
		static final int API_SUCCESS = 0;
	}	
	
	/**
	 * 70 caps timeline counts and friend slices; 30 is the page size for the mutual-follow list.
	 */
	private final class BATCH{
		static final int POST_SIZE = 70;
		static final int USER_SIZE = 30;
	}
	
	private final class postType {
		static final int USER = 1;
		static final int REPOST = 2;
		static final int ALL = 3;
	}
	
	@Override
	public Bundle getAuthUrl() {
		// The SDK's shared HTTP client connection is shut down before the implicit-grant URL is
		// built from oAuth; the URL is returned under AUTH_URL.
		OAuthV2Client.getQHttpClient().shutdownConnection();
		String url=OAuthV2Client.generateImplicitGrantUrl(getOAuth());
		
        Bundle bundle = new Bundle();
		bundle.putString("AUTH_URL", url);
        return bundle;
	}
	
	@Override
	public Bundle getTokenAndVerifier(Uri uri) {
		// Everything from "access_token=" onward in the redirect URI goes to the SDK parser, which
		// fills token and openid into oAuth; a URI without it yields a LOGIN_FAIL bundle.
		String uriString = uri.toString();
        int start = uriString.indexOf("access_token=");
        if (start < 0) {
            Bundle failBundle = new Bundle();
            failBundle.putString("LOGIN_FAIL", "No access token.");
            return failBundle;
        }
        String responseData=uriString.substring(start);
        OAuthV2Client.parseAccessTokenAndOpenId(responseData, oAuth);
        Bundle bundle = new Bundle();
        String name;
		try {
			// me() runs with the freshly parsed token; an empty user name marks the login as
			// failed, otherwise the credentials go into the bundle under the account data keys.
			TWUser user = me();
			name = user.getUserName();
			if(TextUtils.isEmpty(name)){
				bundle.putString("LOGIN_FAIL", "Get user info fail.");
			}else{
				bundle.putString("com.teltario.socialnetwork.data.USER_NAME", name);
				bundle.putString("com.teltario.socialnetwork.data.ACCESS_TOKEN", oAuth.getAccessToken());
				bundle.putString("com.teltario.socialnetwork.data.EXPIRE", oAuth.getExpiresIn());
				bundle.putString("com.teltario.socialnetwork.data.CODE", oAuth.getAuthorizeCode());
				bundle.putString("com.teltario.socialnetwork.data.USER_ID", oAuth.getOpenid());
				bundle.putString("com.teltario.socialnetwork.data.OPEN_KEY", oAuth.getOpenkey());
			}
		} catch (SNSException e) {
			e.printStackTrace();
			bundle.putString("LOGIN_FAIL", e.getMessage());
			bundle = null;
		}
		return bundle;
	}
	@Override
	public void clearCookies() {
		// Same cookie clearing that Logout uses, without removing the account.
		CookieUtils.clearAllCookies(mContext);
	}
}
