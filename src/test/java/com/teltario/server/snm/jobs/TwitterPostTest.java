/*
 * Posts a text, a link and a picture for Twitter through three binder methods and checks each on
 * the server's Store. It then waits for the own-wall updates those posts trigger and checks that
 * the owner's stream items cover all three categories.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltario.provider.SocialNetworkContract.StreamItems;
import com.teltario.server.snm.Host;
import com.teltario.server.snm.HostRunner;
import com.teltario.standin.Images;
import com.teltario.standin.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(HostRunner.class)
public class TwitterPostTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    /** Posts through the binder method, checks CB04 and the tweet on the server; returns its id. */
    private Store.Post post(int method, int postType, String message, String picture) throws Exception {
        // Method 17 posts text, 15 a link, and any other number a picture from the given path.
        // postType is the value callback 4 must report at argument 1, for example 515 for text.
        if (method == 17) {
            host.service.social00000017(16, message);
        } else if (method == 15) {
            host.service.social00000015(16, message);
        } else {
            host.service.social00000016(16, picture, message);
        }
        Host.Call cb = host.await(4, 16);
        assertEquals(postType, cb.intArg(1));
        assertEquals(1, cb.intArg(3));
        Store.Post p = TwitterJobs.store(host).post(TwitterJobs.NET, Long.parseLong((String) cb.args[2]));
        // startsWith rather than equals, so the stored text may carry more after the message.
        assertTrue(p.text.startsWith(message));
        return p;
    }

    @Test
    public void postsATextALinkAndAPicture() throws Exception {
        host.start();
        assertEquals(1, host.login(16));
        post(17, 515, "Hello from the stand-in", null);
        post(15, 514, "A link http://example.com/page", null);
        File png = new File(host.app.getCacheDir(), "picture.png");
        FileOutputStream out = new FileOutputStream(png);
        out.write(Images.png(64, 48, "picture"));
        out.close();
        Store.Post pic = post(16, 513, "A picture", png.getPath());
        assertEquals(1, pic.photoIds.size());
        // each post refreshes the own wall; the picture's one ends up with all three
        TwitterJobs.awaitUpdate(host, 258);
        TwitterJobs.awaitUpdate(host, 258);
        assertEquals(1, TwitterJobs.awaitUpdate(host, 258));
        assertEquals(new HashSet<String>(Arrays.asList("STATUS", "LINK", "PHOTO")), new HashSet<String>(
                TwitterJobs.rows(host, StreamItems.CONTENT_URI, "streamitem_category", "author_id='1000001'")));
    }
}
