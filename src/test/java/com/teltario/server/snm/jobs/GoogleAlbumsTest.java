/*
 * Runs three album calls for source 128 through a GoogleDevice. The first lists the albums of the
 * account's own user. The second reads one album again after a second photo was posted to it
 * directly on Picasa. The third reads that album's photos. Each call is followed by waiting for
 * reply 3 and checking state 1, and only then are provider rows read.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import com.teltario.provider.SocialNetworkContract;
import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.parameter.limitation.PhotoTimeLimitation;
import com.teltario.standin.Images;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class GoogleAlbumsTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    /** The user's albums, then one album again after a new upload, then its photos. */
    @Test
    public void updatesAlbumsAlbumAndPhotos() throws Exception {
        host.start();
        GoogleDevice device = new GoogleDevice(host, "alice@gmail.com");
        assertEquals(1, device.login("alice@gmail.com"));
        String[] ids = device.albumWithPhoto("alice@gmail.com", "Holiday", Images.png(40, 30, "a"));
        // The user id stored by the login; album and media rows are then checked against it as
        // author_id.
        String me = device.value(SocialNetworkContract.Users.CONTENT_URI, "user_id", "source = 128");
        String album = "source = 128 AND account = 'alice@gmail.com' AND album_id = ? AND author_id = ?";

        host.service.social00000033(128, "alice@gmail.com", me);
        assertEquals(1, host.await(3, 128).intArg(2));
        host.settle(); // the cover download writes the album row again
        assertEquals("Holiday", device.value(SocialNetworkContract.Albums.CONTENT_URI, "album_name", album, ids[0], me));

        // This upload bypasses the service, so the stored media_count stays at 1 until the next
        // call reads the album again.
        device.picasa("alice@gmail.com", "POST", "feed/api/user/default/albumid/" + ids[0], "image/png",
                Images.png(20, 20, "b"));
        host.service.social00000034(128, "alice@gmail.com", ids[0]);
        assertEquals(1, host.await(3, 128).intArg(2));
        // 2 is the photo made by albumWithPhoto plus the one just posted.
        assertEquals("2", device.value(SocialNetworkContract.Albums.CONTENT_URI, "media_count", album, ids[0], me));

        host.service.social00000035(128, "alice@gmail.com", ids[0], new PhotoTimeLimitation(100, 0));
        assertEquals(1, host.await(3, 128).intArg(2));
        // Both photos are stored with ph_data1 holding the album id, so two rows match.
        assertEquals(2, device.count(SocialNetworkContract.Media.CONTENT_URI,
                "source = 128 AND account = 'alice@gmail.com' AND ph_data1 = ? AND author_id = ?", ids[0], me));
        // ids[1] is the first photo, made 40 pixels wide, so this width cannot come from the
        // 20-pixel second photo.
        assertEquals("40", device.value(SocialNetworkContract.Media.CONTENT_URI, "width", "media_id = ?", ids[1]));
    }
}
