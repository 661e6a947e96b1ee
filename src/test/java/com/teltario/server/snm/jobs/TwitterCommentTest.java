/*
 * Adds a tweet by account 1000002 to the server's Store before login, then replies to it through
 * social00000018, passing the post id as a string. It then scans the Store for posts that reply to
 * that id and were written by TwitterStandIn.OWNER_ID, and expects exactly one, carrying the sent
 * text.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import com.teltario.server.snm.Host;
import com.teltario.server.snm.HostRunner;
import com.teltario.standin.Store;
import com.teltario.standin.TwitterStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

@RunWith(HostRunner.class)
public class TwitterCommentTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void repliesToATweet() throws Exception {
        host.start();
        Store store = TwitterJobs.store(host);
        Store.Post alice;
        // Every read and change of the Store happens under its lock, as TwitterJobs.store
        // requires, because the server uses the same object.
        synchronized (store) {
            alice = store.addPost(TwitterJobs.NET, 1000002L, "What do you think?");
        }
        assertEquals(1, host.login(16));
        host.service.social00000018(16, String.valueOf(alice.id), "@alice_tw I agree");
        Host.Call cb = host.await(9, 16);
        assertEquals(1537, cb.intArg(1));
        assertEquals(1, cb.intArg(2));
        List<String> replies = new ArrayList<String>();
        synchronized (store) {
            for (Store.Post p : store.posts(TwitterJobs.NET)) {
                if (p.inReplyTo == alice.id && p.authorId == TwitterStandIn.OWNER_ID) {
                    replies.add(p.text);
                }
            }
        }
        assertEquals(1, replies.size());
        assertEquals("@alice_tw I agree", replies.get(0));
    }
}
