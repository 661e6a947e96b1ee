/*
 * Stand-in for Plurk's servers as the app's Plurk engine calls them: OAuth 1.0a on www.plurk.com
 * (request token, the mobile authorize page /m/authorize whose approval redirects to the callback
 * with oauth_token and oauth_verifier, access token), API 2.0 in JSON under /APP/ (every call
 * OAuth-signed), the avatars on avatars.plurk.com, the default avatar on www.plurk.com/static and
 * the uploaded pictures on images.plurk.com. Answers are computed from the shared Store; errors
 * come in Plurk's {"error_text": "..."} form with a 400 (a token Plurk did not issue: "40106:invalid
 * access token").
 *
 * Plurk keeps per user: the plurks (Store posts, qualifier and language in the extras), the
 * responses (Store comments on a plurk), favorites, replurks and mutes (likes of kinds "favorite",
 * "replurk" and "mute") and the read mark (a like of kind "read", renewed on every read: responses
 * written by others after it make the plurk unread again). Friends are mutual follows; the
 * following list holds the one-way follows, the fans those who follow one-way.
 */
package com.teltario.standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class PlurkStandIn implements Network {

    static final String NET = "plurk";
    static final String WWW = "www.plurk.com";
    static final String AVATARS = "avatars.plurk.com";
    static final String IMAGES = "images.plurk.com";
    static final String FAVORITE = "favorite";
    static final String REPLURK = "replurk";
    static final String MUTE = "mute";
    static final String READ = "read";

    /** The account signed in on the authorize page (the device user). */
    public static final long OWNER_ID = 5930001L;

    /** Plurk's qualifiers; ":" is the freestyle one. */
    private static final List<String> QUALIFIERS = Arrays.asList(":", "freestyle", "loves", "likes", "shares", "gives",
            "hates", "wants", "wishes", "needs", "will", "hopes", "asks", "has", "was", "wonders", "feels", "thinks", "says",
            "is");
    private static final int MAX_CONTENT = 360;
    private static final Pattern LINK = Pattern.compile("https?://[^\\s<>\"]+");
    private static final Pattern AVATAR = Pattern.compile("/(\\d+)-(big|medium|small)(\\d*)\\.(jpg|gif|png)");
    private static final Pattern PICTURE = Pattern.compile("/(mx_)?([0-9a-z]{10})([0-9a-z]+)\\.(jpg|png|gif)");

    private final Store mStore;

    public PlurkStandIn(Store store) {
        mStore = store;
        Store.Account me = account(OWNER_ID, "standin_user", "Stand-in User", "Taipei, Taiwan", 1, 2, 81.5,
                "Sat, 19 Mar 1983 00:00:00 GMT", 2);
        Store.Account alice = account(5930002L, "alice_pk", "Alice", "London, United Kingdom", 0, 3, 99.1,
                "Tue, 04 Jul 1989 00:00:00 GMT", 1);
        Store.Account bob = account(5930003L, "bob_pk", "Bob", "", 1, 0, 42.0, "Sun, 01 Jan 1978 00:00:00 GMT", 0);
        Store.Account carol = account(5930004L, "carol_pk", "", "Paris, France", 0, 1, 63.2,
                "Fri, 13 Feb 1970 00:00:00 GMT", 2);
        Store.Account dave = account(5930005L, "dave_pk", "Dave", "Kaohsiung, Taiwan", 2, 0, 12.7, null, 0);
        mStore.extra(dave.id).put("has_profile_image", 0);
        // Friends (mutual): alice, bob. Following only: carol. Fan only: dave.
        me.following.add(alice.id);
        me.following.add(bob.id);
        me.following.add(carol.id);
        alice.following.add(me.id);
        alice.following.add(bob.id);
        bob.following.add(me.id);
        dave.following.add(me.id);

        long hour = 3600000L;
        long t = System.currentTimeMillis() - 6 * hour;
        Store.Post c = plurk(carol, "shares", "Reading https://example.com/news today", t);
        Store.Post a = plurk(alice, "is", "having tea in the garden", t + hour);
        Store.Post mine = plurk(me, ":", "Hello Plurk, the stand-in is up", t + 2 * hour);
        read(me, mine, t + 2 * hour);
        response(mine, alice, "says", "welcome!", t + 3 * hour);
        Store.Post b = plurk(bob, "thinks", "@standin_user the weather is fine", t + 4 * hour);
        read(me, b, t + 4 * hour + 60000);
        response(b, me, ":", "it is!", t + 4 * hour + 60000);
        response(b, alice, "likes", "sunny days", t + 5 * hour);
        mStore.like(NET, FAVORITE, me.id, a.id).createdAt = t + 2 * hour;
        mStore.like(NET, FAVORITE, alice.id, mine.id).createdAt = t + 3 * hour;
        read(me, c, t + hour);
        plurk(dave, "says", "fans only see this on my profile", t + 5 * hour);
    }

    private Store.Account account(long id, String nick, String displayName, String location, int gender, int avatar,
            double karma, String birthday, int bdayPrivacy) {
        Store.Account a = mStore.addAccount(NET, id, nick, displayName);
        a.location = location;
        Map<String, Object> extra = mStore.extra(a.id);
        extra.put("gender", gender);
        extra.put("avatar", avatar);
        extra.put("karma", karma);
        extra.put("date_of_birth", birthday);
        extra.put("bday_privacy", bdayPrivacy);
        extra.put("has_profile_image", 1);
        return a;
    }

    private Store.Post plurk(Store.Account author, String qualifier, String text, long at) {
        Store.Post p = mStore.addPost(NET, author.id, text);
        p.kind = "plurk";
        p.createdAt = at;
        mStore.extra(p.id).put("qualifier", qualifier);
        mStore.extra(p.id).put("lang", "en");
        return p;
    }

    private Store.Comment response(Store.Post p, Store.Account author, String qualifier, String text, long at) {
        Store.Comment c = mStore.addComment(NET, p.id, author.id, text);
        c.createdAt = at;
        mStore.extra(c.id).put("qualifier", qualifier);
        mStore.extra(c.id).put("lang", "en");
        return c;
    }

    /** Renews the read mark of a plurk for an account. */
    private void read(Store.Account who, Store.Post p, long at) {
        mStore.unlike(NET, READ, who.id, p.id);
        mStore.like(NET, READ, who.id, p.id).createdAt = at;
    }

    @Override
    public String[] hosts() {
        return new String[] {WWW, AVATARS, IMAGES};
    }

    @Override
    public void handle(Exchange x) throws IOException {
        if (AVATARS.equals(x.host)) {
            avatar(x);
        } else if (IMAGES.equals(x.host)) {
            picture(x);
        } else if (x.path.startsWith("/OAuth/") || "/m/authorize".equals(x.path)) {
            oauth(x);
        } else if (x.path.startsWith("/APP/")) {
            api(x, x.path.substring(5));
        } else if (x.path.startsWith("/static/default_")) {
            x.send(200, "image/gif", picture(x.path.contains("big") ? 195 : x.path.contains("medium") ? 45 : 20, "gif", x.path));
        } else {
            error(x, 404, "Requested resource not found");
        }
    }

    // ---- OAuth 1.0a ------------------------------------------------------------------------

    private void oauth(Exchange x) throws IOException {
        if ("/OAuth/request_token".equals(x.path)) {
            String key = x.oauth("oauth_consumer_key");
            // Only checks that a consumer key and an oauth_signature are present and never
            // verifies the signature, unlike Plurk, which rejects a request whose OAuth 1.0a
            // signature does not match the consumer secret.
            if (key == null || key.length() == 0 || x.oauth("oauth_signature") == null) {
                error(x, 400, "40002:invalid oauth signature");
                return;
            }
            Store.Token t = mStore.issue(NET, false, key);
            t.callback = x.oauth("oauth_callback");
            t.authenticity = mStore.random(24);
            x.form(200, "oauth_token_secret", t.secret, "oauth_token", t.token, "oauth_callback_confirmed", "true");
        } else if ("/OAuth/access_token".equals(x.path)) {
            Store.Token rt = mStore.token(NET, x.oauth("oauth_token"));
            if (rt == null || rt.access) {
                error(x, 400, "40106:invalid access token");
                return;
            }
            String verifier = x.oauth("oauth_verifier");
            if (!rt.approved || verifier == null || !verifier.trim().equals(rt.verifier)) {
                error(x, 400, "40105:invalid verifier");
                return;
            }
            if (rt.consumerKey != null && !rt.consumerKey.equals(x.oauth("oauth_consumer_key"))) {
                error(x, 400, "40101:unknown application key");
                return;
            }
            Store.Token at = mStore.exchange(rt);
            at.approved = true;
            x.form(200, "oauth_token_secret", at.secret, "oauth_token", at.token);
        } else if ("/OAuth/authorize".equals(x.path) || "/m/authorize".equals(x.path)) {
            authorizePage(x);
        } else {
            error(x, 404, "Requested resource not found");
        }
    }

    /**
     * The page the user approves the app on. The owner is signed in already, so it shows only the
     * app request, with an approve and a deny link carrying a one-time ticket. Approving redirects
     * to the callback with oauth_token and oauth_verifier (or shows the verifier when there is no
     * callback); denying redirects without a verifier.
     */
    private void authorizePage(Exchange x) throws IOException {
        Store.Token t = mStore.token(NET, x.param("oauth_token"));
        if (t == null || t.access || t.verifier != null) {
            x.html(400, Exchange.mobilePage("Plurk - Authorization failed", "<div class=\"error\"><h2>Invalid request token</h2>"
                    + "<p>The request token is missing, expired or already used. Please go back to the application and "
                    + "try again.</p></div>"));
            return;
        }
        String deviceId = x.param("deviceid");
        if (deviceId != null) {
            mStore.extra(OWNER_ID).put("deviceid", deviceId);
        }
        boolean oob = t.callback == null || t.callback.length() == 0 || "oob".equals(t.callback);
        String answer = x.param("accept");
        if (answer != null) {
            if (!t.authenticity.equals(x.param("ticket"))) {
                x.html(403, Exchange.mobilePage("Plurk - Authorization failed", "<div class=\"error\"><h2>This page has expired</h2>"
                        + "<p>Please go back to the application and try again.</p></div>"));
                return;
            }
            if (!"1".equals(answer)) {
                mStore.tokens.remove(t.token);
                if (oob) {
                    x.html(200, Exchange.mobilePage("Plurk - Access denied", "<div><h2>You denied the application access.</h2></div>"));
                } else {
                    x.redirect(t.callback + (t.callback.indexOf('?') >= 0 ? "&" : "?") + "oauth_token="
                            + Exchange.encode(t.token) + "&denied=1");
                }
                return;
            }
            t.approved = true;
            t.accountId = OWNER_ID;
            t.verifier = mStore.randomDigits(6);
            if (oob) {
                x.html(200, Exchange.mobilePage("Plurk - Application authorized", "<div><h2>Your verification number is</h2>"
                        + "<p id=\"oauth_verifier\"><code>" + t.verifier + "</code></p></div>"));
            } else {
                x.redirect(t.callback + (t.callback.indexOf('?') >= 0 ? "&" : "?") + "oauth_token="
                        + Exchange.encode(t.token) + "&oauth_verifier=" + Exchange.encode(t.verifier));
            }
            return;
        }
        Store.Account me = mStore.account(NET, OWNER_ID);
        String base = "http://" + WWW + x.path + "?oauth_token=" + Exchange.encode(t.token) + "&ticket="
                + Exchange.encode(t.authenticity);
        x.html(200, Exchange.mobilePage("Plurk - Authorize application",
                "<div id=\"authorize\"><h2>Grant access to your Plurk account?</h2>"
                        + "<p class=\"user\">Signed in as <b>" + Exchange.esc(me.screenName) + "</b></p>"
                        + "<p>The application " + Exchange.esc(t.consumerKey) + " wants to read your timeline, write plurks "
                        + "and responses and manage your friends.</p>"
                        + "<p><a id=\"allow-link\" class=\"button\" href=\"" + Exchange.esc(base + "&accept=1") + "\">Allow</a> "
                        + "<a id=\"deny-link\" class=\"button\" href=\"" + Exchange.esc(base + "&accept=0") + "\">Deny</a></p>"
                        + "</div>"));
    }

    // ---- API 2.0 ---------------------------------------------------------------------------

    private void api(Exchange x, String res) throws IOException {
        String tok = x.oauth("oauth_token");
        // API calls are accepted once a signature parameter is present and the token is a known
        // access token; the signature is never checked against the consumer and token secrets,
        // unlike Plurk, which rejects a wrongly signed OAuth 1.0a request.
        if (tok == null || x.oauth("oauth_signature") == null) {
            error(x, 400, "40002:invalid oauth signature");
            return;
        }
        Store.Token t = mStore.token(NET, tok);
        if (t == null || !t.access) {
            error(x, 400, "40106:invalid access token");
            return;
        }
        if (t.consumerKey != null && !t.consumerKey.equals(x.oauth("oauth_consumer_key"))) {
            error(x, 400, "40101:unknown application key");
            return;
        }
        Store.Account me = mStore.account(NET, t.accountId);
        boolean post = "POST".equals(x.method);

        if ("Profile/getOwnProfile".equals(res)) {
            x.json(200, profile(me, me));
        } else if ("Profile/getPublicProfile".equals(res)) {
            Store.Account a = user(x.param("user_id"));
            if (a == null) {
                error(x, 400, "Invalid user_id");
            } else {
                x.json(200, profile(a, me));
            }
        } else if ("Timeline/getPlurks".equals(res) || "Timeline/getUnreadPlurks".equals(res)) {
            timeline(x, me, "Timeline/getUnreadPlurks".equals(res));
        } else if ("Timeline/getPlurk".equals(res)) {
            Store.Post p = plurk(x.param("plurk_id"));
            if (p == null) {
                error(x, 400, "Plurk not found");
                return;
            }
            Store.Account owner = mStore.account(NET, p.authorId);
            Map<String, Object> users = new LinkedHashMap<String, Object>();
            users.put(String.valueOf(owner.id), user(owner));
            x.json(200, Json.obj("plurk", plurk(p, me, 0), "user", user(owner), "plurk_users", users));
        } else if (!post && (res.startsWith("Timeline/plurkAdd") || res.startsWith("Timeline/uploadPicture")
                || res.startsWith("Responses/responseAdd"))) {
            error(x, 400, "Requires POST");
        } else if ("Timeline/plurkAdd".equals(res)) {
            plurkAdd(x, me);
        } else if ("Timeline/uploadPicture".equals(res)) {
            upload(x, me);
        } else if ("Timeline/favoritePlurks".equals(res) || "Timeline/unfavoritePlurks".equals(res)
                || "Timeline/mutePlurks".equals(res) || "Timeline/unmutePlurks".equals(res)
                || "Timeline/markAsRead".equals(res)) {
            List<Store.Post> ps = ids(x);
            if (ps == null) {
                return;
            }
            for (Store.Post p : ps) {
                if ("Timeline/favoritePlurks".equals(res)) {
                    mStore.like(NET, FAVORITE, me.id, p.id);
                } else if ("Timeline/unfavoritePlurks".equals(res)) {
                    mStore.unlike(NET, FAVORITE, me.id, p.id);
                } else if ("Timeline/mutePlurks".equals(res)) {
                    mStore.like(NET, MUTE, me.id, p.id);
                } else if ("Timeline/unmutePlurks".equals(res)) {
                    mStore.unlike(NET, MUTE, me.id, p.id);
                } else {
                    read(me, p, mStore.now());
                }
            }
            x.json(200, Json.obj("success_text", "ok"));
        } else if ("Timeline/replurk".equals(res) || "Timeline/unreplurk".equals(res)) {
            List<Store.Post> ps = ids(x);
            if (ps == null) {
                return;
            }
            boolean all = true;
            Map<String, Object> results = new LinkedHashMap<String, Object>();
            for (Store.Post p : ps) {
                String err = "";
                if ("Timeline/replurk".equals(res)) {
                    if (p.authorId == me.id) {
                        err = "You can't replurk your own plurk";
                    } else if (mStore.findLike(NET, REPLURK, me.id, p.id) != null) {
                        err = "Already replurked";
                    } else {
                        mStore.like(NET, REPLURK, me.id, p.id);
                    }
                } else if (!mStore.unlike(NET, REPLURK, me.id, p.id)) {
                    err = "Not replurked";
                }
                all &= err.length() == 0;
                results.put(String.valueOf(p.id), Json.obj("success", err.length() == 0, "error", err));
            }
            x.json(200, Json.obj("success", all, "results", results));
        } else if ("Responses/get".equals(res)) {
            responses(x, me);
        } else if ("Responses/responseAdd".equals(res)) {
            responseAdd(x, me);
        } else if ("FriendsFans/getFriendsByOffset".equals(res) || "FriendsFans/getFansByOffset".equals(res)
                || "FriendsFans/getFollowingByOffset".equals(res)) {
            Store.Account a = "FriendsFans/getFollowingByOffset".equals(res) ? me : user(x.param("user_id"));
            if (a == null) {
                error(x, 400, "Invalid user_id");
                return;
            }
            List<Store.Account> l;
            if ("FriendsFans/getFriendsByOffset".equals(res)) {
                l = friends(a);
            } else if ("FriendsFans/getFansByOffset".equals(res)) {
                l = new ArrayList<Store.Account>();
                for (Store.Account f : mStore.followers(a)) {
                    if (!a.following.contains(f.id)) {
                        l.add(f);
                    }
                }
            } else {
                l = new ArrayList<Store.Account>();
                for (Long id : a.following) {
                    Store.Account f = mStore.account(NET, id);
                    if (f != null && !f.following.contains(a.id)) {
                        l.add(f);
                    }
                }
            }
            long offset = Math.max(0, x.longParam("offset", 0));
            long limit = Math.max(1, Math.min(100, x.longParam("limit", 10)));
            List<Object> out = new ArrayList<Object>();
            for (int i = (int) Math.min(offset, l.size()); i < l.size() && out.size() < limit; i++) {
                out.add(user(l.get(i)));
            }
            x.json(200, out);
        } else {
            error(x, 404, "Requested resource not found");
        }
    }

    /** The ids=[1,2] parameter as plurks; null (after answering the error) when one is unknown. */
    private List<Store.Post> ids(Exchange x) throws IOException {
        String raw = x.param("ids");
        List<Store.Post> l = new ArrayList<Store.Post>();
        if (raw != null) {
            for (String s : raw.replace("[", "").replace("]", "").split(",")) {
                if (s.trim().length() == 0) {
                    continue;
                }
                Store.Post p = plurk(s.trim());
                if (p == null) {
                    error(x, 400, "Plurk not found");
                    return null;
                }
                l.add(p);
            }
        }
        if (l.isEmpty()) {
            error(x, 400, "Invalid ids");
            return null;
        }
        return l;
    }

    /** getPlurks (offset, limit, filter=favorite) and getUnreadPlurks: the viewer's timeline. */
    private void timeline(Exchange x, Store.Account me, boolean unreadOnly) throws IOException {
        long before = Long.MAX_VALUE;
        String offset = x.param("offset");
        if (offset != null && offset.length() > 0) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d'T'HH:mm:ss", Locale.US);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                before = f.parse(offset).getTime();
            } catch (ParseException e) {
                error(x, 400, "Invalid offset");
                return;
            }
        }
        long limit = Math.max(1, Math.min(200, x.longParam("limit", 20)));
        boolean favorites = "favorite".equals(x.param("filter"));
        List<Object> plurks = new ArrayList<Object>();
        Map<String, Object> users = new LinkedHashMap<String, Object>();
        for (Store.Post p : mStore.postsByTime(NET)) {
            if (plurks.size() >= limit) {
                break;
            }
            if (p.createdAt / 1000 * 1000 >= before) {
                continue;
            }
            long replurker = 0;
            if (favorites) {
                if (mStore.findLike(NET, FAVORITE, me.id, p.id) == null) {
                    continue;
                }
            } else if (p.authorId != me.id && !me.following.contains(p.authorId)) {
                replurker = replurkerFor(p, me);
                if (replurker == 0) {
                    continue;
                }
            }
            if (unreadOnly && unread(p, me) != 1) {
                continue;
            }
            plurks.add(plurk(p, me, replurker));
            Store.Account owner = mStore.account(NET, p.authorId);
            users.put(String.valueOf(owner.id), user(owner));
            if (replurker != 0) {
                users.put(String.valueOf(replurker), user(mStore.account(NET, replurker)));
            }
        }
        x.json(200, Json.obj("plurks", plurks, "plurk_users", users));
    }

    /** The first account the viewer follows (or the viewer) that replurked the plurk, or 0. */
    private long replurkerFor(Store.Post p, Store.Account me) {
        for (Store.Like l : mStore.likes(NET, REPLURK, 0, p.id)) {
            if (l.accountId == me.id || me.following.contains(l.accountId)) {
                return l.accountId;
            }
        }
        return 0;
    }

    private void plurkAdd(Exchange x, Store.Account me) throws IOException {
        String content = x.param("content");
        String qualifier = x.param("qualifier");
        if (content == null || content.trim().length() == 0 || content.codePointCount(0, content.length()) > MAX_CONTENT) {
            error(x, 400, "Invalid data");
            return;
        }
        if (qualifier == null || !QUALIFIERS.contains(qualifier)) {
            error(x, 400, "Invalid qualifier");
            return;
        }
        List<Store.Post> mine = new ArrayList<Store.Post>();
        for (Store.Post p : mStore.postsByTime(NET)) {
            if (p.authorId == me.id) {
                mine.add(p);
            }
        }
        if (!mine.isEmpty() && mine.get(0).text.equals(content) && System.currentTimeMillis() - mine.get(0).createdAt < 60000) {
            error(x, 400, "anti-flood-same-content");
            return;
        }
        Store.Post p = plurk(me, qualifier, content, mStore.now());
        String lang = x.param("lang");
        if (lang != null && lang.length() > 0) {
            mStore.extra(p.id).put("lang", lang);
        }
        String noComments = x.param("no_comments");
        if (noComments != null) {
            mStore.extra(p.id).put("no_comments", (int) x.longParam("no_comments", 0));
        }
        read(me, p, p.createdAt);
        x.json(200, plurk(p, me, 0));
    }

    private void upload(Exchange x, Store.Account me) throws IOException {
        Exchange.Part part = x.part("image");
        if (part == null || part.fileName == null || part.data.length == 0) {
            error(x, 400, "No image given");
            return;
        }
        String type = Images.type(part.data);
        if (type == null) {
            error(x, 400, "Invalid image format");
            return;
        }
        Store.Photo photo = mStore.addPhoto(NET, me.id, part.data, type);
        photo.title = part.fileName;
        String file = photo.secret + Long.toString(photo.id, 36) + Images.ext(type);
        x.json(200, Json.obj("full", "https://" + IMAGES + "/" + file, "thumbnail", "https://" + IMAGES + "/mx_" + file));
    }

    private void responses(Exchange x, Store.Account me) throws IOException {
        Store.Post p = plurk(x.param("plurk_id"));
        if (p == null) {
            error(x, 400, "Plurk not found");
            return;
        }
        List<Store.Comment> all = mStore.comments(NET, p.id);
        long from = Math.max(0, x.longParam("from_response", 0));
        List<Object> out = new ArrayList<Object>();
        Map<String, Object> friends = new LinkedHashMap<String, Object>();
        for (int i = (int) Math.min(from, all.size()); i < all.size(); i++) {
            Store.Comment c = all.get(i);
            out.add(response(c));
            Store.Account a = mStore.account(NET, c.authorId);
            friends.put(String.valueOf(a.id), user(a));
        }
        x.json(200, Json.obj("responses", out, "responses_seen", seen(p, me), "response_count", all.size(),
                "friends", friends.isEmpty() ? (Object) new ArrayList<Object>() : friends));
    }

    private void responseAdd(Exchange x, Store.Account me) throws IOException {
        Store.Post p = plurk(x.param("plurk_id"));
        if (p == null) {
            error(x, 400, "Plurk not found");
            return;
        }
        String content = x.param("content");
        String qualifier = x.param("qualifier");
        if (content == null || content.trim().length() == 0 || content.codePointCount(0, content.length()) > MAX_CONTENT) {
            error(x, 400, "Invalid data");
            return;
        }
        if (qualifier == null || !QUALIFIERS.contains(qualifier)) {
            error(x, 400, "Invalid qualifier");
            return;
        }
        Object noComments = mStore.extra(p.id).get("no_comments");
        if (p.authorId != me.id && noComments != null && ((Integer) noComments != 0)) {
            error(x, 400, "No permissions");
            return;
        }
        Store.Comment c = response(p, me, qualifier, content, mStore.now());
        read(me, p, c.createdAt);
        x.json(200, response(c));
    }

    // ---- JSON objects --------------------------------------------------------------------------

    private Store.Post plurk(String id) {
        return id == null ? null : mStore.post(NET, Exchange.parseLong(id, -1));
    }

    private Store.Account user(String id) {
        return id == null ? null : mStore.account(NET, Exchange.parseLong(id, -1));
    }

    /** Mutual follows of an account. */
    private List<Store.Account> friends(Store.Account a) {
        List<Store.Account> l = new ArrayList<Store.Account>();
        for (Long id : a.following) {
            Store.Account f = mStore.account(NET, id);
            if (f != null && f.following.contains(a.id)) {
                l.add(f);
            }
        }
        return l;
    }

    /** 0 read, 1 unread, 2 muted, for the viewer. */
    private int unread(Store.Post p, Store.Account viewer) {
        if (mStore.findLike(NET, MUTE, viewer.id, p.id) != null) {
            return 2;
        }
        Store.Like read = mStore.findLike(NET, READ, viewer.id, p.id);
        if (read == null) {
            return p.authorId == viewer.id ? 0 : 1;
        }
        for (Store.Comment c : mStore.comments(NET, p.id)) {
            if (c.authorId != viewer.id && c.createdAt > read.createdAt) {
                return 1;
            }
        }
        return 0;
    }

    /** The responses the viewer has seen: those written before the read mark, or by the viewer. */
    private int seen(Store.Post p, Store.Account viewer) {
        Store.Like read = mStore.findLike(NET, READ, viewer.id, p.id);
        int n = 0;
        for (Store.Comment c : mStore.comments(NET, p.id)) {
            if (c.authorId == viewer.id || (read != null && c.createdAt <= read.createdAt)) {
                n++;
            }
        }
        return n;
    }

    private Map<String, Object> profile(Store.Account a, Store.Account viewer) {
        List<Object> plurks = new ArrayList<Object>();
        for (Store.Post p : mStore.postsByTime(NET)) {
            if (p.authorId == a.id && plurks.size() < 20) {
                plurks.add(plurk(p, viewer, 0));
            }
        }
        Map<String, Object> users = new LinkedHashMap<String, Object>();
        users.put(String.valueOf(a.id), user(a));
        int fans = 0;
        for (Store.Account f : mStore.followers(a)) {
            if (!a.following.contains(f.id)) {
                fans++;
            }
        }
        int unread = 0;
        if (a.id == viewer.id) {
            for (Store.Post p : mStore.postsByTime(NET)) {
                if ((p.authorId == a.id || a.following.contains(p.authorId)) && unread(p, a) == 1) {
                    unread++;
                }
            }
        }
        boolean self = a.id == viewer.id;
        return Json.obj(
                "friends_count", friends(a).size(),
                "fans_count", fans,
                "unread_count", unread,
                "alerts_count", 0,
                "are_friends", self ? null : (Object) (a.following.contains(viewer.id) && viewer.following.contains(a.id)),
                "is_fan", self ? null : (Object) viewer.following.contains(a.id),
                "is_following", self ? null : (Object) viewer.following.contains(a.id),
                "has_read_permission", true,
                "user_info", user(a),
                "privacy", "world",
                "plurks_users", users,
                "plurks", plurks);
    }

    private Map<String, Object> plurk(Store.Post p, Store.Account viewer, long replurker) {
        Map<String, Object> extra = mStore.extra(p.id);
        String qualifier = (String) extra.get("qualifier");
        List<Object> favorers = new ArrayList<Object>();
        for (Store.Like l : mStore.likes(NET, FAVORITE, 0, p.id)) {
            favorers.add(l.accountId);
        }
        List<Object> replurkers = new ArrayList<Object>();
        for (Store.Like l : mStore.likes(NET, REPLURK, 0, p.id)) {
            replurkers.add(l.accountId);
        }
        Object noComments = extra.get("no_comments");
        return Json.obj(
                "plurk_id", p.id,
                "owner_id", p.authorId,
                "user_id", replurker != 0 ? replurker : p.authorId,
                "qualifier", qualifier,
                "qualifier_translated", qualifier,
                "content", html(p.text),
                "content_raw", p.text,
                "lang", extra.get("lang"),
                "posted", date(p.createdAt),
                "response_count", mStore.comments(NET, p.id).size(),
                "responses_seen", seen(p, viewer),
                "limited_to", null,
                "no_comments", noComments == null ? 0 : noComments,
                "plurk_type", 0,
                "is_unread", unread(p, viewer),
                "favorite", mStore.findLike(NET, FAVORITE, viewer.id, p.id) != null,
                "favorite_count", favorers.size(),
                "favorers", favorers,
                "replurkable", p.authorId != viewer.id,
                "replurked", mStore.findLike(NET, REPLURK, viewer.id, p.id) != null,
                "replurker_id", replurker != 0 ? (Object) replurker : null,
                "replurkers_count", replurkers.size(),
                "replurkers", replurkers,
                "mentioned", p.text.toLowerCase(Locale.US).contains("@" + viewer.screenName.toLowerCase(Locale.US)) ? 1 : 0,
                "anonymous", false,
                "porn", false);
    }

    private Map<String, Object> response(Store.Comment c) {
        Map<String, Object> extra = mStore.extra(c.id);
        return Json.obj(
                "id", c.id,
                "user_id", c.authorId,
                "plurk_id", c.targetId,
                "qualifier", extra.get("qualifier"),
                "qualifier_translated", extra.get("qualifier"),
                "content", html(c.text),
                "content_raw", c.text,
                "lang", extra.get("lang"),
                "posted", date(c.createdAt));
    }

    private Map<String, Object> user(Store.Account a) {
        Map<String, Object> extra = mStore.extra(a.id);
        String display = a.name == null ? "" : a.name;
        return Json.obj(
                "id", a.id,
                "nick_name", a.screenName,
                "display_name", display,
                "full_name", display.length() > 0 ? display : a.screenName,
                "has_profile_image", extra.get("has_profile_image"),
                "avatar", extra.get("avatar"),
                "location", a.location == null ? "" : a.location,
                "default_lang", "en",
                "date_of_birth", extra.get("date_of_birth"),
                "bday_privacy", extra.get("bday_privacy"),
                "karma", extra.get("karma"),
                "gender", extra.get("gender"),
                "timezone", null,
                "recruited", 0,
                "relationship", "not_saying",
                "verified_account", false,
                "name_color", null);
    }

    /**
     * Plurk's rendered content: the text escaped, links as ex_link anchors, and picture links
     * (images.plurk.com uploads or any .jpg/.png/.gif) as pictureservices anchors with a thumbnail.
     */
    static String html(String text) {
        StringBuilder sb = new StringBuilder();
        Matcher m = LINK.matcher(text);
        int last = 0;
        while (m.find()) {
            sb.append(Exchange.esc(text.substring(last, m.start())).replace("&apos;", "&#39;"));
            String url = m.group();
            String lower = url.toLowerCase(Locale.US);
            if (lower.endsWith(".jpg") || lower.endsWith(".png") || lower.endsWith(".gif")) {
                String thumb = url;
                int slash = url.lastIndexOf('/');
                if (url.contains("://" + IMAGES + "/") && slash > 0) {
                    thumb = url.substring(0, slash + 1) + "mx_" + url.substring(slash + 1);
                }
                sb.append("<a href=\"").append(Exchange.esc(url)).append("\" class=\"ex_link pictureservices\" rel=\"nofollow\">")
                        .append("<img src=\"").append(Exchange.esc(thumb)).append("\" alt=\"").append(Exchange.esc(url))
                        .append("\" height=\"48\" /></a>");
            } else {
                sb.append("<a href=\"").append(Exchange.esc(url)).append("\" class=\"ex_link meta\" rel=\"nofollow\">")
                        .append(Exchange.esc(url.replaceFirst("^https?://", ""))).append("</a>");
            }
            last = m.end();
        }
        sb.append(Exchange.esc(text.substring(last)).replace("&apos;", "&#39;"));
        return sb.toString();
    }

    // ---- images --------------------------------------------------------------------------------

    /** avatars.plurk.com/{id}-{big|medium|small}[{n}].{jpg|gif}: a picture for a user that has one. */
    private void avatar(Exchange x) throws IOException {
        Matcher m = AVATAR.matcher(x.path);
        if (m.matches()) {
            Store.Account a = mStore.account(NET, Exchange.parseLong(m.group(1), -1));
            if (a != null && Integer.valueOf(1).equals(mStore.extra(a.id).get("has_profile_image"))) {
                int side = "big".equals(m.group(2)) ? 195 : "medium".equals(m.group(2)) ? 45 : 20;
                String format = "jpg".equals(m.group(4)) ? "jpg" : "gif".equals(m.group(4)) ? "gif" : "png";
                x.send(200, "image/" + ("jpg".equals(format) ? "jpeg" : format), picture(side, format, x.path));
                return;
            }
        }
        x.send(404, "text/plain", "Not Found");
    }

    /** images.plurk.com/[mx_]{secret}{id base 36}.{ext}: the uploaded bytes. */
    private void picture(Exchange x) throws IOException {
        Matcher m = PICTURE.matcher(x.path);
        if (m.matches()) {
            Store.Photo p = mStore.photo(NET, Exchange.parse36(m.group(3)));
            if (p != null && p.secret.equals(m.group(2))) {
                x.send(200, p.contentType, p.data);
                return;
            }
        }
        x.send(404, "text/plain", "Not Found");
    }

    /** A square picture in the format the address names (JPEG, GIF or PNG). */
    private static byte[] picture(int side, String format, String seed) {
        if ("png".equals(format)) {
            return Images.png(side, side, seed);
        }
        BufferedImage img = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        int rgb = seed.hashCode() & 0xffffff;
        for (int y = 0; y < side; y++) {
            for (int xx = 0; xx < side; xx++) {
                boolean border = xx == 0 || y == 0 || xx == side - 1 || y == side - 1;
                img.setRGB(xx, y, border ? 0x404040 : rgb);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!ImageIO.write(img, "jpg".equals(format) ? "jpeg" : format, out)) {
                return Images.png(side, side, seed);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return Images.png(side, side, seed);
        }
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static void error(Exchange x, int status, String text) throws IOException {
        x.json(status, Json.obj("error_text", text));
    }

    /** Plurk's time format, in GMT: "Thu, 28 Jul 2011 06:52:05 GMT". */
    static String date(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(ms));
    }
}
