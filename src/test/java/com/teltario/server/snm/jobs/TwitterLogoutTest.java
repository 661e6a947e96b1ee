/*
 * Logs in Twitter and fills stream_items through social00000013. It then logs out with
 * social00000002 and checks that callback 2 reports 1, that the account reads as logged out, and
 * that users and stream_items have no rows left for source 16.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.provider.SocialNetworkContract.StreamItems;
import com.teltario.provider.SocialNetworkContract.Users;
import com.teltario.server.snm.Host;
import com.teltario.server.snm.HostRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class TwitterLogoutTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void logsOutAndDropsTheStoredData() throws Exception {
        host.start();
        assertEquals(1, host.login(16));
        host.service.social00000013(16, TwitterJobs.latest());
        assertEquals(1, TwitterJobs.awaitUpdate(host, 259));
        // The table is checked as filled first, so the later isEmpty checks prove a deletion
        // rather than a table that was never written.
        assertFalse(TwitterJobs.rows(host, StreamItems.CONTENT_URI, "streamitem_id", null).isEmpty());

        host.service.social00000002(16, "ACCOUNT_SINGLE");
        assertEquals(1, host.await(2, 16).intArg(2));
        assertFalse(host.service.social00000003(16, "ACCOUNT_SINGLE"));
        assertTrue(TwitterJobs.rows(host, Users.CONTENT_URI, "user_id", null).isEmpty());
        assertTrue(TwitterJobs.rows(host, StreamItems.CONTENT_URI, "streamitem_id", null).isEmpty());
    }
}
