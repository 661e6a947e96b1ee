/*
 * Abstract base with no behaviour of its own; a subclass must implement all four callbacks.
 */
package com.teltario.socialnetwork.common;

/**
 * A listener for both single- and multi-account logins.
 */
public abstract class MultiLoginResult implements MultiLoginListener {

    public MultiLoginResult() {
    }
}
