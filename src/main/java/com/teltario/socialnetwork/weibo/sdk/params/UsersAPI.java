package com.teltario.socialnetwork.weibo.sdk.params;

import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.weibo.sdk.android.Oauth2AccessToken;
import com.teltario.socialnetwork.weibo.sdk.android.WeiboParameters;

/**
 * Sina Weibo user calls.
 */
public class UsersAPI extends WeiboAPI {

    private static final String SERVER_URL_PRIX = API_SERVER + "/users";

    public UsersAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    /**
     * The user object of one uid.
     */
    public String show(long uid) throws SNSException {
        WeiboParameters params = new WeiboParameters();
        params.add("uid", String.valueOf(uid));
        return request(SERVER_URL_PRIX + "/show.json", params, HTTPMETHOD_GET);
    }
}
