package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;

import com.teltario.server.snm.Host;
import com.teltario.standin.SinaStandIn;
import com.teltario.standin.StandInServer;
import com.teltario.standin.Store;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the Sina Weibo job tests share: login, the stand-in's store, the provider's rows. */
final class SinaJobs {
    /**
     * Source number for Sina. It is passed to every service call in these tests and added by rows
     * to every provider query as source=32.
     */
    static final int SINA = 32;
    static final String NET = "sina";
    static final long ME = SinaStandIn.OWNER_ID;
    static final long ALICE = 2803301702L;

    private SinaJobs() {
    }

    /** Starts the host and logs in to Sina Weibo through its web login. */
    static Host loggedIn(Host host) throws Exception {
        host.start();
        assertEquals(1, host.login(SINA));
        return host;
    }

    /** The stand-in's store (the server keeps it private). */
    static Store store(Host host) throws Exception {
        // Reads the private mStore field by reflection. If the field is renamed, getDeclaredField
        // throws NoSuchFieldException.
        Field f = StandInServer.class.getDeclaredField("mStore");
        f.setAccessible(true);
        return (Store) f.get(host.server);
    }

    /** The first post of the stand-in with that text. */
    static Store.Post post(Host host, String text) throws Exception {
        // Returns the first match in store order, or null if no post has exactly that text. A
        // caller that reads .id on a missing post fails with a NullPointerException.
        for (Store.Post p : store(host).posts(NET)) {
            if (p.text.equals(text)) {
                return p;
            }
        }
        return null;
    }

    /** Waits for the CB03 of that update type and returns its state. */
    static int awaitUpdate(Host host, int updateType) throws Exception {
        // Has no bound of its own. Calls for other update types are consumed and skipped, so they
        // can't be awaited afterwards. Any limit on waiting rests with host.await.
        while (true) {
            Host.Call c = host.await(3, SINA);
            if (c.intArg(1) == updateType) {
                // host.settle is called before returning, so each caller's provider reads come
                // after it.
                host.settle();
                return c.intArg(2);
            }
        }
    }

    /** One column of the Sina rows of a provider table that match the selection. */
    static List<String> rows(Host host, Uri uri, String column, String selection) {
        List<String> l = new ArrayList<String>();
        // Builds the selection by concatenation. A null selection leaves only source=32; otherwise
        // the two are joined with AND, and the caller must quote the values in its selection.
        Cursor c = host.app.getContentResolver().query(uri, new String[] {column},
                "source=" + SINA + (selection == null ? "" : " AND " + selection), null, null);
        while (c.moveToNext()) {
            l.add(c.getString(0));
        }
        c.close();
        return l;
    }
}
