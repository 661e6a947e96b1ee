/*
 * Logs into the Facebook app under the test host, runs two binder calls and checks the provider's
 * users table after each one. The first call, social00000006, is awaited on the 3/262 callback and
 * must leave exactly three rows with relation FRIEND. The second, social00000009 with a
 * UserListTimeLimitation, is awaited on 3/263 and then on a 3/503 summary before the GROUP and
 * PAGE rows are checked.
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
public class FacebookFriendsTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesFriendsGroupsAndPages() throws Exception {
        FacebookApp.logIn(host);
        host.service.social00000006(1);
        assertEquals(1, FacebookApp.await(host, 3, 262).intArg(2));
        assertEquals("[Alice Example, Bob Example, Carol Example]",
                FacebookApp.rows(host, "users", "user_name", "relation = 'FRIEND' ORDER BY user_name").toString());

        host.service.social00000009(1, new com.teltario.socialnetwork.parameter.limitation.UserListTimeLimitation(20, 0));
        assertEquals(1, FacebookApp.await(host, 3, 263).intArg(2));
        // the summary of all networks follows
        Host.Call summary;
        // Callbacks of type 503 for other updates may arrive first, so the loop discards any whose
        // first argument is not 263; the one kept must report 2 in its second argument.
        do {
            summary = host.await(3, 503);
        } while (summary.intArg(1) != 263);
        assertEquals(2, summary.intArg(2));
        assertEquals("[Example Book Club, Stand-in Hiking Club]",
                FacebookApp.rows(host, "users", "user_name", "relation = 'GROUP' ORDER BY user_name").toString());
        assertTrue(FacebookApp.rows(host, "users", "user_name", "relation = 'PAGE'").contains("Stand-in Fan Page"));
    }
}
