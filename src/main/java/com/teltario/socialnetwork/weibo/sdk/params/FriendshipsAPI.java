package com.teltario.socialnetwork.weibo.sdk.params;

import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.weibo.sdk.android.Oauth2AccessToken;
import com.teltario.socialnetwork.weibo.sdk.android.WeiboParameters;

/**
 * Sina Weibo relationship calls.
 */
public class FriendshipsAPI extends WeiboAPI {

    private static final String SERVER_URL_PRIX = API_SERVER + "/friendships";

    public FriendshipsAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    /**
     * The followers of uid: {"users":[...]}; trim_status false keeps each user's full status.
     */
    public String followers(long uid, int count, int cursor, boolean trim_status)
            throws SNSException {
        WeiboParameters params = new WeiboParameters();
        params.add("uid", String.valueOf(uid));
        params.add("count", String.valueOf(count));
        params.add("cursor", String.valueOf(cursor));
        params.add("trim_status", flag(trim_status));
        return request(SERVER_URL_PRIX + "/followers.json", params, HTTPMETHOD_GET);
    }

    /**
     * The mutual follows of uid: {"users":[...]}.
     */
    public String bilateral(long uid, int count, int page) throws SNSException {
        WeiboParameters params = new WeiboParameters();
        params.add("uid", String.valueOf(uid));
        params.add("count", String.valueOf(count));
        params.add("page", String.valueOf(page));
        return request(SERVER_URL_PRIX + "/friends/bilateral.json", params, HTTPMETHOD_GET);
    }
}
