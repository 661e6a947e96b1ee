/*
 * Holds an album's metadata, built either empty with placeholder values or from a DOM element's
 * gphoto child elements through Utility.getXmlElementString. Text values are kept as returned.
 * Numeric values are parsed, with -1 for anything missing or unparsable. Access is reduced to the
 * Privacy enum, and the album type string is mapped to ALBUM_TYPE. Every field has a plain getter
 * and setter, so callers can adjust or fill in values after parsing.
 */
package com.teltario.socialnetwork.googleplus.type;

import com.teltario.socialnetwork.common.Constants;
import com.teltario.socialnetwork.googleplus.constants.ALBUM_TYPE;
import com.teltario.socialnetwork.googleplus.util.Utility;

import java.util.List;

import org.w3c.dom.Element;

public class AlbumBasicInfo {

	private String mAlbumId;
	/**
	 * The XML constructor never reads this field, so it stays null until setBuzzAlbumIds supplies
	 * a list, which is stored by reference.
	 */
	private List<String> mBuzzAlbumIds;
	private String mGphotoLocation;
	private Constants.Privacy mGphotoAccess;
	private String mGphotoUser;
	private String mGphotoNickname;
	private long mGphotoTimestamp;
	private long mGphotoBytesUsed;
	private int mGphotoNumPhotos;
	private int mGphotoNumPhotosRemaining;
	private ALBUM_TYPE mAlbumType;

	/**
	 * Starts with -1 in each numeric field as the unknown marker, PRIVATE access, and null for
	 * every reference field, the album type included.
	 */
	public AlbumBasicInfo(){
		mAlbumId = null;
		mBuzzAlbumIds = null;
		mGphotoLocation = null;
		mGphotoAccess = Constants.Privacy.PRIVATE;
		mGphotoUser = null;
		mGphotoNickname = null;
		mGphotoTimestamp = -1;
		mGphotoBytesUsed = -1;
		mGphotoNumPhotos = -1;
		mGphotoNumPhotosRemaining = -1;
		mAlbumType = null;
	}

	public AlbumBasicInfo(Element rootElement){
		mAlbumId = Utility.getXmlElementString(rootElement, "gphoto:id");
		mGphotoLocation = Utility.getXmlElementString(rootElement, "gphoto:location");
		// Only the exact, case-sensitive text "public" yields PUBLIC; any other value, or a null
		// result, gives PRIVATE, because the literal is the receiver of equals.
		mGphotoAccess = "public".equals(Utility.getXmlElementString(rootElement, "gphoto:access"))?Constants.Privacy.PUBLIC:Constants.Privacy.PRIVATE;
		mGphotoUser = Utility.getXmlElementString(rootElement, "gphoto:user");
		mGphotoNickname = Utility.getXmlElementString(rootElement, "gphoto:nickname");
		// Long.valueOf throws NumberFormatException for null as well as for non-numeric text, so a
		// missing or bad timestamp ends as -1; the next three blocks follow the same rule.
		try{
			mGphotoTimestamp = Long.valueOf(Utility.getXmlElementString(rootElement, "gphoto:timestamp"));
		} catch(NumberFormatException e){
			mGphotoTimestamp = -1;
		}
		try{
			mGphotoBytesUsed = Long.valueOf(Utility.getXmlElementString(rootElement, "gphoto:bytesUsed"));
		} catch(NumberFormatException e){
			mGphotoBytesUsed = -1;
		}
		try{
			mGphotoNumPhotos = Integer.valueOf(Utility.getXmlElementString(rootElement, "gphoto:numphotos"));
		} catch(NumberFormatException e){
			mGphotoNumPhotos = -1;
		}
		try{
			mGphotoNumPhotosRemaining = Integer.valueOf(Utility.getXmlElementString(rootElement, "gphoto:numphotosremaining"));
		} catch(NumberFormatException e){
			mGphotoNumPhotosRemaining = -1;
		}
		String albumTypeString = Utility.getXmlElementString(rootElement, "gphoto:albumType");
		// An absent albumType is taken as NORMAL; "Buzz", "InstantUpload" and "ProfilePhotos" map
		// to their constants, and any other string, for example "Shared", falls through to UNKNOW.
		if(albumTypeString==null) {
			mAlbumType = ALBUM_TYPE.NORMAL;
		} else if(albumTypeString.equals(ALBUM_TYPE.BUZZ.getContent())){ // Photos from post
			mAlbumType = ALBUM_TYPE.BUZZ;
		} else if(albumTypeString.equals(ALBUM_TYPE.INSTANT_UPLOAD.getContent())) {//Auto backup
			mAlbumType = ALBUM_TYPE.INSTANT_UPLOAD;
		} else if(albumTypeString.equals(ALBUM_TYPE.PROFILE_PHOTOS.getContent())) {
			mAlbumType = ALBUM_TYPE.PROFILE_PHOTOS;
		} else {
			mAlbumType = ALBUM_TYPE.UNKNOW;
		}
	}

    public String getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(String id) {
        mAlbumId = id;
    }

    public List<String> getBuzzAlbumIds() {
        return mBuzzAlbumIds;
    }

    public void setBuzzAlbumIds(List<String> buzzAlbumIds) {
        mBuzzAlbumIds = buzzAlbumIds;
    }

    public String getGphotoLocation() {
        return mGphotoLocation;
    }

    public void setGphotoLocation(String location) {
        mGphotoLocation = location;
    }

    public Constants.Privacy getGphotoAccess() {
        return mGphotoAccess;
    }

    public void setGphotoAccess(Constants.Privacy access) {
        mGphotoAccess = access;
    }

    public long getGphotoTimestamp() {
        return mGphotoTimestamp;
    }

    public void setGphotoTimestamp(long timestamp) {
        mGphotoTimestamp = timestamp;
    }

    public int getGphotoNumPhotos() {
        return mGphotoNumPhotos;
    }

    public void setGphotoNumPhotos(int numPhotos) {
        mGphotoNumPhotos = numPhotos;
    }

    public int getGphotoNumPhotosRemaining() {
        return mGphotoNumPhotosRemaining;
    }

    public void setGphotoNumPhotosRemaining(int numPhotosRemaining) {
        mGphotoNumPhotosRemaining = numPhotosRemaining;
    }

    public long getGphotoBytesUsed() {
        return mGphotoBytesUsed;
    }

    public void setGphotoBytesUsed(long bytesUsed) {
        mGphotoBytesUsed = bytesUsed;
    }

	public String getGphotoUser() {
		return mGphotoUser;
	}

	public void setGphotoUser(String user) {
		mGphotoUser = user;
	}

	public String getGphotoNickname() {
		return mGphotoNickname;
	}

	public void setGphotoNickname(String nickname) {
		mGphotoNickname = nickname;
	}

	public ALBUM_TYPE getAlbumType() {
		return mAlbumType;
	}

	public void setAlbumType(ALBUM_TYPE albumType) {
		mAlbumType = albumType;
	}
}
