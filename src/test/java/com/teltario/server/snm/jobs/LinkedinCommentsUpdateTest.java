/*
 * Refreshes the comments of discussion 4001 with a time limitation. It then checks that the first
 * comments row holds the expected message and has the group post id as its parent.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.parameter.limitation.CommentTimeLimitation;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

/**
 * A group post's comments are stored under the post (an update's comments are read the same
 * way by the refresh in LinkedinCommentTest).
 */
@RunWith(HostRunner.class)
public class LinkedinCommentsUpdateTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesAGroupPostsComments() throws Exception {
        LinkedinJobs.loggedIn(host);
        String postId = LinkedinJobs.groupPostId(LinkedinJobs.discussion(host, 4001));
        host.service.social00000030(256, postId, new CommentTimeLimitation(10, 0));
        // The refresh reports on update 273, the same reply the comment test waits for.
        assertEquals(1, LinkedinJobs.awaitUpdate(host, 273));
        assertEquals("Hello from Bob", LinkedinJobs.column(host, "comments", "message").get(0));
        // Both columns are read at index 0, which relies on the two queries returning rows in the
        // same order.
        assertEquals(postId, LinkedinJobs.column(host, "comments", "parent_object_id").get(0));
    }
}
