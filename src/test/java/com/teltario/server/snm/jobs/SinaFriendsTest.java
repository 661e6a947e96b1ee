/*
 * Runs the Sina friends update and then the followers update, checking the users table after each.
 * Each update is awaited before users() reads the table. After the second update, no FRIEND rows
 * are left. So the followers update replaces the relations of existing users rather than adding a
 * second row per user.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import com.teltario.provider.SocialNetworkContract.Users;
import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.parameter.limitation.UserListTimeLimitation;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SinaFriendsTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    private String users() {
        // Joins name and relation in SQL, so each row becomes one string such as name:FRIEND. The
        // owner's ME row is left out. The result isn't sorted, so the assertions depend on the
        // provider's row order.
        return SinaJobs.rows(host, Users.CONTENT_URI, "user_name || ':' || relation", "relation<>'ME'").toString();
    }

    @Test
    public void updatesFriendsAndFollowers() throws Exception {
        SinaJobs.loggedIn(host);
        // friends are the bilateral follows: alice and bob; the followers add dave
        host.service.social00000006(SinaJobs.SINA);
        assertEquals(1, SinaJobs.awaitUpdate(host, 262));
        assertEquals("[alice_wb:FRIEND, bob_wb:FRIEND]", users());
        host.service.social00000005(SinaJobs.SINA, new UserListTimeLimitation(-1, -1));
        assertEquals(1, SinaJobs.awaitUpdate(host, 272));
        assertEquals("[alice_wb:FOLLOW, bob_wb:FOLLOW, dave_wb:FOLLOW]", users());
    }
}
