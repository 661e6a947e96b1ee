/*
 * Carries either a video to upload, built with the three-argument constructor, or the id of a
 * video to read, set with setId after the empty constructor. The id is the only field that can
 * change after construction.
 */
package com.teltario.socialnetwork.parameters;

/**
 * A video to upload (title, message, local path) or a video id to read.
 */
public class VideoParameters {

    private String mId;
    private String mTitle;
    private String mMessage;
    private String mPath;

    public VideoParameters() {
    }

    public VideoParameters(String title, String message, String path) {
        this.mTitle = title;
        this.mMessage = message;
        this.mPath = path;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getPath() {
        return mPath;
    }
}
