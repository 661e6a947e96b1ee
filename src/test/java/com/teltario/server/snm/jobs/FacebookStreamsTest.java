/*
 * Runs five stream updates in a fixed order; each is awaited on callback 3 with its own type and
 * must report 1, after which the stream_items rows it leaves are checked. The friends' latest
 * update runs first, while only its posts are stored, so its checks see that update's output
 * alone. Later checks only test that expected messages are present, since rows from earlier
 * updates may still be there.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.parameter.limitation.StreamTimeLimitation;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;


@RunWith(HostRunner.class)
public class FacebookStreamsTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesWallNewsFeedLikedStreamFriendsLatestAndAFriendsWall() throws Exception {
        FacebookApp.logIn(host);
        // The same limitation object is passed to all five calls; it spans from 0 to the current
        // time and has 20 as its last argument.
        StreamTimeLimitation all = new StreamTimeLimitation(0, System.currentTimeMillis(), 20);
        // friends' latest first, while only it has stored posts: several of one friend's posts
        host.service.social00000007(1, all);
        assertEquals(1, FacebookApp.await(host, 3, 275).intArg(2));
        List<String> latest = FacebookApp.rows(host, "stream_items", "message", null);
        assertTrue(latest.toString(), latest.contains("Back from holiday") && latest.contains("Good morning from London!"));
        host.service.social00000012(1, all);
        assertEquals(1, FacebookApp.await(host, 3, 258).intArg(2));
        List<String> wall = FacebookApp.rows(host, "stream_items", "message", null);
        assertTrue(wall.toString(), wall.contains("Hello from the stand-in!") && wall.contains("Have a great week!"));

        host.service.social00000013(1, all);
        assertEquals(1, FacebookApp.await(host, 3, 259).intArg(2));
        // Only rows whose message is 'Worth reading' are read, and contains still passes if
        // earlier updates left more than one such row.
        assertTrue(FacebookApp.rows(host, "stream_items", "streamitem_category", "message = 'Worth reading'")
                .contains("LINK"));

        host.service.social00000010(1, all);
        assertEquals(1, FacebookApp.await(host, 3, 260).intArg(2));
        host.service.social00000008(1, "100000000000002", all);
        assertEquals(1, FacebookApp.await(host, 3, 261).intArg(2));
        // After the friend's wall update, the friend's post must be in the table, whether it was
        // kept from the first update or stored again.
        assertTrue(FacebookApp.rows(host, "stream_items", "message", null).contains("Back from holiday"));
    }
}
