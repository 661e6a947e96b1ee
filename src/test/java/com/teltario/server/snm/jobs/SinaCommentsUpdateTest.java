package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import com.teltario.provider.SocialNetworkContract.Comments;
import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.parameter.limitation.CommentTimeLimitation;
import com.teltario.standin.Store;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

import java.util.Collections;
import java.util.List;

@RunWith(HostRunner.class)
public class SinaCommentsUpdateTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesAPostsComments() throws Exception {
        SinaJobs.loggedIn(host);
        Store.Post post = SinaJobs.post(host, "Hello Weibo, the stand-in is up");
        // Added only to the store, this comment reaches the provider only through the update
        // below.
        SinaJobs.store(host).addComment(SinaJobs.NET, post.id, 2803301703L, "bob was here");
        host.service.social00000030(SinaJobs.SINA, String.valueOf(post.id), new CommentTimeLimitation(-1, -1));
        assertEquals(1, SinaJobs.awaitUpdate(host, 273));
        String ofPost = "parent_object_id='" + post.id + "'";
        List<String> messages = SinaJobs.rows(host, Comments.CONTENT_URI, "message", ofPost);
        Collections.sort(messages);
        assertEquals("[bob was here, 欢迎!]", messages.toString());
        // DISTINCT collapses the parent type of every comment row of the post to one value, and
        // that value must be STREAMITEM.
        assertEquals("[STREAMITEM]", SinaJobs.rows(host, Comments.CONTENT_URI, "DISTINCT parent_object_type", ofPost).toString());
    }
}
