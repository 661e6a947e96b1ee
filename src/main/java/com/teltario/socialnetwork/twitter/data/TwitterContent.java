/*
 * Mutable holder for a tweet's single-line text plus the attachment URL that TwitterTweet picks:
 * an image, a video or a link source. Fields left unset stay null, and each one is written only
 * through its setter.
 */
package com.teltario.socialnetwork.twitter.data;

public class TwitterContent {
    private String ImgSrc;
    private String YouTubeSrc;
    private String LinkSrc;
    private String Message;

    public void setImgSrc(String mImgSrc) {this.ImgSrc = mImgSrc;}
    public String getImgSrc() {return ImgSrc;}

    public void setMessage(String mMessage) {this.Message = mMessage;}
    public String getMessage() {return Message;}

    public void setYouTubeSrc(String mYouTebuSrc) {this.YouTubeSrc = mYouTebuSrc;}
    public String getYouTubeSrc() {return YouTubeSrc;}

    public void setLinkSrc(String mLinkSrc) {this.LinkSrc = mLinkSrc;}
    public String getLinkSrc() {return LinkSrc;}
}
