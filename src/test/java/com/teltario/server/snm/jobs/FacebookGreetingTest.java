/*
 * Covers the greeting path in one test. It logs in, sets the text the app's feed dialog will
 * share, and starts GreetingActivity with a Bundle whose "to" key names the target wall. It then
 * pumps the host until the app records a share, and finally checks that the activity has closed
 * and that the stream holds the new post.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.facebook.ui.GreetingActivity;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

/**
 * A post to another user's wall: FacebookDispatcher.post starts GreetingActivity with the friend's
 * id, whose feed dialog the user fills in and shares. No binder call reaches it (the service always
 * posts as the signed-in user to the own wall), so the test starts it as the dispatcher does.
 */
@RunWith(HostRunner.class)
public class FacebookGreetingTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void postsAGreetingOnAFriendsWall() throws Exception {
        FacebookApp fb = FacebookApp.logIn(host);
        fb.greeting = "Happy birthday, Alice!";
        Bundle params = new Bundle();
        params.putString("to", "100000000000002");
        host.app.startActivity(new Intent(host.app, GreetingActivity.class).putExtra("params", params)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Steps the host at most 200 times with 20 ms sleeps, about 4 s in all, and stops as soon
        // as fb.shared has an entry; if none ever appears, get(0) below throws.
        for (int i = 0; i < 200 && fb.shared.isEmpty(); i++) {
            host.step();
            Thread.sleep(20);
        }
        // One more step lets the host process work queued by the share before the activity's
        // absence is checked.
        host.step();
        assertEquals(true, host.activity(GreetingActivity.class) == null);
        // Only the part of the shared id after the underscore is kept and prefixed with the target
        // id, so the check passes only if the post landed on that wall: a shared "X_123" must
        // match a post_id "100000000000002_123".
        assertEquals("100000000000002_" + fb.shared.get(0).split("_")[1],
                fb.value("SELECT post_id FROM stream WHERE message = \"Happy birthday, Alice!\""));
    }
}
