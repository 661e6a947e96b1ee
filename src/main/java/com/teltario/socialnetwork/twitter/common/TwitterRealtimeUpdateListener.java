/*
 * Base for realtime Twitter event callbacks where every handler is an empty no-op, so a subclass
 * overrides only the status, deletion or favorite events it needs.
 */
package com.teltario.socialnetwork.twitter.common;

import twitter4j.Status;
import twitter4j.StatusDeletionNotice;
import twitter4j.User;

public abstract class TwitterRealtimeUpdateListener {

    public void onStatus(Status status) {};
    public void onDeletionNotice(StatusDeletionNotice statusDeletionNotice) {};
    public void onFavorite(User source, User target, Status favoritedStatus) {};
    public void onUnfavorite(User source, User target, Status unfavoritedStatus) {};
}
