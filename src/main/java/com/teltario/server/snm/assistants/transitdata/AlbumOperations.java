/*
 * Declares chained write operations for album rows, album media, photos and videos, with one add
 * and one update method for each, all taking a SocialNetworkObject.
 */
package com.teltario.server.snm.assistants.transitdata;

import com.teltario.socialnetwork.model.SocialNetworkObject;

/**
 * Writes the rows of an album and of its photos and videos. Add methods insert, update methods update the
 * row of the reference id; with a batch the operations are queued. Each returns the
 * operations object.
 */
public interface AlbumOperations {

    /**
     * Every method returns the operations object, so calls can be chained in one expression, for
     * example addAlbum(album).addPhoto(photo).
     */
    AlbumOperations addAlbum(SocialNetworkObject data);

    AlbumOperations updateAlbum(SocialNetworkObject data);

    AlbumOperations addAlbumMedia(SocialNetworkObject data);

    AlbumOperations updateAlbumMedia(SocialNetworkObject data);

    AlbumOperations addPhoto(SocialNetworkObject data);

    AlbumOperations updatePhoto(SocialNetworkObject data);

    AlbumOperations addVideo(SocialNetworkObject data);

    AlbumOperations updateVideo(SocialNetworkObject data);
}
