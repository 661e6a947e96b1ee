/*
 * Concrete location with no additions; its Parcel constructor only forwards to the parent, so the
 * parcel layout is defined in SocialNetworkLocation.
 */
package com.teltario.socialnetwork.model;

import android.os.Parcel;

/**
 * The location built by the converter. Its source is set by whoever knows the network.
 */
public class DetailSocialNetworkLocation extends SocialNetworkLocation {

    public DetailSocialNetworkLocation() {
        super();
    }

    protected DetailSocialNetworkLocation(Parcel in) {
        super(in);
    }
}
