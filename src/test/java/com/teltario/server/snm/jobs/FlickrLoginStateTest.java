/*
 * Checks Flickr's login state before and after logging in, both through social00000003 and through
 * the state list from social00000004.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.callback.ResponseLoginState;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class FlickrLoginStateTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Returns the state of the list entry whose source is 2; the test expects 2 before login and 1
     * after. It throws if no entry has that source.
     */
    private int flickrState() throws Exception {
        for (ResponseLoginState s : host.service.social00000004().getAllList()) {
            if (s.getSource() == FlickrJobs.FLICKR) {
                return s.getState();
            }
        }
        throw new AssertionError("no Flickr entry in the login states");
    }

    @Test
    public void reportsTheLoginStateOfFlickrAndOfAll() throws Exception {
        host.start();
        assertFalse(host.service.social00000003(FlickrJobs.FLICKR, "ACCOUNT_SINGLE"));
        assertEquals(2, flickrState());
        assertEquals(1, host.login(FlickrJobs.FLICKR));
        assertTrue(host.service.social00000003(FlickrJobs.FLICKR, "ACCOUNT_SINGLE"));
        assertEquals(1, flickrState());
    }
}
