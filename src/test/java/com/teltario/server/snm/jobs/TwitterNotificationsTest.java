/*
 * Runs the mentions job for Twitter and checks two things: no thread dies with an uncaught
 * exception, and TwitterDispatcher's "notification" entry holds the single mention from bob_tw.
 * There is no @After, because host.stop has to run inside the test, before the failures list is
 * read.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import com.teltario.server.snm.Host;
import com.teltario.server.snm.HostRunner;
import com.teltario.socialnetwork.data.SNSNotification;
import com.teltario.socialnetwork.twitter.TwitterDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

@RunWith(HostRunner.class)
public class TwitterNotificationsTest {
    private final Host host = new Host();

    @Test
    @SuppressWarnings("unchecked")
    public void updatesTheMentions() throws Exception {
        // The update stores and reports nothing; what it must not do is fail on the service's thread.
        final List<Throwable> failures = new ArrayList<Throwable>();
        // Exceptions on the service's own threads never reach JUnit, so a default handler collects
        // them into failures.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                failures.add(e);
            }
        });
        List<SNSNotification> notifications;
        try {
            host.start();
            assertEquals(1, host.login(16));
            host.service.social00000014(16);
            // what the service hands to the converter: bob's tweet mentioning the user
            notifications = (List<SNSNotification>) TwitterDispatcher.getInstance(host.app)
                    .getNotifications().get("notification");
        } finally {
            // Stopping in finally also shuts the host down when login or the job call throws.
            host.stop(); // ends the service, which waits for its jobs
        }
        // Comparing against "[]" puts any collected exception into the failure message.
        assertEquals("[]", failures.toString());
        assertEquals(1, notifications.size());
        assertEquals("bob_tw", notifications.get(0).getSender().getUserName());
        assertEquals("@standin_user welcome to the network", notifications.get(0).getBodyText());
    }
}
