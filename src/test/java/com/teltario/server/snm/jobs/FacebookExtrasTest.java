/*
 * Runs six update calls after a Facebook login, each of which must report state 1 in the third
 * argument of its own type of callback 3: 267, 268, 276, 281, 277 and 278. Where a call writes
 * data, the provider's Facebook rows are read to check it: event attendance, friend-group members,
 * a given user's name, and a photo of that user in media.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class FacebookExtrasTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesEventsFunFactsFriendGroupsNewestAndRecentPhotosAndGivenProfiles() throws Exception {
        FacebookApp.logIn(host);
        host.service.social00000037(1);
        assertEquals(1, FacebookApp.await(host, 3, 267).intArg(2));
        // Three events, listed by start_time, so the order of the expected statuses follows the
        // events' start times.
        assertEquals("[ATTENDING, ATTENDING, DECLINED]",
                FacebookApp.rows(host, "events", "attend_status", "1 ORDER BY start_time").toString());
        host.service.social00000038(1);
        assertEquals(1, FacebookApp.await(host, 3, 268).intArg(2));
        host.service.social00000045(1);
        assertEquals(1, FacebookApp.await(host, 3, 276).intArg(2));
        // A group's members are stored as one string joined by ';', e.g.
        // "100000000000002;100000000000003" for two members.
        assertEquals("[100000000000002;100000000000003]",
                FacebookApp.rows(host, "friend_groups", "member_ids", "group_name = 'Close Friends'").toString());

        // This call takes the user ids as a List, while social00000046 below takes them as a
        // String[].
        host.service.social00000059(1, Arrays.asList("100000000000002"));
        assertEquals(1, FacebookApp.await(host, 3, 281).intArg(2));
        assertEquals("[Alice Example]", FacebookApp.rows(host, "users", "user_name", "user_id = '100000000000002'").toString());
        host.service.social00000046(1, new String[] {"100000000000002"});
        assertEquals(1, FacebookApp.await(host, 3, 277).intArg(2));
        host.service.social00000047(1);
        assertEquals(1, FacebookApp.await(host, 3, 278).intArg(2));
        // contains rather than equals, so other media rows by this author may also be present.
        assertTrue(FacebookApp.rows(host, "media", "media_name", "author_id = '100000000000002'").contains("Sunset"));
    }
}
