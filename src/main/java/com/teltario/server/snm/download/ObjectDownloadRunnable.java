/*
 * Fetches and caches the images referenced by one social network object (user, album, media,
 * stream item or comment) when run on a worker thread. run dispatches on the object's runtime type
 * to a per-type routine. That routine hashes each image URL into a file name under a subfolder of
 * the app's external cache directory. It downloads the image, with up to three attempts, when that
 * file is missing or TransitDataManager reports the entry dirty, and writes the local path back
 * into the model. The model is then saved through TransitDataManager unless setToCheckObject
 * marked its source and account as removed, and every handler is told the outcome with a numeric
 * image type.
 */
package com.teltario.server.snm.download;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.teltario.server.snm.assistants.transitdata.TransitDataException;
import com.teltario.server.snm.assistants.transitdata.TransitDataManager;
import com.teltario.server.snm.utils.LogUtils;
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
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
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

/**
 * Downloader Runnable
 * 
 */
public class ObjectDownloadRunnable implements Runnable {
	private static final String TAG="ObjectDownloadRunnable";
	
	/** HTTPClient setting **/
	private static final int HTTP_TIMEOUT=3000;
	/**
	 * Size of each read from the response stream and of the chunk buffer used when writing to
	 * disk.
	 */
	private static final int BUFFER_SIZE=8192;
	private DefaultHttpClient mHttpClient;
	
	private static final int MAX_RETRY_TIMES=3;
	/**
	 * Indexed by the retry counter only to label log lines, so it needs at least MAX_RETRY_TIMES
	 * entries or the third-and-beyond attempt would throw ArrayIndexOutOfBoundsException.
	 */
	private static final String[] TIMES = {"1st","2nd","3rd"};
	
	private final String[] LEGAL_IMAGE_EXTENSION = {
			"png", "jpg"
	};
	
	private Context mContext;
	
	private DownloadObject mObject;
	
	/**
	 * May be null (two-argument constructor); null entries inside the list are skipped when
	 * notifying.
	 */
	private List<ObjectDownloadHandler> mDownloadHandler;
	
	private boolean isDownloadSuccess=false;
	
	/** Should we pick out this removed object **/
	private boolean goCheckDownloadingObject=false;
	
	/**
	 * Together with removedAccount this is the removal mark set by setToCheckObject; 0 and
	 * "ACCOUNT_SINGLE" are the values it is reset to after every save check.
	 */
	private int removedSource=0;
	
	private String removedAccount="ACCOUNT_SINGLE";
	
	/**
	 * Every instance builds its own client, because mHttpClient is an instance field and is still
	 * null here, with connect and read timeouts of HTTP_TIMEOUT milliseconds (3 seconds).
	 */
	public ObjectDownloadRunnable(Context context,DownloadObject object,List<ObjectDownloadHandler> downloadHandler){
		this.mContext=context;
		this.mObject=object;
		this.mDownloadHandler=downloadHandler;
		
		if(mHttpClient==null){
			mHttpClient=new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(mHttpClient.getParams(), HTTP_TIMEOUT);
			HttpConnectionParams.setSoTimeout(mHttpClient.getParams(), HTTP_TIMEOUT);
		}
	}
	
	public ObjectDownloadRunnable(Context context,DownloadObject object){
		this(context,object,null);
	}
	
	private DefaultHttpClient getHttpsClient(DefaultHttpClient client){
		DefaultHttpClient ret = client;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        	trustStore.load(null, null);
    
        	ODSSLSocketFactory factory = new ODSSLSocketFactory(trustStore);
        	factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    
        	ClientConnectionManager ccm = client.getConnectionManager();
        
        	HttpParams params = client.getParams();
        	HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        	HttpProtocolParams.setContentCharset(params, "UTF-8");    	
    	
        	HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
        	HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);
    	
        	SchemeRegistry sr = ccm.getSchemeRegistry();
        	sr.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        	sr.register(new Scheme("https", factory, 443));
    	
        	ret = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			e.printStackTrace();
		} 
    	
    	return ret;
    }
	
	/**
	 * Returns true for any non-null, non-empty URL; TextUtils.isEmpty treats both null and "" as
	 * empty, and no extension test is made.
	 */
	private boolean checkImageUrlExtension(String url){
		boolean isLegalExtension = (TextUtils.isEmpty(url)?false:true);
		return isLegalExtension;
	}
	
	/**
	 * The instanceof tests are independent ifs rather than else-if, so an object matching several
	 * model types runs every matching download routine in turn; the boolean result is ignored by
	 * run.
	 */
	private boolean checkModelToDownload(){
		
		if(mObject!=null&&mObject.getSocialNetworkObject()!=null){
			
			if(mObject.getSocialNetworkObject() instanceof SocialNetworkUser){
				downloadSocialNetworkUser();
			}
			
			if(mObject.getSocialNetworkObject() instanceof SocialNetworkAlbum){
				downloadSocialNetworkAlbum();
			}
			
			if(mObject.getSocialNetworkObject() instanceof SocialNetworkMedia){
				downloadSocialNetworkMedia();
			}
			
			if(mObject.getSocialNetworkObject() instanceof SocialNetworkStreamItem){
				downloadSocialNetworkStreamItem();
			}
			
			if(mObject.getSocialNetworkObject() instanceof SocialNetworkComment){
				downloadSocialNetworkComment();
			}
		}
			
		return false;
	}
	
	/**
	 * Handles the avatar for any user, then the cover and recent photo only for a
	 * DetailFacebookUser, each through the same steps: resolve URL, hash to a name, download if
	 * dirty or missing, store the path, save, notify.
	 */
	private void downloadSocialNetworkUser(){
		SocialNetworkUser snu=(SocialNetworkUser)mObject.getSocialNetworkObject();
		String downloadResultStorage=null;
		
		String avatorUrl=null;
		// Without a context the URL stays null, so the avatar step is skipped entirely instead of
		// reaching the cache-dir lookups that need mContext.
		if(mContext!=null){
			avatorUrl=TransitDataManager.getUserAvatorUrl(mContext, snu);
		}
		
		if(avatorUrl!=null&&checkImageUrlExtension(avatorUrl)){
			String fileSHA1=getFileNameAsSHA1(avatorUrl);
			
			final String childPath = "/.thumbnails/user/avator";
			
			// Download is forced when the stored entry is dirty even if a cached file exists;
			// otherwise an existing file with this hashed name is reused and nothing is saved or
			// reported.
			if(TransitDataManager.checkDirtyUserAvator(mContext, snu)||checkIsFileNotExist(fileSHA1, childPath)){
				downloadResultStorage=urlDownloaderAndSave(avatorUrl, fileSHA1, childPath);
	
				if(downloadResultStorage!=null){
					snu.setAvatorPath(downloadResultStorage);
					
					// If the removal mark blocks the save, the file stays on disk and the model
					// keeps the new path, but there is no database write and no listener call at
					// all.
					if(checkCanSaveDataBase()){
						try {
							TransitDataManager.transitUserAvator(mContext, snu);
							notifyListener(true, 17, avatorUrl, downloadResultStorage);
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

		// Cover and recent photo exist only on DetailFacebookUser; downloadResultStorage is
		// reused, so it holds only the latest step's path.
		if(snu instanceof DetailFacebookUser&&mContext!=null){
			DetailFacebookUser dfu=(DetailFacebookUser)snu;
			
			String coverUrl=TransitDataManager.getUserCoverUrl(mContext, snu);
			if(coverUrl!=null&&checkImageUrlExtension(coverUrl)){
				String fileSHA1=getFileNameAsSHA1(coverUrl);
				
				final String childPath = "/.thumbnails/user/cover";
				
				if(TransitDataManager.checkDirtyUserCover(mContext, snu)||checkIsFileNotExist(fileSHA1, childPath)){
					downloadResultStorage=urlDownloaderAndSave(coverUrl, fileSHA1, childPath);
					if(downloadResultStorage!=null){
						// Unlike the avatar step, the URL itself is also written back to the model
						// together with the local path.
						dfu.setCoverUrl(coverUrl);
						dfu.setCoverPath(downloadResultStorage);
						
						if(checkCanSaveDataBase()){
							try {
								TransitDataManager.transitUserCover(mContext, snu);
								notifyListener(true, 18, coverUrl, downloadResultStorage);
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
			
			String recentPhotoUrl=TransitDataManager.getUserRecentPhotoUrl(mContext, snu);
			if(recentPhotoUrl!=null&&checkImageUrlExtension(recentPhotoUrl)){
				String fileSHA1=getFileNameAsSHA1(recentPhotoUrl);
				
				final String childPath = "/.thumbnails/user/recentphoto";
				
				if(TransitDataManager.checkDirtyUserRecentPhoto(mContext, snu)||checkIsFileNotExist(fileSHA1, childPath)){
					downloadResultStorage=urlDownloaderAndSave(recentPhotoUrl, fileSHA1, childPath);
					if(downloadResultStorage!=null){
						dfu.setRecentPhotoUrl(recentPhotoUrl);
						dfu.setRecentPhotoPath(downloadResultStorage);
						
						if(checkCanSaveDataBase()){
							try {
								TransitDataManager.transitUserRecentPhoto(mContext, snu);
								notifyListener(true, 19, recentPhotoUrl, downloadResultStorage);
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
	 * Caches the album's cover thumbnail under /.thumbnails/album and reports it with type code
	 * 33; an album without a cover does nothing.
	 */
	private void downloadSocialNetworkAlbum(){
		SocialNetworkAlbum sna=(SocialNetworkAlbum)mObject.getSocialNetworkObject();
		String downloadResultStorage=null;

		if(sna!=null&&sna.getCover()!=null){
			
			String thumbnailUrl=sna.getCover().getThumbnailUrl();
			if(thumbnailUrl!=null&&checkImageUrlExtension(thumbnailUrl)&&mContext!=null){
				String fileSHA1=getFileNameAsSHA1(thumbnailUrl);
				
				final String childPath = "/.thumbnails/album";
				
				if(TransitDataManager.checkDirtyAlbum(mContext, sna)||checkIsFileNotExist(fileSHA1, childPath)){
					downloadResultStorage=urlDownloaderAndSave(thumbnailUrl, fileSHA1, childPath);
					
					if(downloadResultStorage!=null){
						sna.getCover().setThumbnailPath(downloadResultStorage);
						
						if(checkCanSaveDataBase()){
							try {
								TransitDataManager.transitAlbum(mContext, sna);
								notifyListener(true, 33, thumbnailUrl, downloadResultStorage);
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
	
	/**
	 * Caches a media thumbnail; the subfolder depends on the media type, and both photos and
	 * videos are reported with type code 33.
	 */
	private void downloadSocialNetworkMedia(){
		SocialNetworkMedia snm=(SocialNetworkMedia)mObject.getSocialNetworkObject();
		String downloadResultStorage=null;
		
		String thumbnailUrl=snm.getThumbnailUrl();
		if(thumbnailUrl!=null&&checkImageUrlExtension(thumbnailUrl)&&mContext!=null){
			String fileSHA1=getFileNameAsSHA1(thumbnailUrl);

			String childPath = null;
			if (snm.getType() == SocialNetworkMedia.MediaType.VIDEO){
				childPath = "/.thumbnails/media/video";
			}else if (snm.getType() == SocialNetworkMedia.MediaType.PHOTO){
				childPath = "/.thumbnails/media/photo";
			}
			
			// Dirty state is checked against the whole media object, while existence is checked
			// against the hashed thumbnail URL in the chosen subfolder.
			if(TransitDataManager.checkDirtyMedia(mContext, snm)||checkIsFileNotExist(fileSHA1, childPath)){
				downloadResultStorage=urlDownloaderAndSave(thumbnailUrl, fileSHA1, childPath);
				
				if(downloadResultStorage!=null){
					snm.setThumbnailPath(downloadResultStorage);
					
					if(checkCanSaveDataBase()){
						try {
							TransitDataManager.transitMedia(mContext, snm);
							notifyListener(true, 33, thumbnailUrl, downloadResultStorage);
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
	 * Runs up to five kinds of image download in a fixed order: content image, author avatar,
	 * album cover and content photos (Facebook and Renren only), then the author's recent photo
	 * (Facebook only), each saving and notifying on its own.
	 */
	private void downloadSocialNetworkStreamItem(){
		SocialNetworkStreamItem snsi=(SocialNetworkStreamItem)mObject.getSocialNetworkObject();
		String downloadResultStorage=null;
		
		// Author of the stream item
		SocialNetworkUser snu=snsi.getAuthor();
		
		// Download content image
		String contentImageUrl=snsi.getContentImageUrl();
		// The content image is reported with type code 49 and saved by writing back the whole
		// stream item.
		if(contentImageUrl!=null&&checkImageUrlExtension(contentImageUrl)&&mContext!=null){
			String fileSHA1=getFileNameAsSHA1(contentImageUrl);
			
			final String childPath = "/.thumbnails/streamitem";
			
			if(TransitDataManager.checkDirtyStreamItemContentPhoto(mContext, snsi)||checkIsFileNotExist(fileSHA1, childPath)){
				downloadResultStorage=urlDownloaderAndSave(contentImageUrl, fileSHA1, childPath);
				
				if(downloadResultStorage!=null){			
					snsi.setContentImagePath(downloadResultStorage);
					
					if(checkCanSaveDataBase()){			
						try {
							TransitDataManager.transitStreamItem(mContext, snsi);
							notifyListener(true, 49, contentImageUrl, downloadResultStorage);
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
		
		// Download user avator image
		if(snu!=null&&mContext!=null){
			String avatorUrl=TransitDataManager.getUserAvatorUrl(mContext, snu);
			if(avatorUrl!=null&&checkImageUrlExtension(avatorUrl)){
				String fileSHA1=getFileNameAsSHA1(avatorUrl);
				
				final String childPath = "/.thumbnails/user/avator";
				
				if(TransitDataManager.checkDirtyUserAvator(mContext, snu)||checkIsFileNotExist(fileSHA1, childPath)){
					downloadResultStorage=urlDownloaderAndSave(avatorUrl, fileSHA1, childPath);
					
					if(downloadResultStorage!=null){
						snu.setAvatorPath(downloadResultStorage);
						
						if(checkCanSaveDataBase()){					
							try {
								TransitDataManager.transitUserAvator(mContext, snu);
								notifyListener(true, 50, avatorUrl, downloadResultStorage);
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
		
		/** Download FacebookStreamItem and RenrenStreamItem content **/
		if((snsi instanceof FacebookStreamItem||snsi instanceof RenrenStreamItem)&&mContext!=null){
			// Download content album cover thumbnail image
			SocialNetworkAlbum sna=null;
			List<SocialNetworkPhoto> snpList=null;
			// Both stream item subclasses expose the same album and photo accessors but share no
			// type for them here, so each is cast separately.
			if(snsi instanceof FacebookStreamItem){
				FacebookStreamItem fsi=(FacebookStreamItem)snsi;
				sna=fsi.getContentAlbum();
				snpList=fsi.getContentPhotos();
			}else if(snsi instanceof RenrenStreamItem){
				RenrenStreamItem rsi=(RenrenStreamItem)snsi;				
				sna=rsi.getContentAlbum();
				snpList=rsi.getContentPhotos();
			}
			
			if(sna!=null&&sna.getCover()!=null){
				String coverUrl=sna.getCover().getThumbnailUrl();
				if(coverUrl!=null&&checkImageUrlExtension(coverUrl)){
					String fileSHA1=getFileNameAsSHA1(coverUrl);
					
					final String childPath = "/.thumbnails/album";
					
					// The album cover and each content photo are both reported with type code 52,
					// so the receiver can tell them apart only by URL.
					if(TransitDataManager.checkDirtyAlbum(mContext, sna)||checkIsFileNotExist(fileSHA1, childPath)){
						downloadResultStorage=urlDownloaderAndSave(coverUrl, fileSHA1, childPath);
						if(downloadResultStorage!=null){
							sna.getCover().setThumbnailPath(downloadResultStorage);
							
							if(checkCanSaveDataBase()){
								try {
									TransitDataManager.transitAlbum(mContext, sna);
									notifyListener(true, 52, coverUrl, downloadResultStorage);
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
			
			// Download content photos that are inside the content album
			if(snpList!=null&&!snpList.isEmpty()){
				// The list's monitor is held for the whole loop, including every network download,
				// so any other code synchronizing on the same list waits until all photos are
				// handled.
				synchronized(snpList){
					for(SocialNetworkPhoto snp:snpList){
						if(snp!=null){
							String thumbnailUrl=snp.getThumbnailUrl();
							if(thumbnailUrl!=null&&checkImageUrlExtension(thumbnailUrl)){
								String fileSHA1=getFileNameAsSHA1(thumbnailUrl);
								
								final String childPath = "/.thumbnails/media/photo";
								
								// Each photo is checked, saved and reported on its own, so a
								// failure on one photo does not stop the rest.
								if(TransitDataManager.checkDirtyMedia(mContext, snp)||checkIsFileNotExist(fileSHA1, childPath)){
									downloadResultStorage=urlDownloaderAndSave(thumbnailUrl, fileSHA1, childPath);
									if(downloadResultStorage!=null){
										snp.setThumbnailPath(downloadResultStorage);
										
										if(checkCanSaveDataBase()){
											try {
												TransitDataManager.transitMedia(mContext, snp);
												notifyListener(true, 52, thumbnailUrl, downloadResultStorage);
											} catch (TransitDataException e) {
												e.printStackTrace();
												notifyListener(false, 52, thumbnailUrl);
											}
										}
									}else{
										notifyListener(false, 52, thumbnailUrl);
									}
								}
							}
						}
					}
				}
			}
		}
		
		/** For FacebookStreamItem only **/
		if(snsi instanceof FacebookStreamItem&&mContext!=null){
			
			// Same recent-photo steps and type code 19 as in downloadSocialNetworkUser; the
			// instanceof check also rules out a null author, so the snu!=null test adds nothing.
			if(snu!=null&&snu instanceof DetailFacebookUser&&mContext!=null){
				DetailFacebookUser dfu=(DetailFacebookUser)snu;
				
				String recentPhotoUrl=TransitDataManager.getUserRecentPhotoUrl(mContext, snu);
				if(recentPhotoUrl!=null&&checkImageUrlExtension(recentPhotoUrl)){
					String fileSHA1=getFileNameAsSHA1(recentPhotoUrl);
					
					final String childPath = "/.thumbnails/user/recentphoto";
					
					if(TransitDataManager.checkDirtyUserRecentPhoto(mContext, snu)||checkIsFileNotExist(fileSHA1, childPath)){
						downloadResultStorage=urlDownloaderAndSave(recentPhotoUrl, fileSHA1, childPath);
						if(downloadResultStorage!=null){
							dfu.setRecentPhotoUrl(recentPhotoUrl);
							dfu.setRecentPhotoPath(downloadResultStorage);
							
							if(checkCanSaveDataBase()){
								try {
									TransitDataManager.transitUserRecentPhoto(mContext, snu);
									notifyListener(true, 19, recentPhotoUrl, downloadResultStorage);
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
	
	/**
	 * Caches only the comment author's avatar, with the same folder and type code 17 as a user's
	 * avatar.
	 */
	private void downloadSocialNetworkComment(){
		SocialNetworkComment snc=(SocialNetworkComment)mObject.getSocialNetworkObject();
		
		// Download commentator avator picture
		SocialNetworkUser snu=snc.getAuthor();
		String downloadResultStorage=null;
		
		if(snu!=null&&mContext!=null){
			String avatorUrl=TransitDataManager.getUserAvatorUrl(mContext, snu);
			if(avatorUrl!=null&&checkImageUrlExtension(avatorUrl)){
				String fileSHA1=getFileNameAsSHA1(avatorUrl);
				
				final String childPath = "/.thumbnails/user/avator";
				
				if(TransitDataManager.checkDirtyUserAvator(mContext, snu)||checkIsFileNotExist(fileSHA1, childPath)){
					downloadResultStorage=urlDownloaderAndSave(avatorUrl, fileSHA1, childPath);
					
					if(downloadResultStorage!=null){
						snu.setAvatorPath(downloadResultStorage);
						
						if(checkCanSaveDataBase()){					
							try {
								TransitDataManager.transitUserAvator(mContext, snu);
								notifyListener(true, 17, avatorUrl, downloadResultStorage);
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
	
	private byte[] urlDownloader(String url){
		byte[] downloadedImageByte=null;
		HttpGet mHttpGet;
		HttpResponse mHttpResponse;
		
		for(int i=0;i<MAX_RETRY_TIMES;i++){
			
			LogUtils.d(TAG,"Download "+TIMES[i]+" time with url="+url);

			try{

				mHttpGet=new HttpGet(url);
				mHttpResponse=mHttpClient.execute(mHttpGet);
				
				HttpEntity mHttpEntity=mHttpResponse.getEntity();
				
				if(mHttpResponse.getStatusLine().getStatusCode()!=HttpStatus.SC_OK){
					if(mHttpEntity!=null){
						mHttpEntity.consumeContent();
					}
					break;
				}
				
				int dataLength=(int)mHttpEntity.getContentLength();
				
				// Get image data
				InputStream is=mHttpEntity.getContent();
				
				if(dataLength>0){
					byte[] buffer=new byte[dataLength];
					int n=0;
					int readLen=0;
					
					LogUtils.d(TAG,"* Download size="+dataLength);
					
					while((readLen)>-1){
						n=is.read(buffer, readLen, BUFFER_SIZE);
						if(n<0){
							LogUtils.d(TAG,"** Download finish **");
							break;
						}
						readLen+=n;
					}
					
					is.close();
				
					if(buffer!=null){
						downloadedImageByte=buffer;
					}

				}else{
					// Could not get data,stop downloader
					i=3;
				}
			}catch(ClientProtocolException e){
				e.printStackTrace();
			}catch(SSLPeerUnverifiedException e){
				e.printStackTrace();
			}catch(IOException e){
				// Connect fail,print out error stack
				e.printStackTrace();
				
			}
			
			if(downloadedImageByte!=null){
				// Download success,go out the downloader loop
				break;
			}
		}
		
		return downloadedImageByte;
	}
	
	/**
	 * The name depends only on the URL text (encoded with the platform default charset), so the
	 * existence check and the later save always compute the same path for the same URL.
	 */
	private String getFileNameAsSHA1(String url){
		String snakeUrl="";
		
		snakeUrl=ByteArrayEncryptor.encryptToSHA1(url.getBytes());
		
		return snakeUrl;
	}
		
	/**
	 * Path is external cache dir + childURL + "/" + fileName; for example, a child path
	 * "/.thumbnails/album" and name "ab12" give "<cache>/.thumbnails/album/ab12".
	 */
	private boolean checkIsFileNotExist(String fileName,String childURL){
		String savePath=mContext.getExternalCacheDir().getPath()+childURL;
		
		File file=new File(savePath+"/"+fileName);
		
		return !file.exists();
	}
	
	/**
	 * Streams the response straight to the cache file and returns its path, or null if no file
	 * exists after at most MAX_RETRY_TIMES attempts.
	 */
	private String urlDownloaderAndSave(String url,String fileName,final String childURL){
		String savePath=mContext.getExternalCacheDir().getPath()+childURL;
		
		// Creates the whole subfolder chain on first use so the FileOutputStream below can open
		// the file.
		if(!new File(savePath).exists()){
			new File(savePath).mkdirs();
		}
		
		File file=new File(savePath+"/"+fileName);
		
		for(int i=0;i<MAX_RETRY_TIMES;i++){
			
			try{
				LogUtils.d(TAG,"Download "+TIMES[i]+" time"+" with url="+url);
				
				HttpGet mHttpGet=new HttpGet(url);
				HttpResponse mHttpResponse=mHttpClient.execute(mHttpGet);
			
				HttpEntity mHttpEntity=mHttpResponse.getEntity();
				
				// A non-200 status ends all retries at once; the result then depends only on
				// whether a file is already at that path, so a re-download of a dirty entry
				// returns the older cached file's path.
				if(mHttpResponse.getStatusLine().getStatusCode()!=HttpStatus.SC_OK){
					if(mHttpEntity!=null){
						mHttpEntity.consumeContent();
					}
					break;
				}
			
				int dataLength=(int)mHttpEntity.getContentLength();
				
				LogUtils.d(TAG,"* Download size="+dataLength);
			
				// Get image data
				InputStream is=mHttpEntity.getContent();
				// Opening the stream truncates any existing file with this name, so a dirty
				// re-download replaces the old content in place.
				FileOutputStream fos=new FileOutputStream(file);
				BufferedOutputStream bos=new BufferedOutputStream(fos);
				byte[] buffer=new byte[BUFFER_SIZE];
				int n=0;
				int readLen=0;
			
				while((readLen)>-1){
					// Bytes are copied chunk by chunk, so unlike buffering the whole body this
					// does not depend on Content-Length.
					n=is.read(buffer, 0, BUFFER_SIZE);
					if(n<0){
						LogUtils.d(TAG,"** Download finish **");
						break;
					}
					
					bos.write(buffer,0,n);
				
					readLen+=n;
				}
				
				is.close();
				bos.close();
				fos.close();
				
				
			}catch(ClientProtocolException e){
				e.printStackTrace();
			}catch(SSLPeerUnverifiedException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
				// Only an IOException removes the partial file; the next attempt then starts from
				// an empty file, and a later success is detected by the file existing again.
				file.delete();
			}
		
			// File existence is the success test: an attempt that wrote the file stops the loop,
			// for example a first attempt that fails with IOException deletes the file, the second
			// writes it, and the loop exits with the path.
			if(file.exists()){
				break; 
			}
		}
	
		if(file.exists()){
			return file.getPath();
		}else{
			return null;
		}
	}
	
	/**
	 * Success overload: acts only when isSuccess is true and passes the URL and local path;
	 * handleMessage is called directly on the thread running this runnable, not posted to a
	 * message queue.
	 */
	private void notifyListener(boolean isSuccess,int imageType, String url,String urlStorage){
		if(isSuccess&&mDownloadHandler!=null&&!mDownloadHandler.isEmpty()){
			for(int i=0;i<mDownloadHandler.size();i++){
				if(mDownloadHandler.get(i)!=null){
					// 呼叫外部接收下載結束的訊息的Handler
					Message msg=new Message();
					msg.obj=new ObjectDownloadRequest(imageType, url, urlStorage);
					mDownloadHandler.get(i).handleMessage(msg);
					
				}
			}
		}
	}
	
	/**
	 * Failure overload: acts only when isSuccess is false and passes the URL without a local path,
	 * so the callers' boolean and overload choice must agree or nothing is sent.
	 */
	private void notifyListener(boolean isSuccess, int imageType, String url){
		if(!isSuccess&&mDownloadHandler!=null&&!mDownloadHandler.isEmpty()){
			for(int i=0;i<mDownloadHandler.size();i++){
				if(mDownloadHandler.get(i)!=null){
					// 呼叫外部接收下載結束的訊息的Handler
					Message msg=new Message();
					msg.obj=new ObjectDownloadRequest(imageType, url);
					mDownloadHandler.get(i).handleMessage(msg);
				}
			}
		}
	}

	@Override
	public void run() {
		if(mObject!=null){
			checkModelToDownload();
		}
	}
	
	/**
	 * Marks a source and account as removed so that the next checkCanSaveDataBase call can refuse
	 * to save; it may be called while the runnable is working.
	 */
	public void setToCheckObject(int source,String accountName){
		goCheckDownloadingObject=true;
		
		removedSource=source;
		removedAccount=accountName;
	}
	
	/** Check with source and account id **/
	private boolean checkCanSaveDataBase(){
		/** Assume we insert this data finally (except You remove the data in database **/
		boolean canSaveToDatabase=true;

		// Saving is allowed by default; it is refused only when a removal mark is set and the
		// sources match.
		int checkSource=mObject.getSource();
		String checkAccount=mObject.getAccountName();
		
		if(goCheckDownloadingObject){
			if(checkSource==removedSource){
				// Only source 128 also needs the account name to match; for example, a mark of
				// (128, "a") blocks an object from account "a" but not "b", while a mark of (5,
				// anything) blocks every source-5 object.
				if(checkSource==128){
					if(checkAccount.equals(removedAccount)){
						/** You remove this content,shutdown this insert **/
						canSaveToDatabase=false;
					}
				}else{
					/** You remove this content,shutdown this insert **/
					canSaveToDatabase=false;
				}
			}
		}
		
		// The mark is consumed by the first check whatever the outcome, so later images saved in
		// the same run pass unless setToCheckObject is called again.
		goCheckDownloadingObject=false;
		removedSource=0;
		removedAccount="ACCOUNT_SINGLE";
		return canSaveToDatabase;
	}
	
	public DownloadObject getDownloadObject(){
		return mObject;
	}
}
