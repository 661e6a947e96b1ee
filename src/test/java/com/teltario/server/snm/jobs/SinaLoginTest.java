package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.teltario.server.snm.Host;
import com.teltario.standin.Store;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SinaLoginTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void logsInThroughTheWebLoginAndKeepsTheToken() throws Exception {
        SinaJobs.loggedIn(host);
        // the account the sync settings screen added holds the token the login page issued
        AccountManager am = AccountManager.get(host.app);
        Account[] accounts = am.getAccountsByType("com.teltario.socialnetwork.account.sinaweibo");
        assertEquals(1, accounts.length);
        // The account keeps only the token string; the store maps it back to whether it grants
        // access and which account it belongs to.
        Store.Token token = SinaJobs.store(host).token(SinaJobs.NET, am.getUserData(accounts[0], "access_token"));
        assertTrue(token.access);
        assertEquals(SinaJobs.ME, token.accountId);
        // The user id is kept as user data in the decimal string form of ME.
        assertEquals(String.valueOf(SinaJobs.ME), am.getUserData(accounts[0], "com.teltario.socialnetwork.data.USER_ID"));
    }
}
