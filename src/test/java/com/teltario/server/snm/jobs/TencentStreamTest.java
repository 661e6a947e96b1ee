/*
 * Runs four stream jobs for source 64 in turn, waiting for each one's update type (258, 259, 275,
 * 261) before reading the stream_items message column. Rows accumulate across jobs, so only the
 * first check compares the whole column; the later checks only test that the new job's messages
 * are present.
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
public class TencentStreamTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesTheStreams() throws Exception {
        PlurkJobs.loggedIn(host, 64);
        host.service.social00000012(64, new StreamTimeLimitation(-1, -1, -1));
        assertEquals(1, PlurkJobs.awaitUpdate(host, 64, 258));
        List<String> messages = PlurkJobs.column(host, 64, "stream_items", "message");
        assertEquals("[Hello Tencent Weibo, the stand-in is up]", messages.toString());

        host.service.social00000013(64, new StreamTimeLimitation(-1, -1, 20));
        assertEquals(1, PlurkJobs.awaitUpdate(host, 64, 259));
        messages = PlurkJobs.column(host, 64, "stream_items", "message");
        // Both messages are checked in a single assertion, with the full column as the failure
        // text.
        assertTrue(messages.toString(), messages.contains("早上好 #下午茶#") && messages.contains("值得一看"));

        host.service.social00000007(64, new StreamTimeLimitation(-1, -1, 20));
        assertEquals(1, PlurkJobs.awaitUpdate(host, 64, 275));
        // The user-timeline job takes an openid, so it is read from the Store's extras for account
        // 7770005 instead of being written out.
        String dave = (String) PlurkJobs.store(host).extra(7770005L).get("openid");
        host.service.social00000008(64, dave, new StreamTimeLimitation(-1, -1, 20));
        assertEquals(1, PlurkJobs.awaitUpdate(host, 64, 261));
        messages = PlurkJobs.column(host, 64, "stream_items", "message");
        assertTrue(messages.toString(), messages.contains("Only my fans see this"));
    }
}
