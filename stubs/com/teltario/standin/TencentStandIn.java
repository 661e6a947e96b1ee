/*
 * Stand-in for Tencent Weibo's servers as the app's Tencent SDK copy calls them: the OAuth 2 login
 * page on open.t.qq.com (implicit grant, response_type=token: approving redirects to the
 * redirect_uri with #access_token=..&expires_in=..&openid=..&openkey=..), the open API in JSON
 * under open.t.qq.com/api, the heads on app.qlogo.cn and the pictures on app.qpic.cn. Answers are
 * computed from the shared Store and come wrapped as {"ret":0,"msg":"ok","errcode":0,"data":{...}};
 * errors as ret != 0 (a token this stand-in did not issue, or one used with another app key or
 * openid: ret 3, errcode 36, "check sign error").
 *
 * Every post is a Store post whose kind is Tencent's type: "1" original, "2" repost, "4" reply,
 * "7" comment; repostOf is the post a repost, reply or comment refers to. Users are known by their
 * openid (a 32-digit hex text kept in the account's extras) and their account name (screenName);
 * nick is the account's name. Private messages are rows of the table "tencent.private".
 */
package com.teltario.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes each request by host and path. The two image hosts serve heads and pictures computed from
 * the Store, the authorize path runs the login flow, and paths under /api/ go through api(). api()
 * checks the access token, consumer key, oauth_version 2.a and openid before it dispatches on the
 * rest of the path. The constructor seeds five accounts, their follow links, seven posts, one
 * photo and four private messages through the Store; accounts with the same ids already in that
 * Store would be replaced. The answers are JSON built by post(), user() and sides().
 */
public class TencentStandIn implements Network {

    static final String NET = "tencent";
    static final String OPEN = "open.t.qq.com";
    static final String HEADS = "app.qlogo.cn";
    static final String PICTURES = "app.qpic.cn";
    static final String PRIVATE = "private";

    /** The account signed in on the login page (the device user). */
    public static final long OWNER_ID = 7770001L;

    /** Lifetime of an access token in seconds. */
    static final long EXPIRES_IN = 604800L;

    static final int ORIGINAL = 1;
    static final int REPOST = 2;
    static final int REPLY = 4;
    static final int COMMENT = 7;

    /** The longest post, in characters. */
    private static final int MAX_TEXT = 140;
    private static final Pattern LINK = Pattern.compile("https?://[^\\s<>\"]+");

    private final Store mStore;

    public TencentStandIn(Store store) {
        mStore = store;
        Store.Account me = account(OWNER_ID, "standin_user", "Stand-in User", 1, "中国 北京 海淀", 1983, 3, 19,
                "The stand-in's own account");
        Store.Account alice = account(7770002L, "alice_qq", "爱丽丝", 2, "中国 上海 徐汇", 1989, 7, 4, "下午茶");
        Store.Account bob = account(7770003L, "bob_qq", "Bob", 1, "", 0, 0, 0, "");
        Store.Account carol = account(7770004L, "carol_qq", "Carol", 2, "中国 广东 广州", 1990, 0, 0, "");
        Store.Account dave = account(7770005L, "dave_qq", "Dave", 0, "", 0, 0, 0, "Dave reads everything");
        // Mutual: alice, bob. Idol only: carol. Fan only: dave.
        me.following.add(alice.id);
        me.following.add(bob.id);
        me.following.add(carol.id);
        alice.following.add(me.id);
        alice.following.add(bob.id);
        bob.following.add(me.id);
        dave.following.add(me.id);
        dave.following.add(carol.id);

        long hour = 3600000L;
        long t = System.currentTimeMillis() - 6 * hour;
        Store.Post c = post(carol, ORIGINAL, "今天的新闻 http://url.cn/abc123", 0, t);
        Store.Post a = post(alice, ORIGINAL, "早上好 #下午茶#", 0, t + hour);
        Store.Photo tea = mStore.addPhoto(NET, alice.id, Images.png(440, 330, "alice tea"), "image/png");
        a.photoIds.add(tea.id);
        Store.Post mine = post(me, ORIGINAL, "Hello Tencent Weibo, the stand-in is up", 0, t + 2 * hour);
        post(alice, COMMENT, "欢迎!", mine.id, t + 3 * hour);
        post(bob, REPOST, "值得一看", c.id, t + 4 * hour);
        post(bob, REPLY, "@standin_user 你好", mine.id, t + 5 * hour);
        post(dave, ORIGINAL, "Only my fans see this", 0, t + 5 * hour);

        message(alice, me, "在吗?", t + hour);
        message(me, alice, "在, 怎么了?", t + 2 * hour);
        message(alice, me, "周末一起喝茶", t + 3 * hour);
        message(bob, me, "Hi from Bob", t + 4 * hour);
    }

    private Store.Account account(long id, String name, String nick, int sex, String location, int year, int month,
            int day, String introduction) {
        Store.Account a = mStore.addAccount(NET, id, name, nick);
        a.location = location;
        a.description = introduction;
        Map<String, Object> extra = mStore.extra(a.id);
        extra.put("openid", hex("openid:" + id, 32).toUpperCase(Locale.US));
        extra.put("sex", sex);
        extra.put("birth_year", year);
        extra.put("birth_month", month);
        extra.put("birth_day", day);
        return a;
    }

    private Store.Post post(Store.Account author, int type, String text, long refersTo, long at) {
        Store.Post p = mStore.addPost(NET, author.id, text);
        p.kind = String.valueOf(type);
        p.repostOf = refersTo;
        p.createdAt = at;
        return p;
    }

    private Map<String, Object> message(Store.Account from, Store.Account to, String text, long at) {
        Map<String, Object> m = Json.obj("id", mStore.nextId(), "from", from.id, "to", to.id, "text", text, "time", at);
        mStore.table(NET, PRIVATE).add(m);
        return m;
    }

    @Override
    public String[] hosts() {
        return new String[] {OPEN, HEADS, PICTURES};
    }

    @Override
    public void handle(Exchange x) throws IOException {
        if (HEADS.equals(x.host)) {
            head(x);
        } else if (PICTURES.equals(x.host)) {
            picture(x);
        } else if ("/cgi-bin/oauth2/authorize".equals(x.path)) {
            authorize(x);
        } else if (x.path.startsWith("/api/")) {
            api(x, x.path.substring(5));
        } else {
            error(x, 1, 404, "api not found: " + x.path);
        }
    }

    // ---- OAuth 2 login page ----------------------------------------------------------------------

    /**
     * The login page. The owner is signed in already, so it shows only the app request, with an
     * approve and a deny link carrying a one-time ticket. Approving redirects to redirect_uri with
     * the new token in the fragment; denying gives error=access_denied in the query. Only
     * response_type=token is served.
     */
    private void authorize(Exchange x) throws IOException {
        String clientId = x.param("client_id");
        String redirect = x.param("redirect_uri");
        String state = x.param("state");
        if (clientId == null || clientId.length() == 0) {
            x.html(400, Exchange.mobilePage("腾讯微博 - 授权失败", "<div class=\"error\"><p>错误码: 100008</p><p>client_id is missing</p></div>"));
            return;
        }
        if (redirect == null || !(redirect.startsWith("http://") || redirect.startsWith("https://"))) {
            x.html(400, Exchange.mobilePage("腾讯微博 - 授权失败", "<div class=\"error\"><p>错误码: 100010</p><p>redirect_uri is invalid</p></div>"));
            return;
        }
        if (!"token".equals(x.param("response_type"))) {
            x.html(400, Exchange.mobilePage("腾讯微博 - 授权失败", "<div class=\"error\"><p>错误码: 100000</p><p>unsupported response_type: "
                    + Exchange.esc(x.param("response_type")) + "</p></div>"));
            return;
        }
        String action = x.param("action");
        if ("authorize".equals(action) || "cancel".equals(action)) {
            Store.Token ticket = mStore.token(NET, x.param("ticket"));
            if (ticket == null || ticket.access || !clientId.equals(ticket.consumerKey) || !redirect.equals(ticket.callback)) {
                x.html(403, Exchange.mobilePage("腾讯微博 - 授权失败", "<div class=\"error\"><p>页面已过期, 请返回应用重新授权</p></div>"));
                return;
            }
            mStore.tokens.remove(ticket.token);
            String stateParam = state == null ? "" : "&state=" + Exchange.encode(state);
            if ("cancel".equals(action)) {
                x.redirect(redirect + (redirect.indexOf('?') >= 0 ? "&" : "?") + "error=access_denied"
                        + "&error_description=" + Exchange.encode("user denied your request") + stateParam);
                return;
            }
            Store.Account me = mStore.account(NET, OWNER_ID);
            Store.Token at = mStore.issue(NET, true, clientId);
            mStore.rename(at, hex(mStore.random(40), 32));
            at.secret = hex(mStore.random(40), 32).toUpperCase(Locale.US);
            at.verifier = hex(mStore.random(40), 32);
            at.accountId = OWNER_ID;
            at.approved = true;
            x.redirect(redirect + "#access_token=" + at.token + "&expires_in=" + EXPIRES_IN + "&openid=" + openid(me)
                    + "&openkey=" + at.secret + "&refresh_token=" + at.verifier + "&name=" + Exchange.encode(me.screenName)
                    + "&nick=" + Exchange.encode(me.name) + stateParam);
            return;
        }
        Store.Token ticket = mStore.issue(NET, false, clientId);
        ticket.callback = redirect;
        Store.Account me = mStore.account(NET, OWNER_ID);
        String base = "https://" + OPEN + "/cgi-bin/oauth2/authorize?client_id=" + Exchange.encode(clientId)
                + "&response_type=token&redirect_uri=" + Exchange.encode(redirect)
                + (state == null ? "" : "&state=" + Exchange.encode(state)) + "&ticket=" + Exchange.encode(ticket.token);
        x.html(200, Exchange.mobilePage("腾讯微博 - 授权",
                "<div class=\"oauth\"><h2>授权登录</h2>"
                        + "<p class=\"user\">当前帐号 <b>" + Exchange.esc(me.name) + "</b> (" + Exchange.esc(me.screenName) + ")</p>"
                        + "<p>应用 " + Exchange.esc(clientId) + " 将获得以下权限: 获得你的个人信息和好友关系; 分享内容到你的微博; "
                        + "读取你的私信</p>"
                        + "<p><a id=\"allow-link\" href=\"" + Exchange.esc(base + "&action=authorize") + "\">授权</a> "
                        + "<a id=\"deny-link\" href=\"" + Exchange.esc(base + "&action=cancel") + "\">取消</a></p>"
                        + "</div>"));
    }

    // ---- open API ----------------------------------------------------------------------------------

    private void api(Exchange x, String res) throws IOException {
        // The token's expiry is never checked here, so an access token stays usable for as long as
        // the Store holds it, even though the login redirect reports expires_in. The real service
        // refuses tokens once that lifetime has passed.
        Store.Token t = mStore.token(NET, x.param("access_token"));
        if (t == null || !t.access || !t.consumerKey.equals(x.param("oauth_consumer_key"))
                || !"2.a".equals(x.param("oauth_version"))) {
            error(x, 3, 36, "check sign error");
            return;
        }
        Store.Account me = mStore.account(NET, t.accountId);
        if (!openid(me).equals(x.param("openid"))) {
            error(x, 3, 36, "check sign error");
            return;
        }
        boolean post = "POST".equals(x.method);

        if ("user/info".equals(res)) {
            ok(x, user(me, me, true));
        } else if ("user/infos".equals(res)) {
            List<Store.Account> l = users(x, "fopenids", "names", 30);
            if (l == null) {
                return;
            }
            List<Object> info = new ArrayList<Object>();
            for (Store.Account a : l) {
                info.add(user(a, me, true));
            }
            ok(x, Json.obj("info", info, "timestamp", now()));
        } else if ("friends/mutual_list".equals(res)) {
            mutualList(x, me);
        } else if ("statuses/home_timeline".equals(res)) {
            List<Store.Post> l = new ArrayList<Store.Post>();
            for (Store.Post p : mStore.posts(NET)) {
                if (p.authorId == me.id || me.following.contains(p.authorId)) {
                    l.add(p);
                }
            }
            timeline(x, me, l, 70);
        } else if ("statuses/user_timeline".equals(res)) {
            List<Store.Account> who = users(x, "fopenid", "name", 1);
            if (who == null) {
                return;
            }
            timeline(x, me, postsBy(who), 70);
        } else if ("statuses/users_timeline".equals(res)) {
            List<Store.Account> who = users(x, "fopenids", "names", 100);
            if (who == null) {
                return;
            }
            timeline(x, me, postsBy(who), 70);
        } else if ("t/list".equals(res)) {
            String ids = x.param("ids");
            if (ids == null || ids.trim().length() == 0) {
                error(x, 1, 0, "ids is empty");
                return;
            }
            List<Object> info = new ArrayList<Object>();
            for (String id : ids.split(",")) {
                Store.Post p = mStore.post(NET, Exchange.parseLong(id, -1));
                if (p != null) {
                    info.add(post(p, me, true));
                }
            }
            ok(x, Json.obj("info", info, "timestamp", now()));
        } else if ("t/re_list".equals(res)) {
            reList(x, me);
        } else if (!post && (res.startsWith("t/add") || res.startsWith("t/re_add") || "t/comment".equals(res)
                || "t/reply".equals(res))) {
            error(x, 1, 0, "please use POST method");
        } else if ("t/add".equals(res) || "t/add_pic".equals(res) || "t/add_pic_url".equals(res)) {
            add(x, me, res);
        } else if ("t/re_add".equals(res) || "t/comment".equals(res) || "t/reply".equals(res)) {
            Store.Post to = mStore.post(NET, x.longParam("reid", -1));
            if (to == null) {
                error(x, 4, 6, "the post does not exist");
                return;
            }
            int type = "t/re_add".equals(res) ? REPOST : "t/comment".equals(res) ? COMMENT : REPLY;
            String content = x.param("content") == null ? "" : x.param("content");
            if (type != REPOST && !checkText(x, content)) {
                return;
            }
            if (content.codePointCount(0, content.length()) > MAX_TEXT) {
                error(x, 4, 8, "content too long");
                return;
            }
            Store.Post p = post(me, type, content, to.id, mStore.now());
            ok(x, Json.obj("id", String.valueOf(p.id), "time", p.createdAt / 1000));
        } else if ("private/home_timeline".equals(res)) {
            privateHome(x, me);
        } else if ("private/user_timeline".equals(res)) {
            privateUser(x, me);
        } else {
            error(x, 1, 404, "api not found: " + x.path);
        }
    }

    /** The users named by an openid parameter (joined with "_") or a name parameter (joined with ","); null after an error. */
    private List<Store.Account> users(Exchange x, String openidParam, String nameParam, int max) throws IOException {
        String openids = x.param(openidParam);
        String names = x.param(nameParam);
        List<Store.Account> l = new ArrayList<Store.Account>();
        if (openids != null && openids.length() > 0) {
            for (String id : openids.split("_")) {
                Store.Account a = byOpenid(id);
                if (a != null) {
                    l.add(a);
                }
            }
        } else if (names != null && names.length() > 0) {
            for (String n : names.split(",")) {
                Store.Account a = byName(n);
                if (a != null) {
                    l.add(a);
                }
            }
        } else {
            error(x, 1, 0, nameParam + " or " + openidParam + " is required");
            return null;
        }
        if (l.size() > max) {
            error(x, 1, 0, "too many users");
            return null;
        }
        if (l.isEmpty() && max == 1) {
            error(x, 1, 0, "user does not exist");
            return null;
        }
        return l;
    }

    private List<Store.Post> postsBy(List<Store.Account> who) {
        List<Store.Post> l = new ArrayList<Store.Post>();
        for (Store.Post p : mStore.posts(NET)) {
            for (Store.Account a : who) {
                if (p.authorId == a.id) {
                    l.add(p);
                }
            }
        }
        return l;
    }

    /** The mutual follows of fopenid (or name), startindex and reqnum (at most 30); ret 5 past the end. */
    private void mutualList(Exchange x, Store.Account me) throws IOException {
        List<Store.Account> who = users(x, "fopenid", "name", 1);
        if (who == null) {
            return;
        }
        Store.Account a = who.get(0);
        List<Store.Account> mutual = new ArrayList<Store.Account>();
        for (Long id : a.following) {
            Store.Account f = mStore.account(NET, id);
            if (f != null && f.following.contains(a.id)) {
                mutual.add(f);
            }
        }
        int start = (int) Math.max(0, x.longParam("startindex", 0));
        int reqnum = (int) Math.max(1, Math.min(30, x.longParam("reqnum", 30)));
        if (start >= mutual.size()) {
            error(x, 5, 0, "no data");
            return;
        }
        List<Object> info = new ArrayList<Object>();
        int end = Math.min(mutual.size(), start + reqnum);
        for (int i = start; i < end; i++) {
            Store.Account f = mutual.get(i);
            Store.Post latest = null;
            for (Store.Post p : mStore.posts(NET)) {
                if (p.authorId == f.id) {
                    latest = p;
                    break;
                }
            }
            List<Object> tweet = new ArrayList<Object>();
            if (latest != null) {
                tweet.add(Json.obj("from", "腾讯微博", "id", String.valueOf(latest.id), "text", html(latest.text),
                        "timestamp", latest.createdAt / 1000));
            }
            info.add(Json.obj(
                    "fansnum", mStore.followers(f).size(),
                    "headurl", head(f, false),
                    "idolnum", f.following.size(),
                    "isvip", 0,
                    "name", f.screenName,
                    "nick", f.name,
                    "openid", openid(f),
                    "sex", mStore.extra(f.id).get("sex"),
                    "tag", null,
                    "tweet", tweet));
        }
        ok(x, Json.obj("hasnext", end < mutual.size() ? 0 : 1, "info", info, "nextstartpos", end, "timestamp", now()));
    }

    /**
     * A page of posts, newest first: pageflag 0 the first page, 1 older than pagetime (and lastid),
     * 2 newer than pagetime; reqnum at most max; type a mask of Tencent's kinds (0x1 original,
     * 0x2 repost, 0x8 reply, 0x40 comment; 0 all); contenttype a mask (0x1 text, 0x2 link,
     * 0x4 picture; 0 all). hasnext 0 means more posts follow, 1 none.
     */
    private void timeline(Exchange x, Store.Account me, List<Store.Post> newestFirst, int max) throws IOException {
        long pageflag = x.longParam("pageflag", 0);
        long pagetime = x.longParam("pagetime", 0);
        long lastid = x.longParam("lastid", 0);
        int reqnum = (int) Math.max(1, Math.min(max, x.longParam("reqnum", 20)));
        long type = x.longParam("type", 0);
        long contenttype = x.longParam("contenttype", 0);
        List<Store.Post> matching = new ArrayList<Store.Post>();
        for (Store.Post p : newestFirst) {
            long secs = p.createdAt / 1000;
            if (pageflag == 1 && pagetime > 0 && (secs > pagetime || (secs == pagetime && (lastid <= 0 || p.id >= lastid)))) {
                continue;
            }
            if (pageflag == 2 && pagetime > 0 && secs <= pagetime) {
                continue;
            }
            if (type != 0 && (type & typeBit(p)) == 0) {
                continue;
            }
            if (contenttype != 0 && (contenttype & contentBits(p)) == 0) {
                continue;
            }
            matching.add(p);
        }
        if (pageflag == 2 && matching.size() > reqnum) {
            matching = matching.subList(matching.size() - reqnum, matching.size());
        }
        List<Object> info = new ArrayList<Object>();
        Map<String, Object> names = new LinkedHashMap<String, Object>();
        for (int i = 0; i < matching.size() && i < reqnum; i++) {
            Store.Post p = matching.get(i);
            info.add(post(p, me, true));
            Store.Account a = mStore.account(NET, p.authorId);
            names.put(a.screenName, a.name);
        }
        ok(x, Json.obj("hasnext", matching.size() > reqnum ? 0 : 1, "info", info, "timestamp", now(), "user", names));
    }

    /** /t/re_list: the reposts (flag 0), comments and replies (flag 1) or both (flag 2) of rootid, newest first. */
    private void reList(Exchange x, Store.Account me) throws IOException {
        Store.Post root = mStore.post(NET, x.longParam("rootid", -1));
        if (root == null) {
            error(x, 4, 6, "the post does not exist");
            return;
        }
        long flag = x.longParam("flag", 0);
        long pageflag = x.longParam("pageflag", 0);
        long pagetime = x.longParam("pagetime", 0);
        long twitterid = x.longParam("twitterid", 0);
        int reqnum = (int) Math.max(1, Math.min(100, x.longParam("reqnum", 20)));
        List<Store.Post> matching = new ArrayList<Store.Post>();
        for (Store.Post p : mStore.posts(NET)) {
            if (p.repostOf != root.id) {
                continue;
            }
            int type = type(p);
            boolean wanted = flag == 2 || (flag == 0 ? type == REPOST : type == COMMENT || type == REPLY);
            if (!wanted) {
                continue;
            }
            long secs = p.createdAt / 1000;
            if (pageflag == 1 && pagetime > 0 && (secs > pagetime || (secs == pagetime && (twitterid <= 0 || p.id >= twitterid)))) {
                continue;
            }
            if (pageflag == 2 && pagetime > 0 && secs <= pagetime) {
                continue;
            }
            matching.add(p);
        }
        List<Object> info = new ArrayList<Object>();
        for (int i = 0; i < matching.size() && i < reqnum; i++) {
            info.add(post(matching.get(i), me, true));
        }
        ok(x, Json.obj("hasnext", matching.size() > reqnum ? 0 : 1, "info", info, "timestamp", now(),
                "total_num", matching.size()));
    }

    private void add(Exchange x, Store.Account me, String res) throws IOException {
        String content = x.param("content");
        if (!checkText(x, content)) {
            return;
        }
        for (Store.Post p : mStore.posts(NET)) {
            if (p.authorId == me.id) {
                if (p.text.equals(content) && type(p) == ORIGINAL && System.currentTimeMillis() - p.createdAt < 60000) {
                    error(x, 4, 13, "repeated content");
                    return;
                }
                break;
            }
        }
        Store.Photo photo = null;
        if ("t/add_pic".equals(res)) {
            Exchange.Part pic = x.part("pic");
            String type = pic == null ? null : Images.type(pic.data);
            if (pic == null || pic.fileName == null || pic.data.length == 0) {
                error(x, 1, 0, "pic is required");
                return;
            }
            if (type == null) {
                error(x, 4, 1001, "unsupported picture format");
                return;
            }
            photo = mStore.addPhoto(NET, me.id, pic.data, type);
            photo.title = pic.fileName;
        } else if ("t/add_pic_url".equals(res)) {
            String url = x.param("pic_url");
            if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                error(x, 1, 0, "pic_url is invalid");
                return;
            }
            photo = photoAt(url);
            if (photo == null) {
                // A picture from elsewhere is not fetched (every host the tests call is this server);
                // a picture made from its address stands in for its bytes.
                photo = mStore.addPhoto(NET, me.id, Images.png(400, 300, url), "image/png");
                photo.title = url;
            }
        }
        Store.Post p = post(me, ORIGINAL, content, 0, mStore.now());
        Map<String, Object> data = Json.obj("id", String.valueOf(p.id), "time", p.createdAt / 1000);
        if (photo != null) {
            p.photoIds.add(photo.id);
            data.put("imgurl", pictureUrl(photo));
        }
        ok(x, data);
    }

    /** A picture this stand-in serves, named by its address, or null. */
    private Store.Photo photoAt(String url) {
        String prefix = "://" + PICTURES + "/mblogpic/";
        int i = url.indexOf(prefix);
        if (i < 0) {
            return null;
        }
        String code = url.substring(i + prefix.length());
        int slash = code.indexOf('/');
        return photo(slash >= 0 ? code.substring(0, slash) : code);
    }

    private boolean checkText(Exchange x, String text) throws IOException {
        if (text == null || text.trim().length() == 0) {
            error(x, 1, 0, "content is empty");
            return false;
        }
        if (text.codePointCount(0, text.length()) > MAX_TEXT) {
            error(x, 4, 8, "content too long");
            return false;
        }
        return true;
    }

    // ---- private messages ------------------------------------------------------------------------

    /**
     * The sessions: the latest message with each other user, newest first. Each entry names the
     * signed-in user with the plain fields (https_head, nick, name, openid) and the other user with
     * the "to" fields; msgbox is 1 when the signed-in user received the message, 2 when it sent it.
     */
    private void privateHome(Exchange x, Store.Account me) throws IOException {
        int reqnum = (int) Math.max(1, Math.min(20, x.longParam("reqnum", 20)));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(mStore.table(NET, PRIVATE));
        Collections.reverse(rows);
        Map<Long, Integer> counts = new LinkedHashMap<Long, Integer>();
        Map<Long, Map<String, Object>> latest = new LinkedHashMap<Long, Map<String, Object>>();
        for (Map<String, Object> m : rows) {
            long other = other(m, me);
            if (other == 0) {
                continue;
            }
            counts.put(other, counts.containsKey(other) ? counts.get(other) + 1 : 1);
            if (!latest.containsKey(other)) {
                latest.put(other, m);
            }
        }
        List<Object> info = new ArrayList<Object>();
        for (Map.Entry<Long, Map<String, Object>> e : latest.entrySet()) {
            if (info.size() >= reqnum) {
                break;
            }
            Map<String, Object> entry = message(e.getValue(), me);
            entry.putAll(sides(me, mStore.account(NET, e.getKey())));
            entry.put("msgcount", counts.get(e.getKey()));
            info.add(entry);
        }
        ok(x, Json.obj("hasnext", latest.size() > reqnum ? 0 : 1, "info", info, "timestamp", now()));
    }

    /**
     * The messages with one user (name, which may also hold the user's openid as the service
     * passes it, or fopenid), newest first. Both sides are named once, at the top level of the
     * answer: the signed-in user with the plain fields, the other user with the "to" fields.
     */
    private void privateUser(Exchange x, Store.Account me) throws IOException {
        String name = x.param("name");
        String fopenid = x.param("fopenid");
        Store.Account other = null;
        if (name != null && name.length() > 0) {
            other = byName(name);
            if (other == null) {
                other = byOpenid(name);
            }
        } else if (fopenid != null && fopenid.length() > 0) {
            other = byOpenid(fopenid);
        }
        if (other == null) {
            error(x, 1, 0, "user does not exist");
            return;
        }
        long pageflag = x.longParam("pageflag", 0);
        long pagetime = x.longParam("pagetime", 0);
        long lastid = x.longParam("lastid", 0);
        int reqnum = (int) Math.max(1, Math.min(20, x.longParam("reqnum", 20)));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(mStore.table(NET, PRIVATE));
        Collections.reverse(rows);
        List<Object> info = new ArrayList<Object>();
        int total = 0;
        for (Map<String, Object> m : rows) {
            if (other(m, me) != other.id) {
                continue;
            }
            long secs = (Long) m.get("time") / 1000;
            long id = (Long) m.get("id");
            if (pageflag == 1 && pagetime > 0 && (secs > pagetime || (secs == pagetime && (lastid <= 0 || id >= lastid)))) {
                continue;
            }
            if (pageflag == 2 && pagetime > 0 && secs <= pagetime) {
                continue;
            }
            total++;
            if (info.size() < reqnum) {
                info.add(message(m, me));
            }
        }
        Map<String, Object> sides = sides(me, other);
        Map<String, Object> data = Json.obj("hasnext", total > reqnum ? 0 : 1, "info", info, "timestamp", now());
        data.putAll(sides);
        Map<String, Object> answer = Json.obj("ret", 0, "msg", "ok", "errcode", 0, "seqid", seqid());
        answer.putAll(sides);
        answer.put("data", data);
        x.json(200, answer);
    }

    /** The other side of a message of the signed-in user, or 0 when it is not one of its messages. */
    private static long other(Map<String, Object> m, Store.Account me) {
        long from = (Long) m.get("from");
        long to = (Long) m.get("to");
        return from == me.id ? to : to == me.id ? from : 0;
    }

    private Map<String, Object> message(Map<String, Object> m, Store.Account me) {
        String text = (String) m.get("text");
        return Json.obj(
                "tweetid", String.valueOf(m.get("id")),
                "origtext", text,
                "text", html(text),
                "pubtime", (Long) m.get("time") / 1000,
                "msgbox", ((Long) m.get("from")) == me.id ? 2 : 1);
    }

    private Map<String, Object> sides(Store.Account me, Store.Account other) {
        return Json.obj(
                "head", head(me, false), "https_head", head(me, true), "name", me.screenName, "nick", me.name,
                "openid", openid(me),
                "tohead", head(other, false), "https_tohead", head(other, true), "toname", other.screenName,
                "tonick", other.name, "toopenid", openid(other));
    }

    // ---- JSON objects --------------------------------------------------------------------------

    private static int type(Store.Post p) {
        try {
            return Integer.parseInt(p.kind);
        } catch (NumberFormatException e) {
            return ORIGINAL;
        }
    }

    private static long typeBit(Store.Post p) {
        switch (type(p)) {
            case REPOST: return 0x2;
            case REPLY: return 0x8;
            case COMMENT: return 0x40;
            default: return 0x1;
        }
    }

    private static long contentBits(Store.Post p) {
        long bits = 0;
        if (p.text.trim().length() > 0) {
            bits |= 0x1;
        }
        if (LINK.matcher(p.text).find()) {
            bits |= 0x2;
        }
        if (!p.photoIds.isEmpty()) {
            bits |= 0x4;
        }
        return bits;
    }

    private Map<String, Object> post(Store.Post p, Store.Account viewer, boolean withSource) {
        Store.Account a = mStore.account(NET, p.authorId);
        int reposts = 0;
        int comments = 0;
        for (Store.Post r : mStore.posts.values()) {
            if (NET.equals(r.network) && r.repostOf == p.id) {
                if (type(r) == REPOST) {
                    reposts++;
                } else {
                    comments++;
                }
            }
        }
        List<Object> images = null;
        if (!p.photoIds.isEmpty()) {
            images = new ArrayList<Object>();
            for (Long id : p.photoIds) {
                Store.Photo photo = mStore.photo(NET, id);
                if (photo != null) {
                    images.add(pictureUrl(photo));
                }
            }
        }
        Store.Post source = p.repostOf != 0 ? mStore.post(NET, p.repostOf) : null;
        Map<String, Object> extra = mStore.extra(a.id);
        return Json.obj(
                "city_code", "",
                "count", reposts,
                "country_code", "",
                "emotiontype", 0,
                "emotionurl", "",
                "from", "腾讯微博",
                "fromurl", "http://t.qq.com\n",
                "geo", "",
                "head", head(a, false),
                "https_head", head(a, true),
                "id", String.valueOf(p.id),
                "image", images,
                "isrealname", 2,
                "isvip", 0,
                "jing", "",
                "latitude", "0",
                "location", a.location == null ? "" : a.location,
                "longitude", "0",
                "mcount", comments,
                "music", null,
                "name", a.screenName,
                "nick", a.name,
                "openid", openid(a),
                "origtext", p.text,
                "province_code", "",
                "self", a.id == viewer.id ? 1 : 0,
                "sex", extra.get("sex"),
                "source", withSource && source != null ? post(source, viewer, false) : null,
                "status", 0,
                "text", html(p.text),
                "timestamp", p.createdAt / 1000,
                "type", type(p),
                "video", null,
                "wei", "");
    }

    private Map<String, Object> user(Store.Account a, Store.Account viewer, boolean withTweet) {
        Map<String, Object> extra = mStore.extra(a.id);
        int tweets = 0;
        Store.Post latest = null;
        for (Store.Post p : mStore.posts(NET)) {
            if (p.authorId == a.id) {
                if (latest == null) {
                    latest = p;
                }
                tweets++;
            }
        }
        int mutual = 0;
        for (Long id : a.following) {
            Store.Account f = mStore.account(NET, id);
            if (f != null && f.following.contains(a.id)) {
                mutual++;
            }
        }
        List<Object> tweetinfo = new ArrayList<Object>();
        if (withTweet && latest != null) {
            tweetinfo.add(post(latest, viewer, false));
        }
        return Json.obj(
                "birth_day", extra.get("birth_day"),
                "birth_month", extra.get("birth_month"),
                "birth_year", extra.get("birth_year"),
                "city_code", "",
                "comp", null,
                "country_code", "1",
                "edu", null,
                "email", "",
                "exp", 0,
                "fansnum", mStore.followers(a).size(),
                "favnum", mStore.likes(NET, "favorite", a.id, 0).size(),
                "head", head(a, false),
                "homecity_code", "",
                "homecountry_code", "",
                "homepage", "",
                "homeprovince_code", "",
                "hometown_code", "",
                "https_head", head(a, true),
                "idolnum", a.following.size(),
                "industry_code", 0,
                "introduction", a.description == null ? "" : a.description,
                "isent", 0,
                "ismyblack", 0,
                "ismyfans", a.following.contains(viewer.id) ? 1 : 0,
                "ismyidol", viewer.following.contains(a.id) ? 1 : 0,
                "isrealname", 2,
                "isvip", 0,
                "level", 1,
                "location", a.location == null ? "" : a.location,
                "mutual_fans_num", mutual,
                "name", a.screenName,
                "nick", a.name,
                "openid", openid(a),
                "province_code", "",
                "regtime", a.createdAt / 1000,
                "send_private_flag", 2,
                "sex", extra.get("sex"),
                "tag", null,
                "tweetinfo", tweetinfo,
                "tweetnum", tweets,
                "verifyinfo", "");
    }

    /** Tencent's rendered text: the text escaped, links as anchors. */
    private static String html(String text) {
        StringBuilder sb = new StringBuilder();
        Matcher m = LINK.matcher(text);
        int last = 0;
        while (m.find()) {
            sb.append(Exchange.esc(text.substring(last, m.start())));
            String url = Exchange.esc(m.group());
            sb.append("<a href=\"").append(url).append("\" target=\"_blank\">").append(url).append("</a>");
            last = m.end();
        }
        sb.append(Exchange.esc(text.substring(last)));
        return sb.toString();
    }

    private String openid(Store.Account a) {
        return (String) mStore.extra(a.id).get("openid");
    }

    private Store.Account byOpenid(String openid) {
        for (Store.Account a : mStore.accounts.values()) {
            if (NET.equals(a.network) && openid(a).equalsIgnoreCase(openid.trim())) {
                return a;
            }
        }
        return null;
    }

    private Store.Account byName(String name) {
        return mStore.accountByName(NET, name.trim());
    }

    /** The head address without a size: the client appends "/" and a size (40, 50, 100, 180). */
    private String head(Store.Account a, boolean https) {
        return (https ? "https://" : "http://") + HEADS + "/mbloghead/" + hex("head:" + openid(a), 20);
    }

    /** The picture address without a size: the client appends "/" and a size (120, 160, 460, 2000). */
    private static String pictureUrl(Store.Photo p) {
        return "http://" + PICTURES + "/mblogpic/" + p.secret + Long.toString(p.id, 36);
    }

    private Store.Photo photo(String code) {
        if (code.length() <= 10) {
            return null;
        }
        Store.Photo p = mStore.photo(NET, Exchange.parse36(code.substring(10)));
        return p != null && p.secret.equals(code.substring(0, 10)) ? p : null;
    }

    // ---- images --------------------------------------------------------------------------------

    /** app.qlogo.cn/mbloghead/{hash}[/{size}]: a square PNG for a known user (100 without a size, at most 180). */
    private void head(Exchange x) throws IOException {
        String[] seg = x.path.split("/");
        if (seg.length >= 3 && "mbloghead".equals(seg[1])) {
            for (Store.Account a : mStore.accounts.values()) {
                if (NET.equals(a.network) && hex("head:" + openid(a), 20).equals(seg[2])) {
                    long size = seg.length >= 4 ? Exchange.parseLong(seg[3], -1) : 100;
                    int side = (int) (size > 0 ? Math.min(180, size) : 100);
                    x.send(200, "image/png", Images.png(side, side, seg[2]));
                    return;
                }
            }
        }
        x.send(404, "text/plain", "Not Found");
    }

    /** app.qpic.cn/mblogpic/{secret}{id base 36}[/{size}]: the picture's bytes. */
    private void picture(Exchange x) throws IOException {
        String[] seg = x.path.split("/");
        if (seg.length >= 3 && "mblogpic".equals(seg[1])) {
            Store.Photo p = photo(seg[2]);
            if (p != null) {
                x.send(200, p.contentType, p.data);
                return;
            }
        }
        x.send(404, "text/plain", "Not Found");
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static void ok(Exchange x, Object data) throws IOException {
        x.json(200, Json.obj("data", data, "errcode", 0, "msg", "ok", "ret", 0, "seqid", seqid()));
    }

    private static void error(Exchange x, int ret, int errcode, String msg) throws IOException {
        x.json(200, Json.obj("data", null, "errcode", errcode, "msg", msg, "ret", ret, "seqid", seqid()));
    }

    private static long seqid() {
        return System.nanoTime() & 0x7fffffffffffL;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The first digits of the MD5 of a text, in lower-case hex. */
    private static String hex(String text, int digits) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.substring(0, Math.min(digits, sb.length()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
