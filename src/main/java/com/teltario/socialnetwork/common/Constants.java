/*
 * Holds the fixed strings and integer codes that components of the social-network client share:
 * action names and data keys that senders and receivers must match exactly, account-type strings
 * and service tags, and small integer code sets for states, types and service indexes. Nested
 * classes group related values. Most of them are non-static member classes that hold only
 * compile-time constants, while Quality and UpdateFrequencey are static so they can also hold
 * lookup arrays. The only behaviour is in Privacy, whose toString returns a lowercase label. Final
 * primitive and String constants are inlined into the classes that use them, so a changed value
 * takes effect only after those classes are recompiled.
 */
package com.teltario.socialnetwork.common;

/**
 * Every member is static, so callers reach values as Constants.X or Constants.Nested.X without
 * creating an instance. That holds even for the non-static member classes below, because their
 * fields are static.
 */
public class Constants {

    // {{{launch
    public static final String KEY_SERVICE_TYPE = "com.teltario.socialnetwork.key.servicetype";
    /**
     * KEY_SERVICE_TYPE above and this key use the app's own key namespace.
     * KEY_REMOVE_GOOGLE_ACCOUNT below uses the server.snm namespace, which
     * ACTION_ACCOUNT_OPERATION and KEY_OPERATIONS also use. Its value ends in KEY_REMOVE_ACCOUNT
     * rather than the field name, so always refer to the constant instead of retyping a string
     * built from the name.
     */
    public static final String KEY_ACCOUNT = "com.teltario.socialnetwork.key.account";
    public static final String KEY_REMOVE_GOOGLE_ACCOUNT
            = "com.teltario.server.snm.KEY_REMOVE_ACCOUNT";
    // }}

    // {{{gummy
    public static final int GUMMY_HEAD_HEIGHT = 80;
    public static final int GUMMY_ANIMATION_DURATION = 300;
    /**
     * The GUMMY_STATE_* values are one set of distinct codes from 0 to 4. GUMMY_LOCATE_HIDE
     * belongs to a separate set but is also 0, so a variable checked against both groups would
     * match NORMAL and LOCATE_HIDE alike. Keep the two kinds of value in separate variables.
     */
    public static final int GUMMY_STATE_NORMAL = 0;
    public static final int GUMMY_STATE_PULL2REFRESH = 1;
    public static final int GUMMY_STATE_RELEASE2REFRESH = 2;
    public static final int GUMMY_STATE_LOADING = 3;
    public static final int GUMMY_STATE_BOTTOM = 4;
    public static final int GUMMY_LOCATE_HIDE = 0;

    // }}

    // {{{constants
    public static final long PARAMETER_POST_TIME_GAP = 60 * 60 * 12 * 1000;
    /**
     * PARAMETER_POST_TIME_GAP above is multiplied in int arithmetic and only then widened to long.
     * The product 60*60*12*1000 = 43,200,000 fits in an int, so nothing overflows. A larger span
     * such as 60*60*24*30*1000 = 2,592,000,000 would pass the int limit of 2,147,483,647 before
     * the assignment unless one factor is written as a long, for example 1000L.
     */
    public static final int PARAMETER_POST_LIMIT = 500;
    public static final int PARAMETER_POST_LOADMORE_MIN = 20;
    public static final int PARAMETER_POST_ONE = 1;
    public static final int PARAMETER_BATCH_AMOUNT = 50;

    /**
     * These actions use a different prefix from the com.teltario.socialnetwork ones. Senders and
     * receivers of each action must agree on the full string.
     */
    public static final String CHECKIN_POST = "com.teltario.davinci.buddybuzz.CHECKIN_POST";
    public static final String REFRESH_POST = "com.teltario.davinci.buddybuzz.REFRESH_POST";
    public static final String REFRESH_POST_WITHOUT_START_SERVICE =
            "com.teltario.davinci.buddybuzz.REFRESH_POST_WITHOUT_START_SERVICE";
    public static final String SEE_STREAM = "com.teltario.davinci.buddybuzz.SEE_STREAM";
    public static final String USER_LOGIN = "com.teltario.davinci.buddybuzz.USER_LOGIN";
    public static final String CLOSE_REFRESH_BOX =
            "com.teltario.davinci.buddybuzz.CLOSE_REFRESH_BOX";
    public static final String WIDGET_UPDATE = "com.teltario.davinci.buddybuzz.WIDGET_UPDATE";
    public static final String WRITE_SOMETHING = "com.teltario.davinci.buddybuzz.WRITE_SOMETHING";
    public static final String IGNORE = "com.teltario.davinci.buddybuzz.IGNORE";

    // AppWidget Constants
    public static String EXTRA_DATA_ID = "com.teltario.davinci.buddybuzz.Widget.DATA_POSTID";
    /**
     * These widget fields, starting with EXTRA_DATA_ID above, are static but not final. Callers
     * therefore read their current value at run time instead of having it inlined, and the fields
     * cannot be used as case labels in a switch statement.
     */
    public static String REFRESH_ACTION = "com.teltario.davinci.buddybuzz.REFRESH_ACTION";
    public static String FROM_WHERE = "com.teltario.davinci.buddybuzz.Widget.FROM_WHERE";
    public static String FROM_ACTION = "com.teltario.davinci.buddybuzz.Widget.FROM_ACTION";
    public static String FROM_COMMENT_VIEW
            = "com.teltario.davinci.buddybuzz.Widget.FROM_COMMENT_VIEW";
    public static String CLICK_ACTION = "com.teltario.davinci.buddybuzz.CLICK_ACTION";
    /**
     * The type key and the five per-service values that follow are plain strings compared by exact
     * value. Adding a service means adding a new distinct value in the same Widget namespace, not
     * reusing an existing one.
     */
    public static String EXTRA_ACTION_BAR_TYPE
            = "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_TYPE";
    public static String EXTRA_FACEBOOK_ACTION_BAR
            = "com.teltario.davinci.buddybuzz.Widget.FACEBOOK_ACTION_BAR";
    public static String EXTRA_PLURK_ACTION_BAR
            = "com.teltario.davinci.buddybuzz.Widget.PLURK_ACTION_BAR";
    public static String EXTRA_TWITTER_ACTION_BAR
            = "com.teltario.davinci.buddybuzz.Widget.TWITTER_ACTION_BAR";
    public static String EXTRA_WEIBO_ACTION_BAR
            = "com.teltario.davinci.buddybuzz.Widget.WEIBO_ACTION_BAR";
    public static String EXTRA_RENREN_ACTION_BAR
            = "com.teltario.davinci.buddybuzz.Widget.RENREN_ACTION_BAR";
    /**
     * The button keys follow the pattern EXTRA_ACTION_BAR_<SERVICE>_<BUTTON>, and each service has
     * its own set of buttons. For example, only the PLURK group has MUTE, only TWITTER has RETWEET
     * and only WEIBO has REPOST. A handler therefore cannot assume that every service offers the
     * same buttons.
     */
    public static String EXTRA_ACTION_BAR_FACEBOOK_COMMENT =
            "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_FACEBOOK_COMMENT";
    public static String EXTRA_ACTION_BAR_FACEBOOK_LIKE =
            "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_FACEBOOK_LIKE";
    public static String EXTRA_ACTION_BAR_FACEBOOK_SHARE =
            "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_FACEBOOK_SHARE";
    public static String EXTRA_ACTION_BAR_PLURK_REPLY =
            "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_PLURK_REPLY";
    public static String EXTRA_ACTION_BAR_PLURK_LIKE =
            "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_PLURK_LIKE";
    public static String EXTRA_ACTION_BAR_PLURK_MUTE =
            "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_PLURK_MUTE";
    public static String EXTRA_ACTION_BAR_PLURK_SHARE =
            "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_PLURK_SHARE";
    public static String EXTRA_ACTION_BAR_TWITTER_REPLY =
            "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_TWITTER_REPLY";
    public static String EXTRA_ACTION_BAR_TWITTER_LIKE =
            "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_TWITTER_LIKE";
    public static String EXTRA_ACTION_BAR_TWITTER_RETWEET =
            "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_TWITTER_RETWEET";
    public static String EXTRA_ACTION_BAR_TWITTER_SHARE =
            "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_TWITTER_SHARE";
    public static String EXTRA_ACTION_BAR_WEIBO_REPLY =
            "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_WEIBO_REPLY";
    public static String EXTRA_ACTION_BAR_WEIBO_FAVORITE =
            "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_WEIBO_FAVORITE";
    public static String EXTRA_ACTION_BAR_WEIBO_REPOST =
            "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_WEIBO_REPOST";
    public static String EXTRA_ACTION_BAR_WEIBO_SHARE =
            "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_WEIBO_SHARE";
    public static String EXTRA_ACTION_BAR_RENREN_COMMENT =
            "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_RENREN_COMMENT";
    public static String EXTRA_ACTION_BAR_RENREN_FAVORITE =
            "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_RENREN_FAVORITE";
    public static String EXTRA_ACTION_BAR_RENREN_SHARE =
            "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_RENREN_SHARE";
    /**
     * These keys mirror the action-bar group: one type key plus one value per service, with the
     * same five services and the same Widget namespace.
     */
    public static String EXTRA_COMMENT_VIEWER_TYPE =
            "com.teltario.davinci.buddybuzz.Widget.COMMENT_VIEWER_TYPE";
    public static String EXTRA_COMMENT_VIEWER_FACEBOOK =
            "com.teltario.davinci.buddybuzz.Widget.COMMENT_VIEWER_FACEBOOK";
    public static String EXTRA_COMMENT_VIEWER_TWITTER =
            "com.teltario.davinci.buddybuzz.Widget.COMMENT_VIEWER_TWITTER";
    public static String EXTRA_COMMENT_VIEWER_PLURK =
            "com.teltario.davinci.buddybuzz.Widget.COMMENT_VIEWER_PLURK";
    public static String EXTRA_COMMENT_VIEWER_WEIBO =
            "com.teltario.davinci.buddybuzz.Widget.COMMENT_VIEWER_WEIBO";
    public static String EXTRA_COMMENT_VIEWER_RENREN =
            "com.teltario.davinci.buddybuzz.Widget.COMMENT_VIEWER_RENREN";

    // }}

    // {{{ service tags
    public static final String TAG_TWITTER = "Twitter";
    /**
     * These tags, together with TAG_TWITTER above, are bare names without a namespace. String
     * equality is case-sensitive, so "Linkedin" does not match "LinkedIn", and any stored or
     * compared tag must use these exact spellings.
     */
    public static final String TAG_FACEBOOK = "Facebook";
    public static final String TAG_GOOGLEPLUS = "GooglePlus";
    public static final String TAG_LINKEDIN = "Linkedin";
    public static final String TAG_FLICKR = "Flickr";
    public static final String TAG_PLURK = "Plurk";
    public static final String TAG_SINA_WEIBO = "SinaWeibo";
    public static final String TAG_TENCENT_WEIBO = "TencentWeibo";

    // }}

    public class LatestType {
        /**
         * LatestType is a non-static member class. Before Java 16, such a class may declare a
         * static field only when the field is a compile-time constant. Both fields here qualify,
         * but adding a non-constant static field, such as an array, would need the class to be
         * made static.
         */
        public static final int LATEST = 0;
        public static final int NOT_LATEST = 1;
    }

    /**
     * These values come into play when compared with strings read from data. Strings produced at
     * run time are separate objects from these literals, so compare them with equals rather than
     * ==.
     */
    public class ServiceContentType {
        public static final String JOB = "job";
        public static final String NOTIFICATION = "notofication";
        public static final String PHOTO = "photo";
        public static final String VIDEO = "video";
        public static final String LINK = "link";
        public static final String CHECKIN = "checkin";
        public static final String STATUS = "status";

    }

    /**
     * AccountType holds account-type identifier strings, one per supported service. Each value
     * must be unique, because a lookup by type string can only tell the services apart by exact
     * value.
     */
    public static class AccountType {
        @Deprecated
        public static final String FACEBOOK =
                "com.teltario.socialnetwork.account.facebook";
        /**
         * FACEBOOK_OFFICIAL and GOOGLE sit outside the app's com.teltario.socialnetwork.account
         * namespace that the other entries share, so they follow their own naming.
         */
        public static final String FACEBOOK_OFFICIAL
                = "com.facebook.auth.login";
        public static final String TWITTER =
                "com.teltario.socialnetwork.account.twitter";
        public static final String PLURK =
                "com.teltario.socialnetwork.account.plurk";
        public static final String SINAWEIBO =
                "com.teltario.socialnetwork.account.sinaweibo";
        public static final String TENCENTWEIBO =
                "com.teltario.socialnetwork.account.tencentweibo";
        public static final String RENREN =
                "com.teltario.socialnetwork.account.renren";
        public static final String FLICKR =
                "com.teltario.socialnetwork.account.flickr";
        public static final String LINKEDIN =
                "com.teltario.socialnetwork.account.linkedin";
        public static final String GOOGLE
                = "com.google";
    }

    // - global -
    public static final String DATA_TASK = "com.teltario.socialnetwork.data.TASK";
    // - data -
    public static final String DATA_TAG = "com.teltario.socialnetwork.data.TAG";
    /**
     * DATA_TAG and DATA_RESULT, together with DATA_TASK above, are top-level keys in the data
     * namespace. They are separate from the short unprefixed strings in AUTH.RESULT, which are
     * values rather than keys.
     */
    public static final String DATA_RESULT = "com.teltario.socialnetwork.data.RESULT";

    /**
     * AUTH groups the login flow's strings by role: FEEDBACK results, a FLAG extra, ACTION
     * requests, DATA keys and RESULT values. Each inner class is static, so each is reached as
     * Constants.AUTH.ACTION.PERFORM_LOGIN, for example.
     */
    public static final class AUTH {
        // - feedback -
        // _ Broadcast _
        public static class FEEDBACK {
            /**
             * There are three possible outcome strings for a login: success, failure and denied
             * permissions. A listener that needs every result must handle all three.
             */
            public static final String FINISH_LOGIN =
                    "com.teltario.socialnetwork.feedback.FINISH_LOGIN";
            public static final String FAIL_LOGIN =
                    "com.teltario.socialnetwork.feedback.FAIL_LOGIN";
            public static final String PERMISSIONS_DENY =
                    "com.teltario.socialnetwork.feedback.PERMISSIONS_DENY";
        }

        // - Activity -
        // _ EXTRA _
        public static class FLAG {
            /**
             * This flag lives in its own com.teltario.socialnetwork.flag namespace, separate from
             * the action and data strings, so it cannot collide with them.
             */
            public static final String NEED_FEEDBACK =
                    "com.teltario.socialnetwork.flag.NEED_FEEDBACK";
        }

        // - Background -
        // _ ACTION _
        public static class ACTION {
            /**
             * Login and logout requests are two separate action strings in the action namespace,
             * alongside the top-level ACTION_* constants declared later.
             */
            public static final String PERFORM_LOGIN =
                    "com.teltario.socialnetwork.action.PERFORM_LOGIN";
            public static final String PERFORM_LOGOUT =
                    "com.teltario.socialnetwork.action.PERFORM_LOGOUT";
        }

        // _ DATA _
        // - read -
        public static class DATA {
            /**
             * These keys share the com.teltario.socialnetwork.data. prefix with the top-level
             * DATA_* constants. A new key added here must not repeat the suffix of an existing
             * top-level key, or the two would be the same string.
             */
            public static final String ERROR_CODE =
                    "com.teltario.socialnetwork.data.ERROR_CODE";
            public static final String USER_ID =
                    "com.teltario.socialnetwork.data.USER_ID";
            public static final String EXPIRE =
                    "com.teltario.socialnetwork.data.EXPIRE";
            public static final String CODE = "com.teltario.socialnetwork.data.CODE";
            public static final String USER_NAME =
                    "com.teltario.socialnetwork.data.USER_NAME";

            // others' login info
            public static final String OPEN_ID = "com.teltario.socialnetwork.data.OPEN_ID";
            public static final String OPEN_KEY = "com.teltario.socialnetwork.data.OPEN_KEY";
            public static final String USER_INFO = "com.teltario.socialnetwork.data.USER_INFO";

            public static final String USER_EMAIL
                    = "com.teltario.socialnetwork.data.USER_EMAIL";

            /**
             * Neither value repeats its field name: USER_SECRET ends in TOKEN_SECRET and
             * USER_TOKEN ends in ACCESS_TOKEN. Code must refer to the fields rather than rebuild
             * the strings from their names.
             */
            public static final String USER_SECRET
                    = "com.teltario.socialnetwork.data.TOKEN_SECRET";

            public static final String USER_TOKEN
                    = "com.teltario.socialnetwork.data.ACCESS_TOKEN";
        }

        // _ RESULT _
        public static class RESULT {
            /**
             * Result values are short and unprefixed, and they differ from the field names.
             * OAUTH_URL holds "AUTH_URL" and OAUTH_FAIL holds "AUTH_FAIL", while LOGIN_FAIL holds
             * its own name.
             */
            public static final String OAUTH_URL = "AUTH_URL";
            public static final String LOGIN_FAIL = "LOGIN_FAIL";
            public static final String OAUTH_FAIL = "AUTH_FAIL";
        }
    }

    /**
     * This key has no namespace prefix, unlike the data keys around it, so its value is just
     * "ALPHAPET_INDEX".
     */
    public static final String DATA_ALPHAPET_INDEX = "ALPHAPET_INDEX";
    public static final String DATA_PLACE = "com.teltario.socialnetwork.data.PLACE";
    public static final String DATA_PHOTO = "com.teltario.socialnetwork.data.PHOTO";

    public static final String DATA_INDEX = "com.teltario.socialnetwork.data.INDEX";
    public static final String DATA_REMOVE = "com.teltario.socialnetwork.data.REMOVE";

    public static final String DATA_POST = "com.teltario.socialnetwork.data.POST";
    public static final String DATA_POST_ID = "com.teltario.socialnetwork.data.POST_ID";
    public static final String DATA_PHOTO_ID = "com.teltario.socialnetwork.data.PHOTO_ID";
    public static final String DATA_NOTIFICATION_ID =
            "com.teltario.socialnetwork.data.NOTIFICATION_ID";
    public static final String DATA_SEARCH_KEY = "com.teltario.socialnetwork.data.SEARCH_KEY";
    public static final String DATA_POST_TAGS = "com.teltario.socialnetwork.data.POST_TAGS";
    public static final String DATA_SEARCH_BY = "com.teltario.socialnetwork.data.SEARCH_BY";
    public static final String DATA_FACEBOOK = "com.teltario.socialnetwork.data.FACEBOOK";
    public static final String DATA_TWITTER = "com.teltario.socialnetwork.data.TWITTER";
    public static final String DATA_PLURK = "com.teltario.socialnetwork.data.PLURK";
    public static final String DATA_WEIBO = "com.teltario.socialnetwork.data.WEIBO";
    public static final String DATA_RENREN = "com.teltario.socialnetwork.data.RENREN";
    public static final String DATA_SOURCE = "com.teltario.socialnetwork.data.SOURCE";
    public static final String DATA_COMMENT = "com.teltario.socialnetwork.data.COMMENT";
    public static final String DATA_POST_LIKES = "com.teltario.socialnetwork.data.POST_LIKES";
    public static final String DATA_GOTO_TOP = "com.teltario.socialnetwork.data.GOTO_TOP";
    public static final String DATA_TIMELINE_TYPE = "com.teltario.socialnetwork.data.TIMELINE_TYPE";
    public static final String DATA_SERVICE = "com.teltario.socialnetwork.data.SERVICE";
    public static final String DATA_ALBUM_ID = "com.teltario.socialnetwork.data.ALBUM_ID";
    public static final String DATA_TIMELINE_DELAY = "com.teltario.socialnetwork.data.TIMELINE_DELAY";
    public static final String DATA_ALBUM_PASSWORD =
            "com.teltario.socialnetwork.data.ALBUM_PASSWORD";
    public static final String DATA_COMMENT_OFFSET =
            "com.teltario.socialnetwork.data.COMMENT_OFFSET";
    public static final String DATA_LOCATIONS = "com.teltario.socialnetwork.data.LOCATIONS";
    public static final String DATA_LATITUDE = "com.teltario.socialnetwork.data.LATITUDE";
    public static final String DATA_LONGITUDE = "com.teltario.socialnetwork.data.LONGITUDE";
    /**
     * DATA_FROM and the four DATA_FROM_* strings share one prefix. Since matching is by exact
     * value, each must stay distinct from every other data key.
     */
    public static final String DATA_FROM = "com.teltario.socialnetwork.data.FROM";
    public static final String DATA_FROM_POSTS = "com.teltario.socialnetwork.data.FROM_POSTS";
    public static final String DATA_FROM_ALBUM = "com.teltario.socialnetwork.data.FROM_ALBUM";
    public static final String DATA_FROM_PHOTO = "com.teltario.socialnetwork.data.FROM_PHOTO";
    public static final String DATA_FROM_HOME = "com.teltario.socialnetwork.data.FROM_HOME";

    public static final String DATA_POST_TYPE = "com.teltario.socialnetwork.data.POST_TYPE";

    /**
     * The values are not in numeric order of declaration. NOT_FAVORITE is 0, IS_FAVORITE is 1 and
     * UNKNOWN is 2, so treating any nonzero value as favorite would also accept UNKNOWN. Compare
     * against the named constant instead.
     */
    public class FavoriteType {
        public static final int IS_FAVORITE = 1;
        public static final int UNKNOWN = 2;
        public static final int NOT_FAVORITE = 0;
    }

    /**
     * READ is 0, so a zero-initialized int field reads as READ unless it is set to UNREAD (1) or
     * MUTED (2).
     */
    public class ReadStatus {
        public static final int READ = 0;
        public static final int UNREAD = 1;
        public static final int MUTED = 2;
    }

    /**
     * ordinal() follows this alphabetical order, so Aquarius is 0, Virgo is 11 and Unknown is 12.
     * Inserting a sign shifts the ordinal of every constant after it, while name() and valueOf
     * stay tied to the spelling.
     */
    public enum Sign {
        Aquarius,
        Aries,
        Cancer,
        Capricorn,
        Gemini,
        Leo,
        Libra,
        Pisces,
        Sagittarius,
        Scorpio,
        Taurus,
        Virgo,
        Unknown
    }

    /**
     * The ordinals are Married 0, Single 1 and Unknown 2. As with Sign, they depend on declaration
     * order.
     */
    public enum Relation {
        Married,
        Single,
        Unknown
    }

    /**
     * toString is overridden, so string concatenation and String.valueOf produce "private" or
     * "public". name() still returns "PRIVATE" or "PUBLIC", and Privacy.valueOf("private") throws
     * IllegalArgumentException because valueOf matches the declared name, not this label.
     */
    public enum Privacy {
        PRIVATE("private"),
        PUBLIC("public");

        /**
         * This field holds the lowercase label passed to each constant's constructor below.
         */
        String mName;

        /**
         * Enum constructors are implicitly private. Each constant is created once, when the enum
         * is initialized, with the label given in its declaration.
         */
        Privacy(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            // Returns the label instead of the constant name, as described for the enum above.
            return mName;
        }
    }

    /**
     * NONE is 0, so a zero-initialized gender field reads as NONE until FEMALE (1) or MALE (2) is
     * set.
     */
    public class Gender {
        public static final int NONE = 0;
        public static final int FEMALE = 1;
        public static final int MALE = 2;
    }

    /**
     * The codes run from 0 to 7 without gaps. UNKNOWN is 3, in the middle of the range, so new
     * codes should be appended after FANS (7) to keep the existing numbers stable.
     */
    public class RelationType {
        public static final int NOT_FRIEND = 0;
        public static final int FRIEND = 1;
        public static final int MYSELF = 2;
        public static final int UNKNOWN = 3;
        public static final int GROUP = 4;
        public static final int PAGE = 5;
        public static final int FOLLOW = 6;
        public static final int FANS = 7;
    }

    /**
     * These display types are strings rather than ints, so they are compared by exact value, just
     * like ServiceContentType.
     */
    public class PostDisplayType {
        public static final String NORMAL = "normal";
        public static final String RENREN_SPECIAL = "renren_special";
    }

    /**
     * The four timeline codes are 0 to 3. The field names are used as they stand, including the
     * spelling of SILIENT_UPDATE.
     */
    public class TimelineType {
        public static final int LOADNEW = 0;
        public static final int LOADMORE = 1;
        public static final int SILIENT_UPDATE = 2;
        public static final int LOADWEEK = 3;
    }

    /**
     * The concrete services use the codes 0 to 8 without gaps, so a service code can serve
     * directly as an index into an array of length SERVICE_SIZE. For example, TENCENTWEIBO at 8 is
     * the last valid index.
     */
    public class ServiceType {
        public static final int FACEBOOK = 0;
        public static final int TWITTER = 1;
        public static final int PLURK = 2;
        public static final int WEIBO = 3;
        public static final int RENREN = 4;
        public static final int LINKEDIN = 5;
        public static final int FLICKR = 6;
        public static final int PICASA = 7;
        public static final int TENCENTWEIBO = 8;
        /**
         * ALL_SERVICES and NONE are negative so that they never overlap with a concrete service
         * index. Using either one as an array index throws ArrayIndexOutOfBoundsException, so it
         * must be checked before any indexing.
         */
        public static final int ALL_SERVICES = -1;
        public static final int NONE = -2;
        /**
         * SERVICE_SIZE equals the number of non-negative codes above (0 to 8 gives 9). Adding a
         * service means giving it code 9 and raising this value to 10.
         */
        public static final int SERVICE_SIZE = 9;
    }

    /**
     * Request actions and their completion strings are separate constants, for example
     * ACTION_GET_WALL and ACTION_GET_WALL_FINISHED. A component waiting for completion must match
     * the completion string, not the request one.
     */
    public static final String ACTION_AUTO_START_SERVICE =
            "com.teltario.socialnetwork.action.AUTO_START_SERVICE";
    public static final String ACTION_TWITTER_REPLY =
            "com.teltario.socialnetwork.action.TWITTER_REPLY";
    public static final String ACTION_TWITTER_RETWEET =
            "com.teltario.socialnetwork.action.TWITTER_RETWEET";
    public static final String ACTION_TWITTER_UNDORETWEET =
            "com.teltario.socialnetwork.action.TWITTER_UNDORETWEET";
    public static final String ACTION_TWITTER_FAVORITE_POST =
            "com.teltario.socialnetwork.action.TWITTER_FAVORITE_POST";

    // Plurk actions
    public static final String ACTION_PLURK_REPLY =
            "com.teltario.socialnetwork.action.PLURK_REPLY";
    /**
     * ACTION_PLURK_REPLY above, LIKE and MUTE form one group of request actions. Their completion
     * strings are declared further down, under Plurk receivers.
     */
    public static final String ACTION_PLURK_LIKE =
            "com.teltario.socialnetwork.action.PLURK_LIKE";
    public static final String ACTION_PLURK_MUTE =
            "com.teltario.socialnetwork.action.PLURK_MUTE";

    public static final String ACTION_CHECKIN =
            "com.teltario.socialnetwork.action.CHECKIN";
    public static final String ACTION_CHECKIN_FINISHED =
            "com.teltario.socialnetwork.action.CHECKIN_FINISGED";
    public static final String ACTION_CHECKIN_SELECT =
            "com.teltario.socialnetwork.action.CHECKIN_SELECT";
    public static final String ACTION_POST =
            "com.teltario.socialnetwork.action.POST";
    public static final String ACTION_COMMENT =
            "com.teltario.socialnetwork.action.COMMENT";

    public static final String ACTION_FRIEND_LIST_AND_STREAM =
            "com.teltario.socialnetwork.action.FRIEND_LIST_AND_STREAM";
    public static final String ACTION_FRIEND_LIST_AND_STREAM_FINISHED =
            "com.teltario.socialnetwork.action.FRIEND_LIST_AND_STREAM_FINISHED";
    public static final String ACTION_FRIENDSHIP_LIST_AND_STREAM_FINISHED =
            "com.teltario.socialnetwork.action.FRIENDSHIP_LIST_AND_STREAM_FINISHED";

    /**
     * Despite the DATA_ prefix in the field name, the value lives in the action namespace. Code
     * must use the field, not a string rebuilt from its name.
     */
    public static final String DATA_UPDATE_FUNFACT_FRIEND =
            "com.teltario.socialnetwork.action.UPDATE_FUNFACT_FRIEND";
    public static final String ACTION_UPDATE_FUNFACT =
            "com.teltario.socialnetwork.action.UPDATE_FUNFACT";
    public static final String ACTION_UPDATE_FUNFACT_FINISHED =
            "com.teltario.socialnetwork.action.UPDATE_FUNFACT_FINISH";
    public static final String ACTION_VIEW_WALL_POSTS =
            "com.teltario.socialnetwork.action.VIEW_WALL_POSTS";
    public static final String ACTION_VIEW_WALL_PHOTOS =
            "com.teltario.socialnetwork.action.VIEW_WALL_PHOTOS";
    public static final String ACTION_VIEW_WALL_INFO =
            "com.teltario.socialnetwork.action.VIEW_WALL_INFO";

    public static final String ACTION_LOCATION_SEARCH =
            "com.teltario.socialnetwork.action.LOCATION_SEARCH";
    public static final String ACTION_LOCATION_SEARCH_FINISHED =
            "com.teltario.socialnetwork.action.LOCATION_SEARCH_FINISHED";
    public static final String ACTION_LOCATION_PICK =
            "com.teltario.socialnetwork.action.LOCATION_PICK";

    public static final String ACTION_TWITTER_REPLY_FINISHED =
            "com.teltario.socialnetwork.action.TWITTER_REPLY_FINISHED";
    public static final String ACTION_TWITTER_RETWEET_FINISHED =
            "com.teltario.socialnetwork.action.TWITTER_RETWEET_FINISHED";
    public static final String ACTION_TWITTER_UNDORETWEET_FINISHED =
            "com.teltario.socialnetwork.action.TWITTER_UNDORETWEET_FINISHED";

    // Plurk receivers
    public static final String ACTION_PLURK_REPLY_FINISHED =
            "com.teltario.socialnetwork.action.PLURK_REPLY_FINISHED";
    /**
     * These completion strings pair with ACTION_PLURK_REPLY, ACTION_PLURK_LIKE and
     * ACTION_PLURK_MUTE declared earlier, one for each request.
     */
    public static final String ACTION_PLURK_LIKE_FINISHED =
            "com.teltario.socialnetwork.action.PLURK_LIKE_FINISHED";
    public static final String ACTION_PLURK_MUTE_FINISHED =
            "com.teltario.socialnetwork.action.PLURK_MUTE_FINISHED";

    public static final String ACTION_POST_FINISGED =
            "com.teltario.socialnetwork.action.POST_FINISGED";
    public static final String ACTION_COMMENT_FINISHED =
            "com.teltario.socialnetwork.action.COMMENT_FINISHED";
    public static final String ACTION_DOWNLOAD_FINISGED =
            "com.teltario.socialnetwork.action.DOWNLOAD_FINISGED";
    public static final String ACTION_GET_POST_LIKES =
            "com.teltario.socialnetwork.action.GET_POST_LIKES";
    public static final String ACTION_GET_POST_LIKES_FINISHED =
            "com.teltario.socialnetwork.action.GET_POST_LIKES_FINISHED";
    public static final String ACTION_GET_WALL =
            "com.teltario.socialnetwork.action.GET_WALL";
    public static final String ACTION_GET_WALL_FINISHED =
            "com.teltario.socialnetwork.action.GET_WALL_FINISHED";
    public static final String ACTION_LIKE_POST =
            "com.teltario.socialnetwork.action.LIKE_POST";
    public static final String ACTION_GET_COMMENT =
            "com.teltario.socialnetwork.action.GET_COMMENT";
    public static final String ACTION_GET_PHOTO =
            "com.teltario.socialnetwork.action.GET_PHOTO";
    public static final String ACTION_GET_PHOTO_FINISHED =
            "com.teltario.socialnetwork.action.GET_PHOTO_FINISHED";
    public static final String ACTION_LIKE_PHOTO =
            "com.teltario.socialnetwork.action.LIKE_PHOTO";
    public static final String ACTION_LIKE_COMMENT =
            "com.teltario.socialnetwork.action.LIKE_COMMENT";
    public static final String ACTION_GET_ALBUM =
            "com.teltario.socialnetwork.action.GET_ALBUM";
    public static final String ACTION_GET_ALBUM_FINISHED =
            "com.teltario.socialnetwork.action.GET_ALBUM_FINISHED";
    public static final String ACTION_GET_ALBUM_PHOTOS =
            "com.teltario.socialnetwork.action.GET_ALBUM_PHOTOS";
    public static final String ACTION_GET_ALBUM_PHOTOS_FINISHED =
            "com.teltario.socialnetwork.action.GET_ALBUM_PHOTOS_FINISHED";
    public static final String ACTION_SET_FB_NOTIFICATION_READ =
            "com.teltario.socialnetwork.action.SET_FB_NOTIFICATION_READ";
    public static final String ACTION_SET_RENREN_NOTIFICATION_READ =
            "com.teltario.socialnetwork.action.SET_RENREN_NOTIFICATION_READ";
    public static final String ACTION_SET_PLURK_NOTIFICATION_READ =
            "com.teltario.socialnetwork.action.SET_PLURK_NOTIFICATION_READ";
    public static final String ACTION_SET_ALL_NOTIFICATION_READ =
            "com.teltario.socialnetwork.action.SET_ALL_NOTIFICATION_READ";
    public static final String ACTION_GET_EVENTS =
            "com.teltario.socialnetwork.action.GET_EVENTS";
    public static final String ACTION_GET_NOTIFICATION =
            "com.teltario.socialnetwork.action.GET_NOTIFICATION";
    public static final String ACTION_GET_NOTIFICATION_DONE =
            "com.teltario.socialnetwork.action.GET_NOTIFICATION_DONE";
    public static final String ACTION_ME_LIST_AND_STREAM =
            "com.teltario.socialnetwork.action.ME_LIST_AND_STREAM";
    public static final String ACTION_INPUT_ALBUM_PASSWORD =
            "com.teltario.socialnetwork.action.INPUT_ALBUM_PASSWORD";
    public static final String ACTION_ALBUM_PASSWORD_ERROR =
            "com.teltario.socialnetwork.action.ALBUM_PASSWORD_ERROR";
    public static final String ACTION_INPUT_ALBUM_PASSWORD_CACEL =
            "com.teltario.socialnetwork.action.ALBUM_PASSWORD_ERROR";
    /**
     * The three DATA_Get*Task values below add a GC_ prefix that is not in the field names, for
     * example "data.GC_GetMyWallTask" for DATA_GetMyWallTask.
     */
    public static final String ACTION_GC_TASK =
            "com.teltario.socialnetwork.action.GC_TASK";
    public static final String DATA_GetMyWallTask =
            "com.teltario.socialnetwork.data.GC_GetMyWallTask";
    public static final String DATA_GetFbUserAlbumsTask =
            "com.teltario.socialnetwork.data.GC_GetFbUserAlbumsTask";
    public static final String DATA_GetRenrenUserAlbumsTask =
            "com.teltario.socialnetwork.data.GC_GetRenrenUserAlbumsTask";

    public static final String ACTION_GET_USER_FOLLOW_AND_FANS
            = "com.teltario.socialnetwork.action.GET_USER_FOLLOW_AND_FANS";
    public static final String ACTION_GET_GROUP_AND_PAGE_STREAM
            = "com.teltario.socialnetwork.action.GET_GROUP_AND_PAGE_STREAM";
    public static final String ACTION_GET_STREAM_OF_FAVORITE_BUDDY
            = "com.teltario.socialnetwork.action.GET_STREAM_OF_FAVORITE_BUDDY";
    public static final String ACTION_GET_FAVORITE_STREAM
            = "com.teltario.socialnetwork.action.GET_FAVORITE_STREAM";
    public static final String ACTION_GET_USER_STREAM
            = "com.teltario.socialnetwork.action.GET_USER_STREAM";
    public static final String ACTION_GET_USER_ALL_ALBUMS
            = "com.teltario.socialnetwork.action.GET_USER_ALL_ALBUMS";

    public static final String ACTION_GET_GROUP_AND_PAGE_STREAM_FINISHED
            = "com.teltario.socialnetwork.action.GET_GROUP_AND_PAGE_STREAM_FINISHED";
    public static final String ACTION_GET_STREAM_OF_FAVORITE_BUDDY_FINISHED
            = "com.teltario.socialnetwork.action.GET_STREAM_OF_FAVORITE_BUDDY_FINISHED";
    public static final String ACTION_GET_FAVORITE_STREAM_FINISHED
            = "com.teltario.socialnetwork.action.GET_FAVORITE_STREAM_FINISHED";
    public static final String ACTION_GET_USER_STREAM_FINISHED
            = "com.teltario.socialnetwork.action.GET_USER_STREAM_FINISHED";
    public static final String ACTION_GET_USER_ALL_ALBUMS_FINISHED
            = "com.teltario.socialnetwork.action.GET_USER_ALL_ALBUMS_FINISHED";
    public static final String ACTION_PERFORM_FREQ_UPDATE =
            "com.teltario.socialnetwork.action.PERFORM_FREQ_UPDATE";

    /**
     * The three action-bar modes are the int codes 0, 1 and 2. They form a set separate from the
     * Gummy and timeline codes, which reuse the same small numbers.
     */
    public class ActBarMode {
        public static final int MODE_SEARCH = 0;
        public static final int MODE_WO_SEARCH = 1;
        public static final int MODE_SEARCHING = 2;
    }

    // {{{ Renren
    public static final String ACTION_GET_RENREN_COMMENT
            = "com.teltario.socialnetwork.action.GET_RENREN_COMMENT";
    /**
     * The Renren request actions above and below have one completion string here,
     * ACTION_GET_RENREN_USER_ALL_ALBUMS_FINISHED, and it pairs with the album request.
     */
    public static final String ACTION_RENREN_COMMENT
            = "com.teltario.socialnetwork.action.RENREN_COMMENT";
    public static final String ACTION_RENREN_FAVORITE_POST
            = "com.teltario.socialnetwork.action.RENREN_FAVORITE_POST";
    public static final String ACTION_GET_RENREN_USER_ALL_ALBUMS
            = "com.teltario.socialnetwork.action.GET_RENREN_USER_ALL_ALBUMS";

    public static final String ACTION_GET_RENREN_USER_ALL_ALBUMS_FINISHED
            = "com.teltario.socialnetwork.action.GET_RENREN_USER_ALL_ALBUMS_FINISHED";

    // {{{ Weibo
    public static final String ACTION_WEIBO_REPOST =
            "com.teltario.socialnetwork.action.WEIBO_REPOST";
    /**
     * The Weibo group has completion strings for repost and comment, declared just after it. The
     * favorite request has no matching completion string in this file.
     */
    public static final String ACTION_WEIBO_COMMENT =
            "com.teltario.socialnetwork.action.WEIBO_COMMENT";
    public static final String ACTION_WEIBO_FAVORITE_POST =
            "com.teltario.socialnetwork.action.WEIBO_FAVORITE_POST";
    public static final String ACTION_WEIBO_REPOST_FINISHED =
            "com.teltario.socialnetwork.action.WEIBO_REPOST_FINISHED";
    public static final String ACTION_WEIBO_COMMENT_FINISHED =
            "com.teltario.socialnetwork.action.WEIBO_COMMENT_FINISHED";

//}}}   


    // {{{ Account related action
    public static final String ACTION_ACCOUNT_OPERATION =
            "com.teltario.server.snm.ACTION_ACCOUNT_OPERATION";
    /**
     * KEY_OPERATIONS and ACTION_ACCOUNT_OPERATION above share the server.snm namespace with
     * KEY_REMOVE_GOOGLE_ACCOUNT near the top of the class.
     */
    public static final String KEY_OPERATIONS = "com.teltario.server.snm.KEY_OPERATIONS";

// }}}   

    // {{{ floating actbar
    public static String ACTION_FLOATING_SHOW_ABAR =
            "com.teltario.davicinci.SNS.action.FLOATING_SHOW_ABAR";

    /**
     * ACTION_FLOATING_SHOW_ABAR above uses its own com.teltario.davicinci.SNS namespace and is not
     * final. This constant returns to the usual socialnetwork action namespace.
     */
    public static final String ACTION_LAUNCH_SHOW_CHECKIN_DIALOG =
            "com.teltario.socialnetwork.action.LAUNCH_SHOW_CHECKIN_DIALOG";

//}}}

    public static class Quality {
        /**
         * The three quality levels are the ints 80, 90 and 100, in rising order.
         */
        public static final int Low = 80;
        public static final int Medium = 90;
        public static final int High = 100;

        /**
         * QualList turns a position into a level: index 0 is Low (80), 1 is Medium (90) and 2 is
         * High (100). Reordering or inserting entries changes what a stored index resolves to.
         * Because the array is mutable, writing to it changes the value for every reader.
         */
        public static final int[] QualList = {
                Low, Medium, High
        };
    }

    public static class UpdateFrequencey {
        /**
         * Each interval is minutes times 60 times 1000. For example, 30*60*1000 = 1,800,000, and
         * the largest, Every24hour, is 1440*60*1000 = 86,400,000. That still fits in an int, but
         * an interval above about 596 hours would pass the int limit.
         */
        public static final int Every30minutes = 30 * 60 * 1000;
        public static final int Every1hour = 60 * 60 * 1000;
        public static final int Every2hour = 120 * 60 * 1000;
        public static final int Every4hour = 240 * 60 * 1000;
        public static final int Every8hour = 480 * 60 * 1000;
        public static final int Every12hour = 720 * 60 * 1000;
        public static final int Every24hour = 1440 * 60 * 1000;

        /**
         * FreqList orders the intervals from shortest (index 0, 30 minutes) to longest (index 6,
         * 24 hours). A stored position maps to an interval through this array, so new entries
         * belong at the end if existing positions must keep their meaning.
         */
        public static final int[] FreqList = {
                UpdateFrequencey.Every30minutes, UpdateFrequencey.Every1hour,
                UpdateFrequencey.Every2hour, UpdateFrequencey.Every4hour,
                UpdateFrequencey.Every8hour, UpdateFrequencey.Every12hour,
                UpdateFrequencey.Every24hour
        };
    }

    /**
     * The eight values cover every combination of BEST or FAN, LIKE or COMMENT, and POST or PHOTO,
     * each spelled in lowercase with underscores.
     */
    public class FunfactType {
        public static final String BEST_LIKE_POST = "best_like_post";
        public static final String BEST_COMMENT_POST = "best_comment_post";
        public static final String BEST_LIKE_PHOTO = "best_like_photo";
        public static final String BEST_COMMENT_PHOTO = "best_comment_photo";
        public static final String FAN_LIKE_POST = "fan_like_post";
        public static final String FAN_COMMENT_POST = "fan_comment_post";
        public static final String FAN_LIKE_PHOTO = "fan_like_photo";
        public static final String FAN_COMMENT_PHOTO = "fan_comment_photo";
    }

    public static final String A68ModelName = "A68";

    /**
     * Brand and manufacturer are separate fields with equal values, so a check against one can
     * change without touching the other. String equality is case-sensitive, so a value read at run
     * time must match this lowercase spelling exactly.
     */
    public static final String ASUS_BRAND_NAME = "asus";
    public static final String ASUS_MANUFACTURER_NAME = "asus";

    public static final int LargePhotoMin=500; 

}
