/*
 * Looks up a post and a photo by their content, then asks for the users who liked each one through
 * social00000028 and social00000029, both with UserListTimeLimitation(20, 0). Their callbacks,
 * 3/270 and 3/271, must each report state 1. Only those states are checked; no provider rows are
 * read.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.parameter.limitation.UserListTimeLimitation;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class FacebookWhoLikedTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesWhoLikedAPostAndAPhoto() throws Exception {
        FacebookApp fb = FacebookApp.logIn(host);
        String post = fb.value("SELECT post_id FROM stream WHERE message = \"Hello from the stand-in!\"");
        String photo = fb.value("SELECT pid FROM photo WHERE caption = \"My desk\"");
        host.service.social00000028(1, post, new UserListTimeLimitation(20, 0));
        assertEquals(1, FacebookApp.await(host, 3, 270).intArg(2));
        host.service.social00000029(1, photo, new UserListTimeLimitation(20, 0));
        assertEquals(1, FacebookApp.await(host, 3, 271).intArg(2));
    }
}
