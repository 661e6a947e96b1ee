package com.teltario.socialnetwork.weibo.sdk.params;

import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.weibo.sdk.android.Oauth2AccessToken;
import com.teltario.socialnetwork.weibo.sdk.android.WeiboParameters;

/**
 * Sina Weibo account calls.
 */
public class AccountAPI extends WeiboAPI {

    private static final String SERVER_URL_PRIX = API_SERVER + "/account";

    public AccountAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    /**
     * The uid of the logged-in user: {"uid":N}.
     */
    public String getUid() throws SNSException {
        WeiboParameters params = new WeiboParameters();
        return request(SERVER_URL_PRIX + "/get_uid.json", params, HTTPMETHOD_GET);
    }
}
