/*
 * Asks the service to open a Sina post or user and checks which intent the app starts. Without the
 * Weibo package installed, the app must fall back to the store page. After the package is
 * registered through Robolectric's package manager shadow, the same post request must open the
 * Weibo app. Type 8 opens a user by ALICE's id instead of a post.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.teltario.server.snm.Host;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SinaOpenPostTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    /** The next screen the app starts outside itself (the host would drop it). */
    private Intent started() throws Exception {
        // Polls the shadow application every 20 ms for up to 10 seconds. Each intent found is
        // consumed, so consecutive calls return successive starts. If nothing is started in time,
        // it throws an AssertionError.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Intent i = shadowOf(host.app).getNextStartedActivity();
            if (i != null) {
                return i;
            }
        }
        throw new AssertionError("nothing started");
    }

    @Test
    public void opensAPostInTheWeiboAppOrItsStorePage() throws Exception {
        SinaJobs.loggedIn(host);
        host.service.social00000054(SinaJobs.SINA, "100047", 7);
        // With no Weibo package known yet, the post request must lead to the store page.
        assertEquals("market://details?id=com.sina.weibo", started().getDataString());

        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(host.app.getPackageManager()).installPackage(weibo);
        host.service.social00000054(SinaJobs.SINA, "100047", 7);
        assertEquals("sinaweibo://detail?mblogid=100047", started().getDataString());
        host.service.social00000054(SinaJobs.SINA, String.valueOf(SinaJobs.ALICE), 8);
        assertEquals("sinaweibo://userinfo?uid=" + SinaJobs.ALICE, started().getDataString());
    }
}
