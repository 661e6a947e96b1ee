package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import com.teltario.provider.SocialNetworkContract.Comments;
import com.teltario.server.snm.Host;
import com.teltario.standin.Store;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

import java.util.List;

@RunWith(HostRunner.class)
public class SinaCommentTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void commentsOnAPostAndRepliesToAComment() throws Exception {
        SinaJobs.loggedIn(host);
        Store store = SinaJobs.store(host);
        Store.Post post = SinaJobs.post(host, "Hello Weibo, the stand-in is up");
        host.service.social00000018(SinaJobs.SINA, String.valueOf(post.id), "Thanks all");
        // Call 9's argument 2 must be 1 for the comment to count as made.
        assertEquals(1, host.await(9, SinaJobs.SINA).intArg(2));
        // a comment refreshes the post's comments: alice's and the new one
        assertEquals(1, SinaJobs.awaitUpdate(host, 273));
        List<Store.Comment> comments = store.comments(SinaJobs.NET, post.id);
        assertEquals("Thanks all", comments.get(comments.size() - 1).text);
        // Takes the first comment_id whose author is ALICE; rows also limits the query to source
        // SINA. The id string is then used as the reply target.
        String alices = SinaJobs.rows(host, Comments.CONTENT_URI, "comment_id", "author_id='" + SinaJobs.ALICE + "'").get(0);

        host.service.social00000019(SinaJobs.SINA, alices, "thank you");
        Host.Call cb = host.await(9, SinaJobs.SINA);
        assertEquals(1793, cb.intArg(1));
        assertEquals(1, cb.intArg(2));
        comments = store.comments(SinaJobs.NET, post.id);
        Store.Comment reply = comments.get(comments.size() - 1);
        assertEquals("Reply@alice_wb:thank you", reply.text);
        // The reply extra is compared as a Long, so the id string read from the provider must
        // parse to the same number.
        assertEquals(Long.valueOf(alices), store.extra(reply.id).get("reply"));
    }
}
