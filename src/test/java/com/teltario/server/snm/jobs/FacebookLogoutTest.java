/*
 * Fills the provider with the user's own profile through social00000011 and checks that it holds
 * exactly one users row. It then logs out of source 1 and requires the 2/1 callback to report 1,
 * the account to read as logged out, and the users table to be empty. Checking the row count first
 * proves the table was filled, so the final emptiness comes from the logout.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;


@RunWith(HostRunner.class)
public class FacebookLogoutTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void logsOutAndDropsTheAccountsData() throws Exception {
        FacebookApp.logIn(host);
        host.service.social00000011(1, "ACCOUNT_SINGLE");
        FacebookApp.await(host, 3, 257);
        assertEquals(1, FacebookApp.rows(host, "users", "user_id", null).size());

        host.service.social00000002(1, "ACCOUNT_SINGLE");
        assertEquals(1, host.await(2, 1).intArg(2));
        assertFalse(host.service.social00000003(1, "ACCOUNT_SINGLE"));
        assertTrue(FacebookApp.rows(host, "users", "user_id", null).isEmpty());
    }
}
