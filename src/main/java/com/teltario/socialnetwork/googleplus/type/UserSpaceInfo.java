/*
 * Describes a user's account and storage figures read from gphoto child elements of a DOM element.
 * User, nickname and thumbnail are kept as returned text. Quota limit, current quota and maximum
 * photos per album are parsed into numbers. Missing or unparsable numbers become -1 and are
 * reported through LogUtils.e, and every field has a getter and setter.
 */
package com.teltario.socialnetwork.googleplus.type;

import com.teltario.socialnetwork.googleplus.util.Utility;
import com.teltario.socialnetwork.util.LogUtils;

import org.w3c.dom.Element;

public class UserSpaceInfo {
	private String mGphotoUser;
	private String mGphotoNickname;
	private String mGphotoThumbnail;
	private long mGphotoQuotaLimit;
	private long mGphotoQuotaCurrent;
	private int mGphotoMaxPhotosPerAlbum;
	
	/**
	 * Sets -1 in each numeric field as the unknown marker and null in the text fields, matching
	 * the parse fallbacks below.
	 */
	public UserSpaceInfo() {
		mGphotoUser = null;
		mGphotoNickname = null;
		mGphotoThumbnail = null;
		mGphotoQuotaLimit = -1;
		mGphotoQuotaCurrent = -1;
		mGphotoMaxPhotosPerAlbum = -1;
	}
	
	public UserSpaceInfo(Element rootElement) {
		mGphotoUser = Utility.getXmlElementString(rootElement, "gphoto:user");
		mGphotoNickname = Utility.getXmlElementString(rootElement, "gphoto:nickname");
		mGphotoThumbnail = Utility.getXmlElementString(rootElement, "gphoto:thumbnail");
		// Long.valueOf throws NumberFormatException for null as well as for text like "15GB", so
		// each numeric block assigns -1 and passes a message naming the field to LogUtils.e
		// instead of failing the whole construction.
		try {
            mGphotoQuotaLimit = Long.valueOf(Utility.getXmlElementString(
                    rootElement, "gphoto:quotalimit"));
        } catch (NumberFormatException e) {
            mGphotoQuotaLimit = -1;
            LogUtils.e("GooglePlus", "gphoto:quotalimit is invalid.");
        }
        try {
            mGphotoQuotaCurrent = Long.valueOf(Utility.getXmlElementString(
                    rootElement, "gphoto:quotacurrent"));
        } catch (NumberFormatException e) {
            mGphotoQuotaCurrent = -1;
            LogUtils.e("GooglePlus", "gphoto:quotacurrent is invalid.");
        }
        try {
            // Integer.valueOf also rejects values beyond the int range, such as "3000000000",
            // which likewise ends as -1.
            mGphotoMaxPhotosPerAlbum = Integer.valueOf(Utility.getXmlElementString(
                    rootElement, "gphoto:maxPhotosPerAlbum"));
        } catch (NumberFormatException e) {
            mGphotoMaxPhotosPerAlbum = -1;
            LogUtils.e("GooglePlus", "gphoto:maxPhotosPerAlbum is invalid.");
        }
	}


	public String getGphotoUser() {
		return mGphotoUser;
	}

	public void setGphotoUser(String gphotoUser) {
		this.mGphotoUser = gphotoUser;
	}
	
	public String getGphotoNickname() {
		return mGphotoNickname;
	}

	public void setGphotoNickname(String gphotoNickname) {
		this.mGphotoNickname = gphotoNickname;
	}

	public String getGphotoThumbnail() {
		return mGphotoThumbnail;
	}

	public void setGphotoThumbnail(String gphotoThumbnail) {
		this.mGphotoThumbnail = gphotoThumbnail;
	}

	public long getGphotoQuotaLimit() {
		return mGphotoQuotaLimit;
	}

	public void setGphotoQuotaLimit(long gphotoQuotaLimit) {
		this.mGphotoQuotaLimit = gphotoQuotaLimit;
	}

	public long getGphotoQuotaCurrent() {
		return mGphotoQuotaCurrent;
	}

	public void setGphotoQuotaCurrent(long gphotoQuotaCurrent) {
		this.mGphotoQuotaCurrent = gphotoQuotaCurrent;
	}

	public int getGphotoMaxPhotosPerAlbum() {
		return mGphotoMaxPhotosPerAlbum;
	}

	public void setGphotoMaxPhotosPerAlbum(int gphotoMaxPhotosPerAlbum) {
		this.mGphotoMaxPhotosPerAlbum = gphotoMaxPhotosPerAlbum;
	}
}
