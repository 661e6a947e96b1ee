/*
 * Requests a notifications update, picks an unread notification through FQL, marks it read with
 * social00000026 and polls FQL until it reads as read.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;


@RunWith(HostRunner.class)
public class FacebookNotificationsTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesNotificationsAndMarksOneRead() throws Exception {
        FacebookApp fb = FacebookApp.logIn(host);
        host.service.social00000014(1);
        // The lazy prefix and greedy suffix keep only the digits of the first notification_id in
        // the JSON, e.g. [{"notification_id":"42"},…] gives "42"; if nothing matches, replaceAll
        // returns the whole text unchanged.
        String id = fb.fql("SELECT notification_id FROM notification WHERE recipient_id = me() AND is_unread = 1")
                .replaceAll(".*?\"notification_id\":\"(\\d+)\".*", "$1");
        host.service.social00000026(1, id);
        String state = "";
        // No callback is awaited for the marking, so the test polls every 50 ms, up to 100 times
        // or about 5 s; the assertion message shows the last state read.
        for (int i = 0; i < 100 && !state.contains("\"is_unread\":0"); i++) {
            Thread.sleep(50);
            state = fb.fql("SELECT is_unread FROM notification WHERE notification_id = " + id);
        }
        assertTrue(state, state.contains("\"is_unread\":0"));
    }
}
