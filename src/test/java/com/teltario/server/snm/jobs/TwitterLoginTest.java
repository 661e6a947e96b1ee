/*
 * Starts the host, logs in Twitter (source 16) expecting result 1, and checks that social00000003
 * then reports the single account as logged in.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class TwitterLoginTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void logsInThroughTheLoginScreen() throws Exception {
        host.start();
        assertEquals(1, host.login(16));
        assertTrue(host.service.social00000003(16, "ACCOUNT_SINGLE"));
    }
}
