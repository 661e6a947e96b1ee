/*
 * Logs in source 16 and fetches the tracker for the tracking id that Build.TYPE selects. It then
 * posts twice: once with analytics off, and once after SNSTrackerUtils.SETTING_ENABLE_ANALYTICS is
 * set to 1 in Settings.System. The tracker keeps its hits in getSentHits, so the test reads them
 * directly.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.provider.Settings;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.tracker.SNSTrackerUtils;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.Map;

/** A binder call is sent to analytics as a usage event only while the user's setting allows it. */
@RunWith(HostRunner.class)
public class TrackerTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void sendsUsageEventsWhenAllowed() throws Exception {
        host.start();
        assertEquals(1, host.login(16));
        Tracker tracker = GoogleAnalytics.getInstance(host.app)
                .getTracker(Build.TYPE.equals("user") ? "YOUR_GA_TRACKING_ID_USER" : "YOUR_GA_TRACKING_ID_DEBUG");

        host.service.social00000017(16, "not counted");
        host.await(4, 16);
        // Waiting for the wall refresh as well lets the first post's work finish before the hit
        // count is read, so a late hit cannot slip past the zero check.
        host.await(3, 503); // the post refreshes the wall
        assertEquals(0, tracker.getSentHits().size());

        Settings.System.putInt(host.app.getContentResolver(), SNSTrackerUtils.SETTING_ENABLE_ANALYTICS, 1);
        host.service.social00000017(16, "counted");
        host.await(4, 16);
        List<Map<String, String>> hits = tracker.getSentHits();
        // The first hit must be an event whose category, action and label are the engine name, the
        // binder method's signature and the app's package name.
        assertEquals("event", hits.get(0).get("&t"));
        assertEquals("ENGINE_TWITTER", hits.get(0).get("&ec"));
        assertEquals("postMessage(int source, String message)", hits.get(0).get("&ea"));
        assertEquals(host.app.getPackageName(), hits.get(0).get("&el"));
    }
}
