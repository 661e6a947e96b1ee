/*
 * Declares chained write operations for user rows and their avator rows, with one add and one
 * update method for each, all taking a SocialNetworkObject.
 */
package com.teltario.server.snm.assistants.transitdata;

import com.teltario.socialnetwork.model.SocialNetworkObject;

/**
 * Writes the rows of a user and of its avator. Add methods insert, update methods update the
 * row of the reference id; with a batch the operations are queued. Each returns the
 * operations object.
 */
public interface UserOperations {

    /**
     * The return type allows chaining, for example addUser(user).addUserAvator(avator).
     */
    UserOperations addUser(SocialNetworkObject data);

    UserOperations updateUser(SocialNetworkObject data);

    UserOperations addUserAvator(SocialNetworkObject data);

    UserOperations updateUserAvator(SocialNetworkObject data);
}
