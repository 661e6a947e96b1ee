/*
 * Loads the contacts so that the users table holds Flickr rows, then logs out with social00000002.
 * Callback 2 must report 1, the service must read logged out, no Flickr account may remain in the
 * AccountManager, and the rows must be gone. The non-empty check before logout shows that the rows
 * were really there to be dropped.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;

import com.teltario.provider.SocialNetworkContract.Users;
import com.teltario.server.snm.Host;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class FlickrLogoutTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void logsOutAndDropsTheStoredData() throws Exception {
        host.start();
        assertEquals(1, host.login(FlickrJobs.FLICKR));
        host.service.social00000006(FlickrJobs.FLICKR);
        assertEquals(1, FlickrJobs.update(host, 262));
        assertFalse(FlickrJobs.rows(host, Users.CONTENT_URI, "user_id", null).isEmpty());

        host.service.social00000002(FlickrJobs.FLICKR, "ACCOUNT_SINGLE");
        assertEquals(1, host.await(2, FlickrJobs.FLICKR).intArg(2));
        assertFalse(host.service.social00000003(FlickrJobs.FLICKR, "ACCOUNT_SINGLE"));
        assertEquals(0, AccountManager.get(host.app).getAccountsByType("com.teltario.socialnetwork.account.flickr").length);
        assertTrue(FlickrJobs.rows(host, Users.CONTENT_URI, "user_id", null).isEmpty());
    }
}
