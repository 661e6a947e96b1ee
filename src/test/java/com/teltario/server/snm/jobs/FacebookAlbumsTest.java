/*
 * Checks three album refreshes in a row for the signed-in user: the user's album list (callback 3,
 * type 264), one album (265) and that album's photos (266). Each of them must report state 1 in
 * its third argument. After each step the provider's Facebook rows are read through
 * FacebookApp.rows, so the albums table must hold the four albums by name and the media table the
 * two photos of Trips.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.parameter.limitation.PhotoTimeLimitation;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class FacebookAlbumsTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesAUsersAlbumsOneAlbumAndItsPhotos() throws Exception {
        FacebookApp fb = FacebookApp.logIn(host);
        // The album's aid is read from Facebook before any refresh, so the later calls pass the id
        // that Facebook itself uses.
        String trips = fb.value("SELECT aid FROM album WHERE name = \"Trips\"");
        host.service.social00000033(1, "ACCOUNT_SINGLE", "100000000000001");
        assertEquals(1, FacebookApp.await(host, 3, 264).intArg(2));
        assertEquals("[Mobile Uploads, Trips, Videos, myTag_100000000000001]",
                FacebookApp.rows(host, "albums", "album_name", "1 ORDER BY album_name").toString());
        // modified_time must parse as a long that is no later than the current time in
        // milliseconds.
        assertTrue(Long.parseLong(FacebookApp.rows(host, "albums", "modified_time", "album_name = 'Videos'").get(0))
                <= System.currentTimeMillis());

        host.service.social00000034(1, "ACCOUNT_SINGLE", trips);
        assertEquals(1, FacebookApp.await(host, 3, 265).intArg(2));
        host.service.social00000035(1, "ACCOUNT_SINGLE", trips, new PhotoTimeLimitation(20, 0));
        assertEquals(1, FacebookApp.await(host, 3, 266).intArg(2));
        // The subquery joins media to albums through raw_album_id = albums._id, keeping only the
        // photos of the album whose album_id is trips.
        assertEquals("[Mountains, River]", FacebookApp.rows(host, "media", "media_name",
                "raw_album_id IN (SELECT _id FROM albums WHERE album_id = '" + trips + "') ORDER BY media_name").toString());
    }
}
