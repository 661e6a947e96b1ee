package com.teltario.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The provider rules every stored job result rests on. */
@RunWith(HostRunner.class)
public class SocialNetworkProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Robolectric.buildContentProvider(SocialNetworkProvider.class).create("com.teltario.socialnetwork");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static ContentValues user(String id, String name) {
        ContentValues v = new ContentValues();
        v.put("source", 16);
        v.put("user_id", id);
        v.put("user_name", name);
        return v;
    }

    private int count(Uri uri) {
        Cursor c = resolver.query(uri, null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void insertOfAStoredUserUpdatesItAndBatchesReferToInsertedRows() throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(SocialNetworkContract.Users.CONTENT_URI)
                .withValues(user("7", "Ann")).build());
        ops.add(ContentProviderOperation.newInsert(SocialNetworkContract.UserData.Avator.CONTENT_AVATOR_URI)
                .withValueBackReference("raw_user_id", 0).withValue("usd_data2", "http://a/7.png").build());
        ContentProviderResult[] r = resolver.applyBatch("com.teltario.socialnetwork", ops);

        Uri again = resolver.insert(SocialNetworkContract.Users.CONTENT_URI, user("7", "Ann B"));
        assertEquals(ContentUris.parseId(r[0].uri), ContentUris.parseId(again));
        assertEquals(1, count(SocialNetworkContract.Users.CONTENT_URI));
        Cursor c = resolver.query(SocialNetworkContract.UserData.CONTENT_URI, new String[] {"raw_user_id"},
                null, null, null);
        c.moveToFirst();
        assertEquals(ContentUris.parseId(r[0].uri), c.getLong(0));
        c.close();
    }

    @Test
    public void deletingUsersDeletesTheirData() {
        Uri u = resolver.insert(SocialNetworkContract.Users.CONTENT_URI, user("8", "Bo"));
        ContentValues d = new ContentValues();
        d.put("raw_user_id", ContentUris.parseId(u));
        resolver.insert(SocialNetworkContract.UserData.Avator.CONTENT_AVATOR_URI, d);
        resolver.delete(SocialNetworkContract.Users.CONTENT_URI, "user_id = ?", new String[] {"8"});
        assertEquals(0, count(SocialNetworkContract.UserData.CONTENT_URI));
    }

    @Test
    public void streamItemsComeNewestFirst() {
        for (long t : new long[] {100, 300, 200}) {
            ContentValues v = new ContentValues();
            v.put("source", 16);
            v.put("streamitem_id", "s" + t);
            v.put("timestamp", t);
            resolver.insert(SocialNetworkContract.StreamItems.CONTENT_URI, v);
        }
        Cursor c = resolver.query(SocialNetworkContract.StreamItems.CONTENT_URI, new String[] {"timestamp"},
                null, null, null);
        StringBuilder order = new StringBuilder();
        while (c.moveToNext()) {
            order.append(c.getLong(0)).append(' ');
        }
        c.close();
        assertEquals("300 200 100 ", order.toString());
    }
}
