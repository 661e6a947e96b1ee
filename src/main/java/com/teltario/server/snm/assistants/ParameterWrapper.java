/*
 * Completes request parameter objects with extra ids derived from ids the caller already set, by
 * reading locally stored albums, media, comments and stream items. wrap dispatches on the
 * parameter's class to a helper that changes the object in place, then returns that same object.
 * Each helper branches first on getIdType() and then on the type code, and reads either the
 * content provider through SocialNetworkContract URIs or TransitDataManager lookups. Combinations
 * that no branch matches leave the parameter as it was.
 */
package com.teltario.server.snm.assistants;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltario.provider.SocialNetworkContract;
import com.teltario.server.snm.assistants.transitdata.TransitDataManager;
import com.teltario.server.snm.utils.LogUtils;
import com.teltario.socialnetwork.model.comment.DetailRenrenComment;
import com.teltario.socialnetwork.model.comment.DetailSinaComment;
import com.teltario.socialnetwork.model.comment.SocialNetworkComment;
import com.teltario.socialnetwork.model.media.DetailFacebookPhoto;
import com.teltario.socialnetwork.model.media.DetailPicasaPhoto;
import com.teltario.socialnetwork.model.media.DetailPicasaVideo;
import com.teltario.socialnetwork.model.media.SocialNetworkMedia;
import com.teltario.socialnetwork.model.streamitem.DetailRenrenStreamItem;
import com.teltario.socialnetwork.model.streamitem.SocialNetworkStreamItem;
import com.teltario.socialnetwork.parameters.AlbumParameters;
import com.teltario.socialnetwork.parameters.CommentParameters;
import com.teltario.socialnetwork.parameters.LikeParameters;
import com.teltario.socialnetwork.parameters.PhotoParameters;
import com.teltario.socialnetwork.parameters.PostParameters;

public class ParameterWrapper {
    private static final String TAG = ParameterWrapper.class.getSimpleName();

    /**
     * The first matching instanceof wins, which matters only if one of these parameter classes
     * extends another. null and any other class fall through, and the same reference comes back,
     * so callers can write p = wrap(context, type, p).
     */
    public static <T> T wrap(Context context, int type, T parameter) {
        if (parameter instanceof AlbumParameters) {
            wrapAlbumParameters(context, type, (AlbumParameters) parameter);
        } else if (parameter instanceof PhotoParameters) {
            wrapPhotoParameters(context, type, (PhotoParameters) parameter);
        } else if (parameter instanceof CommentParameters) {
            wrapCommentParameters(context, type, (CommentParameters) parameter);
        } else if (parameter instanceof LikeParameters) {
            wrapLikeParameters(context, type, (LikeParameters) parameter);
        } else if (parameter instanceof PostParameters) {
            wrapPostParameters(context, type, (PostParameters) parameter);
        }

        return parameter;
    }

    private static void wrapAlbumParameters(Context context, int type, AlbumParameters parameter) {
    }

    /**
     * For id type 1 and types 128, 8 or 2, it finds the album row whose album_id equals the given
     * id and stores that row's author_id as id2. For id type 6 and types 128 or 2, it maps a media
     * id to its album's album_id in two queries, and for type 128 it also fills the special album
     * id and the user id. Any other id type or type code changes nothing.
     */
    private static void wrapPhotoParameters(Context context, int type, PhotoParameters parameter) {

        if (parameter.getIdType() == 1) {
            if (type == 128 || type == 8
                    || type == 2) {
                String userId = null;
                // Only the first matching row is read; if no row matches or the author_id column
                // is absent, userId stays null.
                Cursor cursor = context.getContentResolver().query(
                            SocialNetworkContract.Albums.CONTENT_URI, 
                            new String[] { "author_id" }, 
                            "album_id = ?", 
                            new String[]{ parameter.getId() }, null);
                
                try {
                    if (cursor.moveToFirst()) {
                        int favColumn = cursor.getColumnIndex("author_id");
                        if (favColumn > -1) {
                            userId = cursor.getString(favColumn);
                        }
                    }
                    // This runs even when no row matched, so id2 then becomes null and any earlier
                    // id2 is replaced.
                    parameter.setId2(userId);
                } finally {
                    // Closed in finally so the cursor is released even if reading a column throws.
                    cursor.close();
                }
            }
        } else if (parameter.getIdType() == 6) {
            if (type == 128 || type == 2) {
                String albumId = null;
                String albumIdInternal = null;
                String userId = null;
                String id = null;
                // raw_album_id is used by the second query below as the row _id in the Albums
                // table, not as the album's own id.
                Cursor cursor = context.getContentResolver().query(
                            SocialNetworkContract.Media.CONTENT_URI, 
                            new String[] { "author_id", "raw_album_id", "ph_data1" }, 
                            "media_id = ?", 
                            new String[]{ parameter.getId() }, null);
                
                try {
                    if (cursor.moveToFirst()) {
                        int favColumn = cursor.getColumnIndex("raw_album_id");
                        if (favColumn > -1) {
                            albumId = cursor.getString(favColumn);
                        }
                        
                        // Only type 128 needs author_id and ph_data1; type 2 reads just the album
                        // row reference.
                        if (type == 128) {
                            favColumn = cursor.getColumnIndex("author_id");
                            if (favColumn > -1) {
                                userId = cursor.getString(favColumn);
                            }
                            
                            favColumn = cursor.getColumnIndex("ph_data1");
                            if (favColumn > -1) {
                                id = cursor.getString(favColumn);
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }
                
                // If there is no raw_album_id, because no media row matched or the value is empty,
                // the second query is skipped and id2, the special album id and the user id keep
                // their earlier values.
                if (!TextUtils.isEmpty(albumId)) {
                    // Example: a media row with raw_album_id "7" leads to the Albums row with _id
                    // 7, and that row's album_id becomes id2.
                    cursor = context.getContentResolver().query(
                                SocialNetworkContract.Albums.CONTENT_URI, 
                                new String[] { "album_id" }, 
                                "_id = ?", 
                                new String[]{ albumId }, null);
                    
                    try {
                        if (cursor.moveToFirst()) {
                            int favColumn = cursor.getColumnIndex("album_id");
                            if (favColumn > -1) {
                                albumIdInternal = cursor.getString(favColumn);
                            }
                        }
                        // As in the id type 1 path, id2 is set to null when the album row is not
                        // found.
                        parameter.setId2(albumIdInternal);
                        
                        // userId and id are still null here if the media row lacked those columns,
                        // and they then overwrite the parameter's values with null.
                        if (type == 128) {
                            parameter.setSpecialAlbumId(id);
                            parameter.setUserId(userId);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        }
    }

    /**
     * Id type 6 looks up the commented media, 7 the commented stream item, and 2 the comment being
     * replied to, all through TransitDataManager. Each branch acts only for certain type codes and
     * mostly leaves the parameter unchanged when a lookup returns null. Branches that call
     * getAuthor() expect the object they found to have an author.
     */
    private static void wrapCommentParameters(Context context, int type, CommentParameters parameter) {
        if (parameter.getIdType() == 6) {
            if (type == 1) {
                // Runs only when the caller gave an id but no object id, so an object id that is
                // already set is kept.
                if (TextUtils.isEmpty(parameter.getObjectId()) 
                        && !TextUtils.isEmpty(parameter.getId())) {
                    PhotoParameters _parameter = new PhotoParameters(parameter.getId(), parameter.getIdType(), -1, -1);
                    SocialNetworkMedia media = TransitDataManager.getMedia(context, type, _parameter);
                    if (media != null) {
                        // A photo takes the object id held by DetailFacebookPhoto, so for type 1 a
                        // photo must be that class or the cast throws. A video uses its own id as
                        // the object id, and other media types leave the object id empty.
                        if (media.getType() == SocialNetworkMedia.MediaType.PHOTO) {
                            parameter.setObjectId(((DetailFacebookPhoto) media).getObjectId());
                        } else if (media.getType() == SocialNetworkMedia.MediaType.VIDEO) {
                            parameter.setObjectId(parameter.getId());
                        }
                    }
                }
            } else if (type == 128) {
                if (!TextUtils.isEmpty(parameter.getId())) {
                    PhotoParameters _parameter = new PhotoParameters(parameter.getId(), parameter.getIdType(), -1, -1);
                    SocialNetworkMedia object = TransitDataManager.getMedia(context, type, _parameter);

                    String albumId = null;
                    String awesomeId = null;
                    // instanceof is false for null, so a media lookup that finds nothing also
                    // takes the log-and-return path below, with nothing changed.
                    if (object instanceof DetailPicasaPhoto) {
                        albumId = ((DetailPicasaPhoto) object).getAlbumId();
                        awesomeId = ((DetailPicasaPhoto) object).getAwesomeId();
                    } else if (object instanceof DetailPicasaVideo) {
                        albumId = ((DetailPicasaVideo) object).getAlbumId();
                        awesomeId = ((DetailPicasaVideo) object).getAwesomeId();
                    } else {
                        LogUtils.e(TAG, "cannot find album.");
                        return;
                    }
                    // The user id, album id and special album id are all taken from the same
                    // media.
                    parameter.setUserId(object.getAuthor().getId());
                    parameter.setAlbumId(albumId);
                    parameter.setSpecialAlbumId(awesomeId);
                }
            } else if (type == 8) {
                if (!TextUtils.isEmpty(parameter.getId())) {
                    PhotoParameters _parameter = new PhotoParameters(parameter.getId(), parameter.getIdType(), -1, -1);
                    SocialNetworkMedia object = TransitDataManager.getMedia(context, type, _parameter);
                    // Type 8 needs only the media author's id; the album fields are left as given.
                    if (object != null) {
                        parameter.setUserId(object.getAuthor().getId());
                    }
                }
            }
        } else if (parameter.getIdType() == 7) {
            if (type == 8) {
                if (!TextUtils.isEmpty(parameter.getId())) {
                    // The id names a stream item; its post type and author id are copied, and the
                    // cast expects a DetailRenrenStreamItem for type 8.
                    SocialNetworkStreamItem streamItem = TransitDataManager.getStreamItem(context, type, parameter.getId());
                    if (streamItem != null) {
                        parameter.setRRPostType(((DetailRenrenStreamItem)streamItem).getRRPostType());
                        parameter.setUserId(streamItem.getAuthor().getId());
                    }
                }
            }
        } else if (parameter.getIdType() == 2) {
            if (type == 8) {
                if (!TextUtils.isEmpty(parameter.getId())) {
                    // The id names the comment being replied to; if that comment is not found, the
                    // method returns with nothing changed.
                    SocialNetworkComment comment = TransitDataManager.getComment(context, type, parameter.getId());
                    if (comment == null) {
                        return;
                    }
                    // What is filled depends on the comment's parent, either a stream item or a
                    // photo; any other parent type changes nothing.
                    if (SocialNetworkComment.CommentParentType.STREAMITEM == ((DetailRenrenComment) comment).getParentType()) {
                        SocialNetworkStreamItem streamItem = TransitDataManager.getStreamItem(
                                context, type, ((DetailRenrenComment)comment).getParentId());
                        if (streamItem != null) {
                            parameter.setRRPostType(((DetailRenrenStreamItem)streamItem).getRRPostType());
                            parameter.setUserId(streamItem.getAuthor().getId());
                            // Replaces the comment id held in id with the parent stream item's id,
                            // so afterwards the parameter points at the post.
                            parameter.setId(((DetailRenrenStreamItem)streamItem).getId());
                        }
                    } else if (SocialNetworkComment.CommentParentType.PHOTO == ((DetailRenrenComment) comment).getParentType()) {
                        // 6 is the same id type that the media branches use, so the parent id is
                        // looked up as a media id.
                        PhotoParameters _parameter = new PhotoParameters(
                                ((DetailRenrenComment)comment).getParentId(), 6, -1, -1);
                        SocialNetworkMedia media = TransitDataManager.getMedia(context, type, _parameter);
                        if (media != null) {
                            parameter.setUserId(media.getAuthor().getId());
                            // setCommentId receives the media's id, while the user id comes from
                            // the media's author.
                            parameter.setCommentId(media.getId());
                        }
                    }
                }
            } else if (type == 32) {
                // A Sina reply names the comment's post and the comment's author.
                SocialNetworkComment comment = TransitDataManager.getComment(context, type, parameter.getCommentId());
                // If the comment is not found, id and receiver name stay as they were; unlike the
                // type 8 branch, the comment id is not checked for emptiness before the lookup.
                if (comment != null) {
                    parameter.setId(((DetailSinaComment) comment).getStreamItemId());
                    parameter.setReceiverName(comment.getAuthor().getName());
                }
            }
        }
    }

    /**
     * Only id type 6 with type 1 is handled; every other combination leaves the like parameters
     * unchanged.
     */
    private static void wrapLikeParameters(Context context, int type, LikeParameters parameter) {
        if (parameter.getIdType() == 6) {
            if (type == 1) {
                // only photos get their object id
                if (!TextUtils.isEmpty(parameter.getId())) {
                    PhotoParameters _parameter = new PhotoParameters(parameter.getId(), parameter.getIdType(), -1, -1);
                    SocialNetworkMedia media = TransitDataManager.getMedia(context, type, _parameter);

                    // If the media is not found or is not a photo, the given id is kept.
                    if (media != null && media.getType() == SocialNetworkMedia.MediaType.PHOTO) {
                        parameter.setId(((DetailFacebookPhoto) media).getObjectId());
                    }
                }
            }
        }
    }

    /**
     * Only type 8 is handled, and unlike the other helpers this does not check the id type; an
     * empty post id or a stream item that is not found leaves the post type unchanged.
     */
    private static void wrapPostParameters(Context context, int type, PostParameters parameter) {
        if (type == 8) {
            if (!TextUtils.isEmpty(parameter.getPostId())) {
                SocialNetworkStreamItem streamItem = TransitDataManager.getStreamItem(context, type, parameter.getPostId());
                if (streamItem != null) {
                    // The cast expects type 8 stream items to be DetailRenrenStreamItem.
                    parameter.setPostType(((DetailRenrenStreamItem)streamItem).getRRPostType());
                }
            }
        }
    }
}
