/*
 * Checked exception offering the three usual constructors; it adds no fields, so only the message
 * and cause carry detail.
 */
package com.teltario.socialnetwork.model;

/**
 * Checked base exception of the social network service. ConvertDataException,
 * TransitDataException and AccountWrapException extend it.
 */
public class SocialNetworkException extends Exception {

    /**
     * Fixed at 1 so serialized forms of this class stay readable while it keeps this id.
     */
    private static final long serialVersionUID = 1L;

    public SocialNetworkException() {
        super();
    }

    public SocialNetworkException(String message) {
        super(message);
    }

    public SocialNetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
