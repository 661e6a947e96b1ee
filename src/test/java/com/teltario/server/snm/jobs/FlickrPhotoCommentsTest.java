/*
 * Reads the comments of the Holiday set's primary photo with social00000031 and
 * CommentTimeLimitation(20, 0), waits for update 274, and checks the single comment row's message
 * and author id. The selection pins both parent_object_type PHOTO and the photo's id, so comments
 * on any other object type that has the same id are excluded.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import com.teltario.provider.SocialNetworkContract.Comments;
import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.parameter.limitation.CommentTimeLimitation;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

import java.util.Arrays;

@RunWith(HostRunner.class)
public class FlickrPhotoCommentsTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesAPhotosComments() throws Exception {
        host.start();
        assertEquals(1, host.login(FlickrJobs.FLICKR));
        String photoId = String.valueOf(FlickrJobs.holiday(host).primaryPhotoId);
        host.service.social00000031(FlickrJobs.FLICKR, "ACCOUNT_SINGLE", photoId, new CommentTimeLimitation(20, 0));
        assertEquals(1, FlickrJobs.update(host, 274));
        String photo = "parent_object_type='PHOTO' AND parent_object_id='" + photoId + "'";
        assertEquals(Arrays.asList("Lovely light"), FlickrJobs.rows(host, Comments.CONTENT_URI, "message", photo));
        assertEquals(Arrays.asList("3000003@N01"), FlickrJobs.rows(host, Comments.CONTENT_URI, "author_id", photo));
    }
}
