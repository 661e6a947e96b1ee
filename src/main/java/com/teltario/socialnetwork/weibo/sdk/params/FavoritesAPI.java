package com.teltario.socialnetwork.weibo.sdk.params;

import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.weibo.sdk.android.Oauth2AccessToken;
import com.teltario.socialnetwork.weibo.sdk.android.WeiboParameters;

/**
 * Sina Weibo favorite calls.
 */
public class FavoritesAPI extends WeiboAPI {

    private static final String SERVER_URL_PRIX = API_SERVER + "/favorites";

    public FavoritesAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    /**
     * The user's favorites: {"favorites":[{"status":{...}}, ...]}.
     */
    public String favorites(int count, int page) throws SNSException {
        WeiboParameters params = new WeiboParameters();
        params.add("count", String.valueOf(count));
        params.add("page", String.valueOf(page));
        return request(SERVER_URL_PRIX + ".json", params, HTTPMETHOD_GET);
    }

    /**
     * Adds status id to the favorites: {"status":{...}}.
     */
    public String create(long id) throws SNSException {
        WeiboParameters params = new WeiboParameters();
        params.add("id", String.valueOf(id));
        return request(SERVER_URL_PRIX + "/create.json", params, HTTPMETHOD_POST);
    }

    /**
     * Removes status id from the favorites: {"status":{...}}.
     */
    public String destroy(long id) throws SNSException {
        WeiboParameters params = new WeiboParameters();
        params.add("id", String.valueOf(id));
        return request(SERVER_URL_PRIX + "/destroy.json", params, HTTPMETHOD_POST);
    }
}
