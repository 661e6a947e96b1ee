/*
 * Comments on a seeded Tencent post, source 64, through the service. The comment must be stored on
 * the server as a new post whose repostOf is the commented post's id.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import com.teltario.server.snm.Host;
import com.teltario.standin.Store;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class TencentCommentTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void commentsOnAPost() throws Exception {
        PlurkJobs.loggedIn(host, 64);
        Store.Post p = PlurkJobs.post(host, "tencent", "早上好");
        host.service.social00000018(64, String.valueOf(p.id), "Nice tea");
        // Call 9's argument 2 must be 1. The comment is then found by its text, which works only
        // while no other post has that text.
        assertEquals(1, host.await(9, 64).intArg(2));
        Store.Post c = PlurkJobs.post(host, "tencent", "Nice tea");
        assertEquals(p.id, c.repostOf);
    }
}
