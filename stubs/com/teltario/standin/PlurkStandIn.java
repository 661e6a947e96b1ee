/*
 * Stand-in for Plurk's servers (OAuth 1 on www.plurk.com, API 2.0 in JSON, avatars). A skeleton so far: it answers its hosts with the network's own
 * "not found" error until the endpoints the engine calls are filled in.
 */
package com.teltario.standin;

import java.io.IOException;

public class PlurkStandIn implements Network {

    static final String NET = "plurk";

    private final Store mStore;

    public PlurkStandIn(Store store) {
        mStore = store;
    }

    @Override
    public String[] hosts() {
        return new String[] {"www.plurk.com", "avatars.plurk.com"};
    }

    @Override
    public void handle(Exchange x) throws IOException {
        x.json(404, Json.obj("error_text", "Requested resource not found"));
    }
}
