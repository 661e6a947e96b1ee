/*
 * Plurk notification with no extra fields; it only reports source 4.
 */
package com.teltario.socialnetwork.model.notification;

public class DetailPlurkNotification extends SocialNetworkNotification {

    public DetailPlurkNotification() {
        super();
    }

    @Override
    public int getSource() {
        return 4;
    }
}
