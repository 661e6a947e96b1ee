/*
 * Converts a twitter4j Status into the app's SNSPost model. It fills the inherited post fields, a
 * TwitterContent for the text and attachment, and a TwitterUser for the poster. The two converting
 * constructors run the same steps; the poster's details come from status.getUser() in one and from
 * a separately passed User in the other. For a retweet, text and entities come from the original
 * status, while id, time, counts and flags come from the outer one. The poster getters and
 * getProfileImageUrl read the TwitterUser rather than the inherited fields, and getWeight ranks
 * posts by retweet count.
 */
package com.teltario.socialnetwork.twitter.data;

import android.text.TextUtils;

import com.teltario.socialnetwork.data.SNSPlace;
import com.teltario.socialnetwork.data.SNSPost;

import java.util.Date;

import twitter4j.MediaEntity;
import twitter4j.Status;
import twitter4j.URLEntity;
import twitter4j.User;

public class TwitterTweet extends SNSPost {
    public boolean isRead              = true;
    protected boolean isRetweetByMe    = false;
    protected boolean isFavorite       = false;
    int retweetCount = 0;
    protected TwitterContent Content = new TwitterContent();
    protected TwitterUser From = new TwitterUser();
    /**
     * Prefixes that mark an expanded URL as video. Only the last URL entity is tested against
     * them, and a match gives type "video" instead of "link".
     */
    final String VIDEO_TAG[] = {"http://goo.gl/", "https://goo.gl/", "http://www.youtube.com/", "https://www.youtube.com/"};
    final String PHOTO_TAG[] = {"pic.twitter.com/"};
    final String LINK_TAG[]  = {"http://", "https://"};
    /**
     * Id of the original status. It is set only when the user retweeted this status and the
     * original is present; otherwise it stays null.
     */
    public Long _reTweet;

    public boolean IsRetweetByMe() {return isRetweetByMe;}
    public void setIsRetweetByMe(boolean mIsRetweetByMe) {this.isRetweetByMe = mIsRetweetByMe;}
    public boolean IsFavorite() {return isFavorite;}
    public void setIsFavorite(boolean mIsFavorite) {this.isFavorite = mIsFavorite;}
    public TwitterContent getContent() {return this.Content;}
    public TwitterUser getPoster() {return this.From;}
    public void setPoster(TwitterUser u) {this.From = u;}
    @Override
    public Date getCreatedTime() {return this.mCreatedTime;}
    public int getRetweetCount() {return this.retweetCount;}


    /**
     * Leaves the inherited fields unset and From empty, so getPosterId on such a tweet returns
     * "0".
     */
    public TwitterTweet() {
        Content = new TwitterContent();
    }
    public TwitterTweet(Status status) {
        mPostId = String.valueOf(status.getId());
        mCreatedTime = status.getCreatedAt();
        mPosterId = Long.toString(status.getUser().getId());
        mProfileImageUrl = status.getUser().getProfileImageURL().toString();

        isRetweetByMe = status.isRetweetedByMe();
        if (isRetweetByMe && status.getRetweetedStatus() != null) {
            _reTweet = status.getRetweetedStatus().getId();
        }
        isFavorite = status.isFavorited();
        retweetCount = status.getRetweetCount();
        mType = "status";
        String thisMessage;
        MediaEntity[] mediaEntity;
        URLEntity[] urlEntity;
        // When the status wraps a retweet, the message and entities come from the original status,
        // so the attachment reflects the retweeted content.
        Status st = status.getRetweetedStatus();
        if (st != null) {
            thisMessage = st.getText();
            mediaEntity = st.getMediaEntities();
            urlEntity = st.getURLEntities();
        } else {
            thisMessage = status.getText();
            urlEntity = status.getURLEntities();
            mediaEntity = status.getMediaEntities();
        }
        // Same flattening as in TwitterNotification: CR, LF and '|' each become one space.
        thisMessage = thisMessage.replaceAll("[\r|\n]", " ");
        Content.setMessage(thisMessage);
        // Media outranks links. If any media entity exists, the type is "photo" and only the last
        // entity's HTTPS URL is kept, so a tweet with three photos stores the third.
        if (mediaEntity != null && mediaEntity.length > 0) {
            String mediaUrl = mediaEntity[mediaEntity.length-1].getMediaURLHttps();
            mType = "photo";
            Content.setImgSrc(mediaUrl);
        } else if (urlEntity != null && urlEntity.length > 0) {
            // Only the last URL entity counts. An expanded URL starting with a VIDEO_TAG prefix
            // gives "video", and any other gives "link". With no media and no URLs, the type stays
            // "status".
            String expandedUrl = urlEntity[urlEntity.length-1].getExpandedURL();
            if (expandedUrl.startsWith(VIDEO_TAG[0]) ||
                expandedUrl.startsWith(VIDEO_TAG[1]) ||
                expandedUrl.startsWith(VIDEO_TAG[2]) ||
                expandedUrl.startsWith(VIDEO_TAG[3])) {
                mType = "video";
                Content.setYouTubeSrc(expandedUrl);
            } else {
                mType = "link";
                Content.setLinkSrc(expandedUrl);
            }
        }

        // The location is set only when it is non-empty, and its place id is the text with a
        // "twitterloc-" prefix, so "Paris" gets the id "twitterloc-Paris".
        if (!TextUtils.isEmpty(status.getUser().getLocation())) {
            SNSPlace location = new SNSPlace();
            location.setPlaceId("twitterloc-" + status.getUser().getLocation());
            location.setName(status.getUser().getLocation());
            From.setUserCurrentLocation(location);
        }
        // From repeats the poster id and image URL already stored in the inherited fields;
        // getPosterId and getProfileImageUrl read these copies.
        From.setDescription(status.getUser().getDescription());
        From.setUserName(status.getUser().getScreenName());
        From.setUserId(Long.toString(status.getUser().getId()));
        From.setUserImageUrl(status.getUser().getProfileImageURL().toString());
        From.setFriendsCount(status.getUser().getFriendsCount());
        From.setFollowersCount(status.getUser().getFollowersCount());
    }

    /**
     * Same conversion as the single-argument constructor, except that the poster id, image,
     * location and profile come from the given user instead of status.getUser(). Retweet, media
     * and URL handling is identical.
     */
    public TwitterTweet(Status status, User user) {
        mPostId = String.valueOf(status.getId());
        mCreatedTime = status.getCreatedAt();
        mPosterId = String.valueOf(user.getId());
        mProfileImageUrl = user.getProfileImageURL().toString();

        isRetweetByMe = status.isRetweetedByMe();
        if (isRetweetByMe && status.getRetweetedStatus() != null) {
            _reTweet = status.getRetweetedStatus().getId();
        }
        isFavorite = status.isFavorited();
        retweetCount = status.getRetweetCount();
        mType = "status";
        String thisMessage;
        MediaEntity[] mediaEntity;
        URLEntity[] urlEntity;
        Status st = status.getRetweetedStatus();
        if (st != null) {
            thisMessage = st.getText();
            mediaEntity = st.getMediaEntities();
            urlEntity = st.getURLEntities();
        } else {
            thisMessage = status.getText();
            urlEntity = status.getURLEntities();
            mediaEntity = status.getMediaEntities();
        }
        thisMessage = thisMessage.replaceAll("[\r|\n]", " ");
        Content.setMessage(thisMessage);
        if (mediaEntity != null && mediaEntity.length > 0) {
            String mediaUrl = mediaEntity[mediaEntity.length-1].getMediaURLHttps();
            mType = "photo";
            Content.setImgSrc(mediaUrl);
        } else if (urlEntity != null && urlEntity.length > 0) {
            String expandedUrl = urlEntity[urlEntity.length-1].getExpandedURL();
            if (expandedUrl.startsWith(VIDEO_TAG[0]) ||
                expandedUrl.startsWith(VIDEO_TAG[1]) ||
                expandedUrl.startsWith(VIDEO_TAG[2]) ||
                expandedUrl.startsWith(VIDEO_TAG[3])) {
                mType = "video";
                Content.setYouTubeSrc(expandedUrl);
            } else {
                mType = "link";
                Content.setLinkSrc(expandedUrl);
            }
        }

        if (!TextUtils.isEmpty(user.getLocation())) {
            SNSPlace location = new SNSPlace();
            location.setPlaceId("twitterloc-" + user.getLocation());
            location.setName(user.getLocation());
            From.setUserCurrentLocation(location);
        }
        From.setDescription(user.getDescription());
        From.setUserName(user.getScreenName());
        From.setUserId(Long.toString(user.getId()));
        From.setUserImageUrl(user.getProfileImageURL().toString());
        From.setFriendsCount(user.getFriendsCount());
        From.setFollowersCount(user.getFollowersCount());
    }

    @Override
    public String getPosterName()     { return From.getName(); }

    @Override
    public String getPosterId()       { return String.valueOf(From.getId()); }

    @Override
    public void setProfileImageUrl(String mUrl) {
        this.mProfileImageUrl = mUrl;
        this.From.setUserImageUrl(mUrl);
    }

    @Override
    public String getProfileImageUrl() {
        String u = From.getProfileImageURL();
        if (u == null) {
            u = null;
        }
        return u;
    }

    @Override
    public int getSource() {
        // 1 is the code this module uses for Twitter, the same value as getSocialNetworkType in
        // the login activity and getSourceType in the sync activity.
        return 1;
    }

    @Override
    public float getWeight() {
        // Recomputed from the retweet count on every call and also stored in mWeight, so a tweet
        // retweeted 40 times weighs 40.0.
        mWeight = retweetCount;
        return mWeight;
    }
}
