/*
 * Holds one job posting and flattens it to a parcel and back. The write and read paths mirror each
 * other field by field. Values that may be absent are marked on the way: the category goes as a
 * name or null string, the times, users and location as a 1 or 0 flag before their data. Any new
 * field must be added at the same position in both paths.
 */
package com.teltario.socialnetwork.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.socialnetwork.model.user.DetailFacebookUser;
import com.teltario.socialnetwork.model.user.DetailFlickrUser;
import com.teltario.socialnetwork.model.user.DetailLinkedinUser;
import com.teltario.socialnetwork.model.user.DetailPicasaUser;
import com.teltario.socialnetwork.model.user.DetailPlurkUser;
import com.teltario.socialnetwork.model.user.DetailRenrenUser;
import com.teltario.socialnetwork.model.user.DetailSinaUser;
import com.teltario.socialnetwork.model.user.DetailTencentUser;
import com.teltario.socialnetwork.model.user.DetailTwitterUser;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

/**
 * A job posting. It crosses the binder in the jobs callback, so it is Parcelable; the
 * CREATOR builds DetailSocialNetworkJob. The company and the poster travel as their source, id,
 * name and avatar url, and come back as users of their network holding those values.
 */
public abstract class SocialNetworkJob extends SocialNetworkObject implements Parcelable {

    protected String mId;

    /**
     * Null when the job has no category; it crosses a parcel by enum name.
     */
    protected JobCategory mCategory;

    protected String mCustomerJobCode;

    protected String mDescription;

    /**
     * Boxed so an absent time can be null; writeLong puts a presence flag before the value. The
     * posted time works the same way.
     */
    protected Long mExpirationTime;

    protected Long mPostedTime;

    protected String mLink;

    protected String mLocationDescription;

    protected String mReferralBonus;

    protected String mRequirement;

    protected String mSalary;

    protected SocialNetworkUser mCompany;

    protected SocialNetworkUser mPoster;

    /**
     * Parcelled as a 1 or 0 flag followed, only on 1, by the location's own fields.
     */
    protected SocialNetworkLocation mLocation;

    public enum JobCategory {
        FULLTIME, PARTTIME, CONTRACT, TEMPORARY, OTHER, UNKNOWN
    }

    public SocialNetworkJob() {
    }

    /**
     * Must read exactly the order writeToParcel writes; one read out of place shifts every later
     * field and can hand JobCategory.valueOf a string that is no constant name.
     */
    protected SocialNetworkJob(Parcel in) {
        // mSource and mAccountName are inherited fields; this constructor fills them itself as the
        // first two values in the parcel.
        mSource = in.readInt();
        mAccountName = in.readString();
        mId = in.readString();
        String category = in.readString();
        // valueOf throws IllegalArgumentException for a name that matches no constant, so renaming
        // a constant breaks parcels written with the old name.
        mCategory = category != null ? JobCategory.valueOf(category) : null;
        mCustomerJobCode = in.readString();
        mDescription = in.readString();
        mExpirationTime = readLong(in);
        mPostedTime = readLong(in);
        mLink = in.readString();
        mLocationDescription = in.readString();
        mReferralBonus = in.readString();
        mRequirement = in.readString();
        mSalary = in.readString();
        mCompany = readUser(in);
        mPoster = readUser(in);
        // Only on a nonzero flag does SocialNetworkLocation.CREATOR read the location's fields
        // from the current parcel position.
        if (in.readInt() != 0) {
            mLocation = SocialNetworkLocation.CREATOR.createFromParcel(in);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSource);
        dest.writeString(mAccountName);
        dest.writeString(mId);
        // A missing category is written as a null string, which readString returns as null, so it
        // survives the round trip.
        dest.writeString(mCategory != null ? mCategory.name() : null);
        dest.writeString(mCustomerJobCode);
        dest.writeString(mDescription);
        writeLong(dest, mExpirationTime);
        writeLong(dest, mPostedTime);
        dest.writeString(mLink);
        dest.writeString(mLocationDescription);
        dest.writeString(mReferralBonus);
        dest.writeString(mRequirement);
        dest.writeString(mSalary);
        writeUser(dest, mCompany);
        writeUser(dest, mPoster);
        // The location's fields are written inline instead of through writeParcelable, so no class
        // name is stored and the reader must use SocialNetworkLocation.CREATOR.
        if (mLocation != null) {
            dest.writeInt(1);
            mLocation.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Layout: an int flag, then the long only when the flag is 1. Example: null writes just 0;
     * 1700 writes 1 and then 1700.
     */
    private static void writeLong(Parcel dest, Long value) {
        dest.writeInt(value != null ? 1 : 0);
        if (value != null) {
            dest.writeLong(value.longValue());
        }
    }

    private static Long readLong(Parcel in) {
        // Any nonzero flag counts as present, matching the 1 that writeLong writes.
        return in.readInt() != 0 ? Long.valueOf(in.readLong()) : null;
    }

    /**
     * Layout: a 1 or 0 flag, then on 1 the source, account name, id, name and avatar url, in the
     * order readUser expects.
     */
    private static void writeUser(Parcel dest, SocialNetworkUser user) {
        dest.writeInt(user != null ? 1 : 0);
        if (user != null) {
            dest.writeInt(user.getSource());
            dest.writeString(user.getAccountName());
            dest.writeString(user.getId());
            dest.writeString(user.getName());
            dest.writeString(user.getAvatorUrl());
        }
    }

    private static SocialNetworkUser readUser(Parcel in) {
        if (in.readInt() == 0) {
            return null;
        }
        int source = in.readInt();
        // The source written by writeUser picks the class to build; for example 16 gives
        // DetailTwitterUser.
        SocialNetworkUser user = newUser(source);
        user.setAccountName(in.readString());
        user.setId(in.readString());
        user.setName(in.readString());
        user.setAvatorUrl(in.readString());
        return user;
    }

    /**
     * A user of the network the source names. Jobs come from LinkedIn, which is also the
     * fallback for an unknown source.
     */
    private static SocialNetworkUser newUser(int source) {
        // The cases are the SocialNetworkSource bits written as literals; 128 builds
        // DetailPicasaUser, and 256 has no case of its own, so it lands in the default.
        switch (source) {
            case 1:
                return new DetailFacebookUser();
            case 2:
                return new DetailFlickrUser();
            case 4:
                return new DetailPlurkUser();
            case 8:
                return new DetailRenrenUser();
            case 16:
                return new DetailTwitterUser();
            case 32:
                return new DetailSinaUser();
            case 64:
                return new DetailTencentUser();
            case 128:
                return new DetailPicasaUser();
            default:
                return new DetailLinkedinUser();
        }
    }

    public static final Creator<SocialNetworkJob> CREATOR = new Creator<SocialNetworkJob>() {
        @Override
        public SocialNetworkJob createFromParcel(Parcel in) {
            // Builds the concrete DetailSocialNetworkJob, since this class is abstract.
            return new DetailSocialNetworkJob(in);
        }

        @Override
        public SocialNetworkJob[] newArray(int size) {
            // The array type is the base class, so it can hold any subclass.
            return new SocialNetworkJob[size];
        }
    };

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public JobCategory getCategory() {
        return mCategory;
    }

    public void setCategory(JobCategory category) {
        mCategory = category;
    }

    public String getCustomerJobCode() {
        return mCustomerJobCode;
    }

    public void setCustomerJobCode(String customerJobCode) {
        mCustomerJobCode = customerJobCode;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public Long getExpirationTime() {
        return mExpirationTime;
    }

    public void setExpirationTime(Long expirationTime) {
        mExpirationTime = expirationTime;
    }

    public Long getPostedTime() {
        return mPostedTime;
    }

    public void setPostedTime(Long postedTime) {
        mPostedTime = postedTime;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public String getLocationDescription() {
        return mLocationDescription;
    }

    public void setLocationDescription(String locationDescription) {
        mLocationDescription = locationDescription;
    }

    public String getReferralBonus() {
        return mReferralBonus;
    }

    public void setReferralBonus(String referralBonus) {
        mReferralBonus = referralBonus;
    }

    public String getRequirement() {
        return mRequirement;
    }

    public void setRequirement(String requirement) {
        mRequirement = requirement;
    }

    public String getSalary() {
        return mSalary;
    }

    public void setSalary(String salary) {
        mSalary = salary;
    }

    public SocialNetworkUser getCompany() {
        return mCompany;
    }

    public void setCompany(SocialNetworkUser company) {
        mCompany = company;
    }

    public SocialNetworkUser getPoster() {
        return mPoster;
    }

    public void setPoster(SocialNetworkUser poster) {
        mPoster = poster;
    }

    /**
     * There is no setter; outside the Parcel constructor only code that can reach the protected
     * field can assign it.
     */
    public SocialNetworkLocation getLocation() {
        return mLocation;
    }
}
