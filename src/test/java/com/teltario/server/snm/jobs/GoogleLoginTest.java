/*
 * Checks that two Google accounts stay logged in side by side. The first is logged in through the
 * chooser, because that login names no account, and the second by name. Both are then checked
 * through the per-account query and through the list of all login states. Finally the test checks
 * that the second account got its own ME row.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltario.provider.SocialNetworkContract;
import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.callback.ResponseLoginState;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

import java.util.HashMap;
import java.util.Map;

@RunWith(HostRunner.class)
public class GoogleLoginTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    /** One account picked in the chooser, a second one by name; both stay logged in. */
    @Test
    public void logsInTwoAccounts() throws Exception {
        host.start();
        GoogleDevice device = new GoogleDevice(host, "alice@gmail.com");
        // Added but not queued for the chooser, so it can only be logged in by name.
        device.addAccount("bob@gmail.com");
        // The chooser is answered with the only queued account, the first one.
        assertEquals(1, device.login("ACCOUNT_LOGIN_NEW_ONE"));
        assertEquals(1, device.login("bob@gmail.com"));

        assertTrue(host.service.social00000003(128, "alice@gmail.com"));
        assertTrue(host.service.social00000003(128, "bob@gmail.com"));
        // Keyed by account name, so a size of 2 means two distinct accounts reported state
        // entries.
        Map<String, Integer> states = new HashMap<String, Integer>();
        for (ResponseLoginState s : host.service.social00000004().getAllList()) {
            // Login states of other sources are skipped.
            if (s.getSource() == 128) {
                states.put(s.getAccountName(), s.getState());
            }
        }
        assertEquals(2, states.size());
        assertEquals(Integer.valueOf(1), states.get("alice@gmail.com"));
        assertEquals(Integer.valueOf(1), states.get("bob@gmail.com"));
        // A count of exactly 1 also rules out a duplicate ME row for that account.
        assertEquals(1, device.count(SocialNetworkContract.Users.CONTENT_URI,
                "source = 128 AND account = ? AND relation = 'ME'", "bob@gmail.com"));
    }
}
