/*
 * Adds the video url to the shared media fields and fixes the type to VIDEO; the cursor
 * constructor reads media_url after the base class has read every shared column.
 */
package com.teltario.socialnetwork.model.media;

import android.database.Cursor;

import com.teltario.socialnetwork.model.user.SocialNetworkUser;

public abstract class SocialNetworkVideo extends SocialNetworkMedia {

    protected String mVideoUrl;

    public SocialNetworkVideo() {
    }

    /**
     * Reads a Media detail row of a video; media_url is the video url.
     */
    protected SocialNetworkVideo(Cursor cursor, SocialNetworkUser author) {
        super(cursor, author);
        mVideoUrl = getString(cursor, "media_url");
    }

    @Override
    public MediaType getType() {
        return MediaType.VIDEO;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }
}
