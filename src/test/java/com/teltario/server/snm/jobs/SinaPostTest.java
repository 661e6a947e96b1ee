package com.teltario.server.snm.jobs;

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
public class SinaPostTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    /** Checks the CB04 of a post and returns the status it made on the server. */
    private Store.Post posted(int postType, String message) throws Exception {
        // Argument 1 must be the post type (515, 514 or 513 below) and argument 3 must be 1.
        // args[2] is parsed as the new post's numeric id.
        Host.Call cb = host.await(4, SinaJobs.SINA);
        assertEquals(postType, cb.intArg(1));
        assertEquals(1, cb.intArg(3));
        Store.Post p = SinaJobs.store(host).post(SinaJobs.NET, Long.parseLong((String) cb.args[2]));
        assertEquals(SinaJobs.ME, p.authorId);
        assertEquals(message, p.text);
        return p;
    }

    @Test
    public void postsATextALinkAndAPicture() throws Exception {
        SinaJobs.loggedIn(host);
        host.service.social00000017(SinaJobs.SINA, "Hello from the stand-in");
        posted(515, "Hello from the stand-in");
        host.service.social00000015(SinaJobs.SINA, "A link http://example.com/page");
        posted(514, "A link http://example.com/page");
        File png = new File(host.app.getCacheDir(), "picture.png");
        FileOutputStream out = new FileOutputStream(png);
        // Images.png is given 64 and 48 here. The final assertion expects the first element of
        // Images.size on the stored photo to be 64 again.
        out.write(Images.png(64, 48, "picture"));
        out.close();
        host.service.social00000016(SinaJobs.SINA, png.getPath(), "A picture");
        Store.Post pic = posted(513, "A picture");
        assertEquals(1, pic.photoIds.size());
        assertEquals(64, Images.size(SinaJobs.store(host).photo(SinaJobs.NET, pic.photoIds.get(0)).data)[0]);
    }
}
