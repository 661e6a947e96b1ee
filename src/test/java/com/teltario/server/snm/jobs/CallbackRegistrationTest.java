/*
 * Checks the version answer and callback registration using two Host objects. The second is never
 * started and serves only as another callback.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.model.Version;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

/** The version handshake; an unregistered callback hears nothing, a registered one hears the results. */
@RunWith(HostRunner.class)
public class CallbackRegistrationTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void registersAndUnregistersCallbacks() throws Exception {
        host.start();
        // The same client name gets code 31 for version 31 and code 0 for version 32.
        assertEquals(31, host.service.social00000062("com.example.client", new Version(31, "3.1")).getCode());
        assertEquals(0, host.service.social00000062("com.example.client", new Version(32, "3.2")).getCode());
        assertEquals(1, host.login(16));

        // a second client stays registered while the first one leaves
        Host other = new Host();
        // Registers the second callback before the first is removed, so one listener is registered
        // throughout.
        host.service.social00000060(other.callback);
        host.service.social00000061(host.callback);
        host.service.social00000017(16, "while away");
        // Waits up to 60 seconds without stepping the host, so the callback must arrive from work
        // that runs on its own.
        for (long end = System.currentTimeMillis() + 60000; !other.received().contains("CB04[16, 515")
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(other.received().contains("CB04[16, 515"));
        // The removed callback must hear nothing of this post.
        assertFalse(host.received().contains("CB04"));

        host.service.social00000060(host.callback);
        host.service.social00000017(16, "back again");
        // Once re-registered, the first host's callback gets the answer, and the value read by
        // intArg(3) is 1.
        assertEquals(1, host.await(4, 16).intArg(3));
    }
}
