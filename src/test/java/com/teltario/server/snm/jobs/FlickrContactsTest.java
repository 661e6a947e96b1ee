/*
 * Reads the Flickr contact list with social00000006, waits for update 262, and checks the FRIEND
 * rows and one contact's stored location.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import com.teltario.provider.SocialNetworkContract.Users;
import com.teltario.server.snm.Host;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(HostRunner.class)
public class FlickrContactsTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesTheContactList() throws Exception {
        host.start();
        assertEquals(1, host.login(FlickrJobs.FLICKR));
        host.service.social00000006(FlickrJobs.FLICKR);
        assertEquals(1, FlickrJobs.update(host, 262));
        List<String> friends = FlickrJobs.rows(host, Users.CONTENT_URI, "user_name", "relation='FRIEND'");
        // The provider query has no ORDER BY, so the names are sorted before they are compared
        // with a fixed list.
        Collections.sort(friends);
        assertEquals(Arrays.asList("alice_fl", "bob_fl"), friends);
        // The location is stored with a flickrloc- prefix in front of the place text.
        assertEquals(Arrays.asList("flickrloc-London, United Kingdom"),
                FlickrJobs.rows(host, Users.CONTENT_URI, "current_loc", "user_id='" + FlickrJobs.ALICE + "'"));
    }
}
