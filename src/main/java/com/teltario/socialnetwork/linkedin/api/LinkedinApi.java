/*
 * Wraps a LinkedIn client library behind the OAuthAPI interface: it signs a member in through
 * OAuth, then reads and writes profiles, network updates, group posts, comments, likes, followed
 * companies and jobs. One process-wide instance is created from a Context. Its constructor
 * rebuilds a client from the stored token and secret when both exist; otherwise getAuthUrl and
 * then getTokenAndVerifier must run in that order, because the second uses the OAuth service and
 * request token stored by the first. The data methods all go through the shared mLinkedinClient
 * and convert library schema objects into the app's SNS types. Library exceptions pass through
 * handleErrorMessage, which raises SNSException for expired or missing authorization. Other
 * failures are printed and reported as null, false or "false"; list methods return null only when
 * nothing was collected before the failure.
 */
package com.teltario.socialnetwork.linkedin.api;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltario.socialnetwork.common.ArticleQueryLimit;
import com.teltario.socialnetwork.common.ERROR_CODE;
import com.teltario.socialnetwork.data.SNSComment;
import com.teltario.socialnetwork.data.SNSJob;
import com.teltario.socialnetwork.data.SNSPost;
import com.teltario.socialnetwork.data.SNSUser;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.linkedin.data.LinkedinComment;
import com.teltario.socialnetwork.linkedin.data.LinkedinJob;
import com.teltario.socialnetwork.linkedin.data.LinkedinPost;
import com.teltario.socialnetwork.linkedin.data.LinkedinUser;
import com.teltario.socialnetwork.oauth.OAuthAPI;
import com.teltario.socialnetwork.parameters.PostCategoryFlag;
import com.teltario.socialnetwork.parameters.VisibilityFlag;
import com.teltario.socialnetwork.util.AccountUtils;
import com.teltario.socialnetwork.util.CookieUtils;
import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientException;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.enumeration.CompanyField;
import com.google.code.linkedinapi.client.enumeration.GroupField;
import com.google.code.linkedinapi.client.enumeration.GroupMembershipField;
import com.google.code.linkedinapi.client.enumeration.JobField;
import com.google.code.linkedinapi.client.enumeration.NetworkUpdateType;
import com.google.code.linkedinapi.client.enumeration.PostField;
import com.google.code.linkedinapi.client.enumeration.PostSortOrder;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.impl.LinkedInApiXppClient;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.code.linkedinapi.schema.Comment;
import com.google.code.linkedinapi.schema.Comments;
import com.google.code.linkedinapi.schema.Companies;
import com.google.code.linkedinapi.schema.Company;
import com.google.code.linkedinapi.schema.Connections;
import com.google.code.linkedinapi.schema.Group;
import com.google.code.linkedinapi.schema.GroupMembership;
import com.google.code.linkedinapi.schema.GroupMemberships;
import com.google.code.linkedinapi.schema.Job;
import com.google.code.linkedinapi.schema.JobBookmark;
import com.google.code.linkedinapi.schema.JobBookmarks;
import com.google.code.linkedinapi.schema.Jobs;
import com.google.code.linkedinapi.schema.Like;
import com.google.code.linkedinapi.schema.Likes;
import com.google.code.linkedinapi.schema.Network;
import com.google.code.linkedinapi.schema.Person;
import com.google.code.linkedinapi.schema.Post;
import com.google.code.linkedinapi.schema.PostCategoryCode;
import com.google.code.linkedinapi.schema.Posts;
import com.google.code.linkedinapi.schema.Update;
import com.google.code.linkedinapi.schema.UpdateComment;
import com.google.code.linkedinapi.schema.UpdateComments;
import com.google.code.linkedinapi.schema.VisibilityType;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

public class LinkedinApi implements OAuthAPI {
	final String API_KEY = "YOUR_LINKEDIN_API_KEY";
	final String SECRET_KEY = "YOUR_LINKEDIN_SECRET_KEY";
	final String OAUTH_USER_TOKEN ="YOUR_LINKEDIN_OAUTH_USER_TOKEN";
	final String OAUTH_USER_SECRET ="YOUR_LINKEDIN_OAUTH_USER_SECRET";

	public final static String REDIRECT_URI = "http://mylinkedin";
	public final static String CANCEL_URI = "http://mylinkedin/?oauth_problem=user_refused";

	final String LIKE = "like";
	final String COMMENT = "comment";
	/**
	 * Only status updates and shared items are requested for timelines; getUserPublishUpdates and
	 * getHomeTimeline both pass this set.
	 */
	EnumSet<NetworkUpdateType> getTimeLineType = EnumSet.of(
			NetworkUpdateType.STATUS_UPDATE, NetworkUpdateType.SHARED_ITEM);

	/**
	 * Every group membership field except POSTS, so getGroups fetches group details without each
	 * group's posts.
	 */
	EnumSet<GroupMembershipField> getGroupMemberShips = EnumSet
			.complementOf(EnumSet.of(GroupMembershipField.POSTS));

	/**
	 * volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed object.
	 */
	private static volatile LinkedinApi instance = null;

	/**
	 * The Context passed on the first call is kept for the life of the process; later calls ignore
	 * their argument and return the same object.
	 */
	public static LinkedinApi getInstance(Context activity) {
		if (instance == null) {
			synchronized (LinkedinApi.class) {
				/**
				 * double check to prevent this instance has initialized
				 * repeatedly.
				 */
				if (instance == null) {
					instance = new LinkedinApi(activity);
				}
			}
		}

		return instance;
	}

	/**
	 * Used for account storage lookups, cookie clearing and building LinkedinPost objects.
	 */
	Context mContext;

	/**
	 * Null until restoreSignIn or getTokenAndVerifier succeeds, and again after logout; calls made
	 * while it is null throw NullPointerException, which the data methods catch as a generic
	 * Exception and report as null or false.
	 */
	LinkedInApiClient mLinkedinClient;
	LinkedInApiClientFactory mLinkedinFactory;
	LinkedInOAuthService mLinkedinOauthService;
	/**
	 * Set by getAuthUrl and read by getTokenAndVerifier, so both steps of one sign-in must run on
	 * this same instance.
	 */
	LinkedInRequestToken mRequestToken;

	private LinkedinApi(Context ctx) {
		mContext = ctx;

		// account information restore
		String tokens[] = AccountUtils.getTokenAndSecret(mContext,
				"com.teltario.socialnetwork.account.linkedin");
		// Both the token and its secret must be non-empty; otherwise the client stays null until
		// the member signs in through the OAuth flow.
		if (tokens != null && !TextUtils.isEmpty(tokens[0])
				&& !TextUtils.isEmpty(tokens[1])) {
			restoreSignIn(tokens[0], tokens[1]);
		}
	}

	/**
	 * Rebuilds the API client from a stored access token without contacting the OAuth service; the
	 * request-token and service fields stay null.
	 */
	private void restoreSignIn(String token, String tokenSecret) {
		LinkedInAccessToken accessToken = new LinkedInAccessToken(token,
				tokenSecret);

		mLinkedinFactory = LinkedInApiClientFactory.newInstance(API_KEY,
				SECRET_KEY);
		mLinkedinClient = mLinkedinFactory
				.createLinkedInApiClient(LinkedInApiXppClient.class, accessToken);
	}

	/*
	 * get any part of the string
	 */
	public static String catchPattern(String source, String start, String end) {
		// Returns the text between the first occurrence of start and the next occurrence of end,
		// or the empty default when substring throws; for source "a=1&b=2", start "a=" and end
		// "&", the indexes are 0 and 3, start moves to 2, and the result is "1".
		String value = "";
		try {
			int startindex = source.indexOf(start);
			// Searching from startindex skips any end marker that appears before the start marker.
			int endindex = source.indexOf(end, startindex);
			startindex += start.length();
			value = source.substring(startindex, endindex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Builds an OAuth service and request token whose callback is REDIRECT_URI, and returns a
	 * Bundle holding either AUTH_URL or LOGIN_FAIL; the service and token are kept for
	 * getTokenAndVerifier.
	 */
	@Override
	public Bundle getAuthUrl() {

		String authUrl = "";

		// A new service is built on every call, so an earlier request token is replaced and only
		// the latest authorization URL can be completed.
		mLinkedinOauthService = LinkedInOAuthServiceFactory.getInstance()
				.createLinkedInOAuthService(API_KEY, SECRET_KEY);
		try {
			mRequestToken = mLinkedinOauthService
					.getOAuthRequestToken(REDIRECT_URI);
			authUrl = mRequestToken.getAuthorizationUrl();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Bundle data = new Bundle();
		// An exception above leaves authUrl empty, so request failures are reported as LOGIN_FAIL
		// rather than thrown.
		if (TextUtils.isEmpty(authUrl)) {
			data.putString("LOGIN_FAIL", "Url is null.");
		} else {
			data.putString("AUTH_URL", authUrl);
		}

		return data;
	}

	/**
	 * Exchanges the stored request token and the callback's oauth_verifier for an access token and
	 * replaces the client with one built from it. Returns the member's id, name, token and secret
	 * under the data keys, or LOGIN_FAIL.
	 */
	@Override
	public Bundle getTokenAndVerifier(Uri uri) {
		try {
		// Uri.getQueryParameter gives null when the parameter is absent, and that null is handed
		// to the service as it is.
		String oauthVerifier = uri.getQueryParameter("oauth_verifier");
		LinkedInAccessToken accessToken = mLinkedinOauthService
				.getOAuthAccessToken(mRequestToken, oauthVerifier);

		mLinkedinFactory = LinkedInApiClientFactory.newInstance(API_KEY,
				SECRET_KEY);
		mLinkedinClient = mLinkedinFactory
				.createLinkedInApiClient(LinkedInApiXppClient.class, accessToken);

		String token = accessToken.getToken();
		String tokenSecret = accessToken.getTokenSecret();
		Bundle data = new Bundle();
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenSecret)) {
			// The profile is fetched to check that the new token works and to get the id and
			// display name stored with the account.
			Person profile = mLinkedinClient
					.getProfileForCurrentUser(EnumSet.allOf(ProfileField.class));
			// A missing first name counts as a failed sign-in even though a token and secret were
			// issued.
			if (profile != null
					&& !TextUtils.isEmpty(profile.getFirstName())) {
				String friendName = profile.getFirstName() + " "
						+ profile.getLastName();
				data.putString("com.teltario.socialnetwork.data.USER_ID",
						profile.getId());
				data.putString("com.teltario.socialnetwork.data.USER_NAME", friendName);
				data.putString("com.teltario.socialnetwork.data.TOKEN_SECRET",
						tokenSecret);
				data.putString("com.teltario.socialnetwork.data.ACCESS_TOKEN", token);
			} else {
				data.putString("LOGIN_FAIL",
						"token/secret is null.");
			}
		} else {
			data.putString("LOGIN_FAIL", "token is null...");
		}
		return data;
		} catch (Exception e) {
			e.printStackTrace();
			Bundle data = new Bundle();
			data.putString("LOGIN_FAIL", "token request failed.");
			return data;
		}
	}

	/**
	 * Drops the OAuth and client state, clears cookies and removes the stored account; the
	 * singleton itself remains, so signing in again goes through getAuthUrl and
	 * getTokenAndVerifier.
	 */
	public void logout() {
		mLinkedinOauthService = null;
		mLinkedinFactory = null;
		mRequestToken = null;
		mLinkedinClient = null;
		clearCookies();
		AccountUtils.removeAccount(mContext,
				"com.teltario.socialnetwork.account.linkedin");
	}

	@Override
	public void clearCookies() {
		clearLinkedinCookies();
	}

	/**
	 * Judged from stored account data only, not from whether mLinkedinClient is set.
	 */
	public boolean isLogin() {
		return AccountUtils.isAccountDataVaild(mContext,
				"com.teltario.socialnetwork.account.linkedin");
	}

	/**
	 * Starts from the id and name stored with the account, so a failed profile request still
	 * returns a user carrying those values.
	 */
	public SNSUser getMyProfile() throws SNSException {
		SNSUser user = new LinkedinUser();

		user.setUserId(AccountUtils.getUserID(mContext,
				"com.teltario.socialnetwork.account.linkedin"));
		user.setUserName(AccountUtils.getName(mContext,
				"com.teltario.socialnetwork.account.linkedin"));
		try {
			Person profile = mLinkedinClient
					.getProfileForCurrentUser(EnumSet.allOf(ProfileField.class));
			if (profile != null) {
				// A successful request replaces the stored-value user entirely with one built from
				// the profile.
				user = new LinkedinUser(profile, "");
			}
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Relation 2 is set on whichever user is returned; friends get 1, groups 4 and companies 6
		// elsewhere in this class.
		user.setMyRelation(2);

		return user;
	}

	/**
	 * Negative since, until and quantity in limit fall back to 0 (the epoch), the current time and
	 * 20; one request fetches up to count updates of getTimeLineType from offset 0 for the given
	 * member.
	 */
	public List<SNSPost> getUserPublishUpdates(String id, ArticleQueryLimit limit)
			throws SNSException {
		List<SNSPost> posts = new ArrayList<SNSPost>();
		try {
			long since = 0;
			if (limit.since < 0) {
				since = 0;
			} else {
				since = limit.since;
			}

			long until = 0;
			if (limit.until < 0) {
				until = getCurrentTime();
			} else {
				until = limit.until;
			}

			int count = 0;
			if (limit.quantity < 0) {
				count = 20;
			} else {
				count = limit.quantity;
			}

			// Only the first page is requested, unlike getHomeTimeline, which pages.
			Network network = mLinkedinClient.getUserUpdates(id, getTimeLineType, 0, count, new Date(
					since), new Date(until));

			if (network != null && network.getUpdates() != null) {
				List<Update> updates = network.getUpdates().getUpdateList();
				for (Update update : updates) {
					SNSPost post = new LinkedinPost(mContext, update);
					posts.add(post);
				}
			}
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
			// Updates converted before a failure are still returned; an empty list on failure
			// becomes null so callers can tell an error from an empty result.
			if (posts.size() == 0) {
				posts = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (posts.size() == 0) {
				posts = null;
			}
		}
		return posts;
	}

	/**
	 * updateType goes through NetworkUpdateType.fromString. Up to 250 network updates are searched
	 * first, then up to 250 of the member's own, and null is returned when neither holds the key
	 * or a call fails.
	 */
	public SNSPost getUpdate(String updateKey, String updateType)
			throws SNSException {
		try {
			// linkedin-j 1.0.416 cannot fetch one update by key: look it up among the network's
			// and then the member's own updates of that type.
			EnumSet<NetworkUpdateType> types = EnumSet.of(getUpdateType(updateType));
			Update update = findUpdate(mLinkedinClient.getNetworkUpdates(types, 0, 250), updateKey);
			if (update == null) {
				update = findUpdate(mLinkedinClient.getUserUpdates(types, 0, 250), updateKey);
			}
			if (update != null) {
				return new LinkedinPost(mContext, update);
			}
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<SNSPost> getGroupPosts(String groupId, int quantity) throws SNSException {
		List<SNSPost> posts = new ArrayList<SNSPost>();
		try {
			int count;
			if (quantity < 0) {
				count = 20;
			} else {
				count = quantity;
			}
			// Only DISCUSSION-category posts are requested, newest first, from offset 0; a
			// negative quantity means 20.
			Posts ps = mLinkedinClient.getPostsByGroup(groupId,
					EnumSet.allOf(PostField.class), 0, count,
					PostSortOrder.RECENCY, PostCategoryCode.DISCUSSION);

			if (ps != null && ps.getPostList() != null) {
				List<Post> postList = ps.getPostList();
				for (Post post : postList) {
					SNSPost p = new LinkedinPost(post);
					posts.add(p);
				}
			}

		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
			if (posts.size() == 0) {
				posts = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (posts.size() == 0) {
				posts = null;
			}
		}
		return posts;
	}

	/**
	 * Returns null when the post is missing or the request fails without an authorization error.
	 */
	public SNSPost getGroupPost(String postId) throws SNSException {
		try {
			Post ps = mLinkedinClient.getPost(postId,
					EnumSet.allOf(PostField.class));
			if (ps != null) {
				return new LinkedinPost(ps);
			}
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Pages through the member's connections 500 at a time and turns each connection's current
	 * share into a post, then appends a post built from the member's own profile last.
	 */
	public List<SNSPost> getFriendsAndMyLatestUpdates() throws SNSException {
		List<SNSPost> posts = new ArrayList<SNSPost>();
		long total = 0;
		int max = 500;
		int i = 0;
		while (true) {
			boolean haveNext = false;
			try {
				Connections cs = mLinkedinClient.getConnectionsForCurrentUser(
						EnumSet.allOf(ProfileField.class), i * max, max);
				if (cs != null && cs.getPersonList() != null) {
					total = cs.getTotal();
					List<Person> persons = cs.getPersonList();
					for (Person person : persons) { // only people with a current share
						if (person.getCurrentShare() != null) {
							SNSPost post = new LinkedinPost(person);
							posts.add(post);
						}
					}
					long currentTotal = cs.getTotal();
					// Page i covers offsets 500*i to 500*i+499; for a total of 1200, page 0 ends
					// at 500 and page 1 at 1000, both below 1200, so a third page is fetched and
					// it is the last.
					if (max * i + max < currentTotal) {
						haveNext = true;
					}
				}
				i++;
				// posts counts only connections that have a share, so the size test alone would
				// not end paging; haveNext decides whether another page is requested.
				if (posts.size() < total && haveNext) {
					continue;
				}

				// Reached only after the last page, so the member's own profile is fetched once
				// and added after all connection shares.
				Person profile = mLinkedinClient
						.getProfileForCurrentUser(EnumSet.allOf(ProfileField.class));

				if (profile != null) {
					SNSPost myPost = new LinkedinPost(profile);
					posts.add(myPost);
				}
			} catch (LinkedInApiClientException e) {
				e.printStackTrace();
				handleErrorMessage(e);
				if (posts.size() == 0) {
					posts = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (posts.size() == 0) {
					posts = null;
				}
			}
			// The loop exits here after the final page or after any exception, so a failure during
			// paging keeps the shares already collected.
			break;
		}
		return posts;
	}

	/**
	 * picUrl is passed both as the submitted URL and as the image URL; the result is the key of
	 * the member's newest shared item, read back after posting, or null.
	 */
	public String postWithPicture(String picUrl, String message,
			VisibilityFlag visibility) throws SNSException {

		VisibilityType visiType = getVisibilityType(visibility);

		try {
			mLinkedinClient.postShare(message, null, picUrl, picUrl, visiType);
			Update update = getLatestOwnShare();
			if (update != null) {
				return update.getUpdateKey();
			}
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * No update is read back here: the result is the string "true" once the call returns, or
	 * "false" after a failure that is not an authorization error.
	 */
	public String postStatus(String message) throws SNSException {
		try {
			mLinkedinClient.updateCurrentStatus(message);
			return "true";
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "false";
	}

	public String postWithLink(String url, String message,
			VisibilityFlag visibility) throws SNSException {

		// A null or empty url returns an empty string without posting, which differs from the null
		// returned when posting fails.
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		VisibilityType visiType = getVisibilityType(visibility);
		try {
			// The image argument is null here, so only the link and message are shared.
			mLinkedinClient.postShare(message, null, url, null, visiType);
			Update update = getLatestOwnShare();
			if (update != null) {
				return update.getUpdateKey();
			}
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reposts the update with updateKey together with the member's message, then returns the key
	 * of the newest own shared item or null.
	 */
	public String reShare(String updateKey, String message,
			VisibilityFlag visibility) throws SNSException {
		VisibilityType visiType = getVisibilityType(visibility);
		try {
			mLinkedinClient.reShare(updateKey, message, visiType);
			Update update = getLatestOwnShare();
			if (update != null) {
				return update.getUpdateKey();
			}
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Works on a network update by its update key; addLikePost and removeLikePost do the same for
	 * group posts by post id.
	 */
	public boolean addLikeUpdate(String updateKey) throws SNSException {
		try {
			mLinkedinClient.likePost(updateKey);
			return true;
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean removeLikeUpdate(String updateKey) throws SNSException {
		try {
			mLinkedinClient.unlikePost(updateKey);
			return true;
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean addLikePost(String postId) throws SNSException {
		try {
			mLinkedinClient.likeGroupPost(postId);
			return true;
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean removeLikePost(String postId) throws SNSException {
		try {
			mLinkedinClient.unlikeGroupPost(postId);
			return true;
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Pages through network updates of getTimeLineType between since and until. The member's own
	 * updates from getUserPublishUpdates with the same limit are appended after them.
	 */
	public List<SNSPost> getHomeTimeline(ArticleQueryLimit limit)
			throws SNSException {
		List<SNSPost> posts = new ArrayList<SNSPost>();

		try {
			long since = 0;
			if (limit.since < 0) {
				since = 0;
			} else {
				since = limit.since;
			}

			long until = 0;
			if (limit.until < 0) {
				until = getCurrentTime();
			} else {
				until = limit.until;
			}

			int limit_count = 0;
			if (limit.quantity < 0) {
				limit_count = 20;
			} else if (limit.quantity < 250) {
				limit_count = limit.quantity;
			} else {
				limit_count = 250;
			}

			int totalCount = 0; // total need to return data
			if (limit.quantity < 0) {
				totalCount = 20;
			} else {
				totalCount = limit.quantity;
			}

			boolean haveNext = false; // identify if there are other pages

			int times = 0;
			while (true) {
				haveNext = false;
				Network network = mLinkedinClient.getNetworkUpdates(
						getTimeLineType, limit_count * times, limit_count,
						new Date(since), new Date(until)); // get original data
															// from linkedin
															// server
				if (network != null && network.getUpdates() != null) {
					List<Update> updates = network.getUpdates().getUpdateList();
					for (Update update : updates) {
						SNSPost post = new LinkedinPost(mContext, update);
						posts.add(post);
					}
					long currentTotal = network.getUpdates().getTotal();
					// Compares this page's end offset with the server's total: with page size 250
					// and a total of 600, times 0 and 1 set haveNext (250 and 500 are below 600)
					// and times 2 does not (750).
					if (limit_count + (limit_count * times) < currentTotal) {
						haveNext = true;
					}
				}
				times++;
				// Paging also stops once at least totalCount updates are held, so a quantity of
				// 600 with many updates available ends after three pages holding 750.
				if (posts.size() < totalCount && haveNext) {
					continue;
				}

				// The member's id comes from the stored account, not from a profile request.
				String userId = AccountUtils.getUserID(mContext,
						"com.teltario.socialnetwork.account.linkedin");
				// getUserPublishUpdates returns null on its own non-authorization failures, and
				// that null is skipped so the network updates are still returned.
				List<SNSPost> userPosts = getUserPublishUpdates(userId, limit);
				if (userPosts != null) {
					posts.addAll(userPosts);
				}

				break;
			}

		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
			if (posts.size() == 0) {
				posts = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (posts.size() == 0) {
				posts = null;
			}
		}

		return posts;
	}

	private long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * linkedin-j 1.0.416 returns nothing from postShare and reShare, so the new share is read back
	 * as the newest of the member's own shared-item updates.
	 */
	private Update getLatestOwnShare() {
		// Asks for one shared-item update from offset 0, and findUpdate with a null key takes it;
		// the result is null when the member has none.
		return findUpdate(mLinkedinClient.getUserUpdates(
				EnumSet.of(NetworkUpdateType.SHARED_ITEM), 0, 1), null);
	}

	/**
	 * Returns the update with the given key, or the first update when the key is null.
	 */
	private Update findUpdate(Network network, String updateKey) {
		// A null network or update list yields null, which callers treat as not found.
		if (network != null && network.getUpdates() != null) {
			for (Update update : network.getUpdates().getUpdateList()) {
				if (updateKey == null || updateKey.equals(update.getUpdateKey())) {
					return update;
				}
			}
		}
		return null;
	}

	/**
	 * Pages through connections 500 at a time as getFriendsAndMyLatestUpdates does, marking each
	 * user as relation 1. It stops when all connections are collected, when no further page
	 * exists, or on the first failure.
	 */
	public List<SNSUser> getFriendsList() throws SNSException {
		List<SNSUser> usersList = new ArrayList<SNSUser>();
		long total = 0;
		int max = 500;
		int i = 0;
		while (true) {
			boolean haveNext = false;
			try {
				Connections connections = mLinkedinClient
						.getConnectionsForCurrentUser(
								EnumSet.allOf(ProfileField.class), i * max, max);
				if (connections != null && connections.getPersonList() != null) {
					total = connections.getTotal();
					List<Person> persons = connections.getPersonList();
					for (Person person : persons) {
						SNSUser user = new LinkedinUser(person, "");
						user.setMyRelation(1);
						usersList.add(user);
					}
					long currentTotal = connections.getTotal();

					if (max * i + max < currentTotal) {
						haveNext = true;
					}
				}
				i++;
				if (usersList.size() < total && haveNext) {
					continue;
				}
				break;
			} catch (LinkedInApiClientException e) {
				e.printStackTrace();
				handleErrorMessage(e);
				if (usersList.size() == 0) {
					usersList = null;
				}
				break;
			} catch (Exception e) {
				e.printStackTrace();
				if (usersList.size() == 0) {
					usersList = null;
				}
				break;
			}
		}

		return usersList;
	}

	/**
	 * Pages through group memberships 500 at a time, skipping memberships without a group and
	 * marking each group as relation 4.
	 */
	public List<SNSUser> getGroups() throws SNSException {
		List<SNSUser> usersList = new ArrayList<SNSUser>();
		long total = 0;
		int max = 500;
		int i = 0;
		while (true) {
			boolean haveNext = false;
			try {

				GroupMemberships groupMemberShips = mLinkedinClient
						.getGroupMemberships(getGroupMemberShips, i * max, max);
				if (groupMemberShips != null
						&& groupMemberShips.getGroupMembershipList() != null) {
					total = groupMemberShips.getTotal();

					List<GroupMembership> groupMemberShipList = groupMemberShips
							.getGroupMembershipList();

					for (GroupMembership gm : groupMemberShipList) {
						if (gm.getGroup() != null) {
							SNSUser user = new LinkedinUser(gm.getGroup());
							user.setMyRelation(4);
							usersList.add(user);
							// Paging continues while usersList is below total and the page either
							// added a group or has more entries beyond its end offset.
							haveNext = true;
						}

					}
					long currentTotal = groupMemberShips.getTotal();

					if (max * i + max < currentTotal) {
						haveNext = true;
					}
				}
				i++;
				if (usersList.size() < total && haveNext) {
					continue;
				}

				break;
			} catch (LinkedInApiClientException e) {
				e.printStackTrace();
				handleErrorMessage(e);
				if (usersList.size() == 0) {
					usersList = null;
				}
				break;
			} catch (Exception e) {
				e.printStackTrace();
				if (usersList.size() == 0) {
					usersList = null;
				}
				break;
			}
		}

		return usersList;
	}

	public SNSUser getGroup(String groupId) throws SNSException {
		try {
			Group group = mLinkedinClient.getGroupById(groupId,
					EnumSet.allOf(GroupField.class));
			if (group != null) {
				SNSUser user = new LinkedinUser(group);
				user.setMyRelation(4);
				return user;
			}
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each liker gets a local id built from the update key, "like" and its position; key K with
	 * three likers gives Klike0, Klike1 and Klike2.
	 */
	public List<SNSUser> getLikeUpdateUserList(String updateKey) throws SNSException {
		List<SNSUser> usersList = new ArrayList<SNSUser>();
		try {
			Likes likes = mLinkedinClient.getNetworkUpdateLikes(updateKey);

			if (likes.getLikeList() != null) {
				for (Like like : likes.getLikeList()) {
					if (like.getPerson() != null) {
						SNSUser user = new LinkedinUser(like.getPerson(),
								getPrivateUserId(updateKey, LIKE,
										usersList.size()));
						usersList.add(user);
					}
				}
			}

		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
			if (usersList.size() == 0) {
				usersList = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (usersList.size() == 0) {
				usersList = null;
			}
		}
		return usersList;
	}

	/**
	 * Lists the followed companies in a single request, marking each as relation 6.
	 */
	public List<SNSUser> getCompanies() throws SNSException {
		List<SNSUser> usersList = new ArrayList<SNSUser>();
		try {
			Companies companies = mLinkedinClient
					.getFollowedCompanies(EnumSet.allOf(CompanyField.class));

			if (companies != null && companies.getCompanyList() != null) {

				List<Company> companyList = companies.getCompanyList();

				for (Company company : companyList) {
					SNSUser user = new LinkedinUser(company);
					user.setMyRelation(6);
					usersList.add(user);
				}
			}
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
			if (usersList.size() == 0) {
				usersList = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (usersList.size() == 0) {
				usersList = null;
			}
		}

		return usersList;
	}

	public SNSUser getCompany(String companyId) throws SNSException {
		try {
			// Ids containing linCompany return an empty SNSUser without any request; a null
			// companyId throws here and the method returns null.
			if (companyId.contains("linCompany")) {
				return new SNSUser();
			}
			Company company = mLinkedinClient.getCompanyById(companyId,
					EnumSet.allOf(CompanyField.class));

			if (company != null) {
				SNSUser user = new LinkedinUser(company);
				user.setMyRelation(6);
				return user;

			}
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Comments get ids built from the update key, "comment" and their position, such as Kcomment0
	 * and Kcomment1, and receive the update key as a constructor argument.
	 */
	public List<SNSComment> getUpdateComments(String updateKey) throws SNSException {
		List<SNSComment> commentsList = new ArrayList<SNSComment>();
		try {

			UpdateComments updateComments = mLinkedinClient
					.getNetworkUpdateComments(updateKey);

			if (updateComments != null) {
				List<UpdateComment> updateCommentList = updateComments
						.getUpdateCommentList();
				for (UpdateComment updateComment : updateCommentList) {
					SNSComment comment = new LinkedinComment(updateComment,
							getPrivateUserId(updateKey, COMMENT,
									commentsList.size()), updateKey);
					commentsList.add(comment);
				}
			}

		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
			if (commentsList.size() == 0) {
				commentsList = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (commentsList.size() == 0) {
				commentsList = null;
			}
		}
		return commentsList;
	}

	/**
	 * Same scheme as getUpdateComments, but for a group post, with ids built from the post id.
	 */
	public List<SNSComment> getGroupPostComments(String postId) throws SNSException {
		List<SNSComment> commentsList = new ArrayList<SNSComment>();
		try {
			Comments postComments = mLinkedinClient.getPostComments(postId);

			if (postComments != null) {
				List<Comment> commentList = postComments.getCommentList();
				for (Comment postComment : commentList) {
					SNSComment comment = new LinkedinComment(postComment,
							getPrivateUserId(postId, COMMENT,
									commentsList.size()), postId);
					commentsList.add(comment);
				}
			}

		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
			if (commentsList.size() == 0) {
				commentsList = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (commentsList.size() == 0) {
				commentsList = null;
			}
		}
		return commentsList;
	}

	public boolean postUpdateComment(String updateKey, String message)
			throws SNSException {
		try {
			mLinkedinClient.postComment(updateKey, message);
			return true;
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean postGroupPostComment(String postId, String message)
			throws SNSException {
		try {
			mLinkedinClient.addPostComment(postId, message);
			return true;
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the converted suggestions as soon as the response is read; a null response falls
	 * through and returns the still-empty list.
	 */
	public List<SNSJob> getMemberSuggestedJobs() throws SNSException {
		List<SNSJob> tempjobs = new ArrayList<SNSJob>();
		try {
			Jobs jobs = mLinkedinClient.getJobSuggestions(EnumSet
					.allOf(JobField.class));

			if (jobs != null) {
				List<Job> tempJs = jobs.getJobList();
				for (Job job : tempJs) {
					SNSJob j = new LinkedinJob(job);
					tempjobs.add(j);
				}
				return tempjobs;
			}

		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
			if (tempjobs.size() == 0) {
				tempjobs = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (tempjobs.size() == 0) {
				tempjobs = null;
			}
		}
		return tempjobs;
	}

	public SNSJob getJob(String jobId) throws SNSException {
		try {
			Job job = mLinkedinClient.getJobById(jobId,
					EnumSet.allOf(JobField.class));

			if (job != null) {
				return new LinkedinJob(job);
			}
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<SNSJob> getJobBookmarks() throws SNSException {
		List<SNSJob> jobs = new ArrayList<SNSJob>();
		try {
			JobBookmarks jobBookmarks = mLinkedinClient
					.getJobBookmarks(EnumSet.allOf(JobField.class));
			if (jobBookmarks != null) {
				List<JobBookmark> jobBookmarkList = jobBookmarks
						.getJobBookmarkList();
				// Each bookmark is converted from the Job it contains.
				for (JobBookmark jbm : jobBookmarkList) {
					SNSJob job = new LinkedinJob(jbm.getJob());
					jobs.add(job);
				}
			}
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
			if (jobs.size() == 0) {
				jobs = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (jobs.size() == 0) {
				jobs = null;
			}
		}
		return jobs;
	}

	public boolean addJobBookmark(String jobId) throws SNSException {
		try {
			mLinkedinClient.bookmarkJob(jobId);
			return true;
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean removeJobBookmark(String jobId) throws SNSException {
		try {
			mLinkedinClient.unbookmarkJob(jobId);
			return true;
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean followPostOfGroup(String postId) throws SNSException {
		try {
			mLinkedinClient.followPost(postId);
			return true;
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean unfollowPostOfGroup(String postId) throws SNSException {
		try {
			mLinkedinClient.unfollowPost(postId);
			return true;
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean flagPostOfGroup(String postId, PostCategoryFlag postType)
			throws SNSException {
		try {
			PostCategoryCode code;
			// JOB and PROMOTION map directly and any other flag is sent as PROMOTION; a null
			// postType throws at the switch and ends in a false result.
			switch (postType) {
				case JOB:
					code = PostCategoryCode.JOB;
					break;
				case PROMOTION:
					code = PostCategoryCode.PROMOTION;
					break;
				default:
					code = PostCategoryCode.PROMOTION;
					break;
			}
			mLinkedinClient.flagPost(postId, code);
			return true;
		} catch (LinkedInApiClientException e) {
			e.printStackTrace();
			handleErrorMessage(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * Concatenates id, type and index, with String.valueOf turning a null id into the text "null";
	 * ("A", "like", 2) gives "Alike2".
	 */
	private String getPrivateUserId(String id, String type, int index) {
		StringBuilder builder = new StringBuilder(String.valueOf(id));
		builder.append(type).append(index);
		return builder.toString();
	}

	private VisibilityType getVisibilityType(VisibilityFlag visibility) {

		VisibilityType visiType;

		// Any other flag defaults to CONNECTIONS_ONLY. A null visibility throws at this switch,
		// and postWithPicture, postWithLink and reShare call this before their try blocks, so that
		// exception reaches their callers.
		switch (visibility) {
		case ANYONE:
			visiType = VisibilityType.ANYONE;
			break;
		case ALL_MEMBERS:
			visiType = VisibilityType.ALL_MEMBERS;
			break;
		case CONNECTIONS_ONLY:
			visiType = VisibilityType.CONNECTIONS_ONLY;
			break;
		default:
			visiType = VisibilityType.CONNECTIONS_ONLY;
			break;
		}
		return visiType;
	}

	private NetworkUpdateType getUpdateType(String type) {
		// getUpdate passes the result straight into EnumSet.of, which throws on null, so an
		// unknown type ends in getUpdate's generic catch.
		return NetworkUpdateType.fromString(type);
	}

	private void clearLinkedinCookies() {
		CookieUtils.clearAllCookies(mContext);
	}

	/**
	 * Matches text in the library message: the expired-token text becomes TOKEN_EXPIRED and the
	 * missing-challenge text becomes UNAUTHORIZATION. Any other message returns normally, so the
	 * caller falls back to its own null or false result.
	 */
	private void handleErrorMessage(LinkedInApiClientException e) throws SNSException {
		if (e.getMessage().contains("[unauthorized]. safety zone - expired at")) {
			throw new SNSException(ERROR_CODE.TOKEN_EXPIRED, e.getMessage());
		}else if(e.getMessage().contains("No authentication challenges found")) {
			throw new SNSException(ERROR_CODE.UNAUTHORIZATION, e.getMessage());
		}
	}

}
