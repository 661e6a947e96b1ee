/*
 * Drives the removal of a Twitter account end to end. It logs in and stores data, asks the
 * authenticator whether removal is allowed, removes the account and broadcasts the change. It then
 * replays the resulting started-service intent into the running service. The assertions before and
 * after compare the login state and the number of stored users for source 16.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.teltario.provider.SocialNetworkContract;
import com.teltario.server.snm.Host;
import com.teltario.server.snm.SocialNetworkManagerService;
import com.teltario.server.snm.accountsync.twitter.TwitterAuthenticationService;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;

/** The user removes the Twitter account in Settings: the service logs Twitter out and drops its data. */
@RunWith(HostRunner.class)
public class AccountRemovedTest {
    /**
     * There is one Host per test instance; JUnit makes a new instance for each test, and tearDown
     * stops the host even when the test fails.
     */
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void removingTheAccountLogsOutAndDropsItsData() throws Exception {
        host.start();
        assertEquals(1, host.login(16));
        host.service.social00000011(16, "ACCOUNT_SINGLE");
        host.await(3, 503);
        // Proves there is data to drop, so the zero count at the end shows a deletion and not an
        // empty table.
        assertTrue(twitterUsers() > 0);

        // Settings asks the account's authenticator, removes the account and tells the apps
        Account account = AccountManager.get(host.app).getAccountsByType("com.teltario.socialnetwork.account.twitter")[0];
        // Android's authenticator binder checks that its caller holds ACCOUNT_MANAGER; granting it
        // first lets the call below through.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        // A one-element array lets the anonymous response write its result. The assertion below
        // reads it right after the call returns, so it relies on the authenticator answering
        // before getAccountRemovalAllowed returns.
        final Bundle[] result = new Bundle[1];
        IAccountAuthenticator.Stub.asInterface(Robolectric.buildService(TwitterAuthenticationService.class).create().get()
                .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)))
                .getAccountRemovalAllowed(new IAccountAuthenticatorResponse.Stub() {
                    public void onResult(Bundle b) {
                        result[0] = b;
                    }

                    public void onRequestContinued() {
                    }

                    public void onError(int code, String message) {
                    }
                }, account);
        assertTrue(result[0].getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
        AccountManager.get(host.app).removeAccountExplicitly(account);
        host.app.sendBroadcast(new Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
        host.step();

        // Android hands the started command to the running service
        Intent command;
        // Skips started intents that carry no action and stops at the first one that has an
        // action, which must be the account-operation command.
        while ((command = shadowOf(host.app).getNextStartedService()) != null && command.getAction() == null) {
            // (the plain start of the bound service)
        }
        assertEquals("com.teltario.server.snm.ACTION_ACCOUNT_OPERATION", command.getAction());
        // The Host's private controller is taken by reflection, so the command goes to the service
        // instance already bound and not to a freshly built one.
        Field f = Host.class.getDeclaredField("mServiceController");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        ServiceController<SocialNetworkManagerService> running = (ServiceController<SocialNetworkManagerService>) f.get(host);
        // Passes flags 0 and start id 1 with the replayed intent.
        running.withIntent(command).startCommand(0, 1);

        assertFalse(host.service.social00000003(16, "ACCOUNT_SINGLE"));
        // Runs the same query as before the removal, now expected to find no rows.
        assertEquals(0, twitterUsers());
    }

    /**
     * Counts the Users rows whose source column equals "16", the number passed to login, and
     * closes the cursor before returning.
     */
    private int twitterUsers() {
        Cursor c = host.app.getContentResolver().query(SocialNetworkContract.Users.CONTENT_URI, null, "source=?",
                new String[] { "16" }, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
