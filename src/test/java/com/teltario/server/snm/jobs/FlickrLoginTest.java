package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.flickr.ui.FlickrLoginActivity;
import com.teltario.socialnetwork.oauth.JavaScriptInterface;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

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
        assertTrue(FlickrJobs.store(host).token(FlickrJobs.NET, token).access);

        // the web view's bridge hands over a blank page on its own thread: the retry dialog shows
        final JavaScriptInterface bridge = Robolectric.buildActivity(FlickrLoginActivity.class).get().getJavaScriptInterface();
        Thread page = new Thread(new Runnable() {
            public void run() {
                bridge.showHTML("<head></head>");
            }
        });
        page.start();
        // Joining makes showHTML finish before the main looper is idled, so any work it queued
        // runs before the dialog check.
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
