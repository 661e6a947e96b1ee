/*
 * Checks posting a comment through the service. The first account reads the second account's
 * albums and that album's photos, then comments on the second account's photo. The photo's comment
 * feed, fetched with the second account's token, must then contain the text and the commenter's
 * email.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import com.teltario.standin.Images;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class GooglePhotoCommentTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    /** Alice comments on a photo in Bob's album; Bob's photo then has her comment on Picasa. */
    @Test
    public void commentsOnAFriendsPhoto() throws Exception {
        host.start();
        GoogleDevice device = new GoogleDevice(host, "alice@gmail.com", "bob@gmail.com");
        assertEquals(1, device.login("alice@gmail.com"));
        // The album is made by the second account, which is never logged in to the service; only
        // its Picasa token is used.
        String[] ids = device.albumWithPhoto("bob@gmail.com", "Bob's trip", Images.png(40, 30, "b"));
        // Album and photo refreshes run before the comment, each awaited on reply 3.
        host.service.social00000033(128, "alice@gmail.com", "bob@gmail.com");
        assertEquals(1, host.await(3, 128).intArg(2));
        host.service.social00000035(128, "alice@gmail.com", ids[0], null);
        assertEquals(1, host.await(3, 128).intArg(2));

        host.service.social00000020(128, "alice@gmail.com", ids[1], "Lovely light & colours");
        // The comment call reports on reply 9.
        assertEquals(1, host.await(9, 128).intArg(2));
        String feed = device.picasa("bob@gmail.com", "GET",
                "feed/api/user/default/albumid/" + ids[0] + "/photoid/" + ids[1] + "?kind=comment", null, null);
        // The feed is XML, so the ampersand is matched in its escaped form; the feed is also the
        // failure message.
        assertTrue(feed, feed.contains("Lovely light &amp; colours"));
        assertTrue(feed, feed.contains("<email>alice@gmail.com</email>"));
    }
}
