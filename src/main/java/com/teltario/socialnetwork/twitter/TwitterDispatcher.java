/*
 * Maps the generic social-network engine interface onto Twitter by sending each call to a shared
 * TwitterApi singleton built from the same context. One dispatcher is kept per process. The
 * context from the first getInstance call is the one used to launch login and to look up the
 * account. Most read and write methods turn string ids from the parameter objects into longs
 * before calling the API. Several of them catch every exception, print it, and fall back to null
 * or false. The photo, place, check-in, comment-reading and notification-reading methods return
 * null or false without calling the API, and the open*Activity methods only log.
 */
package com.teltario.socialnetwork.twitter;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teltario.socialnetwork.TwitterEngineInterface;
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
import com.teltario.socialnetwork.twitter.api.TwitterApi;
import com.teltario.socialnetwork.twitter.ui.TwitterLoginActivity;
import com.teltario.socialnetwork.util.AccountUtils;
import com.teltario.socialnetwork.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TwitterDispatcher implements TwitterEngineInterface {
	/**
	 * Written only inside the synchronized getInstance, so two threads cannot create two
	 * dispatchers.
	 */
	private static volatile TwitterDispatcher instance = null;
    private static final String TAG = "Twitter";
    
    Context context;
    TwitterApi tapi;
   
    /**
     * Later calls get the existing instance, and the context they pass is ignored.
     */
    public static synchronized TwitterDispatcher getInstance(Context activity) {
            if (instance == null) instance = new TwitterDispatcher(activity);
            return instance;        
    }
    
    private TwitterDispatcher(Context context) {
    	this.context = context;
    	tapi = TwitterApi.getInstance(this.context);
    }
    
	@Override
	public void login(String accountName, LoginListener loginListener) {
        LogUtils.i(TAG, "<API> login()");
        // accountName is not passed on, so login state comes from the API singleton alone for any
        // name.
        if (isLogin(accountName)) {
            // With a null listener, an already logged-in call does nothing and gives no feedback.
            if(loginListener != null) loginListener.onLoginFail(
            1, 
            57604, "");
        } else {
            TwitterLoginActivity.setLoginListener(loginListener);
            Intent i = new Intent(context, TwitterLoginActivity.class);
            // NEW_TASK lets the activity start from a non-Activity context such as an application
            // or service. CLEAR_TASK clears the task the login screen lands in first.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

	@Override
	public void logout(String accountName) {
		LogUtils.i(TAG, "<API> logout()");
		// accountName is ignored, so this logs out whatever session the API singleton holds.
		tapi.Logout();
	}

	@Override
	public boolean isLogin(String accountName) {
		LogUtils.i(TAG, "<API> isLogin()");
		return tapi.isLogin();
	}

	@Override
	public SNSUser getMyProfile(String accountName) throws SNSException {
		LogUtils.i(TAG, "<API> getMyProfile()");
		return tapi.getMyProfile();
	}

	@Override
	public HashMap<String, Object> getStream(StreamParameters param)
			throws SNSException {
		LogUtils.i(TAG, "<API> getStream()");
		// Callers read the list under the key "post". The list starts empty, so a stream type with
		// no matching case returns {"post": []} and not null.
		HashMap<String, Object> hm =new HashMap<String, Object>();
		List<SNSPost> mPost = new ArrayList<SNSPost>();
		 
		try {
            int type        = param.getStreamType();
            // since and until are set only for non-empty ids. For example, beginId "100" gives
            // since = 100. A non-numeric id throws NumberFormatException, which the catch below
            // turns into a null result.
            ArticleQueryLimit limi = new ArticleQueryLimit(param.getQuantity());
            
            if( !TextUtils.isEmpty(param.getBeginId()))
               limi.since = Long.valueOf(param.getBeginId());

            if( !TextUtils.isEmpty(param.getEndId()))
                limi.until = Long.valueOf(param.getEndId());
            
            String id       = param.getId();             
            switch(type){
            //!  The user's own stream
            case 41:
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_USER_PUBLISHED");
                mPost =tapi.getUserTweet(Long.valueOf(id), limi);
                break; 
                //!  The user's wall
            case 34:
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_USER_WALL");
                mPost =tapi.getUserTweet(Long.valueOf(id), limi);
                break;
                //! The user's news feed (home timeline)
            case 33:
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_NEWS_FEED");
                mPost =tapi.getHomeTimeline(limi);
                break;
                //!  The likes list of the user
            case 39:
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_LIKE");
                // The favorites call takes neither the id nor the limit, so quantity, beginId and
                // endId have no effect for this type.
                mPost = tapi.getFavoriteTweet();
                break;
                //! Stream from pages
            case 36:
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_PAGE");
                mPost =tapi.getUserTweet(Long.valueOf(id), limi);;
                break;
                //! Latest published of friend's and user's stream
            case 42:
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_FRIENDS_LATEST_PUBLISHED");
                // This call also ignores the id and the limit.
                mPost =tapi.getFriendsAndMyLatestTweet();
                break;
            }        
            
            hm.put("post", mPost);            
            return hm;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
	}

	@Override
	public String post(PostParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> post()");
        String message = param.getMessage();
		// Nothing is caught here, so an SNSException from the API reaches the caller.
		return tapi.Tweet(message);
	}

	@Override
	public String postPicture(PostParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> postPicture()");
		String message = param.getMessage();
		String imgUrl = param.getLocalPictureUrl();
		// The local picture path is the first argument and the message the second, which is the
		// reverse of their order in the parameter object.
		return tapi.UploadPicture(imgUrl, message);
	}

	@Override
	public HashMap<String, Object> getNotifications() throws SNSException {
		LogUtils.i(TAG, "<API> getNotifications()");
		return tapi.getUserMentions();
	}

	@Override
	public List<SNSUser> getFriendList() throws SNSException {
		LogUtils.i(TAG, "<API> getFriendList()");
		return tapi.getFriendsList();
	}

	/**
	 * The result starts at false, so a failed id parse or an API exception reports false and not
	 * an error.
	 */
	@Override
	public boolean likeStream(LikeParameters param) throws SNSException {
	    boolean res = false;
	    try{
	        LogUtils.i(TAG, "<API> likeStream()"); 
	        String post_id = param.getId();
	        boolean isTure = param.getIsLike();

	        // getIsLike chooses between adding and removing the favorite for the same parsed post
	        // id.
	        if (isTure) {
	        	res = tapi.addFavorite(Long.valueOf(post_id).longValue());
            } else {
            	res = tapi.removeFavorite(Long.valueOf(post_id).longValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		return res;
	}

	@Override
	public List<SNSUser> getUserList(UserParameters param)
			throws SNSException {
		LogUtils.i(TAG, "<API> getUserList()");
		 List<SNSUser> user = null;
		 int type        = param.getUserListSource();
		 // Only source 53 is handled, and it returns the followers list. Any other source returns
		 // null.
		 switch (type) {
		 case 53:
			 LogUtils.i(TAG, "<API-TYPE> ParameterConstants.UserListSource.SOURCE_FOLLOWING_AND_FOLLOWER");
			 user = tapi.getFollowersList();
			 break;
		 }
		 return user;
	}

	@Override
	public List<? extends SNSAlbum> getAlbums(PhotoParameters param)
			throws SNSException {
		return null;
	}

	@Override
	public List<SNSMedia> getPhotos(PhotoParameters param)
			throws SNSException {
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
		return null;
	}

	@Override
	public List<SNSComment> getPhotoComments(CommentParameters param)
			throws SNSException {
		return null;
	}

	@Override
	public boolean addStreamComments(CommentParameters param)
			throws SNSException {
		boolean res = false;
	    try{
	        LogUtils.i(TAG, "<API> addStreamComments()");
	        String post_id = param.getId();
	        String message = param.getMessage();
	        // The message is sent as a reply to the tweet with the given id. A null or non-numeric
	        // id gives false.
	        res = tapi.reply(message, Long.valueOf(post_id));
        } catch (Exception e) {
            e.printStackTrace();
        }

		return res;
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
		SNSPost res = null;
		try{
            LogUtils.i(TAG, "<API> getPost()");
            String id = param.getId();
            // An unparsable id or an API exception leaves the result null.
            res = tapi.getTweet(Long.valueOf(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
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
	public boolean reTweet(StreamParameters param) throws SNSException {
		boolean res = false;
		try{
            LogUtils.i(TAG, "<API> reTweet()"); 
            String post_id = param.getId();
            boolean isTure = param.isRetweet();

            // isRetweet chooses between retweeting and undoing the retweet. Either path returns
            // false on any exception.
            if (isTure) {
            	res = tapi.ReTweet(Long.valueOf(post_id).longValue());
            } else {
            	res = tapi.UndoReTweet(Long.valueOf(post_id).longValue());
            }
		} catch (Exception e) {
           e.printStackTrace();
        }
		return res;
	}

	@Override
	public ArrayList<String> getAccountList() {
		LogUtils.i(TAG, "<API> getAccountList()");
		ArrayList<String> accountList = new ArrayList<String>();
        // At most one name is returned, because only a single account of this type is looked up.
        // The list is empty when none exists.
        Account account = AccountUtils.getAccount(context, "com.teltario.socialnetwork.account.twitter");
        if (account != null) {
            accountList.add(account.name);
        }
        return accountList;
	}

	@Override
	public void release() {
		// Only logs. The singleton and its API reference stay in place, so getInstance keeps
		// returning this same object.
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
}
