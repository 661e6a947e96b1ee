/*
 * Fills the provider with a news feed update before logging out, so the empty tables afterwards
 * show that rows were removed, not that none were written.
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

/** Logging out ends the login and drops the account's rows from the provider. */
@RunWith(HostRunner.class)
public class LinkedinLogoutTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void logsOutAndDropsTheAccountsData() throws Exception {
        LinkedinJobs.loggedIn(host);
        // The limitation carries 0, the current time and 20; update type 259 with state 1 must
        // follow.
        host.service.social00000013(256, new StreamTimeLimitation(0, System.currentTimeMillis(), 20));
        assertEquals(1, LinkedinJobs.awaitUpdate(host, 259));
        assertFalse(LinkedinJobs.column(host, "stream_items", "streamitem_id").isEmpty());

        host.service.social00000002(256, "ACCOUNT_SINGLE");
        // The logout callback's intArg(2) must be 1 before the provider tables are checked.
        assertEquals(1, host.await(2, 256).intArg(2));
        assertFalse(host.service.social00000003(256, "ACCOUNT_SINGLE"));
        assertTrue(LinkedinJobs.column(host, "stream_items", "streamitem_id").isEmpty());
        // Users rows for source 256 must go as well, not only stream items.
        assertTrue(LinkedinJobs.column(host, "users", "user_id").isEmpty());
    }
}
