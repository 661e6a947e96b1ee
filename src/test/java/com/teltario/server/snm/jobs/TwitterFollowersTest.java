/*
 * Logs in Twitter (source 16), requests followers through social00000005 and waits for update type
 * 272. It then checks that the users rows other than the owner's are exactly alice_tw, bob_tw and
 * carol_tw, each with relation FANS.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import com.teltario.provider.SocialNetworkContract.Users;
import com.teltario.server.snm.Host;
import com.teltario.server.snm.HostRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(HostRunner.class)
public class TwitterFollowersTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void storesTheFollowers() throws Exception {
        host.start();
        assertEquals(1, host.login(16));
        host.service.social00000005(16, new com.teltario.socialnetwork.parameter.limitation.UserListTimeLimitation(100, 0));
        assertEquals(1, TwitterJobs.awaitUpdate(host, 272));
        // the summary of all networks follows
        Host.Call summary;
        // Callback 3 summaries for source 503 that carry other update types, such as the one from
        // the login's profile update, are skipped until argument 1 is 272. That summary's argument
        // 2 must be 2.
        do {
            summary = host.await(3, 503);
        } while (summary.intArg(1) != 272);
        assertEquals(2, summary.intArg(2));
        assertEquals(new HashSet<String>(Arrays.asList("alice_tw:FANS", "bob_tw:FANS", "carol_tw:FANS")), new HashSet<String>(
                TwitterJobs.rows(host, Users.CONTENT_URI, "user_name || ':' || relation", "relation!='ME'")));
    }
}
