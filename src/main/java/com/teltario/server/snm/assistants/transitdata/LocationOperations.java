/*
 * Declares the chained add and update operations for location rows, each taking a
 * SocialNetworkObject.
 */
package com.teltario.server.snm.assistants.transitdata;

import com.teltario.socialnetwork.model.SocialNetworkObject;

/**
 * Writes the row of a location. Add methods insert, update methods update the
 * row of the reference id; with a batch the operations are queued. Each returns the
 * operations object.
 */
public interface LocationOperations {

    /**
     * Returns the operations object, so further writes can be chained on it.
     */
    LocationOperations addLocation(SocialNetworkObject data);

    LocationOperations updateLocation(SocialNetworkObject data);
}
