/*
 * Holds a place's name, id, category, address parts, coordinates and checkin count as plain
 * fields. Coordinates can be set directly or parsed from one "lat,long" string. They can be read
 * back as doubles or as integer microdegrees.
 */
package com.teltario.socialnetwork.data;

import android.text.TextUtils;

public class SNSPlace
{
    /**
     * Starts as an empty string rather than null, so getName returns "" until a name is set.
     * Latitude, longitude and checkin count start at zero.
     */
    String mPlaceName = "";
    String mPlaceId;
    String mCategory;
    String mCity;
    String mCountry;
    Double mLatitude = 0.0d;
    Double mLongitude = 0.0d;
    int mCheckinCount = 0;
    String mStreet;
    String mZip;

    public void setName(String name)
    {
        this.mPlaceName = name;
    }

    public void setPlaceId(String placeId)
    {
        this.mPlaceId = placeId;
    }

    public void setCategory(String category)
    {
        this.mCategory = category;
    }

    public void setCity(String city)
    {
        this.mCity = city;
    }

    public void setCountry(String country)
    {
        this.mCountry = country;
    }

    /**
     * @param gps "latitude,longitude"; ignored unless both parts are present
     */
    public void setGPS(String gps)
    {
        if (TextUtils.isEmpty(gps) || !gps.contains(","))
            return;

        // Text after a second comma is ignored: "1.5,2.5,9" sets 1.5 and 2.5.
        String gpsValue[] = gps.split(",");
        // If either part is empty, both coordinates stay as they were. For example, "5," splits
        // into one part, and ",5" has an empty first part. A non-numeric part makes parseDouble
        // throw NumberFormatException; if only the longitude fails, the latitude has already been
        // set.
        if (gpsValue.length < 2 || TextUtils.isEmpty(gpsValue[0]) || TextUtils.isEmpty(gpsValue[1]))
            return;
        else
            setLat(Double.parseDouble(gpsValue[0]));
        setLong(Double.parseDouble(gpsValue[1]));
    }

    public void setLat(Double latitude)
    {
        this.mLatitude = latitude;
    }

    public void setLong(Double longitude)
    {
        this.mLongitude = longitude;
    }

    public void setStreet(String street)
    {
        this.mStreet = street;
    }

    public void setZip(String zip)
    {
        this.mZip = zip;
    }

    public String getName()
    {
        return mPlaceName;
    }

    public String getPlaceId()
    {
        return mPlaceId;
    }

    public String getCategory()
    {
        return mCategory;
    }

    public String getCity()
    {
        return mCity;
    }

    public String getCountry()
    {
        return mCountry;
    }

    public Double getLat()
    {
        return mLatitude;
    }

    public Double getLong()
    {
        return mLongitude;
    }

    public int getLat1E6()
    {
        // Scales degrees by a million and truncates toward zero: 37.4219999 gives 37421999.9,
        // which is returned as 37421999.
        return (int) (Double.valueOf(mLatitude) * 1e6);
    }

    public int getLong1E6()
    {
        return (int) (Double.valueOf(mLongitude) * 1e6);
    }

    public String getStreet()
    {
        return mStreet;
    }

    public String getZip()
    {
        return mZip;
    }

    public void setCheckinCount(int cnt)
    {
        this.mCheckinCount = cnt;
    }

    public int getCheckinCount()
    {
        return mCheckinCount;
    }
}
