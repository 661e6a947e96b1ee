/*
 * Logs two accounts in and gives the first stored albums. It then logs the first out and checks
 * three things: its login state is gone, its Users and Albums rows are gone, and the second
 * account keeps its login and its ME row.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.provider.SocialNetworkContract;
import com.teltario.server.snm.Host;
import com.teltario.standin.Images;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class GoogleLogoutTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    /** Logging one account out drops its login and its rows; the other account keeps both. */
    @Test
    public void logsOutOneAccount() throws Exception {
        host.start();
        // Both accounts are queued for the chooser, though each login below names its account.
        GoogleDevice device = new GoogleDevice(host, "alice@gmail.com", "bob@gmail.com");
        assertEquals(1, device.login("alice@gmail.com"));
        assertEquals(1, device.login("bob@gmail.com"));
        device.albumWithPhoto("alice@gmail.com", "Holiday", Images.png(40, 30, "a"));
        // The album refresh runs before logout, so there are Albums rows whose removal can be
        // checked.
        host.service.social00000033(128, "alice@gmail.com", "alice@gmail.com");
        assertEquals(1, host.await(3, 128).intArg(2));

        host.service.social00000002(128, "alice@gmail.com");
        // Logout reports state 1 on reply 2.
        assertEquals(1, host.await(2, 128).intArg(2));
        assertFalse(host.service.social00000003(128, "alice@gmail.com"));
        assertTrue(host.service.social00000003(128, "bob@gmail.com"));
        // One selection serves both accounts; only its argument changes.
        String alice = "source = 128 AND account = ?";
        assertEquals(0, device.count(SocialNetworkContract.Users.CONTENT_URI, alice, "alice@gmail.com"));
        // Zero counts only because the earlier album refresh reported state 1 and so had rows to
        // remove.
        assertEquals(0, device.count(SocialNetworkContract.Albums.CONTENT_URI, alice, "alice@gmail.com"));
        assertEquals(1, device.count(SocialNetworkContract.Users.CONTENT_URI, alice, "bob@gmail.com"));
    }
}
