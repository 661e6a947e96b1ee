/*
 * Logs in, then deletes every LinkedIn token from the StandInServer Store so the server refuses
 * later calls. It then checks how the news feed update and the suggested jobs report that refusal.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.parameter.limitation.StreamTimeLimitation;
import com.teltario.standin.Store;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

import java.util.Iterator;

/**
 * A token LinkedIn no longer accepts (401): the engine turns the refusal into no result, so the news
 * feed fails in conversion (60929) and stores nothing, and the jobs come back as 60931 with no jobs.
 */
@RunWith(HostRunner.class)
public class LinkedinRefusedTokenTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void reportsTheNewsFeedAsFailed() throws Exception {
        LinkedinJobs.loggedIn(host);
        // Iterator.remove drops entries during the walk without a ConcurrentModificationException;
        // tokens of other networks stay.
        for (Iterator<Store.Token> i = LinkedinJobs.store(host).tokens.values().iterator(); i.hasNext(); ) {
            if ("linkedin".equals(i.next().network)) {
                i.remove();
            }
        }
        host.service.social00000013(256, new StreamTimeLimitation(0, System.currentTimeMillis(), 20));
        assertEquals(60929, LinkedinJobs.awaitUpdate(host, 259));
        // Nothing from the failed feed may reach the provider.
        assertTrue(LinkedinJobs.column(host, "stream_items", "streamitem_id").isEmpty());

        host.service.social00000049(256);
        Host.Call jobs = host.await(7, 256);
        // For jobs the failure code comes in intArg(1), where a good result has 1, and args[2]
        // must still be a list, only empty.
        assertEquals(60931, jobs.intArg(1));
        assertTrue(((java.util.List<?>) jobs.args[2]).isEmpty());
    }
}
