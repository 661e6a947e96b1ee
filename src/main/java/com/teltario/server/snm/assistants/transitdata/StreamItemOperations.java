/*
 * Declares chained write operations for stream item rows and their content data rows, with one add
 * and one update method for each, all taking a SocialNetworkObject.
 */
package com.teltario.server.snm.assistants.transitdata;

import com.teltario.socialnetwork.model.SocialNetworkObject;

/**
 * Writes the rows of a stream item and of its content data. Add methods insert, update methods update the
 * row of the reference id; with a batch the operations are queued. Each returns the
 * operations object.
 */
public interface StreamItemOperations {

    /**
     * The return type allows chaining, for example addStreamItem(item).addStreamItemData(data).
     */
    StreamItemOperations addStreamItem(SocialNetworkObject data);

    StreamItemOperations updateStreamItem(SocialNetworkObject data);

    StreamItemOperations addStreamItemData(SocialNetworkObject data);

    StreamItemOperations updateStreamItemData(SocialNetworkObject data);
}
