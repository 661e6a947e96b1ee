/*
 * Posts a text, a message with a link, and a picture to Plurk. It checks each post result and the
 * text the StandInServer Store holds.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class PlurkPostTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void postsTextLinkAndPicture() throws Exception {
        PlurkJobs.loggedIn(host, 4);
        host.service.social00000017(4, "Hello text");
        Host.Call c = host.await(4, 4);
        assertEquals(1, c.intArg(3));
        // args[2] is the new post id as a string; parsing it finds the post in the Store.
        assertEquals("Hello text", PlurkJobs.store(host).post("plurk", Long.parseLong((String) c.args[2])).text);

        host.service.social00000015(4, "A link http://example.com/a");
        assertEquals(1, host.await(4, 4).intArg(3));
        // The link post is found by text prefix instead, since its id is not read from the
        // callback.
        assertNotNull(PlurkJobs.post(host, "plurk", "A link http://example.com/a"));

        // Writes a 20 by 20 ARGB bitmap as PNG into the cache dir, so the picture call is given a
        // real image file.
        java.io.File f = new java.io.File(host.app.getCacheDir(), "p.png");
        java.io.FileOutputStream o = new java.io.FileOutputStream(f);
        android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        // Closing before the call makes sure the PNG bytes are written out.
        o.close();
        host.service.social00000016(4, f.getAbsolutePath(), "A picture");
        c = host.await(4, 4);
        assertEquals(1, c.intArg(3));
        String text = PlurkJobs.store(host).post("plurk", Long.parseLong((String) c.args[2])).text;
        // The stored text must be an https images.plurk.com link, a space, then the caption; the
        // text itself is the failure message.
        assertTrue(text, text.matches("https://images\\.plurk\\.com/\\S+ A picture"));
    }
}
