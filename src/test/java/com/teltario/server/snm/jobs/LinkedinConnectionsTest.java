/*
 * Runs three list refreshes in a row for source 256: connections, then followed companies, then
 * groups. Each is awaited on its own update number (262, 272, 263), and after each the expected
 * names must be among the users rows.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.parameter.limitation.UserListTimeLimitation;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

/** Connections, followed companies and groups are stored as users. */
@RunWith(HostRunner.class)
public class LinkedinConnectionsTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesConnectionsCompaniesAndGroups() throws Exception {
        LinkedinJobs.loggedIn(host);
        host.service.social00000006(256);
        assertEquals(1, LinkedinJobs.awaitUpdate(host, 262));
        // Rows from earlier refreshes remain, so containsAll checks only that the new names were
        // added.
        assertTrue(LinkedinJobs.column(host, "users", "user_name")
                .containsAll(Arrays.asList("Alice Example", "Bob Example")));

        host.service.social00000005(256, new UserListTimeLimitation(20, 0));
        assertEquals(1, LinkedinJobs.awaitUpdate(host, 272));
        // Companies are stored in the same users table as connections.
        assertTrue(LinkedinJobs.column(host, "users", "user_name")
                .containsAll(Arrays.asList("Example Corp", "Stand-in Labs")));

        host.service.social00000009(256, new UserListTimeLimitation(20, 0));
        assertEquals(1, LinkedinJobs.awaitUpdate(host, 263));
        // Groups are stored as users too.
        assertTrue(LinkedinJobs.column(host, "users", "user_name")
                .containsAll(Arrays.asList("Stand-in Developers", "Photography Lovers")));
    }
}
