/*
 * Follows a group discussion, unfollows it, then flags it as a job, checking the reply and the
 * server-side Store after each step. The follow record must appear after the follow and disappear
 * after the unfollow. The flag reply must carry 519 and state 1, and the discussion's kind must
 * change.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.teltario.server.snm.Host;
import com.teltario.standin.Store;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

/** Calls 52, 53: follow and unfollow a group post, flag it as a job. */
@RunWith(HostRunner.class)
public class LinkedinGroupPostTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void followsUnfollowsAndFlagsAGroupPost() throws Exception {
        LinkedinJobs.loggedIn(host);
        Store store = LinkedinJobs.store(host);
        Store.Post discussion = LinkedinJobs.discussion(host, 4001);
        String postId = LinkedinJobs.groupPostId(discussion);

        host.service.social00000052(256, postId, true);
        // args[5] of reply 5 echoes the follow flag that was requested.
        assertEquals(true, host.await(5, 256).args[5]);
        // Looked up by member 2000001 and the discussion's Store id, not the group post id string.
        assertNotNull(store.findLike("linkedin", "group-post-follow", 2000001L, discussion.id));
        host.service.social00000052(256, postId, false);
        assertEquals(false, host.await(5, 256).args[5]);
        // Unfollowing removes the record instead of leaving it behind.
        assertNull(store.findLike("linkedin", "group-post-follow", 2000001L, discussion.id));

        host.service.social00000053(256, postId, "JOB");
        Host.Call c = host.await(4, 256);
        assertEquals(519, c.intArg(1));
        assertEquals(1, c.intArg(3));
        // The discussion object fetched before the calls is checked, so the flag must show up on
        // that object.
        assertEquals("job", discussion.kind);
    }
}
