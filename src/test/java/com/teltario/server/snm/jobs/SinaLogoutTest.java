/*
 * Fills the provider with Sina stream items, logs out, and checks that the account, its login
 * state and its stream and user rows are gone. The wall update is awaited first and its rows are
 * confirmed non-empty. So the empty tables at the end show the logout cleared them, not that
 * nothing was stored.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.accounts.AccountManager;

import com.teltario.provider.SocialNetworkContract.StreamItems;
import com.teltario.provider.SocialNetworkContract.Users;
import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.parameter.limitation.StreamTimeLimitation;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SinaLogoutTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void logsOutAndDropsTheAccountsData() throws Exception {
        SinaJobs.loggedIn(host);
        host.service.social00000012(SinaJobs.SINA, new StreamTimeLimitation(-1, -1, -1));
        assertEquals(1, SinaJobs.awaitUpdate(host, 258));
        assertFalse(SinaJobs.rows(host, StreamItems.CONTENT_URI, "streamitem_id", null).isEmpty());
        host.service.social00000002(SinaJobs.SINA, "ACCOUNT_SINGLE");
        // Call 2 follows the logout, and its argument 2 must be 1 before the rest is checked.
        assertEquals(1, host.await(2, SinaJobs.SINA).intArg(2));
        assertFalse(host.service.social00000003(SinaJobs.SINA, "ACCOUNT_SINGLE"));
        assertEquals(0, AccountManager.get(host.app).getAccountsByType("com.teltario.socialnetwork.account.sinaweibo").length);
        assertEquals("[]", SinaJobs.rows(host, StreamItems.CONTENT_URI, "streamitem_id", null).toString());
        // rows limits both queries to source SINA, so rows of other sources don't affect these
        // checks.
        assertEquals("[]", SinaJobs.rows(host, Users.CONTENT_URI, "user_id", null).toString());
    }
}
