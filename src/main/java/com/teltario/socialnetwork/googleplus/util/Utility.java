/*
 * Static helpers for the Google Plus / Picasa side of the social layer turn parsed feed objects
 * (albums, photos, videos, comments, authors and the signed-in person) into the app's
 * Picasa-flavoured SNS records, stamping each translated album, photo and author with source 7.
 * Album translation goes through getPhotoCoverFromGoogleAlbum for the cover, photo lists go
 * through the single-photo translator, and comment lists go through the author translator so each
 * author gets a relation to the photo owner. Smaller helpers read values from XML DOM trees, parse
 * UTC timestamps, turn unexpected HTTP status codes into SNSException, and copy a stream to
 * external storage. The last three methods query and open system settings for the Google Play
 * services package. No state is shared between calls besides the constant log tag, so the methods
 * can be called in any order.
 */
package com.teltario.socialnetwork.googleplus.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.teltario.socialnetwork.common.Constants;
import com.teltario.socialnetwork.common.ERROR_CODE;
import com.teltario.socialnetwork.common.HTTP_STATUS_CODES;
import com.teltario.socialnetwork.common.MEDIA_TYPE;
import com.teltario.socialnetwork.data.SNSComment;
import com.teltario.socialnetwork.data.SNSMedia;
import com.teltario.socialnetwork.data.SNSPhoto;
import com.teltario.socialnetwork.data.SNSPlace;
import com.teltario.socialnetwork.data.SNSUser;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.googleplus.constants.ALBUM_TYPE;
import com.teltario.socialnetwork.googleplus.constants.GOOGLE_CONSTANTS;
import com.teltario.socialnetwork.googleplus.type.AlbumBasicInfo;
import com.teltario.socialnetwork.googleplus.type.Author;
import com.teltario.socialnetwork.googleplus.type.Link;
import com.teltario.socialnetwork.googleplus.type.UserSpaceInfo;
import com.teltario.socialnetwork.googleplus.type.collection.GoogleAlbums;
import com.teltario.socialnetwork.googleplus.type.collection.GoogleComments;
import com.teltario.socialnetwork.googleplus.type.collection.GooglePhotos;
import com.teltario.socialnetwork.googleplus.type.common.PicasaAlbum;
import com.teltario.socialnetwork.googleplus.type.common.PicasaComment;
import com.teltario.socialnetwork.googleplus.type.common.PicasaPhoto;
import com.teltario.socialnetwork.googleplus.type.common.PicasaUser;
import com.teltario.socialnetwork.googleplus.type.common.PicasaVideo;
import com.teltario.socialnetwork.googleplus.type.google.GoogleAlbum;
import com.teltario.socialnetwork.googleplus.type.google.GoogleComment;
import com.teltario.socialnetwork.googleplus.type.google.GooglePhoto;
import com.teltario.socialnetwork.googleplus.type.media.MediaContent;
import com.teltario.socialnetwork.googleplus.type.media.MediaThumbnail;
import com.teltario.socialnetwork.util.LogUtils;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class Utility {

	/**
	 * Log tag is the fully qualified class name, used by the XML and Play services helpers.
	 */
	private static final String TAG = Utility.class.getName();
	
	/**
	 * Finds the photo whose title equals the last path segment of coverUri, so ".../x/IMG_1.jpg"
	 * matches a photo titled "IMG_1.jpg". A null coverUri leaves coverName null, and since
	 * equals(null) is false no photo matches; a null googlePhotos or no match also yields null.
	 */
	public static GooglePhoto getCoverPhoto(String coverUri, GooglePhotos googlePhotos) {

		String coverName = null;

		if (coverUri != null) {
			// String.split drops trailing empty strings, so "a/b/" still yields "b" as the last
			// element.
			String[] uriElements = coverUri.split("/");
			coverName = uriElements[uriElements.length - 1];
		}

		if (googlePhotos != null) {
			Collection<GooglePhoto> photoCollection = googlePhotos.getPhotos();

			for (GooglePhoto tempPhoto : photoCollection) {
				String tempName = tempPhoto.getTitle();

				if (tempName.equals(coverName)) {
					return tempPhoto;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the text of the first child of the first element named tag anywhere below root. A
	 * missing element makes item(0) return null and a childless one makes getFirstChild() return
	 * null; either way the NullPointerException is swallowed and null comes back.
	 */
	public static String getXmlElementString(Element root, String tag) {
		String resultStr = null;

		try {
			resultStr = ((Element) root.getElementsByTagName(tag).item(0))
					.getFirstChild().getNodeValue();
		} catch (NullPointerException e) {
		}

		return resultStr;
	}

	/**
	 * Only the exact, case-sensitive string "public" maps to PUBLIC; anything else, including
	 * "Public" or an empty string, becomes PRIVATE. A null argument throws.
	 */
	public static Constants.Privacy parsePrivacy(String privacy) {
		return (privacy.equals("public")) ? Constants.Privacy.PUBLIC
				: Constants.Privacy.PRIVATE;
	}

	/**
	 * Expects ISO-8601 with milliseconds and a literal Z. A new formatter per call keeps the
	 * method free of shared state, which matters because SimpleDateFormat instances are not
	 * thread-safe. Unparseable input is logged and null is returned, so callers must handle a null
	 * Date.
	 */
	public static Date parseTimeStamp(String timeStamp) {
		SimpleDateFormat dfm = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		// The pattern treats 'Z' as literal text, not as a zone; without forcing UTC here the text
		// would be read in the device's default time zone.
		dfm.setTimeZone(TimeZone.getTimeZone("UTC"));

		Date date = null;

		try {
			date = dfm.parse(timeStamp);
		} catch (ParseException e) {
			LogUtils.e("GooglePlus", "parseTimeStamp(): Invalid timestamp format '" + timeStamp + "'");
		}

		return date;
	}

	/**
	 * Parses the whole stream into a DOM and returns the text of the first idTag element anywhere
	 * in it. I/O, parser-configuration and SAX failures are logged and give null; an absent idTag
	 * element is not caught and surfaces to the caller as NullPointerException. The stream is not
	 * closed here.
	 */
	public static String parseXML_GetId(InputStream inputStream, String idTag) {
		String albumId = null;

		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// Reject DOCTYPE declarations so external entities are never resolved
		try {
			// If the underlying parser does not recognise this feature, only a warning is logged
			// and parsing continues with default settings.
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			Log.w(TAG, e.toString());
		}
		DocumentBuilder dBuilder;
		try {
			dBuilder = dbFactory.newDocumentBuilder();
			Document doc = null;

			try {
				doc = dBuilder.parse(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, e.toString());
				// Returns the still-null id so callers see the same null result as for the other
				// parse failures.
				return albumId;
			}

			Element root = doc.getDocumentElement();

			Element albumIdElement = (Element) root
					.getElementsByTagName(idTag).item(0);

			albumId = albumIdElement.getFirstChild().getNodeValue();

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		} catch (SAXException e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}

		return albumId;
	}

	/**
	 * Builds a PicasaUser from a feed author, or returns null for a null author. A null photoOwner
	 * sends every author to relation 3.
	 */
	private static SNSUser translate_AuthorToSNSUser(String photoOwner,
			Author author) {
		SNSUser user = null;

		if (author != null) {
			user = new PicasaUser();
			
			((PicasaUser)user).setUserId(author.getGphotoUser());
			((PicasaUser)user).setUserName(author.getName());
			((PicasaUser)user).setUserImageUrl(author.getGphotoThumbnail());
			((PicasaUser)user).setUserSource(7);
			
			// Google plus not support the relation info,
			// we use the photo owner/source to decide the relation
			// if the photo not come from the user, it must a friend
			if (photoOwner != null && photoOwner.equals(author.getGphotoUser())) {
				((PicasaUser)user).setMyRelation(2);
			} else {
				((PicasaUser)user).setMyRelation(3);
			}
		}

		return user;
	}

	/**
	 * Translates albums one-to-one in feed order; googleAlbums itself must not be null.
	 */
	public static List<PicasaAlbum> translate_GoogleAlbumsToSNSAlbumList(GoogleAlbums googleAlbums) {

		List<PicasaAlbum> snsAlbums = new ArrayList<PicasaAlbum>();

		for (GoogleAlbum googleAlbum : googleAlbums.getAlbums()) {
			PicasaAlbum snsAlbum = translate_GoogleAlbumToSNSAlbum(googleAlbum);
			snsAlbums.add(snsAlbum);
		}

		return snsAlbums;
	}

	/**
	 * Copies album fields into a PicasaAlbum. The cover URI and cover photo both come from the
	 * first media thumbnail, and the cover also reads the first media content, so each album needs
	 * at least one of each. Privacy is stored as the rights object's toString() text.
	 */
	private static PicasaAlbum translate_GoogleAlbumToSNSAlbum(
			GoogleAlbum googleAlbum) {
		PicasaAlbum picasaAlbum = new PicasaAlbum();

		picasaAlbum.setSource(7);
		picasaAlbum.setAlbumName(googleAlbum.getMediaGroup().getMediaTitle());
		picasaAlbum.setAlbumType(googleAlbum.getAlbumBasicInfo().getAlbumType().getContent());
		picasaAlbum.setAlbumId(googleAlbum.getAlbumBasicInfo().getAlbumId());
		picasaAlbum.setBuzzAlbumIds(googleAlbum.getAlbumBasicInfo().getBuzzAlbumIds());
		picasaAlbum.setAlbumDescription(googleAlbum.getMediaGroup().getMediaDescription());
		picasaAlbum.setAlbumPhotoCount(googleAlbum.getAlbumBasicInfo().getGphotoNumPhotos());
		picasaAlbum.setAlbumPrivacy(googleAlbum.getRights().toString());
		picasaAlbum.setAlbumCoverUri(googleAlbum.getMediaGroup().getMediaThumbnails().iterator().next().getUrl());
		picasaAlbum.setAlbumFromId(googleAlbum.getAlbumBasicInfo().getGphotoUser());
		picasaAlbum.setCover(getPhotoCoverFromGoogleAlbum(googleAlbum));
		
		// Only the first link with rel "alternate" is used; with none, the album link stays unset.
		// Each link must have a non-null rel.
		for (Link link : googleAlbum.getLinks()) {
			if (link.getAttrRel().equals("alternate")) {
				picasaAlbum.setAlbumLink(link.getAttrHref());
				break;
			}
		}

		// Published and updated dates are optional; a missing one leaves that time unset rather
		// than zero-filled.
		if (googleAlbum.getPublishedDate() != null) {
			picasaAlbum.setAlbumCreatedTime(googleAlbum.getPublishedDate().getTime());
		}
		
		if (googleAlbum.getUpdatedDate() != null) {
			picasaAlbum.setAlbumUpdatedTime(googleAlbum.getUpdatedDate().getTime());
		}
		
		return picasaAlbum;
	}
	
	/**
	 * Synthesises a cover record from the album itself, not from a real photo: the media id is the
	 * album id plus "_cover" (album "123" gives "123_cover") and both source and thumbnail URLs
	 * are the first album thumbnail. A null album returns null.
	 */
	public static PicasaPhoto getPhotoCoverFromGoogleAlbum(GoogleAlbum googleAlbum) {
		PicasaPhoto picasaPhoto = null;
		
		if (googleAlbum != null) {
			picasaPhoto = new PicasaPhoto();
			
			picasaPhoto.setAlbumId(googleAlbum.getAlbumBasicInfo().getAlbumId());
			picasaPhoto.setMediaId(googleAlbum.getAlbumBasicInfo().getAlbumId() + "_cover");
			picasaPhoto.setSourceUrl(googleAlbum.getMediaGroup().getMediaThumbnails().iterator().next().getUrl());
			picasaPhoto.setThumbnailUrl(googleAlbum.getMediaGroup().getMediaThumbnails().iterator().next().getUrl());
			picasaPhoto.setMimeType(googleAlbum.getMediaGroup().getMediaContents().iterator().next().getType());
			picasaPhoto.setPhotoFromId(googleAlbum.getAlbumBasicInfo().getGphotoUser());
		}
		
		return picasaPhoto;
	}
	
	/**
	 * Builds the signed-in user's record from PlusClient data. An empty display name falls back to
	 * the account name. Any null met while filling fields (no current person, no image) is caught
	 * after printing, and the partly filled user is still returned; a null client returns null.
	 */
	public static PicasaUser translate_PersonToPicasaUser(PlusClient mPlusClient) {
		PicasaUser picasaUser = null;
		
        if (mPlusClient != null) {
        	String accountId = mPlusClient.getAccountName();
        	Person currentPerson = mPlusClient.getCurrentPerson();
        	
        	try {
        		picasaUser = new PicasaUser();
        		
        		picasaUser.setAccountId(accountId);
        		picasaUser.setUserId(currentPerson.getId());
        		picasaUser.setUserName((!TextUtils.isEmpty(currentPerson.getDisplayName()))? currentPerson.getDisplayName() : accountId);
        		picasaUser.setNickName(currentPerson.getNickname());
        		picasaUser.setUserImageUrl(currentPerson.getImage().getUrl());
        		picasaUser.setUserBirthday(currentPerson.getBirthday());
        		// Relation 2 is the same value translate_AuthorToSNSUser gives to the photo owner.
        		picasaUser.setMyRelation(2);
        		
        		// Gender maps male to 2, female to 1 and any other value to 0; without gender data
        		// the field stays unset.
        		if (currentPerson.hasGender()) {
        			switch (currentPerson.getGender()) {
        				case Person.Gender.MALE:
        					picasaUser.setGender(2);
        					break;
        				case Person.Gender.FEMALE:
        					picasaUser.setGender(1);
        					break;
        				default:
        					picasaUser.setGender(0);
        					break;
        			}
        		}
        		
        		if (currentPerson.hasPlacesLived()) {
        			List<Person.PlacesLived> PlacesLivedList = currentPerson.getPlacesLived();
        			for (Person.PlacesLived placeInfo : PlacesLivedList) {
        				if (placeInfo.hasPrimary()) {
        					SNSPlace defaultplace = new SNSPlace();
        					defaultplace.setCity(placeInfo.getValue());
        					break;
        				}
        			}
        		}
        		
        		// Only the first email flagged primary is stored; with none flagged, no primary
        		// email is set.
        		if (currentPerson.hasEmails()) {
        			List<Person.Emails> list = currentPerson.getEmails();
        			
        			for (Person.Emails email : list) {
        				if (email.hasPrimary()) {
        					picasaUser.setPrimaryEmail(email.getValue());
        					break;
        				}
        			}
        		}
        	} catch (NullPointerException e) {
        		e.printStackTrace();
        	}
        }
		
		return picasaUser;
	}

	/**
	 * Each comment author is compared with the owner of the feed's user space to pick the
	 * relation. A null googleComments gives an empty list, not null.
	 */
	public static List<SNSComment> translate_GoogleCommentsToSNSCommentList(GoogleComments googleComments) {
		List<SNSComment> snsCommentList = new ArrayList<SNSComment>();
		
		String photoOwner = null;
		
		UserSpaceInfo userSpaceInfo = (googleComments != null) ? googleComments.getUserSpaceInfo() : null;
		
		if (userSpaceInfo != null) {
			photoOwner = userSpaceInfo.getGphotoUser();
		}
		
		if (googleComments != null) {
			for (GoogleComment googleComment : googleComments.getComments()) {
				SNSComment snsComment = new PicasaComment();
				
				snsComment.setCommentId(googleComment.getCommentId());
				snsComment.setCommentCreatedTime(googleComment.getPublishedDate());
				snsComment.setCommentMessage(googleComment.getContent());
				snsComment.setCommentFrom(translate_AuthorToSNSUser(photoOwner, googleComment.getAuthor()));
				snsComment.setSourceId(googleComment.getPhotoId());
				
				snsCommentList.add(snsComment);
			}
		}
		
		return snsCommentList;
	}

	/**
	 * Medium value that marks video content; any other medium is treated as a photo.
	 */
	private static final String TYPE_VIDEO = "video";
	
	/**
	 * A null feed returns null, otherwise a list; entries the single-photo translator returns as
	 * null are dropped, so a null userId gives an empty list.
	 */
	public static List<SNSMedia> translate_GooglePhotosToSNSPhotoList(String userId, GooglePhotos googlePhotos) {
		if (googlePhotos != null) {
			List<SNSMedia> list = new ArrayList<SNSMedia>();
			
			for (GooglePhoto googlePhoto : googlePhotos.getPhotos()) {
				SNSMedia snsPhoto = translate_GooglePhotoToSNSPhoto(userId, googlePhoto);
				
				if (snsPhoto != null) {
					list.add(snsPhoto);
				}
			}
			
			return list;
		}
		
		return null;
	}
	
	/**
	 * Produces a PicasaVideo if any media content is video, otherwise a PicasaPhoto. Among videos
	 * the larger getAreaSize wins with a strict comparison, so for areas 400, 900, 900 the first
	 * 900 is kept. Returns null if userId or googlePhoto is null.
	 */
	public static SNSMedia translate_GooglePhotoToSNSPhoto(String userId, GooglePhoto googlePhoto) {
		if (userId != null && googlePhoto != null) {
			SNSMedia snsMedia = null;
			
			MediaContent videoObj = null;
			MediaContent photoObj = null;
			
			for (MediaContent mediaContent : googlePhoto.getMediaGroup().getMediaContents()) {
				if (mediaContent.getMedium().equals(TYPE_VIDEO)) {
					// select the video with largest area
					if (videoObj == null) {
						videoObj = mediaContent;
					} else if (mediaContent.getAreaSize() > videoObj.getAreaSize()) {
						videoObj = mediaContent;
					}
				} else {
					// Non-video contents are not compared by size; the last one seen wins.
					photoObj = mediaContent;
				}
			}
			
			if (videoObj != null) {
				snsMedia = new PicasaVideo();
				((PicasaVideo)snsMedia).setType(MEDIA_TYPE.VIDEO);
				((PicasaVideo)snsMedia).setMimeType(videoObj.getType());
				((PicasaVideo)snsMedia).setTrueAlbumId(googlePhoto.getTrueAlbumId());
				((PicasaVideo)snsMedia).setSourceUrl(videoObj.getUrl());
				((PicasaVideo)snsMedia).setHeight(videoObj.getHeight());
				((PicasaVideo)snsMedia).setWidth(videoObj.getWidth());
			} else {
				// This branch needs at least one non-video content entry, since photoObj is read
				// without a null check.
				snsMedia = new PicasaPhoto();
				((PicasaPhoto)snsMedia).setType(MEDIA_TYPE.IMAGE);
				((PicasaPhoto)snsMedia).setMimeType(photoObj.getType());
				((PicasaPhoto)snsMedia).setTrueAlbumId(googlePhoto.getTrueAlbumId());
				((PicasaPhoto)snsMedia).setSourceUrl(photoObj.getUrl());
				((PicasaPhoto)snsMedia).setHeight(photoObj.getHeight());
				((PicasaPhoto)snsMedia).setWidth(photoObj.getWidth());
			}
			
			// photoFromId is the caller-supplied userId, not read from the photo. Published and
			// updated dates must both be present here.
			snsMedia.setAlbumId(googlePhoto.getAlbumId());
			snsMedia.setSource(7);
			snsMedia.setPhotoFromId(userId);
			snsMedia.setName(googlePhoto.getTitle());
			snsMedia.setMediaId(googlePhoto.getGphotoId());
			snsMedia.setCommentsCount(googlePhoto.getGphotoCommentCount());
			snsMedia.setCreatedTime(googlePhoto.getPublishedDate().getTime());
			snsMedia.setModifiedTime(googlePhoto.getUpdatedDate().getTime());
			snsMedia.setPosition(googlePhoto.getSequenceNum());
			
			// select the thumbnail with largest area
			MediaThumbnail thumbnail = null;
			// Same strict largest-area rule as for videos: on a tie the earlier thumbnail stays,
			// and at least one thumbnail is required.
			for (MediaThumbnail tempThumbnail : googlePhoto.getMediaGroup().getMediaThumbnails()) {
				if (thumbnail == null) {
					thumbnail = tempThumbnail;
				} else if (tempThumbnail.getAreaSize() > thumbnail.getAreaSize()) {
					thumbnail = tempThumbnail;
				}
			}
			snsMedia.setThumbnailUrl(thumbnail.getUrl());
			
			return snsMedia;
		}
		
		return null;
	}
	
	/**
	 * Builds the same "_cover" record as getPhotoCoverFromGoogleAlbum, but from an already
	 * translated album, using its stored cover URI for both URLs.
	 */
	public static SNSPhoto translate_PicasaAlbumToSNSPhotoCover(PicasaAlbum picasaAlbum) {
		PicasaPhoto picasaPhoto = null;
		
		if (picasaAlbum != null) {
			picasaPhoto = new PicasaPhoto();
			
			picasaPhoto.setAlbumId(picasaAlbum.getAlbumId());
			picasaPhoto.setMediaId(picasaAlbum.getAlbumId() + "_cover");
			picasaPhoto.setSourceUrl(picasaAlbum.getAlbumCoverUri());
			picasaPhoto.setThumbnailUrl(picasaAlbum.getAlbumCoverUri());
			picasaPhoto.setPhotoFromId(picasaAlbum.getAlbumFromId());
		}
		
		return picasaPhoto;
	}
	
	/**
	 * matches() requires the whole string to fit, and the star allows zero digits, so "" gives
	 * true, "12a" and "-5" give false. A null ID throws.
	 */
	public static boolean isNum(String ID) {

		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(ID);
		return isNum.matches();
	}
	
	/**
	 * Does nothing when the response code equals targetCode. Otherwise it reads and logs the body
	 * and throws SNSException: 401 or 403 become UNAUTHORIZATION, every other code UNKNOW_ERROR.
	 * An IOException from getResponseCode propagates unchanged.
	 */
	public static void httpStatusCheck(String operationName, HttpURLConnection conn, HTTP_STATUS_CODES targetCode) throws IOException, SNSException {
		int respCode = conn.getResponseCode();
		
		if (respCode != targetCode.getCode()) {
			String respStr = readHttpResponse(conn);
			
			LogUtils.e("GooglePlus", "(" + operationName + ") Http status code: " + respCode);
			LogUtils.e("GooglePlus", "(" + operationName + ") Response message: " + respStr);
			
			ERROR_CODE errCode;
			
			if (respCode == HTTP_STATUS_CODES.UNAUTHORIZED.getCode() ||
				respCode == HTTP_STATUS_CODES.FORBIDDEN.getCode()) {
				errCode = ERROR_CODE.UNAUTHORIZATION;
			} else {
				errCode = ERROR_CODE.UNKNOW_ERROR;
			}
			
			throw new SNSException(errCode, respStr);
		}
	}
	
	 /**
	  * Joins the body's lines without line separators, so "a\nb" comes back as "ab". I/O and
	  * null-pointer failures are printed and whatever was read so far is returned, possibly an
	  * empty string.
	  */
	 public static String readHttpResponse(HttpURLConnection conn) {
		 StringBuilder resultStr = new StringBuilder();
			
			try {
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

				String tempStr;
				while (true) {
					tempStr = bufferedReader.readLine();

					if (tempStr == null) {
						break;
					}

					resultStr.append(tempStr);
				}
				
				bufferedReader.close();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return resultStr.toString();
	 }
	 
	/**
	 * The macro to store the target file from an input stream.
	 * 
	 * @param in
	 *            The source input stream.
	 * @param fileName
	 *            The file name to store.
	 */
	public static void convertInputStreamToFile(InputStream in, String fileName) {
		OutputStream output = null;

		// Only the MEDIA_REMOVED state aborts silently; other states such as unmounted go on to
		// the file write.
		try {
			// Check if SD card have already removed.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_REMOVED)) {
				return;
			}

			// Output goes to a TestData folder under the external storage root, created on demand;
			// a file with the same name is overwritten.
			File directory = new File(Environment
					.getExternalStorageDirectory()
					+ "/TestData");

			if (!directory.exists()) {
				directory.mkdirs();
			}

			File file = new File(directory, fileName);
			output = new FileOutputStream(file);

			// Copies in 1024-byte chunks; the loop ends when read returns -1 at end of stream (or
			// 0).
			byte buffer[] = new byte[1024];
			int size = 0;
			while ((size = in.read(buffer)) > 0) {
				output.write(buffer, 0, size);
			}

		} catch (FileNotFoundException e) {
			LogUtils.e("GooglePlus", "convertInputStreamToFile(): " + e);
			e.printStackTrace();
		} catch (IOException e) {
			LogUtils.e("GooglePlus", "convertInputStreamToFile(): " + e);
			e.printStackTrace();
		} finally {
			// Both streams are closed in finally, so the caller's input stream is closed on
			// success and failure alike and must not be reused.
			try {
				if (in != null) {
					in.close();
				}

				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				LogUtils.e("GooglePlus", "convertInputStreamToFile(): " + e);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Folds several albums into one synthetic album by mutating the first album in place: its id
	 * becomes getBuzzAlbumId(userId), its type BUZZ, its count the sum of all counts, and every
	 * original id is recorded. Albums with 3 and 5 photos and ids "a", "b" give count 8 and ids
	 * [a, b]. albums must be non-empty; a null albums or missing info is caught and gives null.
	 */
	public static GoogleAlbum mergeAlbums(String userId, Collection<GoogleAlbum> albums, String title) {
		try {
			GoogleAlbum album = albums.iterator().next();
			int photoCnt = 0;
			List<String> buzzAlbumIds = new ArrayList<String>();
			
			for (GoogleAlbum tempAlbum : albums) {
				AlbumBasicInfo albumBasicInfo = tempAlbum.getAlbumBasicInfo();
				// Ids are collected before the first album's id is overwritten, so its original id
				// stays in the list.
				photoCnt += albumBasicInfo.getGphotoNumPhotos();
				buzzAlbumIds.add(albumBasicInfo.getAlbumId());
			}
			
			AlbumBasicInfo albumBasicInfo = album.getAlbumBasicInfo();
			albumBasicInfo.setAlbumId(getBuzzAlbumId(userId));
			albumBasicInfo.setBuzzAlbumIds(buzzAlbumIds);
			albumBasicInfo.setAlbumType(ALBUM_TYPE.BUZZ);
			albumBasicInfo.setGphotoNumPhotos(photoCnt);
			album.setAlbumBasicInfo(albumBasicInfo);
			
			album.getMediaGroup().setMediaTitle(title);
			
			return album;
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Joins the posts constant and the user id with a dash, so user "42" gives the constant
	 * followed by "-42".
	 */
	public static String getBuzzAlbumId(String userId) {
		return GOOGLE_CONSTANTS.PHOTOS_FROM_POSTS + "-" + userId;
	}

	/**
	 * Reports installed when the package manager returns info with application data; a missing
	 * package or a null along the way gives false.
	 */
	public static boolean isGMSInstalled(Context context) {
		boolean isInstalled = false;

		PackageManager packageManager = context.getPackageManager();

		try {
			PackageInfo pi = packageManager.getPackageInfo(
					"com.google.android.gms",
					PackageManager.GET_SIGNATURES);

			if (pi != null && pi.applicationInfo != null) {
				isInstalled = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.d(TAG, "Google play service package not found...");
			isInstalled = false;
		} catch (NullPointerException e) {
			LogUtils.d(TAG, "Google play servic package not found...");
			isInstalled = false;
		}

		return isInstalled;
	}

	/**
	 * Returns the package's enabled flag, so an installed but disabled package gives false here
	 * while isGMSInstalled gives true.
	 */
	public static boolean isGMSEnable(Context context) {
		boolean isEnable = false;

		PackageManager packageManager = context.getPackageManager();

		try {
			ApplicationInfo ai = packageManager.getApplicationInfo(
					"com.google.android.gms", 0);
			if (ai != null) {
				isEnable = ai.enabled;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			isEnable = false;
		}

		LogUtils.d(TAG, "isFBOfficialEnable=" + isEnable);
		return isEnable;
	}

	/**
	 * Opens the system app-details screen for the Play services package. API 9 and later use the
	 * public details-settings action with a package: URI; older releases launch the settings app's
	 * InstalledAppDetails screen directly, passing the package under "pkg" on API 8 and under the
	 * longer key before that.
	 */
	public static void showGMSDetails(Context c) {
		String SCHEME = "package";
		final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
		final String APP_PKG_NAME_22 = "pkg";
		final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
		final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";

		Intent intent = new Intent();
		final int apiLevel = Build.VERSION.SDK_INT;

		if (apiLevel >= 9) {
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			Uri uri = Uri.fromParts(SCHEME,
					"com.google.android.gms", null);
			intent.setData(uri);
		} else {
			final String appPkgName = (apiLevel == 8 ? APP_PKG_NAME_22
					: APP_PKG_NAME_21);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName(APP_DETAILS_PACKAGE_NAME,
					APP_DETAILS_CLASS_NAME);
			intent.putExtra(appPkgName, "com.google.android.gms");
		}

		// NEW_TASK lets this start from any Context, including one that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		c.startActivity(intent);
	}
}
