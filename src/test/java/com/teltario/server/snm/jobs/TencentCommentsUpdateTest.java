/*
 * Refreshes the comments of a seeded Tencent post through the service and checks that the comments
 * table then holds the expected message. The PlurkJobs helpers take the source, 64, explicitly.
 * The table is read only after update 273 has reported 1.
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
public class TencentCommentsUpdateTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesAPostsComments() throws Exception {
        PlurkJobs.loggedIn(host, 64);
        Store.Post p = PlurkJobs.post(host, "tencent", "Hello Tencent Weibo");
        // Update type 273 is the one the Sina comments tests await too, so this refresh reports
        // under it for both sources.
        host.service.social00000030(64, String.valueOf(p.id), new CommentTimeLimitation(-1, -1));
        assertEquals(1, PlurkJobs.awaitUpdate(host, 64, 273));
        List<String> messages = PlurkJobs.column(host, 64, "comments", "message");
        assertTrue(messages.toString(), messages.contains("欢迎!"));
    }
}
