/*
 * Wraps the flickrjandroid client so the app has one shared object for Flickr sign-in, user and
 * contact lookups, photoset and photo listing, comments, deletes and uploads, with results
 * converted to the app's SNS types through Utility. Sign-in takes two calls on the same instance:
 * getAuthUrl gets a request token and keeps its secret in mRequestTokenSecret, then
 * getTokenAndVerifier trades the callback's token and verifier, plus that secret, for an access
 * token. Most data calls get an authorized client from getFlickrInstance, which reads the stored
 * token pair and throws SNSException when no client can be built. Listing methods page through
 * results batchSize at a time. Most methods log caught errors and return null or false rather than
 * throwing them.
 */
package com.teltario.socialnetwork.flickr.api;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.teltario.socialnetwork.common.ERROR_CODE;
import com.teltario.socialnetwork.data.SNSAlbum;
import com.teltario.socialnetwork.data.SNSComment;
import com.teltario.socialnetwork.data.SNSMedia;
import com.teltario.socialnetwork.data.SNSUser;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.flickr.type.FlickrUser;
import com.teltario.socialnetwork.flickr.util.FlickrHelper;
import com.teltario.socialnetwork.flickr.util.Utility;
import com.teltario.socialnetwork.oauth.OAuthAPI;
import com.teltario.socialnetwork.parameters.AlbumParameters;
import com.teltario.socialnetwork.parameters.CommentParameters;
import com.teltario.socialnetwork.parameters.PhotoParameters;
import com.teltario.socialnetwork.parameters.PostParameters;
import com.teltario.socialnetwork.util.AccountUtils;
import com.teltario.socialnetwork.util.CookieUtils;
import com.teltario.socialnetwork.util.LogUtils;
import com.googlecode.flickrjandroid.Flickr;
import com.googlecode.flickrjandroid.FlickrException;
import com.googlecode.flickrjandroid.RequestContext;
import com.googlecode.flickrjandroid.auth.Permission;
import com.googlecode.flickrjandroid.contacts.Contact;
import com.googlecode.flickrjandroid.oauth.OAuth;
import com.googlecode.flickrjandroid.oauth.OAuthInterface;
import com.googlecode.flickrjandroid.oauth.OAuthToken;
import com.googlecode.flickrjandroid.people.User;
import com.googlecode.flickrjandroid.photos.Photo;
import com.googlecode.flickrjandroid.photos.PhotoList;
import com.googlecode.flickrjandroid.photos.SearchParameters;
import com.googlecode.flickrjandroid.photos.Size;
import com.googlecode.flickrjandroid.photos.comments.Comment;
import com.googlecode.flickrjandroid.photosets.Photoset;
import com.googlecode.flickrjandroid.photosets.Photosets;
import com.googlecode.flickrjandroid.uploader.UploadMetaData;
import com.googlecode.flickrjandroid.uploader.Uploader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.xml.sax.SAXException;

public class FlickrApi implements OAuthAPI {

	/**
	 * Set once, from the context given to the first getInstance call; later contexts are ignored.
	 * It is used for account store lookups, Utility translations and cookie clearing.
	 */
	private final Context mContext;
	/**
	 * volatile makes the double-checked locking in getInstance work, so another thread never sees
	 * a reference to a half-built instance.
	 */
	private volatile static FlickrApi instance = null;

	private static final String TAG = FlickrApi.class.getSimpleName();

	private FlickrApi(Context context) {
		mContext = context;
	}

	/**
	 * The first null check skips locking once the instance exists. The second check, inside the
	 * lock, stops two threads that both passed the first check from each building an instance.
	 */
	public static FlickrApi getInstance(Context context) {
		LogUtils.i("Flickr", "<API> FlickrApi getInstance()");
		if (instance == null) {
			synchronized (FlickrApi.class) {
				if (instance == null) {
					instance = new FlickrApi(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Items requested per page in every paged call here; getPhotosWithAlbumId writes the same 500
	 * as a literal.
	 */
	private final int batchSize = 500; 
	
	/**
	 * Extra per-photo fields asked for in searches and photoset listings, so each returned photo
	 * already carries its size URLs, media type, owner name, dates and format without a separate
	 * request.
	 */
	final Set<String> PHOTO_EXTRAS = new HashSet<String>(
                                        Arrays.asList(
                                                "url_s",
                                                "url_m",
                                                "url_o",
                                                "media",
                                                "owner_name",
                                                "date_upload",
                                                "last_update",
                                                "original_format"
                                        ));

	/* ###############  User Method ################## */
	
	public FlickrUser getUserInfo() throws SNSException {
		FlickrUser ret_user = null;
		Flickr flickr = getFlickrInstance();
		try {
			// The user id comes from the stored account, not from the client. If none is stored,
			// no request is made and null is returned.
			String userId = AccountUtils.getUserID(mContext, "com.teltario.socialnetwork.account.flickr");
			if (userId!=null) {
				User user = flickr.getPeopleInterface().getInfo(userId);
				ret_user = Utility.translateToStandardFormat(user);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		} catch (FlickrException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
			Utility.apiErrorHandler(e);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
		return ret_user;
	}

	public List<SNSUser> getContacts() throws SNSException{
		List<SNSUser> sns_userList = null;
		Flickr flickr = getFlickrInstance();

		try {
			// Fetched in a single request with no paging. On any caught error sns_userList stays
			// null.
			Collection<Contact> userList = flickr.getContactsInterface().getList();
			sns_userList = Utility.translateToStandardFormat(userList);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		} catch (FlickrException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
			Utility.apiErrorHandler(e);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
		return sns_userList;
	}
	
	
	/* ###############  Album & Single Album Method ################## */
	
   public boolean addAlbumComments(final CommentParameters param) throws SNSException {
        boolean ret = false;
        
        Flickr flickr = getFlickrInstance();
        try {
        	// id type 1: album
        	if (param.getIdType()==1) {
        		flickr.getPhotosetsCommentsInterface().addComment(param.getId(), param.getMessage());
        		// Reached only when addComment returns without throwing. Other id types return
        		// false without any request.
        		ret = true;
        	}
        } catch (NullPointerException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        } catch (IOException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        } catch (FlickrException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        	Utility.apiErrorHandler(e);
        } catch (JSONException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        }

        return ret;
    }
    
  
    /**
     * Flickr builds a photoset around an existing photo, so ap must supply a primary photo id.
     * Returns the new set's id, or null when a caught error occurs.
     */
    public String createAlbum(final AlbumParameters ap) throws SNSException {
        String photosetId = null;
        final Flickr flickr = getFlickrInstance();
        try {
            final Photoset photoset = flickr.getPhotosetsInterface().create(ap.getName(), ap.getMessage(), ap.getPrimaryPhotoId());
            photosetId= photoset.getId();
        } catch (NullPointerException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        } catch (IOException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        } catch (FlickrException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        	Utility.apiErrorHandler(e);
        } catch (JSONException e){
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        }
        return photosetId;
    }
   
    public boolean deleteAlbum(final String albumId) throws SNSException {
        boolean ret = false;
        final Flickr flickr = getFlickrInstance();
        try {
            // True only means the delete call returned without an exception. Any caught error
            // leaves ret false.
            flickr.getPhotosetsInterface().delete(albumId);
            ret = true;
        } catch (NullPointerException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        } catch (IOException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        } catch (FlickrException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        	Utility.apiErrorHandler(e);
        } catch (JSONException e){
    		e.printStackTrace();
    		Log.e(TAG, e.toString());
        }
        return ret;
    }
    
    public boolean deleteAlbumComment(final String commentId) throws SNSException {
        boolean ret = false;
        final Flickr flickr = getFlickrInstance();
        try {
            flickr.getPhotosetsCommentsInterface().deleteComment(commentId);
            ret = true;
        } catch (NullPointerException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        } catch (IOException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        } catch (FlickrException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        	Utility.apiErrorHandler(e);
        } catch (JSONException e) {
       		e.printStackTrace();
       		Log.e(TAG, e.toString());
        }
        return ret;
    }
    
	public List<SNSComment> getAlbumComments(final CommentParameters param) throws SNSException {
        List<SNSComment> ret = null;
        final Flickr flickr = getFlickrInstance();
        try {
        	// Same album gate as addAlbumComments. The album id is also passed to the translator
        	// so each comment can be tied back to its album.
        	if (param.getIdType() == 1) {
        		List<Comment> commentList = flickr.getPhotosetsCommentsInterface().getList(param.getId());
        		ret = Utility.translateToStandardFormat(mContext, commentList, param.getId());
        	}
        } catch (NullPointerException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        } catch (IOException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        } catch (FlickrException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        	Utility.apiErrorHandler(e);
        } catch (JSONException e){
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        }
       return ret;
	}


	public Photosets getAlbumsWithUserId(String userId) throws SNSException {
		LogUtils.i("Flickr", "<API> getAlbumsWithUserId()");
		// Replaced by each page's result. After the loop it keeps the last page's fields and gets
		// the accumulated list, so callers see one Photosets holding every album.
		Photosets ret_photoset = new Photosets();
		Collection<Photoset> PhotosetList = new ArrayList<Photoset>();
		int page = 1;
		
		try {
			// Pages are gathered until one comes back shorter than batchSize: flickrjandroid 2.1.0
			// does not read the total the server reports for the user's photosets.
			do{
				// Called on every page, so the token pair is read from the account store again
				// each time.
				final Flickr flickr = getFlickrInstance();
				ret_photoset =  flickr.getPhotosetsInterface().getList(userId,batchSize,page);
				               			
				Collection<Photoset> tempPhotosetList = ret_photoset.getPhotosets();
				// flickrjandroid 2.1.0 sends no primary_photo_extras, so each cover is read in full
				// as getSingleAlbum does.
				for (Photoset set : tempPhotosetList) {
					// This costs one extra request per album. For example, 120 albums mean one
					// list call plus 120 getInfo calls.
					set.setPrimaryPhoto(flickr.getPhotosInterface().getInfo(set.getPrimaryPhoto().getId(), set.getPrimaryPhoto().getSecret()));
				}
				PhotosetList.addAll(tempPhotosetList);
				page++;
	
			} while(ret_photoset.getPhotosets().size() == batchSize);
		} catch (NullPointerException e) {
	    	e.printStackTrace();
	    	Log.e(TAG, e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		} catch (FlickrException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
			Utility.apiErrorHandler(e);
		} catch (JSONException e){
			e.printStackTrace();
			Log.e(TAG, e.toString());
	    }

		// Also runs after a caught error, so the result then holds whatever pages had been
		// gathered before the failure.
		ret_photoset.setPhotosets(PhotosetList);
		return ret_photoset;
	}
	
	/**
	 * Builds a virtual album for the user's photostream from a single search page. The newest
	 * result is taken as cover; the total the server reports, not the page size, becomes the
	 * album's count.
	 */
	public SNSAlbum getPhotostreamAlbum(String userId) throws SNSException {
		LogUtils.i("Flickr", "<API> getPhotostreamAlbum()");
		SNSAlbum ret_snsAlbum = new SNSAlbum();
		
		try {
			final Flickr flickr = getFlickrInstance();
			SearchParameters params = new SearchParameters();
			params.setUserId(userId);
			PhotoList photoList = flickr.getPhotosInterface().search(params, batchSize, 1);
			
			// A user with no photos gets back the empty SNSAlbum created above, while a caught
			// error returns null. Callers can use this to tell the two cases apart.
			if (photoList.size() > 0 ) {
				Photo primaryPhoto = photoList.get(0);
				// The search result lacks full details, so the cover photo is read again by id and
				// secret.
				Photo primaryPhotoDetail = flickr.getPhotosInterface().getInfo(primaryPhoto.getId(), primaryPhoto.getSecret());
				ret_snsAlbum = Utility.translateToStandardFormat_Photo(mContext, primaryPhotoDetail, photoList.getTotal(), userId);
			}
		} catch (NullPointerException e) {
			ret_snsAlbum = null;
	    	e.printStackTrace();
	    	Log.e(TAG, e.toString());	
		} catch (IOException e) {
			ret_snsAlbum = null;
			e.printStackTrace();
			Log.e(TAG, e.toString());
		} catch (FlickrException e) {
			ret_snsAlbum = null;
			e.printStackTrace();
			Log.e(TAG, e.toString());
			Utility.apiErrorHandler(e);
		} catch (JSONException e) {
			ret_snsAlbum = null;
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
		return ret_snsAlbum;
	}

	/**
	 * Collects every photo of the user, with PHOTO_EXTRAS, into one PhotoList. Any caught error
	 * returns null instead of a partial list.
	 */
	public PhotoList getAllPhotos(String userId) throws SNSException {
		LogUtils.i("Flickr", "<API> getAllPhotos()");
		PhotoList photoList;
		PhotoList allPhotoList = new PhotoList();
		
		try {
			SearchParameters params = new SearchParameters();
			params.setUserId(userId);
			int page = 1;
			
			do {
				final Flickr flickr = getFlickrInstance();
				params.setExtras(PHOTO_EXTRAS);
				photoList = flickr.getPhotosInterface().search(params, batchSize, page);
				allPhotoList.addAll(photoList);
				page++;
			} while (allPhotoList.size() < photoList.getTotal());
			params.setExtras(PHOTO_EXTRAS);
			
		} catch (IOException e) {
	    	e.printStackTrace();
	    	Log.e(TAG, e.toString());
	    	allPhotoList = null;
		} catch (FlickrException e) {
	    	e.printStackTrace();
	    	Log.e(TAG, e.toString());   	
			Utility.apiErrorHandler(e);
			allPhotoList = null;
		} catch (JSONException e) {
	    	e.printStackTrace();
	    	Log.e(TAG, e.toString());   	
			allPhotoList = null;
		}
		return allPhotoList;
	}

	@Override
	public Bundle getAuthUrl(){
		LogUtils.i("Flickr", "<API> getAuthUrl()");
		Bundle data = new Bundle();
		
		try {
			// Uses the unauthenticated client, because no access token exists yet at this stage.
			Flickr flickr = FlickrHelper.getInstance().getFlickr();
			OAuthToken oauthToken = flickr.getOAuthInterface().getRequestToken("flickr-login-oauthflow://callback");
			// DELETE is Flickr's broadest permission and includes read and write, which the delete
			// methods here need.
			URL oauthUrl = flickr.getOAuthInterface().buildAuthenticationUrl(Permission.DELETE, oauthToken);
			// Kept on the singleton because the access-token exchange in getTokenAndVerifier needs
			// this secret. Calling getAuthUrl again overwrites it, so only the newest sign-in flow
			// can be completed.
			mRequestTokenSecret = oauthToken.getOauthTokenSecret();
			data.putString("AUTH_URL", oauthUrl.toString());
		} catch (IOException e) {
			LogUtils.e(TAG, "Error to oauth: " + e.toString());
	    	e.printStackTrace();
	    	// On failure the bundle has AUTH_FAIL with the error message instead of AUTH_URL, so
	    	// callers must check which key is present.
	    	data.putString("AUTH_FAIL", e.getMessage());
		} catch (FlickrException e) {
			LogUtils.e(TAG, "Error to oauth: " + e.toString());
	    	e.printStackTrace();
	    	data.putString("AUTH_FAIL", e.getMessage());
		}
				
		return data;
	}

	/**
	 * Empty until getAuthUrl succeeds. An exchange attempted before that sends an empty secret.
	 */
	private String mRequestTokenSecret = "";

	@Override
	public Bundle getTokenAndVerifier(Uri callBackUri) {
		LogUtils.i("Flickr", "<API> getTokenAndVerifier()");
		Bundle data = new Bundle();
		
		String query = callBackUri.getQuery();
		LogUtils.debug(TAG, "Returned Query: {%s}", query);
		
		// expected query: oauth_token=...&oauth_verifier=...
		String[] data_array = query.split("&");
		
		// Only a query with exactly two parameters is accepted. A third parameter, or a missing
		// one, returns null without any request.
		if (data_array != null && data_array.length==2) {
			try {
				// Values are read by position, not by key. For
				// "oauth_token=abc&oauth_verifier=xyz", everything after the first "=" gives "abc"
				// as the token and "xyz" as the verifier, so swapping the order would swap them.
				String requestToken = data_array[0].substring(data_array[0].indexOf("=") + 1); 
				String requestOauth = data_array[1].substring(data_array[1].indexOf("=") + 1);
			
				// The raw token, verifier and secret go to the log only when LogUtils.DEBUG is
				// set; otherwise only a fixed message is logged.
				if (LogUtils.DEBUG) LogUtils.d(TAG, "OAuth Token: {%s}; OAuth Verifier: {%s}; OAuth Secret: {%s}", requestToken, requestOauth, mRequestTokenSecret);
				else LogUtils.d(TAG, "Get OAuth Token; Get OAuth Verifier; Get OAuth Secret");
				
				Flickr flickr = FlickrHelper.getInstance().getFlickr();
				OAuthInterface oauthapi = flickr.getOAuthInterface();
				// Needs the request token secret saved by getAuthUrl. Without it the exchange
				// cannot be signed correctly.
				OAuth accessToken = oauthapi.getAccessToken(requestToken, mRequestTokenSecret, requestOauth);
				User user = accessToken.getUser();
				String oauthTokenSecret = accessToken.getToken().getOauthTokenSecret();
				String oathToken = accessToken.getToken().getOauthToken();
				
				data.putString("com.teltario.socialnetwork.data.USER_NAME", user.getUsername());
				data.putString("com.teltario.socialnetwork.data.USER_ID", user.getId());
				data.putString("com.teltario.socialnetwork.data.TOKEN_SECRET", oauthTokenSecret);
				data.putString("com.teltario.socialnetwork.data.ACCESS_TOKEN", oathToken);
				LogUtils.debug(TAG, "Name:%s Id:%s",
						data.getString("com.teltario.socialnetwork.data.USER_NAME"), 
						data.getString("com.teltario.socialnetwork.data.USER_ID"));
			} catch (Exception e) {
				Log.e(TAG ,e.getLocalizedMessage());
				data = null;
			}
		} else {
			data = null;
		}
		return data;
		
	}

	private Flickr getFlickrInstance() throws SNSException{
		// Index 0 holds the access token and index 1 its secret, the same order getOAuthToken
		// uses.
		final String[] oauthTokens = AccountUtils.getTokenAndSecret(mContext, "com.teltario.socialnetwork.account.flickr");
		final Flickr flickr = FlickrHelper.getInstance().getFlickrAuthed(oauthTokens[0], oauthTokens[1]);
		// A null client is reported as UNAUTHORIZATION. Because every caller obtains the client
		// this way, a missing account surfaces as an exception rather than a null result.
		if (flickr==null) {
			throw new SNSException(ERROR_CODE.UNAUTHORIZATION, "This account doesn't exist.");
		}
		return flickr;
	}

	/**
	 * Rebuilds an OAuth object from stored values only, without a network call. It returns null
	 * when either token part is missing or empty. The user is attached only when a user id is
	 * stored; the name may then be null.
	 */
	public OAuth getOAuthToken() {
		LogUtils.i("Flickr", "<API> getOAuthToken()");
		final String[] oauthTokens = AccountUtils.getTokenAndSecret(mContext, "com.teltario.socialnetwork.account.flickr");
		OAuth oauth;
		if (oauthTokens == null || TextUtils.isEmpty(oauthTokens[0])
				|| TextUtils.isEmpty(oauthTokens[1])) {
			Log.d(TAG, "No oauth token retrieved");
			oauth = null;
		} else {
			oauth = new OAuth();
			
			String userName = AccountUtils.getName(mContext, "com.teltario.socialnetwork.account.flickr");
			String userId = AccountUtils.getUserID(mContext, "com.teltario.socialnetwork.account.flickr");

			if (userId!=null) {
				User user = new User();
				user.setUsername(userName);
				user.setId(userId);
				oauth.setUser(user);
			}
			
			OAuthToken token = new OAuthToken();
			token.setOauthToken(oauthTokens[0]);
			token.setOauthTokenSecret(oauthTokens[1]);
			oauth.setToken(token);

			Log.d(TAG, "Retrieved token from preference store");
			
		}
		
		return oauth;
	}

	public List<SNSMedia> getPhotosInfo(String albumId, String userId) throws SNSException {
		// The returned client is not used. The call only makes an unauthorized account throw
		// SNSException before any work starts.
		getFlickrInstance();
		
		List<SNSMedia> snsPhotoList = new ArrayList<SNSMedia>();
		try {
			PhotoList photoList = new PhotoList();
			Photoset tempPhotoset;
			
			// the photostream is not a real photoset; build one from all of the user's photos
			if (albumId.startsWith("myPhotostream_")) {
				tempPhotoset = new Photoset();
				tempPhotoset.setId(albumId);
				photoList = getAllPhotos(userId);
				tempPhotoset.setPhotoList(photoList);
			} else {
				tempPhotoset = getPhotosWithAlbumId(albumId);
				photoList = tempPhotoset.getPhotoList();
			}
		    
			// Both helpers return a null list on failure instead of throwing, and this check turns
			// that into a null result.
			if (photoList == null) {
				snsPhotoList = null;
			} else {
				// Translation reads the photos from tempPhotoset, which is why the photostream
				// branch wraps its list in a Photoset first.
				snsPhotoList.addAll(Utility.translateToStandardFormat_SNSPhotoList(tempPhotoset));
			}
		} catch (NullPointerException e) {
	    	snsPhotoList = null;
	    	e.printStackTrace();
	    	Log.e(TAG, e.toString());
		}
		return snsPhotoList;
	}

	public SNSMedia getPhotoInfo(final PhotoParameters param) throws SNSException {
		SNSMedia photo = null;
		String photoId = null;
		String albumId = null;
		// id type 6: photo
		if (param.getIdType() == 6) {
			photoId = param.getId();
			// The second id is the album the photo is shown in; it is passed on to the
			// translation.
			albumId = param.getId2();
		}
		final Flickr flickr = getFlickrInstance();
        try {
        	// No secret is given, so the lookup works by photo id alone.
        	Photo flickrPhoto = flickr.getPhotosInterface().getInfo(photoId, null);
        	// A second request fetches the available sizes. configureSizes derives the video URL
        	// from them, which is passed to the translation.
        	Collection<Size> flickrPhotoSizes = flickr.getPhotosInterface().getSizes(flickrPhoto.getId());
        	String videoUrl = Utility.configureSizes(flickrPhotoSizes, flickrPhoto);
        	photo = Utility.translateToStandardFormat(flickrPhoto, albumId, false, videoUrl);
        } catch (NullPointerException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        } catch (IOException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        } catch (FlickrException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        	Utility.apiErrorHandler(e);
        } catch (JSONException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        }  	
       	return photo;
	}
	
	/**
	 * Gathers every photo of one photoset with PHOTO_EXTRAS. It catches every exception,
	 * SNSException included, and then returns a photoset whose photo list is null.
	 */
	private Photoset getPhotosWithAlbumId(String albumId) {
		int page = 1;
		PhotoList photoList = new PhotoList();
		PhotoList TempPhotoList = new PhotoList();
		Photoset tempPhotoset = new Photoset();
		 try {
				do{                       
				 final Flickr flickr = getFlickrInstance();
				 tempPhotoset = flickr.getPhotosetsInterface().getPhotos(albumId, PHOTO_EXTRAS, -1, 500, page);
				 
	             TempPhotoList = tempPhotoset.getPhotoList();
	             photoList.addAll(TempPhotoList);
	             page++;
				}while(photoList.size() < tempPhotoset.getPhotoCount());
		 } catch (IOException e) {
		 e.printStackTrace();
		 photoList = null;
		 } catch (FlickrException e) {
		 e.printStackTrace();
		 photoList = null;
		 } catch (JSONException e) {
		 e.printStackTrace();
		 photoList = null;
		 } catch (SNSException e) {
		 e.printStackTrace();
		 photoList = null;
		 } catch (Exception e) {
		 e.printStackTrace();
		 photoList = null;
		 }
		 tempPhotoset.setPhotoList(photoList);
		return tempPhotoset;
	}
	
	public Photoset getSingleAlbum(String albumId) throws SNSException { 
		Photoset photoset = null;
		final Flickr flickr = getFlickrInstance();
        try {
			photoset = flickr.getPhotosetsInterface().getInfo(albumId);
			// The set's info carries only a stub of the primary photo, so it is read in full by id
			// and secret and swapped in. A failure here still returns the set fetched above with
			// its stub cover.
			Photo primaryPhoto = flickr.getPhotosInterface().getInfo(photoset.getPrimaryPhoto().getId(), photoset.getPrimaryPhoto().getSecret());
			photoset.setPrimaryPhoto(primaryPhoto);
		} catch (NullPointerException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		} catch (FlickrException e) {
			e.printStackTrace();
			Log.e(TAG, "errCode: " + e.getErrorCode() + "\nerrMsg: " + e.getErrorMessage());		
			Utility.apiErrorHandler(e);
		} catch (JSONException e){
			e.printStackTrace();
			Log.e(TAG, e.toString());
        }
		return photoset;
	}

	public List<SNSComment> getPhotoComments(final CommentParameters param) throws SNSException {
		List<SNSComment> comments = null;
        
        final Flickr flickr = getFlickrInstance();
        try {
        	if (param.getIdType()==6) {
        		// Only photo ids (type 6) are looked up; other types return null without a
        		// request. Caught errors are printed but not sent to Log, and the result stays
        		// null.
        		List<Comment> commentList = flickr.getCommentsInterface().getList(param.getId(), null, null);
        		comments = Utility.translateToStandardFormat(mContext, commentList, param.getId());
        	}
        } catch (IOException e) {
        	e.printStackTrace();
        } catch (JSONException e){
        	e.printStackTrace();
        } catch (FlickrException e) {
    		e.printStackTrace();
    		Utility.apiErrorHandler(e);
    	}

       return comments;
	}

	public boolean addPhotoComments(final CommentParameters param) throws SNSException {
		boolean ret = false;
        
        final Flickr flickr = getFlickrInstance();
        try {
        	if (param.getIdType()==6) {
	        	String commentID = flickr.getCommentsInterface().addComment(param.getId(), param.getMessage());
	        	// Success is judged by the returned comment id, not only by the absence of an
	        	// exception.
	        	if (commentID != null)
	        		ret = true;
        	}
        } catch (NullPointerException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        } catch (IOException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        } catch (FlickrException e) {
			e.printStackTrace();
        	Log.e(TAG, e.toString());
    		Utility.apiErrorHandler(e);
        } catch (JSONException e){
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        }

       return ret;
	}

	public boolean deletePictureComment(final String pictureCommentId) throws SNSException {
		boolean ret = false;
        final Flickr flickr = getFlickrInstance();
        try {
        	// True only means the call returned without an exception; caught errors leave ret
        	// false.
        	flickr.getCommentsInterface().deleteComment(pictureCommentId);
        	ret = true;
        } catch (NullPointerException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        } catch (IOException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        } catch (FlickrException e) {
        	e.printStackTrace();
        	Log.e(TAG, e.toString());
        	Utility.apiErrorHandler(e);
        } catch (JSONException e) {
	        	e.printStackTrace();
	        	Log.e(TAG, e.toString());
        }
        return ret;
	}

	
	public boolean deletePicture(String photoId) throws SNSException {
		boolean ret = false;
		final Flickr flickr = getFlickrInstance();
		try {
			// As with the other deletes, the result only reflects whether the call threw.
			flickr.getPhotosInterface().delete(photoId);
			ret = true;
		} catch (NullPointerException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		} catch (FlickrException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
			Utility.apiErrorHandler(e);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
		return ret;
	}
	
	/* ###############  Photos Method ################## */

	private boolean setAccessToken() {
		boolean ret = true;
		final String[] oauthTokens = AccountUtils.getTokenAndSecret(mContext, "com.teltario.socialnetwork.account.flickr");
		if (oauthTokens == null || TextUtils.isEmpty(oauthTokens[0])
				|| TextUtils.isEmpty(oauthTokens[1])) {
			Log.d(TAG, "No oauth token retrieved");
			ret = false;
		} else {
			final OAuth oauth = new OAuth();
			oauth.setToken(new OAuthToken(oauthTokens[0], oauthTokens[1]));
			RequestContext.getRequestContext().setOAuth(oauth);
		}
		return ret;
	}

	public String uploadPicture(PostParameters param) throws SNSException {
		final String apiKey = "YOUR_FLICKR_API_KEY";
		final String sharedSecret = "YOUR_FLICKR_SHARED_SECRET";
		
		InputStream is = null;
		String photoId = null;
		// Runs before the Uploader is built, because the uploader is created from the API key and
		// secret alone, not from an authorized Flickr client.
		setAccessToken();
		File photoFile = new File(param.getLocalPictureUrl());
		
		// A missing file is only logged, and the method returns null, the same value a failed
		// upload returns.
		if (!photoFile.exists()) {
			Log.e(TAG, "Picture file not found!");
		}
		else {
			try {
				Uploader uploader = new Uploader(apiKey, sharedSecret);
				UploadMetaData uploadMetaData = new UploadMetaData();
				uploadMetaData.setTitle(photoFile.getName());
				uploadMetaData.setDescription(param.getMessage());
				uploadMetaData.setTags(param.getTags());
				uploadMetaData.setPublicFlag(param.isPublic());
				uploadMetaData.setFriendFlag(param.isFriend());
				uploadMetaData.setFamilyFlag(param.isFamily());
				uploadMetaData.setSafetyLevel(param.getSafetyLevel());
				uploadMetaData.setContentType(param.getContentType());
				uploadMetaData.setHidden(param.getHidden().equals("2"));
				uploadMetaData.setAsync(param.isAsync());
				is = new FileInputStream(photoFile);
				// Returns the id the upload call gives back, or null when a caught error occurs.
				photoId = uploader.upload(null, is, uploadMetaData);
				is.close();
			} catch (NullPointerException e) {
				e.printStackTrace();
				Log.e(TAG, e.toString());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.e(TAG, e.toString());
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, e.toString());
			} catch (SAXException e) {
				e.printStackTrace();
				Log.e(TAG, e.toString());
			} catch (FlickrException e) {
				e.printStackTrace();
				Log.e(TAG, e.toString());
				Utility.apiErrorHandler(e);
			}
		}
		return photoId;
	}

	/* ###############  Clear Cookies ################## */
	
	@Override
	public void clearCookies() {
		LogUtils.i("Flickr", "<API> clearCookies()");
        // Cookies are cleared through the context given to the first getInstance call.
        CookieUtils.clearAllCookies(mContext);
	}


}
