/*
 * Runs the LinkedIn job calls in order: suggested jobs, bookmark job 6001, bookmarked jobs, then
 * remove the bookmark. After each step it checks both the callback and the StandInServer's Store.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.model.SocialNetworkJob;
import com.teltario.standin.Store;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

/** Calls 49-51: suggested jobs, bookmark a job, bookmarked jobs, remove the bookmark. */
@RunWith(HostRunner.class)
public class LinkedinJobsTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @SuppressWarnings("unchecked")
    private List<SocialNetworkJob> jobs(Host.Call c) {
        assertEquals(1, c.intArg(1));
        return (List<SocialNetworkJob>) c.args[2];
    }

    @Test
    public void listsBookmarksAndUnbookmarksJobs() throws Exception {
        LinkedinJobs.loggedIn(host);
        Store store = LinkedinJobs.store(host);
        host.service.social00000049(256);
        List<SocialNetworkJob> suggested = jobs(host.await(7, 256));
        assertEquals(2, suggested.size());
        // Order matters here: the first suggested job must be 6003.
        assertEquals("6003", suggested.get(0).getId());

        host.service.social00000051(256, "6001", true);
        // args[5] echoes the bookmark flag that was sent, and the Store row for member 2000001 and
        // job 6001 shows the server got the request.
        assertEquals(true, host.await(5, 256).args[5]);
        assertNotNull(store.findLike("linkedin", "job-bookmark", 2000001L, 6001L));

        host.service.social00000050(256);
        List<SocialNetworkJob> bookmarked = jobs(host.await(7, 256));
        // Only the job just bookmarked comes back.
        assertEquals(1, bookmarked.size());
        assertEquals("6001", bookmarked.get(0).getId());

        host.service.social00000051(256, "6001", false);
        assertEquals(false, host.await(5, 256).args[5]);
        // Removing the bookmark deletes the Store row, so a leftover row fails here.
        assertNull(store.findLike("linkedin", "job-bookmark", 2000001L, 6001L));
    }
}
