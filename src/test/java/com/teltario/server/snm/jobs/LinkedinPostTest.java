/*
 * Posts a plain text and then a message with a link, checking each post callback and the
 * StandInServer Store. It then waits until the wall refresh brings both into the provider.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import com.teltario.standin.Store;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

/** A text goes out as the current status, a message with a link as a share; both read back through the own wall
 * refresh that follows each post. */
@RunWith(HostRunner.class)
public class LinkedinPostTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void postsATextAndALink() throws Exception {
        LinkedinJobs.loggedIn(host);
        host.service.social00000017(256, "Hello LinkedIn");
        // intArg(3) of 1 is the success the post callback reports.
        assertEquals(1, host.await(4, 256).intArg(3));
        Store.Post status = LinkedinJobs.post(host, "STAT");
        assertEquals("Hello LinkedIn", status.text);

        host.service.social00000015(256, "Worth a look http://example.com/news");
        Host.Call posted = host.await(4, 256);
        assertEquals(1, posted.intArg(3));
        Store.Post share = LinkedinJobs.post(host, "SHAR");
        assertEquals("http://example.com/news", share.link);
        // args[2] of the post callback is the new share's update key, the same string shareKey
        // builds.
        assertEquals(LinkedinJobs.shareKey(share), posted.args[2]);

        // Each post refreshes the own wall; the refreshes run on a pool, so wait for one that has the share.
        while (!LinkedinJobs.column(host, "stream_items", "streamitem_id").contains(posted.args[2])) {
            // Each pass takes one refresh callback of type 258 and requires state 1 before reading
            // the table again.
            assertEquals(1, LinkedinJobs.awaitUpdate(host, 258));
        }
        // The status posted first must also be in the provider.
        assertTrue(LinkedinJobs.column(host, "stream_items", "message").contains("Hello LinkedIn"));
    }
}
