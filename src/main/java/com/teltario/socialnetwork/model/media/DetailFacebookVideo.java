/*
 * Holds a Facebook video with its like count and length, both -1 while unknown, read from ph_data3
 * and ph_data10 after the shared Media and video columns.
 */
package com.teltario.socialnetwork.model.media;

import android.database.Cursor;

import com.teltario.socialnetwork.model.user.DetailFacebookUser;

/**
 * A Facebook video. The length is in milliseconds.
 */
public class DetailFacebookVideo extends SocialNetworkVideo {

    protected int mLength = -1;

    protected int mLikeCount = -1;

    public DetailFacebookVideo() {
        super();
    }

    /**
     * Reads a Media detail row of this network.
     */
    public DetailFacebookVideo(Cursor cursor) {
        super(cursor, new DetailFacebookUser());
        // ph_data3 holds the like count as it does for Facebook photos, but ph_data1, the photo's
        // like flag, is not read for videos.
        mLikeCount = getInt(cursor, "ph_data3", -1);
        mLength = getInt(cursor, "ph_data10", -1);
    }

    @Override
    public int getSource() {
        return 1;
    }

    public int getLength() {
        return mLength;
    }

    public void setLength(int length) {
        mLength = length;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }
}
