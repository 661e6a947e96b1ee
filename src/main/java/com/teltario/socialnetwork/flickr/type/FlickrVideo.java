package com.teltario.socialnetwork.flickr.type;

import com.teltario.socialnetwork.data.SNSVideo;

/**
 * A Flickr item whose media is "video". Utility fills it through the SNSVideo setters.
 */
public class FlickrVideo extends SNSVideo {
}
