/*
 * Runs the private-message job for source 64 twice, first with "ME" and then with the user
 * "alice_qq". Each run ends in callback 10: argument 1 must be 2817 and then 2818, argument 3 must
 * be 1, and argument 2 holds the list of ParcelableSocialNetworkMessage objects. texts turns that
 * list into message strings so order and content are compared as one string.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.model.parcelable.ParcelableSocialNetworkMessage;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

@RunWith(HostRunner.class)
public class TencentPrivateMessagesTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesTheHomeAndOneUsersTimeline() throws Exception {
        PlurkJobs.loggedIn(host, 64);
        host.service.social00000057(64, "ME");
        Host.Call c = host.await(10, 64);
        assertEquals(2817, c.intArg(1));
        assertEquals(1, c.intArg(3));
        assertEquals("[Hi from Bob, 周末一起喝茶]", texts(c).toString());

        host.service.social00000057(64, "alice_qq");
        c = host.await(10, 64);
        assertEquals(2818, c.intArg(1));
        assertEquals(1, c.intArg(3));
        assertEquals("[周末一起喝茶, 在, 怎么了?, 在吗?]", texts(c).toString());
        // Index 2 of the four messages is "怎么了?". Its sender and receiver names are checked as
        // well.
        ParcelableSocialNetworkMessage last = (ParcelableSocialNetworkMessage) ((List<?>) c.args[2]).get(2);
        assertEquals("爱丽丝", last.getSenderName());
        assertEquals("Stand-in User", last.getReceiverName());
    }

    /**
     * Casts every element, so any element that is not a ParcelableSocialNetworkMessage fails the
     * test with ClassCastException.
     */
    private static List<String> texts(Host.Call c) {
        List<String> l = new ArrayList<String>();
        for (Object m : (List<?>) c.args[2]) {
            l.add(((ParcelableSocialNetworkMessage) m).getMessage());
        }
        return l;
    }
}
