/*
 * Lazily creates one shared helper and hands out flickrjandroid clients from it. getFlickr builds
 * a fresh client that is not signed in on every call. getFlickrAuthed builds on it and also stores
 * an OAuth token in the library's request context for the current thread, so signed calls must run
 * on the thread that asked for the client. Callers must handle a null client.
 */
package com.teltario.socialnetwork.flickr.util;

import com.teltario.socialnetwork.flickr.FlickrConstants;
import com.teltario.socialnetwork.util.LogUtils;
import com.googlecode.flickrjandroid.Flickr;
import com.googlecode.flickrjandroid.REST;
import com.googlecode.flickrjandroid.RequestContext;
import com.googlecode.flickrjandroid.oauth.OAuth;
import com.googlecode.flickrjandroid.oauth.OAuthToken;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Builds the flickrjandroid clients with the app's consumer key and secret. The REST transport
 * talks to Flickr's own API host (api.flickr.com, https on port 443).
 */
public final class FlickrHelper {

    private static final String TAG = "FlickrHelper";

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * object.
     */
    private static volatile FlickrHelper instance = null;

    private FlickrHelper() {
    }

    public static FlickrHelper getInstance() {
        // The unlocked check skips the lock once the helper exists; the check inside the lock
        // stops two threads that both saw null from building two helpers.
        if (instance == null) {
            synchronized (FlickrHelper.class) {
                if (instance == null) {
                    instance = new FlickrHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A new client on every call. Returns null when the transport's XML parser cannot be built.
     */
    public Flickr getFlickr() {
        try {
            return new Flickr(FlickrConstants.CONSUMER_KEY, FlickrConstants.CONSUMER_SECRET,
                    new REST(Flickr.DEFAULT_API_HOST));
        } catch (ParserConfigurationException e) {
            LogUtils.e(TAG, "getFlickr(): " + e);
            return null;
        }
    }

    /**
     * A client whose calls are signed with the given access token. flickrjandroid keeps the token
     * in a ThreadLocal, so it holds for the calling thread only, until the next call here on that
     * thread.
     */
    public Flickr getFlickrAuthed(String token, String secret) {
        Flickr flickr = getFlickr();
        // On a null client no token is stored, so the thread keeps whatever OAuth an earlier call
        // set.
        if (flickr != null) {
            OAuth oauth = new OAuth();
            oauth.setToken(new OAuthToken(token, secret));
            RequestContext.getRequestContext().setOAuth(oauth);
        }
        return flickr;
    }
}
