/*
 * Refreshes the comments of a stream post and of a photo into the provider, then fetches a photo's
 * tags. The post and the photo are first found on Facebook by their text, and the photo's album is
 * refreshed before its comments so that the photo is in the provider. Comment refreshes report on
 * callback 3 with types 273 and 274 and must return state 1, while the tag fetch reports type 279
 * with state 0.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.parameter.limitation.CommentTimeLimitation;
import com.teltario.socialnetwork.parameter.limitation.PhotoTimeLimitation;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class FacebookCommentsUpdateTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesAPostsCommentsAPhotosCommentsAndTags() throws Exception {
        FacebookApp fb = FacebookApp.logIn(host);
        String post = fb.value("SELECT post_id FROM stream WHERE message = \"Hello from the stand-in!\"");
        String photo = fb.value("SELECT pid FROM photo WHERE caption = \"My desk\"");
        // The post id comes from Facebook itself, so the refresh and the provider query below use
        // the same id.
        host.service.social00000030(1, post, new CommentTimeLimitation(20, 0));
        assertEquals(1, FacebookApp.await(host, 3, 273).intArg(2));
        // There is no ORDER BY, so the expected list follows the provider's default row order.
        assertEquals("[Welcome!, Hi there]", FacebookApp.rows(host, "comments", "message",
                "parent_object_id = '" + post + "'").toString());
        // The photo is in the provider once the user has seen its album.
        host.service.social00000033(1, "ACCOUNT_SINGLE", "100000000000001");
        FacebookApp.await(host, 3, 264);
        // The Mobile Uploads album's aid is looked up inline; only the refresh of its photos puts
        // "My desk" into the provider.
        host.service.social00000035(1, "ACCOUNT_SINGLE", fb.value("SELECT aid FROM album WHERE name = \"Mobile Uploads\""),
                new PhotoTimeLimitation(20, 0));
        FacebookApp.await(host, 3, 266);
        host.service.social00000031(1, "ACCOUNT_SINGLE", photo, new CommentTimeLimitation(20, 0));
        assertEquals(1, FacebookApp.await(host, 3, 274).intArg(2));
        // The photo's comments are stored with the pid as parent_object_id, just as the post's
        // comments are stored under its post id.
        assertEquals("[So tidy]", FacebookApp.rows(host, "comments", "message",
                "parent_object_id = '" + photo + "'").toString());
        // The tags are fetched and only reported: state 0 is the service's "no error" here.
        host.service.social00000032(1, fb.value("SELECT pid FROM photo WHERE caption = \"The beach\""));
        assertEquals(0, FacebookApp.await(host, 3, 279).intArg(2));
    }
}
