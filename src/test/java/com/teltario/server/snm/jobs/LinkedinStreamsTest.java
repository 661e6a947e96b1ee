/*
 * Runs three stream updates in turn: a friend's wall, the news feed and friends' latest shares.
 * After each it waits for that update type with state 1, then looks for the expected ids in
 * stream_items.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.parameter.limitation.StreamTimeLimitation;
import com.teltario.standin.Store;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

/** A friend's wall, the news feed and friends' latest shares land in the provider. */
@RunWith(HostRunner.class)
public class LinkedinStreamsTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Builds a new limitation for each call, with 0, the current time and 20.
     */
    private StreamTimeLimitation now() {
        return new StreamTimeLimitation(0, System.currentTimeMillis(), 20);
    }

    @Test
    public void updatesAFriendsWallNewsFeedAndFriendsLatest() throws Exception {
        LinkedinJobs.loggedIn(host);
        Store.Post share = LinkedinJobs.post(host, "SHAR");
        Store.Post status = LinkedinJobs.post(host, "STAT");

        // The friend's wall must hold the first share under its update key.
        host.service.social00000008(256, "m16v7m", now());
        assertEquals(1, LinkedinJobs.awaitUpdate(host, 261));
        assertTrue(LinkedinJobs.column(host, "stream_items", "streamitem_id")
                .contains(LinkedinJobs.shareKey(share)));

        host.service.social00000013(256, now());
        assertEquals(1, LinkedinJobs.awaitUpdate(host, 259));
        List<String> ids = LinkedinJobs.column(host, "stream_items", "streamitem_id");
        // The status key is written out in full because shareKey only builds SHARE keys.
        assertTrue(ids.contains("UNIU-m16v7n-" + status.id + "-STATUS"));
        assertTrue(LinkedinJobs.column(host, "stream_items", "message").contains("Working on something new"));

        host.service.social00000007(256, now());
        assertEquals(1, LinkedinJobs.awaitUpdate(host, 275));
        // Friends' latest stores the share as s followed by its id, not under the update key.
        assertTrue(LinkedinJobs.column(host, "stream_items", "streamitem_id").contains("s" + share.id));
    }
}
