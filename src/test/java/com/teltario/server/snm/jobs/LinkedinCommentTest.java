/*
 * Comments on a shared network update and then on a group discussion through the service. Each
 * time the test waits for reply 9 and the refresh reply 273, then checks that the Store received
 * the text. At the end both texts must be among the provider's comments messages.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import com.teltario.standin.Store;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

import java.util.Arrays;

/** A comment on a network update and on a group post reaches LinkedIn and, through the refresh, the provider. */
@RunWith(HostRunner.class)
public class LinkedinCommentTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void commentsOnAnUpdateAndOnAGroupPost() throws Exception {
        LinkedinJobs.loggedIn(host);
        Store store = LinkedinJobs.store(host);
        Store.Post share = LinkedinJobs.post(host, "SHAR");
        Store.Post discussion = LinkedinJobs.discussion(host, 4002);

        // An update is addressed by its share key and a discussion by its group post id; both go
        // through the same call.
        host.service.social00000018(256, LinkedinJobs.shareKey(share), "Nice one");
        assertEquals(1, host.await(9, 256).intArg(2));
        assertEquals(1, LinkedinJobs.awaitUpdate(host, 273));
        // get(0) expects the new comment to be the first one the Store lists for that post.
        assertEquals("Nice one", store.comments("linkedin", share.id).get(0).text);

        host.service.social00000018(256, LinkedinJobs.groupPostId(discussion), "Hi group");
        assertEquals(1, host.await(9, 256).intArg(2));
        assertEquals(1, LinkedinJobs.awaitUpdate(host, 273));
        assertEquals("Hi group", store.comments("linkedin", discussion.id).get(0).text);

        // containsAll, so other comment rows may also be present.
        assertTrue(LinkedinJobs.column(host, "comments", "message").containsAll(
                Arrays.asList("Nice one", "Hi group")));
    }
}
