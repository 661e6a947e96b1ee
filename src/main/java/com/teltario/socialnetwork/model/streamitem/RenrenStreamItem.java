/*
 * Base for Renren posts that adds a content album and photo list built from ids only. The cursor
 * constructor runs the parent first so that mContentCategory is set. For PHOTO items it then reads
 * the album id and up to three photo ids. For link and video items the parent reads sid_data3,
 * sid_data4 and sid_data6 as content fields, so the category decides how those slots are read.
 */
package com.teltario.socialnetwork.model.streamitem;

import android.database.Cursor;
import android.text.TextUtils;

import com.teltario.socialnetwork.model.album.DetailRenrenAlbum;
import com.teltario.socialnetwork.model.album.SocialNetworkAlbum;
import com.teltario.socialnetwork.model.media.DetailRenrenPhoto;
import com.teltario.socialnetwork.model.media.SocialNetworkPhoto;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

import java.util.ArrayList;
import java.util.List;

/**
 * A Renren post that may carry an album and its photos.
 */
public abstract class RenrenStreamItem extends SocialNetworkStreamItem {

    protected SocialNetworkAlbum mContentAlbum;

    /**
     * This class offers no setter, so after construction the list is never null here; a post with
     * no photo ids returns an empty list.
     */
    protected List<SocialNetworkPhoto> mContentPhotos = new ArrayList<SocialNetworkPhoto>();

    public RenrenStreamItem() {
    }

    /**
     * Reads a StreamItems detail row. For a photo item the content row holds the album id
     * (sid_data3) and the ids of up to three photos (sid_data4 to sid_data6); they come back as
     * an album and photos holding only their ids.
     */
    protected RenrenStreamItem(Cursor cursor, SocialNetworkUser author) {
        super(cursor, author);
        if (mContentCategory == StreamItemCategory.PHOTO) {
            DetailRenrenAlbum album = new DetailRenrenAlbum();
            album.setId(getString(cursor, "sid_data3"));
            album.setAccountName(getAccountName());
            mContentAlbum = album;
            String[] columns = new String[] {
                    "sid_data4", "sid_data5", "sid_data6"
            };
            for (String column : columns) {
                String photoId = getString(cursor, column);
                if (!TextUtils.isEmpty(photoId)) {
                    DetailRenrenPhoto photo = new DetailRenrenPhoto();
                    photo.setId(photoId);
                    // Each photo takes the album's id, which is null when sid_data3 has none. The
                    // album object is created even in that case.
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

    public List<SocialNetworkPhoto> getContentPhotos() {
        return mContentPhotos;
    }
}
