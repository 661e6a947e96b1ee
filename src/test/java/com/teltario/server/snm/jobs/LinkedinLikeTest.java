/*
 * Likes a share by its update key and unlikes it, then likes a group discussion by its group post
 * id. Each step checks the result callback's args[5] and the matching like row in the
 * StandInServer Store.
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

/** Like and unlike a network update, like a group post. */
@RunWith(HostRunner.class)
public class LinkedinLikeTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void likesAndUnlikesAnUpdateAndLikesAGroupPost() throws Exception {
        LinkedinJobs.loggedIn(host);
        Store store = LinkedinJobs.store(host);
        Store.Post share = LinkedinJobs.post(host, "SHAR");
        String key = LinkedinJobs.shareKey(share);
        // Own member id under which the Store records the likes.
        long me = 2000001L;

        host.service.social00000025(256, key, true);
        assertEquals(true, host.await(5, 256).args[5]);
        // Like rows are keyed by kind, member and post id; a share uses kind "like" and a group
        // post uses "group-post-like".
        assertNotNull(store.findLike("linkedin", "like", me, share.id));

        host.service.social00000025(256, key, false);
        assertEquals(false, host.await(5, 256).args[5]);
        assertNull(store.findLike("linkedin", "like", me, share.id));

        Store.Post discussion = LinkedinJobs.discussion(host, 4001);
        // The same call takes a group post id from groupPostId in place of a share key.
        host.service.social00000025(256, LinkedinJobs.groupPostId(discussion), true);
        assertEquals(true, host.await(5, 256).args[5]);
        assertNotNull(store.findLike("linkedin", "group-post-like", me, discussion.id));
    }
}
