/*
 * Logs in to source 4 with a player that sets the reminder on the sync-settings screen. It then
 * binds the Plurk calendar sync adapter and runs two syncs through it. Afterwards every event in
 * the calendar provider is listed by sync id, title, recurrence and all-day flag, and each must
 * carry a 120-minute reminder. The sync helper plays the system's part and waits for onFinished.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Process;
import android.provider.CalendarContract;
import android.widget.CheckBox;

import com.teltario.server.snm.Host;
import com.teltario.server.snm.R;
import com.teltario.server.snm.accountsync.plurk.PlurkCalendarSyncService;
import com.teltario.socialnetwork.ui.SyncSetActivity;
import com.teltario.standin.ContactsCalendarProvider;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBinder;

import java.util.ArrayList;
import java.util.List;

/** Android syncs the Plurk account's calendar: friends' birthdays as yearly all-day events with the chosen reminder. */
@RunWith(HostRunner.class)
public class CalendarSyncTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void writesFriendsBirthdaysWithReminders() throws Exception {
        host.start();
        // Registers ContactsCalendarProvider under the calendar authority, so the adapter's writes
        // and the queries below go to it.
        Robolectric.buildContentProvider(ContactsCalendarProvider.class).create(CalendarContract.AUTHORITY);
        // after login the user asks for a reminder 2 hours (the second choice) before each event
        host.players.add(new Host.Player() {
            public void play(Host h, Activity a) {
                CheckBox reminder = a instanceof SyncSetActivity ? (CheckBox) a.findViewById(R.id.cb_reminder) : null;
                // Clicking only when the box is unchecked keeps a second visit to the screen from
                // unticking it again.
                if (reminder != null && !reminder.isChecked()) {
                    reminder.performClick();
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
                }
            }
        });
        assertEquals(1, host.login(4));
        // Source 4 yields an account of the Plurk type, and the syncs below run for it.
        Account account = AccountManager.get(host.app).getAccountsByType("com.teltario.socialnetwork.account.plurk")[0];

        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(PlurkCalendarSyncService.class)
                .create().get().onBind(new Intent("android.content.SyncAdapter")));
        sync(adapter, account); // the first sync makes the account's calendar
        sync(adapter, account);

        // Ordering by the sync id keeps the list's order stable, so the final comparison does not
        // depend on insertion order.
        List<String> events = new ArrayList<String>();
        Cursor c = host.app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[] {
                CalendarContract.Events._SYNC_ID, CalendarContract.Events.TITLE, CalendarContract.Events.RRULE,
                CalendarContract.Events.ALL_DAY, CalendarContract.Events._ID }, null, null,
                CalendarContract.Events._SYNC_ID);
        while (c.moveToNext()) {
            events.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getInt(3));
            // Each event's reminders are looked up by its _ID, the fifth column. The first
            // reminder must be 120 minutes, the 2 hours chosen after login.
            Cursor r = CalendarContract.Reminders.query(host.app.getContentResolver(), c.getLong(4),
                    new String[] { CalendarContract.Reminders.MINUTES });
            r.moveToNext();
            assertEquals(120, r.getInt(0));
            r.close();
        }
        c.close();
        // Bob hides his birthday (bday_privacy 0); Carol is followed, not a friend
        assertEquals("[birthday-5930002 Alice FREQ=YEARLY 1]", events.toString());
    }

    /** Android's sync manager, the system, runs one sync of the adapter and waits for its end. */
    private void sync(ISyncAdapter adapter, Account account) throws Exception {
        // Filled by onFinished; a null after the wait means the sync did not end within 60
        // seconds.
        final SyncResult[] done = new SyncResult[1];
        // The system uid is set only around startSync and reset right after, so later binder calls
        // made while polling keep Robolectric's default caller.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        adapter.startSync(new ISyncContext.Stub() {
            public void sendHeartbeat() {
            }

            public void onFinished(SyncResult result) {
                done[0] = result;
            }
        }, CalendarContract.AUTHORITY, account, new Bundle());
        ShadowBinder.reset();
        // Steps the host and sleeps 20 ms per round, for up to 60 seconds, so queued work can run
        // until onFinished arrives.
        for (long end = System.currentTimeMillis() + 60000; done[0] == null && System.currentTimeMillis() < end; ) {
            host.step();
            Thread.sleep(20);
        }
        assertNotNull("sync did not finish", done[0]);
    }
}
