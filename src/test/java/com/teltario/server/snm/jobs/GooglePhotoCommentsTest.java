/*
 * Checks reading comments into the provider. The second account comments on the first account's
 * photo directly on Picasa. The first account then refreshes its albums, that album's photos and
 * the photo's comments. The stored comment must carry the commenter's Google+ profile id as
 * author_id.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import com.teltario.provider.SocialNetworkContract;
import com.teltario.server.snm.Host;
import com.teltario.standin.Images;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class GooglePhotoCommentsTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    /** Bob's comment on Alice's photo, made on Picasa, reaches Alice's comment rows. */
    @Test
    public void updatesPhotoComments() throws Exception {
        host.start();
        GoogleDevice device = new GoogleDevice(host, "alice@gmail.com", "bob@gmail.com");
        assertEquals(1, device.login("alice@gmail.com"));
        String[] ids = device.albumWithPhoto("alice@gmail.com", "Holiday", Images.png(40, 30, "a"));
        // Posted under the owner's user path rather than default, because the comment goes on
        // another user's photo.
        device.picasa("bob@gmail.com", "POST", "feed/api/user/alice@gmail.com/albumid/" + ids[0] + "/photoid/" + ids[1],
                "application/atom+xml", ("<entry xmlns='http://www.w3.org/2005/Atom'><content>Great shot</content>"
                        + "<category scheme='http://schemas.google.com/g/2005#kind'"
                        + " term='http://schemas.google.com/photos/2007#comment'/></entry>").getBytes("UTF-8"));
        // Albums, then photos, then comments, each awaited on reply 3 before the next call.
        host.service.social00000033(128, "alice@gmail.com", "alice@gmail.com");
        assertEquals(1, host.await(3, 128).intArg(2));
        host.service.social00000035(128, "alice@gmail.com", ids[0], null);
        assertEquals(1, host.await(3, 128).intArg(2));

        host.service.social00000031(128, "alice@gmail.com", ids[1], null);
        assertEquals(1, host.await(3, 128).intArg(2));
        // Selected by photo id and message, so only the comment made on Picasa matches.
        String bob = device.value(SocialNetworkContract.Comments.CONTENT_URI, "author_id",
                "source = 128 AND account = 'alice@gmail.com' AND parent_object_id = ? AND message = ?",
                ids[1], "Great shot");
        // Compared with the id Play services reports, so the stored author must be the profile id
        // and not the email.
        assertEquals(device.profileId("bob@gmail.com"), bob);
    }
}
