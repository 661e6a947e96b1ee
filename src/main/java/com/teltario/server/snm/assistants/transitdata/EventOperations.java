/*
 * Declares the chained add and update operations for event rows, each taking a
 * SocialNetworkObject.
 */
package com.teltario.server.snm.assistants.transitdata;

import com.teltario.socialnetwork.model.SocialNetworkObject;

/**
 * Writes the row of an event. Add methods insert, update methods update the
 * row of the reference id; with a batch the operations are queued. Each returns the
 * operations object.
 */
public interface EventOperations {

    /**
     * Returns the operations object, so further writes can be chained on it.
     */
    EventOperations addEvent(SocialNetworkObject data);

    EventOperations updateEvent(SocialNetworkObject data);
}
