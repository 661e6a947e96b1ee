/*
 * Concrete job type that SocialNetworkJob.CREATOR builds; its Parcel constructor only forwards to
 * the parent's reader.
 */
package com.teltario.socialnetwork.model;

import android.os.Parcel;

public class DetailSocialNetworkJob extends SocialNetworkJob {

    public DetailSocialNetworkJob() {
        super();
    }

    protected DetailSocialNetworkJob(Parcel in) {
        super(in);
    }
}
