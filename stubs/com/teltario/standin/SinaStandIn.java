/*
 * Stand-in for Sina Weibo's servers as the app's Sina SDK copy calls them: the OAuth 2 login page
 * on open.weibo.cn (implicit grant, response_type=token: approving redirects to the redirect_uri
 * with #access_token=..&expires_in=..&uid=..), the REST API 2 in JSON on api.weibo.com/2, and the
 * image hosts tp1.sinaimg.cn (avatars) and ww1.sinaimg.cn (uploaded pictures). Answers are
 * computed from the shared Store; errors come in Weibo's {"error","error_code","request"} form,
 * an unknown token as {"error":"invalid_access_token","error_code":21332}.
 */
package com.teltario.standin;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Routes each exchange by host and path: the authorize page hands out a one-time ticket token that
 * must come back with the same client_id and redirect_uri before an access token bound to OWNER_ID
 * is issued, and every API call then resolves that token and reads or changes the shared Store
 * under the "sina" network. The constructor seeds five accounts, their follow links, five places
 * in the "poi" table, and a few posts, comments and a check-in. Status, user and comment objects
 * are rebuilt from the Store on each request, so counts such as reposts, comments and followers
 * are always recomputed, never cached.
 */
public class SinaStandIn implements Network {

    static final String NET = "sina";
    static final String API = "api.weibo.com";
    static final String OPEN = "open.weibo.cn";
    static final String AVATARS = "tp1.sinaimg.cn";
    static final String PICTURES = "ww1.sinaimg.cn";
    static final String FAVORITE = "favorite";
    static final String ATTITUDE = "attitude";

    /** The account signed in on the login page (the device user). */
    public static final long OWNER_ID = 2803301701L;

    /** Lifetime of an access token in seconds, as Weibo gives a test app (5 years). */
    static final long EXPIRES_IN = 157679999L;

    private static final String SOURCE = "<a href=\"http://weibo.com/\" rel=\"nofollow\">新浪微博</a>";
    private static final String REPOST_TEXT = "转发微博";
    private static final String PIC_MARK = "jw1";

    private final Store mStore;

    public SinaStandIn(Store store) {
        mStore = store;
        Store.Account me = account(OWNER_ID, "standin_user", "m", "北京 海淀区", "The stand-in's own account");
        Store.Account alice = account(2803301702L, "alice_wb", "f", "上海 徐汇区", "下午茶 and weibo");
        Store.Account bob = account(2803301703L, "bob_wb", "m", "台湾 台北市", "Bob's account");
        Store.Account carol = account(2803301704L, "carol_wb", "f", "广东 广州", "");
        Store.Account dave = account(2803301705L, "dave_wb", "m", "", "Dave reads everything");
        me.following.add(alice.id);
        me.following.add(bob.id);
        me.following.add(carol.id);
        alice.following.add(me.id);
        alice.following.add(bob.id);
        bob.following.add(me.id);
        dave.following.add(me.id);
        dave.following.add(carol.id);

        poi("B2094654D069A6FE4699", "天安门广场", "东城区东长安街", 116.39750, 39.90870, "风景名胜", "北京", "11");
        poi("B2094757D06FA3F44193", "故宫博物院", "东城区景山前街4号", 116.39715, 39.91810, "博物馆", "北京", "11");
        poi("B2094655D16AA5FB4798", "中关村", "海淀区中关村大街", 116.31031, 39.98377, "商务楼宇", "北京", "11");
        poi("B2094452D46DA0F94A9F", "台北101", "信义区信义路五段7号", 121.56454, 25.03397, "购物中心", "台北", "71");
        poi("B2094453D16FA4FE4198", "台北车站", "中正区北平西路3号", 121.51705, 25.04776, "火车站", "台北", "71");

        Store.Post c = mStore.addPost(NET, carol.id, "Reading the news today http://t.cn/zOXAaic");
        Store.Post a = mStore.addPost(NET, alice.id, "早上好 #下午茶#");
        Store.Photo tea = mStore.addPhoto(NET, alice.id, Images.png(440, 330, "alice tea"), "image/png");
        tea.title = a.text;
        a.photoIds.add(tea.id);
        Store.Post mine = mStore.addPost(NET, me.id, "Hello Weibo, the stand-in is up");
        mStore.addComment(NET, mine.id, alice.id, "欢迎!");
        Store.Post rt = mStore.addPost(NET, bob.id, "//@carol_wb: worth a read");
        rt.repostOf = c.id;
        Store.Post checkin = mStore.addPost(NET, alice.id, "Visiting the museum");
        mStore.extra(checkin.id).put("poiid", "B2094757D06FA3F44193");
        mStore.addPost(NET, bob.id, "@standin_user 欢迎来到微博");
    }

    private Store.Account account(long id, String screenName, String gender, String location, String description) {
        Store.Account a = mStore.addAccount(NET, id, screenName, screenName);
        a.location = location;
        a.description = description;
        mStore.extra(a.id).put("gender", gender);
        return a;
    }

    private void poi(String poiid, String title, String address, double lon, double lat, String category, String city,
            String province) {
        mStore.table(NET, "poi").add(Json.obj("poiid", poiid, "title", title, "address", address, "lon", lon, "lat", lat,
                "category_name", category, "city", city, "province", province));
    }

    @Override
    public String[] hosts() {
        return new String[] {API, OPEN, AVATARS, PICTURES};
    }

    @Override
    public void handle(Exchange x) throws IOException {
        if (AVATARS.equals(x.host)) {
            avatar(x);
        } else if (PICTURES.equals(x.host)) {
            picture(x);
        } else if (OPEN.equals(x.host) && "/oauth2/authorize".equals(x.path)) {
            authorize(x);
        } else if (API.equals(x.host) && x.path.startsWith("/2/") && x.path.endsWith(".json")) {
            api(x, x.path.substring(3, x.path.length() - 5));
        } else if (OPEN.equals(x.host)) {
            x.html(404, Exchange.mobilePage("新浪微博", "<p>404 页面不存在</p>"));
        } else {
            error(x, 404, 10020, "Request Api not found!");
        }
    }

    // ---- OAuth 2 login page ----------------------------------------------------------------------

    /**
     * The mobile authorize page. The owner is signed in already, so it shows only the app request:
     * a form (POST back here) and the same choice as two links. Each page carries a one-time
     * ticket. Approving (action=authorize) redirects to redirect_uri with the new token in the
     * fragment; cancelling gives error=access_denied in the query. Only response_type=token is
     * served.
     */
    private void authorize(Exchange x) throws IOException {
        String clientId = x.param("client_id");
        String redirect = x.param("redirect_uri");
        String state = x.param("state");
        if (clientId == null || clientId.length() == 0) {
            x.html(400, errorPage(21323, "invalid_request", "client_id is missing"));
            return;
        }
        if (redirect == null || !(redirect.startsWith("http://") || redirect.startsWith("https://"))) {
            x.html(400, errorPage(21322, "redirect_uri_mismatch", "redirect_uri is missing or invalid"));
            return;
        }
        // A request without response_type is taken as code and then refused below, whereas Weibo
        // serves the authorization-code grant as its default flow.
        String responseType = x.param("response_type") == null ? "code" : x.param("response_type");
        if (!"token".equals(responseType)) {
            x.redirect(redirect + (redirect.indexOf('?') >= 0 ? "&" : "?") + "error_uri=%2Foauth2%2Fauthorize"
                    + "&error=unsupported_response_type&error_description=" + Exchange.encode("unsupported response type: "
                    + responseType) + "&error_code=21329" + stateParam(state));
            return;
        }
        String action = x.param("action");
        if ("authorize".equals(action) || "cancel".equals(action)) {
            Store.Token ticket = mStore.token(NET, x.param("ticket"));
            if (ticket == null || ticket.access || !clientId.equals(ticket.consumerKey) || !redirect.equals(ticket.callback)) {
                x.html(403, errorPage(21323, "invalid_request", "the page has expired, please try again"));
                return;
            }
            mStore.tokens.remove(ticket.token);
            if ("cancel".equals(action)) {
                x.redirect(redirect + (redirect.indexOf('?') >= 0 ? "&" : "?") + "error_uri=%2Foauth2%2Fauthorize"
                        + "&error=access_denied&error_description=" + Exchange.encode("user denied your request.")
                        + "&error_code=21330" + stateParam(state));
                return;
            }
            Store.Token at = mStore.issue(NET, true, clientId);
            mStore.rename(at, "2.00" + mStore.random(30));
            at.accountId = OWNER_ID;
            at.approved = true;
            x.redirect(redirect + "#access_token=" + Exchange.encode(at.token) + "&remind_in=" + EXPIRES_IN
                    + "&expires_in=" + EXPIRES_IN + "&uid=" + OWNER_ID + stateParam(state));
            return;
        }
        Store.Token ticket = mStore.issue(NET, false, clientId);
        ticket.callback = redirect;
        Store.Account me = mStore.account(NET, OWNER_ID);
        String base = "https://" + OPEN + "/oauth2/authorize";
        String query = "?client_id=" + Exchange.encode(clientId) + "&redirect_uri=" + Exchange.encode(redirect)
                + "&response_type=token&display=mobile" + stateParam(state) + "&ticket=" + Exchange.encode(ticket.token);
        StringBuilder form = new StringBuilder();
        form.append("<form id=\"authZForm\" action=\"").append(base).append("\" method=\"post\">");
        hidden(form, "client_id", clientId);
        hidden(form, "redirect_uri", redirect);
        hidden(form, "response_type", "token");
        hidden(form, "display", x.param("display") == null ? "mobile" : x.param("display"));
        if (state != null) {
            hidden(form, "state", state);
        }
        hidden(form, "ticket", ticket.token);
        form.append("<button type=\"submit\" name=\"action\" value=\"authorize\" id=\"allow\">授权</button>");
        form.append("<button type=\"submit\" name=\"action\" value=\"cancel\" id=\"deny\">取消</button>");
        form.append("</form>");
        x.html(200, Exchange.mobilePage("应用授权 - 新浪微博",
                "<div class=\"oauth\"><h2>应用授权</h2>"
                        + "<p class=\"user\">当前帐号 <b>" + Exchange.esc(me.screenName) + "</b></p>"
                        + "<p>应用 " + Exchange.esc(clientId) + " 将获得以下权限：获得你的个人信息、好友关系；分享内容到你的微博；"
                        + "获得你的评论</p>"
                        + form
                        + "<p><a id=\"allow-link\" href=\"" + Exchange.esc(base + query + "&action=authorize") + "\">授权</a> "
                        + "<a id=\"deny-link\" href=\"" + Exchange.esc(base + query + "&action=cancel") + "\">取消</a></p>"
                        + "</div>"));
    }

    private static void hidden(StringBuilder sb, String name, String value) {
        sb.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"").append(Exchange.esc(value))
                .append("\"/>");
    }

    private static String stateParam(String state) {
        return state == null ? "" : "&state=" + Exchange.encode(state);
    }

    private static String errorPage(int code, String error, String description) {
        return Exchange.mobilePage("错误 - 新浪微博", "<div class=\"error\"><p>错误码：" + code + "</p><p>" + Exchange.esc(error) + "："
                + Exchange.esc(description) + "</p></div>");
    }

    // ---- REST API 2 --------------------------------------------------------------------------------

    private void api(Exchange x, String res) throws IOException {
        String tok = x.param("access_token");
        String auth = x.header("Authorization");
        if (tok == null && auth != null && auth.startsWith("OAuth2 ")) {
            tok = auth.substring(7).trim();
        }
        if (tok == null || tok.length() == 0) {
            error(x, 400, 10006, "source paramter(appkey) is missing");
            return;
        }
        Store.Token t = mStore.token(NET, tok);
        if (t == null || !t.access) {
            error(x, 400, 21332, "invalid_access_token");
            return;
        }
        Store.Account me = mStore.account(NET, t.accountId);
        boolean post = "POST".equals(x.method);

        if ("account/get_uid".equals(res)) {
            x.json(200, Json.obj("uid", me.id));
        } else if ("users/show".equals(res)) {
            Store.Account a = target(x, null);
            if (a == null) {
                error(x, 400, 20003, "User does not exists!");
            } else {
                x.json(200, user(a, me, true));
            }
        } else if ("statuses/friends_timeline".equals(res) || "statuses/home_timeline".equals(res)) {
            List<Store.Post> l = new ArrayList<Store.Post>();
            for (Store.Post p : mStore.posts(NET)) {
                if ((p.authorId == me.id || me.following.contains(p.authorId)) && visible(p, me) && feature(p, x)) {
                    l.add(p);
                }
            }
            statuses(x, l, me, 100);
        } else if ("statuses/user_timeline".equals(res)) {
            Store.Account a = target(x, me);
            if (a == null) {
                error(x, 400, 20003, "User does not exists!");
                return;
            }
            List<Store.Post> l = new ArrayList<Store.Post>();
            for (Store.Post p : mStore.posts(NET)) {
                if (p.authorId == a.id && visible(p, me) && feature(p, x)) {
                    l.add(p);
                }
            }
            statuses(x, l, me, 100);
        } else if ("statuses/show".equals(res)) {
            Store.Post p = mStore.post(NET, x.longParam("id", -1));
            if (p == null || !visible(p, me)) {
                error(x, 400, 20101, "Target weibo does not exist!");
            } else {
                x.json(200, status(p, me, true));
            }
        } else if (!post && isPostOnly(res)) {
            error(x, 400, 10021, "HTTP method is not suported for this request!");
        } else if ("statuses/update".equals(res) || "statuses/upload".equals(res)) {
            update(x, me, "statuses/upload".equals(res));
        } else if ("statuses/repost".equals(res)) {
            repost(x, me);
        } else if ("comments/show".equals(res)) {
            Store.Post p = mStore.post(NET, x.longParam("id", -1));
            if (p == null || !visible(p, me)) {
                error(x, 400, 20101, "Target weibo does not exist!");
                return;
            }
            List<Store.Comment> l = new ArrayList<Store.Comment>(mStore.comments(NET, p.id));
            Collections.reverse(l);
            comments(x, filterAuthors(l, me, x.longParam("filter_by_author", 0)), me);
        } else if ("comments/to_me".equals(res)) {
            List<Store.Comment> l = new ArrayList<Store.Comment>();
            for (Store.Comment c : mStore.comments.values()) {
                if (NET.equals(c.network) && c.authorId != me.id && toMe(c, me)) {
                    l.add(c);
                }
            }
            Collections.reverse(l);
            comments(x, filterAuthors(l, me, x.longParam("filter_by_author", 0)), me);
        } else if ("comments/create".equals(res) || "comments/reply".equals(res)) {
            comment(x, me, "comments/reply".equals(res));
        } else if ("favorites".equals(res)) {
            long count = Math.max(1, Math.min(50, x.longParam("count", 50)));
            long skip = (Math.max(1, x.longParam("page", 1)) - 1) * count;
            List<Store.Like> all = mStore.likes(NET, FAVORITE, me.id, 0);
            List<Object> l = new ArrayList<Object>();
            for (Store.Like like : all) {
                Store.Post p = mStore.post(NET, like.targetId);
                if (p == null || skip-- > 0) {
                    continue;
                }
                if (l.size() >= count) {
                    break;
                }
                l.add(favorite(p, like, me));
            }
            x.json(200, Json.obj("favorites", l, "total_number", all.size()));
        } else if ("favorites/create".equals(res) || "favorites/destroy".equals(res)) {
            Store.Post p = mStore.post(NET, x.longParam("id", -1));
            if (p == null || !visible(p, me)) {
                error(x, 400, 20101, "Target weibo does not exist!");
                return;
            }
            Store.Like like = mStore.findLike(NET, FAVORITE, me.id, p.id);
            if ("favorites/create".equals(res)) {
                if (like != null) {
                    error(x, 400, 20704, "This status has been favorited!");
                    return;
                }
                like = mStore.like(NET, FAVORITE, me.id, p.id);
            } else {
                if (like == null) {
                    error(x, 400, 20705, "This status has not been favorited!");
                    return;
                }
                mStore.unlike(NET, FAVORITE, me.id, p.id);
            }
            x.json(200, favorite(p, like, me));
        } else if ("friendships/followers".equals(res)) {
            Store.Account a = target(x, me);
            if (a == null) {
                error(x, 400, 20003, "User does not exists!");
                return;
            }
            List<Store.Account> all = mStore.followers(a);
            Collections.reverse(all);
            long count = Math.max(1, Math.min(200, x.longParam("count", 50)));
            int cursor = (int) Math.max(0, x.longParam("cursor", 0));
            boolean trim = !"0".equals(x.param("trim_status"));
            List<Object> l = new ArrayList<Object>();
            for (int i = cursor; i < all.size() && l.size() < count; i++) {
                l.add(listedUser(all.get(i), me, trim));
            }
            int next = cursor + l.size() < all.size() ? cursor + l.size() : 0;
            x.json(200, Json.obj("users", l, "next_cursor", next, "previous_cursor", cursor > 0 ? Math.max(0, cursor - count) : 0,
                    "total_number", all.size()));
        } else if ("friendships/friends/bilateral".equals(res)) {
            Store.Account a = target(x, me);
            if (a == null) {
                error(x, 400, 20003, "User does not exists!");
                return;
            }
            List<Store.Account> all = new ArrayList<Store.Account>();
            for (Long id : a.following) {
                Store.Account f = mStore.account(NET, id);
                if (f != null && f.following.contains(a.id)) {
                    all.add(f);
                }
            }
            long count = Math.max(1, Math.min(200, x.longParam("count", 50)));
            long skip = (Math.max(1, x.longParam("page", 1)) - 1) * count;
            List<Object> l = new ArrayList<Object>();
            for (Store.Account f : all) {
                if (skip-- > 0) {
                    continue;
                }
                if (l.size() >= count) {
                    break;
                }
                l.add(listedUser(f, me, false));
            }
            x.json(200, Json.obj("users", l, "total_number", all.size()));
        } else if ("place/nearby/pois".equals(res)) {
            nearbyPois(x);
        } else if ("place/pois/add_checkin".equals(res)) {
            checkin(x, me);
        } else if ("place/user_timeline".equals(res)) {
            Store.Account a = target(x, me);
            if (a == null) {
                error(x, 400, 20003, "User does not exists!");
                return;
            }
            List<Store.Post> l = new ArrayList<Store.Post>();
            for (Store.Post p : mStore.posts(NET)) {
                if (p.authorId == a.id && visible(p, me) && place(p) != null) {
                    l.add(p);
                }
            }
            statuses(x, l, me, 50);
        } else {
            error(x, 400, 10020, "Request Api not found!");
        }
    }

    private static boolean isPostOnly(String res) {
        return "statuses/update".equals(res) || "statuses/upload".equals(res) || "statuses/repost".equals(res)
                || "comments/create".equals(res) || "comments/reply".equals(res) || "favorites/create".equals(res)
                || "favorites/destroy".equals(res) || "place/pois/add_checkin".equals(res);
    }

    private void update(Exchange x, Store.Account me, boolean withPic) throws IOException {
        String text = x.param("status");
        if (!checkText(x, text, "status")) {
            return;
        }
        int recent = 0;
        for (Store.Post p : mStore.posts(NET)) {
            if (p.authorId == me.id && p.repostOf == 0 && recent++ < 10 && p.text.equals(text)) {
                error(x, 400, 20019, "Repeat content!");
                return;
            }
        }
        Store.Photo pic = null;
        if (withPic) {
            pic = picture(x, me);
            if (pic == null) {
                error(x, 400, 10016, "miss required parameter (pic), see doc for more info.");
                return;
            }
        }
        Store.Post p = mStore.addPost(NET, me.id, text);
        if (pic != null) {
            pic.title = text;
            p.photoIds.add(pic.id);
        }
        geo(x, p);
        x.json(200, status(p, me, true));
    }

    /** The uploaded "pic" part as a stored photo, or null when there is none. */
    private Store.Photo picture(Exchange x, Store.Account me) {
        Exchange.Part part = x.part("pic");
        if (part == null || part.data == null || part.data.length == 0) {
            return null;
        }
        return mStore.addPhoto(NET, me.id, part.data, Images.guessType(part.data, part.contentType));
    }

    /** Keeps the lat and long a status was posted with. */
    private void geo(Exchange x, Store.Post p) {
        String lat = x.param("lat");
        String lon = x.param("long");
        if (lat == null || lon == null) {
            return;
        }
        try {
            double la = Double.parseDouble(lat.trim());
            double lo = Double.parseDouble(lon.trim());
            mStore.extra(p.id).put("geo", new double[] {la, lo});
        } catch (NumberFormatException e) {
            // Weibo posts the status without coordinates
        }
    }

    private void repost(Exchange x, Store.Account me) throws IOException {
        Store.Post current = mStore.post(NET, x.longParam("id", -1));
        if (current == null || !visible(current, me)) {
            error(x, 400, 20101, "Target weibo does not exist!");
            return;
        }
        Store.Post root = current.repostOf != 0 ? mStore.post(NET, current.repostOf) : current;
        if (root == null) {
            error(x, 400, 20101, "Target weibo does not exist!");
            return;
        }
        String text = x.param("status");
        if (text == null || text.trim().length() == 0) {
            text = REPOST_TEXT;
        } else if (!checkText(x, text, "status")) {
            return;
        }
        long isComment = x.longParam("is_comment", 0);
        Store.Post p = mStore.addPost(NET, me.id, text);
        p.repostOf = root.id;
        if (isComment == 1 || isComment == 3) {
            mStore.addComment(NET, current.id, me.id, text);
        }
        if ((isComment == 2 || isComment == 3) && root != current) {
            mStore.addComment(NET, root.id, me.id, text);
        }
        x.json(200, status(p, me, true));
    }

    private void comment(Exchange x, Store.Account me, boolean reply) throws IOException {
        String text = x.param("comment");
        if (!checkText(x, text, "comment")) {
            return;
        }
        Store.Post p = mStore.post(NET, x.longParam("id", -1));
        if (p == null || !visible(p, me)) {
            error(x, 400, 20101, "Target weibo does not exist!");
            return;
        }
        Store.Comment to = null;
        if (reply) {
            to = mStore.comments.get(x.longParam("cid", -1));
            if (to == null || !NET.equals(to.network) || to.targetId != p.id) {
                error(x, 400, 20204, "Comment does not exist!");
                return;
            }
            if (!"1".equals(x.param("without_mention"))) {
                text = "回复@" + mStore.account(NET, to.authorId).screenName + ":" + text;
            }
        }
        Store.Comment c = mStore.addComment(NET, p.id, me.id, text);
        if (to != null) {
            mStore.extra(c.id).put("reply", to.id);
        }
        if ("1".equals(x.param("comment_ori")) && p.repostOf != 0) {
            Store.Post root = mStore.post(NET, p.repostOf);
            if (root != null) {
                mStore.addComment(NET, root.id, me.id, text);
            }
        }
        x.json(200, comment(c, me));
    }

    private void nearbyPois(Exchange x) throws IOException {
        double lat;
        double lon;
        String latText = x.param("lat");
        String lonText = x.param("long");
        if (latText == null || lonText == null) {
            error(x, 400, 10016, "miss required parameter (" + (latText == null ? "lat" : "long") + "), see doc for more info.");
            return;
        }
        try {
            lat = Double.parseDouble(latText.trim());
            lon = Double.parseDouble(lonText.trim());
        } catch (NumberFormatException e) {
            error(x, 400, 10017, "parameter (lat/long)'s value invalid, see doc for more info.");
            return;
        }
        long range = Math.max(1, Math.min(10000, x.longParam("range", 2000)));
        long count = Math.max(1, Math.min(50, x.longParam("count", 20)));
        long skip = (Math.max(1, x.longParam("page", 1)) - 1) * count;
        String q = x.param("q");
        String category = x.param("category");
        List<Map<String, Object>> near = new ArrayList<Map<String, Object>>();
        final Map<Map<String, Object>, Long> distance = new IdentityHashMap<Map<String, Object>, Long>();
        for (Map<String, Object> poi : mStore.table(NET, "poi")) {
            long d = Math.round(metres(lat, lon, (Double) poi.get("lat"), (Double) poi.get("lon")));
            if (d > range || (q != null && !((String) poi.get("title")).contains(q))
                    || (category != null && !category.equals(poi.get("category_name")))) {
                continue;
            }
            distance.put(poi, d);
            near.add(poi);
        }
        Collections.sort(near, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(distance.get(a), distance.get(b));
            }
        });
        List<Object> l = new ArrayList<Object>();
        for (Map<String, Object> poi : near) {
            if (skip-- > 0) {
                continue;
            }
            if (l.size() >= count) {
                break;
            }
            Map<String, Object> m = poiJson(poi);
            m.put("distance", distance.get(poi));
            l.add(m);
        }
        x.json(200, Json.obj("pois", l, "total_number", near.size()));
    }

    private void checkin(Exchange x, Store.Account me) throws IOException {
        String poiid = x.param("poiid");
        if (poiid == null || poiid.length() == 0) {
            error(x, 400, 10016, "miss required parameter (poiid), see doc for more info.");
            return;
        }
        String text = x.param("status");
        if (!checkText(x, text, "status")) {
            return;
        }
        if (poi(poiid) == null) {
            error(x, 400, 10017, "parameter (poiid)'s value invalid, see doc for more info.");
            return;
        }
        Store.Photo pic = picture(x, me);
        Store.Post p = mStore.addPost(NET, me.id, text);
        mStore.extra(p.id).put("poiid", poiid);
        if (pic != null) {
            pic.title = text;
            p.photoIds.add(pic.id);
        }
        if ("0".equals(x.param("public"))) {
            p.visibility = "self";
        }
        x.json(200, status(p, me, true));
    }

    // ---- JSON objects --------------------------------------------------------------------------

    private Store.Account target(Exchange x, Store.Account def) {
        String uid = x.param("uid");
        if (uid != null) {
            return mStore.account(NET, Exchange.parseLong(uid, -1));
        }
        String name = x.param("screen_name");
        if (name != null) {
            return mStore.accountByName(NET, name);
        }
        return def;
    }

    /** A status posted with public=0 is seen by its author only. */
    private static boolean visible(Store.Post p, Store.Account viewer) {
        return !"self".equals(p.visibility) || p.authorId == viewer.id;
    }

    /** feature: 0 all, 1 originals, 2 with pictures; the video and music kinds match nothing here. */
    private static boolean feature(Store.Post p, Exchange x) {
        long f = x.longParam("feature", 0);
        return f == 0 || (f == 1 && p.repostOf == 0) || (f == 2 && !p.photoIds.isEmpty());
    }

    /** A comment on one of the viewer's statuses, or a reply to one of the viewer's comments. */
    private boolean toMe(Store.Comment c, Store.Account me) {
        Store.Post p = mStore.post(NET, c.targetId);
        if (p != null && p.authorId == me.id) {
            return true;
        }
        Map<String, Object> extra = mStore.extras.get(c.id);
        Store.Comment to = extra != null && extra.get("reply") != null ? mStore.comments.get((Long) extra.get("reply")) : null;
        return to != null && to.authorId == me.id;
    }

    /** filter_by_author: 0 everyone, 1 the accounts the viewer follows, 2 the others. */
    private static List<Store.Comment> filterAuthors(List<Store.Comment> l, Store.Account me, long filter) {
        if (filter != 1 && filter != 2) {
            return l;
        }
        List<Store.Comment> r = new ArrayList<Store.Comment>();
        for (Store.Comment c : l) {
            if (me.following.contains(c.authorId) == (filter == 1)) {
                r.add(c);
            }
        }
        return r;
    }

    /** Applies count (default 20), page, since_id (exclusive) and max_id (inclusive) and writes {"statuses":[...]}. */
    private void statuses(Exchange x, List<Store.Post> newestFirst, Store.Account viewer, int maxCount) throws IOException {
        long count = Math.max(1, Math.min(maxCount, x.longParam("count", 20)));
        long skip = (Math.max(1, x.longParam("page", 1)) - 1) * count;
        long since = x.longParam("since_id", 0);
        long max = x.longParam("max_id", 0);
        boolean trimUser = "1".equals(x.param("trim_user"));
        List<Object> l = new ArrayList<Object>();
        int total = 0;
        long next = 0;
        for (Store.Post p : newestFirst) {
            if ((since > 0 && p.id <= since) || (max > 0 && p.id > max)) {
                continue;
            }
            total++;
            if (skip-- > 0) {
                continue;
            }
            if (l.size() >= count) {
                if (next == 0) {
                    next = p.id;
                }
                continue;
            }
            Map<String, Object> s = status(p, viewer, !trimUser);
            if (trimUser) {
                s.put("uid", p.authorId);
            }
            l.add(s);
        }
        x.json(200, Json.obj("statuses", l, "hasvisible", false, "previous_cursor", 0, "next_cursor", next,
                "total_number", total));
    }

    private void comments(Exchange x, List<Store.Comment> newestFirst, Store.Account viewer) throws IOException {
        long count = Math.max(1, Math.min(200, x.longParam("count", 50)));
        long skip = (Math.max(1, x.longParam("page", 1)) - 1) * count;
        long since = x.longParam("since_id", 0);
        long max = x.longParam("max_id", 0);
        List<Object> l = new ArrayList<Object>();
        int total = 0;
        long next = 0;
        for (Store.Comment c : newestFirst) {
            if ((since > 0 && c.id <= since) || (max > 0 && c.id > max)) {
                continue;
            }
            total++;
            if (skip-- > 0) {
                continue;
            }
            if (l.size() >= count) {
                if (next == 0) {
                    next = c.id;
                }
                continue;
            }
            l.add(comment(c, viewer));
        }
        x.json(200, Json.obj("comments", l, "hasvisible", false, "previous_cursor", 0, "next_cursor", next,
                "total_number", total));
    }

    private Map<String, Object> comment(Store.Comment c, Store.Account viewer) {
        Map<String, Object> m = Json.obj(
                "created_at", date(c.createdAt),
                "id", c.id,
                "text", c.text,
                "source", SOURCE,
                "user", user(mStore.account(NET, c.authorId), viewer, false),
                "mid", String.valueOf(c.id),
                "idstr", String.valueOf(c.id));
        Store.Post p = mStore.post(NET, c.targetId);
        if (p != null) {
            m.put("status", status(p, viewer, true));
        }
        Map<String, Object> extra = mStore.extras.get(c.id);
        Store.Comment to = extra != null && extra.get("reply") != null ? mStore.comments.get((Long) extra.get("reply")) : null;
        if (to != null) {
            m.put("reply_comment", Json.obj(
                    "created_at", date(to.createdAt),
                    "id", to.id,
                    "text", to.text,
                    "user", user(mStore.account(NET, to.authorId), viewer, false),
                    "mid", String.valueOf(to.id),
                    "idstr", String.valueOf(to.id)));
        }
        return m;
    }

    private Map<String, Object> favorite(Store.Post p, Store.Like like, Store.Account viewer) {
        return Json.obj("status", status(p, viewer, true), "tags", new ArrayList<Object>(),
                "favorited_time", date(like.createdAt));
    }

    private int repostCount(Store.Post orig) {
        int n = 0;
        for (Store.Post p : mStore.posts.values()) {
            if (p.repostOf == orig.id && NET.equals(p.network)) {
                n++;
            }
        }
        return n;
    }

    private Map<String, Object> status(Store.Post p, Store.Account viewer, boolean withUser) {
        Map<String, Object> m = Json.obj(
                "created_at", date(p.createdAt),
                "id", p.id,
                "mid", String.valueOf(p.id),
                "idstr", String.valueOf(p.id),
                "text", p.text,
                "source", SOURCE,
                "favorited", mStore.findLike(NET, FAVORITE, viewer.id, p.id) != null,
                "truncated", false,
                "in_reply_to_status_id", "",
                "in_reply_to_user_id", "",
                "in_reply_to_screen_name", "");
        List<Object> picUrls = new ArrayList<Object>();
        if (!p.photoIds.isEmpty()) {
            Store.Photo photo = mStore.photo(NET, p.photoIds.get(0));
            if (photo != null) {
                String file = Long.toHexString(photo.ownerId) + PIC_MARK + Long.toString(photo.id, 36)
                        + ("image/gif".equals(photo.contentType) ? ".gif" : ".jpg");
                m.put("thumbnail_pic", "http://" + PICTURES + "/thumbnail/" + file);
                m.put("bmiddle_pic", "http://" + PICTURES + "/bmiddle/" + file);
                m.put("original_pic", "http://" + PICTURES + "/large/" + file);
                picUrls.add(Json.obj("thumbnail_pic", "http://" + PICTURES + "/thumbnail/" + file));
            }
        }
        m.put("pic_urls", picUrls);
        Map<String, Object> place = place(p);
        Map<String, Object> extra = mStore.extras.get(p.id);
        double[] geo = extra != null ? (double[]) extra.get("geo") : null;
        if (place != null) {
            geo = new double[] {(Double) place.get("lat"), (Double) place.get("lon")};
        }
        if (geo != null) {
            List<Object> coordinates = new ArrayList<Object>();
            coordinates.add(geo[0]);
            coordinates.add(geo[1]);
            m.put("geo", Json.obj("type", "Point", "coordinates", coordinates));
        } else {
            m.put("geo", null);
        }
        if (withUser) {
            m.put("user", user(mStore.account(NET, p.authorId), viewer, false));
        }
        Store.Post orig = p.repostOf != 0 ? mStore.post(NET, p.repostOf) : null;
        if (orig != null) {
            m.put("retweeted_status", status(orig, viewer, true));
        }
        m.put("reposts_count", repostCount(p));
        m.put("comments_count", mStore.comments(NET, p.id).size());
        m.put("attitudes_count", mStore.likes(NET, ATTITUDE, 0, p.id).size());
        m.put("mlevel", 0);
        m.put("visible", Json.obj("type", "self".equals(p.visibility) ? 1 : 0, "list_id", 0));
        if (place != null) {
            List<Object> annotations = new ArrayList<Object>();
            annotations.add(Json.obj("place", Json.obj("poiid", place.get("poiid"), "title", place.get("title"),
                    "lon", place.get("lon"), "lat", place.get("lat"), "type", "checkin")));
            m.put("annotations", annotations);
        }
        return m;
    }

    /** The place a status was checked in at, or null. */
    private Map<String, Object> place(Store.Post p) {
        Map<String, Object> extra = mStore.extras.get(p.id);
        return extra != null && extra.get("poiid") != null ? poi((String) extra.get("poiid")) : null;
    }

    private Map<String, Object> poi(String poiid) {
        for (Map<String, Object> poi : mStore.table(NET, "poi")) {
            if (poi.get("poiid").equals(poiid)) {
                return poi;
            }
        }
        return null;
    }

    private Map<String, Object> poiJson(Map<String, Object> poi) {
        int checkins = 0;
        Set<Long> users = new HashSet<Long>();
        int photos = 0;
        for (Store.Post p : mStore.posts(NET)) {
            Map<String, Object> extra = mStore.extras.get(p.id);
            if (extra != null && poi.get("poiid").equals(extra.get("poiid"))) {
                checkins++;
                users.add(p.authorId);
                photos += p.photoIds.size();
            }
        }
        return Json.obj(
                "poiid", poi.get("poiid"),
                "title", poi.get("title"),
                "address", poi.get("address"),
                "lon", String.format(Locale.US, "%.5f", (Double) poi.get("lon")),
                "lat", String.format(Locale.US, "%.5f", (Double) poi.get("lat")),
                "category", "",
                "city", poi.get("city"),
                "province", poi.get("province"),
                "country", "1",
                "url", "",
                "phone", "",
                "postcode", "",
                "weibo_id", "0",
                "categorys", "",
                "category_name", poi.get("category_name"),
                "checkin_user_num", String.valueOf(users.size()),
                "checkin_num", String.valueOf(checkins),
                "tip_num", "0",
                "photo_num", String.valueOf(photos),
                "todo_num", "0");
    }

    /** A user of a followers or bilateral list: its latest status in full, or only its id (trim_status=1). */
    private Map<String, Object> listedUser(Store.Account a, Store.Account viewer, boolean trimStatus) {
        Map<String, Object> m = user(a, viewer, true);
        if (trimStatus && m.get("status") != null) {
            @SuppressWarnings("unchecked")
            Map<String, Object> s = (Map<String, Object>) m.get("status");
            m.put("status", Json.obj("id", s.get("id"), "idstr", s.get("idstr")));
        }
        return m;
    }

    private Map<String, Object> user(Store.Account a, Store.Account viewer, boolean withStatus) {
        int statuses = 0;
        Store.Post latest = null;
        for (Store.Post p : mStore.posts(NET)) {
            if (p.authorId == a.id && visible(p, viewer)) {
                if (latest == null) {
                    latest = p;
                }
                statuses++;
            }
        }
        String gender = (String) mStore.extra(a.id).get("gender");
        if (gender == null) {
            gender = "n";
        }
        String avatar = "http://" + AVATARS + "/" + a.id + "/%d/" + (a.createdAt / 1000) + "/" + ("f".equals(gender) ? 0 : 1);
        int bilateral = 0;
        for (Long id : a.following) {
            Store.Account f = mStore.account(NET, id);
            if (f != null && f.following.contains(a.id)) {
                bilateral++;
            }
        }
        String location = a.location == null ? "" : a.location;
        Map<String, Object> m = Json.obj(
                "id", a.id,
                "idstr", String.valueOf(a.id),
                "screen_name", a.screenName,
                "name", a.name,
                "province", location.startsWith("北京") ? "11" : location.startsWith("上海") ? "31"
                        : location.startsWith("台湾") ? "71" : location.startsWith("广东") ? "44" : "400",
                "city", location.length() == 0 ? "16" : "1",
                "location", location.length() == 0 ? "其他" : location,
                "description", a.description == null ? "" : a.description,
                "url", "",
                "profile_image_url", String.format(Locale.US, avatar, 50),
                "profile_url", "u/" + a.id,
                "domain", "",
                "weihao", "",
                "gender", gender,
                "followers_count", mStore.followers(a).size(),
                "friends_count", a.following.size(),
                "statuses_count", statuses,
                "favourites_count", mStore.likes(NET, FAVORITE, a.id, 0).size(),
                "created_at", date(a.createdAt),
                "following", viewer != null && viewer.following.contains(a.id),
                "allow_all_act_msg", false,
                "geo_enabled", true,
                "verified", false,
                "verified_type", -1,
                "remark", "");
        if (withStatus && latest != null) {
            m.put("status", status(latest, viewer, false));
        }
        m.put("allow_all_comment", true);
        m.put("avatar_large", String.format(Locale.US, avatar, 180));
        m.put("avatar_hd", String.format(Locale.US, avatar, 1024));
        m.put("verified_reason", "");
        m.put("follow_me", viewer != null && a.following.contains(viewer.id));
        m.put("online_status", 0);
        m.put("bi_followers_count", bilateral);
        m.put("lang", "zh-cn");
        return m;
    }

    // ---- images --------------------------------------------------------------------------------

    /** tp1.sinaimg.cn/{uid}/{size}/{version}/{gender}: a square PNG for a known user (1024 is made at 480). */
    private void avatar(Exchange x) throws IOException {
        String[] seg = x.path.split("/");
        if (seg.length >= 3 && mStore.account(NET, Exchange.parseLong(seg[1], -1)) != null) {
            long size = Exchange.parseLong(seg[2], -1);
            if (size > 0) {
                int side = (int) Math.min(480, size);
                x.send(200, "image/png", Images.png(side, side, x.path));
                return;
            }
        }
        x.send(404, "text/plain", "Not Found");
    }

    /** ww1.sinaimg.cn/{thumbnail|bmiddle|large}/{owner hex}jw1{photo id base 36}.jpg: the uploaded bytes. */
    private void picture(Exchange x) throws IOException {
        String[] seg = x.path.split("/");
        if (seg.length == 3 && ("thumbnail".equals(seg[1]) || "bmiddle".equals(seg[1]) || "large".equals(seg[1]))) {
            String file = seg[2];
            int mark = file.indexOf(PIC_MARK);
            int dot = file.lastIndexOf('.');
            if (mark > 0 && dot > mark) {
                Store.Photo p = mStore.photo(NET, Exchange.parse36(file.substring(mark + PIC_MARK.length(), dot)));
                if (p != null && Long.toHexString(p.ownerId).equals(file.substring(0, mark))) {
                    // Thumbnail, bmiddle and large all send the same stored bytes unchanged,
                    // whereas Weibo's image hosts serve each of these at a different size.
                    x.send(200, p.contentType, p.data);
                    return;
                }
            }
        }
        x.send(404, "text/plain", "Not Found");
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static void error(Exchange x, int status, int code, String message) throws IOException {
        x.json(status, Json.obj("error", message, "error_code", code, "request", x.path));
    }

    /** A required text: present, and at most 140 words (two half-width characters count as one). */
    private static boolean checkText(Exchange x, String text, String name) throws IOException {
        if (text == null || text.trim().length() == 0) {
            error(x, 400, 10016, "miss required parameter (" + name + "), see doc for more info.");
            return false;
        }
        int halves = 0;
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            halves += text.codePointAt(i) < 0x80 ? 1 : 2;
        }
        if ((halves + 1) / 2 > 140) {
            error(x, 400, 20012, "Text too long, please input text less than 140 characters!");
            return false;
        }
        return true;
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** Weibo's time format, in Beijing time: "Tue May 31 17:46:55 +0800 2011". */
    static String date(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(ms));
    }
}
