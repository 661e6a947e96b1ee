/*
 * Logs into Flickr, then checks three things. The service must report Flickr as logged in, and the
 * AccountManager must hold exactly one Flickr-type account, named standin_flickr. That account's
 * stored access token must also be one the StandInServer's store holds as an access token.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.teltario.server.snm.Host;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class FlickrLoginTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void logsInThroughTheAuthorizePage() throws Exception {
        host.start();
        assertEquals(1, host.login(FlickrJobs.FLICKR));
        assertTrue(host.service.social00000003(FlickrJobs.FLICKR, "ACCOUNT_SINGLE"));
        Account[] accounts = AccountManager.get(host.app).getAccountsByType("com.teltario.socialnetwork.account.flickr");
        assertEquals(1, accounts.length);
        assertEquals("standin_flickr", accounts[0].name);
        // the access token the stand-in issued is the one stored
        String token = AccountManager.get(host.app).getUserData(accounts[0], "com.teltario.socialnetwork.data.ACCESS_TOKEN");
        // token is looked up in the store for NET; the record must have access set, not merely
        // exist.
        assertTrue(FlickrJobs.store(host).token(FlickrJobs.NET, token).access);
    }
}
