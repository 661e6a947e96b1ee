/*
 * An exception type extending SocialNetworkException that carries only a message and adds no
 * fields or behaviour of its own.
 */
package com.teltario.server.snm.assistants.transitdata;

import com.teltario.socialnetwork.model.SocialNetworkException;

public class TransitDataException extends SocialNetworkException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     */
    public TransitDataException(String message) {
        super(message);
    }

}
