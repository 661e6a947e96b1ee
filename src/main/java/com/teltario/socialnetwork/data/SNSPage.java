package com.teltario.socialnetwork.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Page record. The list and object fields start as empty instances, so their getters return
 * non-null until a setter is given null.
 */
public class SNSPage
{
    private String mId;
    private String mName;
    // general page info
    private String mAbout;
    private String mBio;
    private String mBookingAgent;
    /**
     * Held as long here, while SNSPlace keeps its checkin count as int.
     */
    private long mCheckinCount;
    /**
     * getCatgory returns this list itself, so changes made by callers show up on the page.
     */
    private List<SNSCategory> mCategories = new ArrayList<SNSCategory>();
    private SNSPlace mLocation = new SNSPlace();
    private String mCurrentLocation;
    private String mPageUrl;
    /**
     * int fan count, starting at 0.
     */
    private int mFanCount = 0;
    private String mFeatures;
    private String mFoodStyles;
    private String mGeneralInfo;
    private String mPhone;
    /**
     * Holds a URL, set through setCoverUrl and setPicUrl despite the short names.
     */
    private String mCover;
    private String mPic;    
    private String mType;
    private String mWebsite;
    private String mDescription;
    private String mGeneralManager;
    private String mCulinaryTeam;
    private String mPriceRange;
    // hours
    private SNSHour mHour = new SNSHour();
    // restaurant food
    private List<SNSBudget> mBudget = new ArrayList<SNSBudget>();
    /**
     * SNSRestaurantServices, SNSRestaurantSpecialties and SNSPaymentOptions each keep their own
     * page id. Nothing here copies mId into them.
     */
    private SNSRestaurantServices mRestaurantServices = new SNSRestaurantServices();
    private SNSRestaurantSpecialties mRestaurantSpecialties = new SNSRestaurantSpecialties();
    private SNSPaymentOptions mPaymentOptions = new SNSPaymentOptions();

    /**
     * @param pid the mId to set
     */
    public void setId(String pid) {
    	mId = pid;
    }

	/**
	 * @return the mId
	 */
	public String getId() {
		return mId;
	}

	/**
     * @param name the mName to set
     */
    public void setName(String name) {
    	mName = name;
    }

	/**
	 * @return the mName
	 */
	public String getName() {
		return mName;
	}

	/**
     * @param about the mAbout to set
     */
    public void setAbout(String about) {
    	mAbout = about;
    }

	/**
	 * @return the mAbout
	 */
	public String getAbout() {
		return mAbout;
	}

    /**
     * @param bio the mBio to set
     */
    public void setBio(String bio) {
    	mBio = bio;
    }

	/**
	 * @return the mBio
	 */
	public String getBio() {
		return mBio;
	}

    /**
     * @param bookingagent the bookingagent to set
     */
    public void setBookingAgent(String bookingagent) {
    	mBookingAgent = bookingagent;
    }

	/**
	 * @return the mBookingAgent
	 */
	public String getBookingAgent() {
		return mBookingAgent;
	}

	/**
     * @param cnt the Checkin Count to set
     */
    public void setCheckinCount(long cnt) {
    	mCheckinCount = cnt;
    }

	/**
	 * @return the mCheckinCount
	 */
	public long getCheckinCount() {
		return mCheckinCount;
	}
	
    /**
     * @param c the category to set
     */
    public void setCategory(List<SNSCategory> c) {
    	// Replaces the default empty list with the given list, not a copy. Null makes getCatgory
    	// return null.
    	mCategories = c;
    }

	/**
	 * @return the SNSCategory
	 */
	public List<SNSCategory> getCatgory() {
		return mCategories;
	}
	
    /**
     * @param place the mLocation to set
     */
    public void setLocation(SNSPlace place) {
    	// Replaces the default empty SNSPlace. Null makes getLocation return null.
    	mLocation = place;
    }

	/**
	 * @return the SNSPlace
	 */
	public SNSPlace getLocation() {
		return mLocation;
	}
	
    /**
     * @param loc the Current Location place to set
     */
    public void setCurrentLocation(String loc) {
    	mCurrentLocation = loc;
    }

	/**
	 * @return the Current Location  place
	 */
	public String getCurrentLocation() {
		return mCurrentLocation;
	}
	
    /**
     * @param url the mPageUrl to set
     */
    public void setPageUrl(String url) {
    	mPageUrl = url;
    }

	/**
	 * @return the mPageUrl
	 */
	public String getPageUrl() {
		return mPageUrl;
	}    

    /**
     * @param count the Fans Count to set
     */
    public void setFanCount(int count) {
    	mFanCount = count;
    }

	/**
	 * @return the Fans Count
	 */
	public int getFanCount() {
		return mFanCount;
	}
	
    /**
     * @param fea the features to set
     */
    public void setFeatures(String fea) {
    	mFeatures = fea;
    }

	/**
	 * @return the features
	 */
	public String getFeatures() {
		return mFeatures;
	}
	
    /**
     * @param styles the mFoodStyles to set
     */
    public void setFoodStyles(String styles) {
    	mFoodStyles = styles;
    }

	/**
	 * @return the mFoodStyles
	 */
	public String getFoodStyles() {
		return mFoodStyles;
	}
	
    /**
     * @param info the general info to set
     */
    public void setGeneralInfo(String info) {
    	mGeneralInfo = info;
    }

	/**
	 * @return the general info
	 */
	public String getGeneralInfo() {
		return mGeneralInfo;
	}	
	
    /**
     * @param phone the phone to set
     */
    public void setPhone(String phone) {
    	mPhone = phone;
    }

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return mPhone;
	}
	
    /**
     * @param url the cover url to set
     */
    public void setCoverUrl(String url) {
    	mCover = url;
    }

	/**
	 * @return the cover url
	 */
	public String getCoverUrl() {
		return mCover;
	}

    /**
     * @param url the profile url to set
     */
    public void setPicUrl(String url) {
    	mPic = url;
    }

	/**
	 * @return the profile url
	 */
	public String getPicUrl() {
		return mPic;
	}	
	
    /**
     * @param type the label to set
     */
    public void setType(String type) {
    	mType = type;
    }

	/**
	 * @return the label 
	 */
	public String getType() {
		return mType;
	}	

    /**
     * @param url the website url to set
     */
    public void setWebsite(String url) {
    	mWebsite = url;
    }

	/**
	 * @return the website
	 */
	public String getWebsite() {
		return mWebsite;
	}

    /**
     * @param des the description to set
     */
    public void setDescription(String des) {
    	mDescription = des;
    }

	/**
	 * @return the description
	 */
	public String getDescription() {
		return mDescription;
	}	
	
    /**
     * @param h the hours to set
     */
    public void setHour(SNSHour h) {
    	// Replaces the default empty SNSHour. Null makes getHour return null.
    	mHour = h;
    }

	/**
	 * @return the hour
	 */
	public SNSHour getHour() {
		return mHour;
	}
	
    /**
     * @param b the budget to set
     */
    public void setBudget(List<SNSBudget> b) {
    	// Stores the given list, not a copy, in place of the default empty list.
    	mBudget = b;
    }

	/**
	 * @return the budget
	 */
	public List<SNSBudget> getBudget() {
		return mBudget;
	}	
	
    /**
     * @param rs the restrurant services to set
     */
    public void setRestaurantServices(SNSRestaurantServices rs) {
    	// The page id of rs is left as it is. It is not set from mId.
    	mRestaurantServices = rs;
    }

	/**
	 * @return the Restaurant Services
	 */
	public SNSRestaurantServices getRestaurantServices() {
		return mRestaurantServices;
	}	
	
    /**
     * @param rs the restrurant specialties to set
     */
    public void setRestaurantSpecialties(SNSRestaurantSpecialties rs) {
    	mRestaurantSpecialties = rs;
    }

	/**
	 * @return the SNSRestaurantSpecialties
	 */
	public SNSRestaurantSpecialties getRestaurantSpecialties() {
		return mRestaurantSpecialties;
	}	
	
    /**
     * @param po the SNSPaymentOptions to set
     */
    public void setPaymentOptions(SNSPaymentOptions po) {
    	// The page id of po is left as it is. It is not set from mId.
    	mPaymentOptions = po;
    }

	/**
	 * @return the SNSPaymentOptions
	 */
	public SNSPaymentOptions getPaymentOptions() {
		return mPaymentOptions;
	}	
	
    /**
     * @param pr the price range to set
     */
    public void setPriceRange(String pr) {
    	mPriceRange = pr;
    }

	/**
	 * @return the price range
	 */
	public String getPriceRange() {
		return mPriceRange;
	}
	
    /**
     * @param pr the mCulinaryTeam to set
     */
    public void setCulinaryTeam(String pr) {
    	mCulinaryTeam = pr;
    }

	/**
	 * @return the mCulinaryTeam
	 */
	public String getCulinaryTeam() {
		return mCulinaryTeam;
	}	
	
    /**
     * @param pr the mGeneralManager to set
     */
    public void setGeneralManager(String pr) {
    	mGeneralManager = pr;
    }

	/**
	 * @return the mGeneralManager
	 */
	public String getGeneralManager() {
		return mGeneralManager;
	}	
}
