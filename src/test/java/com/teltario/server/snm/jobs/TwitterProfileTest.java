/*
 * Runs the own-profile job for Twitter and, once update type 257 reports state 1, checks the users
 * rows. The row with relation ME must be named standin_user, and the row for user id 1000001 must
 * hold the expected us_data1 text. Both are compared as whole lists, so a second matching row
 * fails.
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

@RunWith(HostRunner.class)
public class TwitterProfileTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void storesTheOwnProfile() throws Exception {
        host.start();
        assertEquals(1, host.login(16));
        host.service.social00000011(16, "ACCOUNT_SINGLE");
        assertEquals(1, TwitterJobs.awaitUpdate(host, 257));
        assertEquals(Arrays.asList("standin_user"),
                TwitterJobs.rows(host, Users.CONTENT_URI, "user_name", "relation='ME'"));
        assertEquals(Arrays.asList("The stand-in's own account"),
                TwitterJobs.rows(host, Users.CONTENT_URI, "us_data1", "user_id='1000001'"));
    }
}
