/*
 * Stand-in for Tencent Weibo's servers (open.t.qq.com OAuth and API in JSON). A skeleton so far: it answers its hosts with the network's own
 * "not found" error until the endpoints the engine calls are filled in.
 */
package com.teltario.standin;

import java.io.IOException;

public class TencentStandIn implements Network {

    static final String NET = "tencent";

    private final Store mStore;

    public TencentStandIn(Store store) {
        mStore = store;
    }

    @Override
    public String[] hosts() {
        return new String[] {"open.t.qq.com"};
    }

    @Override
    public void handle(Exchange x) throws IOException {
        x.json(404, Json.obj("ret", 4, "errcode", 404, "msg", "api not found: " + x.path, "data", null));
    }
}
