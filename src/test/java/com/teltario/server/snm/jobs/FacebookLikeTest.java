/*
 * Checks that like and unlike requests reach the Facebook side for posts, comments, photos and
 * videos. Ids are first looked up by content through fb.value. Three update calls then load an
 * album's photos and a post's comments into the provider before any like call is made. Each like
 * call is awaited on a callback 5 with its own type and must report 1 in its fifth argument. A
 * single FQL query of the user's likes then shows which objects ended up liked.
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
public class FacebookLikeTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void likesAndUnlikesPostsCommentsPhotosAndVideos() throws Exception {
        FacebookApp fb = FacebookApp.logIn(host);
        String liked = fb.value("SELECT post_id FROM stream WHERE message = \"Good morning from London!\"");
        String post = fb.value("SELECT post_id FROM stream WHERE message = \"Worth reading\"");
        String comment = fb.value("SELECT id FROM comment WHERE text = \"Hi there\"");
        String photo = fb.value("SELECT pid FROM photo WHERE caption = \"Sunset\"");
        String video = fb.value("SELECT vid FROM video WHERE title = \"Skate session\"");
        // The user sees Alice's holiday album first, so its photos are in the provider.
        String holiday = fb.value("SELECT aid FROM album WHERE name = \"Holiday\"");
        host.service.social00000033(1, "ACCOUNT_SINGLE", "100000000000002");
        FacebookApp.await(host, 3, 264);
        host.service.social00000035(1, "ACCOUNT_SINGLE", holiday, new PhotoTimeLimitation(20, 0));
        FacebookApp.await(host, 3, 266);
        // and the comments of the user's first post.
        host.service.social00000030(1, fb.value("SELECT post_id FROM stream WHERE message = \"Hello from the stand-in!\""),
                new CommentTimeLimitation(20, 0));
        FacebookApp.await(host, 3, 273);
        // Passing false removes a like from a post that starts out liked; the calls that follow
        // pass true to add likes.
        host.service.social00000025(1, liked, false);
        assertEquals(1, FacebookApp.await(host, 5, 7).intArg(4));
        host.service.social00000025(1, post, true);
        assertEquals(1, FacebookApp.await(host, 5, 7).intArg(4));
        host.service.social00000022(1, comment, true);
        assertEquals(1, FacebookApp.await(host, 5, 2).intArg(4));
        host.service.social00000023(1, photo, true);
        assertEquals(1, FacebookApp.await(host, 5, 6).intArg(4));
        host.service.social00000024(1, video, 12, true);
        assertEquals(1, FacebookApp.await(host, 5, 12).intArg(4));

        // The result is the raw JSON text, so the checks below are substring tests on it.
        String likes = fb.fql("SELECT object_id FROM like WHERE user_id = me()");
        // Post, comment and photo ids are compared only by their part after the underscore, in the
        // "object_id": form the like rows use. The video id is used whole; the unliked post's
        // number must not appear anywhere in the text.
        assertFalse(likes, likes.contains(liked.split("_")[1]));
        for (String id : new String[] {post.split("_")[1], comment.split("_")[1], photo.split("_")[1], video}) {
            assertTrue(likes, likes.contains("\"object_id\":" + id));
        }
    }
}
