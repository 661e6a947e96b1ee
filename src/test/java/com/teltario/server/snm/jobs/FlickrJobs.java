/*
 * Static helpers shared by the Flickr tests, all working on one Host. They reach into the
 * StandInServer's private store to read or change what the server returns, read provider columns
 * limited to source 2, and block on callback 3 until a given update type finishes. Callers start
 * the host and log in first, and host.server must be a StandInServer for the store to be
 * reachable.
 */
package com.teltario.server.snm.jobs;

import android.database.Cursor;
import android.net.Uri;

import com.teltario.server.snm.Host;
import com.teltario.standin.StandInServer;
import com.teltario.standin.Store;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the Flickr job tests share: the stand-in's store, the provider's rows, update callbacks. */
final class FlickrJobs {
    /**
     * FLICKR is both the source passed to service calls and the value in the provider's source
     * column; NET tags the store's records.
     */
    static final int FLICKR = 2;
    static final String NET = "flickr";
    /**
     * ME's numeric part is the author id that FlickrCommentTest expects on the user's comments.
     */
    static final String ME = "3000001@N01";
    static final String ALICE = "3000002@N01";

    private FlickrJobs() {
    }

    /** The stand-in's store (the server keeps it private). */
    static Store store(Host host) throws Exception {
        // Reads the private mStore field by reflection; if that field is renamed, every caller
        // fails with NoSuchFieldException.
        Field f = StandInServer.class.getDeclaredField("mStore");
        f.setAccessible(true);
        return (Store) f.get(host.server);
    }

    /** The stand-in's only photo set ("Holiday", Alice's, holding her photo "Harbour"). */
    static Store.Album holiday(Host host) throws Exception {
        // Returns the first album tagged flickr with the title Holiday, so retitling it before a
        // later lookup makes this throw.
        for (Store.Album a : store(host).albums.values()) {
            if (NET.equals(a.network) && "Holiday".equals(a.title)) {
                return a;
            }
        }
        throw new AssertionError("no Holiday set in the stand-in");
    }

    /** One column of the Flickr rows of a provider table that match the selection. */
    static List<String> rows(Host host, Uri uri, String column, String selection) {
        List<String> l = new ArrayList<String>();
        // The selection always starts with source=2 and appends the caller's text after AND, so a
        // caller's OR clause needs parentheses. A null selection adds nothing, and every value is
        // read back as a string.
        Cursor c = host.app.getContentResolver().query(uri, new String[] {column},
                "source=" + FLICKR + (selection == null ? "" : " AND " + selection), null, null);
        while (c.moveToNext()) {
            l.add(c.getString(0));
        }
        c.close();
        return l;
    }

    /** Waits for Flickr's CB03 of that update type (skipping other updates) and returns its state. */
    static int update(Host host, int updateType) throws Exception {
        // Has no limit of its own and returns on the first callback 3 of the wanted type;
        // callbacks of other types are skipped, so an update that finished before the call is
        // never seen.
        while (true) {
            Host.Call c = host.await(3, FLICKR);
            if (c.intArg(1) == updateType) {
                return c.intArg(2);
            }
        }
    }
}
