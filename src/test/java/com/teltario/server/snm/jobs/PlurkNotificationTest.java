/*
 * Runs the Plurk notification update and marks one post as read, then stops the host. It checks
 * that no service thread threw and that the Store now holds the read row.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.teltario.server.snm.Host;
import com.teltario.standin.Store;

import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

@RunWith(HostRunner.class)
public class PlurkNotificationTest {
    private final Host host = new Host();

    @Test
    public void updatesNotificationsAndMarksOneRead() throws Exception {
        // The update stores and reports nothing; what it must not do is fail on the service's thread.
        final List<Throwable> failures = new ArrayList<Throwable>();
        // The handler is set for the whole JVM and not reset here, so it stays for anything that
        // runs later in the same JVM.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                // Only throwables from threads whose names start with SocialNetworkManagerService
                // are collected; this handler ignores all others.
                if (t.getName().startsWith("SocialNetworkManagerService")) {
                    failures.add(e);
                }
            }
        });
        Store store;
        Store.Post p;
        try {
            PlurkJobs.loggedIn(host, 4);
            store = PlurkJobs.store(host);
            p = PlurkJobs.post(host, "plurk", "having tea");
            // The read row must be absent before the call, so its presence later comes from
            // social00000026.
            assertNull(store.findLike("plurk", "read", 5930001L, p.id));
            host.service.social00000014(4);
            host.service.social00000026(4, String.valueOf(p.id));
        } finally {
            host.stop(); // ends the service, which waits for its jobs
        }
        // Comparing the list's string form with "[]" prints any collected throwables on failure.
        assertEquals("[]", failures.toString());
        assertNotNull(store.findLike("plurk", "read", 5930001L, p.id));
    }
}
