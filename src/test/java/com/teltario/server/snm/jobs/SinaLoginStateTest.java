/*
 * Checks the login state the service reports for Sina before and after a login. sinaStates keeps
 * only the Sina entries from the list of all sources. It renders each one as state, space, account
 * name and semicolon, so a single entry reads like "2 null;".
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.callback.ResponseLoginState;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SinaLoginStateTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Every Sina entry is concatenated. A duplicate entry would show up as a second segment and
     * fail the equality check.
     */
    private String sinaStates() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (ResponseLoginState s : host.service.social00000004().getAllList()) {
            if (s.getSource() == SinaJobs.SINA) {
                sb.append(s.getState()).append(' ').append(s.getAccountName()).append(';');
            }
        }
        return sb.toString();
    }

    @Test
    public void reportsTheLoginStateOfSinaAndOfAll() throws Exception {
        host.start();
        assertFalse(host.service.social00000003(SinaJobs.SINA, "ACCOUNT_SINGLE"));
        // Before login the one Sina entry must have state 2 and no account name. After the login
        // it must read 1, still with no name.
        assertEquals("2 null;", sinaStates());
        assertEquals(1, host.login(SinaJobs.SINA));
        assertTrue(host.service.social00000003(SinaJobs.SINA, "ACCOUNT_SINGLE"));
        assertEquals("1 null;", sinaStates());
    }
}
