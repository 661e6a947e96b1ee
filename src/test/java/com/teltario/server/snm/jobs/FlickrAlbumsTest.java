/*
 * Reads a Flickr account's albums, then one album, then an album's photos into the provider and
 * checks the rows, working on the Holiday set that FlickrJobs.holiday takes from the
 * StandInServer's store. Each call is awaited with FlickrJobs.update on its own type, 264, 265 or
 * 266, and must report 1. Because set is the store's own object, changing its title changes what
 * the server returns on the next read.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertEquals;

import com.teltario.provider.SocialNetworkContract.Albums;
import com.teltario.provider.SocialNetworkContract.Media;
import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.parameter.limitation.PhotoTimeLimitation;
import com.teltario.standin.Store;

import org.junit.After;
import org.junit.Test;
import com.teltario.server.snm.HostRunner;
import org.junit.runner.RunWith;

import java.util.Arrays;

@RunWith(HostRunner.class)
public class FlickrAlbumsTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void updatesAlbumsAnAlbumAndItsPhotos() throws Exception {
        host.start();
        assertEquals(1, host.login(FlickrJobs.FLICKR));
        Store.Album set = FlickrJobs.holiday(host);
        String setId = String.valueOf(set.id);
        // The photostream is listed as an album whose id is myPhotostream_ followed by the owner's
        // id.
        String stream = "myPhotostream_" + FlickrJobs.ALICE;

        host.service.social00000033(FlickrJobs.FLICKR, "ACCOUNT_SINGLE", FlickrJobs.ALICE);
        assertEquals(1, FlickrJobs.update(host, 264));
        // The set and the photostream must be the only album rows, in exactly that order.
        assertEquals(Arrays.asList(setId, stream), FlickrJobs.rows(host, Albums.CONTENT_URI, "album_id", null));
        assertEquals(Arrays.asList("Holiday"), FlickrJobs.rows(host, Albums.CONTENT_URI, "album_name", "album_id='" + setId + "'"));

        // Changes the title in the store so that the single-album update can be seen to overwrite
        // the stored album_name.
        set.title = "Summer holiday";
        host.service.social00000034(FlickrJobs.FLICKR, "ACCOUNT_SINGLE", setId);
        assertEquals(1, FlickrJobs.update(host, 265));
        assertEquals(Arrays.asList("Summer holiday"), FlickrJobs.rows(host, Albums.CONTENT_URI, "album_name", "album_id='" + setId + "'"));

        // Selects the set's primary photo by media_id; the same selection is reused after both
        // photo reads.
        String photo = "media_id='" + set.primaryPhotoId + "'";
        host.service.social00000035(FlickrJobs.FLICKR, "ACCOUNT_SINGLE", setId, new PhotoTimeLimitation(100, 0));
        assertEquals(1, FlickrJobs.update(host, 266));
        assertEquals(Arrays.asList(setId), FlickrJobs.rows(host, Media.DETAIL_CONTENT_URI, "album_id", photo));
        host.service.social00000035(FlickrJobs.FLICKR, "ACCOUNT_SINGLE", stream, new PhotoTimeLimitation(100, 0));
        assertEquals(1, FlickrJobs.update(host, 266));
        // After the set and the photostream have both been read, two media rows carry this
        // media_id, and both are named Harbour.
        assertEquals(Arrays.asList("Harbour", "Harbour"), FlickrJobs.rows(host, Media.CONTENT_URI, "media_name", photo));
    }
}
