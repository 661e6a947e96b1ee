/*
 * Runs the whole service once as a walkthrough rather than a check. It asserts nothing, so it
 * passes whenever no call throws, and the printed callbacks are what a reader inspects.
 */
package com.teltario.server.snm;

import com.teltario.socialnetwork.parameter.limitation.StreamTimeLimitation;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start: Robolectric plays Android. The stand-in server starts, the service is created and
 * bound as a client app binds it, the user logs in to Twitter through its login screen, and a few
 * jobs run; every callback the service sends is printed. Run it with `mvn test -Dtest=Start`.
 */
@RunWith(HostRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        Host host = new Host();
        host.print = true;
        host.start();
        try {
            // Every later call passes the same first argument, 16, as this login. Each service
            // call is followed by an await, so the jobs run one at a time in this order.
            host.login(16);
            host.service.social00000011(16, "ACCOUNT_SINGLE");
            host.await(3, 503);
            host.service.social00000017(16, "Hello from the social network manager");
            host.await(4, 16);
            host.service.social00000013(16, new StreamTimeLimitation(0, System.currentTimeMillis(), 20));
            host.await(3, 503);
            host.service.social00000002(16, "ACCOUNT_SINGLE");
            host.await(2, 16);
        } finally {
            // This sits in finally so the host is stopped even when the login or an await throws.
            host.stop();
        }
    }
}
