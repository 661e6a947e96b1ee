/*
 * Uploads a small file through social00000043 with a title, a description and a path, and awaits
 * callback 4/516. The callback must report state 1, and its third argument gives the id used to
 * check the video's title through FQL. A second upload, naming a file that was never written, must
 * report 60931 on the same callback.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class FacebookUploadVideoTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void uploadsAVideo() throws Exception {
        FacebookApp fb = FacebookApp.logIn(host);
        File clip = new File(host.app.getCacheDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(clip);
        // The twelve bytes form only an ftyp header, so the file is tiny and its body is empty.
        out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        out.close();
        host.service.social00000043(1, "Rain", "Rain on the window again", clip.getAbsolutePath());
        Host.Call c = FacebookApp.await(host, 4, 516);
        assertEquals(1, c.intArg(3));
        assertTrue(fb.fql("SELECT title FROM video WHERE vid = " + c.args[2]).contains("\"title\":\"Rain\""));

        // gone.mp4 is never created in the cache dir, so this upload must fail with state 60931
        // instead of 1.
        host.service.social00000043(1, "Gone", "No such clip", new File(host.app.getCacheDir(), "gone.mp4").getAbsolutePath());
        assertEquals(60931, FacebookApp.await(host, 4, 516).intArg(3));
    }
}
