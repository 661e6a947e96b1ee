/*
 * Concrete photo tag adding nothing to SocialNetworkPhotoTag.
 */
package com.teltario.socialnetwork.model;

public class DetailSocialNetworkPhotoTag extends SocialNetworkPhotoTag {

    public DetailSocialNetworkPhotoTag() {
        super();
    }
}
