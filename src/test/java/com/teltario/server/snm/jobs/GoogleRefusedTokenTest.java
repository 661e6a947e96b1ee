/*
 * Checks that an album refresh fails with 57619 after the server-side Store forgot the account's
 * Picasa token, and that nothing is stored. The album is created before the token is removed, so
 * that upload still succeeds and there is data the refresh would otherwise store.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.teltario.provider.SocialNetworkContract;
import com.teltario.server.snm.Host;
import com.teltario.standin.Images;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class GoogleRefusedTokenTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    /** A Picasa token the server has revoked (403) is reported as UNAUTHORIZATION (57619); nothing is stored. */
    @Test
    public void reportsARefusedToken() throws Exception {
        host.start();
        GoogleDevice device = new GoogleDevice(host, "alice@gmail.com");
        assertEquals(1, device.login("alice@gmail.com"));
        device.albumWithPhoto("alice@gmail.com", "Holiday", Images.png(40, 30, "a"));
        // The key is the token peeked under PICASA_SCOPE, the same one the service's requests
        // carry.
        FlickrJobs.store(host).tokens.remove(AccountManager.get(host.app)
                .peekAuthToken(new Account("alice@gmail.com", "com.google"), GoogleDevice.PICASA_SCOPE));

        host.service.social00000033(128, "alice@gmail.com", "alice@gmail.com");
        assertEquals(57619, host.await(3, 128).intArg(2));
        // Counts every source-128 album, not only this account's.
        assertEquals(0, device.count(SocialNetworkContract.Albums.CONTENT_URI, "source = 128"));
    }
}
