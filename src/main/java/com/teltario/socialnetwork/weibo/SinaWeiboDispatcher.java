/*
 * Adapts the generic social-network engine interface to Sina Weibo by delegating to one shared
 * SinaWeiboApi. Each override logs a call tag, takes ids from a parameter object, parses them to
 * long where the API needs it, and returns results typed as the generic SNS interfaces. Stream and
 * notification maps pass through commonObjectTranslate, which re-types the known list entries.
 * Login and the open-activity methods start activities from the stored Context with
 * FLAG_ACTIVITY_NEW_TASK. When the official Weibo app is missing or disabled, they fall back to a
 * store listing or the app's settings page.
 */
package com.teltario.socialnetwork.weibo;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.teltario.socialnetwork.SinaWeiboEngineInterface;
import com.teltario.socialnetwork.common.ArticleQueryLimit;
import com.teltario.socialnetwork.common.LoginListener;
import com.teltario.socialnetwork.data.SNSAlbum;
import com.teltario.socialnetwork.data.SNSComment;
import com.teltario.socialnetwork.data.SNSMedia;
import com.teltario.socialnetwork.data.SNSNotification;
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
import com.teltario.socialnetwork.util.AccountUtils;
import com.teltario.socialnetwork.util.LogUtils;
import com.teltario.socialnetwork.weibo.api.SinaWeiboApi;
import com.teltario.socialnetwork.weibo.data.WbComment;
import com.teltario.socialnetwork.weibo.data.WbPost;
import com.teltario.socialnetwork.weibo.data.WbUser;
import com.teltario.socialnetwork.weibo.ui.WeiboLoginActivity;
import com.teltario.socialnetwork.weibo.util.WeiboUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SinaWeiboDispatcher implements SinaWeiboEngineInterface {
    /**
     * Tag for every "<API>" log line this class writes.
     */
    private static final String TAG = "SinaWeibo";
    /**
     * Context from the first getInstance call; later calls never replace it. It is used to start
     * activities, read string resources and look up the account.
     */
    Context context;
    SinaWeiboApi swbapi;
    /**
     * Volatile, with creation guarded by the synchronized getInstance, so every thread sees the
     * one fully built dispatcher.
     */
    private static volatile SinaWeiboDispatcher instance = null;

    /**
     * Synchronized so that concurrent first calls build only one dispatcher; the Context argument
     * matters only on the first call.
     */
    public static synchronized SinaWeiboDispatcher getInstance(Context activity) {
        if (instance == null) {
            instance = new SinaWeiboDispatcher(activity);
        }
        return instance;
    }
    /**
     * The API singleton is fetched with the same Context, so both objects share it.
     */
    private SinaWeiboDispatcher(Context c) {
        context = c;        
        swbapi = SinaWeiboApi.getInstance(context);
    }
	
    @Override
    public void login(String accountName, LoginListener loginListener) {
        LogUtils.i(TAG, "<API> loginlogin(String accountName, LoginListener loginListener)");
        if (isLogin(accountName)) {
            if (loginListener != null) {
                loginListener.onLoginFail(3/* reasonId */,
						57604/* errorCode */, "");
            }
        } else {
            // The listener is set statically on the activity class before the launch, because an
            // Intent cannot carry it; a later login replaces it.
            WeiboLoginActivity.setLoginListener(loginListener);
            Intent i = new Intent(context, WeiboLoginActivity.class);
            // NEW_TASK is needed when the Context is not an Activity; CLEAR_TASK clears any task
            // the login activity already has.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(i);
        }
    }

    @Override
    public void logout(String accountName) {
        LogUtils.i(TAG, "<API> logout(String accountName)");
        // accountName is not passed on; the API has a single session.
        swbapi.logout();
    }

    @Override
    public boolean isLogin(String accountName) {
        LogUtils.i(TAG, "<API> isLogin(String accountName)");
        boolean ret = swbapi.isLogin();
        return ret;
    }

    @Override
    public SNSUser getMyProfile(String accountName) throws SNSException {
        LogUtils.i(TAG, "<API> getMyProfile(String accountName)");
        // The empty WbUser is returned only if me() itself throws NullPointerException. If me()
        // returns null, user is already null, so setMyRelation throws, the catch runs, and null is
        // returned.
        SNSUser user = new WbUser();

        try {
            user = swbapi.me();
            user.setMyRelation(2);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return user;
    }

    @Override
    public HashMap<String, Object> getStream(StreamParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getStream(StreamParameters param)");
        HashMap<String, Object> hm = new HashMap<String, Object>();
        List<WbPost> mPost = new ArrayList<WbPost>();
        int type = param.getStreamType();
        // The limit holds begin time, end time and quantity, but only quantity reaches the API
        // below.
        ArticleQueryLimit limi = new ArticleQueryLimit(param.getBeginTime(), param.getEndTime(), param.getQuantity());
        String id = param.getId();

        switch (type) {
        case 33:
            try {
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_NEWS_FEED");
                // Timeline call with the requested quantity and two id arguments fixed at "0".
                mPost = swbapi.getTimeline(limi.quantity, String.valueOf(0), String.valueOf(0));
                hm.put("post", mPost);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
            break;
        case 34:
        case 35:
        case 36:
        case 41:
            try {
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_GROUP/TYPE_PAGE/TYPE_USER_WALL/TYPE_USER_PUBLISHED");
                // id must be a decimal long. For example, "12345" gives 12345, while "abc" or null
                // throws NumberFormatException and the method returns null.
                long u = Long.parseLong(id);

                mPost = swbapi.getUserPosts(u, limi.quantity);
                hm.put("post", mPost);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
            break;
        case 39:
            try {
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_LIKE");
                mPost = swbapi.getFavoritePosts();
                hm.put("post", mPost);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
            break;
        case 40:
            try {
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_POST_ID");
                long pid = Long.parseLong(id);
                // A single post is wrapped in the list so callers read the same "post" shape as
                // the other types.
                mPost.add(swbapi.getPost(pid));
                hm.put("post", mPost);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
            break;
        case 42:
            try {
                LogUtils.i(TAG, "<API-TYPE> ParameterConstants.Stream.TYPE_FRIENDS_LATEST_PUBLISHED");
                // Fixed count of 200 entries, independent of the requested quantity.
                mPost = swbapi.getFriendListAndStatus(200);
                hm.put("post", mPost);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
            break;
        }

        // Re-types the WbPost list as SNSPost entries for callers.
        return commonObjectTranslate(hm);
    }

    @Override
    public String post(PostParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> post(PostParameters param)");
        String message = param.getMessage();
        // Returns the new post's id, or an empty string when the API returns null.
        WbPost p = swbapi.wallPost(message);
        return (p != null) ? p.getPostId() : "";
    }

    @Override
    public String postPicture(PostParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> postPicture(PostParameters param)");
        String message = param.getMessage();
        // The picture is given as a local path, not a remote URL.
        String imgUrl = param.getLocalPictureUrl();
        WbPost p = swbapi.wallPostWithPhoto(message, imgUrl);
        return (p != null) ? p.getPostId() : "";
    }

    @Override
    public HashMap<String, Object> getNotifications() throws SNSException {
        LogUtils.i(TAG, "<API> getNotifications()");
        HashMap<String, Object> hm = new HashMap<String, Object>();
        // The API's map replaces the freshly made one; only its known keys survive the
        // translation.
        hm = swbapi.getNotifications();
        return commonObjectTranslate(hm);
    }

    @Override
    public List<SNSUser> getFriendList() throws SNSException {
        LogUtils.i(TAG, "<API> getFriendList()");
        List<SNSUser> ret = new ArrayList<SNSUser>();
        List<WbPost> ps = swbapi.getFriendListAndStatus(200);
        for (int i=0; i < ps.size(); i++) {
            ps.get(i).getPostFrom().setMyRelation(1);
            ret.add(ps.get(i).getPostFrom());
        }
        return ret;
    }

    @Override
    public boolean likeStream(LikeParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> likeStream(LikeParameters param)");
        String post_id = param.getId();
        boolean isTure = param.getIsLike();
        // A like maps to adding a favorite and an unlike to removing one. A non-numeric id throws
        // NumberFormatException, which is not an SNSException.
        long pid = Long.parseLong(post_id);
        return (isTure)? swbapi.addFavorite(pid) : swbapi.removeFavorite(pid);
    }

    @Override
    public List<SNSUser> getUserList(UserParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getUserList(UserParameters param)");
        int type = param.getUserListSource();
        List<SNSUser> us = new ArrayList<SNSUser>();
        // Only source 53 is handled: authors of up to 200 follower posts are marked with relation
        // 6. Any other source returns an empty list.
        switch (type) {
        case 53:
            List<WbPost> ps = new ArrayList<WbPost>();
            ps = swbapi.getFollowerListAndStatus(200);
            for (int i=0; i < ps.size(); i++) {
                ps.get(i).getPostFrom().setMyRelation(6);
                us.add(ps.get(i).getPostFrom());
            }
            break;
        }

        return us;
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
    public List<SNSPhotoTag> getPhotoTags(PhotoParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getPhotoTags(PhotoParameters param)");
        return null;
    }

    @Override
    public List<SNSPlace> nearPlace(PlaceParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> nearPlace(PlaceParameters param)");
        double longi = param.getLongitude();
        double latit = param.getLatitude();
        // The API takes latitude first and then longitude, the reverse of the read order. For
        // example, longitude 116.4 and latitude 39.9 are passed as "39.9", "116.4".
        return swbapi.nearPlaceList(String.valueOf(latit), String.valueOf(longi));
    }

    @Override
    public String checkin(CheckinParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> checkin(CheckinParameters param)");
        String message = param.getMessage();
        String place_id = param.getPlaceId();
        // Place id goes first, then the message. An empty string means the API returned no post.
        WbPost p = swbapi.checkin(place_id, message);
        return (p != null) ? p.getPostId() : "";
    }

    @Override
    public List<SNSComment> getStreamComments(CommentParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getStreamComments(CommentParameters param)");
        List<SNSComment> ret = new ArrayList<SNSComment>();
        String post_id = param.getId();
        int offset = param.getOffset();
        // The post id must parse as a long. The offset is passed straight through, and addAll
        // widens the WbComment list to SNSComment.
        long pid = Long.parseLong(post_id);
        List<WbComment> cs = swbapi.getComments(pid, offset);
        ret.addAll(cs);
        return ret;
    }

    @Override
    public List<SNSComment> getPhotoComments(CommentParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> getPhotoComments(CommentParameters param)");
        return null;
    }

    @Override
    public boolean addStreamComments(CommentParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> addStreamComments(CommentParameters param)");
        String post_id = param.getId();
        String message = param.getMessage();
        long pid = Long.parseLong(post_id);
        // Success means only that the API returned a non-null post.
        WbPost p = swbapi.sendComment(message, pid);
        return (p != null);
    }

    @Override
    public boolean addPhotoComments(CommentParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> addPhotoComments(CommentParameters param)");
        return false;
    }

    @Override
    public boolean likeComments(LikeParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> likeComments(LikeParameters param)");
        return false;
    }

    @Override
    public boolean likePhotos(LikeParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> likePhotos(LikeParameters param)");
        return false;
    }

    @Override
    public boolean readNotification(NotificationParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> readNotification(NotificationParameters param)");
        return false;
    }

    @Override
    public SNSPost repost(PostParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> repost(PostParameters param)");
        String message = param.getMessage();
        String post_id = param.getPostId();
        WbPost post = null;
        // An empty post id skips the API call and returns null. A null id throws
        // NullPointerException from isEmpty.
        if (!post_id.isEmpty()) {
            long pid = Long.parseLong(post_id);
            post = swbapi.repost(pid, message);
        }
        return post;
    }

    @Override
    public boolean reply(CommentParameters param) throws SNSException {
        LogUtils.i(TAG, "<API> reply(CommentParameters param)");
        String post_id = param.getId();
        String comment_id = param.getCommentId();
        String name = param.getReceiverName();
        String message = param.getMessage();
        // The text sent is the localized reply word, then "@", the receiver name, ":" and the
        // message. For example, with a resource value "Reply", name "bob" and message "hi", it
        // becomes "Reply@bob:hi". Both the post id and the comment id must parse as long.
        String str_reply = context.getResources().getString(R.string.action_reply);
        long pid = Long.parseLong(post_id);
        long cid = Long.parseLong(comment_id);
        WbPost p = swbapi.sendReply(str_reply +"@"+ name + ":"+ message, cid, pid);
        return (p != null);
    }

    /**
     * Copies the four known keys "post", "user", "place" and "notification" into fresh lists typed
     * by the generic interfaces. Absent or null keys stay out of the result, and any other key is
     * dropped. The casts are unchecked, so each value must be a List, and its element types are
     * not checked here.
     */
    private HashMap<String, Object> commonObjectTranslate(HashMap<String, Object> hm) {
        HashMap<String, Object> ret = new HashMap<String, Object>();

        List<SNSPost> mSNSPost = new ArrayList<SNSPost>();
        List<SNSUser> mSNSUser = new ArrayList<SNSUser>();
        List<SNSPlace> mSNSPlace = new ArrayList<SNSPlace>();
        List<SNSNotification> mSNSNotification = new ArrayList<SNSNotification>();

        Object opost = hm.get("post");
        if (opost != null) {
            // The WbPost entries are added to a List of SNSPost, so they are exposed as the
            // generic type.
            mSNSPost.addAll((List<WbPost>) opost);
            ret.put("post", mSNSPost);
        }

        Object ouser = hm.get("user");
        if (ouser != null) {
            mSNSUser.addAll((List<WbUser>) ouser);
            ret.put("user", mSNSUser);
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

	@Override
	public SNSMedia getPhoto(PhotoParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> getPhoto(PhotoParameters param)");
		return null;
	}

	@Override
	public SNSComment getComment(CommentParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> getComment(CommentParameters param)");
		return null;
	}

	@Override
	public SNSPost getPost(StreamParameters param) throws SNSException {
		LogUtils.i(TAG, "<API> getPost(StreamParameters param)");
        String id = param.getId();
        // The id must parse as a long; otherwise NumberFormatException escapes to the caller.
        return swbapi.getPost(Long.parseLong(id));
	}

	@Override
	public void openProfileActivity(UserParameters param) {
		LogUtils.i(TAG, "<API> openProfileActivity(UserParameters param)");
		
		try {
			if (WeiboUtils.isSinaWeiboOfficialInstalled(context)) {
				if (WeiboUtils.isSinaWeiboOfficialEnable(context)) {
					String uid = param.getId();
					
					// The uid is concatenated into the URI without encoding.
					Uri uri = Uri.parse("sinaweibo://" +  "userinfo?uid="+ uid);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(intent);
				} else {
					showInstalledSinaWeiboAppDetails();
				}
			} else {
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            // Store listing for the Weibo package, shown when the app is not installed.
	            intent.setData(Uri.parse("market://details?id=com.sina.weibo"));
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void openPostActivity(PostParameters param) {
		LogUtils.i(TAG, "<API> openPostActivity(PostParameters param)");
		
		try {
			if (WeiboUtils.isSinaWeiboOfficialInstalled(context)) {
				if (WeiboUtils.isSinaWeiboOfficialEnable(context)) {
					String pid = param.getPostId();
					
					// The post id is concatenated into the URI without encoding, as mblogid.
					Uri uri = Uri.parse("sinaweibo://" +  "detail?mblogid="+ pid);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(intent);
				} else {
					showInstalledSinaWeiboAppDetails();
				}
			} else {
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setData(Uri.parse("market://details?id=com.sina.weibo"));
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void openEventActivity(EventParameters param) {
		LogUtils.i(TAG, "<API> openEventActivity(EventParameters param)");
	}

	@Override
	public void openAlbumActivity(AlbumParameters param) {
		LogUtils.i(TAG, "<API> openAlbumActivity(AlbumParameters param)");
	}

    /**
     * Opens the system settings page for the Weibo package, so a disabled app can be re-enabled.
     * It is public, and both open-activity methods call it.
     */
    public void showInstalledSinaWeiboAppDetails() {
        LogUtils.i(TAG, "<API> showInstalledSinaWeiboAppDetails()");
        
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        // The platform check picks between the settings action with a package URI and a direct
        // launch of the InstalledAppDetails activity.
        if (apiLevel >= 9) { // above
            // 2.3（ApiLevel 9）   
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", "com.sina.weibo", null);
            intent.setData(uri);
        } else { // below
            // 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。   
            final String appPkgName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, "com.sina.weibo");
        }
        // NEW_TASK is needed because the Context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

	@Override
	public ArrayList<String> getAccountList() {
		LogUtils.i(TAG, "<API> getAccountList()");
		
        ArrayList<String> accountList = new ArrayList<String>();
        Account account = AccountUtils.getAccount(context, "com.teltario.socialnetwork.account.sinaweibo");
        if (account != null) {
            accountList.add(account.name);
        }
        return accountList;
	}

	@Override
	public void release() {
		LogUtils.i(TAG, "<API> release()");
	}

}
