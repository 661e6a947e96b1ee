/*
 * Checks Twitter's login state before and after login through two queries: social00000003 for the
 * single account, and social00000004, whose list twitterState searches for the source-16 entry.
 * State 2 is expected while logged out and 1 once logged in.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import com.teltario.server.snm.HostRunner;
import com.teltario.socialnetwork.callback.ResponseLoginState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class TwitterLoginStateTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    private int twitterState() throws Exception {
        for (ResponseLoginState s : host.service.social00000004().getAllList()) {
            if (s.getSource() == 16) {
                return s.getState();
            }
        }
        // Throwing when the list has no source-16 entry fails the test with a clear message
        // instead of returning a state that could pass for a real one.
        throw new AssertionError("no Twitter entry in the login states");
    }

    @Test
    public void reportsTheLoginStateOfTwitterAndOfAll() throws Exception {
        host.start();
        assertFalse(host.service.social00000003(16, "ACCOUNT_SINGLE"));
        assertEquals(2, twitterState());
        assertEquals(1, host.login(16));
        assertTrue(host.service.social00000003(16, "ACCOUNT_SINGLE"));
        assertEquals(1, twitterState());
    }
}
