package com.teltario.socialnetwork.flickr.type;

import com.teltario.socialnetwork.data.SNSPhoto;

/**
 * A Flickr photo, also used for every album cover. Utility fills it through the SNSPhoto setters.
 */
public class FlickrPhoto extends SNSPhoto {
}
