/*
 * Holds the descriptive fields of a place page: id, name, location, counters, texts, urls, contact
 * data and an opening-hours table. Subclasses add their own detail on top, and getDBOpeningHours
 * flattens the table into one delimited string for storage. The counters start at -1 and
 * everything else at null until a setter fills it.
 */
package com.teltario.socialnetwork.model;

/**
 * A place page. The opening hours are a 7 x 2 table (one row per day from Monday, two ranges per
 * day); getDBOpeningHours gives the same table as one string for the provider.
 */
public abstract class SocialNetworkPage extends SocialNetworkObject {

    /**
     * Separates the days in getDBOpeningHours.
     */
    private static final String DAY_SEPARATOR = ";";

    /**
     * Separates the two ranges of one day in getDBOpeningHours.
     */
    private static final String RANGE_SEPARATOR = ",";

    protected String mId;

    protected String mName;

    protected SocialNetworkLocation mLocation;

    /**
     * Both counters stay -1 until set, so 0 is a real count and not a missing one.
     */
    protected int mFansCount = -1;

    protected int mCheckinsCount = -1;

    protected String mAbout;

    protected String mBudgets;

    protected String mCategories;

    protected String mCoverThumbnailUrl;

    protected String mCoverUrl;

    protected String mDescription;

    protected String mFeatures;

    protected String mGeneralInfo;

    /**
     * Only setOpeningHours assigns this. The array is stored as given, not copied, and no getter
     * returns it except in flattened form.
     */
    protected String[][] mOpeningHours;

    protected String mPageUrl;

    protected String mPhone;

    protected String mType;

    protected String mWebsite;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public SocialNetworkLocation getLocation() {
        return mLocation;
    }

    public void setLocation(SocialNetworkLocation location) {
        mLocation = location;
    }

    public int getFansCount() {
        return mFansCount;
    }

    public void setFansCount(int fansCount) {
        mFansCount = fansCount;
    }

    public int getCheckinsCount() {
        return mCheckinsCount;
    }

    public void setCheckinsCount(int checkinsCount) {
        mCheckinsCount = checkinsCount;
    }

    public String getAbout() {
        return mAbout;
    }

    public void setAbout(String about) {
        mAbout = about;
    }

    public String getBudgets() {
        return mBudgets;
    }

    public void setBudgets(String budgets) {
        mBudgets = budgets;
    }

    public String getCategories() {
        return mCategories;
    }

    public void setCategories(String categories) {
        mCategories = categories;
    }

    public String getCoverThumbnailUrl() {
        return mCoverThumbnailUrl;
    }

    public void setCoverThumbnailUrl(String coverThumbnailUrl) {
        mCoverThumbnailUrl = coverThumbnailUrl;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        mCoverUrl = coverUrl;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getFeatures() {
        return mFeatures;
    }

    public void setFeatures(String features) {
        mFeatures = features;
    }

    public String getGeneralInfo() {
        return mGeneralInfo;
    }

    public void setGeneralInfo(String generalInfo) {
        mGeneralInfo = generalInfo;
    }

    public void setOpeningHours(String[][] openingHours) {
        mOpeningHours = openingHours;
    }

    /**
     * The opening hours as one string: the days separated by ";" and the two ranges of a day by
     * ",", an unknown range left empty. For example "09:00 - 12:00,13:00 - 18:00;...". Null when
     * no table was set.
     */
    public String getDBOpeningHours() {
        // Null is returned instead of an empty string, so "no table" and "a table of empty days"
        // can be told apart.
        if (mOpeningHours == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int day = 0; day < mOpeningHours.length; day++) {
            // The separator goes in before every day after the first, even an empty one, so the
            // day positions survive. For example {{"a","b"}, null, {"c", null}} becomes "a,b;;c,".
            if (day > 0) {
                sb.append(DAY_SEPARATOR);
            }
            String[] ranges = mOpeningHours[day];
            // A null day adds nothing between its separators, so it comes out empty.
            if (ranges == null) {
                continue;
            }
            for (int i = 0; i < ranges.length; i++) {
                if (i > 0) {
                    sb.append(RANGE_SEPARATOR);
                }
                // A null range still gets its "," from the check above, so a day with one known
                // range reads "09:00 - 12:00," and keeps its two slots.
                if (ranges[i] != null) {
                    sb.append(ranges[i]);
                }
            }
        }
        return sb.toString();
    }

    public String getPageUrl() {
        return mPageUrl;
    }

    public void setPageUrl(String pageUrl) {
        mPageUrl = pageUrl;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getWebsite() {
        return mWebsite;
    }

    public void setWebsite(String website) {
        mWebsite = website;
    }
}
