package com.teltario.socialnetwork.weibo.sdk.params;

import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.weibo.sdk.android.Oauth2AccessToken;
import com.teltario.socialnetwork.weibo.sdk.android.WeiboParameters;

/**
 * Sina Weibo comment calls.
 */
public class CommentsAPI extends WeiboAPI {

    private static final String SERVER_URL_PRIX = API_SERVER + "/comments";

    public CommentsAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    /**
     * The comments of status id: {"comments":[...]}.
     */
    public String show(long id, long since_id, long max_id, int count, int page,
            AUTHOR_FILTER filter_by_author) throws SNSException {
        WeiboParameters params = new WeiboParameters();
        params.add("id", String.valueOf(id));
        params.add("since_id", String.valueOf(since_id));
        params.add("max_id", String.valueOf(max_id));
        params.add("count", String.valueOf(count));
        params.add("page", String.valueOf(page));
        params.add("filter_by_author", String.valueOf(filter_by_author.ordinal()));
        return request(SERVER_URL_PRIX + "/show.json", params, HTTPMETHOD_GET);
    }

    /**
     * The comments received by the user: {"comments":[...]}, each with its status.
     */
    public String toME(long since_id, long max_id, int count, int page,
            AUTHOR_FILTER filter_by_author, SRC_FILTER filter_by_source) throws SNSException {
        WeiboParameters params = new WeiboParameters();
        params.add("since_id", String.valueOf(since_id));
        params.add("max_id", String.valueOf(max_id));
        params.add("count", String.valueOf(count));
        params.add("page", String.valueOf(page));
        params.add("filter_by_author", String.valueOf(filter_by_author.ordinal()));
        params.add("filter_by_source", String.valueOf(filter_by_source.ordinal()));
        return request(SERVER_URL_PRIX + "/to_me.json", params, HTTPMETHOD_GET);
    }

    /**
     * Comments on status id; comment_ori true also comments on the original of a repost.
     * Returns the new comment with its status.
     */
    public String create(String comment, long id, boolean comment_ori) throws SNSException {
        WeiboParameters params = new WeiboParameters();
        params.add("comment", comment);
        params.add("id", String.valueOf(id));
        params.add("comment_ori", flag(comment_ori));
        return request(SERVER_URL_PRIX + "/create.json", params, HTTPMETHOD_POST);
    }

    /**
     * Replies to comment cid on status id; without_mention true asks Sina not to add its own
     * "reply @name:" prefix. Returns the new comment with its status.
     */
    public String reply(long cid, long id, String comment, boolean without_mention,
            boolean comment_ori) throws SNSException {
        WeiboParameters params = new WeiboParameters();
        params.add("cid", String.valueOf(cid));
        params.add("id", String.valueOf(id));
        params.add("comment", comment);
        params.add("without_mention", flag(without_mention));
        params.add("comment_ori", flag(comment_ori));
        return request(SERVER_URL_PRIX + "/reply.json", params, HTTPMETHOD_POST);
    }
}
