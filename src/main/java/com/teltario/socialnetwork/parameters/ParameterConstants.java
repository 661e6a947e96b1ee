/*
 * Holds the integer codes the parameter classes carry, grouped by the field they belong in: stream
 * types, user list sources and id types. The class is final with a private constructor, so it
 * serves only as a home for its static constants.
 */
package com.teltario.socialnetwork.parameters;

/**
 * Values the parameter classes carry. Callers mostly write the numbers as literals; the names
 * here are the ones the dispatchers log.
 */
public final class ParameterConstants {

    /**
     * Placeholder id, used together with idType -1 when the id is not needed.
     */
    public static final String PARAMETER_WITH_NO_USE_STRING = "";

    private ParameterConstants() {
    }

    /**
     * StreamParameters stream types.
     */
    public static final class Stream {
        /**
         * Consecutive codes 33 to 42, the values StreamParameters.streamType takes.
         */
        public static final int TYPE_NEWS_FEED = 33;
        public static final int TYPE_USER_WALL = 34;
        public static final int TYPE_GROUP = 35;
        public static final int TYPE_PAGE = 36;
        public static final int TYPE_FOLLOWING = 37;
        public static final int TYPE_FOLLOWER = 38;
        public static final int TYPE_LIKE = 39;
        public static final int TYPE_POST_ID = 40;
        public static final int TYPE_USER_PUBLISHED = 41;
        public static final int TYPE_FRIENDS_LATEST_PUBLISHED = 42;
    }

    /**
     * UserParameters user list sources. 54 (friends) and 55 (me) are used unnamed.
     */
    public static final class UserListSource {
        /**
         * Codes 49 to 53; the unnamed 54 and 55 follow them.
         */
        public static final int SOURCE_POST = 49;
        public static final int SOURCE_COMMENT = 50;
        public static final int SOURCE_PHOTO = 51;
        public static final int SOURCE_GROUP_AND_PAGE = 52;
        public static final int SOURCE_FOLLOWING_AND_FOLLOWER = 53;
    }

    /**
     * Id types. Also used unnamed: 2 comment, 4 notification, 6 photo, 7 post, 10 event,
     * 12 video.
     */
    public static final class Id {
        /**
         * Same numbers as idType 1 and 8 in PhotoParameters and idType 1 in CommentParameters.
         */
        public static final int TYPE_ALBUM = 1;
        public static final int TYPE_USER = 8;
    }
}
