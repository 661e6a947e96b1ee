/*
 * Refreshes the own Plurk profile and checks that the users table holds exactly one Plurk row,
 * with the expected name and birthday.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import com.teltario.server.snm.Host;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class PlurkProfileTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesTheOwnProfile() throws Exception {
        PlurkJobs.loggedIn(host, 4);
        host.service.social00000011(4, "ACCOUNT_SINGLE");
        assertEquals(1, PlurkJobs.awaitUpdate(host, 4, 257));
        // Comparing the whole list's string form also proves that source 4 has only one row.
        assertEquals("[Stand-in User]", PlurkJobs.column(host, 4, "users", "user_name").toString());
        assertEquals("[1983-03-19]", PlurkJobs.column(host, 4, "users", "birthday").toString());
    }
}
