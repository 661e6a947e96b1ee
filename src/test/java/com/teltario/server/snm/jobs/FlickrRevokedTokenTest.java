/*
 * Checks that a friends refresh fails with state 57619 once the server-side Store has dropped the
 * account's access token. It also checks that the failed refresh leaves no FRIEND rows. The token
 * is read from the AccountManager user data of the first account of the Flickr account type, so
 * the login must come first.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.teltario.provider.SocialNetworkContract.Users;
import com.teltario.server.snm.Host;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class FlickrRevokedTokenTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void reportsARevokedTokenAsUnauthorized() throws Exception {
        host.start();
        assertEquals(1, host.login(FlickrJobs.FLICKR));
        AccountManager am = AccountManager.get(host.app);
        Account account = am.getAccountsByType("com.teltario.socialnetwork.account.flickr")[0];
        // the user revokes the app on Flickr: the stand-in forgets the access token
        FlickrJobs.store(host).tokens.remove(am.getUserData(account, "com.teltario.socialnetwork.data.ACCESS_TOKEN"));
        // The refresh starts only after the token is removed, so its requests are the first to
        // meet the unknown token.
        host.service.social00000006(FlickrJobs.FLICKR);
        assertEquals(57619, FlickrJobs.update(host, 262));
        // An empty FRIEND list shows that the failed refresh stored nothing.
        assertTrue(FlickrJobs.rows(host, Users.CONTENT_URI, "user_id", "relation='FRIEND'").isEmpty());
    }
}
