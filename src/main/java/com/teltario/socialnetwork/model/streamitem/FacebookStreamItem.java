/*
 * Base for Facebook posts that adds a content album and a photo list to the shared stream item.
 * The protected cursor constructor runs the parent first, because the category it tests is only
 * known after that. For PHOTO items it builds an album from sid_data3 and one photo for each
 * non-empty id in sid_data4 to sid_data6. The album and photos hold only ids and this item's
 * account name. The caller supplies the author object.
 */
package com.teltario.socialnetwork.model.streamitem;

import android.database.Cursor;
import android.text.TextUtils;

import com.teltario.socialnetwork.model.album.DetailFacebookAlbum;
import com.teltario.socialnetwork.model.album.SocialNetworkAlbum;
import com.teltario.socialnetwork.model.media.DetailFacebookPhoto;
import com.teltario.socialnetwork.model.media.SocialNetworkPhoto;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

import java.util.ArrayList;
import java.util.List;

/**
 * A Facebook post that may carry an album and its photos.
 */
public abstract class FacebookStreamItem extends SocialNetworkStreamItem {

    protected SocialNetworkAlbum mContentAlbum;

    /**
     * Starts empty rather than null, so non-photo items and photo items without ids give an empty
     * list. setContentPhotos can replace the list with any value, including null.
     */
    protected List<SocialNetworkPhoto> mContentPhotos = new ArrayList<SocialNetworkPhoto>();

    public FacebookStreamItem() {
    }

    /**
     * Reads a StreamItems detail row. For a photo item the content row holds the album id
     * (sid_data3) and the ids of up to three photos (sid_data4 to sid_data6); they come back as
     * an album and photos holding only their ids.
     */
    protected FacebookStreamItem(Cursor cursor, SocialNetworkUser author) {
        super(cursor, author);
        if (mContentCategory == StreamItemCategory.PHOTO) {
            DetailFacebookAlbum album = new DetailFacebookAlbum();
            album.setId(getString(cursor, "sid_data3"));
            album.setAccountName(getAccountName());
            mContentAlbum = album;
            String[] columns = new String[] {
                    "sid_data4", "sid_data5", "sid_data6"
            };
            // Null or empty ids are skipped. For example, ids only in sid_data4 and sid_data6 give
            // two photos in that order.
            for (String column : columns) {
                String photoId = getString(cursor, column);
                if (!TextUtils.isEmpty(photoId)) {
                    DetailFacebookPhoto photo = new DetailFacebookPhoto();
                    photo.setId(photoId);
                    photo.setAlbumId(album.getId());
                    photo.setAccountName(getAccountName());
                    mContentPhotos.add(photo);
                }
            }
        }
    }

    public SocialNetworkAlbum getContentAlbum() {
        return mContentAlbum;
    }

    public void setContentAlbum(SocialNetworkAlbum contentAlbum) {
        mContentAlbum = contentAlbum;
    }

    public List<SocialNetworkPhoto> getContentPhotos() {
        return mContentPhotos;
    }

    public void setContentPhotos(List<SocialNetworkPhoto> contentPhotos) {
        mContentPhotos = contentPhotos;
    }
}
