package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import com.teltario.provider.SocialNetworkContract.Users;
import com.teltario.server.snm.Host;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SinaProfileTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesTheOwnProfile() throws Exception {
        SinaJobs.loggedIn(host);
        SinaJobs.store(host).account(SinaJobs.NET, SinaJobs.ME).description = "Changed on the server";
        host.service.social00000011(SinaJobs.SINA, "ACCOUNT_SINGLE");
        assertEquals(1, SinaJobs.awaitUpdate(host, 257));
        // The user id is quoted, and rows adds source SINA, so only the owner's ME row can match.
        String me = "user_id='" + SinaJobs.ME + "' AND relation='ME'";
        assertEquals("[standin_user]", SinaJobs.rows(host, Users.CONTENT_URI, "user_name", me).toString());
        assertEquals("[Changed on the server]", SinaJobs.rows(host, Users.CONTENT_URI, "us_data1", me).toString());
        assertEquals("[MALE]", SinaJobs.rows(host, Users.CONTENT_URI, "gender", me).toString());
    }
}
