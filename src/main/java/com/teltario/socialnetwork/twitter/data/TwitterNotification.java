/*
 * Builds the app's notification model from a twitter4j Status: the status id and creation time,
 * the sender's id, screen name and avatar URL, and a single-line body text. The empty constructor
 * leaves every field as the base class sets it.
 */
package com.teltario.socialnetwork.twitter.data;

import com.teltario.socialnetwork.data.SNSNotification;

import twitter4j.Status;

public class TwitterNotification extends SNSNotification {
    public TwitterNotification() {
    }

    public TwitterNotification(Status status) {
        mNotificationId = String.valueOf(status.getId());
        mUpdatedTime = status.getCreatedAt();
        mSender.setUserId(String.valueOf(status.getUser().getId()));
        mSender.setUserName(status.getUser().getScreenName());
        mSender.setUserImageUrl(status.getUser().getProfileImageURL().toString());
        // The character class matches carriage return, line feed and the pipe character, and each
        // match becomes one space, so "a\r\nb" turns into "a  b".
        String thisMessage = status.getText().replaceAll("[\r|\n]", " ");
        mBodyText = thisMessage;
    }

}
