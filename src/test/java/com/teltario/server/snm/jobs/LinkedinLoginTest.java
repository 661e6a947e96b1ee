/*
 * Logs in to LinkedIn from a fresh start. It checks that the account check turns from false to
 * true and that the login state list reports state 1 for source 256.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.callback.ResponseLoginState;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

/** Log in through the OAuth screen and the sync settings screen; the login state reads back. */
@RunWith(HostRunner.class)
public class LinkedinLoginTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void logsInThroughTheLoginScreen() throws Exception {
        host.start();
        // The account check must be false before login, so the later true comes from this login.
        assertFalse(host.service.social00000003(256, "ACCOUNT_SINGLE"));
        assertEquals(1, host.login(256));
        assertTrue(host.service.social00000003(256, "ACCOUNT_SINGLE"));
        ResponseLoginState linkedin = null;
        // Keeps the last entry with source 256; if there is none, the variable stays null and the
        // next assert fails.
        for (ResponseLoginState s : host.service.social00000004().getAllList()) {
            if (s.getSource() == 256) {
                linkedin = s;
            }
        }
        assertNotNull(linkedin);
        assertEquals(1, linkedin.getState());
    }
}
