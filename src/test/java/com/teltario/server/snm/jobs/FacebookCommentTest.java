/*
 * Posts one comment on a stream post and one on a photo, then reads both back from Facebook with
 * FQL, filtered to comments from the signed-in user. Before the photo comment the test refreshes
 * user 100000000000002's albums (callback 3, type 264) and the Holiday album's photos (type 266)
 * and only waits for them, without checking their state. Post and photo comments report on
 * callback 9 with types 1537 and 1538, and each must carry 1 in its third argument.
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
public class FacebookCommentTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void commentsOnAPostAndOnAPhoto() throws Exception {
        FacebookApp fb = FacebookApp.logIn(host);
        String post = fb.value("SELECT post_id FROM stream WHERE message = \"Good morning from London!\"");
        String photo = fb.value("SELECT pid FROM photo WHERE caption = \"Sunset\"");
        // The user sees Alice's holiday album first, so its photos are in the provider.
        String holiday = fb.value("SELECT aid FROM album WHERE name = \"Holiday\"");
        // The albums are those of user 100000000000002, not the signed-in user, because the photo
        // is in that user's album.
        host.service.social00000033(1, "ACCOUNT_SINGLE", "100000000000002");
        FacebookApp.await(host, 3, 264);
        host.service.social00000035(1, "ACCOUNT_SINGLE", holiday, new PhotoTimeLimitation(20, 0));
        FacebookApp.await(host, 3, 266);
        host.service.social00000018(1, post, "Morning to you too");
        assertEquals(1, FacebookApp.await(host, 9, 1537).intArg(2));
        host.service.social00000020(1, "ACCOUNT_SINGLE", photo, "What a view");
        // Type 1538 is the photo comment's callback, kept apart from the post comment's 1537.
        assertEquals(1, FacebookApp.await(host, 9, 1538).intArg(2));

        assertTrue(fb.fql("SELECT text FROM comment WHERE post_id = \"" + post + "\" AND fromid = me()")
                .contains("Morning to you too"));
        // Only the part of the pid after the underscore goes into object_id: a pid of 123_456 is
        // looked up as object_id 456.
        assertTrue(fb.fql("SELECT text FROM comment WHERE object_id = " + photo.split("_")[1] + " AND fromid = me()").contains("What a view"));
    }
}
