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

@RunWith(HostRunner.class)
public class SinaFavoriteTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Serves both directions: the same values, 769 and 1, are expected whether isLike is true or
     * false.
     */
    private void like(Store.Post post, boolean isLike) throws Exception {
        host.service.social00000025(SinaJobs.SINA, String.valueOf(post.id), isLike);
        Host.Call cb = host.await(5, SinaJobs.SINA);
        assertEquals(769, cb.intArg(3));
        assertEquals(1, cb.intArg(4));
    }

    @Test
    public void likesAndUnlikesAPostAsAFavorite() throws Exception {
        SinaJobs.loggedIn(host);
        Store store = SinaJobs.store(host);
        Store.Post post = SinaJobs.post(host, "早上好 #下午茶#");
        like(post, true);
        assertNotNull(store.findLike(SinaJobs.NET, "favorite", SinaJobs.ME, post.id));
        like(post, false);
        assertNull(store.findLike(SinaJobs.NET, "favorite", SinaJobs.ME, post.id));
    }
}
