package com.teltario.socialnetwork.flickr.type;

import com.teltario.socialnetwork.data.SNSComment;

/**
 * A comment on a Flickr photo or photoset; the source id is the id of that photo or photoset.
 */
public class FlickrComment extends SNSComment {
}
