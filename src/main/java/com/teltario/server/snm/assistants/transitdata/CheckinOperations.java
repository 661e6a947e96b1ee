/*
 * Declares chained write operations for checkin and page rows, with one add and one update method
 * for each, all taking a SocialNetworkObject.
 */
package com.teltario.server.snm.assistants.transitdata;

import com.teltario.socialnetwork.model.SocialNetworkObject;

/**
 * Writes the rows of a checkin and of a page. Add methods insert, update methods update the
 * row of the reference id; with a batch the operations are queued. Each returns the
 * operations object.
 */
public interface CheckinOperations {

    /**
     * The return type allows chaining, for example addCheckin(checkin).addPage(page).
     */
    CheckinOperations addCheckin(SocialNetworkObject data);

    CheckinOperations updateCheckin(SocialNetworkObject data);

    CheckinOperations addPage(SocialNetworkObject data);

    CheckinOperations updatePage(SocialNetworkObject data);
}
