/*
 * Maps the generic PlurkEngineInterface calls onto PlurkApi: each method logs its entry, reads
 * fields from a parameters object, calls one PlurkApi method and returns what it gives back. A
 * single process-wide instance keeps the Context from the first getInstance call and the PlurkApi
 * obtained with it, so all callers share one login state. Login launches PlurkLoginActivity with a
 * listener handed over statically beforehand, while logout and isLogin go straight to PlurkApi.
 * The toggle methods choose between a pair of PlurkApi calls from a boolean flag and turn
 * exceptions into a false or null result. Photo, album, place and check-in methods return null or
 * false without calling PlurkApi.
 */
package com.teltario.socialnetwork.plurk;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.teltario.socialnetwork.PlurkEngineInterface;
import com.teltario.socialnetwork.common.ArticleQueryLimit;
import com.teltario.socialnetwork.common.LoginListener;
import com.teltario.socialnetwork.data.SNSAlbum;
import com.teltario.socialnetwork.data.SNSComment;
import com.teltario.socialnetwork.data.SNSMedia;
import com.teltario.socialnetwork.data.SNSPhotoTag;
import com.teltario.socialnetwork.data.SNSPlace;
import com.teltario.socialnetwork.data.SNSPost;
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
import com.teltario.socialnetwork.plurk.api.PlurkApi;
import com.teltario.socialnetwork.plurk.ui.PlurkLoginActivity;
import com.teltario.socialnetwork.util.AccountUtils;
import com.teltario.socialnetwork.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlurkDispatcher implements PlurkEngineInterface {
	private static final String TAG = "Plurk";

	private static volatile PlurkDispatcher instance;

	/**
	 * Later calls return the existing instance and ignore their Context argument. Synchronization
	 * keeps concurrent first calls from building two instances.
	 */
	public static synchronized PlurkDispatcher getInstance(Context activity) {
		if (instance == null) {
			instance = new PlurkDispatcher(activity);
		}
		return instance;
	}

	/**
	 * Context from the first getInstance call. It is used to start the login activity and to look
	 * up the Plurk account.
	 */
	Context c;
	PlurkApi mPlurkApi;

	private PlurkDispatcher(Context context) {
		this.c = context;
		this.mPlurkApi = PlurkApi.getInstance(c);
	}
	

	/**
	 * If already logged in, no activity is started and the listener alone is told. A null listener
	 * is allowed in that branch.
	 */
	@Override
	public void login(String accountName,LoginListener loginListener) {
		LogUtils.i(TAG, "<API> login()");
		if (isLogin(accountName)) {
			LogUtils.d(TAG, "Plurk is already login!");
			// 57604 identifies the Plurk engine
			if (loginListener != null)
				loginListener.onLoginFail(2, 57604, "");
		} else {
			// The listener is passed through a static setter, so it must be set before the
			// activity starts. A second login call replaces the previous listener.
			PlurkLoginActivity.setLoginListener(loginListener);
			Intent i = new Intent(c, PlurkLoginActivity.class);
			i.setPackage("com.teltario.socialnetwork.plurk");
	        // NEW_TASK lets c be a non-Activity Context when starting the activity. CLEAR_TASK
	        // with it clears any existing task first, so the login screen starts fresh.
	        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        c.startActivity(i);
		}
	}
	
	@Override
	public void logout(String accountName) {
		LogUtils.i(TAG, "<API> logout()");
		// accountName is not used. Logout, like isLogin, acts on PlurkApi's single login state.
		mPlurkApi.Logout();
	}

	@Override
	public boolean isLogin(String accountName) {
		LogUtils.i(TAG, "<API> isLogin()");
		return mPlurkApi.isLogin();
	}

	@Override
	public SNSUser getMyProfile(String accountName) throws SNSException {
		LogUtils.i(TAG, "<API> getMyProfile()");
		SNSUser profile = null;			
		// accountName is not used. The profile comes straight from PlurkApi.
		profile = mPlurkApi.getMyProfile();
		return profile;
	}

	@Override
	public HashMap<String, Object> getStream(StreamParameters param)
			throws SNSException {
		LogUtils.i(TAG, "<API> getStream()");
		HashMap<String, Object> hm = new HashMap<String, Object>();
		List<SNSPost> mPost = new ArrayList<SNSPost>();
		// The stream type selects the PlurkApi call, and each case is labelled by its log line. An
		// unmatched type leaves mPost as the empty list created above, so "post" is never null
		// from this method unless PlurkApi returns null.
		int type = param.getStreamType();
		// Of the limit, only until and quantity are read. The news-feed case uses both, the user
		// cases use quantity with id, and the favorite and friends cases ignore the limit and id.
		ArticleQueryLimit limi = new ArticleQueryLimit(param.getBeginTime(), param.getEndTime(), param.getQuantity());
		String id = param.getId();
		switch(type){
		case 39:
			LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_LIKE");
			mPost = mPlurkApi.getFavoritePlurks();
			break;
		case 42:
			LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_FRIENDS_LATEST_PUBLISHED");
			mPost = mPlurkApi.getFriendsPublishedPlurk();
			break;
		case 33:
			LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_NEWS_FEED");
			mPost = mPlurkApi.getPlurks(limi.until, limi.quantity);
			break;
		// Cases 41, 34, 37 and 38 make the identical call with id and quantity, so for the same
		// parameters they return the same posts.
		case 41:
			LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_USER_PUBLISHED");
			mPost = mPlurkApi.getUserProfileAndPlurk(id, limi.quantity);
			break;
		case 34:
			LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_USER_WALL");
			mPost = mPlurkApi.getUserProfileAndPlurk(id, limi.quantity);
			break;
		case 37:
			LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_FOLLOWING");
			mPost = mPlurkApi.getUserProfileAndPlurk(id, limi.quantity);
			break;
		case 38:
			LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_FOLLOWER");
			mPost = mPlurkApi.getUserProfileAndPlurk(id, limi.quantity);
			break;
		}
		// The result map always holds exactly one entry, under "post".
		hm.put("post", mPost);
		return hm;
	}

	@Override
	public String post(PostParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> post()");
		String pid= null;
		String message = param.getMessage();
		pid = mPlurkApi.plurkAdd(message);
		return pid;
	}

	@Override
	public String postPicture(PostParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> postPicture()");
		
		String pid= null;
		String message = param.getMessage();
		// The local picture path is passed with the message to uploadPicture, and the id it
		// returns goes back unchanged.
		String imgUrl = param.getLocalPictureUrl();
		pid = mPlurkApi.uploadPicture(message, imgUrl);
		return pid;
	}

	@Override
	public HashMap<String, Object> getNotifications() throws SNSException {
		LogUtils.i(TAG, "<API> getNotifications()");
		return mPlurkApi.getNotifications();
	}

	@Override
	public List<SNSUser> getFriendList() throws SNSException {
		LogUtils.i(TAG, "<API> getFriendList()");
		return mPlurkApi.getFriendsList();
	}

	@Override
	public boolean likeStream(LikeParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> likeStream()");
		boolean returnMsg = false;
		String post_id = param.getId();
		// True adds the post to favorites and false removes it. An exception is printed and the
		// method returns false, the same as a false result from PlurkApi.
		boolean isTure = param.getIsLike();
		try {
			if(isTure){
				returnMsg = mPlurkApi.addFavoritePlurks(post_id);
			}else{
				returnMsg = mPlurkApi.removeFavoritePlurks(post_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return returnMsg;
	}

	@Override
	public List<SNSUser> getUserList(UserParameters param)
			throws SNSException {
		LogUtils.i(TAG, "<API> getUserList()");
		List<SNSUser> mSnsUser = null;  
				
		// Only source 53 is handled. Every other source returns null rather than an empty list.
		int type = param.getUserListSource();
		switch(type){
		case 53:
			LogUtils.i(TAG, "<API-TYPE> ParameterConstants.UserListSource.SOURCE_FOLLOWING_AND_FOLLOWER");
			mSnsUser = mPlurkApi.getFollowingAndFansList();
			break;
		}
		return mSnsUser;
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
		
		String post_id = param.getId();
		int totalCount = param.getTotalCount();
		int offset = param.getOffset();
		List<SNSComment> mSnsComment = null;
		try {
			// totalCount and offset are passed through unchanged. Any exception is printed and
			// null is returned instead of an SNSException being thrown.
			mSnsComment = mPlurkApi.getResponsesByOffset(post_id, totalCount, offset);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mSnsComment;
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

		boolean flag = false;
		String post_id = param.getId();
		String message = param.getMessage();
		try {
			// An addReply result of 0 counts as success. Any other value, or an exception, gives
			// false.
			int i = mPlurkApi.addReply(post_id, message);
			if(i==0)
				flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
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
		LogUtils.i(TAG, "<API> getPost()");
		SNSPost plurk = null;
		try {
			
			String id = param.getId();
			// The id must parse as a long. A null or non-numeric id makes parseLong throw inside
			// the try, so the method returns null.
			long pid = Long.parseLong(id);
			plurk = mPlurkApi.getPlurk(pid);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return plurk;
	}
	
	@Override
	public SNSComment getComment(CommentParameters param) throws SNSException {
		return null;
	}

	@Override
	public boolean readNotification(NotificationParameters param)
			throws SNSException {
		LogUtils.i(TAG, "<API> readNotification()");
		String pid = param.getId();
		// Unlike the toggle methods, exceptions from markAsRead are not caught here and reach the
		// caller.
		return mPlurkApi.markAsRead(pid);
	}

	@Override
	public boolean muteStream(StreamParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> muteStream()");
		boolean returnMsg = false;
		String post_id = param.getId();
		// True mutes and false unmutes. As in likeStream, an exception is printed and false is
		// returned.
		boolean isTure = param.isMute();
		try {
			if(isTure){
				returnMsg = mPlurkApi.mute(post_id);
			}else{
				returnMsg = mPlurkApi.unmute(post_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return returnMsg;
	}

	@Override
	public ArrayList<String> getAccountList() {
		LogUtils.i(TAG, "<API> getAccountList()");
		ArrayList<String> accountList = new ArrayList<String>();
		// AccountUtils returns a single Account for the Plurk account type, so the list is either
		// empty or holds one name.
		Account account = AccountUtils.getAccount(c,"com.teltario.socialnetwork.account.plurk");
		if(account!=null){
			accountList.add(account.name);
		}
		return accountList;
	}

	@Override
	public void release() {
		LogUtils.i(TAG, "<API> release()");
		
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

	@Override
	public void openProfileActivity(UserParameters param) {
		LogUtils.i(TAG, "<API> openProfileActivity()");
		
	}

	@Override
	public boolean replurk(StreamParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> replurk()");
		
		boolean returnMsg = false;
		String post_id = param.getId();
		// True replurks and false removes the replurk. As in likeStream and muteStream, an
		// exception is printed and false is returned.
		boolean isTure = param.isReplurk();
		try {
			if(isTure){
				returnMsg = mPlurkApi.replurk(post_id);
			}else{
				returnMsg = mPlurkApi.unreplurk(post_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return returnMsg;
	}
}
