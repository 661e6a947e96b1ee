/*
 * Responds to the Plurk post whose text starts with "having tea". The new response must then be
 * the last comment the StandInServer Store holds for that post.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import com.teltario.server.snm.Host;
import com.teltario.standin.Store;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

import java.util.List;

@RunWith(HostRunner.class)
public class PlurkCommentTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void respondsToAPlurk() throws Exception {
        PlurkJobs.loggedIn(host, 4);
        Store.Post p = PlurkJobs.post(host, "plurk", "having tea");
        // The post id goes to the service as a string.
        host.service.social00000018(4, String.valueOf(p.id), "Nice tea");
        assertEquals(1, host.await(9, 4).intArg(2));
        List<Store.Comment> l = PlurkJobs.store(host).comments("plurk", p.id);
        // Only the last comment is read, so earlier responses on the post don't matter.
        assertEquals("Nice tea", l.get(l.size() - 1).text);
    }
}
