/*
 * Stand-in for Google Play services (com.google.android.gms, PlusClient era, about 3.x): only the
 * members the app calls. No Play services library is served here at that version.
 */
package com.google.android.gms.plus.model.people;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

/**
 * The Google+ profile of a signed-in device account. The account name is the primary e-mail.
 * The other fields come from the account's user data in the AccountManager, where a test (or the
 * device's Google account) puts them:
 * <ul>
 * <li>{@code plus.id}: the numeric profile id; when absent, a stable 21-digit id is derived from
 * the account name</li>
 * <li>{@code plus.displayName}, {@code plus.nickname}, {@code plus.imageUrl},
 * {@code plus.birthday} (YYYY-MM-DD), {@code plus.aboutMe}</li>
 * <li>{@code plus.gender}: {@code male}, {@code female} or anything else for other</li>
 * <li>{@code plus.placeLived}: the primary place lived</li>
 * </ul>
 */
public class Person {

    private static final String KEY_ID = "plus.id";
    private static final String KEY_DISPLAY_NAME = "plus.displayName";
    private static final String KEY_NICKNAME = "plus.nickname";
    private static final String KEY_IMAGE_URL = "plus.imageUrl";
    private static final String KEY_BIRTHDAY = "plus.birthday";
    private static final String KEY_ABOUT_ME = "plus.aboutMe";
    private static final String KEY_GENDER = "plus.gender";
    private static final String KEY_PLACE_LIVED = "plus.placeLived";

    private final String mId;
    private final String mDisplayName;
    private final String mNickname;
    private final Image mImage;
    private final String mBirthday;
    private final String mAboutMe;
    private final boolean mHasGender;
    private final int mGender;
    private final List<PlacesLived> mPlacesLived;
    private final List<Emails> mEmails;

    public Person(Context context, Account account) {
        AccountManager am = AccountManager.get(context);
        String id = am.getUserData(account, KEY_ID);
        mId = TextUtils.isEmpty(id) ? deriveId(account.name) : id;
        mDisplayName = am.getUserData(account, KEY_DISPLAY_NAME);
        mNickname = am.getUserData(account, KEY_NICKNAME);
        mImage = new Image(am.getUserData(account, KEY_IMAGE_URL));
        mBirthday = am.getUserData(account, KEY_BIRTHDAY);
        mAboutMe = am.getUserData(account, KEY_ABOUT_ME);

        String gender = am.getUserData(account, KEY_GENDER);
        mHasGender = !TextUtils.isEmpty(gender);
        if ("male".equalsIgnoreCase(gender)) {
            mGender = Gender.MALE;
        } else if ("female".equalsIgnoreCase(gender)) {
            mGender = Gender.FEMALE;
        } else {
            mGender = Gender.OTHER;
        }

        String place = am.getUserData(account, KEY_PLACE_LIVED);
        mPlacesLived = TextUtils.isEmpty(place) ? null
                : Collections.singletonList(new PlacesLived(place, true));
        mEmails = Collections.singletonList(new Emails(account.name, true));
    }

    /**
     * Google profile ids are decimal numbers; this one is the same for the same account name.
     */
    private static String deriveId(String accountName) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(
                    accountName.getBytes(StandardCharsets.UTF_8));
            BigInteger base = BigInteger.TEN.pow(20);
            // The digest read as a positive number and taken mod 10^20 lies in 0 to 10^20-1;
            // adding 10^20 gives 100000000000000000000 to 199999999999999999999, so the id always
            // has 21 digits and starts with 1, whereas Play services returns the profile's own id.
            return new BigInteger(1, digest).mod(base).add(base).toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getNickname() {
        return mNickname;
    }

    public Image getImage() {
        return mImage;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public String getAboutMe() {
        return mAboutMe;
    }

    public boolean hasGender() {
        return mHasGender;
    }

    public int getGender() {
        return mGender;
    }

    public boolean hasPlacesLived() {
        return mPlacesLived != null;
    }

    public List<PlacesLived> getPlacesLived() {
        return mPlacesLived;
    }

    public boolean hasEmails() {
        return mEmails != null;
    }

    public List<Emails> getEmails() {
        return mEmails;
    }

    public static final class Gender {
        public static final int MALE = 0;
        public static final int FEMALE = 1;
        public static final int OTHER = 2;

        private Gender() {
        }
    }

    public static final class Image {
        private final String mUrl;

        private Image(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    public static final class PlacesLived {
        private final String mValue;
        private final boolean mPrimary;

        private PlacesLived(String value, boolean primary) {
            mValue = value;
            mPrimary = primary;
        }

        /** True when the primary flag is present, as in Play services (not its value). */
        public boolean hasPrimary() {
            return mPrimary;
        }

        public String getValue() {
            return mValue;
        }
    }

    public static final class Emails {
        private final String mValue;
        private final boolean mPrimary;

        private Emails(String value, boolean primary) {
            mValue = value;
            mPrimary = primary;
        }

        /** True when the primary flag is present, as in Play services (not its value). */
        public boolean hasPrimary() {
            return mPrimary;
        }

        public String getValue() {
            return mValue;
        }
    }
}
