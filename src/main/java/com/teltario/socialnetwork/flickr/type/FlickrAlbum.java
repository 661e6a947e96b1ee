package com.teltario.socialnetwork.flickr.type;

import com.teltario.socialnetwork.data.SNSAlbum;

/**
 * A Flickr photoset, or the user's photostream shown as an album. Utility fills it through the
 * SNSAlbum setters; the type itself tells the Converter that the album came from Flickr.
 */
public class FlickrAlbum extends SNSAlbum {
}
