/*
 * Logs in to Plurk while a player unticks the contacts checkbox on the sync settings screen, then
 * checks the new account's sync flags. The player must be added before host.login, so it is in
 * place when the screen appears. It acts only on SyncSetActivity, and only while the box is
 * checked, so other screens and later visits leave it alone.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.widget.CheckBox;

import com.teltario.server.snm.Host;
import com.teltario.server.snm.R;
import com.teltario.socialnetwork.ui.SyncSetActivity;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

/** After the Plurk login the user turns contacts sync off and keeps calendar sync on. */
@RunWith(HostRunner.class)
public class SyncSettingsTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theCheckBoxSetsSyncOnTheAccount() throws Exception {
        host.start();
        host.players.add(new Host.Player() {
            public void play(Host h, Activity a) {
                // Any other activity yields null here, so the player does nothing on it.
                CheckBox contacts = a instanceof SyncSetActivity ? (CheckBox) a.findViewById(R.id.cb_sync_contacts) : null;
                if (contacts != null && contacts.isChecked()) {
                    contacts.performClick();
                }
            }
        });
        assertEquals(1, host.login(4));
        Account[] accounts = AccountManager.get(host.app).getAccountsByType("com.teltario.socialnetwork.account.plurk");
        assertEquals(1, accounts.length);
        // Contacts sync must be off for the account. Calendar sync, which the player never
        // touches, must stay on.
        assertFalse(ContentResolver.getSyncAutomatically(accounts[0], ContactsContract.AUTHORITY));
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], CalendarContract.AUTHORITY));
    }
}
