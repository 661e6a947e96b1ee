/*
 * Bridges the app's generic social-network engine interface to LinkedIn by forwarding each call to
 * a shared LinkedinApi instance. Parameter objects are unpacked here, and ids starting with "g-"
 * are routed to group-post calls while other ids go to update calls. A single dispatcher holds the
 * first Context it was given and uses it both to build the API client and to start activities.
 * Login hands off to a login activity, and profile viewing goes to the official app, its settings
 * page or the store listing depending on its state.
 */
package com.teltario.socialnetwork.linkedin;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.teltario.socialnetwork.LinkedinEngineInterface;
import com.teltario.socialnetwork.common.ArticleQueryLimit;
import com.teltario.socialnetwork.common.LoginListener;
import com.teltario.socialnetwork.data.SNSAlbum;
import com.teltario.socialnetwork.data.SNSComment;
import com.teltario.socialnetwork.data.SNSJob;
import com.teltario.socialnetwork.data.SNSMedia;
import com.teltario.socialnetwork.data.SNSPhotoTag;
import com.teltario.socialnetwork.data.SNSPlace;
import com.teltario.socialnetwork.data.SNSPost;
import com.teltario.socialnetwork.data.SNSUser;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.linkedin.api.LinkedinApi;
import com.teltario.socialnetwork.linkedin.ui.LinkedinLoginActivity;
import com.teltario.socialnetwork.linkedin.utils.LinkedinUtils;
import com.teltario.socialnetwork.parameters.AlbumParameters;
import com.teltario.socialnetwork.parameters.CheckinParameters;
import com.teltario.socialnetwork.parameters.CommentParameters;
import com.teltario.socialnetwork.parameters.EventParameters;
import com.teltario.socialnetwork.parameters.FlagParameters;
import com.teltario.socialnetwork.parameters.JobParameters;
import com.teltario.socialnetwork.parameters.LikeParameters;
import com.teltario.socialnetwork.parameters.NotificationParameters;
import com.teltario.socialnetwork.parameters.PhotoParameters;
import com.teltario.socialnetwork.parameters.PlaceParameters;
import com.teltario.socialnetwork.parameters.PostCategoryFlag;
import com.teltario.socialnetwork.parameters.PostParameters;
import com.teltario.socialnetwork.parameters.StreamParameters;
import com.teltario.socialnetwork.parameters.UserParameters;
import com.teltario.socialnetwork.parameters.VisibilityFlag;
import com.teltario.socialnetwork.util.AccountUtils;
import com.teltario.socialnetwork.util.LogUtils;
import com.teltario.socialnetwork.util.MsgUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LinkedinDispatcher implements LinkedinEngineInterface {
	/**
	 * Lazily created singleton; volatile plus the synchronized getInstance keeps concurrent first
	 * calls from building two dispatchers.
	 */
	private static volatile LinkedinDispatcher instance = null;
	Context c;
	LinkedinApi lapi;

	private static final String TAG = "Linkedin";

	/**
	 * Only the Context of the first call is kept; later callers get the same instance even if they
	 * pass a different Context.
	 */
	public static synchronized LinkedinDispatcher getInstance(Context activity) {
		if (instance == null)
			instance = new LinkedinDispatcher(activity);
		return instance;
	}

	/**
	 * Builds the API client once from the same Context, so the dispatcher and the client share one
	 * Context for their whole lifetime.
	 */
	private LinkedinDispatcher(Context context) {
		c = context;
		lapi = LinkedinApi.getInstance(c);
	}

	@Override
	public void login(String account_name, LoginListener l) {
		// An already logged-in account is reported as a failure through the listener rather than
		// reopening the login screen, and a null listener makes that branch only log.
		if (isLogin(account_name)) {
			LogUtils.d(TAG, "Linkedin is already login!");
			if (l != null) {
				l.onLoginFail(5, 57604, "");
			}
		} else {
			LogUtils.i(TAG, "<API> login()");
			Intent i = new Intent(c, LinkedinLoginActivity.class);
			// NEW_TASK is needed because c may not be an Activity; CLEAR_TASK additionally clears
			// any existing task for the login activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			c.startActivity(i);
			// The listener is handed to the login activity class rather than passed in the Intent,
			// so the activity reports the login result through it.
			LinkedinLoginActivity.setLoginListener(l);
		}
	}

	@Override
	public void logout(String account_name) {
		LogUtils.i(TAG, "<API> logout()");
		// The account name is not used here or in isLogin; login state lives entirely in the
		// shared API client.
		lapi.logout();
	}

	@Override
	public boolean isLogin(String account_name) {
		LogUtils.i(TAG, "<API> isLogin()");
		return lapi.isLogin();
	}

	@Override
	public SNSUser getMyProfile(String account_name) throws SNSException {
		LogUtils.i(TAG, "<API> getMyProfile()");
		return lapi.getMyProfile();
	}

	@Override
	public HashMap<String, Object> getStream(StreamParameters param)
			throws SNSException {
		// Builds a map whose "post" key always holds a list, empty when the stream type matches no
		// case.
		LogUtils.i(TAG, "<API> getStream()");

		// Initial HashMap
		HashMap<String, Object> hm = new HashMap<String, Object>();

		List<SNSPost> mPost = new ArrayList<SNSPost>();

		// get parameters
		int type = param.getStreamType();

		// initial limit
		ArticleQueryLimit limi = new ArticleQueryLimit(param.getQuantity());

		// set since / until
		if (!TextUtils.isEmpty(param.getBeginId()))
			limi.since = Long.valueOf(param.getBeginId());
		// Ids must be numeric: an end id of "500" sets until to 500, while a non-numeric id throws
		// NumberFormatException before any request is made.
		if (!TextUtils.isEmpty(param.getEndId()))
			limi.until = Long.valueOf(param.getEndId());

		String id = param.getId();

		// The stream type selects the API call; unknown types fall to default and leave the empty
		// list in place.
		switch (type) {
		case 33:
			LogUtils.i(TAG,
					"<API-TYPE> ParameterConstants.Stream.TYPE_NEWS_FEED");
			mPost = lapi.getHomeTimeline(limi);
			break;
		case 42:
			LogUtils.i(
					TAG,
					"<API-TYPE> ParameterConstants.Stream.TYPE_FRIENDS_LATEST_PUBLISHED");
			// This branch ignores both the id and the limit and fetches the latest updates of the
			// user and their connections.
			mPost = lapi.getFriendsAndMyLatestUpdates();
			break;
		case 34:
			LogUtils.i(TAG,
					"<API-TYPE> ParameterConstants.Stream.TYPE_USER_WALL");
			// Both user-wall and user-published types call the same API method with the parameter
			// id and the full limit.
			mPost = lapi.getUserPublishUpdates(id, limi);
			break;
		case 35:
			LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_GROUP");
			// Group posts receive only the quantity, so since and until have no effect for this
			// type.
			mPost = lapi.getGroupPosts(id, limi.quantity);
			break;
		case 41:
			LogUtils.i(TAG,
					"<API-TYPE> ParameterConstants.Stream.TYPE_USER_PUBLISHED");
			mPost = lapi.getUserPublishUpdates(id, limi);
			break;

		default:
			break;
		}

		hm.put("post", mPost);

		// return HashMap
		return hm;
	}

	@Override
	public String post(PostParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> post()");
		String message = param.getMessage();
		// Whether the message carries a hyperlink decides the call: without one the plain status
		// call is used and the visibility flag is not passed; with one the extracted link, message
		// and visibility go to the link-post call.
		String link = MsgUtils.extractHyperLink(message);
		VisibilityFlag visiType = param.getVisibility();
		return TextUtils.isEmpty(link) ? lapi.postStatus(message) : lapi
				.postWithLink(link, message, visiType);
	}

	@Override
	public String postPicture(PostParameters param) throws SNSException {
		return null;
	}

	@Override
	public HashMap<String, Object> getNotifications() throws SNSException {
		return null;
	}

	@Override
	public List<SNSUser> getFriendList() throws SNSException {
		LogUtils.i(TAG, "<API> getFriendList()");
		return lapi.getFriendsList();
	}

	@Override
	public boolean likeStream(LikeParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> likeStream()");
		String post_id = param.getId();
		boolean isTure = param.getIsLike();
		// The "g-" prefix marks a group post: "g-42" with isLike true calls addLikePost, while an
		// id such as "7" with isLike false calls removeLikeUpdate.
		return post_id.startsWith("g-") ? (isTure ? lapi
				.addLikePost(post_id) : lapi.removeLikePost(post_id))
				: (isTure ? lapi.addLikeUpdate(post_id) : lapi
						.removeLikeUpdate(post_id));
	}

	@Override
	public List<SNSUser> getUserList(UserParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> getUserList()");
		// Stays null when the source type matches no case, so callers receive null rather than an
		// empty list.
		List<SNSUser> likeUpdateUserList = null;
		int type = param.getUserListSource();
		String id = param.getId();
		switch (type) {
		case 49:
			LogUtils.i(TAG,
					"<API-TYPE> ParameterConstants.UserListSource.SOURCE_POST");
			likeUpdateUserList = lapi.getLikeUpdateUserList(id);
			break;
		case 52:
			LogUtils.i(
					TAG,
					"<API-TYPE> ParameterConstants.UserListSource.SOURCE_GROUP_AND_PAGE");
			// The group-and-page source returns the member's groups and ignores the id.
			likeUpdateUserList = lapi.getGroups();
			break;
		case 53:
			LogUtils.i(
					TAG,
					"<API-TYPE> ParameterConstants.UserListSource.SOURCE_FOLLOWING_AND_FOLLOWER");
			// The following-and-follower source returns companies, also ignoring the id.
			likeUpdateUserList = lapi.getCompanies();
			break;
		default:
			break;
		}
		return likeUpdateUserList;
	}

	@Override
	public List<? extends SNSAlbum> getAlbums(PhotoParameters param)
			throws SNSException {
		return null;
	}

	@Override
	public List<SNSMedia> getPhotos(PhotoParameters param) throws SNSException {
		return null;
	}

	@Override
	public List<SNSPhotoTag> getPhotoTags(PhotoParameters param)
			throws SNSException {
		return null;
	}

	@Override
	public List<SNSPlace> nearPlace(PlaceParameters param) throws SNSException {
		return null;
	}

	@Override
	public String checkin(CheckinParameters param) throws SNSException {
		return null;
	}

	@Override
	public List<SNSComment> getStreamComments(CommentParameters param)
			throws SNSException {
		LogUtils.i(TAG, "<API> getStreamComments()");
		String id = param.getId();
		// Same "g-" routing as likeStream: group-post ids read group comments, others read update
		// comments.
		return id.startsWith("g-") ? lapi
				.getGroupPostComments(id) : lapi.getUpdateComments(id);
	}

	@Override
	public List<SNSComment> getPhotoComments(CommentParameters param)
			throws SNSException {
		return null;
	}

	@Override
	public boolean addStreamComments(CommentParameters param)
			throws SNSException {
		LogUtils.i(TAG, "<API> addStreamComments()");
		String post_id = param.getId();
		String message = param.getMessage();
		// Comments are posted to a group post or to an update by the same id-prefix rule, and the
		// API's boolean result is returned directly.
		return post_id.startsWith("g-") ? lapi
				.postGroupPostComment(post_id, message) : lapi
				.postUpdateComment(post_id, message);
	}

	@Override
	public boolean addPhotoComments(CommentParameters param)
			throws SNSException {
		return false;
	}

	@Override
	public boolean likeComments(LikeParameters param) throws SNSException {
		return false;
	}

	@Override
	public boolean likePhotos(LikeParameters param) throws SNSException {
		return false;
	}

	@Override
	public SNSMedia getPhoto(PhotoParameters param) throws SNSException {
		return null;
	}

	@Override
	public SNSPost getPost(StreamParameters param) throws SNSException {
		// Any exception here, including SNSException from the API, is printed and swallowed, so
		// failures reach the caller as a null post.
		try {
			LogUtils.i(TAG, "<API> getPost()");
			String id = param.getId();
			if (id.startsWith("g-")) {
				return lapi.getGroupPost(id);
			} else {
				// Only non-group updates need the type string, which is passed along with the id
				// to the update lookup.
				String type = param.getLinkedinType();

				return lapi.getUpdate(id, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public SNSComment getComment(CommentParameters param) throws SNSException {
		return null;
	}

	@Override
	public boolean readNotification(NotificationParameters param)
			throws SNSException {
		return false;
	}

	@Override
	public String reShare(PostParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> reShare()");
		String shareId = param.getPostId();
		String message = param.getMessage();
		VisibilityFlag visiType = param.getVisibility();
		// The post id identifies what is being reshared; the message and visibility flag are
		// forwarded unchanged.
		return lapi.reShare(shareId, message, visiType);
	}

	@Override
	public List<SNSJob> getJobs() throws SNSException {
		LogUtils.i(TAG, "<API> getJobs()");
		return lapi.getMemberSuggestedJobs();
	}

	@Override
	public SNSUser getGroup(UserParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> getGroup()");
		String groupId = param.getId();
		return lapi.getGroup(groupId);
	}

	@Override
	public SNSUser getCompany(UserParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> getCompany()");
		String companyId = param.getId();
		return lapi.getCompany(companyId);
	}

	@Override
	public SNSJob getJob(JobParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> getJob()");
		String jobId = param.getId();
		return lapi.getJob(jobId);
	}

	@Override
	public List<SNSJob> getJobBookmarks() throws SNSException {
		LogUtils.i(TAG, "<API> getJobBookmarks()");
		return lapi.getJobBookmarks();
	}

	@Override
	public boolean bookmarkJob(JobParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> bookmarkJob()");
		String jobId = param.getId();
		boolean isBookmark = param.getIsBookmark();
		// The bookmark flag picks between adding and removing the bookmark for the same job id.
		return isBookmark ? lapi.addJobBookmark(jobId) : lapi
				.removeJobBookmark(jobId);
	}

	@Override
	public boolean followPostOfGroup(LikeParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> followPostOfGroup()");
		String postId = param.getId();
		boolean isLike = param.getIsLike();
		// The like flag is reused as a follow switch: true follows the group post, false unfollows
		// it.
		return isLike ? lapi.followPostOfGroup(postId) : lapi
				.unfollowPostOfGroup(postId);
	}

	@Override
	public boolean flagPostOfGroup(FlagParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> flagPostOfGroup()");
		String postId = param.getId();
		PostCategoryFlag p = param.getPostCategoryFlag();
		return lapi.flagPostOfGroup(postId, p);
	}

	@Override
	public void openProfileActivity(UserParameters param) {
		LogUtils.i(TAG, "<API> openProfileActivity(UserParameters param)");

		// Three outcomes: the official app enabled opens the profile in it, installed but disabled
		// opens its settings details, and not installed opens its store listing.
		if (LinkedinUtils.isLinkedinOfficialInstalled(c)) {
			if (LinkedinUtils.isLinkedinOfficialEnable(c)) {
				String profileUrl = param.getId();
				// The parameter id is parsed as a URI and its "id" query value becomes the member
				// id; a query of id=abc yields a deep link ending in /profile/abc.
				String uid = Uri.parse(profileUrl).getQueryParameter("id");
				Uri uri = Uri.parse("linkedin://profile/" + uid);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				c.startActivity(intent);
			} else {
				showInstalledLinkedinAppDetails();
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.linkedin.android"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(intent);
		}

	}

	@Override
	public void openPostActivity(PostParameters param) {
		LogUtils.i(TAG, "<API> openPostActivity()");

	}

	@Override
	public void openEventActivity(EventParameters param) {
		LogUtils.i(TAG, "<API> openEventActivity()");

	}

	@Override
	public void openAlbumActivity(AlbumParameters param) {
		LogUtils.i(TAG, "<API> openAlbumActivity()");

	}

	public void showInstalledLinkedinAppDetails() {
		LogUtils.i(TAG, "<API> showInstalledLinkedinAppDetails()");
		// choice of details screen to show.
		Intent intent = new Intent();
		// The package name is used both in the settings URI and as the extra on older platforms.
		String pkg = "com.linkedin.android";
		final int apiLevel = Build.VERSION.SDK_INT;
		// From API 9 on, the public application-details settings action takes the package as a
		// package: URI.
		if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", pkg, null);
			intent.setData(uri);
		} else {
			// Older platforms take the package name as an extra whose key
			// depends on the API level.
			final String appBuildPkgKey = apiLevel == 8 ? "pkg"
					: "com.android.settings.ApplicationPkgName";
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			intent.putExtra(appBuildPkgKey, pkg);
		}
		// NEW_TASK is required because c may be a non-Activity Context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	@Override
	public ArrayList<String> getAccountList() {
		LogUtils.i(TAG, "<API> getAccountList()");
		ArrayList<String> accountList = new ArrayList<String>();
		// The list holds at most one name: the first account of the LinkedIn account type found,
		// or nothing when none exists.
		Account account = AccountUtils.getAccount(c,
				"com.teltario.socialnetwork.account.linkedin");
		if (account != null)
			accountList.add(account.name);
		return accountList;
	}

	@Override
	public void release() {
		LogUtils.i(TAG, "<API> release()");
	}

}
