/*
 * Runs two user list updates for Plurk and checks that each one brings its own users into the
 * users table for source 4.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.parameter.limitation.UserListTimeLimitation;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

import java.util.List;

@RunWith(HostRunner.class)
public class PlurkFriendsTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesFriendsFollowingAndFans() throws Exception {
        PlurkJobs.loggedIn(host, 4);
        host.service.social00000006(4);
        // social00000006 takes only the source and is answered as update type 262.
        assertEquals(1, PlurkJobs.awaitUpdate(host, 4, 262));
        List<String> ids = PlurkJobs.column(host, 4, "users", "user_id");
        assertTrue(ids.toString(), ids.contains("5930002") && ids.contains("5930003"));

        // social00000005 takes a limitation of -1 and -1 and is answered as update type 272.
        host.service.social00000005(4, new UserListTimeLimitation(-1, -1));
        assertEquals(1, PlurkJobs.awaitUpdate(host, 4, 272));
        ids = PlurkJobs.column(host, 4, "users", "user_id");
        assertTrue(ids.toString(), ids.contains("5930004") && ids.contains("5930005"));
    }
}
