/*
 * Posts plain text, text with a link, and a picture through three service calls, awaiting the
 * 4/515, 4/514 and 4/513 callbacks in turn. Each callback must report 1 in its fourth argument and
 * carries the new object's id in its third. Those ids then drive FQL lookups of the message, the
 * link attachment and the photo caption.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import java.io.File;
import java.io.FileOutputStream;
import com.teltario.standin.Images;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;


@RunWith(HostRunner.class)
public class FacebookPostTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void postsATextALinkAndAPicture() throws Exception {
        FacebookApp fb = FacebookApp.logIn(host);
        host.service.social00000017(1, "Plain text post");
        Host.Call text = FacebookApp.await(host, 4, 515);
        assertEquals(1, text.intArg(3));
        host.service.social00000015(1, "Worth a look http://example.com/news");
        Host.Call link = FacebookApp.await(host, 4, 514);
        assertEquals(1, link.intArg(3));
        // The picture is written as real PNG bytes into the app's cache dir, because the service
        // is handed an absolute path to read; the stream is closed before the call so every byte
        // is on disk.
        File pic = new File(host.app.getCacheDir(), "pic.png");
        FileOutputStream out = new FileOutputStream(pic);
        out.write(Images.png(20, 20, "pic"));
        out.close();
        host.service.social00000016(1, pic.getAbsolutePath(), "A picture");
        Host.Call photo = FacebookApp.await(host, 4, 513);
        assertEquals(1, photo.intArg(3));

        assertEquals("Plain text post", fb.value("SELECT message FROM stream WHERE post_id = \"" + text.args[2] + "\""));
        String attachment = fb.fql("SELECT attachment FROM stream WHERE post_id = \"" + link.args[2] + "\"");
        // The FQL result is JSON with escaped slashes, so the URL has to be searched for as
        // http:\/\/example.com\/news.
        assertTrue(attachment, attachment.contains("http:\\/\\/example.com\\/news"));
        assertTrue(fb.fql("SELECT src_big_width, caption FROM photo WHERE object_id = " + photo.args[2])
                .contains("\"caption\":\"A picture\""));
    }
}
