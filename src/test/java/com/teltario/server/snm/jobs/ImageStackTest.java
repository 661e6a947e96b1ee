/*
 * Logs in source 16, refreshes the friends list and drains the three avatar replies that follow.
 * It then deletes one user's avatar file and pushes that user on the stack. The test expects reply
 * 11 with 17 and the avatar URL, and a non-empty file at the same path the provider row names.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.teltario.provider.SocialNetworkContract;
import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.SocialNetworkManager;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

import java.io.File;

/** A user pushed on the high-priority stack gets its missing avatar downloaded to its file; CB11 tells. */
@RunWith(HostRunner.class)
public class ImageStackTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void downloadsAPushedUsersAvatar() throws Exception {
        host.start();
        assertEquals(1, host.login(16));
        host.service.social00000006(16);
        // The friends refresh reply is awaited only to keep the steps in order; its state is not
        // checked.
        host.await(3, 503);
        // Exactly three avatar replies are drained, so the next one awaited belongs to the pushed
        // user.
        for (int i = 0; i < 3; i++) {
            host.await(11, true); // the avatars of the stored users
        }
        File avatar = new File(avatarPath("1000002"));
        // delete must succeed, which also proves the earlier download wrote the file; the row
        // still names the path afterwards.
        assertTrue(avatar.delete());

        host.service.social00000036(16, SocialNetworkManager.ADD_TO_STACK, "1000002", "ACCOUNT_SINGLE", 8, null);
        Host.Call done = host.await(11, true);
        // The URL is compared with args[2] of the same reply.
        assertEquals(17, done.intArg(1));
        assertEquals("http://pbs.twimg.com/profile_images/1000002/avatar_normal.png", done.args[2]);
        assertTrue(avatar.length() > 0);
        // The path is unchanged, so the download rewrote the file named by the row rather than
        // picking a new one.
        assertEquals(avatar.getPath(), avatarPath("1000002"));
    }

    /**
     * Reads avator_path from the detail URI for source 16 and the given user; fails the test if no
     * row matches.
     */
    private String avatarPath(String userId) {
        Cursor c = host.app.getContentResolver().query(SocialNetworkContract.Users.DETAIL_CONTENT_URI,
                new String[] { "avator_path" }, "source=? AND user_id=?", new String[] { "16", userId }, null);
        // On a fresh cursor, moveToNext moves to the first row.
        assertTrue(c.moveToNext());
        String path = c.getString(0);
        c.close();
        return path;
    }
}
