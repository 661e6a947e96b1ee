/*
 * Asks the service through social00000054 to open a post found by its message, then watches the
 * Robolectric shadow of the application for the next started activity. That activity must be a
 * VIEW intent whose URI names the post and its owner.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class FacebookOpenScreenTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void opensAPostInTheFacebookApp() throws Exception {
        FacebookApp fb = FacebookApp.logIn(host);
        String post = fb.value("SELECT post_id FROM stream WHERE message = \"Hello from the stand-in!\"");
        host.service.social00000054(1, post, 7);
        Intent view = null;
        // getNextStartedActivity removes and returns the oldest started intent, or null while none
        // is queued. It is polled up to 200 times at 20 ms, and on timeout view stays null and
        // getAction below throws.
        for (int i = 0; i < 200 && view == null; i++) {
            Thread.sleep(20);
            view = shadowOf(host.app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("fb://post/" + post + "?owner=100000000000001", view.getDataString());
    }
}
