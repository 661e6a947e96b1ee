/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.api.TAPI), which no package registry
 * serves. Written from its callers in this project; only the members they use.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.QArrayList;
import com.tencent.weibo.utils.QHttpClient;

import java.io.File;

import org.apache.http.message.BasicNameValuePair;

/** /t/... posts: write, repost, comment, reply and the repost/comment list. */
public class TAPI extends BasicAPI {
    private String addUrl = apiBaseUrl + "/t/add";
    private String addPicUrl = apiBaseUrl + "/t/add_pic";
    private String addPicUrlUrl = apiBaseUrl + "/t/add_pic_url";
    private String reAddUrl = apiBaseUrl + "/t/re_add";
    private String commentUrl = apiBaseUrl + "/t/comment";
    private String replyUrl = apiBaseUrl + "/t/reply";
    private String reListUrl = apiBaseUrl + "/t/re_list";

    public TAPI(String OAuthVersion) {
        super(OAuthVersion);
    }

    public TAPI(String OAuthVersion, QHttpClient qHttpClient) {
        super(OAuthVersion, qHttpClient);
    }

    /** POST /t/add: a text post. */
    public String add(OAuth oAuth, String format, String content, String clientip) throws Exception {
        QArrayList params = new QArrayList();
        params.add(new BasicNameValuePair("format", format));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("clientip", clientip));
        return requestAPI.postContent(addUrl, params, oAuth);
    }

    /**
     * A post with a picture: POST multipart /t/add_pic with the file as "pic" when picpath is a
     * local file, otherwise POST /t/add_pic_url with picpath as "pic_url".
     */
    public String addPic(OAuth oAuth, String format, String content, String clientip, String picpath)
            throws Exception {
        QArrayList params = new QArrayList();
        params.add(new BasicNameValuePair("format", format));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("clientip", clientip));
        if (picpath != null && new File(picpath).isFile()) {
            QArrayList files = new QArrayList();
            files.add(new BasicNameValuePair("pic", picpath));
            return requestAPI.postFile(addPicUrl, params, files, oAuth);
        }
        params.add(new BasicNameValuePair("pic_url", picpath));
        return requestAPI.postContent(addPicUrlUrl, params, oAuth);
    }

    /** POST /t/re_add: repost reid with a comment. */
    public String reAdd(OAuth oAuth, String format, String content, String clientip, String reid)
            throws Exception {
        return postWithReid(reAddUrl, oAuth, format, content, clientip, reid);
    }

    /** POST /t/comment: comment on reid. */
    public String comment(OAuth oAuth, String format, String content, String clientip, String reid)
            throws Exception {
        return postWithReid(commentUrl, oAuth, format, content, clientip, reid);
    }

    /** POST /t/reply: reply to reid. */
    public String reply(OAuth oAuth, String format, String content, String clientip, String reid)
            throws Exception {
        return postWithReid(replyUrl, oAuth, format, content, clientip, reid);
    }

    /** GET /t/re_list: the reposts and/or comments of rootid (flag 0 reposts, 1 comments, 2 both). */
    public String reList(OAuth oAuth, String format, String flag, String rootid, String pageflag,
            String pagetime, String reqnum, String twitterid) throws Exception {
        QArrayList params = new QArrayList();
        params.add(new BasicNameValuePair("format", format));
        params.add(new BasicNameValuePair("flag", flag));
        params.add(new BasicNameValuePair("rootid", rootid));
        params.add(new BasicNameValuePair("pageflag", pageflag));
        params.add(new BasicNameValuePair("pagetime", pagetime));
        params.add(new BasicNameValuePair("reqnum", reqnum));
        params.add(new BasicNameValuePair("twitterid", twitterid));
        return requestAPI.getResource(reListUrl, params, oAuth);
    }

    private String postWithReid(String url, OAuth oAuth, String format, String content,
            String clientip, String reid) throws Exception {
        QArrayList params = new QArrayList();
        params.add(new BasicNameValuePair("format", format));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("clientip", clientip));
        params.add(new BasicNameValuePair("reid", reid));
        return requestAPI.postContent(url, params, oAuth);
    }

    @Override
    public void setAPIBaseUrl(String apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl;
        addUrl = apiBaseUrl + "/t/add";
        addPicUrl = apiBaseUrl + "/t/add_pic";
        addPicUrlUrl = apiBaseUrl + "/t/add_pic_url";
        reAddUrl = apiBaseUrl + "/t/re_add";
        commentUrl = apiBaseUrl + "/t/comment";
        replyUrl = apiBaseUrl + "/t/reply";
        reListUrl = apiBaseUrl + "/t/re_list";
    }
}
