/*
 * Logs in source 64, fills stream_items through social00000012, then logs out with social00000002.
 * It then checks that callback 2 reports 1, that the account reads as logged out, and that no
 * stream_items or users rows are left.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.parameter.limitation.StreamTimeLimitation;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class TencentLogoutTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void logsOutAndDropsTheData() throws Exception {
        PlurkJobs.loggedIn(host, 64);
        host.service.social00000012(64, new StreamTimeLimitation(-1, -1, -1));
        assertEquals(1, PlurkJobs.awaitUpdate(host, 64, 258));
        // The table is checked as non-empty first so that the later isEmpty checks prove a
        // deletion, not a table that was never written.
        assertFalse(PlurkJobs.column(host, 64, "stream_items", "message").isEmpty());

        host.service.social00000002(64, "ACCOUNT_SINGLE");
        assertEquals(1, host.await(2, 64).intArg(2));
        assertFalse(host.service.social00000003(64, "ACCOUNT_SINGLE"));
        assertTrue(PlurkJobs.column(host, 64, "stream_items", "message").isEmpty());
        assertTrue(PlurkJobs.column(host, 64, "users", "user_id").isEmpty());
    }
}
