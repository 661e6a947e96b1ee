/*
 * Fetches the responses to the post starting with "@standin_user" and checks that two expected
 * messages land in the provider's comments table for source 4.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.parameter.limitation.CommentTimeLimitation;
import com.teltario.standin.Store;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

import java.util.List;

@RunWith(HostRunner.class)
public class PlurkCommentsUpdateTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesAPlurksResponses() throws Exception {
        PlurkJobs.loggedIn(host, 4);
        Store.Post p = PlurkJobs.post(host, "plurk", "@standin_user");
        // The limitation is -1 and -1; the test then waits for update type 273 with state 1.
        host.service.social00000030(4, String.valueOf(p.id), new CommentTimeLimitation(-1, -1));
        assertEquals(1, PlurkJobs.awaitUpdate(host, 4, 273));
        List<String> messages = PlurkJobs.column(host, 4, "comments", "message");
        // The list itself is the failure message, so a failing run shows what was stored.
        assertTrue(messages.toString(), messages.contains(": it is!") && messages.contains("likes sunny days"));
    }
}
