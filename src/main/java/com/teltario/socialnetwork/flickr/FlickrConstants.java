package com.teltario.socialnetwork.flickr;

public class FlickrConstants {
    public static final String LOG_TAG = "FlickrEngine";
    public static final String CONSUMER_KEY = "YOUR_FLICKR_CONSUMER_KEY";
    public static final String CONSUMER_SECRET = "YOUR_FLICKR_CONSUMER_SECRET";
    public static final String OAUTH_CALLBACK_SCHEME = "flickr-login-oauthflow";
    public static final String OAUTH_CALLBACK_URL = OAUTH_CALLBACK_SCHEME + "://callback";
}
