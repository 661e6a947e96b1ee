/*
 * Holds a place's id, name, category, address parts, coordinates and check-in count, along with
 * the source and account inherited from SocialNetworkObject. Setters fill it field by field, and
 * the binder copy goes through writeToParcel and the protected Parcel constructor, which must keep
 * the same field order. Reading a parcel back always builds the DetailSocialNetworkLocation
 * subclass, so the receiver works only with the fields written here.
 */
package com.teltario.socialnetwork.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place. Coordinates are plain doubles, so a location without coordinates reads 0.0 and never
 * null. It crosses the binder in the near-places callback, so it is Parcelable; the CREATOR
 * builds DetailSocialNetworkLocation.
 */
public abstract class SocialNetworkLocation extends SocialNetworkObject implements Parcelable {

    protected String mId;

    protected String mName;

    protected String mCategory;

    protected String mCity;

    protected String mCountry;

    protected String mStreet;

    protected String mZipCode;

    protected double mLatitude;

    protected double mLongitude;

    /**
     * Starts at -1 and keeps that value until setCheckinCount runs or a parcel supplies one.
     */
    protected int mCheckinCount = -1;

    public SocialNetworkLocation() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, starting with the two
     * inherited fields. Parcels carry no field names, so a field added or moved on one side only
     * shifts every later read and leaves the rest of the location with the wrong values.
     */
    protected SocialNetworkLocation(Parcel in) {
        mSource = in.readInt();
        mAccountName = in.readString();
        mId = in.readString();
        mName = in.readString();
        mCategory = in.readString();
        mCity = in.readString();
        mCountry = in.readString();
        mStreet = in.readString();
        mZipCode = in.readString();
        mLatitude = in.readDouble();
        mLongitude = in.readDouble();
        mCheckinCount = in.readInt();
    }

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

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getStreet() {
        return mStreet;
    }

    public void setStreet(String street) {
        mStreet = street;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public void setZipCode(String zipCode) {
        mZipCode = zipCode;
    }

    public double getLatitude() {
        return mLatitude;
    }

    /**
     * A null latitude is stored as 0.0.
     */
    public void setLatitude(Double latitude) {
        // Unboxing a null Double would throw, so the null check must come before doubleValue.
        mLatitude = latitude != null ? latitude.doubleValue() : 0.0d;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /**
     * A null longitude is stored as 0.0.
     */
    public void setLongitude(Double longitude) {
        mLongitude = longitude != null ? longitude.doubleValue() : 0.0d;
    }

    public int getCheckinCount() {
        return mCheckinCount;
    }

    public void setCheckinCount(int checkinCount) {
        mCheckinCount = checkinCount;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value written here has a matching read at the same position in the Parcel
        // constructor; change both together.
        dest.writeInt(mSource);
        dest.writeString(mAccountName);
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mCategory);
        dest.writeString(mCity);
        dest.writeString(mCountry);
        dest.writeString(mStreet);
        dest.writeString(mZipCode);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeInt(mCheckinCount);
    }

    public static final Creator<SocialNetworkLocation> CREATOR =
            new Creator<SocialNetworkLocation>() {
        @Override
        public SocialNetworkLocation createFromParcel(Parcel in) {
            // Whatever subclass was written, the receiver gets a DetailSocialNetworkLocation,
            // built through the protected Parcel constructor.
            return new DetailSocialNetworkLocation(in);
        }

        @Override
        public SocialNetworkLocation[] newArray(int size) {
            return new SocialNetworkLocation[size];
        }
    };
}
