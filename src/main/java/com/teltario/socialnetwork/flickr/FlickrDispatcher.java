/*
 * Implements the Flickr side of the engine interface as one shared instance that logs each call
 * and forwards the supported ones to the FlickrApi singleton. Login state comes from the token
 * stored under the Flickr account type. login hands its listener to FlickrLoginActivity and starts
 * that activity, and logout removes the account and clears the API's cookies. Most album, photo,
 * photo-comment and album-comment calls pass their parameters straight through. Stream, post,
 * like, place, notification and activity-opening calls only log and return null, false or nothing.
 * isLogin ignores its accountName, so every name sees the same state.
 */
package com.teltario.socialnetwork.flickr;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.teltario.socialnetwork.FlickrEngineInterface;
import com.teltario.socialnetwork.common.LoginListener;
import com.teltario.socialnetwork.data.SNSAlbum;
import com.teltario.socialnetwork.data.SNSComment;
import com.teltario.socialnetwork.data.SNSMedia;
import com.teltario.socialnetwork.data.SNSPhotoTag;
import com.teltario.socialnetwork.data.SNSPlace;
import com.teltario.socialnetwork.data.SNSPost;
import com.teltario.socialnetwork.data.SNSUser;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.flickr.api.FlickrApi;
import com.teltario.socialnetwork.flickr.ui.FlickrLoginActivity;
import com.teltario.socialnetwork.flickr.util.Utility;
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
import com.googlecode.flickrjandroid.photosets.Photoset;
import com.googlecode.flickrjandroid.photosets.Photosets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlickrDispatcher implements FlickrEngineInterface {
    private final static String TAG = "Flickr";
    /**
     * Context from the first getInstance call, kept for the singleton's lifetime and used for
     * account lookups and for starting activities.
     */
    Context context;
    FlickrApi fapi;
    private volatile static FlickrDispatcher instance;

    /**
     * Creates the instance on the first call only, so the Context from that call is kept for good
     * and arguments from later calls are ignored.
     */
    public static synchronized FlickrDispatcher getInstance(Context activity) {
        if (instance == null) {
            instance = new FlickrDispatcher(activity);
        }

        return instance;
    }

    private FlickrDispatcher(Context activity) {
        context = activity;
        // FlickrApi is also taken as a singleton, built with the same context.
        fapi = FlickrApi.getInstance(context);
    }

    @Override
    public void login(String accountName, LoginListener loginListener) {
    	LogUtils.i(TAG, "<API> login()");

        // A token that is already stored makes login fail through the listener instead of opening
        // the login screen again; with a null listener nothing is reported.
        if (isLogin(accountName)) {
        	LogUtils.d(TAG, "Flickr is already login!");
        	if (loginListener != null)
        		loginListener.onLoginFail(6, 57604, "");
        } else {
        	// The listener is stored statically on FlickrLoginActivity before the start, so the
        	// activity already has it when it runs.
        	FlickrLoginActivity.setLoginListener(loginListener);
            Intent intent = new Intent(context, FlickrLoginActivity.class);
            // NEW_TASK is required when context is not an Activity; CLEAR_TASK removes any
            // existing task before the login activity starts.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void logout(String accountName) {
    	LogUtils.i(TAG, "<API> logout()");
        AccountUtils.removeAccount(context, "com.teltario.socialnetwork.account.flickr");
        fapi.clearCookies();
    }

    @Override
    public boolean isLogin(String accountName) {
    	LogUtils.i(TAG, "<API> isLogin()");
        String token = AccountUtils.getToken(context, "com.teltario.socialnetwork.account.flickr");
        boolean isLogin = false;
        // A null token and an empty token both mean logged out.
        if (token != null && !token.isEmpty()) {
        	isLogin = true;
        }
        LogUtils.d(TAG, "Login = " + isLogin);
        return isLogin;
    }

    @Override
    public SNSUser getMyProfile(String accountName) throws SNSException {
    	LogUtils.i(TAG, "<API> getMyProfile()");
        return fapi.getUserInfo();
    }

    @Override
    public HashMap<String, Object> getStream(StreamParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> getStream()");
        // Streams are not fetched for Flickr; callers always get null.
        return null;
    }

    @Override
    public String post(PostParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> post()");
        return null;
    }

    @Override
    public String postPicture(PostParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> postPicture()");
        return fapi.uploadPicture(param);
    }

    @Override
    public HashMap<String, Object> getNotifications() throws SNSException {
    	LogUtils.i(TAG, "<API> getNotifications()");
        // Notifications are not fetched; always null.
        return null;
    }

    @Override
    public List<SNSUser> getFriendList() throws SNSException {
    	LogUtils.i(TAG, "<API> getFriendList()");
        return fapi.getContacts();
    }

    @Override
    public boolean likeStream(LikeParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> likeStream()");
        // Likes are not sent; always false.
        return false;
    }

    @Override
    public List<SNSUser> getUserList(UserParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> getUserList()");
        // Always null for user lists.
        return null;
    }

    @Override
    public List<? extends SNSAlbum> getAlbums(PhotoParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> getAlbums()");
        // The id is a user id or an album id depending on getIdType; see the cases below.
        String id = param.getId();
        int type = param.getIdType();
        List<? extends SNSAlbum> list = null;

        // Any other id type leaves list null.
        switch (type) {
            // user id: all albums of the user plus the photostream
            case 8:
                // The user's photosets are translated first and the photostream is appended last,
                // so a user with three albums gets four entries; the translated list must
                // therefore accept add.
                Photosets tmp = fapi.getAlbumsWithUserId(id);
                List<SNSAlbum> resultList = Utility.translateToStandardFormat_Photosets(tmp, id);

                SNSAlbum photostreamTmp = fapi.getPhotostreamAlbum(id);
                resultList.add(photostreamTmp);
                list = resultList;
                break;

            // album id: the single album
            case 1:
                Photoset albumTmp = fapi.getSingleAlbum(id);
                // Still returns a list for the single album, matching the shape of the user-id
                // case.
                List<? extends SNSAlbum> singleAlbumList = Utility.translateToStandardFormat_Photoset(albumTmp);
                list = singleAlbumList;
                break;
        }
        return list;
    }

    @Override
    public List<SNSMedia> getPhotos(PhotoParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> getPhotos()");
        List<SNSMedia> snsPhotoList = new ArrayList<SNSMedia>();
        // Only the album id type (1) fetches photos, passing id and id2 through; any other type
        // returns an empty list, not null.
        if (param.getIdType() == 1)
            snsPhotoList = fapi.getPhotosInfo(param.getId(), param.getId2());
        return snsPhotoList;
    }

    @Override
    public List<SNSPhotoTag> getPhotoTags(PhotoParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> getPhotoTags()");
        // Photo tags are never fetched; the result is always empty, never null.
        List<SNSPhotoTag> list = new ArrayList<SNSPhotoTag>();
        return list;
    }

    @Override
    public List<SNSPlace> nearPlace(PlaceParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> nearPlace()");
        return null;
    }

    @Override
    public String checkin(CheckinParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> checkin()");
        // Check-ins are not made; always null.
        return null;
    }

    @Override
    public List<SNSComment> getStreamComments(CommentParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> getStreamComments()");
        return null;
    }

    @Override
    public List<SNSComment> getPhotoComments(CommentParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> getPhotoComments()");
        return fapi.getPhotoComments(param);
    }

    @Override
    public boolean addStreamComments(CommentParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> addStreamComments()");
        // Stream comments are not added and this always returns false, while photo and album
        // comments go to FlickrApi.
        return false;
    }

    @Override
    public boolean addPhotoComments(CommentParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> addPhotoComments()");
        return fapi.addPhotoComments(param);
    }

    @Override
    public boolean likeComments(LikeParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> likeComments()");
        return false;
    }

    @Override
    public boolean likePhotos(LikeParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> likePhotos()");
        return false;
    }

    @Override
    public SNSMedia getPhoto(PhotoParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> getPhoto()");
        return fapi.getPhotoInfo(param);
    }

    @Override
    public SNSPost getPost(StreamParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> getPost()");
        // getPost and getComment both return null for any input.
        SNSPost post = null;
        return post;
    }

    @Override
    public SNSComment getComment(CommentParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> getComment()");
        SNSComment comment = null;
        return comment;
    }

    @Override
    public boolean readNotification(NotificationParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> readNotification()");
        // Always false; nothing is marked as read.
        return false;
    }

    @Override
    public void openPostActivity(PostParameters param) {
    	// Only logs; no activity is opened here or in the other open*Activity methods.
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
    public ArrayList<String> getAccountList() {
    	LogUtils.i(TAG, "<API> getAccountList()");
        // Holds at most one name, since only one Flickr account is looked up; empty when none is
        // registered.
        ArrayList<String> accounts = new ArrayList<String>();
        Account account = AccountUtils.getAccount(context, "com.teltario.socialnetwork.account.flickr");
        if (account != null)
            accounts.add(account.name);
        return accounts;
    }

    @Override
    public void release() {
    	// Only logs; the singleton, its context and fapi stay in place after release.
    	LogUtils.i(TAG, "<API> release()");
    }

    @Override
    public String createAlbum(AlbumParameters ap) throws SNSException {
    	LogUtils.i(TAG, "<API> createAlbum()");
        return fapi.createAlbum(ap);
    }

    @Override
    public boolean deleteAlbum(String photosetId) throws SNSException {
    	LogUtils.i(TAG, "<API> deleteAlbum()");
        return fapi.deleteAlbum(photosetId);
    }

    @Override
    public boolean addAlbumComments(CommentParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> addAlbumComments()");
        return fapi.addAlbumComments(param);
    }

    @Override
    public boolean deleteAlbumComment(String commentId) throws SNSException {
    	LogUtils.i(TAG, "<API> deleteAlbumComment()");
        return fapi.deleteAlbumComment(commentId);
    }

    @Override
    public boolean deletePicture(String photoId) throws SNSException {
    	LogUtils.i(TAG, "<API> deletePicture()");
        return fapi.deletePicture(photoId);
    }

    @Override
    public boolean deletePictureComment(String commentId) throws SNSException {
    	LogUtils.i(TAG, "<API> deletePictureComment()");
        return fapi.deletePictureComment(commentId);
    }

    @Override
    public List<SNSComment> getAlbumComments(CommentParameters param) throws SNSException {
    	LogUtils.i(TAG, "<API> getAlbumComments()");
        return fapi.getAlbumComments(param);
    }
}
