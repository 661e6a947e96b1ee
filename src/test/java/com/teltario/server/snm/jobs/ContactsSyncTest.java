/*
 * Logs in to source 16, stores the friend list and waits for the avatar downloads. It then runs
 * the Twitter contacts sync adapter as the system would and waits for it to finish. The Data rows
 * for the account type are split into photo rows, checked for URL and bytes, and other rows, which
 * map each friend's id to a name. Finally, the profile raw contact must carry the user's own id.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Process;
import android.provider.ContactsContract;

import com.teltario.server.snm.Host;
import com.teltario.server.snm.accountsync.twitter.TwitterContactsSyncService;
import com.teltario.standin.ContactsCalendarProvider;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBinder;

import java.util.HashMap;
import java.util.Map;

/** Android syncs the Twitter account's contacts: friends become raw contacts with names and photos. */
@RunWith(HostRunner.class)
public class ContactsSyncTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void writesFriendsAsRawContactsWithPhotos() throws Exception {
        host.start();
        // Registers the provider under the contacts authority, so the sync's writes and both
        // queries below go to it.
        Robolectric.buildContentProvider(ContactsCalendarProvider.class).create(ContactsContract.AUTHORITY);
        assertEquals(1, host.login(16));
        // the friends' avatars are downloaded once the friend list is stored
        host.service.social00000006(16);
        host.await(3, 503);
        // All three waits happen before the sync, so the avatars are stored by the time the
        // adapter reads them.
        for (int i = 0; i < 3; i++) {
            host.await(11, true);
        }
        Account account = AccountManager.get(host.app).getAccountsByType("com.teltario.socialnetwork.account.twitter")[0];

        final SyncResult[] done = new SyncResult[1];
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(TwitterContactsSyncService.class)
                .create().get().onBind(new Intent("android.content.SyncAdapter")));
        // Android's sync manager, the system, starts the sync
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        // startSync returns before the sync is over; completion comes through onFinished, which
        // fills done.
        adapter.startSync(new ISyncContext.Stub() {
            public void sendHeartbeat() {
            }

            public void onFinished(SyncResult result) {
                done[0] = result;
            }
        }, ContactsContract.AUTHORITY, account, new Bundle());
        // Resets the calling uid, so the polling calls that follow keep Robolectric's default
        // caller.
        ShadowBinder.reset();
        for (long end = System.currentTimeMillis() + 60000; done[0] == null && System.currentTimeMillis() < end; ) {
            host.step();
            Thread.sleep(20);
        }
        assertNotNull("sync did not finish", done[0]);

        // The sync must also finish without I/O errors, not merely finish.
        assertEquals(0, done[0].stats.numIoExceptions);

        // one raw contact per friend, keyed by the friend's id, with the name and the avatar's bytes
        Map<String, String> friends = new HashMap<String, String>();
        // Filtering by ACCOUNT_TYPE keeps only this account's rows; SOURCE_ID comes from the raw
        // contact each data row belongs to.
        Cursor c = host.app.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] { ContactsContract.RawContacts.SOURCE_ID, ContactsContract.Data.MIMETYPE,
                        ContactsContract.Data.DATA3, ContactsContract.Data.DATA15, ContactsContract.Data.SYNC1 },
                ContactsContract.RawContacts.ACCOUNT_TYPE + "=?", new String[] { account.type }, null);
        while (c.moveToNext()) {
            // Photo rows keep the avatar's URL in SYNC1, whose path holds the friend's id, and the
            // image bytes in DATA15.
            if (c.getString(1).equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
                assertTrue(c.getString(4).endsWith("/profile_images/" + c.getString(0) + "/avatar_normal.png"));
                assertTrue(c.getBlob(3).length > 0);
            } else {
                // Every other row maps the friend's id to DATA3. put overwrites, so if a friend
                // has several such rows, the last one read is kept.
                friends.put(c.getString(0), c.getString(2));
            }
        }
        c.close();
        assertEquals("alice_tw", friends.get("1000002"));
        assertEquals("bob_tw", friends.get("1000003"));
        // Exactly two entries, so no other user became a contact.
        assertEquals(2, friends.size());
        // the user's own profile raw contact
        c = host.app.getContentResolver().query(ContactsContract.Profile.CONTENT_RAW_CONTACTS_URI,
                new String[] { ContactsContract.RawContacts.SOURCE_ID }, null, null, null);
        assertTrue(c.moveToNext());
        assertEquals("1000001", c.getString(0));
        c.close();
    }
}
