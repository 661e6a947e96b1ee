/*
 * Adds a tweet by account 1000002, logs in, then favorites and unfavorites it with social00000025.
 * After each call it checks callback 5 and whether the Store holds a favorite by
 * TwitterStandIn.OWNER_ID on that post.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.teltario.server.snm.Host;
import com.teltario.server.snm.HostRunner;
import com.teltario.standin.Store;
import com.teltario.standin.TwitterStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class TwitterLikeTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void favoritesAndUnfavoritesATweet() throws Exception {
        host.start();
        Store store = TwitterJobs.store(host);
        Store.Post alice;
        synchronized (store) {
            alice = store.addPost(TwitterJobs.NET, 1000002L, "Like this one");
        }
        String id = String.valueOf(alice.id);
        assertEquals(1, host.login(16));

        host.service.social00000025(16, id, true);
        Host.Call cb = host.await(5, 16);
        // Callback 5 carries the post id at argument 2, state 1 at argument 4 and the like flag at
        // argument 5. Comparing args[5] with true works because assertEquals boxes the boolean and
        // compares with equals.
        assertEquals(id, cb.args[2]);
        assertEquals(1, cb.intArg(4));
        assertEquals(true, cb.args[5]);
        assertNotNull(store.findLike(TwitterJobs.NET, "favorite", TwitterStandIn.OWNER_ID, alice.id));

        host.service.social00000025(16, id, false);
        cb = host.await(5, 16);
        assertEquals(false, cb.args[5]);
        assertNull(store.findLike(TwitterJobs.NET, "favorite", TwitterStandIn.OWNER_ID, alice.id));
    }
}
