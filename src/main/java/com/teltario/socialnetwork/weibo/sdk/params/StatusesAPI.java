package com.teltario.socialnetwork.weibo.sdk.params;

import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.weibo.sdk.android.Oauth2AccessToken;
import com.teltario.socialnetwork.weibo.sdk.android.WeiboParameters;

/**
 * Sina Weibo status (post) calls.
 */
public class StatusesAPI extends WeiboAPI {

    private static final String SERVER_URL_PRIX = API_SERVER + "/statuses";

    public StatusesAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    /**
     * The latest posts of the user and the users followed: {"statuses":[...]}.
     */
    public String friendsTimeline(long since_id, long max_id, int count, int page,
            boolean base_app, FEATURE feature, boolean trim_user) throws SNSException {
        WeiboParameters params = new WeiboParameters();
        params.add("since_id", String.valueOf(since_id));
        params.add("max_id", String.valueOf(max_id));
        params.add("count", String.valueOf(count));
        params.add("page", String.valueOf(page));
        params.add("base_app", flag(base_app));
        params.add("feature", String.valueOf(feature.ordinal()));
        params.add("trim_user", flag(trim_user));
        return request(SERVER_URL_PRIX + "/friends_timeline.json", params, HTTPMETHOD_GET);
    }

    /**
     * The latest posts of one user: {"statuses":[...]}.
     */
    public String userTimeline(long uid, long since_id, long max_id, int count, int page,
            boolean base_app, FEATURE feature, boolean trim_user) throws SNSException {
        WeiboParameters params = new WeiboParameters();
        params.add("uid", String.valueOf(uid));
        params.add("since_id", String.valueOf(since_id));
        params.add("max_id", String.valueOf(max_id));
        params.add("count", String.valueOf(count));
        params.add("page", String.valueOf(page));
        params.add("base_app", flag(base_app));
        params.add("feature", String.valueOf(feature.ordinal()));
        params.add("trim_user", flag(trim_user));
        return request(SERVER_URL_PRIX + "/user_timeline.json", params, HTTPMETHOD_GET);
    }

    /**
     * Posts a text; null lat and lon are left out. Returns the new status.
     */
    public String update(String content, String lat, String lon) throws SNSException {
        WeiboParameters params = new WeiboParameters();
        params.add("status", content);
        params.add("long", lon);
        params.add("lat", lat);
        return request(SERVER_URL_PRIX + "/update.json", params, HTTPMETHOD_POST);
    }

    /**
     * Posts a text with the picture at the local path file (multipart "pic"). Returns the new
     * status.
     */
    public String upload(String content, String file, String lat, String lon)
            throws SNSException {
        WeiboParameters params = new WeiboParameters();
        params.add("status", content);
        params.add("pic", file);
        params.add("long", lon);
        params.add("lat", lat);
        return request(SERVER_URL_PRIX + "/upload.json", params, HTTPMETHOD_POST);
    }

    /**
     * Reposts status id with the text status. Returns the new status.
     */
    public String repost(long id, String status, COMMENTS_TYPE is_comment) throws SNSException {
        WeiboParameters params = new WeiboParameters();
        params.add("id", String.valueOf(id));
        params.add("status", status);
        params.add("is_comment", String.valueOf(is_comment.ordinal()));
        return request(SERVER_URL_PRIX + "/repost.json", params, HTTPMETHOD_POST);
    }

    /**
     * One status by id.
     */
    public String show(long id) throws SNSException {
        WeiboParameters params = new WeiboParameters();
        params.add("id", String.valueOf(id));
        return request(SERVER_URL_PRIX + "/show.json", params, HTTPMETHOD_GET);
    }
}
