/*
 * Favorites and then unfavorites a Plurk post. Each step checks the result callback and the
 * favorite row that the StandInServer Store keeps under user 5930001.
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

@RunWith(HostRunner.class)
public class PlurkFavoriteTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void favoritesAndUnfavoritesAPlurk() throws Exception {
        PlurkJobs.loggedIn(host, 4);
        Store store = PlurkJobs.store(host);
        Store.Post p = PlurkJobs.post(host, "plurk", "@standin_user");
        host.service.social00000025(4, String.valueOf(p.id), true);
        Host.Call c = host.await(5, 4);
        // intArg(4) must be 1 for the favorite result, and args[5] echoes the flag that was sent.
        assertEquals(1, c.intArg(4));
        assertEquals(true, c.args[5]);
        assertNotNull(store.findLike("plurk", "favorite", 5930001L, p.id));

        host.service.social00000025(4, String.valueOf(p.id), false);
        c = host.await(5, 4);
        assertEquals(false, c.args[5]);
        // Unfavoriting must delete the row.
        assertNull(store.findLike("plurk", "favorite", 5930001L, p.id));
    }
}
