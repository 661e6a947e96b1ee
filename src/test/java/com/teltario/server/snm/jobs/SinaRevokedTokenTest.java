package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.parameter.limitation.StreamTimeLimitation;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SinaRevokedTokenTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aRefusedTokenIsReportedAsUnauthorizedAndLogsOut() throws Exception {
        SinaJobs.loggedIn(host);
        AccountManager am = AccountManager.get(host.app);
        Account account = am.getAccountsByType("com.teltario.socialnetwork.account.sinaweibo")[0];
        // Only the store's entry is removed. The account still holds the same token, so the
        // requests below still send it.
        SinaJobs.store(host).tokens.remove(am.getUserData(account, "access_token"));
        // a comment reports the engine's UNAUTHORIZATION as such
        host.service.social00000018(SinaJobs.SINA, String.valueOf(SinaJobs.post(host, "早上好 #下午茶#").id), "hi");
        // Argument 2 of call 9 must be 57619 rather than the 1 a successful comment gives.
        assertEquals(57619, host.await(9, SinaJobs.SINA).intArg(2));
        // an update reports a failed update and logs the account out
        host.service.social00000013(SinaJobs.SINA, new StreamTimeLimitation(-1, -1, 20));
        assertEquals(60931, SinaJobs.awaitUpdate(host, 259));
        // Call 2 is awaited only after the update has reported. Its argument 2 must be 1 before
        // the logged-out state is checked.
        assertEquals(1, host.await(2, SinaJobs.SINA).intArg(2));
        assertFalse(host.service.social00000003(SinaJobs.SINA, "ACCOUNT_SINGLE"));
    }
}
