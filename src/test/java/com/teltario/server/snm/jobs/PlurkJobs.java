/*
 * Helpers the Plurk and Tencent Weibo tests share; each takes the network's source id where the
 * LinkedIn helpers fix it. loggedIn starts the host and logs in, and store reads the
 * StandInServer's private mStore by reflection. post finds a post by text prefix, awaitUpdate
 * waits for one update type, and column reads provider rows of one source.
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

/** What the Plurk and Tencent Weibo job tests share: login, the stand-in's Store, update callbacks by type, provider columns. */
final class PlurkJobs {
    static final int PLURK = 4;
    static final int TENCENT = 64;

    private PlurkJobs() {
    }

    /** Starts the host and logs in to the network through its login screen. */
    static Host loggedIn(Host host, int source) throws Exception {
        host.start();
        // Any result other than 1 ends the test; PlurkLoginTest shows that a second login returns
        // another code.
        if (host.login(source) != 1) {
            throw new AssertionError("login to " + source + " failed");
        }
        return host;
    }

    static Store store(Host host) throws Exception {
        // Same reflective read of mStore as in LinkedinJobs.store.
        Field f = StandInServer.class.getDeclaredField("mStore");
        f.setAccessible(true);
        return (Store) f.get(host.server);
    }

    /** The stand-in's post of that network whose text starts so. */
    static Store.Post post(Host host, String network, String text) throws Exception {
        for (Store.Post p : store(host).posts(network)) {
            // Posts with null text are skipped, and the first post in the Store's order whose text
            // starts with the prefix wins, so a short prefix can match more than one post.
            if (p.text != null && p.text.startsWith(text)) {
                return p;
            }
        }
        throw new AssertionError("no post " + text);
    }

    /** Waits for the network's CB03 of that update type and returns its state. */
    static int awaitUpdate(Host host, int source, int updateType) throws Exception {
        while (true) {
            // Callbacks of other types from the same source are taken and lost.
            Host.Call c = host.await(3, source);
            if (c.intArg(1) == updateType) {
                return c.intArg(2);
            }
        }
    }

    /** One column of the network's provider rows in a table, e.g. ("stream_items", "message"). */
    static List<String> column(Host host, int source, String table, String column) {
        List<String> l = new ArrayList<String>();
        // Filters on the given source only, with no sort order, so positions follow the provider's
        // row order.
        Cursor c = host.app.getContentResolver().query(
                Uri.parse("content://com.teltario.socialnetwork/" + table), new String[] {column},
                "source=?", new String[] {String.valueOf(source)}, null);
        // A null cursor yields an empty list.
        while (c != null && c.moveToNext()) {
            l.add(c.getString(0));
        }
        if (c != null) {
            c.close();
        }
        return l;
    }
}
