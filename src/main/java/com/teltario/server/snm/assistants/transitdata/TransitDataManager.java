/*
 * Moves social network model objects into the content provider and reads them back as model
 * objects. Each transit method looks the object up by its network id and source, and for media
 * also by album row. It then has the source's TransitDataOperations, built by
 * getOperationInstance, queue an update of the found row or an insert on a BatchOperation. That
 * operations object may queue extra rows such as avatars, covers, stream item data or album media.
 * Transiting one object also transits what it references (authors, creators, partners, locations,
 * pages, albums) on the same batch, so one execute commits them together. Lookups and reads query
 * the provider directly at call time, not the pending batch, and every read closes its cursor
 * before returning.
 */
package com.teltario.server.snm.assistants.transitdata;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.teltario.provider.SocialNetworkContract;
import com.teltario.server.snm.utils.LogUtils;
import com.teltario.server.snm.utils.StringUtils;
import com.teltario.socialnetwork.constants.SocialNetworkSource;
import com.teltario.socialnetwork.model.DetailSocialNetworkEvent;
import com.teltario.socialnetwork.model.SocialNetworkCheckin;
import com.teltario.socialnetwork.model.SocialNetworkEvent;
import com.teltario.socialnetwork.model.SocialNetworkFriendGroup;
import com.teltario.socialnetwork.model.SocialNetworkLocation;
import com.teltario.socialnetwork.model.SocialNetworkObject;
import com.teltario.socialnetwork.model.SocialNetworkPage;
import com.teltario.socialnetwork.model.album.DetailFacebookAlbum;
import com.teltario.socialnetwork.model.album.DetailFlickrAlbum;
import com.teltario.socialnetwork.model.album.DetailPicasaAlbum;
import com.teltario.socialnetwork.model.album.DetailRenrenAlbum;
import com.teltario.socialnetwork.model.album.SocialNetworkAlbum;
import com.teltario.socialnetwork.model.comment.DetailFacebookComment;
import com.teltario.socialnetwork.model.comment.DetailLinkedinComment;
import com.teltario.socialnetwork.model.comment.DetailPlurkComment;
import com.teltario.socialnetwork.model.comment.DetailRenrenComment;
import com.teltario.socialnetwork.model.comment.DetailSinaComment;
import com.teltario.socialnetwork.model.comment.SocialNetworkComment;
import com.teltario.socialnetwork.model.media.DetailFacebookPhoto;
import com.teltario.socialnetwork.model.media.DetailFacebookVideo;
import com.teltario.socialnetwork.model.media.DetailFlickrPhoto;
import com.teltario.socialnetwork.model.media.DetailFlickrVideo;
import com.teltario.socialnetwork.model.media.DetailPicasaPhoto;
import com.teltario.socialnetwork.model.media.DetailPicasaVideo;
import com.teltario.socialnetwork.model.media.DetailRenrenPhoto;
import com.teltario.socialnetwork.model.media.SocialNetworkMedia;
import com.teltario.socialnetwork.model.media.SocialNetworkPhoto;
import com.teltario.socialnetwork.model.streamitem.DetailFacebookStreamItem;
import com.teltario.socialnetwork.model.streamitem.DetailLinkedinStreamItem;
import com.teltario.socialnetwork.model.streamitem.DetailPlurkStreamItem;
import com.teltario.socialnetwork.model.streamitem.DetailRenrenStreamItem;
import com.teltario.socialnetwork.model.streamitem.DetailSinaStreamItem;
import com.teltario.socialnetwork.model.streamitem.DetailTencentStreamItem;
import com.teltario.socialnetwork.model.streamitem.DetailTwitterStreamItem;
import com.teltario.socialnetwork.model.streamitem.SocialNetworkStreamItem;
import com.teltario.socialnetwork.model.user.DetailFacebookUser;
import com.teltario.socialnetwork.model.user.DetailFlickrUser;
import com.teltario.socialnetwork.model.user.DetailLinkedinUser;
import com.teltario.socialnetwork.model.user.DetailPicasaUser;
import com.teltario.socialnetwork.model.user.DetailPlurkUser;
import com.teltario.socialnetwork.model.user.DetailRenrenUser;
import com.teltario.socialnetwork.model.user.DetailSinaUser;
import com.teltario.socialnetwork.model.user.DetailTencentUser;
import com.teltario.socialnetwork.model.user.DetailTwitterUser;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;
import com.teltario.socialnetwork.parameters.CheckinParameters;
import com.teltario.socialnetwork.parameters.PhotoParameters;
import com.teltario.socialnetwork.parameters.UserParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static bridge between the social network model objects and the provider. Each write first looks
 * the object up by its network id and source. A found row id, always above 0 from these lookups,
 * selects the update path; -1 selects the insert path. Writes are queued on a BatchOperation for
 * "com.teltario.socialnetwork". The list variants flush whenever the queue grows past the limit, and
 * once more at the end.
 */
public class TransitDataManager {

    /**
     * Log tag for the messages LogUtils.e writes on a null album, an invalid or unmatched account,
     * and a media object without an album id.
     */
    private static final String TAG = TransitDataManager.class.getSimpleName();

    /**
     * The list variants test size() > BATCH_LIMIT after each item, so a flush happens once the
     * batch holds 101 or more operations. One item can queue several operations (its avatar,
     * author, location and so on), so a flushed batch can be well past 101. transitCheckins uses
     * five times this value, so it flushes above 500.
     */
    private static final int BATCH_LIMIT = 100;

    /**
     * Used when the lookup found no row, so the source's operations queue an insert. rawId is -1
     * for almost every object type. Media pass the row id of their album here instead, which is -1
     * when lookupMediaAlbum found none.
     */
    private static TransitDataOperations createNewOperation(Context context, long rawId,
            SocialNetworkObject object, BatchOperation batchOperation)
            throws TransitDataException {
        return getOperationInstance(object.getSource()).wrapNewOperations(context, rawId, object,
                batchOperation);
    }

    /**
     * Same dispatch as createNewOperation, except that rawId is the _id of the row the lookup
     * found. wrapExistOperations therefore queues an update of that row rather than a new one.
     */
    private static TransitDataOperations updateExistOperation(Context context, long rawId,
            SocialNetworkObject object, BatchOperation batchOperation)
            throws TransitDataException {
        return getOperationInstance(object.getSource()).wrapExistOperations(context, rawId, object,
                batchOperation);
    }

    /**
     * Each call builds a new operations object, so objects transited on one batch share only the
     * batch, not operations state. Values are compared with ==, so a combined mask such as 1 | 2 =
     * 3 matches no branch and reaches the exception, just as an unknown value does.
     */
    private static TransitDataOperations getOperationInstance(int source)
            throws TransitDataException {
        TransitDataOperations operations = null;
        if (source == 1) {
            operations = new TransitFacebookDataOperations();
        } else if (source == 4) {
            operations = new TransitPlurkDataOperations();
        } else if (source == 16) {
            operations = new TransitTwitterDataOperations();
        } else if (source == 32) {
            operations = new TransitSinaDataOperations();
        } else if (source == 8) {
            operations = new TransitRenrenDataOperations();
        } else if (source == 2) {
            operations = new TransitFlickrDataOperations();
        } else if (source == 128) {
            operations = new TransitPicasaDataOperations();
        } else if (source == 256) {
            operations = new TransitLinkedinDataOperations();
        } else if (source == 64) {
            operations = new TransitTencentDataOperations();
        } else {
            // The exception leaves the calling transit method at once. In a list variant, items
            // queued before the failing one stay in the batch, and the final execute of that
            // method is not reached.
            throw new TransitDataException("unknown data source");
        }
        return operations;
    }

    /**
     * Deletes this account's rows from each table the given source writes to. Each source clears
     * its own set of tables; only source 1 also clears events, friend groups, check-ins and pages.
     * The deletes go straight through the resolver, one table at a time, not through a batch. If
     * one fails, the tables deleted before it stay cleared.
     */
    public static void deleteAccount(Context context, int source, String account)
            throws TransitDataException {
        ContentResolver cr = context.getContentResolver();
        // Stored rows carry the wrapped account key rather than the raw account, so the key is
        // built first. wrapAccountName reads this source's ME user from the Users table, so it
        // must run before that table is cleared below.
        String accountName = wrapAccountName(context, source, account);
        String selection = "source = ? AND account = ?";
        String[] selectionArgs = {String.valueOf(source), accountName};
        // Every branch runs the same source/account selection against its tables. Users is cleared
        // after the tables of the other objects.
        if (source == 1) {
            cr.delete(SocialNetworkContract.Events.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Locations.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Comments.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Media.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Albums.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.StreamItems.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Users.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.FriendGroups.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Checkins.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Pages.CONTENT_URI, selection, selectionArgs);
        } else if (source == 4) {
            cr.delete(SocialNetworkContract.Locations.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Comments.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.StreamItems.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Users.CONTENT_URI, selection, selectionArgs);
        } else if (source == 16) {
            cr.delete(SocialNetworkContract.Locations.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.StreamItems.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Users.CONTENT_URI, selection, selectionArgs);
        } else if (source == 2) {
            cr.delete(SocialNetworkContract.Locations.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Comments.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Media.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Albums.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Users.CONTENT_URI, selection, selectionArgs);
        } else if (source == 32) {
            cr.delete(SocialNetworkContract.Locations.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Comments.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.StreamItems.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Users.CONTENT_URI, selection, selectionArgs);
        } else if (source == 128) {
            cr.delete(SocialNetworkContract.Comments.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Media.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Albums.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Users.CONTENT_URI, selection, selectionArgs);
        } else if (source == 256) {
            cr.delete(SocialNetworkContract.Locations.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Comments.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.StreamItems.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Users.CONTENT_URI, selection, selectionArgs);
        } else if (source == 8) {
            cr.delete(SocialNetworkContract.Locations.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Comments.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Media.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Albums.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.StreamItems.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Users.CONTENT_URI, selection, selectionArgs);
        } else if (source == 64) {
            cr.delete(SocialNetworkContract.Locations.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Comments.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.StreamItems.CONTENT_URI, selection, selectionArgs);
            cr.delete(SocialNetworkContract.Users.CONTENT_URI, selection, selectionArgs);
        } else {
            // An unknown source deletes nothing, because the only work done before this point is
            // the query inside wrapAccountName.
            throw new TransitDataException("unknown data source");
        }
    }

    /**
     * Returns true only when the album's row has dirty equal to 1. A missing album row, a query
     * that returns no cursor, or any other dirty value gives false. It takes two queries:
     * lookupAlbum finds the _id by album id and source, and a second query by that _id reads
     * dirty.
     */
    public static boolean checkDirtyAlbum(Context context, SocialNetworkAlbum album) {
        ContentResolver cr = context.getContentResolver();
        long rawId = lookupAlbum(context, album);

        if (rawId > 0) {
            // rawId is a long taken from the provider, so concatenating it puts only digits into
            // the selection, and no selection arguments are needed.
            String selection = "_id = " + rawId;
            String[] projection = new String[] {
                "dirty"
            };
            Cursor cursor = cr.query(SocialNetworkContract.Albums.CONTENT_URI, projection,
                    selection, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("dirty");
                    return cursor.getInt(columnIndex) == 1;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * The first album getAlbums returns, or null. Null comes back when no row matches, when the
     * parameter id is empty, or when its id type is neither 1 nor 8.
     */
    public static SocialNetworkAlbum getAlbum(Context context, int source, PhotoParameters param) {
        List<SocialNetworkAlbum> list = getAlbums(context, source, param);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Each row is wrapped in the album class of the requested source. For a source other than 1,
     * 2, 128 or 8, rows are read but none is added, so the list is empty even when rows exist.
     */
    public static List<SocialNetworkAlbum> getAlbums(Context context, int source,
            PhotoParameters param) {
        List<SocialNetworkAlbum> albums = new ArrayList<SocialNetworkAlbum>();
        Cursor cursor = getAlbumsCursor(context, source, param);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (source == 1) {
                        albums.add(new DetailFacebookAlbum(cursor));
                    } else if (source == 2) {
                        albums.add(new DetailFlickrAlbum(cursor));
                    } else if (source == 128) {
                        albums.add(new DetailPicasaAlbum(cursor));
                    } else if (source == 8) {
                        albums.add(new DetailRenrenAlbum(cursor));
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return albums;
    }

    /**
     * Returns null unless param has a non-empty id. Id type 1 matches album_id and id type 8
     * matches author_id; any other id type also returns null, so callers must allow for a null
     * cursor. source is bound as one exact value here, unlike the bit-mask selections built for
     * users, events and check-ins.
     */
    public static Cursor getAlbumsCursor(Context context, int source, PhotoParameters param) {
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        String selection = null;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(param.getId())) {
            switch (param.getIdType()) {
                case 1:
                    selection = "source = ? AND album_id = ?";
                    selectionArgs = new String[] {String.valueOf(source), param.getId()};
                    cursor = contentResolver.query(SocialNetworkContract.Albums.CONTENT_URI, null,
                            selection, selectionArgs, null);
                    break;
                case 8:
                    selection = "source = ? AND author_id = ?";
                    selectionArgs = new String[] {String.valueOf(source), param.getId()};
                    cursor = contentResolver.query(SocialNetworkContract.Albums.CONTENT_URI, null,
                            selection, selectionArgs, null);
                    break;
                default:
                    break;
            }
        }
        return cursor;
    }

    /**
     * Passes null as the batch. What happens without a batch is left to the source's operations
     * class in wrapNewOperations or wrapExistOperations.
     */
    public static void transitAlbum(Context context, SocialNetworkAlbum album)
            throws TransitDataException {
        transitAlbum(context, album, null);
    }

    /**
     * A null entry is logged and skipped rather than failing the list, and the size check still
     * runs after it. All albums share one batch, which is executed once more after the loop.
     */
    public static void transitAlbums(Context context, List<? extends SocialNetworkAlbum> albums)
            throws TransitDataException {
        BatchOperation batchOperation = new BatchOperation(context,
                "com.teltario.socialnetwork");
        for (SocialNetworkAlbum album : albums) {
            if (album != null) {
                transitAlbum(context, album, batchOperation);
            } else {
                LogUtils.e(TAG, "album catch null");
            }
            // Checked after every item, null ones included, so a flush can follow any item that
            // pushed the queue past the limit.
            if (batchOperation.size() > BATCH_LIMIT) {
                batchOperation.execute();
            }
        }
        batchOperation.execute();
    }

    /**
     * lookupAlbum returns the row _id (above 0) when the album is stored, which selects the update
     * path; otherwise an insert is queued with rawId -1. The operations object is returned so a
     * caller can queue further rows against the same album.
     */
    private static TransitDataOperations transitAlbum(Context context, SocialNetworkAlbum album,
            BatchOperation batchOperation) throws TransitDataException {
        long rawId = lookupAlbum(context, album);
        TransitDataOperations dataOp = null;
        if (rawId > 0) {
            dataOp = updateExistOperation(context, rawId, album, batchOperation);
        } else {
            dataOp = createNewOperation(context, -1L, album, batchOperation);
        }
        return dataOp;
    }

    /**
     * Only Facebook and Renren stream items carry a content album. For those, the album is
     * upserted, and its operations object is handed to transitAlbumMedia so the item's content
     * photos are queued against that album. Any other stream item type queues nothing and returns
     * null.
     */
    private static TransitDataOperations transitStreamItemAlbum(Context context, SocialNetworkStreamItem streamItem,
            BatchOperation batchOperation) throws TransitDataException {
        TransitDataOperations dataOp = null;
        if (streamItem instanceof DetailFacebookStreamItem) {
            SocialNetworkAlbum album = ((DetailFacebookStreamItem) streamItem).getContentAlbum();
            long rawId = lookupAlbum(context, album);
            if (rawId > 0) {
                dataOp = updateExistOperation(context, rawId, album, batchOperation);
            } else {
                dataOp = createNewOperation(context, -1L, album, batchOperation);
            }
            // The photo list is optional: when it is null, the album row is still queued and only
            // the media step is skipped.
            if (((DetailFacebookStreamItem) streamItem).getContentPhotos() != null) {
                transitAlbumMedia(context, ((DetailFacebookStreamItem) streamItem)
                        .getContentPhotos(), dataOp, batchOperation);
            }
        } else if (streamItem instanceof DetailRenrenStreamItem) {
            SocialNetworkAlbum album = ((DetailRenrenStreamItem) streamItem).getContentAlbum();
            long rawId = lookupAlbum(context, album);
            if (rawId > 0) {
                dataOp = updateExistOperation(context, rawId, album, batchOperation);
            } else {
                dataOp = createNewOperation(context, -1L, album, batchOperation);
            }
            if (((DetailRenrenStreamItem) streamItem).getContentPhotos() != null) {
                transitAlbumMedia(context, ((DetailRenrenStreamItem) streamItem)
                        .getContentPhotos(), dataOp, batchOperation);
            }
        } else {
            dataOp = null;
        }
        return dataOp;
    }

    /**
     * Finds the media's album row first, then the media row inside that album, and reports whether
     * its dirty value is 1. When no album row is found, rawAlbumId is -1. The media lookup then
     * matches only rows stored with raw_album_id -1, which is what inserts without an album carry.
     */
    public static boolean checkDirtyMedia(Context context, SocialNetworkMedia media) {
        ContentResolver cr = context.getContentResolver();
        long rawAlbumId = lookupMediaAlbum(context, media);
        long rawMediaId = lookupMedia(context, media, rawAlbumId);

        // A media row the lookup did not find (-1) goes straight to false with no second query.
        if (rawMediaId > 0) {
            String[] projection = new String[] {
                "dirty"
            };
            String selection = "_id = ? AND raw_album_id = ? ";
            String[] selectionArgs = new String[] {
                    String.valueOf(rawMediaId), String.valueOf(rawAlbumId)
            };
            Cursor cursor = cr.query(SocialNetworkContract.Media.CONTENT_URI, projection,
                    selection, selectionArgs, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("dirty");
                    return cursor.getInt(columnIndex) == 1;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * The first entry of getMediaList, or null. updateUsersRecentPhotos uses it with source 1 and
     * id type 6 to find one photo by its media_id.
     */
    public static SocialNetworkMedia getMedia(Context context, int source, PhotoParameters param) {
        List<SocialNetworkMedia> list = getMediaList(context, source, param);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Collects the media under the parameter's id as photo or video classes per source. Sources
     * without a matching class are skipped.
     */
    public static List<SocialNetworkMedia> getMediaList(Context context, int source,
            PhotoParameters param) {
        List<SocialNetworkMedia> medias = new ArrayList<SocialNetworkMedia>();
        Cursor cursor = getMediaCursor(context, source, param);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // media_type holds an enum name, turned back into a MediaType with valueOf. A
                    // stored name that is no MediaType constant throws IllegalArgumentException,
                    // and a null value throws NullPointerException. Source 8 has only a photo
                    // class, so its video rows are skipped.
                    int columnIndex = cursor.getColumnIndex("media_type");
                    SocialNetworkMedia.MediaType mediaType = SocialNetworkMedia.MediaType
                            .valueOf(cursor.getString(columnIndex));
                    if (mediaType == SocialNetworkMedia.MediaType.PHOTO) {
                        if (source == 1) {
                            medias.add(new DetailFacebookPhoto(cursor));
                        } else if (source == 2) {
                            medias.add(new DetailFlickrPhoto(cursor));
                        } else if (source == 128) {
                            medias.add(new DetailPicasaPhoto(cursor));
                        } else if (source == 8) {
                            medias.add(new DetailRenrenPhoto(cursor));
                        }
                    } else if (mediaType == SocialNetworkMedia.MediaType.VIDEO) {
                        if (source == 1) {
                            medias.add(new DetailFacebookVideo(cursor));
                        } else if (source == 2) {
                            medias.add(new DetailFlickrVideo(cursor));
                        } else if (source == 128) {
                            medias.add(new DetailPicasaVideo(cursor));
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return medias;
    }

    /**
     * Id type 6 matches on media_id and id type 11 on ph_data7, both through the detail URI. An
     * empty id or any other id type returns null.
     */
    public static Cursor getMediaCursor(Context context, int source, PhotoParameters param) {
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        String selection = null;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(param.getId())) {
            switch (param.getIdType()) {
                case 6:
                    selection = "source = ? AND media_id = ?";
                    selectionArgs = new String[] {
                            String.valueOf(source), param.getId()
                    };
                    // Flickr media are further narrowed down by their album
                    if (source == 2 && param.getId2() != null) {
                        selection = selection + " AND album_id = ? ";
                        // The appended array replaces the arguments, so their order follows the
                        // placeholders: source, id, album id. With source 2 and id2 "A", id type 6
                        // ends as "source = ? AND media_id = ? AND album_id = ? " with {"2", id,
                        // "A"}.
                        selectionArgs = StringUtils.append(selectionArgs, param.getId2());
                    }
                    cursor = contentResolver.query(SocialNetworkContract.Media.DETAIL_CONTENT_URI,
                            null, selection, selectionArgs, null);
                    break;
                case 11:
                    selection = "source = ? AND ph_data7 = ?";
                    selectionArgs = new String[] {
                            String.valueOf(source), param.getId()
                    };
                    if (source == 2 && param.getId2() != null) {
                        selection = selection + " AND album_id = ? ";
                        selectionArgs = StringUtils.append(selectionArgs, param.getId2());
                    }
                    cursor = contentResolver.query(SocialNetworkContract.Media.DETAIL_CONTENT_URI,
                            null, selection, selectionArgs, null);
                    break;
                default:
                    break;
            }
        }
        return cursor;
    }

    /**
     * Unlike transitAlbum, the single-media form owns its batch and executes it. The insert or
     * update, and anything the operations add for it, are committed before the method returns.
     */
    public static void transitMedia(Context context, SocialNetworkMedia media)
            throws TransitDataException {
        BatchOperation batchOperation = new BatchOperation(context,
                "com.teltario.socialnetwork");
        transitMedia(context, media, batchOperation);
        batchOperation.execute();
    }

    /**
     * Each item looks up its album and its media row before it is queued. Flushing follows the
     * shared limit rule, with one final execute after the loop.
     */
    public static void transitMedia(Context context, List<? extends SocialNetworkMedia> media)
            throws TransitDataException {
        BatchOperation batchOperation = new BatchOperation(context,
                "com.teltario.socialnetwork");
        for (SocialNetworkMedia item : media) {
            transitMedia(context, item, batchOperation);
            if (batchOperation.size() > BATCH_LIMIT) {
                batchOperation.execute();
            }
        }
        batchOperation.execute();
    }

    /**
     * A media row is keyed by media id, source, type and album row. The same media id under album
     * rows 12 and 15 is therefore looked up, and stored, as two separate rows. An insert passes
     * rawAlbumId as the rawId so the new row points at its album, or at -1 when that album was not
     * found.
     */
    private static TransitDataOperations transitMedia(Context context, SocialNetworkMedia media,
            BatchOperation batchOperation) throws TransitDataException {
        long rawAlbumId = lookupMediaAlbum(context, media);
        long rawId = lookupMedia(context, media, rawAlbumId);
        TransitDataOperations dataOp = null;
        if (rawId > 0) {
            dataOp = updateExistOperation(context, rawId, media, batchOperation);
        } else {
            dataOp = createNewOperation(context, rawAlbumId, media, batchOperation);
        }
        return dataOp;
    }

    /**
     * Runs the per-item form for each media against one album operations object. No size check
     * happens here, so all of a stream item's photos enter the batch before the caller's next
     * check.
     */
    private static void transitAlbumMedia(Context context, List<? extends SocialNetworkMedia> media,
            TransitDataOperations dataOp, BatchOperation batchOperation)
            throws TransitDataException {
        for (SocialNetworkMedia item : media) {
            transitAlbumMedia(context, item, dataOp, batchOperation);
        }
    }

    /**
     * This lookup does not include the album row, so a media id stored under any album counts as
     * found. Both branches queue only when dataOp is an AlbumOperations; with any other operations
     * object nothing is queued. A null dataOp, as transitStreamItemAlbum returns for other item
     * types, also fails the instanceof test.
     */
    private static TransitDataOperations transitAlbumMedia(Context context,
            SocialNetworkMedia media, TransitDataOperations dataOp, BatchOperation batchOperation) {
        long rawId = lookupMedia(context, media);
        if (rawId > 0) {
            if (dataOp instanceof AlbumOperations) {
                // The found row's _id is written into the caller's media object as its unique id
                // before updateAlbumMedia, so the update can address that row. The object keeps
                // this value after the call.
                media.setUniqueId(String.valueOf(rawId));
                ((AlbumOperations) dataOp).updateAlbumMedia(media);
            }
        } else {
            if (dataOp instanceof AlbumOperations) {
                ((AlbumOperations) dataOp).addAlbumMedia(media);
            }
        }
        return dataOp;
    }

    /**
     * Builds the stored account key as the ME user's id, then "#", then
     * SocialNetworkSource.getSourceString(source). For example, a ME row with id "123" gives
     * "123#" followed by that source string. An empty or "NONE" account is logged and returned
     * unchanged. Source 128 also keeps the raw account, as does a source with no ME row or an
     * empty ME id.
     */
    public static String wrapAccountName(Context context, int source, String account) {
        if (TextUtils.isEmpty(account) || account.equals("NONE")) {
            LogUtils.e(TAG, "account name is invalid.");
            return account;
        }
        // Only the ME lookup (list source 55) is needed here. The other UserParameters values are
        // placeholders that getUsersCursor does not read for that case.
        if (source != 128) {
            SocialNetworkUser me = getUser(context, source,
                    new UserParameters(55, null, -1, -1, -1));
            if (me != null && !TextUtils.isEmpty(me.getId())) {
                account = me.getId() + "#"
                        + SocialNetworkSource.getSourceString(source);
            } else {
                LogUtils.e(TAG,"no such account.");
            }
        }
        return account;
    }

    /**
     * The first user getUsers returns, or null when the cursor is null or empty.
     */
    public static SocialNetworkUser getUser(Context context, int source, UserParameters param) {
        List<SocialNetworkUser> list = getUsers(context, source, param);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The user class is picked by exact source. getUsersCursor accepts a bit mask, but a combined
     * mask matches none of these branches, so its rows are read and dropped and the list comes
     * back empty.
     */
    public static List<SocialNetworkUser> getUsers(Context context, int source,
            UserParameters param) {
        List<SocialNetworkUser> users = new ArrayList<SocialNetworkUser>();
        Cursor cursor = getUsersCursor(context, source, param);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (source == 1) {
                        users.add(new DetailFacebookUser(cursor));
                    } else if (source == 4) {
                        users.add(new DetailPlurkUser(cursor));
                    } else if (source == 16) {
                        users.add(new DetailTwitterUser(cursor));
                    } else if (source == 32) {
                        users.add(new DetailSinaUser(cursor));
                    } else if (source == 256) {
                        users.add(new DetailLinkedinUser(cursor));
                    } else if (source == 8) {
                        users.add(new DetailRenrenUser(cursor));
                    } else if (source == 64) {
                        users.add(new DetailTencentUser(cursor));
                    } else if (source == 2) {
                        users.add(new DetailFlickrUser(cursor));
                    } else if (source == 128) {
                        users.add(new DetailPicasaUser(cursor));
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }

    /**
     * Starts from the bit-mask source selection and appends one more filter chosen by the list
     * source. List source 52 keeps GROUP and PAGE relations, 54 keeps FRIEND and 55 keeps ME; each
     * of these queries the detail URI. Any other list source falls to the id checks in the default
     * case.
     */
    public static Cursor getUsersCursor(Context context, int source, UserParameters param) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        // The selection and its arguments come from the same walk over SOURCE_ARRAY, so each
        // source placeholder lines up with its argument before the relation or user_id arguments
        // are appended.
        String selection = buildSourceSelection("source", source);
        String[] selectionArgs = buildSourceSelectionArgs(source);

        switch (param.getUserListSource()) {
            case 52:
                // The source group from buildSourceSelection is already wrapped in parentheses,
                // and this OR is wrapped too. Without that, AND would bind tighter than OR, and a
                // row would match on one relation alone regardless of source.
                selection += " AND (relation = ? OR relation = ?)";
                selectionArgs =
                        StringUtils.append(selectionArgs, SocialNetworkUser.Relation.GROUP.name());
                selectionArgs =
                        StringUtils.append(selectionArgs, SocialNetworkUser.Relation.PAGE.name());
                cursor = contentResolver.query(SocialNetworkContract.Users.DETAIL_CONTENT_URI,
                        null,
                        selection, selectionArgs, null);
                break;
            case 54:
                selection += " AND relation = ?";
                selectionArgs =
                        StringUtils.append(selectionArgs, SocialNetworkUser.Relation.FRIEND.name());
                cursor = contentResolver.query(SocialNetworkContract.Users.DETAIL_CONTENT_URI,
                        null,
                        selection, selectionArgs, null);
                break;
            case 55:
                selection += " AND relation = ?";
                selectionArgs =
                        StringUtils.append(selectionArgs, SocialNetworkUser.Relation.ME.name());
                cursor = contentResolver.query(SocialNetworkContract.Users.DETAIL_CONTENT_URI,
                        null,
                        selection, selectionArgs, null);
                break;
            default:
                // Only id type 8 is handled, matching user_id on the detail URI. An empty id or
                // another id type drops through to the plain query below.
                if (!TextUtils.isEmpty(param.getId())) {
                    switch (param.getIdType()) {
                        case 8:
                            selection += " AND user_id = ?";
                            selectionArgs = StringUtils.append(selectionArgs, param.getId());
                            cursor = contentResolver.query(
                                    SocialNetworkContract.Users.DETAIL_CONTENT_URI, null, selection,
                                    selectionArgs, null);
                            // Returns here so the detail-URI cursor is not replaced by the plain
                            // Users query that follows.
                            return cursor;
                        default:
                            break;
                    }
                }
                // Returns every user of the selected sources from the plain Users URI, with no
                // relation or id filter.
                cursor = contentResolver.query(SocialNetworkContract.Users.CONTENT_URI, null,
                        selection,
                        selectionArgs, null);
                break;
        }
        return cursor;
    }

    /**
     * The avatar, cover and recent photo getters differ only in the data_type they ask for:
     * "avator", "cover" or "recent_photo". Each reads usd_data2 of that user_data row.
     */
    public static String getUserAvatorUrl(Context context, SocialNetworkUser user) {
        return getUserData(context, user, "avator", "usd_data2");
    }

    public static String getUserCoverUrl(Context context, SocialNetworkUser user) {
        return getUserData(context, user, "cover", "usd_data2");
    }

    public static String getUserRecentPhotoUrl(Context context, SocialNetworkUser user) {
        return getUserData(context, user, "recent_photo", "usd_data2");
    }

    /**
     * Returns the given column of the user's data row of this type. The result is null when the
     * user has no row, when no data row of that type exists, when the query returns no cursor, or
     * when the stored value is null. The user row is found first with lookupUser, and its _id
     * becomes the raw_user_id filter.
     */
    public static String getUserData(Context context, SocialNetworkUser user, String type,
            String column) {
        ContentResolver cr = context.getContentResolver();
        long rawId = lookupUser(context, user);

        if (rawId > 0) {
            String selection = "raw_user_id = ? AND data_type = ?";
            String[] projection = new String[] {
                    "dirty", column
            };
            String[] selectionArgs = new String[] {
                    String.valueOf(rawId), type
            };
            Cursor cursor = cr.query(SocialNetworkContract.UserData.CONTENT_URI, projection,
                    selection, selectionArgs, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(column);
                    return cursor.getString(columnIndex);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Owns and executes its own batch. The user row, its avatar and any cover, recent photo,
     * hometown, partner and current location rows are committed together.
     */
    public static void transitUser(Context context, SocialNetworkUser user)
            throws TransitDataException {
        BatchOperation batchOperation = new BatchOperation(context,
                "com.teltario.socialnetwork");
        transitUser(context, user, batchOperation);
        batchOperation.execute();
    }

    /**
     * The FRIEND rows of this source whose user_id is missing from the list are deleted right
     * away, outside the batch, before anything is queued. The list is therefore treated as the
     * full friend set of that source, and a partial list removes every stored friend it leaves
     * out.
     */
    public static void transitUsers(Context context, List<? extends SocialNetworkUser> users)
            throws TransitDataException {
        BatchOperation batchOperation = new BatchOperation(context,
                "com.teltario.socialnetwork");
        // delete non-friend users
        beforeTransitUser(context, users);
        for (SocialNetworkUser user : users) {
            transitUser(context, user, batchOperation);
            if (batchOperation.size() > BATCH_LIMIT) {
                batchOperation.execute();
            }
        }
        batchOperation.execute();
    }
    
    /**
     * Takes the source from the first user and applies it to the whole list. No delete happens
     * when the list is null or empty, when its first entry is null, or when that source is not
     * positive. The ids are copied into userArray, and lookupUserNotin compares them against the
     * stored rows in memory.
     */
    private static void beforeTransitUser(Context context, List<? extends SocialNetworkUser> users)
            throws TransitDataException{
    	if(users==null || users.size()<=0 || users.get(0)==null){
    		return;
    	}
    	// get list of not friends to be delete.
    	int source = users.get(0).getSource();
    	if(source<=0){
    		return;
    	}
    	String[] userArray = new String[users.size()];
        StringBuilder sb = new StringBuilder("(");
        sb.append("\"").append(users.get(0).getId()).append("\"");
        for(int i=1; i<users.size(); i++){
        	sb.append(", \"").append(users.get(i).getId()).append("\"");
        }
        sb.append(")");
        for(int i=0; i<users.size(); i++){
        	userArray[i] = users.get(i).getId();
        }
    	// A null result (the query gave no cursor) and an empty result both make
    	// deleteUsersWithNotFriend return without deleting.
    	long[] rawIdsShouldDelete = lookupUserNotin(context, source, userArray);
    	deleteUsersWithNotFriend(context,rawIdsShouldDelete);
    }
    
    /**
     * Deletes the given user row ids in one statement, straight through the resolver rather than a
     * batch. Null or empty input does nothing, and so does a missing resolver.
     */
    private static void deleteUsersWithNotFriend(Context context, long[] rawIds){
    	if(rawIds==null || rawIds.length<=0){
    		return;
    	}
    	ContentResolver cr = context.getContentResolver();
    	if(cr==null){
    		return;
    	}
    	// The selection is "_id IN (...)" with each id quoted. For example, ids 4 and 9 give _id
    	// IN ("4", "9"). The ids are longs, so only digits go between the quotes.
    	StringBuilder selection = new StringBuilder("_id")
                .append(" IN ");
        StringBuilder sb =new StringBuilder("(\"").append(rawIds[0]).append("\"");
        for(int i=1; i<rawIds.length; i++){
        	sb.append(", \"").append(rawIds[i]).append("\"");
        }
        sb.append(")");
        selection.append(sb);
        cr.delete(SocialNetworkContract.Users.CONTENT_URI, selection.toString(), null);    
    }

    /**
     * Upserts the user, then queues its avatar row: updateUserAvator for a found user,
     * addUserAvator for a new one. The result is cast to UserOperations without a check, so every
     * source's operations class has to implement it.
     */
    private static TransitDataOperations transitUser(Context context, SocialNetworkUser user,
            BatchOperation batchOperation) throws TransitDataException {
        long rawId = lookupUser(context, user);
        TransitDataOperations dataOp = null;
        if (rawId > 0) {
            dataOp = updateExistOperation(context, rawId, user, batchOperation);
            ((UserOperations) dataOp).updateUserAvator(user);
        } else {
            dataOp = createNewOperation(context, -1L, user, batchOperation);
            ((UserOperations) dataOp).addUserAvator(user);
        }
        // Only Facebook users carry a cover, a recent photo and a partner. Renren users add a
        // hometown, and every user may have a current location.
        if (user instanceof DetailFacebookUser) {
            if (!TextUtils.isEmpty(((DetailFacebookUser) user).getCoverUrl())) {
                // The cover is queued through the operations object just built for this user. The
                // recent photo path builds its own operations instance bound to the user's row id.
                transitUserCover(context, user, dataOp, batchOperation);
            }
            if (!TextUtils.isEmpty(((DetailFacebookUser) user).getRecentPhotoUrl())) {
                transitUserRecentPhoto(context, user, batchOperation);
            }
            if (((DetailFacebookUser) user).getHometown() != null) {
                transitLocation(context, ((DetailFacebookUser) user).getHometown(), batchOperation);
            }
            // The partner goes through this same method on the same batch, so it gets its own
            // upsert, avatar and references.
            if (((DetailFacebookUser) user).getPartner() != null) {
                transitUser(context, ((DetailFacebookUser) user).getPartner(), batchOperation);
            }
        } else if (user instanceof DetailRenrenUser) {
            if (((DetailRenrenUser) user).getHometown() != null) {
                transitLocation(context, ((DetailRenrenUser) user).getHometown(), batchOperation);
            }
        }
        // The current location is upserted by location id and source like any other location, and
        // it counts toward the caller's batch size.
        if (user.getCurrentLocation() != null) {
            transitLocation(context, user.getCurrentLocation(), batchOperation);
        }
        return dataOp;
    }

    /**
     * Checks the user's "avator" data row. The result is false when either the user row or that
     * data row is missing.
     */
    public static boolean checkDirtyUserAvator(Context context, SocialNetworkUser user) {
        return checkDirtyUserData(context, user, "avator");
    }

    /**
     * Does the same upsert and avatar step as transitUser, but queues only the user row and
     * avatar: no cover, recent photo or locations. It executes its own batch.
     */
    public static void transitUserAvator(Context context, SocialNetworkUser user)
            throws TransitDataException {
        BatchOperation batchOperation = new BatchOperation(context,
                "com.teltario.socialnetwork");
        long rawId = lookupUser(context, user);
        TransitDataOperations dataOp = null;
        if (rawId > 0) {
            dataOp = updateExistOperation(context, rawId, user, batchOperation);
            ((UserOperations) dataOp).updateUserAvator(user);
        } else {
            dataOp = createNewOperation(context, -1L, user, batchOperation);
            ((UserOperations) dataOp).addUserAvator(user);
        }
        batchOperation.execute();
    }

    /**
     * Upserts the user, then queues its cover through that operations object, and executes. Only
     * Facebook operations queue a cover, so for other sources just the user row is written.
     */
    public static void transitUserCover(Context context, SocialNetworkUser user)
            throws TransitDataException {
        BatchOperation batchOperation = new BatchOperation(context,
                "com.teltario.socialnetwork");
        long rawId = lookupUser(context, user);
        TransitDataOperations dataOp = null;
        if (rawId > 0) {
            dataOp = updateExistOperation(context, rawId, user, batchOperation);
        } else {
            dataOp = createNewOperation(context, -1L, user, batchOperation);
        }
        transitUserCover(context, user, dataOp, batchOperation);
        batchOperation.execute();
    }

    public static boolean checkDirtyUserCover(Context context, SocialNetworkUser user) {
        return checkDirtyUserData(context, user, "cover");
    }

    /**
     * Only the operations object is passed in, not the row id, so the user is looked up again. The
     * user's "cover" data row then decides between updateUserCover and addUserCover. Operations
     * that are not Facebook ones queue nothing, and the same object is returned.
     */
    private static TransitDataOperations transitUserCover(Context context, SocialNetworkUser user,
            TransitDataOperations dataOp, BatchOperation batchOperation) {
        long rawUserId = lookupUser(context, user);
        long rawId = -1;
        rawId = lookupUserData(context, String.valueOf(rawUserId), "cover", user);
        if (rawId > 0) {
            if (dataOp instanceof TransitFacebookDataOperations) {
                ((TransitFacebookDataOperations) dataOp).updateUserCover(user);
            }
        } else {
            if (dataOp instanceof TransitFacebookDataOperations) {
                ((TransitFacebookDataOperations) dataOp).addUserCover(user);
            }
        }
        return dataOp;
    }

    public static boolean checkDirtyUserRecentPhoto(Context context, SocialNetworkUser user) {
        return checkDirtyUserData(context, user, "recent_photo");
    }

    public static void transitUserRecentPhoto(Context context, SocialNetworkUser user)
            throws TransitDataException {
        BatchOperation batchOperation = new BatchOperation(context,
                "com.teltario.socialnetwork");
        transitUserRecentPhoto(context, user, batchOperation);
        batchOperation.execute();
    }

    /**
     * Unlike the cover path, this needs no earlier upsert of the user. It builds its own
     * operations for the user's source and binds it to the user's row id and this batch through
     * initOperations. Whether a "recent_photo" data row already exists decides between update and
     * add. An unknown source throws from getOperationInstance.
     */
    private static TransitDataOperations transitUserRecentPhoto(Context context,
            SocialNetworkUser user, BatchOperation batchOperation) throws TransitDataException {
        long rawUserId = lookupUser(context, user);
        long rawId = -1;
        rawId = lookupUserData(context, String.valueOf(rawUserId), "recent_photo", user);
        TransitDataOperations dataOp = getOperationInstance(user.getSource());
        // initOperations ties this new operations object to the user row and the shared batch; the
        // update and add calls below rely on that binding.
        dataOp.initOperations(context, rawUserId, batchOperation);
        if (rawId > 0) {
            if (dataOp instanceof TransitFacebookDataOperations) {
                ((TransitFacebookDataOperations) dataOp).updateUserRecentPhoto(user);
            }
        } else {
            if (dataOp instanceof TransitFacebookDataOperations) {
                ((TransitFacebookDataOperations) dataOp).addUserRecentPhoto(user);
            }
        }
        return dataOp;
    }

    /**
     * Shared by the avatar, cover and recent photo dirty checks. It returns true only when both
     * the user row and its data row of this type exist and dirty equals 1.
     */
    private static boolean checkDirtyUserData(Context context, SocialNetworkUser user, String type) {
        ContentResolver cr = context.getContentResolver();
        long rawId = lookupUser(context, user);

        if (rawId > 0) {
            String selection = "raw_user_id = ?  AND data_type = ?";
            String[] selectionArgs = new String[] {
                    String.valueOf(rawId), type
            };
            String[] projection = new String[] {
                "dirty"
            };
            Cursor cursor = cr.query(SocialNetworkContract.UserData.CONTENT_URI, projection,
                    selection, selectionArgs, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("dirty");
                    return cursor.getInt(columnIndex) == 1;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * Builds an item from the first matching row only. Sources without a stream item class, such
     * as 2 and 128, give null even when a row exists, and so does an empty id.
     */
    public static SocialNetworkStreamItem getStreamItem(Context context, int source, String streamItemId) {
        SocialNetworkStreamItem result = null;
        Cursor cursor = getStreamItemCursor(context, source, streamItemId);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                if (source == 1) {
                    result = new DetailFacebookStreamItem(cursor);
                } else if (source == 4) {
                    result = new DetailPlurkStreamItem(cursor);
                } else if (source == 16) {
                    result = new DetailTwitterStreamItem(cursor);
                } else if (source == 32) {
                    result = new DetailSinaStreamItem(cursor);
                } else if (source == 256) {
                    result = new DetailLinkedinStreamItem(cursor);
                } else if (source == 8) {
                    result = new DetailRenrenStreamItem(cursor);
                } else if (source == 64) {
                    result = new DetailTencentStreamItem(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Matches on author id alone, across every source, and wraps each row as a Facebook stream
     * item whatever its source. A null users array returns an empty list without a query.
     */
    public static List<SocialNetworkStreamItem> getStreamItems(Context context,
            SocialNetworkUser... users) {
        List<SocialNetworkStreamItem> items = new ArrayList<SocialNetworkStreamItem>();
        if (users != null) {
            Cursor cursor = getStreamItemsCursor(context, users);
            try {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        items.add(new DetailFacebookStreamItem(cursor));
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return items;
    }

    /**
     * Here source picks the item class, but the query filters only on author ids, not on source. A
     * null users list gives a null cursor and an empty result.
     */
    public static List<SocialNetworkStreamItem> getStreamItems(Context context, int source,
            List<SocialNetworkUser> users) {
        List<SocialNetworkStreamItem> items = new ArrayList<SocialNetworkStreamItem>();
        Cursor cursor = getStreamItemsCursor(context, source, users);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (source == 1) {
                        items.add(new DetailFacebookStreamItem(cursor));
                    } else if (source == 4) {
                        items.add(new DetailPlurkStreamItem(cursor));
                    } else if (source == 16) {
                        items.add(new DetailTwitterStreamItem(cursor));
                    } else if (source == 32) {
                        items.add(new DetailSinaStreamItem(cursor));
                    } else if (source == 256) {
                        items.add(new DetailLinkedinStreamItem(cursor));
                    } else if (source == 8) {
                        items.add(new DetailRenrenStreamItem(cursor));
                    } else if (source == 64) {
                        items.add(new DetailTencentStreamItem(cursor));
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Returns null for an empty id. Otherwise it queries the detail URI for this source and stream
     * item id.
     */
    public static Cursor getStreamItemCursor(Context context, int source, String streamItemId) {
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        String selection = null;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(streamItemId)) {
            selection = "source = ? AND streamitem_id = ?";
            selectionArgs = new String[] {
                    String.valueOf(source), streamItemId
            };
            cursor = contentResolver.query(
                    SocialNetworkContract.StreamItems.DETAIL_CONTENT_URI, null, selection,
                    selectionArgs, null);
        }
        return cursor;
    }

    /**
     * Builds one "author_id = ?" per user, joined by " OR ", with the user ids as arguments in the
     * same order. Two users give "author_id = ? OR author_id = ?" with their two ids.
     */
    public static Cursor getStreamItemsCursor(Context context, SocialNetworkUser... users) {
        Cursor cursor = null;
        if (users != null) {
            ContentResolver contentResolver = context.getContentResolver();
            String selection = null;
            String[] selectionArgs = null;
            if (users != null) {
                selection = "";
                selectionArgs = new String[users.length];
                for (int i = 0; i < users.length; i++) {
                    SocialNetworkUser u = users[i];
                    selection += "author_id = ?";
                    selectionArgs[i] = u.getId();
                    if (i != users.length - 1) {
                        selection += " OR ";
                    }
                }
                cursor = contentResolver.query(
                        SocialNetworkContract.StreamItems.DETAIL_CONTENT_URI, null, selection,
                        selectionArgs, null);
            }
        }
        return cursor;

    }

    /**
     * Same OR-of-authors selection as the varargs form, built from a list. source is not used in
     * the query.
     */
    public static Cursor getStreamItemsCursor(Context context, int source,
            List<SocialNetworkUser> users) {
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        String selection = null;
        String[] selectionArgs = null;
        if (users != null) {
            selection = "";
            selectionArgs = new String[users.size()];
            for (int i = 0; i < users.size(); i++) {
                SocialNetworkUser u = users.get(i);
                selection += "author_id = ?";
                selectionArgs[i] = u.getId();
                if (i != users.size() - 1) {
                    selection += " OR ";
                }
            }
            cursor = contentResolver.query(SocialNetworkContract.StreamItems.DETAIL_CONTENT_URI,
                    null, selection,
                    selectionArgs, null);
        }
        return cursor;
    }

    /**
     * Reads dirty from the first stream item data row of this item's row. If several data rows
     * exist, only the first one the provider returns is checked, and a missing item row gives
     * false.
     */
    public static boolean checkDirtyStreamItemContentPhoto(Context context,
            SocialNetworkStreamItem streamItem) {
        ContentResolver cr = context.getContentResolver();
        long rawId = lookupStreamItem(context, streamItem);

        if (rawId > 0) {
            String selection = "raw_streamitem_id = " + rawId;
            String[] projection = new String[] {
                "dirty"
            };
            Cursor cursor = cr.query(SocialNetworkContract.StreamItemData.CONTENT_URI,
                    projection, selection, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("dirty");
                    return cursor.getInt(columnIndex) == 1;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * Passes a null batch and skips references. transitStreamItemWithReferences does the same, but
     * also transits the author, location and album.
     */
    public static void transitStreamItem(Context context, SocialNetworkStreamItem streamItem)
            throws TransitDataException {
        transitStreamItem(context, streamItem, null, false);
    }

    /**
     * The same item write as transitStreamItem, plus the references picked by
     * transitStreamItemReferences for the item's class.
     */
    public static void transitStreamItemWithReferences(Context context,
            SocialNetworkStreamItem streamItem)
            throws TransitDataException {
        transitStreamItem(context, streamItem, null, true);
    }

    public static void transitStreamItems(Context context,
            List<? extends SocialNetworkStreamItem> streamItems) throws TransitDataException {
        transitStreamItems(context, streamItems, false);
    }

    public static void transitStreamItemsWithReferences(Context context,
            List<? extends SocialNetworkStreamItem> streamItems) throws TransitDataException {
        transitStreamItems(context, streamItems, true);
    }

    /**
     * All items share one batch. With references, each item's author, location and album rows go
     * into that same batch and count toward the size check.
     */
    private static void transitStreamItems(Context context,
            List<? extends SocialNetworkStreamItem> streamItems, boolean withReferences)
            throws TransitDataException {
        BatchOperation batchOperation = new BatchOperation(context,
                "com.teltario.socialnetwork");
        for (SocialNetworkStreamItem item : streamItems) {
            transitStreamItem(context, item, batchOperation, withReferences);
            if (batchOperation.size() > BATCH_LIMIT) {
                batchOperation.execute();
            }
        }
        batchOperation.execute();
    }

    /**
     * Upserts the item, then always queues its stream item data, updating it when the item row was
     * found and adding it otherwise. The result is cast to StreamItemOperations without a check,
     * so every source used for stream items must implement it.
     */
    private static TransitDataOperations transitStreamItem(Context context,
            SocialNetworkStreamItem streamItem, BatchOperation batchOperation, boolean importReference)
            throws TransitDataException {
        long rawId = lookupStreamItem(context, streamItem);
        TransitDataOperations dataOp = null;
        if (rawId > 0) {
            dataOp = updateExistOperation(context, rawId, streamItem, batchOperation);
            ((StreamItemOperations) dataOp).updateStreamItemData(streamItem);
        } else {
            dataOp = createNewOperation(context, -1L, streamItem, batchOperation);
            ((StreamItemOperations) dataOp).addStreamItemData(streamItem);
        }
        // References are transited after the item's own rows, so they follow it in the batch.
        if (importReference) {
            transitStreamItemReferences(context, streamItem, batchOperation);
        }
        return dataOp;
    }

    /**
     * Each stream item class brings its own references. Facebook and Renren bring the author, the
     * content location and the content album with its photos. Plurk, Twitter, Linkedin and Tencent
     * bring only the author, and Sina brings only the content location. Any other class brings
     * nothing.
     */
    private static void transitStreamItemReferences(Context context,
            SocialNetworkStreamItem streamItem, BatchOperation batchOperation)
            throws TransitDataException {
        if (streamItem instanceof DetailFacebookStreamItem) {
            transitUser(context, ((DetailFacebookStreamItem) streamItem).getAuthor(), batchOperation);
            if (((DetailFacebookStreamItem) streamItem).getContentLocation() != null) {
                transitLocation(context, ((DetailFacebookStreamItem) streamItem)
                        .getContentLocation(), batchOperation);
            }
            if (((DetailFacebookStreamItem) streamItem).getContentAlbum() != null) {
                transitStreamItemAlbum(context, streamItem, batchOperation);
            }
        } else if (streamItem instanceof DetailPlurkStreamItem) {
            transitUser(context, ((DetailPlurkStreamItem) streamItem).getAuthor(), batchOperation);
        } else if (streamItem instanceof DetailTwitterStreamItem) {
            transitUser(context, ((DetailTwitterStreamItem) streamItem).getAuthor(), batchOperation);
        } else if (streamItem instanceof DetailSinaStreamItem) {
            if (((DetailSinaStreamItem) streamItem).getContentLocation() != null) {
                transitLocation(context, ((DetailSinaStreamItem) streamItem)
                        .getContentLocation(), batchOperation);
            }
        } else if (streamItem instanceof DetailLinkedinStreamItem) {
            transitUser(context, ((DetailLinkedinStreamItem) streamItem).getAuthor(), batchOperation);
        } else if (streamItem instanceof DetailRenrenStreamItem) {
            transitUser(context, ((DetailRenrenStreamItem) streamItem).getAuthor(), batchOperation);
            if (((DetailRenrenStreamItem) streamItem).getContentLocation() != null) {
                transitLocation(context, ((DetailRenrenStreamItem) streamItem)
                        .getContentLocation(), batchOperation);
            }
            if (((DetailRenrenStreamItem) streamItem).getContentAlbum() != null) {
                transitStreamItemAlbum(context, streamItem, batchOperation);
            }
        } else if (streamItem instanceof DetailTencentStreamItem) {
            transitUser(context, ((DetailTencentStreamItem) streamItem).getAuthor(), batchOperation);
        }
    }

    /**
     * The cursor matches comment_id alone, so source only picks the class. Sources without a
     * comment class (2, 16, 64 and 128) give null, as does an empty id.
     */
    public static SocialNetworkComment getComment(Context context, int source, String commentId) {
        SocialNetworkComment result = null;
        Cursor cursor = getCommentCursor(context, source, commentId);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                if (source == 1) {
                    result = new DetailFacebookComment(cursor);
                } else if (source == 4) {
                    result = new DetailPlurkComment(cursor);
                } else if (source == 32) {
                    result = new DetailSinaComment(cursor);
                } else if (source == 256) {
                    result = new DetailLinkedinComment(cursor);
                } else if (source == 8) {
                    result = new DetailRenrenComment(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Only the comment id is matched; source is not part of this query. An empty id returns null.
     */
    public static Cursor getCommentCursor(Context context, int source, String commentId) {
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        String selection = null;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(commentId)) {
            selection = "comment_id = ?";
            selectionArgs = new String[] {
                commentId
            };
            cursor = contentResolver.query(SocialNetworkContract.Comments.DETAIL_CONTENT_URI,
                    null, selection, selectionArgs, null);
        }
        return cursor;
    }

    /**
     * Returns every comment whose parent_object_id equals the given id, across all sources, or
     * null for an empty id.
     */
    public static Cursor getCommentCursor(Context context, String parentObjectId) {
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        String selection = null;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(parentObjectId)) {
            selection = "parent_object_id = ?";
            selectionArgs = new String[] {
                parentObjectId
            };
            cursor = contentResolver.query(SocialNetworkContract.Comments.DETAIL_CONTENT_URI, null,
                    selection, selectionArgs, null);
        }
        return cursor;
    }

    /**
     * Passes a null batch, leaving its handling to the source's operations class.
     */
    public static void transitComment(Context context, SocialNetworkComment comment)
            throws TransitDataException {
        transitComment(context, comment, null);
    }

    public static void transitComments(Context context,
            List<? extends SocialNetworkComment> comments)
            throws TransitDataException {
        BatchOperation batchOperation = new BatchOperation(context,
                "com.teltario.socialnetwork");
        for (SocialNetworkComment comment : comments) {
            transitComment(context, comment, batchOperation);
            if (batchOperation.size() > BATCH_LIMIT) {
                batchOperation.execute();
            }
        }
        batchOperation.execute();
    }

    /**
     * Upserts the comment by comment id and source, then transits its author, if any, on the same
     * batch.
     */
    private static TransitDataOperations transitComment(Context context,
            SocialNetworkComment comment,
            BatchOperation batchOperation) throws TransitDataException {
        long rawId = lookupComment(context, comment);
        TransitDataOperations dataOp = null;
        if (rawId > 0) {
            dataOp = updateExistOperation(context, rawId, comment, batchOperation);
        } else {
            dataOp = createNewOperation(context, -1L, comment, batchOperation);
        }
        // The author goes through the full transitUser path, so its avatar and any cover, partner
        // and location rows are queued after the comment.
        if (comment.getAuthor() != null) {
            transitUser(context, comment.getAuthor(), batchOperation);
        }
        return dataOp;
    }

    /**
     * Passes a null batch to the private form, which looks the location up before writing.
     */
    public static void transitLocation(Context context, SocialNetworkLocation location)
            throws TransitDataException {
        transitLocation(context, location, null);
    }

    public static void transitLocations(Context context,
            List<? extends SocialNetworkLocation> locations) throws TransitDataException {
        BatchOperation batchOperation = new BatchOperation(context,
                "com.teltario.socialnetwork");
        for (SocialNetworkLocation location : locations) {
            transitLocation(context, location, batchOperation);
            if (batchOperation.size() > BATCH_LIMIT) {
                batchOperation.execute();
            }
        }
        batchOperation.execute();
    }

    /**
     * The three-argument form always uses the looked-up path; it is the one every user, stream
     * item and list caller reaches.
     */
    private static TransitDataOperations transitLocation(Context context,
            SocialNetworkLocation location, BatchOperation batchOperation) throws TransitDataException {
        return transitLocation(context, location, batchOperation, true);
    }

    /**
     * With isRegister true, the location is upserted by location id and source. With false, the
     * lookup is skipped and an insert is always queued; transitPage uses this for page locations.
     */
    private static TransitDataOperations transitLocation(Context context,
            SocialNetworkLocation location, BatchOperation batchOperation, boolean isRegister)
            throws TransitDataException {
        TransitDataOperations dataOp = null;
        if (isRegister) {
            long rawId = lookupLocation(context, location);
            if (rawId > 0) {
                dataOp = updateExistOperation(context, rawId, location, batchOperation);
            } else {
                dataOp = createNewOperation(context, -1L, location, batchOperation);
            }
        } else {
            dataOp = createNewOperation(context, -1L, location, batchOperation);
        }
        return dataOp;
    }

    /**
     * Every row becomes a DetailSocialNetworkEvent whatever its source. A null cursor gives an
     * empty list.
     */
    public static List<SocialNetworkEvent> getEvents(Context context, int source) {
        List<SocialNetworkEvent> result = new ArrayList<SocialNetworkEvent>();
        Cursor cursor = getEventsCursor(context, source);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    result.add(new DetailSocialNetworkEvent(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * source may be a bit mask: each SOURCE_ARRAY entry it fully contains adds one "source = ?"
     * test.
     */
    public static Cursor getEventsCursor(Context context, int source) {
        String selection = buildSourceSelection("source", source);
        String[] selectionArgs = buildSourceSelectionArgs(source);
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(SocialNetworkContract.Events.CONTENT_URI, null,
                selection, selectionArgs, null);
        return cursor;
    }

    /**
     * All events and their creators share one batch. Flushing follows the shared limit rule, with
     * one final execute.
     */
    public static void transitEvents(Context context, List<? extends SocialNetworkEvent> events)
            throws TransitDataException {
        BatchOperation batchOperation = new BatchOperation(context,
                "com.teltario.socialnetwork");
        for (SocialNetworkEvent event : events) {
            transitEvent(context, event, batchOperation);
            if (batchOperation.size() > BATCH_LIMIT) {
                batchOperation.execute();
            }
        }
        batchOperation.execute();
    }

    /**
     * Upserts the event, then transits its creator, if any, through transitUser on the same batch.
     */
    private static TransitDataOperations transitEvent(Context context, SocialNetworkEvent event,
            BatchOperation batchOperation) throws TransitDataException {
        long rawId = lookupEvent(context, event);
        TransitDataOperations dataOp = null;
        if (rawId > 0) {
            dataOp = updateExistOperation(context, rawId, event, batchOperation);
        } else {
            dataOp = createNewOperation(context, -1L, event, batchOperation);
        }
        if (event.getCreator() != null) {
            transitUser(context, event.getCreator(), batchOperation);
        }
        return dataOp;
    }

    /**
     * Each group is upserted by group id; only the plain group row is queued, with no references.
     */
    public static void transitFriendGroups(Context context,
            List<? extends SocialNetworkFriendGroup> groups)
            throws TransitDataException {
        BatchOperation batchOperation = new BatchOperation(context,
                "com.teltario.socialnetwork");
        for (SocialNetworkFriendGroup group : groups) {
            transitFriendGroup(context, group, batchOperation);
            if (batchOperation.size() > BATCH_LIMIT) {
                batchOperation.execute();
            }
        }
        batchOperation.execute();
    }

    /**
     * The group's own source is not used in the lookup, which always checks the source 1 rows.
     */
    private static TransitDataOperations transitFriendGroup(Context context,
            SocialNetworkFriendGroup group, BatchOperation batchOperation)
            throws TransitDataException {
        long rawId = lookupFriendGroup(context, group);
        TransitDataOperations dataOp = null;
        if (rawId > 0) {
            dataOp = updateExistOperation(context, rawId, group, batchOperation);
        } else {
            dataOp = createNewOperation(context, -1L, group, batchOperation);
        }
        return dataOp;
    }

    /**
     * The first check-in getCheckins returns, or null.
     */
    public static SocialNetworkCheckin getCheckin(Context context, int source, CheckinParameters param) {
        List<SocialNetworkCheckin> list = getCheckins(context, source, param);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Every row becomes a plain SocialNetworkCheckin. A null cursor gives an empty list.
     */
    public static List<SocialNetworkCheckin> getCheckins(Context context, int source, CheckinParameters param) {
        List<SocialNetworkCheckin> result = new ArrayList<SocialNetworkCheckin>();
        Cursor cursor = getCheckinsCursor(context, source, param);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    result.add(new SocialNetworkCheckin(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * The selection is built from the source mask alone.
     */
    public static Cursor getCheckinsCursor(Context context, int source, CheckinParameters param) {
        ContentResolver contentResolver = context.getContentResolver();
        String selection = buildSourceSelection("source", source);
        String[] selectionArgs = buildSourceSelectionArgs(source);
        Cursor cursor = contentResolver.query(SocialNetworkContract.Checkins.CONTENT_URI, null,
                selection, selectionArgs, null);
        return cursor;
    }

    public static void transitCheckin(Context context, SocialNetworkCheckin checkin)
            throws TransitDataException {
        transitCheckin(context, checkin, null);
    }

    /**
     * Flushes at more than 500 operations instead of 100. Each check-in queues its own insert,
     * plus its page's insert and that page location's insert when they are present.
     */
    public static void transitCheckins(Context context,
            List<? extends SocialNetworkCheckin> checkins)
            throws TransitDataException {
        BatchOperation batchOperation = new BatchOperation(context,
                "com.teltario.socialnetwork");
        for (SocialNetworkCheckin checkin : checkins) {
            transitCheckin(context, checkin, batchOperation);
            // The threshold is BATCH_LIMIT * 5 = 500.
            if (batchOperation.size() > BATCH_LIMIT * 5) {
                batchOperation.execute();
            }
        }
        batchOperation.execute();
    }

    /**
     * There is no lookup, so every call queues an insert, and the same check-in transited twice
     * queues two inserts. Its page follows on the same batch.
     */
    private static TransitDataOperations transitCheckin(Context context,
            SocialNetworkCheckin checkin,
            BatchOperation batchOperation) throws TransitDataException {
        TransitDataOperations dataOp = null;
        dataOp = createNewOperation(context, -1L, checkin, batchOperation);
        if (checkin.getPage() != null) {
            transitPage(context, checkin.getPage(), batchOperation);
        }
        return dataOp;
    }

    public static void transitPage(Context context, SocialNetworkPage page)
            throws TransitDataException {
        transitPage(context, page, null);
    }

    public static void transitPages(Context context, List<? extends SocialNetworkPage> pages)
            throws TransitDataException {
        BatchOperation batchOperation = new BatchOperation(context,
                "com.teltario.socialnetwork");
        for (SocialNetworkPage page : pages) {
            transitPage(context, page, batchOperation);
            if (batchOperation.size() > BATCH_LIMIT) {
                batchOperation.execute();
            }
        }
        batchOperation.execute();
    }

    /**
     * Also insert-only with rawId -1. The page's location is inserted too, without a lookup, but
     * only when that location has a non-empty id.
     */
    private static TransitDataOperations transitPage(Context context, SocialNetworkPage page,
            BatchOperation batchOperation) throws TransitDataException {
        TransitDataOperations dataOp = null;
        dataOp = createNewOperation(context, -1L, page, batchOperation);
        // A location without an id is skipped, because the insert-only path has no id to key it
        // by.
        if (page.getLocation() != null && !TextUtils.isEmpty(page.getLocation().getId())) {
            transitLocation(context, page.getLocation(), batchOperation, false);
        }
        return dataOp;
    }

    /**
     * Returns the _id of the first Albums row with this album id and source. The result is -1 when
     * no row matches or the query returns no cursor.
     */
    private static long lookupAlbum(Context context, SocialNetworkAlbum album) {
        long rawId = -1;
        String selection = "album_id = ? AND source = ?";
        String[] projection = new String[] {
            "_id"
        };
        String[] selectionArgs = new String[] {
                album.getId(), String.valueOf(album.getSource())
        };
        Cursor c = context.getContentResolver().query(SocialNetworkContract.Albums.CONTENT_URI,
                projection, selection, selectionArgs, null);
        try {
            if (c != null && c.moveToFirst()) {
                rawId = c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rawId;
    }

    /**
     * Takes the album id from whichever photo or video class the media belongs to, then finds that
     * album's row by album id and source. Any other media class leaves albumId null; so does a
     * null album id from one of the getters. Then the query is skipped, a message is logged and -1
     * is returned.
     */
    private static long lookupMediaAlbum(Context context, SocialNetworkMedia media) {
        long rawId = -1;
        String albumId = null;

        if (media instanceof DetailFacebookPhoto) {
            albumId = ((DetailFacebookPhoto) media).getAlbumId();
        } else if (media instanceof DetailFlickrPhoto) {
            albumId = ((DetailFlickrPhoto) media).getAlbumId();
        } else if (media instanceof DetailPicasaPhoto) {
            albumId = ((DetailPicasaPhoto) media).getAlbumId();
        } else if (media instanceof DetailRenrenPhoto) {
            albumId = ((DetailRenrenPhoto) media).getAlbumId();
        } else if (media instanceof DetailFacebookVideo) {
            albumId = ((DetailFacebookVideo) media).getAlbumId();
        } else if (media instanceof DetailFlickrVideo) {
            albumId = ((DetailFlickrVideo) media).getAlbumId();
        } else if (media instanceof DetailPicasaVideo) {
            albumId = ((DetailPicasaVideo) media).getAlbumId();
        }
        
        // Only a non-null album id is queried; -1 from here makes the media lookup match rows
        // stored with raw_album_id -1.
        if(albumId != null){
	        String selection = "album_id = ? AND source = ?";
	        String[] projection = new String[] {
	            "_id"
	        };
	        String[] selectionArgs = new String[] {
	                albumId, String.valueOf(media.getSource())
	        };
	        Cursor c = context.getContentResolver().query(SocialNetworkContract.Albums.CONTENT_URI,
	                projection, selection, selectionArgs, null);
	        try {
	            if (c != null && c.moveToFirst()) {
	                rawId = c.getLong(0);
	            }
	        } finally {
	            if (c != null) {
	                c.close();
	            }
	        }
        }else{
        	LogUtils.e(TAG, "lookupMediaAlbum catch NPE with albumId");
        }
        return rawId;
    }

    /**
     * Matches media id, source and the type's enum name in any album, and takes the first row. It
     * is used only for a stream item's album photos, where the album row is not needed.
     */
    private static long lookupMedia(Context context, SocialNetworkMedia media) {
        long rawId = -1;
        String selection = "media_id = ? AND source = ? AND media_type = ?";
        String[] projection = new String[] {
            "_id"
        };
        String[] selectionArgs = new String[] {
                media.getId(), String.valueOf(media.getSource()), media.getType().name()
        };
        Cursor c = context.getContentResolver().query(SocialNetworkContract.Media.CONTENT_URI,
                projection, selection, selectionArgs, null);
        try {
            if (c != null && c.moveToFirst()) {
                rawId = c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rawId;
    }

    /**
     * Adds raw_album_id to the match, so the same media id in two albums resolves to two different
     * rows. A -1 album id matches only rows stored with raw_album_id -1.
     */
    private static long lookupMedia(Context context, SocialNetworkMedia media, long rawAlbumId) {
        long rawId = -1;
        String selection = "media_id = ? AND source = ? AND media_type = ? AND raw_album_id = ? ";
        String[] projection = new String[] {
            "_id"
        };
        String[] selectionArgs = new String[] {
                media.getId(), String.valueOf(media.getSource()), media.getType().name(),
                String.valueOf(rawAlbumId)
        };
        Cursor c = context.getContentResolver().query(SocialNetworkContract.Media.CONTENT_URI,
                projection, selection, selectionArgs, null);
        try {
            if (c != null && c.moveToFirst()) {
                rawId = c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rawId;
    }
    
    /**
     * Returns the _id of every FRIEND row of this source whose user_id differs from each non-null
     * id given. The selection is "source = ? AND relation = ?" with arguments source and "FRIEND",
     * and the given ids are compared with each row's user_id after the query. Returns null when the
     * query gives no cursor, and an empty array when no row matches.
     */
    private static long[] lookupUserNotin(Context context, int source, String[] users) {
        long[] rawIds = null;
        String selection = "source = ? AND relation = ?";
        String[] args = new String[2];
        args[0] = String.valueOf(source);
        // args[0] and args[1] fill the two placeholders in selection; user ids are matched in
        // memory.
        args[1]=SocialNetworkUser.Relation.FRIEND.toString();
        // Null ids are dropped here. If every id is null, keep stays empty, and the filter below
        // then returns every FRIEND row of the source.
        Set<String> keep = new HashSet<String>();
        for (String item : users) {
            if (item != null) {
                keep.add(item);
            }
        }
        String[] projection = new String[] {
            "_id", "user_id"
        };
        Cursor c = context.getContentResolver().query(SocialNetworkContract.Users.CONTENT_URI,
                projection, selection, args, null);
        try {
            if (c != null){
            	// Matching rows fill the array in cursor order.
            	long[] found = new long[c.getCount()];
            	int n = 0;
            	while (c.moveToNext()) {
            		String userId = c.getString(1);
            		// A row is kept for deletion when keep is empty, or when it has a non-null
            		// user_id missing from keep. For example, stored friends u1, u2 and u3 with a
            		// list of {u1, u3} return only u2's _id. A row whose user_id is null is never
            		// returned while keep has entries.
            		if (keep.isEmpty() || (userId != null && !keep.contains(userId))) {
            			found[n++] = c.getLong(0);
            		}
            	}
            	// found was sized to the full row count, so copyOf trims it to the n rows that
            	// matched.
            	rawIds = Arrays.copyOf(found, n);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rawIds;
    }

    /**
     * Returns the _id of the first Users row with this user id and source, or -1. Most user,
     * cover, avatar and recent photo paths call this before writing.
     */
    private static long lookupUser(Context context, SocialNetworkUser user) {
        long rawId = -1;
        String selection = "user_id = ? AND source = ?";
        String[] projection = new String[] {
            "_id"
        };
        String[] selectionArgs = new String[] {
                user.getId(), String.valueOf(user.getSource())
        };
        Cursor c = context.getContentResolver().query(SocialNetworkContract.Users.CONTENT_URI,
                projection, selection, selectionArgs, null);
        try {
            if (c != null && c.moveToFirst()) {
                rawId = c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rawId;
    }

    /**
     * rawId is the user row id as a string. When an earlier user lookup failed, it is "-1" and
     * matches only data rows stored with raw_user_id -1. Returns the data row _id or -1.
     */
    private static long lookupUserData(Context context, String rawId, String type,
            SocialNetworkUser user) {
        long rawDataId = -1;
        String selection = "raw_user_id = ? AND data_type = ?";
        String[] projection = new String[] {
            "_id"
        };
        String[] selectionArgs = new String[] {
                rawId, type
        };
        Cursor c = context.getContentResolver().query(SocialNetworkContract.UserData.CONTENT_URI,
                projection, selection, selectionArgs, null);
        try {
            if (c != null && c.moveToFirst()) {
                rawDataId = c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rawDataId;
    }

    /**
     * Returns the _id of the first StreamItems row with this stream item id and source, or -1.
     */
    private static long lookupStreamItem(Context context, SocialNetworkStreamItem streamItem) {
        long rawId = -1;
        String selection = "streamitem_id = ? AND source = ?";
        String[] projection = new String[] {
            "_id"
        };
        String[] selectionArgs = new String[] {
                streamItem.getId(), String.valueOf(streamItem.getSource())
        };
        Cursor c = context.getContentResolver().query(SocialNetworkContract.StreamItems.CONTENT_URI,
                projection, selection, selectionArgs, null);
        try {
            if (c != null && c.moveToFirst()) {
                rawId = c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rawId;
    }

    /**
     * Returns the _id of the first Comments row with this comment id and source, or -1.
     */
    private static long lookupComment(Context context, SocialNetworkComment comment) {
        long rawId = -1;
        String selection = "comment_id = ? AND source = ?";
        String[] projection = new String[] {
            "_id"
        };
        String[] selectionArgs = new String[] {
                comment.getId(), String.valueOf(comment.getSource())
        };
        Cursor c = context.getContentResolver().query(SocialNetworkContract.Comments.CONTENT_URI,
                projection, selection, selectionArgs, null);
        try {
            if (c != null && c.moveToFirst()) {
                rawId = c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rawId;
    }

    /**
     * Returns the _id of the first Locations row with this location id and source, or -1.
     */
    private static long lookupLocation(Context context, SocialNetworkLocation location) {
        long rawId = -1;
        String selection = "location_id = ? AND source = ?";
        String[] projection = new String[] {
            "_id"
        };
        String[] selectionArgs = new String[] {
                location.getId(), String.valueOf(location.getSource())
        };
        Cursor c = context.getContentResolver().query(SocialNetworkContract.Locations.CONTENT_URI,
                projection, selection, selectionArgs, null);
        try {
            if (c != null && c.moveToFirst()) {
                rawId = c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rawId;
    }

    /**
     * Returns the _id of the first Events row with this event id and source, or -1.
     */
    private static long lookupEvent(Context context, SocialNetworkEvent event) {
        long rawId = -1;
        String selection = "event_id = ? AND source = ?";
        String[] projection = new String[] {
            "_id"
        };
        String[] selectionArgs = new String[] {
                event.getId(), String.valueOf(event.getSource())
        };
        Cursor c = context.getContentResolver().query(SocialNetworkContract.Events.CONTENT_URI,
                projection, selection, selectionArgs, null);
        try {
            if (c != null && c.moveToFirst()) {
                rawId = c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rawId;
    }

    /**
     * Matches group_id with the source fixed at 1, whatever source the group object reports.
     */
    private static long lookupFriendGroup(Context context, SocialNetworkFriendGroup group) {
        long rawId = -1;
        String selection = "group_id = ? AND source = ?";
        String[] projection = new String[] {
            "_id"
        };
        // friend groups are only stored for Facebook
        String[] selectionArgs = new String[] {
                group.getId(), String.valueOf(1)
        };
        Cursor c = context.getContentResolver().query(SocialNetworkContract.FriendGroups.CONTENT_URI,
                projection, selection, selectionArgs, null);
        try {
            if (c != null && c.moveToFirst()) {
                rawId = c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rawId;
    }

    /**
     * Returns the _id of the first Checkins row with this check-in id and source, or -1.
     */
    private static long lookupCheckin(Context context, SocialNetworkCheckin checkin) {
        long rawId = -1;
        String selection = "checkin_id = ? AND source = ?";
        String[] projection = new String[] {
                "_id"
        };
        String[] selectionArgs = new String[] {
                checkin.getId(), String.valueOf(checkin.getSource())
        };
        Cursor c = context.getContentResolver().query(SocialNetworkContract.Checkins.CONTENT_URI,
                projection, selection, selectionArgs, null);
        try {
            if (c != null && c.moveToFirst()) {
                rawId = c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rawId;
    }

    /**
     * Returns the _id of the first Pages row with this page id and source, or -1.
     */
    private static long lookupPage(Context context, SocialNetworkPage page) {
        long rawId = -1;
        String selection = "page_id = ? AND source = ?";
        String[] projection = new String[] {
            "_id"
        };
        String[] selectionArgs = new String[] {
                page.getId(), String.valueOf(page.getSource())
        };
        Cursor c = context.getContentResolver().query(SocialNetworkContract.Pages.CONTENT_URI,
                projection, selection, selectionArgs, null);
        try {
            if (c != null && c.moveToFirst()) {
                rawId = c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rawId;
    }

    /**
     * Loads this source's ME user (list source 55) and passes it as the single user to
     * updateUsersRecentPhotos.
     */
    public static void updateMyRecentPhotos(Context context, int source) throws TransitDataException {
        SocialNetworkUser me = getUser(context, source, new UserParameters(
                55, null, -1, -1, -1));
        updateUsersRecentPhotos(context, me);
    }

    /**
     * Loads every FRIEND user of the source (list source 54) and refreshes their recent photos in
     * one batch.
     */
    public static void updateFriendRecentPhotos(Context context, int source) throws TransitDataException {
        List<SocialNetworkUser> friends = getUsers(context, source, new UserParameters(
                54, null, -1, -1, -1));
        updateUsersRecentPhotos(context,
                friends.toArray(new SocialNetworkUser[friends.size()]));
    }

    /**
     * Combines the ME users and then the FRIEND users of the source. Instead of reading stream
     * items, it matches them against the given photos and returns the users whose recent photo was
     * set.
     */
    public static List<SocialNetworkUser> updateFriendRecentPhotos2(Context context, List<SocialNetworkPhoto> photos, int source)
            throws TransitDataException {
        List<SocialNetworkUser> me = getUsers(context, source, new UserParameters(
                55, null, -1, -1, -1));
        List<SocialNetworkUser> friends = getUsers(context, source, new UserParameters(
                54, null, -1, -1, -1));
        List<SocialNetworkUser> users = new ArrayList<SocialNetworkUser>();
        users.addAll(me);
        users.addAll(friends);
        return updateUsersRecentPhotos2(context, photos, users
                .toArray(new SocialNetworkUser[users.size()]));
    }

    /**
     * For each Facebook user, takes the first stream item that user authored. If it is a PHOTO
     * item with photos, the first photo is looked up by media_id in source 1, its thumbnail
     * becomes the user's recent photo URL, and that is queued. Every user that does not reach the
     * continue has its recent photo data row deleted at once: non-Facebook users, users with no
     * stream items, and users whose first item is not a photo.
     */
    public static void updateUsersRecentPhotos(Context context, SocialNetworkUser... users)
            throws TransitDataException {
        ContentResolver cr = context.getContentResolver();
        BatchOperation batchOperation = new BatchOperation(context,
                "com.teltario.socialnetwork");
        // One parameter object serves every user, and only its id changes per lookup. Id type 6
        // makes getMediaCursor match on media_id.
        PhotoParameters photoParam = new PhotoParameters(null, 6, -1, -1);
        for (SocialNetworkUser user : users) {
            if (user instanceof DetailFacebookUser) {
                List<SocialNetworkStreamItem> streamItems = getStreamItems(context, user);

                if (!streamItems.isEmpty()) {
                    // The cast holds because the varargs getStreamItems wraps every row as a
                    // DetailFacebookStreamItem.
                    DetailFacebookStreamItem streamItem = (DetailFacebookStreamItem) streamItems.get(0);
                    if (SocialNetworkStreamItem.StreamItemCategory.PHOTO.equals(streamItem
                            .getContentCategory())) {
                        if (!streamItem.getContentPhotos().isEmpty()) {
                            photoParam.setId(streamItem.getContentPhotos().get(0).getId());
                            SocialNetworkPhoto photo = (SocialNetworkPhoto) getMedia(
                                    context, 1, photoParam);
                            if (photo != null) {
                                ((DetailFacebookUser) user).setRecentPhotoUrl(photo
                                        .getThumbnailUrl());
                                if(!TextUtils.isEmpty(((DetailFacebookUser) user).getRecentPhotoUrl())){
                                    transitUserRecentPhoto(context, user, batchOperation);
                                    if (batchOperation.size() > BATCH_LIMIT) {
                                        batchOperation.execute();
                                    }
                                }
                            }
                        }
                        // A PHOTO item always reaches this continue, even when it has no photos or
                        // no photo row was found. The stored recent photo then stays as it was
                        // instead of being deleted below.
                        continue;
                    }
                }
            }

            // no recent photo found for this user, drop the stored one
            long rawUserId = lookupUser(context, user);
            // The user's row id is appended as a path segment of the RecentPhoto URI, so the
            // provider takes the row from the path. An unknown user appends -1.
            Uri uri = Uri
                    .withAppendedPath(
                            SocialNetworkContract.UserData.RecentPhoto.CONTENT_RECENTPHOTO_URI,
                            String.valueOf(rawUserId));
            cr.delete(uri, null, null);
        }
        batchOperation.execute();
    }

    /**
     * For each Facebook user, every photo whose author id equals the user's id and whose thumbnail
     * is non-empty sets the recent photo URL and queues a write. With several matching photos, the
     * last one stays on the user object. Each match still queues its own write and adds the user
     * to the result again, so the result can hold the same user more than once.
     */
    public static List<SocialNetworkUser> updateUsersRecentPhotos2(Context context, List<SocialNetworkPhoto> photos,
            SocialNetworkUser... users) throws TransitDataException {
        BatchOperation batchOperation = new BatchOperation(context,
                "com.teltario.socialnetwork");
        List<SocialNetworkUser> result = new ArrayList<SocialNetworkUser>();
        for (SocialNetworkUser user : users) {
            if (user instanceof DetailFacebookUser) {
                for (SocialNetworkPhoto photo : photos) {
                    // Photos without an author, and photos with an empty thumbnail, are passed
                    // over.
                    if (photo != null && photo.getAuthor() != null
                            && photo.getAuthor().getId().equals(user.getId())
                            && !TextUtils.isEmpty(photo.getThumbnailUrl())) {
                        ((DetailFacebookUser) user).setRecentPhotoUrl(photo.getThumbnailUrl());
                        result.add(user);
                        transitUserRecentPhoto(context, user, batchOperation);
                        if (batchOperation.size() > BATCH_LIMIT) {
                            batchOperation.execute();
                        }
                    }
                }
            }
        }
        batchOperation.execute();
        return result;
    }

    // builds "(field = ? OR field = ? ...)" with one placeholder per source bit set
    private static String buildSourceSelection(String field, int source) {
        String selection = "";
        for (int row = 0; row < SocialNetworkSource.COUNT; row++) {
            // An entry matches only when all of its bits are set in source, so one mask can select
            // several sources at once.
            if ((SocialNetworkSource.SOURCE_ARRAY[row] & source) == SocialNetworkSource.SOURCE_ARRAY[row]) {
                selection += field + " = ? OR ";
            }
        }
        if (!TextUtils.isEmpty(selection)) {
            // Cuts the trailing " OR " (4 characters) and wraps the rest in parentheses. Two
            // matching entries give "field = ? OR field = ? OR ", which becomes "(field = ? OR
            // field = ?)". A mask that matches no entry stays an empty string.
            selection = selection.substring(0, selection.length() - 4);
            selection = "(" + selection + ")";
        }
        return selection;
    }

    /**
     * Walks SOURCE_ARRAY in the same order and with the same test as buildSourceSelection, so the
     * i-th argument fills the i-th placeholder. The two methods must stay in step.
     */
    private static String[] buildSourceSelectionArgs(int source) {
        List<String> selectionArgsList = new ArrayList<String>();
        for (int row = 0; row < SocialNetworkSource.COUNT; row++) {
            if ((SocialNetworkSource.SOURCE_ARRAY[row] & source) == SocialNetworkSource.SOURCE_ARRAY[row]) {
                selectionArgsList.add(String.valueOf(SocialNetworkSource.SOURCE_ARRAY[row]));
            }
        }
        // Each argument is the matched entry's own value, not the whole mask. A mask matching two
        // entries yields two arguments.
        return selectionArgsList.toArray(new String[selectionArgsList.size()]);
    }

}
