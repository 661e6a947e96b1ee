/*
 * Adds nothing to SNSPhotoTag; only its type marks a tag as coming from Facebook.
 */
package com.teltario.socialnetwork.facebook.data;

import com.teltario.socialnetwork.data.SNSPhotoTag;

/**
 * A Facebook photo tag. Only tags of this type are converted for the provider.
 */
public class PhotoTag extends SNSPhotoTag {

    public PhotoTag() {
    }
}
