/*
 * Logs in through FacebookApp and asks the service to create an album with a name and a
 * description. It then waits for the Facebook callback 4 of type 517 and reads the album back from
 * Facebook with FQL to confirm that both fields arrived.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class FacebookAlbumTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void createsAnAlbum() throws Exception {
        FacebookApp fb = FacebookApp.logIn(host);
        host.service.social00000044(1, "New album", "Pictures from the week");
        Host.Call c = FacebookApp.await(host, 4, 517);
        // intArg(3) must be 1; args[2] carries the new album's object id and goes into the FQL
        // unquoted.
        assertEquals(1, c.intArg(3));
        String album = fb.fql("SELECT name, description FROM album WHERE object_id = " + c.args[2]);
        assertTrue(album.contains("\"name\":\"New album\""));
        assertTrue(album.contains("\"description\":\"Pictures from the week\""));
    }
}
