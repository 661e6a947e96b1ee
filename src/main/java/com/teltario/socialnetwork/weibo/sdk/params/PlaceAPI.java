package com.teltario.socialnetwork.weibo.sdk.params;

import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.weibo.sdk.android.Oauth2AccessToken;
import com.teltario.socialnetwork.weibo.sdk.android.WeiboParameters;

/**
 * Sina Weibo location calls.
 */
public class PlaceAPI extends WeiboAPI {

    private static final String SERVER_URL_PRIX = API_SERVER + "/place";

    public PlaceAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    /**
     * Places near lat/lon within range metres: {"pois":[...]}. Null q and category are left out.
     */
    public String nearbyPois(String lat, String lon, int range, String q, String category,
            int count, int page, boolean offset) throws SNSException {
        WeiboParameters params = new WeiboParameters();
        params.add("lat", lat);
        params.add("long", lon);
        params.add("range", String.valueOf(range));
        params.add("q", q);
        params.add("category", category);
        params.add("count", String.valueOf(count));
        params.add("page", String.valueOf(page));
        params.add("offset", flag(offset));
        return request(SERVER_URL_PRIX + "/nearby/pois.json", params, HTTPMETHOD_GET);
    }

    /**
     * Checks in at place poiid with a text and an optional local picture. Returns the new status.
     */
    public String poisAddCheckin(String poiid, String status, String pic, boolean isPublic)
            throws SNSException {
        WeiboParameters params = new WeiboParameters();
        params.add("poiid", poiid);
        params.add("status", status);
        params.add("pic", pic);
        params.add("public", flag(isPublic));
        return request(SERVER_URL_PRIX + "/pois/add_checkin.json", params, HTTPMETHOD_POST);
    }

    /**
     * The location posts of uid: {"statuses":[...]}.
     */
    public String userTimeline(long uid, long since_id, long max_id, int count, int page,
            boolean base_app) throws SNSException {
        WeiboParameters params = new WeiboParameters();
        params.add("uid", String.valueOf(uid));
        params.add("since_id", String.valueOf(since_id));
        params.add("max_id", String.valueOf(max_id));
        params.add("count", String.valueOf(count));
        params.add("page", String.valueOf(page));
        params.add("base_app", flag(base_app));
        return request(SERVER_URL_PRIX + "/user_timeline.json", params, HTTPMETHOD_GET);
    }
}
