/*
 * Refreshes the own LinkedIn profile and reads the users row whose relation is ME.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import com.teltario.server.snm.Host;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

/** The own profile is fetched and stored as the ME row. */
@RunWith(HostRunner.class)
public class LinkedinProfileTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesTheOwnProfile() throws Exception {
        LinkedinJobs.loggedIn(host);
        host.service.social00000011(256, "ACCOUNT_SINGLE");
        assertEquals(1, LinkedinJobs.awaitUpdate(host, 257));
        // The ME row's position is then read from separate column queries, so this relies on each
        // query returning rows in the same order; a missing ME row gives -1 and get throws.
        int me = LinkedinJobs.column(host, "users", "relation").indexOf("ME");
        assertEquals("m16v7l", LinkedinJobs.column(host, "users", "user_id").get(me));
        assertEquals("Stand-in User", LinkedinJobs.column(host, "users", "user_name").get(me));
        assertEquals("Tester at Stand-in Labs", LinkedinJobs.column(host, "users", "us_data2").get(me));
    }
}
