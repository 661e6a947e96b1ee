/*
 * Starts the host with no Facebook app installed, asks for a Facebook login and checks that an
 * alert in DialogActivity asks for a Google account. Pressing its positive button closes the
 * activity, and the login ends with error 57603. The test then installs a package under Facebook's
 * name with a signature unlike FacebookApp.CERTIFICATE. It opens FBSSOWebActivity and checks that
 * no ProxyAuth activity was started for a result.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.teltario.server.snm.Host;
import com.teltario.server.snm.HostRunner;
import com.teltario.socialnetwork.facebook.ui.DialogActivity;
import com.teltario.socialnetwork.facebook.ui.FBSSOWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * With no Facebook app and no Google account, the login shows DialogActivity and fails with 57603; an app under
 * Facebook's name without its signature is not asked for a token.
 */
@RunWith(HostRunner.class)
public class FacebookAppMissingTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void asksForTheFacebookAppAndFails() throws Exception {
        host.start();
        host.service.social00000001(1, "ACCOUNT_SINGLE");
        // The call is taken now, but its error code is checked only after the dialog closes.
        Host.Call login = host.await(1, 1);
        host.step();

        DialogActivity activity = host.activity(DialogActivity.class);
        assertNotNull(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Google account needed", shadowOf(dialog).getTitle().toString());
        assertEquals("Add a Google account to get the Facebook app from the store, then log in again.",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
        assertTrue(activity.isFinishing());

        assertEquals(57603, login.intArg(2));
        // After the failed login this reports false, where a successful login in FlickrLoginTest
        // reports true.
        assertEquals(false, host.service.social00000003(1, "ACCOUNT_SINGLE"));

        // an app under Facebook's package name but with another signature is not asked for a token
        FacebookApp.installPackage(host, "3082");
        FBSSOWebActivity web = Robolectric.buildActivity(FBSSOWebActivity.class).setup().get();
        IntentForResult started;
        // Drains every intent started for a result; none may target the Facebook app's ProxyAuth.
        while ((started = shadowOf(web).getNextStartedActivityForResult()) != null) {
            assertNotEquals("com.facebook.katana.ProxyAuth", started.intent.getComponent().getClassName());
        }
        assertTrue(web.isFinishing());
    }
}
