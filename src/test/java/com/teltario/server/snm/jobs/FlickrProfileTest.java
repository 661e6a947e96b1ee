/*
 * Checks that a profile refresh for the logged-in Flickr account leaves the Users table with a
 * relation ME row carrying the expected user id, user name and current location.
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

@RunWith(HostRunner.class)
public class FlickrProfileTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesTheOwnProfile() throws Exception {
        host.start();
        assertEquals(1, host.login(FlickrJobs.FLICKR));
        host.service.social00000011(FlickrJobs.FLICKR, "ACCOUNT_SINGLE");
        // The test expects state 1 from update 257, the state these tests take as success.
        assertEquals(1, FlickrJobs.update(host, 257));
        // Each expected list has one element, so these checks also prove that no second ME row was
        // written.
        assertEquals(Arrays.asList(FlickrJobs.ME), FlickrJobs.rows(host, Users.CONTENT_URI, "user_id", "relation='ME'"));
        assertEquals(Arrays.asList("standin_flickr"), FlickrJobs.rows(host, Users.CONTENT_URI, "user_name", "relation='ME'"));
        assertEquals(Arrays.asList("flickrloc-Taipei, Taiwan"),
                FlickrJobs.rows(host, Users.CONTENT_URI, "current_loc", "relation='ME'"));
    }
}
