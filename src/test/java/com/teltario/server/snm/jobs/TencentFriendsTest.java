/*
 * Checks that the friends job for source 64 fills the provider's users table with the right
 * accounts. After PlurkJobs.loggedIn, social00000006 runs, update type 262 must report state 1,
 * and the user_id column is then compared with openids that the server's Store keeps for seeded
 * accounts.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import com.teltario.standin.Store;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

import java.util.List;

@RunWith(HostRunner.class)
public class TencentFriendsTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesTheFriendList() throws Exception {
        PlurkJobs.loggedIn(host, 64);
        Store store = PlurkJobs.store(host);
        host.service.social00000006(64);
        assertEquals(1, PlurkJobs.awaitUpdate(host, 64, 262));
        List<String> ids = PlurkJobs.column(host, 64, "users", "user_id");
        // Accounts 7770002 and 7770003 must be listed and 7770004 must not. Passing ids.toString()
        // as the message prints the whole column when a check fails.
        assertTrue(ids.toString(), ids.contains(store.extra(7770002L).get("openid")));
        assertTrue(ids.toString(), ids.contains(store.extra(7770003L).get("openid")));
        assertFalse(ids.toString(), ids.contains(store.extra(7770004L).get("openid")));
    }
}
