/*
 * Helpers shared by the Twitter job tests, all working on one Host. store reaches into
 * StandInServer by reflection, rows queries the app's content provider limited to source 16,
 * awaitUpdate waits for callback 3 of one update type, and latest builds the stream window passed
 * to the jobs.
 */
package com.teltario.server.snm.jobs;

import android.database.Cursor;
import android.net.Uri;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.parameter.limitation.StreamTimeLimitation;
import com.teltario.standin.StandInServer;
import com.teltario.standin.Store;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the Twitter job tests share: the stand-in's store, the provider's rows, a stream window. */
final class TwitterJobs {
    static final int TWITTER = 16;
    static final String NET = "twitter";

    private TwitterJobs() {
    }

    /** The stand-in's store (the server keeps it private); lock it while changing it. */
    static Store store(Host host) throws Exception {
        // If mStore is renamed, getDeclaredField throws NoSuchFieldException and every test that
        // uses store fails.
        Field f = StandInServer.class.getDeclaredField("mStore");
        f.setAccessible(true);
        return (Store) f.get(host.server);
    }

    /** One column of the Twitter rows of a provider table that match the selection. */
    static List<String> rows(Host host, Uri uri, String column, String selection) {
        List<String> l = new ArrayList<String>();
        // The selection always starts with source=16, and the caller's clause is appended with
        // AND, so a null clause returns every Twitter row. The clause is pasted in as SQL text
        // with no selection arguments.
        Cursor c = host.app.getContentResolver().query(uri, new String[] {column},
                "source=" + TWITTER + (selection == null ? "" : " AND " + selection), null, null);
        while (c.moveToNext()) {
            l.add(c.getString(0));
        }
        c.close();
        return l;
    }

    /**
     * The state of Twitter's CB03 for that update type; other updates' callbacks (the login starts
     * a profile update of its own) are passed over.
     */
    static int awaitUpdate(Host host, int updateType) throws Exception {
        Host.Call c;
        do {
            // Each await consumes one callback, so a callback 3 for another update type is dropped
            // here and is not seen by later waits.
            c = host.await(3, TWITTER);
        } while (c.intArg(1) != updateType);
        return c.intArg(2);
    }

    static StreamTimeLimitation latest() {
        return new StreamTimeLimitation(0, System.currentTimeMillis(), 20);
    }
}
