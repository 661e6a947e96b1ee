/*
 * Downloads the images attached to one social-network object into the app's external cache,
 * records their local paths through TransitDataManager and reports each result to a list of
 * handlers. run hands the object to checkModelToDownload, which picks per-type routines by
 * instanceof. Each routine hashes the image URL with SHA-1 to get a file name, skips the fetch
 * when that file already exists and the object is not marked dirty, and otherwise calls
 * urlDownloaderAndSave. A successful save sets the path on the model, persists it unless
 * setToCheckObject has turned saving off, and notifies handlers; failed downloads and failed
 * persists notify too. Instances order by priority and compare equal by the id of their object.
 */
package com.teltario.server.snm.download;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;

import com.teltario.server.snm.assistants.transitdata.TransitDataException;
import com.teltario.server.snm.assistants.transitdata.TransitDataManager;
import com.teltario.server.snm.utils.LogUtils;
import com.teltario.socialnetwork.model.SocialNetworkObject;
import com.teltario.socialnetwork.model.album.SocialNetworkAlbum;
import com.teltario.socialnetwork.model.comment.SocialNetworkComment;
import com.teltario.socialnetwork.model.media.SocialNetworkMedia;
import com.teltario.socialnetwork.model.media.SocialNetworkPhoto;
import com.teltario.socialnetwork.model.streamitem.FacebookStreamItem;
import com.teltario.socialnetwork.model.streamitem.RenrenStreamItem;
import com.teltario.socialnetwork.model.streamitem.SocialNetworkStreamItem;
import com.teltario.socialnetwork.model.user.DetailFacebookUser;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;
import com.teltario.socialnetwork.utils.security.ByteArrayEncryptor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public class DownloadRunnable implements Runnable, Comparable<DownloadRunnable>{
	
	private final static String TAG = "DownloadRunnable";
	private final static boolean DEBUG = false;
	
	private final static String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	private final static String ENCODING_GZIP = "gzip";
	private final static int BUFFER_SIZE = 8 * 1024;
	/**
	 * Used for both the connect timeout and the socket read timeout, in milliseconds, so each is
	 * 3000 ms.
	 */
	private static final int HTTP_TIMEOUT = 3 * 1000;
	/**
	 * Each URL gets at most this many HTTP attempts in urlDownloaderAndSave. A non-2xx reply, a
	 * timeout, a size mismatch and any other exception each use up one attempt.
	 */
	private final static int MAX_RETRY_TIMES = 3;
	private final static String[] TIMES = {"1st", "2nd", "3rd"};
	private final String[] LEGAL_IMAGE_EXTENSION = {
	    "png", "jpg"
	};
	
	private Context mContext;	
	private DefaultHttpClient mHttpClient;
	private DownloadObject mObject;
	/**
	 * May be null, since the three-argument constructor passes null. notifyListener checks for
	 * null and empty lists and skips null entries.
	 */
	private List<ObjectDownloadHandler> mDownloadHandler;
	
	private boolean isDownloadSuccess = false;
	private boolean goCheckDownloadingObject = false;
	private int removedSource = 0;
	private String removedAccount = "ACCOUNT_SINGLE";
	/**
	 * Starts true and setToCheckObject may clear it. When false, downloads still run and model
	 * paths are still set, but nothing is persisted and no success message is sent.
	 */
	private boolean canSaveToDatabase = true;
	
	/**
	 * Higher values sort first; see compareTo.
	 */
	private int mPriority = 0;
	
	/**
	 * Set and read by callers through setMarker and getMarker; nothing else in this class uses it.
	 */
	private int mMarker = 0;
	
	public DownloadRunnable(Context context, DownloadObject object,
			List<ObjectDownloadHandler> downloadHandler, int priority){
		mContext = context;
		mObject = object;
		mDownloadHandler = downloadHandler;
		mPriority = priority;
		// Each runnable builds its own client, so no client is shared between tasks, and run shuts
		// it down when the task ends.
		if(mHttpClient == null)
		{
			mHttpClient = new DefaultHttpClient();
	        // The interceptor adds Accept-Encoding: gzip unless a request already sets it. That is
	        // why urlDownloaderAndSave must check Content-Encoding and unzip the body.
	        mHttpClient.addRequestInterceptor(new HttpRequestInterceptor() {
	            public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
	                // Add header to accept gzip content
	                if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
	                    request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
	                }
	            }
	        });
			// A read that stalls past 3000 ms raises SocketTimeoutException, which
			// urlDownloaderAndSave logs and counts as one attempt.
			HttpConnectionParams.setConnectionTimeout(mHttpClient.getParams(), HTTP_TIMEOUT);
			HttpConnectionParams.setSoTimeout(mHttpClient.getParams(), HTTP_TIMEOUT);
		}
	}
	
	/**
	 * Has no handlers, so images are downloaded and persisted but no messages are sent.
	 */
	public DownloadRunnable(Context context, DownloadObject object, int priority){
		this(context, object, null, priority);
	}
	
	/**
	 * Builds a client whose connection manager registers plain http on port 80 and https on port
	 * 443 through ODSSLSocketFactory, using an empty key store and browser-compatible host name
	 * checks. It also sets HTTP/1.1, UTF-8 and the 3000 ms timeouts on the given client's params.
	 * The new client shares that manager and params object. Any exception is printed and the
	 * passed-in client is returned.
	 */
	private DefaultHttpClient getHttpsClient(DefaultHttpClient client) {
        try {

            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream initializes an empty store.
            trustStore.load(null, null);

            ODSSLSocketFactory mODSSLSocketFactory = new ODSSLSocketFactory(trustStore);
            mODSSLSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            
            ClientConnectionManager mClientConnectionManager = client.getConnectionManager();
            
            HttpParams params = client.getParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);

            SchemeRegistry mSchemeRegistry = mClientConnectionManager.getSchemeRegistry();
            mSchemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            mSchemeRegistry.register(new Scheme("https", mODSSLSocketFactory, 443));

            client = new DefaultHttpClient(mClientConnectionManager, params);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return client;
    }
	
	/**
	 * Returns true for any non-null, non-empty URL; the extension itself is not inspected.
	 */
	private boolean checkImageUrlExtension(String url){
	    if(!TextUtils.isEmpty(url)){
	        return true;
	    }
	    return false;
	}
	
	/**
	 * The type checks are separate ifs, so an object that matches more than one type runs every
	 * matching routine. A null download object or a null wrapped object does nothing.
	 */
	private boolean checkModelToDownload(){
		if(mObject != null && mObject.getSocialNetworkObject() != null){
			// User
			if(mObject.getSocialNetworkObject() instanceof SocialNetworkUser){
				downloadSocialNetworkUser();
			}
			// Album
			if(mObject.getSocialNetworkObject() instanceof SocialNetworkAlbum){
				downloadSocialNetworkAlbum();
			}
			// Media
			if(mObject.getSocialNetworkObject() instanceof SocialNetworkMedia){
			    downloadSocialNetworkMedia();
			}
			// Stream item
			if(mObject.getSocialNetworkObject() instanceof SocialNetworkStreamItem){
				downloadSocialNetworkStreamItem();
			}
			// Comment
			if(mObject.getSocialNetworkObject() instanceof SocialNetworkComment){
				downloadSocialNetworkComment();
			}
		}
		return false;
	}

	/**
	 * Fetches the avatar for any user, and the cover and recent photo only for DetailFacebookUser.
	 * Each image takes the same steps: get the URL from TransitDataManager, hash it to a file
	 * name, download when the stored copy is marked dirty or the file is absent, then set the
	 * path, persist and notify under codes 17, 18 and 19.
	 */
	private void downloadSocialNetworkUser(){
		SocialNetworkUser snu = (SocialNetworkUser) mObject.getSocialNetworkObject();
		String avatorUrl = null;
		// Without a context no URL is looked up, so the avatar step is skipped.
		if(mContext != null){
			avatorUrl = TransitDataManager.getUserAvatorUrl(mContext, snu);
		}
		if(avatorUrl != null && checkImageUrlExtension(avatorUrl)){
			String fileSHA1 = getFileNameAsSHA1(avatorUrl);
			String childPath = "/.thumbnails/user/avator";
			// The dirty check runs first, and the file test runs only when it is false. Example: a
			// clean avatar whose hashed file is already in /.thumbnails/user/avator is neither
			// fetched nor reported.
			if(TransitDataManager.checkDirtyUserAvator(mContext, snu) || checkIsFileNotExist(fileSHA1, childPath)){
				String downloadedPath = urlDownloaderAndSave(avatorUrl, fileSHA1, childPath);
				if(downloadedPath != null){
					snu.setAvatorPath(downloadedPath);
					// With saving off, the path stays on the in-memory user only and no message is
					// sent, even though the file was saved.
					if(canSaveToDatabase){
						try {
							TransitDataManager.transitUserAvator(mContext, snu);
							notifyListener(true, 17, avatorUrl, downloadedPath);
						} catch (TransitDataException e) {
							e.printStackTrace();
							notifyListener(false, 17, avatorUrl);
						}
					}
				}else{
					notifyListener(false, 17, avatorUrl);
				}
			}
		}
		if(snu instanceof DetailFacebookUser && mContext != null){
			DetailFacebookUser dfu = (DetailFacebookUser) snu;
			String coverUrl = TransitDataManager.getUserCoverUrl(mContext, snu);
			if(coverUrl != null && checkImageUrlExtension(coverUrl)){
				String fileSHA1 = getFileNameAsSHA1(coverUrl);
				String childPath = "/.thumbnails/user/cover";
				if(TransitDataManager.checkDirtyUserCover(mContext, snu) || checkIsFileNotExist(fileSHA1, childPath)){
					String downloadedPath = urlDownloaderAndSave(coverUrl, fileSHA1, childPath);
					if(downloadedPath != null){
						// dfu and snu are the same object, so the URL and path set here are what
						// transitUserCover receives.
						dfu.setCoverUrl(coverUrl);
						dfu.setCoverPath(downloadedPath);
						if(canSaveToDatabase){
							try {
								TransitDataManager.transitUserCover(mContext, snu);
								notifyListener(true, 18, coverUrl, downloadedPath);
							} catch (TransitDataException e) {
								e.printStackTrace();
								notifyListener(false, 18, coverUrl);
							}
						}
					}else{
						notifyListener(false, 18, coverUrl);
					}
				}
			}
			String recentPhotoUrl = TransitDataManager.getUserRecentPhotoUrl(mContext, snu);
			if(recentPhotoUrl!= null && checkImageUrlExtension(recentPhotoUrl)){
				String fileSHA1 = getFileNameAsSHA1(recentPhotoUrl);
				String childPath = "/.thumbnails/user/recentphoto";
				if(TransitDataManager.checkDirtyUserRecentPhoto(mContext, snu) || checkIsFileNotExist(fileSHA1, childPath)){
					String downloadedPath = urlDownloaderAndSave(recentPhotoUrl, fileSHA1, childPath);
					if(downloadedPath != null){
						dfu.setRecentPhotoUrl(recentPhotoUrl);
						dfu.setRecentPhotoPath(downloadedPath);
						if(canSaveToDatabase){
							try {
								TransitDataManager.transitUserRecentPhoto(mContext, snu);
								notifyListener(true, 19, recentPhotoUrl, downloadedPath);
							} catch (TransitDataException e) {
								e.printStackTrace();
								notifyListener(false, 19, recentPhotoUrl);
							}
						}
					}else{
						notifyListener(false, 19, recentPhotoUrl);
					}
				}
			}
		}
	}
	
	/**
	 * Only the cover's thumbnail is fetched; a missing album or cover does nothing. Success and
	 * failure use code 33, which media thumbnails share.
	 */
	private void downloadSocialNetworkAlbum(){
		SocialNetworkAlbum sna = (SocialNetworkAlbum) mObject.getSocialNetworkObject();
		if(sna != null && sna.getCover() != null){
			String thumbnailUrl = sna.getCover().getThumbnailUrl();
			if(thumbnailUrl != null && checkImageUrlExtension(thumbnailUrl) && mContext != null){
				String fileSHA1 = getFileNameAsSHA1(thumbnailUrl);
				String childPath = "/.thumbnails/album";
				if(TransitDataManager.checkDirtyAlbum(mContext, sna) || checkIsFileNotExist(fileSHA1, childPath)){
					String downloadedPath = urlDownloaderAndSave(thumbnailUrl, fileSHA1, childPath);
					if(downloadedPath != null){
						sna.getCover().setThumbnailPath(downloadedPath);
						if(canSaveToDatabase){
							try {
								TransitDataManager.transitAlbum(mContext, sna);
								notifyListener(true, 33, thumbnailUrl, downloadedPath);
							} catch (TransitDataException e) {
								e.printStackTrace();
								notifyListener(false, 33, thumbnailUrl);
							}
						}
					}else{
						notifyListener(false, 33, thumbnailUrl);
					}
				}
			}
		}
	}
	
	private void downloadSocialNetworkMedia(){
	    SocialNetworkMedia snm = (SocialNetworkMedia) mObject.getSocialNetworkObject();
        String thumbnailUrl = snm.getThumbnailUrl();
        if(thumbnailUrl != null && checkImageUrlExtension(thumbnailUrl) && mContext != null){
            String fileSHA1 = getFileNameAsSHA1(thumbnailUrl);
            String childPath = null;
            // Video and photo thumbnails are cached in separate folders, picked by media type.
            if(snm.getType() == SocialNetworkMedia.MediaType.VIDEO){
                childPath = "/.thumbnails/media/video";
            }else if(snm.getType() == SocialNetworkMedia.MediaType.PHOTO){
                childPath = "/.thumbnails/media/photo";
            }
            if(TransitDataManager.checkDirtyMedia(mContext, snm) || checkIsFileNotExist(fileSHA1, childPath)){
                String downloadedPath = urlDownloaderAndSave(thumbnailUrl, fileSHA1, childPath);
                if(downloadedPath != null){
                    snm.setThumbnailPath(downloadedPath);
                    if(canSaveToDatabase){
                        try {
                            TransitDataManager.transitMedia(mContext, snm);
                            notifyListener(true, 33, thumbnailUrl, downloadedPath);
                        } catch (TransitDataException e) {
                            e.printStackTrace();
                            notifyListener(false, 33, thumbnailUrl);
                        }
                    }
                }else{
                    notifyListener(false, 33, thumbnailUrl);
                }
            }
        }
    }

	/**
	 * Fetches up to five kinds of image in this order: the content image (49), the author avatar
	 * (50), the album cover and each content photo for Facebook and Renren items (both 52), and
	 * the recent photo (19) for Facebook items whose author is a DetailFacebookUser. The steps are
	 * independent, so a failure in one does not stop the ones after it.
	 */
	private void downloadSocialNetworkStreamItem(){
		SocialNetworkStreamItem snsi = (SocialNetworkStreamItem) mObject.getSocialNetworkObject();
		SocialNetworkUser snu = snsi.getAuthor();
		String contentImageUrl = snsi.getContentImageUrl();
		if(contentImageUrl != null && checkImageUrlExtension(contentImageUrl) && mContext != null){
			String fileSHA1 = getFileNameAsSHA1(contentImageUrl);
			String childPath = "/.thumbnails/streamitem";
			if(TransitDataManager.checkDirtyStreamItemContentPhoto(mContext, snsi) || checkIsFileNotExist(fileSHA1, childPath)){
				String downloadedPath = urlDownloaderAndSave(contentImageUrl, fileSHA1, childPath);
				if(downloadedPath != null){
					snsi.setContentImagePath(downloadedPath);
					if(canSaveToDatabase){
						try {
							TransitDataManager.transitStreamItem(mContext, snsi);
							notifyListener(true, 49, contentImageUrl, downloadedPath);
						} catch (TransitDataException e) {
							e.printStackTrace();
							notifyListener(false, 49, contentImageUrl);
						}
					}
				}else{
					notifyListener(false, 49, contentImageUrl);
				}
			}
		}
		if(snu != null && mContext != null){
			String avatorUrl = TransitDataManager.getUserAvatorUrl(mContext, snu);
			if(avatorUrl != null && checkImageUrlExtension(avatorUrl)){
				String fileSHA1 = getFileNameAsSHA1(avatorUrl);
				// Uses the same folder and hash as downloadSocialNetworkUser, so an avatar fetched
				// by either path counts as cached for the other. Only the code differs, 50 here
				// versus 17.
				String childPath = "/.thumbnails/user/avator";
				if(TransitDataManager.checkDirtyUserAvator(mContext, snu) || checkIsFileNotExist(fileSHA1, childPath)){
					String downloadedPath = urlDownloaderAndSave(avatorUrl, fileSHA1, childPath);
					if(downloadedPath != null){
						snu.setAvatorPath(downloadedPath);
						if(canSaveToDatabase){
							try {
								TransitDataManager.transitUserAvator(mContext, snu);
								notifyListener(true, 50, avatorUrl, downloadedPath);
							} catch (TransitDataException e) {
								e.printStackTrace();
								notifyListener(false, 50, avatorUrl);
							}
						}
					}else{
						notifyListener(false, 50, avatorUrl);
					}
				}
			}
		}
		if((snsi instanceof FacebookStreamItem || snsi instanceof RenrenStreamItem)
				&& mContext != null){
			SocialNetworkAlbum sna = null;
			List<SocialNetworkPhoto> snpList = null;
			// Both stream item types expose a content album and content photos, but only through
			// their own classes, so each branch casts separately.
			if(snsi instanceof FacebookStreamItem){
				FacebookStreamItem fsi = (FacebookStreamItem) snsi;
				sna = fsi.getContentAlbum();
				snpList = fsi.getContentPhotos();
			}else if(snsi instanceof RenrenStreamItem){
				RenrenStreamItem rsi = (RenrenStreamItem) snsi;
				sna = rsi.getContentAlbum();
				snpList = rsi.getContentPhotos();
			}
			if(sna != null && sna.getCover() != null){
				String coverUrl = sna.getCover().getThumbnailUrl();
				if(coverUrl != null && checkImageUrlExtension(coverUrl)){
					String fileSHA1 = getFileNameAsSHA1(coverUrl);
					String childPath = "/.thumbnails/album";
					if(TransitDataManager.checkDirtyAlbum(mContext, sna) || checkIsFileNotExist(fileSHA1, childPath)){
						String downloadedPath = urlDownloaderAndSave(coverUrl, fileSHA1, childPath);
						if(downloadedPath != null){
							sna.getCover().setThumbnailPath(downloadedPath);
							if(canSaveToDatabase){
								try {
									TransitDataManager.transitAlbum(mContext, sna);
									notifyListener(true, 52, coverUrl, downloadedPath);
								} catch (TransitDataException e) {
									e.printStackTrace();
									notifyListener(false, 52, coverUrl);
								}
							}
						}else{
							notifyListener(false, 52, coverUrl);
						}
					}
				}
			}
			if(snpList != null && !snpList.isEmpty()){
			    // The list's monitor is held for the whole loop, including every network fetch.
			    // Any other code that locks this list blocks until all photos are done.
			    synchronized (snpList) {
			        for(SocialNetworkPhoto snp : snpList){
	                    if(snp != null){
	                        String sourceUrl = snp.getThumbnailUrl();
	                        if(sourceUrl != null && checkImageUrlExtension(sourceUrl)){
	                            String fileSHA1 = getFileNameAsSHA1(sourceUrl);
	                            String childPath = "/.thumbnails/media/photo";
	                            if(TransitDataManager.checkDirtyMedia(mContext, snp) || checkIsFileNotExist(fileSHA1, childPath)){
	                                String downloadedPath = urlDownloaderAndSave(sourceUrl, fileSHA1, childPath);
	                                if(downloadedPath != null){
	                                    snp.setThumbnailPath(downloadedPath);
	                                    if(canSaveToDatabase){
	                                        try {
	                                            TransitDataManager.transitMedia(mContext, snp);
	                                            notifyListener(true, 52, sourceUrl, downloadedPath);
	                                        } catch (TransitDataException e) {
	                                            e.printStackTrace();
	                                            notifyListener(false, 52, sourceUrl);
	                                        }
	                                    }
	                                }else{
	                                    notifyListener(false, 52, sourceUrl);
	                                }
	                            }
	                        }
	                    }
	                }
			    }
			}
		}
		if(snsi instanceof FacebookStreamItem
				&& mContext != null){
			if(snu != null && snu instanceof DetailFacebookUser
					&& mContext != null){
				DetailFacebookUser dfu = (DetailFacebookUser) snu;
				String recentPhotoUrl = TransitDataManager.getUserRecentPhotoUrl(mContext, snu);
				if(recentPhotoUrl!= null && checkImageUrlExtension(recentPhotoUrl)){
					String fileSHA1 = getFileNameAsSHA1(recentPhotoUrl);
					String childPath = "/.thumbnails/user/recentphoto";
					if(TransitDataManager.checkDirtyUserRecentPhoto(mContext, snu) || checkIsFileNotExist(fileSHA1, childPath)){
						String downloadedPath = urlDownloaderAndSave(recentPhotoUrl, fileSHA1, childPath);
						if(downloadedPath != null){
							dfu.setRecentPhotoUrl(recentPhotoUrl);
							dfu.setRecentPhotoPath(downloadedPath);
							if(canSaveToDatabase){
								try {
									TransitDataManager.transitUserRecentPhoto(mContext, snu);
									notifyListener(true, 19, recentPhotoUrl, downloadedPath);
								} catch (TransitDataException e) {
									e.printStackTrace();
									notifyListener(false, 19, recentPhotoUrl);
								}
							}
						}else{
							notifyListener(false, 19, recentPhotoUrl);
						}
					}
				}
			}
		}
	}

	private void downloadSocialNetworkComment(){
		SocialNetworkComment snc = (SocialNetworkComment) mObject.getSocialNetworkObject();
		SocialNetworkUser snu = snc.getAuthor();
		if(snu != null && mContext != null){
			String avatorUrl = TransitDataManager.getUserAvatorUrl(mContext, snu);
			if(avatorUrl != null && checkImageUrlExtension(avatorUrl)){
				String fileSHA1 = getFileNameAsSHA1(avatorUrl);
				String childPath = "/.thumbnails/user/avator";
				if(TransitDataManager.checkDirtyUserAvator(mContext, snu) || checkIsFileNotExist(fileSHA1, childPath)){
					String downloadedPath = urlDownloaderAndSave(avatorUrl, fileSHA1, childPath);
					if(downloadedPath != null){
						snu.setAvatorPath(downloadedPath);
						if(canSaveToDatabase){
							try {
								TransitDataManager.transitUserAvator(mContext, snu);
								notifyListener(true, 17, avatorUrl, downloadedPath);
							} catch (TransitDataException e) {
								e.printStackTrace();
								notifyListener(false, 17, avatorUrl);
							}
						}
					}else{
						notifyListener(false, 17, avatorUrl);
					}
				}
			}
		}
	}
	
	/**
	 * The same URL always gives the same name, which is what lets checkIsFileNotExist find an
	 * earlier download. getBytes uses the platform default charset.
	 */
	private String getFileNameAsSHA1(String url){
	    return ByteArrayEncryptor.encryptToSHA1(url.getBytes());
	}

	/**
	 * Returns true when the file is absent, and also when no cache directory is found. In that
	 * case getCacheFile returns null and getPath throws a NullPointerException, which is caught
	 * and logged. The caller then goes on to urlDownloaderAndSave, which hits the same exception
	 * and returns null, so the image is reported as failed.
	 */
	private boolean checkIsFileNotExist(String fileName, String childURL){
		boolean notExist = true;
		try{
			String savePath = getCacheFile().getPath() + childURL;
			File file = new File(savePath + "/" + fileName);
			if(file.exists()){
				notExist = false;
			}
		}catch(NullPointerException e){
			LogUtils.e(TAG, "Can not get cache dir");
		}
		return notExist;
	}
	
	/**
	 * Fetches url into <cache><childURL>/<fileName>, creating folders as needed, and returns the
	 * saved path, or null after all attempts fail.
	 */
	private String urlDownloaderAndSave(String url, String fileName, String childURL){
		try{
			String savePath = getCacheFile().getPath() + childURL;
			if(!(new File(savePath)).exists()){
				(new File(savePath)).mkdirs();
			}
			File saveFile = new File(savePath + "/" + fileName);
			for(int i = 0; i < MAX_RETRY_TIMES; i++){
				try{
					HttpGet mHttpGet = new HttpGet(url);
					HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);
					HttpEntity mHttpEntity = mHttpResponse.getEntity();
					int statusCode = mHttpResponse.getStatusLine().getStatusCode();
					// A non-2xx reply has its body drained so the connection can be reused, then
					// the loop moves to the next attempt.
					if(statusCode < 200 || statusCode >= 300){
						LogUtils.e(TAG, "Unexpected status " + statusCode);
						if(mHttpEntity != null){
							mHttpEntity.consumeContent();
						}
						continue;
					}
					// A length of -1 (unknown), or any value not above zero, skips the size check
					// below.
					int dataLength = (int) mHttpEntity.getContentLength();
					InputStream is = mHttpEntity.getContent();
					// A gzip reply is decoded while saving. Its Content-Length is the compressed
					// size, so the size check below is skipped for it.
					if(mHttpEntity.getContentEncoding() != null
							&& ENCODING_GZIP.equalsIgnoreCase(mHttpEntity.getContentEncoding().getValue())){
						is = new GZIPInputStream(is);
						dataLength = -1;
					}
					// Opening the stream truncates the file, so a retry overwrites what an earlier
					// attempt wrote rather than appending to it.
					FileOutputStream fos = new FileOutputStream(saveFile);
					BufferedOutputStream bos = new BufferedOutputStream(fos);
					byte[] buffer = new byte[BUFFER_SIZE];
					int readLen = 0;
					int n = 0;
					// readLen only grows from 0, so in practice the loop ends when read returns -1
					// at end of stream.
					while((readLen > -1) && ((n = is.read(buffer, 0, BUFFER_SIZE)) >= 0)){
						bos.write(buffer, 0, n);
						readLen += n;
					}
					is.close();
					bos.close();
					fos.close();
					if(mHttpEntity != null){
						mHttpEntity.consumeContent();
					}
					// An empty or missing file neither retries explicitly nor returns; the loop
					// just moves on to the next attempt. After MAX_RETRY_TIMES attempts the file is
					// deleted and the method returns null.
					if(saveFile.exists() && saveFile.length() > 0){
						// Example: with Content-Length 5000, a 4800-byte file on the first or
						// second attempt logs and retries, while on the third attempt (i = 2) it
						// logs abort and leaves the loop. A gzip reply (dataLength -1) or a
						// matching size returns the path at once.
						if(dataLength > 0
								&& saveFile.length() != dataLength){
							if(i < MAX_RETRY_TIMES - 1){
								LogUtils.e(TAG, "Download size is not match, retry");
							}else{
								LogUtils.e(TAG, "Download size is not match, abort");
								break;
							}
						}else{
							return saveFile.getPath();
						}
					}
				}catch(Exception e){
					// A peer that fails verification ends all attempts at once. A timeout or any
					// other exception uses up one attempt and the loop continues.
					if(e instanceof SSLPeerUnverifiedException){
						LogUtils.e(TAG, "Peer not verified, abort");
						break;
					}else if(e instanceof SocketTimeoutException){
						if(i < MAX_RETRY_TIMES - 1){
							LogUtils.e(TAG, "Socket timeout, retry");
						}else{
							LogUtils.e(TAG, "Socket timeout, abort");
						}
					}else{
						e.printStackTrace();
					}
				}
			}
			// A failed download leaves no partial file, which would otherwise pass as cached.
			saveFile.delete();
		}catch(NullPointerException e){
			LogUtils.e(TAG, "Can not get cache dir");
		}
		return null;
	}
	
	/**
	 * Acts only when isSuccess is true. Each non-null handler gets its own Message whose obj
	 * carries the type code, source URL and stored path. handleMessage is called directly, so
	 * handlers run on this runnable's thread before the download goes on.
	 */
	private void notifyListener(boolean isSuccess, int imageType, String url, String urlStorage){
		if(isSuccess){
			if(mDownloadHandler != null && !mDownloadHandler.isEmpty()){
				for(int i = 0; i < mDownloadHandler.size(); i++){
					if(mDownloadHandler.get(i) != null){
						Message msg = new Message();
						msg.obj = new ObjectDownloadRequest(imageType, url, urlStorage);
						mDownloadHandler.get(i).handleMessage(msg);
					}
				}
			}
		}
	}
	
	/**
	 * Acts only when isSuccess is false and sends the type code and URL with no stored path.
	 */
	private void notifyListener(boolean isSuccess, int imageType, String url){
		if(!isSuccess){
			if(mDownloadHandler != null && !mDownloadHandler.isEmpty()){
				for(int i = 0; i < mDownloadHandler.size(); i++){
					if(mDownloadHandler.get(i) != null){
						Message msg = new Message();
						msg.obj = new ObjectDownloadRequest(imageType, url);
						mDownloadHandler.get(i).handleMessage(msg);
					}
				}
			}
		}
	}

	@Override
	public void run() {
		if(mObject != null)
		{
			checkModelToDownload();
		}
		mHttpClient.getConnectionManager().shutdown();
	}

	/**
	 * Records a source and account and turns off persistence when they match this task's object.
	 * Example: an object with source 128 and account A, called with (128, A), disables saving,
	 * while (128, B) leaves it on. For any other source a match on source alone disables it.
	 * Images already persisted stay; later images skip persisting.
	 */
	public void setToCheckObject(int source, String accountName) {
		int checkSource = mObject.getSource();
		String checkAccount = mObject.getAccountName();
		removedSource = source;
		removedAccount = accountName;
		if(checkSource == removedSource){
			if(checkSource == 128){
				if(checkAccount.equals(removedAccount)){
					canSaveToDatabase = false;
				}
			}else{
				canSaveToDatabase = false;
			}
		}
	}

	public DownloadObject getDownloadObject() {
		return mObject;
	}
	
	/**
	 * Prefers Context.getExternalCacheDir. When that is null, it tries hidden Environment methods
	 * by reflection: buildExternalStorageAppCacheDirs on KitKat, taking the first entry, and
	 * getExternalStorageAppCacheDirectory before KitKat, both given a fixed package string. Later
	 * versions skip reflection.
	 */
	private File getCacheFile(){
		File cacheFile = mContext.getExternalCacheDir();
		if(cacheFile == null){
			LogUtils.e(TAG, "Fail to get cache dir");
			File androidFile = null;
			try {
				Class<?> clz;
				clz = Class.forName("android.os.Environment");
				if(clz != null){
					if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
						Method method = clz.getDeclaredMethod(
								"buildExternalStorageAppCacheDirs",
								String.class);
						if(method != null){
							Object environment = clz.newInstance();
							File files[] = (File[]) method.invoke(environment,
										new String("com.teltario.server.snm"));
							androidFile = files[0];
						}
					}else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
						Method method = clz.getDeclaredMethod(
								"getExternalStorageAppCacheDirectory",
								String.class);
						if(method != null){
							Object environment = clz.newInstance();
							androidFile = (File) method.invoke(environment,
										new String("com.teltario.server.snm"));
						}
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
			String cachePath;
			// Falls back to <external storage>/Android/data/<package>/cache when reflection gave
			// nothing. The chosen folder is created with mkdirs.
			if(androidFile == null){
				File sdcardFile = Environment.getExternalStorageDirectory();
				cachePath = sdcardFile.getPath() + "/Android/data/"
						+ mContext.getPackageName() + "/cache";
			}else{
				cachePath = androidFile.getPath();
			}
			if(!TextUtils.isEmpty(cachePath)){
				cacheFile = new File(cachePath);
				cacheFile.mkdirs();
			}
		}
		return cacheFile;
	}

	public int getPriority() {
		return mPriority;
	}

	public void setMarker(int marker) {
		mMarker = marker;
	}
	
	public int getMarker() {
		return mMarker;
	}

	@Override
	public int compareTo(DownloadRunnable another) {
		if(another != null){
			return another.getPriority() - mPriority;
		}
		return 0;
	}
	
	@Override
	public boolean equals(Object o) {
	    if(this == o){
	        return true;
	    }else if(!(o instanceof DownloadRunnable)){
	        return false;
	    }else if(getIdFromObject(this.getDownloadObject()) == null
	            || !getIdFromObject(this.getDownloadObject()).equals((getIdFromObject(((DownloadRunnable) o).getDownloadObject())))){
	        return false;
	    }
	    return true;
	}
	
	/**
	 * Takes the id from the first matching type, checked in the same order as
	 * checkModelToDownload. A null or unrecognized object yields null.
	 */
	private String getIdFromObject(DownloadObject downloadObject){
	    if(downloadObject != null && downloadObject.getSocialNetworkObject() != null){
	        SocialNetworkObject object = downloadObject.getSocialNetworkObject();
	        if(object instanceof SocialNetworkUser){
	            return ((SocialNetworkUser)object).getId();
	        }else if(object instanceof SocialNetworkAlbum){
	            return ((SocialNetworkAlbum) object).getId();
	        }else if(object instanceof SocialNetworkMedia){
	            return ((SocialNetworkMedia) object).getId();
	        }else if(object instanceof SocialNetworkStreamItem){
	            return ((SocialNetworkStreamItem) object).getId();
	        }else if(object instanceof SocialNetworkComment){
	            return ((SocialNetworkComment) object).getId();
	        }
	    }
	    return null;
	}
}
