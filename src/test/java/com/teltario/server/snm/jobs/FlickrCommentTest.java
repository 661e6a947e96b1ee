/*
 * Comments on a Flickr photo with social00000020 and on a set with social00000055. Each call is
 * awaited on callback 9 of source 2, which carries a type in its second argument and state 1 in
 * its third. myComment then confirms that the comment reached the server's store. For the photo,
 * the test also waits for update 274 and checks that the comment was read back into the provider.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltario.provider.SocialNetworkContract.Comments;
import com.teltario.server.snm.Host;
import com.teltario.standin.Store;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

import java.util.List;

@RunWith(HostRunner.class)
public class FlickrCommentTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    /** The texts of the stand-in's comments by the device user on that photo or set. */
    private String myComment(long targetId) throws Exception {
        // Takes the last comment stored for the target and requires its author id to be 3000001,
        // the numeric part of FlickrJobs.ME. A newer comment by anyone else fails the check, and a
        // target with no comments makes get throw.
        List<Store.Comment> l = FlickrJobs.store(host).comments(FlickrJobs.NET, targetId);
        Store.Comment last = l.get(l.size() - 1);
        assertEquals(3000001L, last.authorId);
        return last.text;
    }

    @Test
    public void commentsOnAPhotoAndOnAnAlbum() throws Exception {
        host.start();
        assertEquals(1, host.login(FlickrJobs.FLICKR));
        Store.Album set = FlickrJobs.holiday(host);
        String photoId = String.valueOf(set.primaryPhotoId);

        host.service.social00000020(FlickrJobs.FLICKR, "ACCOUNT_SINGLE", photoId, "Nice shot");
        // Callback 9 is matched on source FLICKR only; its second argument is 1538 here and 1539
        // for the set comment below.
        Host.Call cb = host.await(9, FlickrJobs.FLICKR);
        assertEquals(1538, cb.intArg(1));
        assertEquals(1, cb.intArg(2));
        assertEquals("Nice shot", myComment(set.primaryPhotoId));
        // the photo's comments are read back into the provider
        assertEquals(1, FlickrJobs.update(host, 274));
        assertTrue(FlickrJobs.rows(host, Comments.CONTENT_URI, "message", "parent_object_id='" + photoId + "'")
                .contains("Nice shot"));

        host.service.social00000055(FlickrJobs.FLICKR, String.valueOf(set.id), "Great set");
        cb = host.await(9, FlickrJobs.FLICKR);
        assertEquals(1539, cb.intArg(1));
        assertEquals(1, cb.intArg(2));
        assertEquals("Great set", myComment(set.id));
    }
}
