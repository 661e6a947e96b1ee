/*
 * Gathers a photo's EXIF values from exif-prefixed child elements of a DOM element. Most values
 * stay as the raw strings returned by Utility.getXmlElementString. Only flash becomes a boolean
 * and time a long, falling back to false and -1 when the text is absent or unusable. Getters and
 * setters expose each field.
 */
package com.teltario.socialnetwork.googleplus.type;

import com.teltario.socialnetwork.googleplus.util.Utility;

import org.w3c.dom.Element;

public class ExifTags {
	private String mDistance;
	private String mExposure;
	private boolean mFlash;
	private String mFocallength;
	private String mFStop;
	private String mImageUniqueID;
	private String mIso;
	private String mMake;
	private String mModel;
	private long mTime;

	/**
	 * Uses null for the text fields, false for flash and -1 for time, the same fallbacks the XML
	 * constructor applies.
	 */
	public ExifTags(){
		mDistance = null;
		mExposure = null;
		mFlash = false;
		mFocallength = null;
		mFStop = null;
		mImageUniqueID = null;
		mIso = null;
		mMake = null;
		mModel = null;
		mTime = -1;
	}

	public ExifTags(Element exifTagsElement){
		mDistance = Utility.getXmlElementString(exifTagsElement, "exif:distance");
		mExposure = Utility.getXmlElementString(exifTagsElement, "exif:exposure");
		String flashTemp = Utility.getXmlElementString(exifTagsElement, "exif:flash");
		// Flash is true only for the exact lowercase text "true"; "TRUE", "1" or a null result all
		// give false.
		if(flashTemp != null) {
            mFlash = flashTemp.equals("true")?true:false;
        } else {
            mFlash = false;
        }
		mFocallength = Utility.getXmlElementString(exifTagsElement, "exif:focallength");
		mFStop = Utility.getXmlElementString(exifTagsElement, "exif:fstop");
		mImageUniqueID = Utility.getXmlElementString(exifTagsElement, "exif:imageUniqueID");
		mIso = Utility.getXmlElementString(exifTagsElement, "exif:iso");
		mMake = Utility.getXmlElementString(exifTagsElement, "exif:make");
		mModel = Utility.getXmlElementString(exifTagsElement, "exif:model");
		// A null or non-numeric string makes Long.valueOf throw NumberFormatException, which
		// leaves -1; for example "1325376000000" parses, while "12:30" does not.
		try {
			mTime = Long.valueOf(Utility.getXmlElementString(exifTagsElement, "exif:time"));
		} catch (NumberFormatException e) {
			mTime = -1;
		}
	}

	public String getDistance() {
		return mDistance;
	}

	public void setDistance(String distance) {
		this.mDistance = distance;
	}

	public String getmExposure() {
		return mExposure;
	}

	public void setExposure(String exposure) {
		this.mExposure = exposure;
	}

	public boolean isFlash() {
		return mFlash;
	}

	public void setFlash(boolean flash) {
		this.mFlash = flash;
	}

	public String getmFocallength() {
		return mFocallength;
	}

	public void setFocallength(String focallength) {
		this.mFocallength = focallength;
	}

	public String getFStop() {
		return mFStop;
	}

	public void setFStop(String fStop) {
		this.mFStop = fStop;
	}

	public String getImageUniqueID() {
		return mImageUniqueID;
	}

	public void setImageUniqueID(String imageUniqueID) {
		this.mImageUniqueID = imageUniqueID;
	}

	public String getIso() {
		return mIso;
	}

	public void setIso(String iso) {
		this.mIso = iso;
	}

	public String getMake() {
		return mMake;
	}

	public void setMake(String make) {
		this.mMake = make;
	}

	public String getModel() {
		return mModel;
	}

	public void setModel(String model) {
		this.mModel = model;
	}

	public long getTime() {
		return mTime;
	}

	public void setTime(long time) {
		this.mTime = time;
	}


}
