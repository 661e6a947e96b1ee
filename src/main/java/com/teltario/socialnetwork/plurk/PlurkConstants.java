/*
 * Groups Plurk settings as compile-time constants in nested classes: the application's consumer
 * credentials, the OAuth endpoint and callback URLs, and the SharedPreferences keys for the
 * signed-in user's name, id and access token pair.
 */
package com.teltario.socialnetwork.plurk;

public class PlurkConstants {
    public class APPICATION {
        public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
        public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
    }
    public class OAUTH {
        public class URL {
            public static final String REQUEST_TOKEN = "http://www.plurk.com/OAuth/request_token";
            public static final String ACCESS_TOKEN = "http://www.plurk.com/OAuth/access_token";
            public static final String USER_AUTHORIZE = "http://www.plurk.com/m/authorize";
            /**
             * CALLBACK uses a custom scheme rather than http, unlike the endpoint URLs above.
             */
            public static final String CALLBACK = "myplurk:///";
            public static final String FILTER_URL = "http://www.plurk.com/";

        }
    }
    public class SHARED_PREF_KEY {
        /**
         * Each key carries the full package prefix, which keeps it distinct from other preference
         * keys.
         */
        public static final String USER_NAME = "com.teltario.socialnetwork.plurk.prefKey.user.name";
        public static final String USER_ID = "com.teltario.socialnetwork.plurk.prefKey.user.id";
        public static final String ACCESS_TOKEN = "com.teltario.socialnetwork.plurk.prefKey.accessToken";
        public static final String ACCESS_TOKEN_SECRET = "com.teltario.socialnetwork.plurk.prefKey.accessTokenSecret";
    }
}
