/*
 * Facebook notification with no extra fields; it only reports source 1.
 */
package com.teltario.socialnetwork.model.notification;

public class DetailFacebookNotification extends SocialNetworkNotification {

    public DetailFacebookNotification() {
        super();
    }

    @Override
    public int getSource() {
        return 1;
    }
}
