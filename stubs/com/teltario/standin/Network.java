/*
 * Stand-in network servers: what one network's stand-in answers. Each implementation stands in for
 * the HTTP(S) API of one social network; StandInServer routes a request to it by its Host header.
 */
package com.teltario.standin;

import java.io.IOException;

public interface Network {

    /** The host names this network answers (each mapped to 127.0.0.1 by the hosts file). */
    String[] hosts();

    /** Answers one request. Called with the shared Store locked. */
    void handle(Exchange x) throws IOException;
}
