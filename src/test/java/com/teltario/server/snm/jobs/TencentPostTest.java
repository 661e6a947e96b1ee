/*
 * Posts a text, a link and a picture for source 64 and checks each post on the server's Store.
 * After each post the test waits for callback 4, whose argument 3 must be 1. For text and picture,
 * argument 2 is the new post's id as a decimal string, which is parsed to look the post up.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.teltario.server.snm.Host;
import com.teltario.standin.Store;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class TencentPostTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void postsTextLinkAndPicture() throws Exception {
        PlurkJobs.loggedIn(host, 64);
        Store store = PlurkJobs.store(host);
        host.service.social00000017(64, "Hello text");
        Host.Call c = host.await(4, 64);
        assertEquals(1, c.intArg(3));
        assertEquals("Hello text", store.post("tencent", Long.parseLong((String) c.args[2])).text);

        host.service.social00000015(64, "A link http://example.com/a");
        assertEquals(1, host.await(4, 64).intArg(3));
        // The link post is found by its text through PlurkJobs.post instead of by the id in the
        // callback.
        assertNotNull(PlurkJobs.post(host, "tencent", "A link http://example.com/a"));

        // A 20 by 20 PNG is written into the app's cache directory so social00000016 gets a real
        // file path. The stream is closed before the call so the file is complete when it is read.
        java.io.File f = new java.io.File(host.app.getCacheDir(), "p.png");
        java.io.FileOutputStream o = new java.io.FileOutputStream(f);
        android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        o.close();
        host.service.social00000016(64, f.getAbsolutePath(), "A picture");
        c = host.await(4, 64);
        assertEquals(1, c.intArg(3));
        Store.Post p = store.post("tencent", Long.parseLong((String) c.args[2]));
        assertEquals("A picture", p.text);
        assertEquals(1, p.photoIds.size());
    }
}
