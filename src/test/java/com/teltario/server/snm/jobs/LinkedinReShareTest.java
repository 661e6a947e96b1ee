/*
 * Re-shares the first share with a comment and CONNECTIONS_ONLY visibility. It then checks the
 * result callback and the new share in the StandInServer Store.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import com.teltario.server.snm.Host;
import com.teltario.standin.Store;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

/** Call 48: re-share an update; the new share carries the original and its key comes back. */
@RunWith(HostRunner.class)
public class LinkedinReShareTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void reSharesAnUpdate() throws Exception {
        LinkedinJobs.loggedIn(host);
        Store.Post original = LinkedinJobs.post(host, "SHAR");
        host.service.social00000048(256, LinkedinJobs.shareKey(original), "Sharing this", "CONNECTIONS_ONLY");
        Host.Call c = host.await(4, 256);
        // intArg(1) is 518 for this call's result, and intArg(3) is 1 on success.
        assertEquals(518, c.intArg(1));
        assertEquals(1, c.intArg(3));
        // post returns the first SHAR post, so this relies on the re-share now coming first in the
        // Store's order.
        Store.Post reShare = LinkedinJobs.post(host, "SHAR");
        assertEquals(original.id, reShare.repostOf);
        assertEquals("Sharing this", reShare.text);
        // The call's CONNECTIONS_ONLY reaches the server as connections-only.
        assertEquals("connections-only", reShare.visibility);
        assertEquals(LinkedinJobs.shareKey(reShare), c.args[2]);
    }
}
