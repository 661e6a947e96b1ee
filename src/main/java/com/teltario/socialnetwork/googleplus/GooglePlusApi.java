/*
 * Connects a photo-sharing back end to the app's social-network engine interface by calling the
 * Picasa Web Albums GData feeds over HttpURLConnection and reading the Atom XML replies with DOM.
 * Account state is held by AccountSet, which every call fetches with AccountSet.get(mContext); it
 * answers authorization and ID/name lookups and supplies the OAuth token used in each request's
 * Authorization header. Public methods check their parameters and get a token by account name,
 * then hand off to a private *HttpOperation or *FromNet helper that builds the URL, sends the
 * request and checks the status. Read results pass through parseXML_* into Google* holders and
 * then through Utility translators into SNS* types. Many interface methods are unsupported and
 * return null, false or an empty list, and most failures are printed and turned into null or
 * false.
 */
package com.teltario.socialnetwork.googleplus;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teltario.socialnetwork.GooglePlusEngineInterface;
import com.teltario.socialnetwork.common.HTTP_STATUS_CODES;
import com.teltario.socialnetwork.common.LoginListener;
import com.teltario.socialnetwork.data.SNSAlbum;
import com.teltario.socialnetwork.data.SNSComment;
import com.teltario.socialnetwork.data.SNSMedia;
import com.teltario.socialnetwork.data.SNSPhotoTag;
import com.teltario.socialnetwork.data.SNSPlace;
import com.teltario.socialnetwork.data.SNSPost;
import com.teltario.socialnetwork.data.SNSUser;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.googleplus.account.AccountSet;
import com.teltario.socialnetwork.googleplus.constants.ALBUM_TYPE;
import com.teltario.socialnetwork.googleplus.constants.GOOGLE_CONSTANTS;
import com.teltario.socialnetwork.googleplus.type.AlbumBasicInfo;
import com.teltario.socialnetwork.googleplus.type.GeorssWhere;
import com.teltario.socialnetwork.googleplus.type.UserSpaceInfo;
import com.teltario.socialnetwork.googleplus.type.collection.GoogleAlbums;
import com.teltario.socialnetwork.googleplus.type.collection.GoogleComments;
import com.teltario.socialnetwork.googleplus.type.collection.GooglePhotos;
import com.teltario.socialnetwork.googleplus.type.common.PicasaAlbum;
import com.teltario.socialnetwork.googleplus.type.common.PicasaUser;
import com.teltario.socialnetwork.googleplus.type.google.GoogleAlbum;
import com.teltario.socialnetwork.googleplus.type.google.GoogleComment;
import com.teltario.socialnetwork.googleplus.type.google.GooglePhoto;
import com.teltario.socialnetwork.googleplus.ui.GoogleLoginActivity;
import com.teltario.socialnetwork.googleplus.util.Utility;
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
import com.google.android.gms.plus.PlusClient;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Singleton engine. Account state is not cached in fields here; each method asks AccountSet again,
 * so logins and logouts made elsewhere are seen on the next call.
 */
public class GooglePlusApi implements GooglePlusEngineInterface {

	private static final String TAG = GooglePlusApi.class.getSimpleName();

	/**
	 * Volatile so that a thread reading the reference after creation sees a fully built object; it
	 * is written by both getInstance and the constructor.
	 */
	private static volatile GooglePlusApi mGooglePlusApi;
	/**
	 * Context from the first getInstance call; later calls reuse the instance, so a context passed
	 * afterwards is ignored.
	 */
	private final Context mContext;

	List<String> mClientAlbumsTitle;

	/**
	 * Entry base for single-entry reads and for every DELETE; callers append "/default/..." or "/"
	 * + accountID, since there is no trailing slash.
	 */
	private static final String PICASA_ENTRY_URL = "https://picasaweb.google.com/data/entry/api/user";
	/**
	 * Feed base with a trailing slash, so an account ID or "default" is appended directly, e.g.
	 * PICASA_FEED_URL + "12345" + "/albumid/" + "678".
	 */
	private static final String PICASA_FEED_URL = "https://picasaweb.google.com/data/feed/api/user/";
	private static final String MAX_IMAGE_SIZE = "1600u";
	private static final String THUMBNAIL_SIZE = "512u";
	/**
	 * Size query parameters added to album and photo reads, giving a query such as
	 * "?imgmax=1600u&thumbsize=512u".
	 */
	private static final String APPENDED_MAXSIZE_URL = "imgmax=" + MAX_IMAGE_SIZE;
	private static final String APPENDED_THUMBSIZE_URL = "thumbsize=" + THUMBNAIL_SIZE;

	/** Connection Time_OUT : 10 sec */
	private static final int TIME_OUT_MILLIS = 10 * 1000;

	/**
	 * Synchronized lazy creation: the first call builds the instance with its context and every
	 * later call returns that same object, whatever context it passes.
	 */
	public static synchronized GooglePlusApi getInstance(Context context) {
		LogUtils.i("GooglePlus", "<API> getInstance()");
		if (mGooglePlusApi == null)
			mGooglePlusApi = new GooglePlusApi(context);
		return mGooglePlusApi;
	}

	/**
	 * Private so that instances come only from getInstance.
	 */
	private GooglePlusApi(Context context) {
		// Sets the static field from inside the constructor as well; getInstance then assigns the
		// same object again.
		mGooglePlusApi = this;
		mContext = context;
		// Calls AccountSet.get with the context once during construction; the returned object is
		// not kept.
		AccountSet.get(mContext);
	}

	/**
	 * Accepts either a numeric user ID or an account name. An account counts as logged in only
	 * when AccountSet reports it authorized, a name can be resolved for it, and the device still
	 * holds a "com.google" Android account with that name.
	 */
	@Override
	public boolean isLogin(String ID) {
		LogUtils.i("GooglePlus", "<API> isLogin()");

		boolean isAccountAuthorize;
		String name;

		// Utility.isNum picks the lookup path: "12345" goes through the ID methods, anything else
		// is treated as an account name.
		final boolean isUserID = Utility.isNum(ID);
		final AccountSet accSet = AccountSet.get(mContext);

		if (isUserID) {
			isAccountAuthorize = accSet.isAccountAuthorizeByID(ID);
		} else {
			isAccountAuthorize = accSet.isAccountAuthorizeByName(ID);
		}

		// Second-stage check: an account AccountSet calls authorized is still reported as not
		// logged in when its name resolves empty or the Android account was removed from the
		// device.
		if (isAccountAuthorize) {
			if (isUserID) {
				// For the ID path the name comes from getNameByID, e.g. "12345" maps to the name
				// stored for that ID; an empty result turns the answer to false.
				name = accSet.getNameByID(ID);
			} else {
				name = ID;
			}
			if (TextUtils.isEmpty(name)) {
				isAccountAuthorize = false;
			} else {
				// Looks up the device account of the standard Google account type by name; null
				// means it no longer exists on the device.
				final Account account = AccountUtils.getAccountByName(mContext, "com.google", name);
				if (account == null)
					isAccountAuthorize = false;
			}
		}

		LogUtils.d(TAG, " is Login : " + isAccountAuthorize);

		return isAccountAuthorize;
	}

	/**
	 * [Dynamic API]
	 */
	public boolean isLoginByName(String accoutName) {
		// Checks only AccountSet by name, without the device-account check that isLogin performs,
		// so the two can disagree after an account is removed from the device.
		LogUtils.i("GooglePlus", "<API> isLoginByName()");
		final AccountSet accSet = AccountSet.get(mContext);

		return accSet.isAccountAuthorizeByName(accoutName);
	}

	/**
	 * [Dynamic API]
	 */
	public String getUserIDByUnknowID(String userID) {
		LogUtils.i("GooglePlus", "<API> getUserIDByUnknowID()");
		String userIDByUnknowID;
		// Normalizes an ID-or-name input to a user ID: numeric input is returned unchanged, a name
		// is mapped through getIDByName.
		if (Utility.isNum(userID))
			userIDByUnknowID = userID;
		else
			userIDByUnknowID = AccountSet.get(mContext).getIDByName(userID);

		return userIDByUnknowID;
	}

	/**
	 * [Dynamic API]
	 */
	public String getAccountIDByUnknowID(String userID) {
		LogUtils.i("GooglePlus", "<API> getAccountIDByUnknowID()");
		String accountIDByUnknowID;
		// Inverse of getUserIDByUnknowID: numeric input is mapped to its account name through
		// getNameByID, while a non-numeric input is already a name and is returned as given.
		if (Utility.isNum(userID))
			accountIDByUnknowID = AccountSet.get(mContext).getNameByID(userID);
		else
			accountIDByUnknowID = userID;

		return accountIDByUnknowID;
	}

	/**
	 * Login flow: an already-authorized name is reported through onLoginFail with fixed codes and
	 * nothing else happens; otherwise Google Play services must be installed and enabled before
	 * GoogleLoginActivity is started for the account. The outcome reaches the caller through the
	 * listener handed to that activity.
	 */
	@Override
	public void login(final String accoutName, final LoginListener listener) {
		LogUtils.i("GooglePlus", "<API> login()");
		if (isLoginByName(accoutName)) {
			LogUtils.d(TAG, "Google Plus is already login!");
			if (listener != null) {
				// An already-logged-in account is reported through the failure callback, not as
				// success, with an empty message.
				listener.onLoginFail(7, 57604, "");
			}
			return;
		} else {

			if (Utility.isGMSInstalled(mContext)) {

				if (!Utility.isGMSEnable(mContext)) {
					// Shows the GMS details screen to the user first, then reports the disabled
					// state through the listener.
					Utility.showGMSDetails(mContext);
					listener.onLoginFail(7, 57603, "GMS disable error");

				} else {
					LogUtils.debug("GooglePlus", "**Start login activity with account:" + accoutName);

					// The listener is passed through a static setter before startActivity, so it
					// is already in place when the activity runs.
					GoogleLoginActivity.setLoginListener(listener);

					Intent gLoginIntent = new Intent(mContext, GoogleLoginActivity.class);
					// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
					// non-Activity context such as the application context; CLEAR_TASK clears any
					// existing activities in that task first.
					gLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					gLoginIntent.putExtra("key.google.account.name", accoutName);
					// Passes this process's PID as an extra alongside the account name.
					gLoginIntent.putExtra("PID", android.os.Process.myPid());

					mContext.startActivity(gLoginIntent);
				}
			} else {
				listener.onLoginFail(7, 57603, "GMS not install error");
			}
		}
	}

	@Override
	public void logout(String accoutName) {
		// Logout only removes the name from AccountSet; no network request is made and the Android
		// account stays on the device.
		LogUtils.i("GooglePlus", "<API> logout()");
		AccountSet.get(mContext).removeByName(accoutName);
	}

	/**
	 * [Dynamic API]
	 */
	public void logoutByID(String account_id) {
		// Same as logout but keyed by the account ID.
		LogUtils.i("GooglePlus", "<API> logoutByID()");
		AccountSet.get(mContext).removeByID(account_id);
	}

	/** {@inheritDoc} */
	@Override
	public SNSUser getMyProfile(String account_id) throws SNSException {
		// Builds the profile from the PlusClient that AccountSet holds for account_id; any
		// exception is printed and null is returned.
		LogUtils.i("GooglePlus", "<API> getMyProfile()");
		PicasaUser user = null;
		try {
			PlusClient gClient = AccountSet.get(mContext).getPlusClient(account_id);
			user = Utility.translate_PersonToPicasaUser(gClient);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Get the friend list.
	 * 
	 * <pre>
	 * NOT SUPPORTED IN GPLUS !!
	 * </pre>
	 * 
	 * @return the friend list.
	 */
	@Override
	public List<SNSUser> getFriendList() throws SNSException {
		// Unsupported for this network; returns null.
		LogUtils.i("GooglePlus", "<API> getFriendList()");
		return null;
	}

	/**
	 * Get a stream collection.
	 * 
	 * <pre>
	 * NOT SUPPORTED IN GPLUS !!
	 * </pre>
	 * 
	 * @param parameters
	 *            the parameters for getting the stream list.
	 * @return a stream collection.
	 */
	@Override
	public HashMap<String, Object> getStream(StreamParameters parameters) throws SNSException {
		// Unsupported; returns null without using the parameters.
		LogUtils.i("GooglePlus", "<API> getStream()");
		return null;
	}

	/**
	 * Get a notification collection
	 * 
	 * <pre>
	 * NOT SUPPORTED IN GPLUS !!
	 * </pre>
	 * 
	 * @return a notification collection
	 */
	@Override
	public HashMap<String, Object> getNotifications() throws SNSException {
		// Unsupported; returns null.
		LogUtils.i("GooglePlus", "<API> getNotifications()");
		return null;
	}

	/**
	 * Post a status.
	 * 
	 * <pre>
	 * NOT SUPPORTED IN GPLUS !!
	 * </pre>
	 * 
	 * @param parameters
	 *            the parameters for posting a status.
	 * @return the ID of the posted status.
	 */
	@Override
	public String post(PostParameters parameters) throws SNSException {
		// Unsupported; returns null.
		LogUtils.i("GooglePlus", "<API> post()");
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public String postPicture(PostParameters parameters) throws SNSException {
		// Uploads a local picture into an album. The user ID serves both as the account segment of
		// the URL and as the name used to get the token; a missing user ID, album ID, file path or
		// token yields null without throwing.
		LogUtils.i("GooglePlus", "<API> postPicture()");
		String pictureID = null;

		final String accountID = parameters.getUserId(); // For gplus, ids is accountID.
		final String albumID = parameters.getAlbumId();
		final String localPictureUrl = parameters.getLocalPictureUrl();
		if (accountID == null || albumID == null || localPictureUrl == null) {
			LogUtils.e("GooglePlus", "postPicture(): some params are not provided.");
		} else {
			// Same value as accountID; it is read again only to look up the token by name.
			final String name = parameters.getUserId();
			final String authToken = AccountSet.get(mContext).getAuthToken(name);
			if (authToken == null) {
				LogUtils.e("GooglePlus", "postPicture(): authToken is null.");
			} else {
				pictureID = postPictureHttpOperation(authToken, accountID, albumID, localPictureUrl);
			}
		}

		return pictureID;
	}

	/**
	 * Posts the raw file bytes as the request body to the album feed, e.g.
	 * .../user/12345/albumid/678, reads the gphoto:id of the created entry from the response, and
	 * keeps it only when the status is 201. Every exception caught here is printed and gives null.
	 */
	private String postPictureHttpOperation(String authToken, String accountID, String albumID, String localPictureUrl)  {
		String photoID = null;

		final File pictureFile = new File(localPictureUrl);
		// A missing file returns null before any connection is opened.
		if (!pictureFile.exists()) {
			LogUtils.e("GooglePlus", "postPictureHttpOperation(): Picture file not found.");
			return null;
		}

		HttpURLConnection connection = null;
		try {
			final URL url = new URL(PICASA_FEED_URL + accountID + "/albumid/" + albumID);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("GData-Version", "2");
			connection.setRequestProperty("Authorization", "OAuth " + authToken);
			// The content type is always sent as image/jpeg, whatever the file's extension.
			connection.setRequestProperty("Content-type", "image/jpeg");

			// Additional HTTP Header
			connection.setRequestProperty("Slug", pictureFile.getName());

			// pipe into connection
			final byte[] buffer = new byte[1024];
			// Copies the file in 1024-byte blocks; read returns the byte count of each block and
			// -1 at end of file, which ends the loop.
			int anz = -1;
			final FileInputStream fiStream = new FileInputStream(pictureFile);
			final OutputStream oStream = connection.getOutputStream();

			while ((anz = fiStream.read(buffer)) != -1) {
				oStream.write(buffer, 0, anz);
			}
			oStream.flush();

			// The output stream is closed before reading the response, completing the request
			// body.
			oStream.close();
			fiStream.close();

			// The body is parsed before the status is checked; for an error status
			// HttpURLConnection throws IOException from getInputStream, which the catch below
			// turns into null.
			photoID = Utility.parseXML_GetId(connection.getInputStream(), "gphoto:id");

			final int responseCode = connection.getResponseCode();
			// Only 201 Created counts as success; any other code, e.g. 200, discards the parsed
			// ID.
			if (responseCode != 201) {
				photoID = null;
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Disconnects in finally so the connection is released on success and on every caught
			// exception.
			if (connection != null)
				connection.disconnect();
		}

		return photoID;
	}

	/**
	 * Post a video to an album as a multipart request with Atom metadata.
	 */
	@Override
	public String postVideo(PostParameters parameters) {
		// Uploads a local video with the same checks as postPicture; the file path is read from
		// getLocalPictureUrl.
		String videoID = null;
		LogUtils.i("GooglePlus", "<API> postVideo()");

		final String accountID = parameters.getUserId();
		final String albumID = parameters.getAlbumId();
		final String localVideoUrl = parameters.getLocalPictureUrl();
		if (accountID == null || albumID == null || localVideoUrl == null) {
			LogUtils.e("GooglePlus", "postVideo(): some params are not provided.");
		} else {
			final String name = parameters.getUserId();
			final String authToken = AccountSet.get(mContext).getAuthToken(name);
			if (authToken == null) {
				LogUtils.e("GooglePlus", "postVideo(): authToken is null.");
			} else {
				videoID = postVideoHttpOperation(authToken, accountID, albumID, localVideoUrl);
			}
		}

		return videoID;
	}

	/**
	 * Sends a multipart/related body: an Atom entry part with the file name as title, then a
	 * video/mp4 part carrying the raw file bytes, then the closing boundary. The gphoto:id of the
	 * new entry is read from the response and kept only on status 201.
	 */
	private String postVideoHttpOperation(String authToken, String accountID, String albumID, String localVideoUrl) {
		final int MAX_BUFFER = 1024;
		// Boundary string used in the Content-type header and written before each part as
		// "--END_OF_PART", and as "--END_OF_PART--" at the end.
		final String END_OF_PART = "END_OF_PART";

		// Prepare for the URL
		String videoID = null;
		final File videoFile = new File(localVideoUrl);
		if (!videoFile.exists()) {
			LogUtils.e("GooglePlus", "postVideoHttpOperation(): Video file not found!");
			return null;
		}
		HttpURLConnection connection = null;
		try {
			final URL url = new URL(PICASA_FEED_URL + accountID + "/albumid/" + albumID);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true); // Allows input.
			connection.setDoOutput(true);
			connection.setUseCaches(false); // Don't use a cached copy.
			// Chunked streaming in 1024-byte chunks lets the body be sent without buffering the
			// whole video in memory first.
			connection.setChunkedStreamingMode(MAX_BUFFER);
			connection.setRequestMethod("POST");

			connection.setRequestProperty("Content-type", "multipart/related;boundary=" + END_OF_PART);
			connection.setRequestProperty("Content-Length", String.valueOf(videoFile.length()));
			connection.setRequestProperty("MIME-version", "1.0");

			// Additional HTTP Header
			connection.setRequestProperty("GData-Version", "2");
			connection.setRequestProperty("Authorization", "OAuth " + authToken);

			// writeBytes writes only the low byte of each char, which suits the ASCII markup; text
			// that may hold other characters, such as the file name, is written through getBytes
			// instead.
			DataOutputStream oStream = new DataOutputStream(connection.getOutputStream());

			/** METADATA FIELDS */
			oStream.writeBytes("--" + END_OF_PART + "\r\n");
			oStream.writeBytes("Content-Type: application/atom+xml\r\n");
			oStream.writeBytes("\r\n");
			oStream.writeBytes("<entry xmlns='http://www.w3.org/2005/Atom'>\r\n");
			/** TITLE */
			oStream.writeBytes("  <title>");
			// htmlEncode escapes characters such as &, < and > so the file name cannot break the
			// XML; getBytes uses the platform default charset, UTF-8 on Android.
			oStream.write(TextUtils.htmlEncode(videoFile.getName()).getBytes());
			oStream.writeBytes("  </title>\r\n");
			/** OTHER TAGS */
			oStream.writeBytes("  <category scheme='http://schemas.google.com/g/2005#kind'\r\n");
			// The category term marks the uploaded entry as a photo-kind entry.
			oStream.writeBytes("    term='http://schemas.google.com/photos/2007#photo'/>\r\n");
			/** ENDING ENTRY */
			oStream.writeBytes("</entry>\r\n");
			/** META DATA FIELDS END */

			/** VIDEO INFO */
			/** START */
			oStream.writeBytes("--" + END_OF_PART + "\r\n");
			// Header of the media part; it is always labelled video/mp4 whatever the file holds.
			oStream.writeBytes("Content-Type: video/mp4\r\n");
			oStream.writeBytes("\r\n");
			/** VIDEO PATH AND VIDEO INFO END */

			final byte[] buffer = new byte[1024];
			int anz = -1;
			FileInputStream fiStream = new FileInputStream(videoFile);
			// File bytes follow the blank line that ends the part headers, copied in 1024-byte
			// blocks.
			while ((anz = fiStream.read(buffer)) != -1) {
				oStream.write(buffer, 0, anz);
			}

			/** ENDING MULTIPART BODY */
			oStream.writeBytes("\r\n");
			// The trailing "--" after the boundary marks the end of the multipart body.
			oStream.writeBytes("--" + END_OF_PART + "--\r\n");

			/** FLUSH/CLOSE ALL STREAM */
			oStream.flush();
			// Reading the response completes the request; the ID is parsed before the status check
			// below.
			videoID = Utility.parseXML_GetId(connection.getInputStream(), "gphoto:id");

			final int responseCode = connection.getResponseCode();
			// Only 201 Created keeps the parsed video ID.
			if (responseCode != 201) {
				videoID = null;
			} else {
				fiStream.close();
				oStream.close();
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}

		return videoID;
	}

	/**
	 * Get a photo tag collection.
	 * 
	 * <pre>
	 * NOT SUPPORTED IN GPLUS !!
	 * </pre>
	 * 
	 * @param parameters
	 *            the parameters for getting photo tags.
	 * @return a photo tag collection.
	 */
	@Override
	public List<SNSPhotoTag> getPhotoTags(PhotoParameters parameters) throws SNSException {
		// Unsupported, but returns an empty list rather than null, unlike most of the other
		// unsupported methods.
		LogUtils.i("GooglePlus", "<API> getPhotoTags()");

		return new ArrayList<SNSPhotoTag>();
	}

	/**
	 * Get the post.
	 * 
	 * <pre>
	 * NOT SUPPORTED IN GPLUS !!
	 * </pre>
	 * 
	 * @param parameters
	 *            the parameters for getting the post.
	 * @return the post.
	 */
	@Override
	public SNSPost getPost(StreamParameters parameters) throws SNSException {
		// Unsupported; returns null.
		LogUtils.i("GooglePlus", "<API> getPost()");
		return null;
	}

	/**
	 * Get a comment collection.
	 * 
	 * <pre>
	 * NOT SUPPORTED IN GPLUS !!
	 * </pre>
	 * 
	 * @param parameters
	 *            the parameters for getting a comment collection.
	 * @return a comment collection.
	 */
	@Override
	public List<SNSComment> getStreamComments(CommentParameters parameters) throws SNSException {
		// Unsupported; returns null.
		LogUtils.i("GooglePlus", "<API> getStreamComments()");
		return null;
	}

	/**
	 * Get the comment.
	 * 
	 * <pre>
	 * NOT SUPPORTED IN GPLUS !!
	 * </pre>
	 * 
	 * @param parameters
	 *            the parameters for getting a comment.
	 * @return a comment.
	 */
	@Override
	public SNSComment getComment(CommentParameters parameters) throws SNSException {
		// Unsupported; returns null.
		LogUtils.i("GooglePlus", "<API> getComment()");
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public List<? extends SNSAlbum> getAlbums(PhotoParameters parameters) throws SNSException {
		// Lists albums of an account. ID type 1 asks for one album (account from getId2, album
		// from getId); type 8 asks for every album of the account in getId; any other type returns
		// null. The token is looked up by getAccountId, and a missing token gives null.
		LogUtils.i("GooglePlus", "<API> getAlbums()");

		List<PicasaAlbum> picasaAlbums = null;
		try {
			final String name = parameters.getAccountId();
			final String authToken = AccountSet.get(mContext).getAuthToken(name);
			if (authToken == null) {
				LogUtils.e("GooglePlus", "getAlbums(): authToken is null");
			} else {

				String accountID = null;
				String albumID = null;
				// For example, type 8 with getId() = "12345" sets accountID = "12345" and leaves
				// albumID null, which makes getAlbumsFromNet return every album.
				switch (parameters.getIdType()) {
				case 1:
					accountID = parameters.getId2();
					albumID = parameters.getId();
					break;
				case 8:
					accountID = parameters.getId();
					break;

				default:
					// Unknown ID types return null from inside the try, before any network call.
					return null;
				}

				picasaAlbums = getAlbumsFromNet(accountID, authToken, albumID);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return picasaAlbums;
	}

	/**
	 * @return All of the albums when albumID is null, otherwise get the only specified album.
	 */
	private List<PicasaAlbum> getAlbumsFromNet(String accountID, String authToken, String targetAlbumID) throws SNSException {
		// Reads the account's album feed with the size parameters, checks for HTTP OK, and parses
		// it with parseXML_Albums, which merges the post albums. With targetAlbumID null the whole
		// translated list is returned; otherwise only a list holding the matching album, or null
		// when none matches. Failures return null.
		try {
			final URL url = new URL(PICASA_FEED_URL + accountID + "?" + APPENDED_MAXSIZE_URL + "&" + APPENDED_THUMBSIZE_URL);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("GData-Version", "2");
			connection.setRequestProperty("Authorization", "OAuth " + authToken);
			connection.setReadTimeout(TIME_OUT_MILLIS);

			Utility.httpStatusCheck("getAlbums", connection, HTTP_STATUS_CODES.OK);

			// parseXML_Albums gives null when parsing fails, which makes this method return null
			// too.
			GoogleAlbums googleAlbums = parseXML_Albums(accountID, connection.getInputStream());
			if (googleAlbums != null) {
				List<PicasaAlbum> picasaAlbums = null;
				List<PicasaAlbum> albumList = Utility.translate_GoogleAlbumsToSNSAlbumList(googleAlbums); // All albums

				// Check the targetAlbumID
				if (targetAlbumID == null)
					picasaAlbums = albumList;
				else {
					// Only get the specified one album
					for (PicasaAlbum album : albumList) {
						// Compares album IDs with equals; when several albums match, the list is
						// rebuilt each time, so only the last match is kept.
						if (album.getAlbumId().equals(targetAlbumID)) {
							picasaAlbums = new ArrayList<PicasaAlbum>();
							picasaAlbums.add(album);
						}
					}
				}
				// Null here means the target album was not found among the account's albums.
				return picasaAlbums;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			LogUtils.e("GooglePlus", "getAlbumsFromNet(): " + e);
			e.printStackTrace();
		} catch (IOException e) {
			LogUtils.e("GooglePlus", "getAlbumsFromNet(): " + e);
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Get a photo collection of an album.
	 * 
	 * @param parameters
	 *            the parameters for getting a photo collection.
	 * @return a photo collection.
	 */
	@Override
	public List<SNSMedia> getPhotos(PhotoParameters parameters) throws SNSException {
		// Only ID type 1 is served: account from getId2, album from getId, token by getAccountId.
		// An album ID containing the PHOTOS_FROM_POSTS marker is served by gathering photos from
		// several post albums; any other ID is read as one album. Invalid input or another type
		// gives null.
		LogUtils.i("GooglePlus", "<API> getPhotos()");
		List<SNSMedia> picasaPhotos = null;
		try {
			if (parameters.getIdType() == 1) {
				final String accountID = parameters.getId2();
				final String albumID = parameters.getId();
				final String name = parameters.getAccountId();
				final String authToken = AccountSet.get(mContext).getAuthToken(name);

				if (accountID == null || albumID == null || authToken == null) {
					LogUtils.e("GooglePlus", "getPhotos(): PhotoParameters is invalid.");
				} else {
					GooglePhotos googlePhotos;
					// Marked album IDs go to getMultipleAlbumPhotos, which reads each underlying
					// post album and merges their photos.
					if (albumID.contains(GOOGLE_CONSTANTS.PHOTOS_FROM_POSTS.toString())) {
						googlePhotos = getMultipleAlbumPhotos(accountID, authToken);
					} else {
						googlePhotos = getPhotosFromNet(accountID, albumID, authToken);
					}

					// accountID is passed to the translator along with the photos.
					picasaPhotos = Utility.translate_GooglePhotosToSNSPhotoList(accountID, googlePhotos);
				}
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return picasaPhotos;
	}

	/**
	 * Reads one album's photo feed with the size parameters, checks for HTTP OK, and parses it.
	 * Parsing happens inside the try, so the stream is fully read before finally disconnects.
	 * Failures return null.
	 */
	private GooglePhotos getPhotosFromNet(String accountID, String albumID, String authToken) throws SNSException {
		HttpURLConnection connection = null;

		try {
			final URL url = new URL(PICASA_FEED_URL + accountID + "/albumid/" + albumID + "?" + APPENDED_MAXSIZE_URL + "&" + APPENDED_THUMBSIZE_URL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("GData-Version", "2");
			connection.setRequestProperty("Authorization", "OAuth " + authToken);
			connection.setReadTimeout(TIME_OUT_MILLIS);

			Utility.httpStatusCheck("getPhotos", connection, HTTP_STATUS_CODES.OK);

			return parseXML_Photos(connection.getInputStream());

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			LogUtils.e("GooglePlus", "getPhotosFromNet(): " + e);
			e.printStackTrace();
		} catch (IOException e) {
			LogUtils.e("GooglePlus", "getPhotosFromNet(): " + e);
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}

		return null;
	}

	/** Obtain all the photos in the "Post Album" */
	private GooglePhotos getMultipleAlbumPhotos(String accountID, String authToken) throws SNSException {
		// Gathers all photos of the post albums under one custom album ID. It looks for the first
		// album whose type matches BUZZ, reads each ID from its getBuzzAlbumIds in order, and
		// appends them all to the first result. A NullPointerException, e.g. when no such album
		// exists or a read returns null, is printed and whatever was built so far is returned,
		// possibly null.
		List<PicasaAlbum> albumList = getAlbumsFromNet(accountID, authToken, null);

		GooglePhotos googlePhotos = null;
		try {
			PicasaAlbum albumInfoAtStartPost = null;
			for (PicasaAlbum album : albumList) {
				// Compares the album's type string with the BUZZ content string; only the first
				// match is used.
				if (album.getAlbumType().equals(ALBUM_TYPE.BUZZ.getContent())) {
					// Get _ONLY_ the Post album
					albumInfoAtStartPost = album;
					break;
				}
			}

			/** Set album ID to customized "Post Album" */
			final String customAlbumID = Utility.getBuzzAlbumId(accountID);
			// The custom ID from Utility.getBuzzAlbumId(accountID) replaces the real album IDs, so
			// the merged set looks like a single album to callers.
			final List<String> buzzAlbumIdList = albumInfoAtStartPost.getBuzzAlbumIds();
			// The first post album's result becomes the container; its album info gets the custom
			// ID.
			googlePhotos = getPhotosFromNet(accountID, buzzAlbumIdList.get(0), authToken);
			googlePhotos.getAlbumBasicInfo().setAlbumId(customAlbumID);

			// Albums from index 1 onward have their photos appended to the container in list
			// order.
			for (int i = 1; i < buzzAlbumIdList.size(); i++) {
				GooglePhotos tGooglePhotos = getPhotosFromNet(accountID, buzzAlbumIdList.get(i), authToken);
				googlePhotos.getPhotos().addAll(tGooglePhotos.getPhotos());
			}

			/** Reset the sequence num and albumID */
			int seqNum = 0;
			// Renumbers across the merged list; e.g. albums with 3 and 2 photos give sequence
			// numbers 0 to 4, and each photo's album ID is set to the custom ID.
			for (GooglePhoto photo : googlePhotos.getPhotos()) {
				photo.setSequenceNum(seqNum++);
				photo.setAlbumId(customAlbumID);
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return googlePhotos;
	}

	/**
	 * Get the user list.
	 * 
	 * <pre>
	 * NOT SUPPORTED IN GPLUS !!
	 * </pre>
	 * 
	 * @param parameters
	 *            the parameters for getting the user list.
	 * @return the user list.
	 */
	@Override
	public List<SNSUser> getUserList(UserParameters parameters) throws SNSException {
		// Unsupported; returns null.
		LogUtils.i("GooglePlus", "<API> getUserList()");
		return null;
	}

	/**
	 * Get the place collection.
	 * 
	 * <pre>
	 * NOT SUPPORTED IN GPLUS !!
	 * </pre>
	 * 
	 * @param parameters
	 *            the parameters for getting a place collection.
	 * @return a place collection which contains places near the point.
	 */
	@Override
	public List<SNSPlace> nearPlace(PlaceParameters parameters) throws SNSException {
		// Unsupported; returns null.
		LogUtils.i("GooglePlus", "<API> nearPlace()");
		return null;
	}

	/**
	 * Add a comment for a stream.
	 * 
	 * <pre>
	 * NOT SUPPORTED IN GPLUS !!
	 * </pre>
	 * 
	 * @param parameters
	 *            the parameters for adding a comment.
	 * @return if the add operation was successful.
	 */
	@Override
	public boolean addStreamComments(CommentParameters parameters) throws SNSException {
		// Unsupported; always returns false.
		LogUtils.i("GooglePlus", "<API> addStreamComments()");
		return false;
	}

	/**
	 * Get the comment collection of a photo.
	 * 
	 * @param parameters
	 *            the parameters for getting the comments.
	 * @return a comment collection, empty when the parameters are invalid.
	 */
	@Override
	public List<SNSComment> getPhotoComments(CommentParameters parameters) throws SNSException {
		// Reads a photo's comments for ID type 6: account from getUserId, photo from getId, album
		// from getAlbumId, token by getAccountId. When any of these is null, or the type differs,
		// an empty list is returned rather than null.
		LogUtils.i("GooglePlus", "<API> getPhotoComments()");

		try {
			if (parameters.getIdType() == 6) {
				final String accountID = parameters.getUserId();
				final String photoID = parameters.getId();
				final String name = parameters.getAccountId();
				final String authToken = AccountSet.get(mContext).getAuthToken(name);
				String albumID = parameters.getAlbumId();

				if (accountID != null && albumID != null && photoID != null && authToken != null) {
					if (albumID.contains(GOOGLE_CONSTANTS.PHOTOS_FROM_POSTS.toString())) {
						// A merged-post album ID is swapped for getSpecialAlbumId so that the
						// request targets a real album on the server.
						albumID = parameters.getSpecialAlbumId();
					}
					GoogleComments googleComments = getCommentsFromNet(accountID, authToken, albumID, photoID);
					return Utility.translate_GoogleCommentsToSNSCommentList(googleComments);
				}

				LogUtils.e("GooglePlus", "getPhotoComments(): CommentParameters is invalid.");
				return new ArrayList<SNSComment>();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return new ArrayList<SNSComment>();
	}

	/**
	 * Requests the photo feed with kind=comment, e.g.
	 * .../user/12345/albumid/678/photoid/90?kind=comment, checks for HTTP OK, and parses it with
	 * parseXML_Comments; failures return null.
	 */
	private GoogleComments getCommentsFromNet(String accountID, String authToken, String albumID, String photoID) throws SNSException {
		HttpURLConnection connection = null;

		try {
			final URL url = new URL(PICASA_FEED_URL + accountID + "/albumid/" + albumID + "/photoid/" + photoID + "?kind=comment");
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("GData-Version", "2");
			connection.setRequestProperty("Authorization", "OAuth " + authToken);
			connection.setReadTimeout(TIME_OUT_MILLIS);

			Utility.httpStatusCheck("getComments", connection, HTTP_STATUS_CODES.OK);

			return parseXML_Comments(connection.getInputStream());

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}

		return null;
	}

	/**
	 * Add a comment for a photo.
	 * 
	 * @param parameters
	 *            the parameters for adding a comment.
	 * @return if the add operation was successful.
	 */
	@Override
	public boolean addPhotoComments(CommentParameters parameters) throws SNSException {
		// Adds a comment to a photo. A missing token gives false at once; the photo ID is taken
		// only for ID type 6, so any other type leaves it null and the result is false. A
		// merged-post album ID is replaced by getSpecialAlbumId before posting.
		LogUtils.i("GooglePlus", "<API> addPhotoComments()");

		try {
			final String accountID = parameters.getUserId();
			String albumID = parameters.getAlbumId();
			String photoID = null;
			final String name = parameters.getAccountId();
			final String authToken = AccountSet.get(mContext).getAuthToken(name);
			if (authToken == null) {
				return false;
			} else {
				// Only type 6 supplies a photo ID; without it the request below is never made.
				if (parameters.getIdType() == 6)
					photoID = parameters.getId();

				if ((accountID != null || albumID != null) && photoID != null) {
					if (albumID.contains(GOOGLE_CONSTANTS.PHOTOS_FROM_POSTS.toString())) {
						albumID = parameters.getSpecialAlbumId();
					}
					return addCommentHttpOperation(authToken, accountID, albumID, photoID, parameters.getMessage());
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Posts an Atom comment entry to the photo's feed URL, logs the response body, and returns
	 * true only on 201 Created; any caught exception gives false.
	 */
	private boolean addCommentHttpOperation(String authToken, String accountID, String albumID, String photoID, String msg) {
		HttpURLConnection connection = null;

		try {
			final URL url = new URL(PICASA_FEED_URL + accountID + "/albumid/" + albumID + "/photoid/" + photoID);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);

			connection.setRequestProperty("GData-Version", "2");
			connection.setRequestProperty("Authorization", "OAuth " + authToken);
			connection.setRequestProperty("Content-type", "application/atom+xml; charset=UTF-8");

			final DataOutputStream oStream = new DataOutputStream(connection.getOutputStream());
			oStream.writeBytes("<entry xmlns='http://www.w3.org/2005/Atom'>\r\n");
			oStream.writeBytes("  <content>");
			// The message is HTML-encoded so markup characters stay literal inside the content
			// element, and encoded with the platform default charset, UTF-8 on Android, matching
			// the declared charset.
			final byte[] murgl = TextUtils.htmlEncode(msg).getBytes();
			oStream.write(murgl);
			oStream.writeBytes("</content>\r\n");
			oStream.writeBytes("  <category scheme='http://schemas.google.com/g/2005#kind'\r\n");
			oStream.writeBytes("    term='http://schemas.google.com/photos/2007#comment'/>\r\n");
			oStream.writeBytes("</entry>\r\n");
			oStream.flush();
			// Closing the stream finishes the request body before the response is read.
			oStream.close();

			// The response body is read and logged before the status code is checked.
			LogUtils.i("GooglePlus", "(Http response) Add comment: " + Utility.readHttpResponse(connection));

			final int responseCode = connection.getResponseCode();
			// Only 201 Created counts as a successful comment.
			if (responseCode == 201)
				return true;
			else
				return false;

		} catch (NullPointerException e) {
			e.printStackTrace();
			return false;
		} catch (MalformedURLException e) {
			LogUtils.e("GooglePlus", "addCommentHttpOperation(): " + e);
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			LogUtils.e("GooglePlus", "addCommentHttpOperation(): " + e);
			e.printStackTrace();
			return false;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Check in.
	 * 
	 * <pre>
	 * NOT SUPPORTED IN GPLUS !!
	 * </pre>
	 * 
	 * @param parameters
	 *            the parameters for checking in.
	 * @return the id of the check in.
	 */
	@Override
	public String checkin(CheckinParameters parameters) throws SNSException {
		// Unsupported; returns null.
		LogUtils.i("GooglePlus", "<API> checkin()");
		return null;
	}

	/**
	 * Check if a stream has been liked.
	 * 
	 * <pre>
	 * NOT SUPPORTED IN GPLUS !!
	 * </pre>
	 * 
	 * @param parameters
	 *            the parameters for checking the like operation.
	 * @return if the operation has been successful.
	 */
	@Override
	public boolean likeStream(LikeParameters parameters) throws SNSException {
		// Unsupported; always returns false.
		LogUtils.i("GooglePlus", "<API> likeStream()");
		return false;
	}

	/**
	 * Check if a comment has been liked.
	 * 
	 * <pre>
	 * NOT SUPPORTED IN GPLUS !!
	 * </pre>
	 * 
	 * @param parameters
	 *            the parameters for liking a comment.
	 * @return if the operation has been successful.
	 */
	@Override
	public boolean likeComments(LikeParameters parameters) throws SNSException {
		// Unsupported; always returns false.
		LogUtils.i("GooglePlus", "<API> likeComments()");
		return false;
	}

	/**
	 * Check if a photo has been liked.
	 * 
	 * <pre>
	 * NOT SUPPORTED IN GPLUS !!
	 * </pre>
	 * 
	 * @param parameters
	 *            the parameters for liking a photo.
	 * @return if the operation has been successful.
	 */
	@Override
	public boolean likePhotos(LikeParameters parameters) throws SNSException {
		// Unsupported; always returns false.
		LogUtils.i("GooglePlus", "<API> likePhotos()");
		return false;
	}

	/**
	 * Set the notification to be read.
	 * 
	 * <pre>
	 * NOT SUPPORTED IN GPLUS !!
	 * </pre>
	 * 
	 * @param parameters
	 *            the parameters of the notification
	 * @return if the read operation is successfull or not.
	 */
	@Override
	public boolean readNotification(NotificationParameters parameters) throws SNSException {
		// Unsupported; always returns false.
		LogUtils.i("GooglePlus", "<API> readNotification()");
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean deleteAlbum(String name, String AlbumID) {
		// Deletes an album. The name is used only to find the token; the URL targets the "default"
		// user, so the album must belong to the account that token authorizes.
		LogUtils.i("GooglePlus", "<API> deleteAlbum()");
		final String authToken = AccountSet.get(mContext).getAuthToken(name);
		if (authToken == null) {
			LogUtils.e("GooglePlus", "deleteAlbum(): authToken is null");
			return false;
		}

		return deleteAlbumHttpOperation(authToken, AlbumID);
	}

	/**
	 * Sends DELETE to .../user/default/albumid/<id> and reports true only when the status is 200;
	 * any caught exception gives false.
	 */
	private boolean deleteAlbumHttpOperation(String authToken, String albumID) {
		HttpURLConnection connection = null;
		boolean deleteRet = false;

		try {
			final URL url = new URL(PICASA_ENTRY_URL + "/default/albumid/" + albumID);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("DELETE");

			connection.setRequestProperty("GData-Version", "2");
			connection.setRequestProperty("Authorization", "OAuth " + authToken);
			connection.setRequestProperty("Content-type", "application/atom+xml");
			// If-Match "*" matches any current version of the resource, so no entity tag needs to
			// be fetched first.
			connection.setRequestProperty("If-Match", "*");

			// getResponseCode sends the request and waits for the status; only 200 counts as
			// deleted.
			if (connection.getResponseCode() == 200) {
				deleteRet = true;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			deleteRet = false;
		} catch (MalformedURLException e) {
			LogUtils.e("GooglePlus", "deleteAlbumHttpOperation(): " + e);
			e.printStackTrace();
			deleteRet = false;
		} catch (IOException e) {
			LogUtils.e("GooglePlus", "deleteAlbumHttpOperation(): " + e);
			e.printStackTrace();
			deleteRet = false;
		} finally {
			if (connection != null)
				connection.disconnect();
		}

		return deleteRet;
	}

	/** {@inheritDoc} */
	@Override
	public boolean deletePhoto(String name, String AlbumID, String photoID) {
		// Deletes a photo via the shared photo-or-video helper after looking up the token by name.
		LogUtils.i("GooglePlus", "<API> deletePhoto()");
		final String authToken = AccountSet.get(mContext).getAuthToken(name);
		if (authToken == null) {
			LogUtils.e("GooglePlus", "deletePhoto(): authToken is null");
			return false;
		}

		return deletePhotoOrVideoHttpOperation(authToken, AlbumID, photoID);
	}

	/**
	 * Shared by deletePhoto and deleteVideo: DELETE on
	 * .../user/default/albumid/<album>/photoid/<id>, with true only on 200.
	 */
	private boolean deletePhotoOrVideoHttpOperation(String authToken, String albumID, String photoOrVideoID) {
		HttpURLConnection connection = null;
		boolean deleteRet = false;

		try {
			final URL url = new URL(PICASA_ENTRY_URL + "/default/albumid/" + albumID + "/photoid/" + photoOrVideoID);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("DELETE");

			connection.setRequestProperty("GData-Version", "2");
			connection.setRequestProperty("Authorization", "OAuth " + authToken);
			connection.setRequestProperty("Content-type", "application/atom+xml");
			connection.setRequestProperty("If-Match", "*");

			if (connection.getResponseCode() == 200) {
				deleteRet = true;
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
			deleteRet = false;
		} catch (MalformedURLException e) {
			LogUtils.e("GooglePlus", "deletePhotoOrVideoHttpOperation(): " + e);
			e.printStackTrace();
			deleteRet = false;
		} catch (IOException e) {
			LogUtils.e("GooglePlus", "deletePhotoOrVideoHttpOperation(): " + e);
			e.printStackTrace();
			deleteRet = false;
		} finally {
			if (connection != null)
				connection.disconnect();
		}

		return deleteRet;
	}

	/**
	 * The same method as {@linkplain #deletePhoto(String, String, String)}.
	 * {@inheritDoc}
	 */
	@Override
	public boolean deleteVideo(String name, String AlbumID, String videoID) {
		// Same request as deletePhoto; videos are addressed by the same photoid path segment.
		LogUtils.i("GooglePlus", "<API> deleteVideo()");
		final String authToken = AccountSet.get(mContext).getAuthToken(name);
		if (authToken == null) {
			LogUtils.e("GooglePlus", "deleteVideo(): authToken is null");
			return false;
		}

		return deletePhotoOrVideoHttpOperation(authToken, AlbumID, videoID);
	}

	/** {@inheritDoc} */
	@Override
	public ArrayList<String> getAccountList() {
		// Returns the account names that AccountSet reports.
		LogUtils.i("GooglePlus", "<API> getAccountList()");
		final AccountSet accSet = AccountSet.get(mContext);
		return accSet.getAccountNameList();
	}

	/** {@inheritDoc} */
	@Override
	public void release() {
		// Only logs; no state is freed and the singleton stays alive.
		LogUtils.i("GooglePlus", "<API> release()");
	}

	/** {@inheritDoc} */
	@Override
	public void openPostActivity(PostParameters parameters) {
		// Only logs; no activity is opened.
		LogUtils.i("GooglePlus", "<API> openPostActivity()");
	}

	/** {@inheritDoc} */
	@Override
	public void openEventActivity(EventParameters parameters) {
		// Only logs.
		LogUtils.i("GooglePlus", "<API> openEventActivity()");
		/**
		 * Not support in G+
		 */
	}

	/** {@inheritDoc} */
	@Override
	public void openAlbumActivity(AlbumParameters parameters) {
		// Only logs; no activity is opened.
		LogUtils.i("GooglePlus", "<API> openAlbumActivity()");
	}

	/** {@inheritDoc} */
	@Override
	public void openProfileActivity(UserParameters parameters) {
		// Only logs; no activity is opened.
		LogUtils.i("GooglePlus", "<API> openProfileActivity()");
	}

	/**
	 * Delete a comment of a photo.
	 */
	@Override
	public boolean deleteComment(String name, String albumId, String photoId, String commentId) {
		// Deletes a photo comment; the name is used only for the token, since the URL targets the
		// "default" user.
		LogUtils.i("GooglePlus", "<API> deleteComment()");

		final String authToken = AccountSet.get(mContext).getAuthToken(name);
		if (authToken == null) {
			LogUtils.e("GooglePlus", "deleteComment(): authToken is null");
			return false;
		}

		return deleteCommentHttpOperation(authToken, albumId, photoId, commentId);
	}

	/**
	 * Sends DELETE to .../default/albumid/<a>/photoid/<p>/commentid/<c> and reports true only on
	 * 200; any caught exception gives false.
	 */
	private boolean deleteCommentHttpOperation(String authToken, String albumID, String photoID, String commentID) {
		HttpURLConnection connection = null;
		boolean deleteRet = false;

		try {
			final URL url = new URL(PICASA_ENTRY_URL + "/default/albumid/" + albumID + "/photoid/" + photoID + "/commentid/" + commentID);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("DELETE");

			connection.setRequestProperty("GData-Version", "2");
			connection.setRequestProperty("Authorization", "OAuth " + authToken);
			connection.setRequestProperty("Content-type", "application/atom+xml");
			connection.setRequestProperty("If-Match", "*");

			if (connection.getResponseCode() == 200) {
				deleteRet = true;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			deleteRet = false;
		} catch (MalformedURLException e) {
			LogUtils.e("GooglePlus", "deleteCommentHttpOperation(): " + e);
			e.printStackTrace();
			deleteRet = false;
		} catch (IOException e) {
			LogUtils.e("GooglePlus", "deleteCommentHttpOperation(): " + e);
			e.printStackTrace();
			deleteRet = false;
		} finally {
			if (connection != null)
				connection.disconnect();
		}

		return deleteRet;
	}

	/** {@inheritDoc} */
	@Override
	public String createAlbum(AlbumParameters parameters) {
		// Creates an album titled getName for the account named by getUserId; both must be
		// non-null and a token must exist, otherwise null is returned.
		LogUtils.i("GooglePlus", "<API> createAlbum()");

		String albumID = null;
		final String name = parameters.getUserId();
		final String albumName = parameters.getName();
		if (name != null && albumName != null) {
			final String authToken = AccountSet.get(mContext).getAuthToken(parameters.getUserId());
			if (authToken == null) {
				LogUtils.e("GooglePlus", "createAlbum(): authToken is null");
			} else {
				albumID = createAlbumHttpOperation(authToken, albumName);
			}
		}

		return albumID;
	}

	/**
	 * Posts an Atom album entry to the "default" user's feed, reads the gphoto:id of the new album
	 * from the response, and keeps it only when the status is 201; failures give null.
	 */
	private String createAlbumHttpOperation(String authToken, String albumName) {
		String albumID = null;
		HttpURLConnection connection = null;

		try {
			final URL url = new URL(PICASA_FEED_URL + "default");
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");

			connection.setRequestProperty("GData-Version", "2");
			connection.setRequestProperty("Authorization", "OAuth " + authToken);
			connection.setRequestProperty("Content-type", "application/atom+xml");

			// Auto-flushing PrintWriter writes the entry line by line; the title is HTML-encoded
			// so the XML stays well formed.
			final PrintWriter pWriter = new PrintWriter(connection.getOutputStream(), true);
			pWriter.println("<entry xmlns='http://www.w3.org/2005/Atom'");
			pWriter.println("    xmlns:media='http://search.yahoo.com/mrss/'");
			pWriter.println("    xmlns:gphoto='http://schemas.google.com/photos/2007'>");
			pWriter.println("  <title type='text'>" + TextUtils.htmlEncode(albumName) + "</title>");
			pWriter.println("  <category scheme='http://schemas.google.com/g/2005#kind'");
			pWriter.println("    term='http://schemas.google.com/photos/2007#album'></category>");
			pWriter.println("</entry>");
			// Closing the writer closes the connection's output stream and ends the request body
			// before the response is read.
			pWriter.close();

			albumID = Utility.parseXML_GetId(connection.getInputStream(), "gphoto:id");

			final int responseCode = connection.getResponseCode();
			// Only 201 Created keeps the parsed album ID.
			if (responseCode != 201) {
				albumID = null;
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			LogUtils.e("GooglePlus", "createAlbumHttpOperation(): " + e);
			e.printStackTrace();
		} catch (IOException e) {
			LogUtils.e("GooglePlus", "createAlbumHttpOperation(): " + e);
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}

		return albumID;
	}

	/**
	 * Parses an album feed with DOM. User-space data comes from the root element, and entries are
	 * split into post-type (BUZZ) albums and the rest. All post albums are merged by
	 * Utility.mergeAlbums into one album titled "Photos from posts", placed first, and the list is
	 * then numbered from 0. Example: entries [A, B(post), C, D(post)] give [merged(B, D), A, C]
	 * with sequence 0, 1, 2. Errors give null.
	 */
	private GoogleAlbums parseXML_Albums(String accountID, InputStream albumsXMLStream) {
		final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
			final DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			Document document = null;
			try {
				// An IOException here leaves document null, so getDocumentElement below throws
				// NullPointerException, which is caught and turns into null.
				document = documentBuilder.parse(albumsXMLStream);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// To process the buzz album in order to merge all the posts
			Collection<GoogleAlbum> albumCollection = new ArrayList<GoogleAlbum>();
			Collection<GoogleAlbum> postAlbumCollection = new ArrayList<GoogleAlbum>();
			Collection<GoogleAlbum> finalAlbumCollection = new ArrayList<GoogleAlbum>();

			final Element rootElement = document.getDocumentElement();
			UserSpaceInfo userSpaceInfo = new UserSpaceInfo(rootElement);

			GoogleAlbums googleAlbums = new GoogleAlbums();
			googleAlbums.setUserSpaceInfo(userSpaceInfo);

			// Get the elements of "entry"
			NodeList albumNodeList = rootElement.getElementsByTagName("entry");
			// getElementsByTagName searches all descendants and matches the prefixed tag names as
			// written, since the factory is not namespace-aware by default.
			for (int i = 0; i < albumNodeList.getLength(); i++) {
				Element entryElement = (Element) albumNodeList.item(i);
				GoogleAlbum googleAlbum = new GoogleAlbum(entryElement);
				// The album type is compared as an enum by identity.
				if (googleAlbum.getAlbumBasicInfo().getAlbumType() == ALBUM_TYPE.BUZZ)
					postAlbumCollection.add(googleAlbum);
				else
					albumCollection.add(googleAlbum);
			}

			/** Process the album from posts including several albums */
			if (postAlbumCollection.size() > 0) {
				// The merged album is built only when at least one post album exists, so feeds
				// without them get no merged entry.
				GoogleAlbum mergeAlbum = Utility.mergeAlbums(accountID, postAlbumCollection, "Photos from posts");
				finalAlbumCollection.add(mergeAlbum);
			}
			// Regular albums follow the merged one, in feed order.
			finalAlbumCollection.addAll(albumCollection);

			/** Reset sequence number of each album */
			int seqNum = 0;
			// Sequence numbers follow the final order, e.g. 0 for the merged album.
			for (GoogleAlbum album : finalAlbumCollection) {
				album.setSequenceNum(seqNum++);
			}
			googleAlbums.setAlbums(finalAlbumCollection);
			return googleAlbums;

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			LogUtils.e("GooglePlus", "parseXML_Albums(): " + e);
			e.printStackTrace();
		} catch (SAXException e) {
			LogUtils.e("GooglePlus", "parseXML_Albums(): " + e);
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Parses one album's photo feed: album-level info and flags come from the root element, each
	 * entry becomes a GooglePhoto numbered by its position, and everything is packed into a
	 * GooglePhotos. Errors give null.
	 */
	private GooglePhotos parseXML_Photos(InputStream inputStream) {
		final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

		try {
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

			Document document = documentBuilder.parse(inputStream);

			final Element rootElement = document.getDocumentElement();
			final AlbumBasicInfo albumBasicInfo = new AlbumBasicInfo(rootElement);

			// This element is optional
			NodeList nodeList = rootElement.getElementsByTagName("georss:where");
			// georss:where is optional; when several match, the first in document order is used,
			// and with none the value stays null.
			GeorssWhere georssWhere = null;
			if (nodeList.getLength() > 0) {
				georssWhere = new GeorssWhere((Element) nodeList.item(0));
			}

			String tempStr = Utility.getXmlElementString(rootElement, "gphoto:allowPrints");
			boolean gphotoAllowPrints = false;
			if (tempStr != null) {
				// Only the exact text "true" enables the flag; "True", other text or a missing
				// element leave it false.
				if (tempStr.equals("true")) {
					gphotoAllowPrints = true;
				} else {
					gphotoAllowPrints = false;
				}
			}

			tempStr = Utility.getXmlElementString(rootElement, "gphoto:allowDownloads");
			boolean gphotoAllowDownloads = false;
			if (tempStr != null) {
				// Same rule as for allowPrints: only "true" sets allowDownloads.
				if (tempStr.equals("true")) {
					gphotoAllowDownloads = true;
				} else {
					gphotoAllowDownloads = false;
				}
			}

			Collection<GooglePhoto> photoCollection = new ArrayList<GooglePhoto>();
			NodeList photoNodeList = rootElement.getElementsByTagName("entry");
			for (int i = 0; i < photoNodeList.getLength(); i++) {
				Element entryElement = (Element) photoNodeList.item(i);
				GooglePhoto googlePhoto = new GooglePhoto(entryElement);
				// The sequence number is the entry's position in the feed, starting at 0.
				googlePhoto.setSequenceNum(i);
				photoCollection.add(googlePhoto);
			}

			GooglePhotos googlePhotos = new GooglePhotos();
			googlePhotos.setAlbumBasicInfo(albumBasicInfo);
			googlePhotos.setGeorssWhere(georssWhere);
			googlePhotos.setGphotoAllowPrints(gphotoAllowPrints);
			googlePhotos.setGphotoAllowDownloads(gphotoAllowDownloads);
			googlePhotos.setPhotos(photoCollection);

			return googlePhotos;

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			LogUtils.e("GooglePlus", "parseXML_Photos(): " + e);
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			LogUtils.e("GooglePlus", "parseXML_Photos(): " + e);
			e.printStackTrace();
		} catch (SAXException e) {
			LogUtils.e("GooglePlus", "parseXML_Photos(): " + e);
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Parses a comment feed: user-space data comes from the root element and each entry becomes a
	 * GoogleComment in feed order, with no sequence numbers. Errors give null.
	 */
	private GoogleComments parseXML_Comments(InputStream inputStream) {
		final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

		try {
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

			Document document = documentBuilder.parse(inputStream);

			final Element rootElement = document.getDocumentElement();

			UserSpaceInfo userSpaceInfo = new UserSpaceInfo(rootElement);

			Collection<GoogleComment> commentCollection = new ArrayList<GoogleComment>();
			NodeList entryNodeList = rootElement.getElementsByTagName("entry");
			for (int i = 0; i < entryNodeList.getLength(); i++) {
				Element entryElement = (Element) entryNodeList.item(i);
				GoogleComment googleComment = new GoogleComment(entryElement);
				commentCollection.add(googleComment);
			}

			return new GoogleComments(userSpaceInfo, commentCollection);

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			LogUtils.e("GooglePlus", "parseXML_Comments(): " + e);
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			LogUtils.e("GooglePlus", "parseXML_Comments(): " + e);
			e.printStackTrace();
		} catch (SAXException e) {
			LogUtils.e("GooglePlus", "parseXML_Comments(): " + e);
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public SNSMedia getPhoto(PhotoParameters parameters) throws SNSException {
		LogUtils.i("GooglePlus", "<API> getPhoto()");

		SNSMedia picasaPhoto = null;
		try {
			if (parameters.getIdType() == 6) {

				final String accountID = parameters.getUserId();
				final String photoID = parameters.getId();
				final String albumID = parameters.getId2();
				final String name = parameters.getAccountId();
				final String authToken = AccountSet.get(mContext).getAuthToken(name);

				if (accountID == null || albumID == null || authToken == null) {
					LogUtils.e("GooglePlus", "getPhoto(): PhotoParameters is invalid.");
				} else {
					GooglePhoto googlePhoto;
					if (albumID.contains(GOOGLE_CONSTANTS.PHOTOS_FROM_POSTS.toString())) {
						googlePhoto = getSinglePhotoFromNet(accountID, parameters.getSpecialAlbumId(), photoID, authToken);

					} else {
						googlePhoto = getSinglePhotoFromNet(accountID, albumID, photoID, authToken);
					}

					// accountID is passed to the translator along with the fetched photo.
					picasaPhoto = Utility.translate_GooglePhotoToSNSPhoto(accountID, googlePhoto);
				}
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return picasaPhoto;
	}

	/**
	 * Reads a single photo entry, e.g.
	 * .../entry/api/user/12345/albumid/678/photoid/90?imgmax=1600u&thumbsize=512u, checks for HTTP
	 * OK, and parses it before finally disconnects; failures give null.
	 */
	private GooglePhoto getSinglePhotoFromNet(String accountID, String albumID, String photoID, String authToken) throws SNSException {
		HttpURLConnection connection = null;
		try {
			final URL url = new URL(PICASA_ENTRY_URL + "/" + accountID + "/" + "albumid/" + albumID + "/photoid/" + photoID + "?" + APPENDED_MAXSIZE_URL + "&"
					+ APPENDED_THUMBSIZE_URL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("GData-Version", "2");
			connection.setRequestProperty("Authorization", "OAuth " + authToken);
			connection.setReadTimeout(TIME_OUT_MILLIS);

			Utility.httpStatusCheck("getPhoto", connection, HTTP_STATUS_CODES.OK);

			return parseXML_SinglePhoto(connection.getInputStream());

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			LogUtils.e("GooglePlus", "getSinglePhotoFromNet(): " + e);
			e.printStackTrace();
		} catch (IOException e) {
			LogUtils.e("GooglePlus", "getSinglePhotoFromNet(): " + e);
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}

		return null;
	}

	/**
	 * The response's root element is the photo entry itself, so it is parsed directly as one
	 * GooglePhoto with sequence number 0; errors give null.
	 */
	private GooglePhoto parseXML_SinglePhoto(InputStream inputStream) {

		final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

		try {
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

			Document document = documentBuilder.parse(inputStream);

			final Element rootElement = document.getDocumentElement();
			GooglePhoto googlePhoto = new GooglePhoto(rootElement);
			googlePhoto.setSequenceNum(0);
			return googlePhoto;

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			LogUtils.e("GooglePlus", "parseXML_SinglePhoto(): " + e);
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			LogUtils.e("GooglePlus", "parseXML_SinglePhoto(): " + e);
			e.printStackTrace();
		} catch (SAXException e) {
			LogUtils.e("GooglePlus", "parseXML_SinglePhoto(): " + e);
			e.printStackTrace();
		}

		return null;
	}

}
