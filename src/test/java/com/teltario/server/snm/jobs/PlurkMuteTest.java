/*
 * Mutes and then unmutes the post starting with "having tea". Each step checks the callback and
 * the mute row kept for user 5930001 in the StandInServer Store.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.teltario.server.snm.Host;
import com.teltario.standin.Store;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class PlurkMuteTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void mutesAndUnmutesAPlurk() throws Exception {
        PlurkJobs.loggedIn(host, 4);
        Store store = PlurkJobs.store(host);
        Store.Post p = PlurkJobs.post(host, "plurk", "having tea");
        host.service.social00000040(4, String.valueOf(p.id), true);
        Host.Call c = host.await(5, 4);
        // The mute result carries 772 in intArg(3), and args[5] echoes the flag that was sent.
        assertEquals(772, c.intArg(3));
        assertEquals(true, c.args[5]);
        assertNotNull(store.findLike("plurk", "mute", 5930001L, p.id));

        host.service.social00000040(4, String.valueOf(p.id), false);
        assertEquals(false, host.await(5, 4).args[5]);
        assertNull(store.findLike("plurk", "mute", 5930001L, p.id));
    }
}
