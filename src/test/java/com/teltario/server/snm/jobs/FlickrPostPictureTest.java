/*
 * Tests posting a picture to Flickr from start to finish. A PNG is written into the app's cache
 * directory, and the service is asked to post that file's path with a description. The test then
 * waits for reply 4 and uses the photo id in the reply to look the photo up in the server-side
 * Store. Owner, title, description and image bytes must all match.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.teltario.server.snm.Host;
import com.teltario.standin.Images;
import com.teltario.standin.Store;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(HostRunner.class)
public class FlickrPostPictureTest {
    /**
     * A new Host for each test instance; tearDown stops it even when an assertion fails.
     */
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void uploadsAPicture() throws Exception {
        host.start();
        assertEquals(1, host.login(FlickrJobs.FLICKR));
        byte[] png = Images.png(320, 240, "sea");
        // The file must be on disk before the post call, because only its path is handed to the
        // service.
        File file = new File(host.app.getCacheDir(), "sea.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(png);
        out.close();
        host.service.social00000016(FlickrJobs.FLICKR, file.getPath(), "The sea at noon");
        Host.Call cb = host.await(4, FlickrJobs.FLICKR);
        assertEquals(513, cb.intArg(1));
        assertEquals(1, cb.intArg(3));
        // args[2] holds the new photo's id as a String, so it is parsed into the long key that
        // Store.photo looks up.
        Store.Photo p = FlickrJobs.store(host).photo(FlickrJobs.NET, Long.parseLong((String) cb.args[2]));
        assertEquals(3000001L, p.ownerId);
        // The title is the file's name, since the call passes no separate title.
        assertEquals("sea.png", p.title);
        assertEquals("The sea at noon", p.description);
        assertArrayEquals(png, p.data);
    }
}
