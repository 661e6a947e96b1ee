/*
 * Searches for places around a point and then checks in at one of them. The place ids come from
 * the list in call 6's args[4]. The check-in's call 8 carries the new post's id as a string in
 * args[2], which is parsed to look the post up in the store.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.model.SocialNetworkLocation;
import com.teltario.standin.Store;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

@RunWith(HostRunner.class)
public class SinaPlacesTest {
    private static final String TIANANMEN = "B2094654D069A6FE4699";
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void findsPlacesNearAPointAndChecksIn() throws Exception {
        SinaJobs.loggedIn(host);
        // between Tiananmen Square (480 m) and the Palace Museum (570 m); the others are far away
        host.service.social00000027(SinaJobs.SINA, null, 116.39730, 39.91300, 1000, 20);
        Host.Call cb = host.await(6, SinaJobs.SINA);
        assertEquals(1, cb.intArg(1));
        List<String> ids = new ArrayList<String>();
        for (SocialNetworkLocation l : (List<SocialNetworkLocation>) cb.args[4]) {
            ids.add(l.getId());
        }
        assertEquals("[" + TIANANMEN + ", B2094757D06FA3F44193]", ids.toString());

        // An empty String array goes as the last argument. The check-in post must carry the place
        // id as its poiid extra.
        host.service.social00000021(SinaJobs.SINA, "At the square", TIANANMEN, new String[0]);
        cb = host.await(8, SinaJobs.SINA);
        assertEquals(1, cb.intArg(1));
        Store store = SinaJobs.store(host);
        Store.Post checkin = store.post(SinaJobs.NET, Long.parseLong((String) cb.args[2]));
        assertEquals("At the square", checkin.text);
        assertEquals(TIANANMEN, store.extra(checkin.id).get("poiid"));
    }
}
