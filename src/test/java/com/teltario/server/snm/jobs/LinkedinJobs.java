/*
 * Helpers the LinkedIn job tests share. loggedIn starts a Host and logs in with source 256. store
 * reads the private mStore of the StandInServer by reflection. post, discussion, shareKey and
 * groupPostId pick posts from that Store and rebuild the ids the service is called with.
 * awaitUpdate skips callbacks until the wanted update type arrives, and column reads the
 * provider's LinkedIn rows, so a test can compare what the server holds with what the app stored.
 * Tests call loggedIn before the other helpers.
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

/** What the LinkedIn job tests share: the stand-in's Store, update callbacks by type, provider columns. */
final class LinkedinJobs {
    /**
     * Source id the service calls and callbacks carry for LinkedIn; column also filters provider
     * rows by it.
     */
    static final int LINKEDIN = 256;
    static final String NET = "linkedin";

    private LinkedinJobs() {
    }

    /** Starts the host and logs in to LinkedIn through its login screen. */
    static Host loggedIn(Host host) throws Exception {
        host.start();
        // Any result other than 1 ends the test here, so later steps never run without a login.
        if (host.login(LINKEDIN) != 1) {
            throw new AssertionError("LinkedIn login failed");
        }
        return host;
    }

    static Store store(Host host) throws Exception {
        // mStore is private, so it is read through reflection; if the field is renamed,
        // NoSuchFieldException is thrown here.
        Field f = StandInServer.class.getDeclaredField("mStore");
        f.setAccessible(true);
        return (Store) f.get(host.server);
    }

    /** The stand-in's first post of that network kind ("SHAR", "STAT", "discussion"). */
    static Store.Post post(Host host, String kind) throws Exception {
        // Returns the first match in the order posts yields, so when several posts share a kind,
        // that order decides which one comes back; a missing kind fails the test instead of
        // returning null.
        for (Store.Post p : store(host).posts(NET)) {
            if (kind.equals(p.kind)) {
                return p;
            }
        }
        throw new AssertionError("no " + kind + " post");
    }

    /** The stand-in's discussion in a group: 4001 (Stand-in Developers, one comment by Bob) or 4002. */
    static Store.Post discussion(Host host, long groupId) throws Exception {
        for (Store.Post p : store(host).posts(NET)) {
            // Matches on groupId alone, so the first post in that group wins.
            if (p.groupId == groupId) {
                return p;
            }
        }
        throw new AssertionError("no post in group " + groupId);
    }

    /** The update key LinkedIn gives a member's share, as the stand-in builds it. */
    static String shareKey(Store.Post p) {
        // Example: authorId 36 and id 7 give "UNIU-m10-7-SHARE", since the author id is written in
        // base 36 after the letter m.
        return "UNIU-m" + Long.toString(p.authorId, 36) + "-" + p.id + "-SHARE";
    }

    static String groupPostId(Store.Post p) {
        // Example: groupId 4001 and id 9 give "g-4001-S-9".
        return "g-" + p.groupId + "-S-" + p.id;
    }

    /** Waits for LinkedIn's CB03 of that update type and returns its state. */
    static int awaitUpdate(Host host, int updateType) throws Exception {
        // Callbacks of other update types are taken and dropped, so a later wait can't see them;
        // the loop ends only on the wanted type or an exception from await.
        while (true) {
            Host.Call c = host.await(3, LINKEDIN);
            // intArg(1) holds the update type and intArg(2) its state.
            if (c.intArg(1) == updateType) {
                return c.intArg(2);
            }
        }
    }

    /** One column of the provider's LinkedIn rows in a table, e.g. ("stream_items", "streamitem_id"). */
    static List<String> column(Host host, String table, String column) {
        List<String> l = new ArrayList<String>();
        // Takes only rows whose source is 256, with no sort order, so positions in the list follow
        // the provider's row order.
        Cursor c = host.app.getContentResolver().query(
                Uri.parse("content://com.teltario.socialnetwork/" + table), new String[] {column},
                "source=?", new String[] {String.valueOf(LINKEDIN)}, null);
        // A null cursor yields an empty list rather than an error.
        while (c != null && c.moveToNext()) {
            l.add(c.getString(0));
        }
        if (c != null) {
            c.close();
        }
        return l;
    }
}
