/*
 * Runs five stream updates for source 4 in turn and checks what they write to the stream_items
 * table. Each service call is paired with PlurkJobs.awaitUpdate for its own update type. That wait
 * must report 1 before PlurkJobs.column reads the table, so no check races a job still writing.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.parameter.limitation.StreamTimeLimitation;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

import java.util.List;

@RunWith(HostRunner.class)
public class PlurkStreamTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesTheStreams() throws Exception {
        PlurkJobs.loggedIn(host, 4);
        // The first update gets a limitation of all -1. Its rows must include posts by account
        // 5930001 and none by 5930005.
        host.service.social00000012(4, new StreamTimeLimitation(-1, -1, -1));
        assertEquals(1, PlurkJobs.awaitUpdate(host, 4, 258));
        List<String> ids = PlurkJobs.column(host, 4, "stream_items", "author_id");
        assertTrue(ids.toString(), ids.contains("5930001") && !ids.contains("5930005"));

        host.service.social00000013(4, new StreamTimeLimitation(-1, -1, 20));
        assertEquals(1, PlurkJobs.awaitUpdate(host, 4, 259));
        List<String> messages = PlurkJobs.column(host, 4, "stream_items", "message");
        assertTrue(messages.toString(), messages.contains("is having tea in the garden"));
        assertTrue(messages.toString(), messages.contains("thinks @standin_user the weather is fine"));

        host.service.social00000010(4, new StreamTimeLimitation(-1, -1, 20));
        assertEquals(1, PlurkJobs.awaitUpdate(host, 4, 260));
        host.service.social00000007(4, new StreamTimeLimitation(-1, -1, 20));
        assertEquals(1, PlurkJobs.awaitUpdate(host, 4, 275));
        // The first update had to leave out 5930005's posts. This update is given that id and must
        // bring in the message checked below.
        host.service.social00000008(4, "5930005", new StreamTimeLimitation(-1, -1, 20));
        assertEquals(1, PlurkJobs.awaitUpdate(host, 4, 261));
        messages = PlurkJobs.column(host, 4, "stream_items", "message");
        assertTrue(messages.toString(), messages.contains("says fans only see this on my profile"));
    }
}
