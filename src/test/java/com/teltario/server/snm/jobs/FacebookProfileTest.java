/*
 * Logs in, runs the own-profile update social00000011, awaits it on 3/257 and checks that the
 * single users row with relation ME has the expected name and a birthday in yyyy-MM-dd form. rows
 * returns a List, and its toString gives the bracketed form the checks compare against.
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
public class FacebookProfileTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesTheOwnProfile() throws Exception {
        FacebookApp.logIn(host);
        host.service.social00000011(1, "ACCOUNT_SINGLE");
        assertEquals(1, FacebookApp.await(host, 3, 257).intArg(2));
        assertEquals("[Stand-in User]", FacebookApp.rows(host, "users", "user_name", "relation = 'ME'").toString());
        assertEquals("[1990-03-14]", FacebookApp.rows(host, "users", "birthday", "relation = 'ME'").toString());
    }
}
