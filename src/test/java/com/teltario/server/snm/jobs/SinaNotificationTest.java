/*
 * Runs the Sina notification update and checks two things. No exception may escape on a thread
 * whose name starts with SocialNetworkManagerService. The dispatcher's notification list must hold
 * one entry with the expected title. There is no @After here: the test stops the host itself in a
 * finally block, so the failures list is complete before it is asserted.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.data.SNSNotification;
import com.teltario.socialnetwork.weibo.SinaWeiboDispatcher;
import com.teltario.socialnetwork.weibo.data.WbNotification;

import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

@RunWith(HostRunner.class)
public class SinaNotificationTest {
    private final Host host = new Host();

    @Test
    @SuppressWarnings("unchecked")
    public void updatesTheCommentsToMe() throws Exception {
        // The update stores and reports nothing; what it must not do is fail on the service's thread.
        final List<Throwable> failures = new ArrayList<Throwable>();
        // The handler is JVM-wide. Only exceptions on threads named with the
        // SocialNetworkManagerService prefix are collected; other threads' exceptions are dropped.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                if (t.getName().startsWith("SocialNetworkManagerService")) {
                    failures.add(e);
                }
            }
        });
        List<SNSNotification> notifications;
        try {
            SinaJobs.loggedIn(host);
            host.service.social00000014(SinaJobs.SINA);
            // what the service hands to the converter: alice's comment on the user's post
            notifications = (List<SNSNotification>) SinaWeiboDispatcher.getInstance(host.app)
                    .getNotifications().get("notification");
        } finally {
            host.stop(); // ends the service, which waits for its jobs
        }
        // Checked only after stop, so exceptions thrown while the jobs finish are also caught.
        assertEquals("[]", failures.toString());
        assertEquals(1, notifications.size());
        assertEquals("alice_wb", ((WbNotification) notifications.get(0)).getTitleText());
    }
}
