/*
 * Checks a profile refresh. After login, the account's plus.displayName user data is changed. The
 * refresh must then leave exactly one ME row for the account, whose user_name is the new value.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.teltario.provider.SocialNetworkContract;
import com.teltario.server.snm.Host;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class GoogleProfileTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    /** The profile is read again from the Google+ person and stored under its account. */
    @Test
    public void updatesMyProfile() throws Exception {
        host.start();
        GoogleDevice device = new GoogleDevice(host, "alice@gmail.com");
        assertEquals(1, device.login("alice@gmail.com"));
        Account account = new Account("alice@gmail.com", "com.google");
        // Set after login, so the new name can only reach the row through the refresh below.
        AccountManager.get(host.app).setUserData(account, "plus.displayName", "Alice Liddell");

        host.service.social00000011(128, "alice@gmail.com");
        assertEquals(1, host.await(3, 128).intArg(2));
        String me = "source = 128 AND account = ? AND relation = 'ME'";
        // One row means the refresh updated the ME row instead of adding a second one.
        assertEquals(1, device.count(SocialNetworkContract.Users.CONTENT_URI, me, "alice@gmail.com"));
        assertEquals("Alice Liddell", device.value(SocialNetworkContract.Users.CONTENT_URI, "user_name", me,
                "alice@gmail.com"));
    }
}
