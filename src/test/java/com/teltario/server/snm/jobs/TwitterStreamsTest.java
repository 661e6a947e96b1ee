/*
 * Seeds the server's Store with an own tweet and a liked tweet by account 1000004, then logs in
 * and runs five stream jobs in turn through update. update calls the binder method for a job
 * number, waits for that job's update type, and returns every stream_items row of source 16 as
 * "author:message". Rows accumulate, so the early checks compare the whole table and the later
 * ones look for the new job's tweet.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltario.provider.SocialNetworkContract.StreamItems;
import com.teltario.server.snm.Host;
import com.teltario.server.snm.HostRunner;
import com.teltario.standin.Store;
import com.teltario.standin.TwitterStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Own wall, news feed, liked stream, friends' latest tweets and a friend's wall, each bringing its own tweets. */
@RunWith(HostRunner.class)
public class TwitterStreamsTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    private List<String> update(int job, int updateType) throws Exception {
        if (job == 12) {
            host.service.social00000012(16, TwitterJobs.latest());
        } else if (job == 13) {
            host.service.social00000013(16, TwitterJobs.latest());
        } else if (job == 10) {
            host.service.social00000010(16, TwitterJobs.latest());
        } else if (job == 7) {
            host.service.social00000007(16, TwitterJobs.latest());
        } else {
            // Any other job number runs social00000008 for account 1000004's wall.
            host.service.social00000008(16, "1000004", TwitterJobs.latest());
        }
        assertEquals(1, TwitterJobs.awaitUpdate(host, updateType));
        return TwitterJobs.rows(host, StreamItems.CONTENT_URI, "author_id || ':' || message", null);
    }

    @Test
    public void storesEachStream() throws Exception {
        host.start();
        Store store = TwitterJobs.store(host);
        // The seed posts and the like are added under the Store's lock before login, so the first
        // jobs already see them.
        synchronized (store) {
            store.addPost(TwitterJobs.NET, TwitterStandIn.OWNER_ID, "My own tweet");
            store.like(TwitterJobs.NET, "favorite", TwitterStandIn.OWNER_ID,
                    store.addPost(TwitterJobs.NET, 1000004L, "Carol's tweet I like").id);
        }
        assertEquals(1, host.login(16));

        // Right after the own-wall job the table holds only the owner's tweet, so that job stores
        // nothing from other accounts.
        assertEquals(Arrays.asList("1000001:My own tweet"), update(12, 258));
        // alice and bob are followed, carol is not
        assertEquals(new HashSet<String>(Arrays.asList("1000001:My own tweet", "1000002:Good morning from Alice #tea",
                "1000003:@standin_user welcome to the network")), new HashSet<String>(update(13, 259)));
        assertTrue(update(10, 260).contains("1000004:Carol's tweet I like"));
        synchronized (store) {
            store.addPost(TwitterJobs.NET, 1000002L, "Alice again");
            // followed last, so listed first: a friend who has never tweeted
            store.account(TwitterJobs.NET, TwitterStandIn.OWNER_ID).following.add(
                    store.addAccount(TwitterJobs.NET, 1000005L, "dave_tw", "Dave Example").id);
        }
        List<String> latest = update(7, 275);
        assertTrue(latest.contains("1000002:Alice again"));
        // The total of five makes sure the friends' latest-tweets job adds Alice's new tweet
        // without storing duplicates or other tweets.
        assertEquals(5, latest.size());
        assertTrue(update(8, 261).contains("1000004:Reading https://example.com/news today"));
    }
}
