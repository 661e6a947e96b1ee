/*
 * Base model for a person on one social network, filled through setters or from a Users row of the
 * local provider. The cursor constructor reads the shared object columns through readObject and
 * then the user columns; the shown subclasses call it before reading their own us_data columns.
 * newLocation turns the stored location id into a location stamped with this user's source and
 * account name. getBirthdayDate converts the birthday text into epoch milliseconds and fills in a
 * year when the text has none.
 */
package com.teltario.socialnetwork.model.user;

import android.database.Cursor;
import android.text.TextUtils;

import com.teltario.socialnetwork.model.DetailSocialNetworkLocation;
import com.teltario.socialnetwork.model.SocialNetworkLocation;
import com.teltario.socialnetwork.model.SocialNetworkObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A user of a network. Gender and relation never are null (UNKNOWN by default), because
 * the writers store them by name. The birthday is text, "yyyy-MM-dd" or "--MM-dd" when the
 * year is unknown.
 */
public abstract class SocialNetworkUser extends SocialNetworkObject {

    protected String mId;

    protected String mName;

    protected String mAvatorUrl;

    protected String mAvatorPath;

    protected String mBirthday;

    protected SocialNetworkLocation mCurrentLocation;

    protected Gender mGender = Gender.UNKNOWN;

    protected Relation mRelation = Relation.UNKNOWN;

    public enum Gender {
        MALE, FEMALE, NONE, UNKNOWN
    }

    /**
     * How the user relates to the account owner. The name is stored in the provider and used in
     * its queries.
     */
    public enum Relation {
        ME, FRIEND, FANS, FOLLOW, GROUP, PAGE, STRANGER, UNKNOWN
    }

    /**
     * Year used by getBirthdayDate when the birthday has none; a leap year, so that February 29
     * stays a valid date.
     */
    private static final int NO_YEAR = 1972;

    public SocialNetworkUser() {
    }

    /**
     * Reads a Users row. The detail view adds the avatar url and path; on the plain table they
     * stay null. The current location comes back as a location holding only its id.
     */
    protected SocialNetworkUser(Cursor cursor) {
        // readObject runs before the user columns and before newLocation, which reads
        // getAccountName and getSource from this object.
        readObject(cursor);
        mId = getString(cursor, "user_id");
        mName = getString(cursor, "user_name");
        // UNKNOWN is passed as the fallback, so both enum fields keep their non-null rule even for
        // a missing or unknown name.
        mRelation = getEnum(cursor, "relation", Relation.class, Relation.UNKNOWN);
        mGender = getEnum(cursor, "gender", Gender.class, Gender.UNKNOWN);
        mBirthday = getString(cursor, "birthday");
        // getSource is a virtual call made here, before a subclass's own fields are assigned, so
        // every override must return a constant.
        mCurrentLocation = newLocation(getString(cursor, "current_loc"));
        mAvatorUrl = getString(cursor, "avator_url");
        mAvatorPath = getString(cursor, "avator_path");
    }

    /**
     * A location of this user's network that holds only the given id, or null for an empty id.
     */
    protected SocialNetworkLocation newLocation(String locationId) {
        // TextUtils.isEmpty is true for null and for zero length, so a row without current_loc
        // leaves mCurrentLocation null.
        if (TextUtils.isEmpty(locationId)) {
            return null;
        }
        DetailSocialNetworkLocation location = new DetailSocialNetworkLocation();
        location.setId(locationId);
        location.setSource(getSource());
        location.setAccountName(getAccountName());
        return location;
    }

    /**
     * Null is kept as UNKNOWN.
     */
    public void setGender(Gender gender) {
        mGender = gender != null ? gender : Gender.UNKNOWN;
    }

    /**
     * Null is kept as UNKNOWN.
     */
    public void setRelation(Relation relation) {
        mRelation = relation != null ? relation : Relation.UNKNOWN;
    }

    /**
     * True when both users have the same non-null avatar url. A null user gives false.
     */
    public boolean hasSameAvatorUrl(SocialNetworkUser user) {
        // mAvatorUrl is checked first, so two users that both lack a url give false, not true.
        return user != null && mAvatorUrl != null && mAvatorUrl.equals(user.getAvatorUrl());
    }

    /**
     * The birthday as milliseconds since the epoch at midnight in the given zone. A birthday
     * without a year ("--MM-dd") is placed in 1972. Returns -1 when there is no birthday or it
     * cannot be read.
     */
    public long getBirthdayDate(TimeZone timeZone) {
        if (TextUtils.isEmpty(mBirthday)) {
            return -1L;
        }
        // Trimmed so that surrounding spaces in the stored text do not make the strict parse fail.
        String birthday = mBirthday.trim();
        if (birthday.startsWith("--")) {
            // substring(1) keeps one dash: "--02-29" becomes "-02-29", and with NO_YEAR in front
            // it becomes "1972-02-29".
            birthday = NO_YEAR + birthday.substring(1);
        }
        // Built on each call, so no SimpleDateFormat instance, which is not thread-safe, is shared
        // between callers.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Strict parsing rejects impossible dates such as "2001-02-30" instead of rolling them
        // into March, so those return -1.
        format.setLenient(false);
        // A null zone leaves the format on the device's default zone.
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        try {
            Date date = format.parse(birthday);
            return date.getTime();
        } catch (ParseException e) {
            return -1L;
        }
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

    public String getAvatorUrl() {
        return mAvatorUrl;
    }

    public void setAvatorUrl(String avatorUrl) {
        mAvatorUrl = avatorUrl;
    }

    public String getAvatorPath() {
        return mAvatorPath;
    }

    public void setAvatorPath(String avatorPath) {
        mAvatorPath = avatorPath;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        mBirthday = birthday;
    }

    public SocialNetworkLocation getCurrentLocation() {
        return mCurrentLocation;
    }

    public void setCurrentLocation(SocialNetworkLocation currentLocation) {
        mCurrentLocation = currentLocation;
    }

    public Gender getGender() {
        return mGender;
    }

    public Relation getRelation() {
        return mRelation;
    }
}
