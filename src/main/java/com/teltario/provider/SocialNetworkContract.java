package com.teltario.provider;

import android.net.Uri;

/**
 * Uris of the social network content provider (authority "com.teltario.socialnetwork").
 * Column names, selections and data types are given as literals by the callers.
 * A sub uri of UserData or StreamItemData followed by an id (for example
 * user_data/avator/12) addresses the data row of that type whose parent row
 * (raw_user_id or raw_streamitem_id) is 12. A table uri followed by an id
 * addresses the row with that _id.
 */
public final class SocialNetworkContract {

    public static final String AUTHORITY = "com.teltario.socialnetwork";

    /**
     * Private root of every uri below; callers reach it only through the nested classes, and the
     * provider builds the same root string from AUTHORITY.
     */
    private static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    public static final class Users {
        /**
         * The provider matches inserted rows on source and user_id, so inserting a stored user
         * updates it and returns the existing _id.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "users");

        /** Users joined with their avator, cover and recent photo rows. */
        public static final Uri DETAIL_CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "detail");
    }

    public static final class UserData {
        /**
         * Inserting through this bare uri stores whatever data_type the caller puts in the values;
         * the sub uris below set data_type themselves.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "user_data");

        public static final class Avator {
            /**
             * Appending a raw_user_id, as in user_data/avator/12, addresses the avator row of user
             * 12; an update there adds the row when none exists yet and the id is a positive
             * number.
             */
            public static final Uri CONTENT_AVATOR_URI = Uri.withAppendedPath(
                    UserData.CONTENT_URI, "avator");
        }

        public static final class Cover {
            public static final Uri CONTENT_COVER_URI = Uri.withAppendedPath(
                    UserData.CONTENT_URI, "cover");
        }

        public static final class RecentPhoto {
            public static final Uri CONTENT_RECENTPHOTO_URI = Uri.withAppendedPath(
                    UserData.CONTENT_URI, "recent_photo");
        }
    }

    public static final class StreamItems {
        /**
         * Deleting a row here also deletes its stream_item_data rows, and reads through this uri
         * or its detail uri come newest first unless the caller gives an order.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "stream_items");

        /** Stream items joined with their content row and their author. */
        public static final Uri DETAIL_CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "detail");
    }

    public static final class StreamItemData {
        /**
         * Inserts through this uri or its sub uris are matched on raw_streamitem_id and data_type,
         * so a second insert with both values set updates the existing row of that type instead of
         * adding one.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI,
                "stream_item_data");

        public static final class Link {
            public static final Uri CONTENT_LINK_URI = Uri.withAppendedPath(
                    StreamItemData.CONTENT_URI, "link");
        }

        public static final class Photo {
            public static final Uri CONTENT_PHOTO_URI = Uri.withAppendedPath(
                    StreamItemData.CONTENT_URI, "photo");
        }

        public static final class Video {
            public static final Uri CONTENT_VIDEO_URI = Uri.withAppendedPath(
                    StreamItemData.CONTENT_URI, "video");
        }

        public static final class Status {
            public static final Uri CONTENT_STATUS_URI = Uri.withAppendedPath(
                    StreamItemData.CONTENT_URI, "status");
        }
    }

    public static final class Albums {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "albums");
    }

    public static final class Media {
        /**
         * Media are matched on source, media_id, media_type and raw_album_id, so the same media_id
         * in two albums is stored as two rows.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "media");

        /** Media joined with the album_id and album_name of their album. */
        public static final Uri DETAIL_CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "detail");
    }

    public static final class Comments {
        /**
         * Comments and their detail rows read oldest first unless the caller gives an order.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "comments");

        /** Comments joined with their author. */
        public static final Uri DETAIL_CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "detail");
    }

    public static final class Locations {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "locations");
    }

    public static final class Events {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "events");
    }

    public static final class FriendGroups {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "friend_groups");
    }

    public static final class Checkins {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "checkins");
    }

    public static final class Pages {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "pages");
    }
}
