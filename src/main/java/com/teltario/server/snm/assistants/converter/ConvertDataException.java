/*
 * An exception type extending SocialNetworkException that carries only a message and adds no
 * fields or behaviour of its own.
 */
package com.teltario.server.snm.assistants.converter;

import com.teltario.socialnetwork.model.SocialNetworkException;

public class ConvertDataException extends SocialNetworkException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     */
    public ConvertDataException(String message) {
        super(message);
    }

}
