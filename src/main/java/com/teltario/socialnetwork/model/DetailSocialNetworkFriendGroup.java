/*
 * Concrete friend group adding nothing to SocialNetworkFriendGroup, so one can be created.
 */
package com.teltario.socialnetwork.model;

public class DetailSocialNetworkFriendGroup extends SocialNetworkFriendGroup {

    public DetailSocialNetworkFriendGroup() {
        super();
    }
}
