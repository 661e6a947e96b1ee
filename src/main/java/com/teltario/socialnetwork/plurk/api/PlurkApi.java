/*
 * Wraps the Plurk HTTP API as one process-wide object that signs in, reads timelines, profiles,
 * responses and user lists, and writes plurks, responses and per-plurk actions. Every request goes
 * through call. It makes sure the shared consumer holds a token, restoring it from the stored
 * account when needed, and hands the path to the GeneralCaller that signs and sends it. Answers
 * come back as JSON text, which JsonParser turns into Plurk, Reply and PlurkUser objects;
 * toPostList and the response readers then swap each author stub for the full user found in the
 * same answer. The consumer, provider and cached user id are shared state: getAuthUrl must run
 * before getTokenAndVerifier on the same instance, and Logout resets all three.
 */
package com.teltario.socialnetwork.plurk.api;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltario.socialnetwork.common.ERROR_CODE;
import com.teltario.socialnetwork.data.SNSComment;
import com.teltario.socialnetwork.data.SNSNotification;
import com.teltario.socialnetwork.data.SNSPost;
import com.teltario.socialnetwork.data.SNSUser;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.oauth.OAuthAPI;
import com.teltario.socialnetwork.plurk.PlurkConstants;
import com.teltario.socialnetwork.plurk.data.Plurk;
import com.teltario.socialnetwork.plurk.data.PlurkNotification;
import com.teltario.socialnetwork.plurk.data.PlurkUser;
import com.teltario.socialnetwork.plurk.data.Reply;
import com.teltario.socialnetwork.plurk.paser.JsonParser;
import com.teltario.socialnetwork.plurk.sdk.ext.GeneralCaller;
import com.teltario.socialnetwork.plurk.sdk.skeleton.Args;
import com.teltario.socialnetwork.plurk.sdk.skeleton.HttpMethod;
import com.teltario.socialnetwork.plurk.sdk.skeleton.RequestException;
import com.teltario.socialnetwork.plurk.util.PlurkUtils;
import com.teltario.socialnetwork.util.AccountUtils;
import com.teltario.socialnetwork.util.CookieUtils;
import com.teltario.socialnetwork.util.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plurk API 2.0 (https://www.plurk.com/APP/...) over OAuth 1.0a, signed with oauth-signpost.
 * Failed requests become SNSException: UNAUTHORIZATION when Plurk rejects the token, otherwise
 * UNKNOW_ERROR with Plurk's error text.
 */
public class PlurkApi implements OAuthAPI {
	private static final String TAG = "Plurk";
	/**
	 * Key of the stored account that AccountUtils reads the token, the secret and the user id
	 * from.
	 */
	private static final String ACCOUNT_TYPE = "com.teltario.socialnetwork.account.plurk";
	/** The qualifier of plurks and responses written here, Plurk's neutral ":". */
	private static final String QUALIFIER = ":";
	/** Plurk's largest page for the FriendsFans lists. */
	private static final int USER_PAGE_SIZE = 100;
	/**
	 * Caps the pages getUsersByOffset reads, so one list stops after 100 pages of 100, that is
	 * 10,000 users, even when every page is full.
	 */
	private static final int USER_PAGE_MAX = 100;

	/**
	 * volatile, so a thread that sees a non-null instance in the unlocked first check also sees
	 * its fully built fields.
	 */
	private static volatile PlurkApi instance = null;

	/**
	 * The first Context passed in is kept for the singleton's whole life.
	 */
	public static PlurkApi getInstance(Context activity) {
		// The lock is taken only while no instance exists; the second check inside it stops two
		// racing threads from each building one.
		if (instance == null) {
			synchronized (PlurkApi.class) {
				if (instance == null) {
					instance = new PlurkApi(activity);
				}
			}
		}
		return instance;
	}

	Context mContext;
	OAuthConsumer mConsumer;
	DefaultOAuthProvider mProvider;
	/**
	 * Holds the same consumer as mConsumer; setConsumer keeps the two in step.
	 */
	GeneralCaller mCaller = new GeneralCaller();
	JsonParser mParser = new JsonParser();
	/**
	 * Cached own user id: filled by sign-in, by getMyProfile or lazily by getMyUserId, and cleared
	 * by Logout.
	 */
	String mUserId;

	private PlurkApi(Context ctx) {
		mContext = ctx;
		// Starts with a tokenless consumer, then tries the stored account, so a restarted app is
		// signed in without a new login.
		setConsumer(newConsumer());
		restoreSignIn();
	}

	private OAuthConsumer newConsumer() {
		return new DefaultOAuthConsumer(PlurkConstants.APPICATION.CONSUMER_KEY,
				PlurkConstants.APPICATION.CONSUMER_SECRET);
	}

	private void setConsumer(OAuthConsumer consumer) {
		mConsumer = consumer;
		// mCaller signs with the consumer it was given, so replacing only mConsumer would leave
		// requests signed with the old token.
		mCaller.setOAuthConsumer(consumer);
	}

	/**
	 * Takes the token and secret of the stored account, when both are there.
	 */
	private boolean restoreSignIn() {
		String tokens[] = AccountUtils.getTokenAndSecret(mContext, ACCOUNT_TYPE);
		// A missing or empty token or secret leaves the consumer untouched and returns false, so
		// call then fails as unauthorized.
		if (tokens != null && !TextUtils.isEmpty(tokens[0]) && !TextUtils.isEmpty(tokens[1])) {
			mConsumer.setTokenWithSecret(tokens[0], tokens[1]);
			mUserId = AccountUtils.getUserID(mContext, ACCOUNT_TYPE);
			return true;
		}
		return false;
	}

	// ==================== OAuthAPI ===================

	@Override
	public Bundle getAuthUrl() {
		Bundle data = new Bundle();
		// A new consumer and provider per login: getTokenAndVerifier uses this same pair.
		setConsumer(newConsumer());
		mProvider = new DefaultOAuthProvider(PlurkConstants.OAUTH.URL.REQUEST_TOKEN,
				PlurkConstants.OAUTH.URL.ACCESS_TOKEN, PlurkConstants.OAUTH.URL.USER_AUTHORIZE);
		String token = null;
		try {
			// Fetches a request token signed with the consumer key and keeps it in mConsumer; any
			// failure is reported under AUTH_FAIL instead of being thrown.
			mProvider.retrieveRequestToken(mConsumer, PlurkConstants.OAUTH.URL.CALLBACK);
			// Plurk speaks OAuth 1.0a: the verifier is always sent with the access token request.
			mProvider.setOAuth10a(true);
			token = mConsumer.getToken();
		} catch (Exception e) {
			e.printStackTrace();
			data.putString("AUTH_FAIL", e.getMessage());
			return data;
		}
		if (TextUtils.isEmpty(token)) {
			data.putString("AUTH_FAIL", "Request token is null.");
		} else {
			// The bundle holds exactly one of AUTH_FAIL or AUTH_URL. The request token is
			// percent-encoded into the URL's query.
			data.putString("AUTH_URL", PlurkConstants.OAUTH.URL.USER_AUTHORIZE + "?oauth_token="
					+ OAuth.percentEncode(token) + PlurkUtils.getUniqueDeviceId());
		}
		return data;
	}

	/**
	 * The URI is the callback myplurk:///?oauth_token=..&oauth_verifier=.. . The verifier is
	 * exchanged for the access token, then the own profile gives the user id and name.
	 */
	@Override
	public Bundle getTokenAndVerifier(Uri uri) {
		Bundle data = new Bundle();
		String verifier = uri.getQueryParameter("oauth_verifier");
		// mProvider is set only by getAuthUrl and cleared by Logout, so a callback with no login
		// started on this instance fails here.
		if (mProvider == null || TextUtils.isEmpty(verifier)) {
			data.putString("AUTH_FAIL", "No request token or verifier.");
			return data;
		}
		try {
			// Swaps the request token in mConsumer for the access token and secret; later calls
			// are signed as the user.
			mProvider.retrieveAccessToken(mConsumer, verifier);
			String token = mConsumer.getToken();
			String tokenSecret = mConsumer.getTokenSecret();
			if (TextUtils.isEmpty(token) || TextUtils.isEmpty(tokenSecret)) {
				data.putString("AUTH_FAIL", "token is null...");
				return data;
			}
			// call finds the fresh token already set, so it does not touch the stored account
			// here.
			PlurkUser me = mParser.getUserInfo(call("/APP/Profile/getOwnProfile", null, HttpMethod.GET));
			if (TextUtils.isEmpty(me.getUserId()) || TextUtils.isEmpty(me.getUserName())) {
				data.putString("AUTH_FAIL", "Get user info fail.");
			} else {
				// Only the user id is cached. Nothing is written to the account; the four values
				// go back in the bundle.
				mUserId = me.getUserId();
				data.putString("com.teltario.socialnetwork.data.USER_ID", me.getUserId());
				data.putString("com.teltario.socialnetwork.data.USER_NAME", me.getUserName());
				data.putString("com.teltario.socialnetwork.data.TOKEN_SECRET", tokenSecret);
				data.putString("com.teltario.socialnetwork.data.ACCESS_TOKEN", token);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure, including an SNSException from call, ends up as AUTH_FAIL with the
			// exception message instead of being thrown.
			data.putString("AUTH_FAIL", e.getMessage());
		}
		return data;
	}

	@Override
	public void clearCookies() {
		CookieUtils.clearAllCookies(mContext);
	}

	// ==================== Login state ===================

	/**
	 * Checks the stored account's token and secret, not the server.
	 */
	public boolean isLogin() {
		return AccountUtils.isAccountDataVaild(mContext, ACCOUNT_TYPE);
	}

	public void Logout() {
		// A tokenless consumer makes the next call try restoreSignIn, which finds no token once
		// the account is removed below and so throws UNAUTHORIZATION.
		setConsumer(newConsumer());
		mProvider = null;
		mUserId = null;
		clearCookies();
		AccountUtils.removeAccount(mContext, ACCOUNT_TYPE);
	}

	// ==================== Profile and timelines ===================

	public SNSUser getMyProfile() throws SNSException {
		PlurkUser user = parseUserInfo(call("/APP/Profile/getOwnProfile", null, HttpMethod.GET));
		if (!TextUtils.isEmpty(user.getUserId())) {
			mUserId = user.getUserId();
		}
		// The returned user always carries relation 2, whatever the answer held.
		user.setMyRelation(2);
		return user;
	}

	/**
	 * The plurks the user liked (Plurk's "favorite" filter).
	 */
	public List<SNSPost> getFavoritePlurks() throws SNSException {
		Args args = new Args().add("filter", "favorite");
		// -1 keeps every plurk in the answer, and null means posters come only from the answer's
		// own users.
		return toPostList(call("/APP/Timeline/getPlurks", args, HttpMethod.GET), -1, null);
	}

	/**
	 * The latest plurk of each friend, with the friend as poster. A friend whose profile Plurk
	 * refuses (other than for the token) is skipped.
	 */
	public List<SNSPost> getFriendsPublishedPlurk() throws SNSException {
		List<SNSPost> ret = new ArrayList<SNSPost>();
		List<PlurkUser> friends = getUsersByOffset("/APP/FriendsFans/getFriendsByOffset", true);
		for (PlurkUser friend : friends) {
			try {
				// Makes one profile request per friend, on top of the paging requests for the
				// friend list.
				String json = call("/APP/Profile/getPublicProfile",
						new Args().add("user_id", friend.getUserId()), HttpMethod.GET);
				// The profile answer gives both the plurks and the friend, who then replaces the
				// poster stub; limit 1 keeps only the first plurk the parser yields.
				ret.addAll(toPostList(json, 1, parseUserInfo(json)));
			} catch (SNSException e) {
				// A token error would fail every later request too, so it ends the loop; any other
				// error drops only this friend.
				if (e.getCode() == ERROR_CODE.UNAUTHORIZATION) {
					throw e;
				}
				LogUtils.w(TAG, "getFriendsPublishedPlurk: skip " + friend.getUserId() + ": " + e.getMessage());
			}
		}
		return ret;
	}

	/**
	 * The user's timeline, older than until (milliseconds; 0, negative or Long.MAX_VALUE mean
	 * now), at most quantity plurks (Plurk's default of 20 when quantity is not positive).
	 */
	public List<SNSPost> getPlurks(long until, int quantity) throws SNSException {
		Args args = new Args();
		// The offset is sent only for a real time; for 0, a negative value or Long.MAX_VALUE,
		// Plurk reads from the newest plurk.
		if (until > 0 && until != Long.MAX_VALUE) {
			args.add("offset", formatOffset(until));
		}
		if (quantity > 0) {
			args.add("limit", quantity);
		}
		// The same quantity also limits the parse, so a longer answer is trimmed; without a
		// quantity, -1 keeps every plurk Plurk sent.
		return toPostList(call("/APP/Timeline/getPlurks", args, HttpMethod.GET),
				quantity > 0 ? quantity : -1, null);
	}

	/**
	 * A user's plurks from the profile, with the user as poster. The own id (or none) reads the
	 * own profile.
	 */
	public List<SNSPost> getUserProfileAndPlurk(String userId, int quantity) throws SNSException {
		String json;
		// An empty id, or one equal to the cached or stored own id, takes the own-profile path.
		if (TextUtils.isEmpty(userId) || userId.equals(getMyUserId())) {
			json = call("/APP/Profile/getOwnProfile", null, HttpMethod.GET);
		} else {
			json = call("/APP/Profile/getPublicProfile", new Args().add("user_id", userId), HttpMethod.GET);
		}
		// The profile's user is passed as owner, so it overrides any other user entry with the
		// same id when posters are filled in.
		return toPostList(json, quantity > 0 ? quantity : -1, parseUserInfo(json));
	}

	public SNSPost getPlurk(long plurkId) throws SNSException {
		String json = call("/APP/Timeline/getPlurk", new Args().add("plurk_id", plurkId), HttpMethod.GET);
		try {
			Plurk p = mParser.getPlurk(json);
			// An answer whose plurk has no id gives null instead of an exception.
			return TextUtils.isEmpty(p.getPostId()) ? null : p;
		} catch (Exception e) {
			throw parseError(e);
		}
	}

	// ==================== Writing ===================

	/**
	 * Returns the new plurk's id.
	 */
	public String plurkAdd(String msg) throws SNSException {
		Args args = new Args().add("content", msg).add("qualifier", QUALIFIER);
		// Returns whatever the parser finds under plurk_id in the answer.
		return keyValue(call("/APP/Timeline/plurkAdd", args, HttpMethod.POST), "plurk_id");
	}

	/**
	 * Uploads the picture, then plurks its full-size URL followed by the message. Returns the
	 * new plurk's id.
	 */
	public String uploadPicture(String msg, String localPath) throws SNSException {
		File image = (localPath == null) ? null : new File(localPath);
		// Checked before any request, so a null, missing or directory path fails without an
		// upload.
		if (image == null || !image.isFile()) {
			throw new SNSException(ERROR_CODE.UNKNOW_ERROR, "No picture at " + localPath);
		}
		// A File argument makes the request a multipart body.
		String json = call("/APP/Timeline/uploadPicture", new Args().add("image", image), HttpMethod.POST);
		String full = keyValue(json, "full");
		if (TextUtils.isEmpty(full)) {
			throw new SNSException(ERROR_CODE.UNKNOW_ERROR, "Upload gave no picture URL");
		}
		// Example: full URL U and message hi give the plurk text "U hi"; an empty or null message
		// gives just U.
		return plurkAdd(TextUtils.isEmpty(msg) ? full : full + " " + msg);
	}

	/**
	 * The responses of a plurk from the offset on, at most totalCount when it is positive, each
	 * with its author's full user.
	 */
	public List<SNSComment> getResponsesByOffset(String plurkId, int totalCount, int offset) throws SNSException {
		// A negative offset is raised to 0, that is, reading from the first response.
		Args args = new Args().add("plurk_id", plurkId).add("from_response", Math.max(offset, 0));
		String json = call("/APP/Responses/get", args, HttpMethod.GET);
		List<SNSComment> ret = new ArrayList<SNSComment>();
		try {
			List<Reply> replies = mParser.getReplyList(json);
			// The answer's users are keyed by id so each reply's author stub can be replaced by
			// the full user; an author not in the map keeps its stub.
			Map<String, PlurkUser> users = toMap(mParser.getFriends(json));
			for (Reply r : replies) {
				// Example: totalCount 5 with 8 replies returns the first 5; 0 or less returns all
				// of them.
				if (totalCount > 0 && ret.size() >= totalCount) {
					break;
				}
				PlurkUser from = users.get(r.getCommentFrom().getUserId());
				if (from != null) {
					r.setCommentFrom(from);
				}
				// A reply without a source id gets the requested plurk id, so callers can tell
				// which plurk it belongs to.
				if (TextUtils.isEmpty(r.getSourceId())) {
					r.setSourceId(plurkId);
				}
				ret.add(r);
			}
		} catch (Exception e) {
			throw parseError(e);
		}
		return ret;
	}

	/**
	 * 0 when Plurk accepted the response, -1 otherwise.
	 */
	public int addReply(String plurkId, String msg) throws SNSException {
		Args args = new Args().add("plurk_id", plurkId).add("content", msg).add("qualifier", QUALIFIER);
		// Success is judged only by a non-empty id in the answer; an HTTP error answer has already
		// thrown from call.
		String id = keyValue(call("/APP/Responses/responseAdd", args, HttpMethod.POST), "id");
		return TextUtils.isEmpty(id) ? -1 : 0;
	}

	/**
	 * This and the six wrappers below differ only in path; each sends the one id through idsCall
	 * and returns its success flag.
	 */
	public boolean addFavoritePlurks(String id) throws SNSException {
		return idsCall("/APP/Timeline/favoritePlurks", id);
	}

	public boolean removeFavoritePlurks(String id) throws SNSException {
		return idsCall("/APP/Timeline/unfavoritePlurks", id);
	}

	public boolean markAsRead(String id) throws SNSException {
		return idsCall("/APP/Timeline/markAsRead", id);
	}

	public boolean mute(String id) throws SNSException {
		return idsCall("/APP/Timeline/mutePlurks", id);
	}

	public boolean unmute(String id) throws SNSException {
		return idsCall("/APP/Timeline/unmutePlurks", id);
	}

	public boolean replurk(String id) throws SNSException {
		return idsCall("/APP/Timeline/replurk", id);
	}

	public boolean unreplurk(String id) throws SNSException {
		return idsCall("/APP/Timeline/unreplurk", id);
	}

	// ==================== Notifications and users ===================

	/**
	 * The unread plurks: "notification" holds a PlurkNotification for each, whose sender is the
	 * author of the plurk's last response (the poster when there is none); "post" holds the
	 * plurks themselves.
	 */
	public HashMap<String, Object> getNotifications() throws SNSException {
		String json = call("/APP/Timeline/getUnreadPlurks", null, HttpMethod.GET);
		// -1 and null keep every unread plurk, with posters taken from the answer's own users.
		List<SNSPost> posts = toPostList(json, -1, null);
		List<SNSNotification> notifications = new ArrayList<SNSNotification>();
		for (SNSPost post : posts) {
			Plurk p = (Plurk) post;
			// A plurk without a creation time stays in post but gets no notification.
			if (p.getCreatedTime() == null) {
				continue;
			}
			// Costs one extra responses request for each plurk that has responses.
			p.setLastReplierData(getLastReplier(p));
			notifications.add(new PlurkNotification(p));
		}
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("notification", notifications);
		hm.put("post", posts);
		return hm;
	}

	private PlurkUser getLastReplier(Plurk p) throws SNSException {
		PlurkUser replier = p.getPosterData();
		// With no responses, the poster counts as the last replier and no request is made.
		if (p.getResponseCount() <= 0) {
			return replier;
		}
		try {
			// Example: 12 responses give from_response 11, so the answer starts at the last
			// response; its last reply's author is then looked up among the answer's users.
			Args args = new Args().add("plurk_id", p.getPostId())
					.add("from_response", p.getResponseCount() - 1);
			String json = call("/APP/Responses/get", args, HttpMethod.GET);
			List<Reply> replies = mParser.getReplyList(json);
			if (replies.size() > 0) {
				String id = replies.get(replies.size() - 1).getCommentFrom().getUserId();
				PlurkUser u = toMap(mParser.getFriends(json)).get(id);
				if (u != null) {
					replier = u;
				}
			}
		} catch (SNSException e) {
			// Only a token error is rethrown; other request or parse errors fall back to the
			// poster, so one bad plurk does not fail the whole list.
			if (e.getCode() == ERROR_CODE.UNAUTHORIZATION) {
				throw e;
			}
			LogUtils.w(TAG, "getLastReplier: " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return replier;
	}

	public List<SNSUser> getFriendsList() throws SNSException {
		List<SNSUser> ret = new ArrayList<SNSUser>();
		for (PlurkUser u : getUsersByOffset("/APP/FriendsFans/getFriendsByOffset", true)) {
			u.setMyRelation(1);
			ret.add(u);
		}
		return ret;
	}

	/**
	 * The users the user follows (relation 6), then the fans (relation 7).
	 */
	public List<SNSUser> getFollowingAndFansList() throws SNSException {
		List<SNSUser> ret = new ArrayList<SNSUser>();
		// The following list is requested without user_id and the fans list with it; a user in
		// both lists appears twice, once with each relation.
		for (PlurkUser u : getUsersByOffset("/APP/FriendsFans/getFollowingByOffset", false)) {
			u.setMyRelation(6);
			ret.add(u);
		}
		for (PlurkUser u : getUsersByOffset("/APP/FriendsFans/getFansByOffset", true)) {
			u.setMyRelation(7);
			ret.add(u);
		}
		return ret;
	}

	/**
	 * Pages through a FriendsFans list (a JSON array of users) until a short page.
	 */
	private List<PlurkUser> getUsersByOffset(String path, boolean withUserId) throws SNSException {
		List<PlurkUser> ret = new ArrayList<PlurkUser>();
		int offset = 0;
		// Example: pages of 100, 100 and 37 users stop after the third page, with offsets 0, 100
		// and 200.
		for (int page = 0; page < USER_PAGE_MAX; page++) {
			Args args = new Args();
			if (withUserId) {
				args.add("user_id", getMyUserId());
			}
			args.add("offset", offset).add("limit", USER_PAGE_SIZE);
			String json = call(path, args, HttpMethod.GET);
			List<PlurkUser> users;
			try {
				// The endpoint answers with a bare array, so it is wrapped as an object under
				// plurk_users, the form the parser reads.
				users = mParser.getUserListFromFriendList("{\"plurk_users\":" + json + "}");
			} catch (Exception e) {
				throw parseError(e);
			}
			ret.addAll(users);
			// A short page, including an empty one, means the list is done; a full page moves the
			// offset on by its size.
			if (users.size() < USER_PAGE_SIZE) {
				break;
			}
			offset += users.size();
		}
		return ret;
	}

	// ==================== Helpers ===================

	private String getMyUserId() {
		// Reads the stored account only while nothing is cached, so later calls reuse the first id
		// found.
		if (TextUtils.isEmpty(mUserId)) {
			mUserId = AccountUtils.getUserID(mContext, ACCOUNT_TYPE);
		}
		return mUserId;
	}

	/**
	 * One signed call. Without a token (none stored yet) it fails as UNAUTHORIZATION without
	 * asking the server.
	 */
	private String call(String path, Args args, HttpMethod method) throws SNSException {
		// restoreSignIn is tried only when the consumer has no token; once it succeeds, the stored
		// token serves this and every later call.
		if (TextUtils.isEmpty(mConsumer.getToken()) && !restoreSignIn()) {
			throw new SNSException(ERROR_CODE.UNAUTHORIZATION, "Plurk is not logged in.");
		}
		try {
			return mCaller.callApi(path, args, method);
		} catch (RequestException e) {
			// Every transport or HTTP failure is mapped by requestError, so callers only ever see
			// SNSException.
			throw requestError(path, e);
		}
	}

	/**
	 * Plurk answers errors with {"error_text": "..."}; a rejected token (HTTP 401, or an error
	 * text about the token) is UNAUTHORIZATION.
	 */
	private SNSException requestError(String path, RequestException e) {
		String text = e.getMessage();
		try {
			// Example: a body {"error_text":"invalid access token"} gives the text "invalid access
			// token", which matches below and becomes UNAUTHORIZATION.
			JSONObject o = new JSONObject(text);
			if (o.has("error_text") && !o.isNull("error_text")) {
				text = o.getString("error_text");
			}
		} catch (Exception ignore) {
			// not a JSON answer: keep the raw text
		}
		// With no message at all, the text falls back to the HTTP status, e.g. "HTTP 500".
		if (text == null) {
			text = "HTTP " + e.getStatusCode();
		}
		LogUtils.w(TAG, path + " failed: " + text);
		// Locale.US keeps lowercasing independent of the device language. Any text containing
		// "oauth" also counts as a token error.
		String lower = text.toLowerCase(Locale.US);
		if (e.getStatusCode() == 401 || lower.contains("access token") || lower.contains("invalid token")
				|| lower.contains("oauth")) {
			return new SNSException(ERROR_CODE.UNAUTHORIZATION, text);
		}
		SNSException se = new SNSException(ERROR_CODE.UNKNOW_ERROR, text);
		// Other errors keep the HTTP status as the local code.
		se.setLocalCode(e.getStatusCode());
		return se;
	}

	private SNSException parseError(Exception e) {
		// An SNSException raised by call inside a try block passes through unchanged, keeping its
		// code, e.g. UNAUTHORIZATION.
		if (e instanceof SNSException) {
			return (SNSException) e;
		}
		e.printStackTrace();
		return new SNSException(ERROR_CODE.UNKNOW_ERROR, "Bad Plurk answer: " + e.getMessage());
	}

	/**
	 * POST ids=[id]; true when Plurk answers success.
	 */
	private boolean idsCall(String path, String id) throws SNSException {
		// Example: id 123 is sent as ids=[123], a JSON array with one element.
		String json = call(path, new Args().add("ids", "[" + id + "]"), HttpMethod.POST);
		try {
			JSONObject o = new JSONObject(json);
			// An answer with success_text counts only when it is exactly "ok"; otherwise a boolean
			// success field decides, and false when it is absent.
			if (o.has("success_text")) {
				return "ok".equals(o.optString("success_text"));
			}
			return o.optBoolean("success", false);
		} catch (JSONException e) {
			throw parseError(e);
		}
	}

	private String keyValue(String json, String key) throws SNSException {
		try {
			return mParser.getKeyValue(json, key);
		} catch (JSONException e) {
			throw parseError(e);
		}
	}

	private PlurkUser parseUserInfo(String json) throws SNSException {
		try {
			return mParser.getUserInfo(json);
		} catch (JSONException e) {
			throw parseError(e);
		}
	}

	/**
	 * The "plurks" of an answer, at most limit (-1 for all), each with its poster taken from the
	 * answer's users (plurk_users, or plurks_users in the own profile) or from owner.
	 */
	private List<SNSPost> toPostList(String json, int limit, PlurkUser owner) throws SNSException {
		List<SNSPost> ret = new ArrayList<SNSPost>();
		try {
			JSONObject root = new JSONObject(json);
			// A missing or null plurks field gives an empty list instead of an error.
			if (!root.has("plurks") || root.isNull("plurks")) {
				return ret;
			}
			Map<String, PlurkUser> users = new HashMap<String, PlurkUser>();
			// Later puts win: own-profile users override plurk_users entries with the same id, and
			// owner overrides both.
			addUsers(root.optJSONObject("plurk_users"), users);
			addUsers(root.optJSONObject("plurks_users"), users);
			if (owner != null && !TextUtils.isEmpty(owner.getUserId())) {
				users.put(owner.getUserId(), owner);
			}
			List<Plurk> plurks = mParser.getPlurkList(json, getMyUserId(), limit, false);
			for (Plurk p : plurks) {
				// A poster not found among these users keeps the stub the parser built.
				PlurkUser poster = users.get(p.getPosterData().getUserId());
				if (poster != null) {
					p.setPosterData(poster);
				}
				ret.add(p);
			}
		} catch (Exception e) {
			throw parseError(e);
		}
		return ret;
	}

	private void addUsers(JSONObject byId, Map<String, PlurkUser> users) throws JSONException {
		if (byId == null) {
			return;
		}
		Iterator<String> keys = byId.keys();
		while (keys.hasNext()) {
			PlurkUser u = mParser.getUser(byId.getJSONObject(keys.next()));
			users.put(u.getUserId(), u);
		}
	}

	private Map<String, PlurkUser> toMap(List<PlurkUser> list) {
		Map<String, PlurkUser> map = new HashMap<String, PlurkUser>();
		for (PlurkUser u : list) {
			// On a duplicate id, the last user in the list wins.
			map.put(u.getUserId(), u);
		}
		return map;
	}

	/**
	 * Plurk's time offset, in UTC, e.g. 2009-6-20T21:55:34.
	 */
	private static String formatOffset(long millis) {
		// M and d have no leading zero, so June 20 is written 6-20, while the hours, minutes and
		// seconds keep two digits.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d'T'HH:mm:ss", Locale.US);
		// UTC keeps the offset the same whatever the device's time zone.
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(millis));
	}
}
