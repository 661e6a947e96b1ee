package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltario.provider.SocialNetworkContract.StreamItems;
import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.parameter.limitation.StreamTimeLimitation;
import com.teltario.standin.Store;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SinaStreamsTest {
    private static final long CAROL = 2803301704L;
    private static final long DAVE = 2803301705L;
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    /** Whether the provider holds the post as a Sina stream item. */
    private boolean stored(Store.Post p) {
        // Matches on the post id within source SINA. Any count other than one, including a
        // duplicate row, gives false.
        return SinaJobs.rows(host, StreamItems.CONTENT_URI, "message", "streamitem_id='" + p.id + "'").size() == 1;
    }

    @Test
    public void updatesWallFriendsLatestLikedFriendsWallAndNewsFeed() throws Exception {
        SinaJobs.loggedIn(host);
        Store store = SinaJobs.store(host);
        Store.Post alice = store.addPost(SinaJobs.NET, SinaJobs.ALICE, "Alice's latest");
        Store.Post liked = store.addPost(SinaJobs.NET, DAVE, "Dave's favourite");
        // ME's favorite on this post is what sets it apart from DAVE's other post added next.
        store.like(SinaJobs.NET, "favorite", SinaJobs.ME, liked.id);
        Store.Post dave = store.addPost(SinaJobs.NET, DAVE, "Dave's own");
        // The same window, with 20 as its last value, is used for all five updates.
        StreamTimeLimitation window = new StreamTimeLimitation(-1, -1, 20);

        host.service.social00000012(SinaJobs.SINA, window);
        assertEquals(1, SinaJobs.awaitUpdate(host, 258));
        assertTrue(stored(SinaJobs.post(host, "Hello Weibo, the stand-in is up")));
        host.service.social00000007(SinaJobs.SINA, window);
        assertEquals(1, SinaJobs.awaitUpdate(host, 275));
        assertTrue(stored(alice));
        host.service.social00000010(SinaJobs.SINA, window);
        assertEquals(1, SinaJobs.awaitUpdate(host, 260));
        assertTrue(stored(liked));
        // Checked right after the favorite update, before the update for DAVE's own id runs.
        assertTrue(!stored(dave));
        host.service.social00000008(SinaJobs.SINA, String.valueOf(DAVE), window);
        assertEquals(1, SinaJobs.awaitUpdate(host, 261));
        assertTrue(stored(dave));
        host.service.social00000013(SinaJobs.SINA, window);
        assertEquals(1, SinaJobs.awaitUpdate(host, 259));
        assertEquals(1, SinaJobs.rows(host, StreamItems.CONTENT_URI, "streamitem_id", "author_id='" + CAROL + "'").size());
    }
}
