/*
 * Calls the Twitter authenticator's addAccount twice, as Settings would. With both mobile and
 * Wi-Fi reported disconnected, the returned intent names TurnOnWifi and a dialog shows. After the
 * saved network states are put back, the intent names TwitterLoginActivity, whose login must
 * create the account and log the service in. startAddAccount holds the shared request-and-launch
 * steps and needs mAuthenticator set first.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.teltario.server.snm.Host;
import com.teltario.server.snm.accountsync.twitter.TwitterAuthenticationService;
import com.teltario.server.snm.ui.TurnOnWifi;
import com.teltario.socialnetwork.twitter.ui.TwitterLoginActivity;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The user adds a Twitter account in Settings: offline the Wi-Fi prompt, online the login screen adds it. */
@RunWith(HostRunner.class)
public class AddAccountTest {
    private static final String TYPE = "com.teltario.socialnetwork.account.twitter";
    private final Host host = new Host();
    /**
     * Set in the test before either startAddAccount call, which reads it.
     */
    private IAccountAuthenticator mAuthenticator;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void addsTheAccountThroughTheLoginScreen() throws Exception {
        host.start();
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        mAuthenticator = IAccountAuthenticator.Stub.asInterface(Robolectric.buildService(TwitterAuthenticationService.class)
                .create().get().onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));

        // The current network infos are saved first, so the disconnected ones can be swapped back
        // out before the second request.
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Marks both network types disconnected, so the authenticator sees no connection at all.
        for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        startAddAccount(TurnOnWifi.class.getName());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        startAddAccount(TwitterLoginActivity.class.getName());
        AccountManager am = AccountManager.get(host.app);
        // Polls for up to 60 seconds, stepping the host and sleeping 20 ms each round, until the
        // login screen's work has added an account of TYPE.
        for (long end = System.currentTimeMillis() + 60000; am.getAccountsByType(TYPE).length == 0
                && System.currentTimeMillis() < end; ) {
            host.step();
            Thread.sleep(20);
        }
        assertEquals("standin_user", am.getAccountsByType(TYPE)[0].name);
        // The account alone is not enough: the service must also report source 16 as logged in.
        assertTrue(host.service.social00000003(16, "ACCOUNT_SINGLE"));
    }

    /** Settings asks the authenticator and starts the screen it answers with. */
    private void startAddAccount(String expected) throws Exception {
        // A one-element array lets the anonymous response hand back its bundle, which is read just
        // after addAccount returns.
        final Bundle[] result = new Bundle[1];
        // The auth token type and required features are null and the options are empty, since only
        // the account type selects the authenticator's answer.
        mAuthenticator.addAccount(new IAccountAuthenticatorResponse.Stub() {
            public void onResult(Bundle b) {
                result[0] = b;
            }

            public void onRequestContinued() {
            }

            public void onError(int code, String message) {
            }
        }, TYPE, null, null, new Bundle());
        Intent intent = result[0].getParcelable(AccountManager.KEY_INTENT);
        assertEquals(expected, intent.getComponent().getClassName());
        // NEW_TASK is added because the intent is started from the application and not from an
        // activity; step then lets the host run the launch.
        host.app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.step();
    }
}
