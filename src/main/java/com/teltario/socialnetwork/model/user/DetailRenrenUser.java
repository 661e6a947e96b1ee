/*
 * Holds a Renren user read back from a Users row, adding employment, educations, group, interests
 * and a hometown from us_data1 to us_data5. This class offers only getters, so these fields get
 * values only from the cursor constructor. The no-argument constructor leaves them null.
 */
package com.teltario.socialnetwork.model.user;

import android.database.Cursor;

import com.teltario.socialnetwork.model.SocialNetworkLocation;

/**
 * A Renren user. Renren has no engine, so these users only come back from the provider.
 */
public class DetailRenrenUser extends SocialNetworkUser {

    protected String mEmployment;

    protected String mEducations;

    protected String mGroup;

    protected String mInterests;

    protected SocialNetworkLocation mHometown;

    public DetailRenrenUser() {
        super();
    }

    /**
     * Reads a Users row of this network.
     */
    public DetailRenrenUser(Cursor cursor) {
        super(cursor);
        mEmployment = getString(cursor, "us_data1");
        mEducations = getString(cursor, "us_data2");
        mGroup = getString(cursor, "us_data3");
        mInterests = getString(cursor, "us_data4");
        // The hometown is built from its id by newLocation; it is the only field here that is not
        // a string.
        mHometown = newLocation(getString(cursor, "us_data5"));
    }

    @Override
    public int getSource() {
        return 8;
    }

    public String getEmployment() {
        return mEmployment;
    }

    public String getEducations() {
        return mEducations;
    }

    public String getGroup() {
        return mGroup;
    }

    public String getInterests() {
        return mInterests;
    }

    public SocialNetworkLocation getHometown() {
        return mHometown;
    }
}
