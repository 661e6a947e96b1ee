package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.data.SNSRestaurantServices;
import com.teltario.socialnetwork.facebook.paser.JacksonParser;
import com.teltario.socialnetwork.model.SocialNetworkLocation;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class FacebookCheckinTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void checksInFindsPlacesNearAPointAndFriendsCheckins() throws Exception {
        FacebookApp fb = FacebookApp.logIn(host);
        host.service.social00000027(1, "", 121.5645, 25.034, 2000, 10);
        Host.Call near = host.await(6, 1);
        assertEquals(1, near.intArg(1));
        @SuppressWarnings("unchecked")
        List<SocialNetworkLocation> places = (List<SocialNetworkLocation>) near.args[4];
        assertEquals("110000000000001", places.get(0).getId());

        host.service.social00000058(1);
        // FacebookApp.await skips callbacks 3 whose type is not 280.
        assertEquals(1, FacebookApp.await(host, 3, 280).intArg(2));
        // rows prefixes "source = 1 AND", so the always-true 1 only carries the ORDER BY that
        // fixes the list's order.
        assertEquals("[110000000000001, 110000000000003]",
                FacebookApp.rows(host, "checkins", "page_id", "1 ORDER BY page_id").toString());
        // a check-in page's restaurant services: taking reservations is its own flag, not walk-ins
        SNSRestaurantServices services = new JacksonParser().getPages(
                "[{\"page_id\":\"1\",\"restaurant_services\":{\"reserve\":1,\"walkins\":0}}]").get(0).getRestaurantServices();
        assertTrue(services.reserve);
        assertFalse(services.walkins);

        // Posts at the first place found above and tags one friend id.
        host.service.social00000021(1, "On top of the city", "110000000000001", new String[] {"100000000000002"});
        Host.Call checkin = host.await(8, 1);
        assertEquals(1, checkin.intArg(1));
        // Callback 8's third argument is the new post id, quoted into the FQL lookup.
        assertTrue(fb.fql("SELECT message, tagged_ids FROM stream WHERE post_id = \"" + checkin.args[2] + "\"")
                .contains("On top of the city"));
    }
}
