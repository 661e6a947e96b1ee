/*
 * Stand-in for Twitter's servers as twitter4j 3.0.6 calls them: api.twitter.com (OAuth 1.0a
 * request token, authorize/authenticate page with its PIN page, access token; REST API 1.1 in
 * JSON) and pbs.twimg.com (avatars, banners and uploaded media). Answers are computed from the
 * shared Store; errors come in Twitter's {"errors":[{"message","code"}]} form.
 */
package com.teltario.standin;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterStandIn implements Network {

    static final String NET = "twitter";
    static final String API = "api.twitter.com";
    static final String IMAGES = "pbs.twimg.com";
    static final String FAVORITE = "favorite";

    /** The account signed in on the authorize page (the device user). */
    public static final long OWNER_ID = 1000001L;

    private static final Pattern MENTION = Pattern.compile("@(\\w{1,20})");
    private static final Pattern HASHTAG = Pattern.compile("#(\\w+)");
    private static final Pattern LINK = Pattern.compile("https?://\\S+");

    private final Store mStore;

    public TwitterStandIn(Store store) {
        mStore = store;
        Store.Account me = account(OWNER_ID, "standin_user", "Stand-in User", "Taipei", "The stand-in's own account");
        Store.Account alice = account(1000002L, "alice_tw", "Alice Example", "London", "Tea and tweets");
        Store.Account bob = account(1000003L, "bob_tw", "Bob Example", "", "Bob's account");
        Store.Account carol = account(1000004L, "carol_tw", "Carol Example", "Paris", "");
        me.following.add(alice.id);
        me.following.add(bob.id);
        alice.following.add(me.id);
        bob.following.add(me.id);
        carol.following.add(me.id);
        mStore.addPost(NET, carol.id, "Reading https://example.com/news today");
        mStore.addPost(NET, alice.id, "Good morning from Alice #tea");
        mStore.addPost(NET, bob.id, "@standin_user welcome to the network");
    }

    private Store.Account account(long id, String screenName, String name, String location, String description) {
        Store.Account a = mStore.addAccount(NET, id, screenName, name);
        a.location = location;
        a.description = description;
        return a;
    }

    @Override
    public String[] hosts() {
        return new String[] {API, IMAGES};
    }

    @Override
    public void handle(Exchange x) throws IOException {
        if (IMAGES.equals(x.host)) {
            image(x);
        } else if (x.path.startsWith("/oauth/")) {
            oauth(x, x.path.substring(7));
        } else if (x.path.startsWith("/1.1/") && x.path.endsWith(".json")) {
            api(x, x.path.substring(5, x.path.length() - 5));
        } else {
            error(x, 404, 34, "Sorry, that page does not exist");
        }
    }

    // ---- OAuth 1.0a ------------------------------------------------------------------------

    private void oauth(Exchange x, String step) throws IOException {
        if ("request_token".equals(step)) {
            String key = x.oauth("oauth_consumer_key");
            // Only the presence of a consumer key and of an oauth_signature is checked here, and
            // the signature itself is never verified, while Twitter answers 401 to a request token
            // call whose signature does not match.
            if (key == null || key.length() == 0 || x.oauth("oauth_signature") == null) {
                x.send(401, "text/plain", "Failed to validate oauth signature and token");
                return;
            }
            Store.Token t = mStore.issue(NET, false, key);
            t.callback = x.oauth("oauth_callback");
            t.authenticity = mStore.random(32);
            x.form(200, "oauth_token", t.token, "oauth_token_secret", t.secret, "oauth_callback_confirmed", "true");
        } else if ("authorize".equals(step) || "authenticate".equals(step)) {
            authorizePage(x, step);
        } else if ("access_token".equals(step)) {
            Store.Token rt = mStore.token(NET, x.oauth("oauth_token"));
            if (rt == null || rt.access || !rt.approved) {
                x.send(401, "text/plain", "Invalid request token");
                return;
            }
            String verifier = x.oauth("oauth_verifier");
            if (verifier == null) {
                verifier = x.param("oauth_verifier");
            }
            if (verifier == null || !verifier.trim().equals(rt.verifier)) {
                x.send(401, "text/plain", "Error processing your OAuth request: Invalid oauth_verifier parameter");
                return;
            }
            Store.Token at = mStore.exchange(rt);
            Store.Account a = mStore.account(NET, at.accountId);
            mStore.rename(at, a.id + "-" + at.token);
            x.form(200, "oauth_token", at.token, "oauth_token_secret", at.secret, "user_id", String.valueOf(a.id),
                    "screen_name", a.screenName);
        } else {
            error(x, 404, 34, "Sorry, that page does not exist");
        }
    }

    /**
     * The page the user approves the app on. The owner is signed in already, so it shows only the
     * app request: a form (POST back to this address) and a link. Approval gives the PIN page when
     * the request token has no callback (or "oob"), else a redirect to the callback carrying
     * oauth_token and oauth_verifier.
     */
    private void authorizePage(Exchange x, String step) throws IOException {
        String tok = x.param("oauth_token");
        Store.Token t = mStore.token(NET, tok);
        if (t == null || t.access || t.verifier != null) {
            x.html(200, Exchange.page("Twitter / Authorize an application",
                    "<div id=\"bd\"><h2>Whoa there!</h2><p>There is no request token for this page. That's the special key "
                            + "we need from applications asking to use your Twitter account. Please go back to the site or "
                            + "application that sent you here and try again; it was probably just a mistake.</p></div>"));
            return;
        }
        boolean oob = t.callback == null || t.callback.length() == 0 || "oob".equals(t.callback);
        boolean answered = "POST".equals(x.method) || x.param("allow") != null || x.param("cancel") != null;
        if (answered) {
            if (!t.authenticity.equals(x.param("authenticity_token"))) {
                x.html(403, Exchange.page("Twitter / Error", "<div id=\"bd\"><h2>Something is technically wrong.</h2>"
                        + "<p>The authenticity token of this form is not valid.</p></div>"));
                return;
            }
            if (x.param("cancel") != null) {
                mStore.tokens.remove(t.token);
                if (oob) {
                    x.html(200, Exchange.page("Twitter / Authorize an application", "<div id=\"bd\"><div class=\"happy notice callback\">"
                            + "<h2>You have not signed in to the application.</h2></div></div>"));
                } else {
                    x.redirect(t.callback + (t.callback.indexOf('?') >= 0 ? "&" : "?") + "denied=" + Exchange.encode(t.token));
                }
                return;
            }
            t.approved = true;
            t.accountId = OWNER_ID;
            t.verifier = mStore.randomDigits(7);
            if (oob) {
                x.html(200, Exchange.page("Twitter / Authorize an application",
                        "<div id=\"bd\"><div id=\"oauth_pin\"><p><span id=\"code-desc\">Next, return to the application and "
                                + "enter this PIN to complete the authorization process:</span>"
                                + "<kbd aria-labelledby=\"code-desc\"><code>" + t.verifier + "</code></kbd></p></div></div>"));
            } else {
                x.redirect(t.callback + (t.callback.indexOf('?') >= 0 ? "&" : "?") + "oauth_token="
                        + Exchange.encode(t.token) + "&oauth_verifier=" + Exchange.encode(t.verifier));
            }
            return;
        }
        Store.Account me = mStore.account(NET, OWNER_ID);
        String action = "https://" + API + "/oauth/" + step;
        String allow = action + "?oauth_token=" + Exchange.encode(t.token) + "&authenticity_token="
                + Exchange.encode(t.authenticity) + "&allow=Authorize+app";
        x.html(200, Exchange.page("Twitter / Authorize an application",
                "<div id=\"bd\"><h2>Authorize the application to use your account?</h2>"
                        + "<p class=\"signed-in\">Signed in as <b>@" + Exchange.esc(me.screenName) + "</b></p>"
                        + "<form action=\"" + action + "\" id=\"oauth_form\" method=\"post\">"
                        + "<input name=\"authenticity_token\" type=\"hidden\" value=\"" + t.authenticity + "\" />"
                        + "<input id=\"oauth_token\" name=\"oauth_token\" type=\"hidden\" value=\"" + Exchange.esc(t.token) + "\" />"
                        + "<input class=\"submit button selected\" id=\"allow\" type=\"submit\" value=\"Authorize app\" />"
                        + "<input class=\"submit button\" id=\"cancel\" name=\"cancel\" type=\"submit\" value=\"Cancel\" />"
                        + "</form>"
                        + "<p><a id=\"allow-link\" href=\"" + Exchange.esc(allow) + "\">Authorize app</a></p></div>"));
    }

    // ---- REST API 1.1 ----------------------------------------------------------------------

    private void api(Exchange x, String res) throws IOException {
        String tok = x.oauth("oauth_token");
        if (tok == null) {
            error(x, 400, 215, "Bad Authentication data");
            return;
        }
        Store.Token t = mStore.token(NET, tok);
        if (t == null || !t.access) {
            error(x, 401, 89, "Invalid or expired token");
            return;
        }
        // API calls are matched only by access token and, when one was recorded, by consumer key;
        // the OAuth signature is not checked, whereas Twitter verifies the signature on every
        // call.
        if (t.consumerKey != null && !t.consumerKey.equals(x.oauth("oauth_consumer_key"))) {
            error(x, 401, 32, "Could not authenticate you");
            return;
        }
        Store.Account me = mStore.account(NET, t.accountId);
        boolean post = "POST".equals(x.method);

        if ("account/verify_credentials".equals(res)) {
            x.json(200, user(me, me, true));
        } else if ("users/show".equals(res)) {
            Store.Account a = target(x, null);
            if (a == null) {
                error(x, 404, 50, "User not found.");
            } else {
                x.json(200, user(a, me, true));
            }
        } else if ("users/lookup".equals(res)) {
            usersLookup(x, me);
        } else if ("statuses/home_timeline".equals(res)) {
            List<Store.Post> l = new ArrayList<Store.Post>();
            for (Store.Post p : mStore.posts(NET)) {
                if (p.authorId == me.id || me.following.contains(p.authorId)) {
                    l.add(p);
                }
            }
            x.json(200, statuses(page(l, x), me));
        } else if ("statuses/user_timeline".equals(res)) {
            Store.Account a = target(x, me);
            if (a == null) {
                error(x, 404, 34, "Sorry, that page does not exist");
                return;
            }
            List<Store.Post> l = new ArrayList<Store.Post>();
            for (Store.Post p : mStore.posts(NET)) {
                if (p.authorId == a.id && (p.repostOf == 0 || !"false".equals(x.param("include_rts")))) {
                    l.add(p);
                }
            }
            x.json(200, statuses(page(l, x), me));
        } else if ("statuses/mentions_timeline".equals(res)) {
            List<Store.Post> l = new ArrayList<Store.Post>();
            for (Store.Post p : mStore.posts(NET)) {
                if (p.authorId != me.id && p.repostOf == 0 && mentions(p.text, me.screenName)) {
                    l.add(p);
                }
            }
            x.json(200, statuses(page(l, x), me));
        } else if (res.startsWith("statuses/show")) {
            long id = res.startsWith("statuses/show/") ? Exchange.parse(res.substring(14)) : x.longParam("id", -1);
            Store.Post p = mStore.post(NET, id);
            if (p == null) {
                error(x, 404, 144, "No status found with that ID.");
            } else {
                x.json(200, status(p, me, true));
            }
        } else if (post && ("statuses/update".equals(res) || "statuses/update_with_media".equals(res))) {
            update(x, me, "statuses/update_with_media".equals(res));
        } else if (post && res.startsWith("statuses/retweet/")) {
            retweet(x, me, Exchange.parse(res.substring(17)));
        } else if (post && res.startsWith("statuses/destroy/")) {
            destroy(x, me, Exchange.parse(res.substring(17)));
        } else if ("favorites/list".equals(res)) {
            Store.Account a = target(x, me);
            if (a == null) {
                error(x, 404, 34, "Sorry, that page does not exist");
                return;
            }
            List<Store.Post> l = new ArrayList<Store.Post>();
            for (Store.Like like : mStore.likes(NET, FAVORITE, a.id, 0)) {
                Store.Post p = mStore.post(NET, like.targetId);
                if (p != null) {
                    l.add(p);
                }
            }
            x.json(200, statuses(page(l, x), me));
        } else if (post && ("favorites/create".equals(res) || "favorites/destroy".equals(res))) {
            Store.Post p = mStore.post(NET, x.longParam("id", -1));
            if (p == null) {
                error(x, 404, 144, "No status found with that ID.");
            } else if ("favorites/create".equals(res)) {
                if (mStore.findLike(NET, FAVORITE, me.id, p.id) != null) {
                    error(x, 403, 139, "You have already favorited this status.");
                } else {
                    mStore.like(NET, FAVORITE, me.id, p.id);
                    x.json(200, status(p, me, true));
                }
            } else if (!mStore.unlike(NET, FAVORITE, me.id, p.id)) {
                error(x, 404, 144, "No status found with that ID.");
            } else {
                x.json(200, status(p, me, true));
            }
        } else if ("friends/ids".equals(res) || "followers/ids".equals(res)) {
            Store.Account a = target(x, me);
            if (a == null) {
                error(x, 404, 34, "Sorry, that page does not exist");
                return;
            }
            List<Long> ids = new ArrayList<Long>();
            if ("friends/ids".equals(res)) {
                ids.addAll(a.following);
            } else {
                for (Store.Account f : mStore.followers(a)) {
                    ids.add(f.id);
                }
            }
            List<Object> newest = new ArrayList<Object>();
            for (int i = ids.size() - 1; i >= 0; i--) {
                newest.add(ids.get(i));
            }
            // The cursor parameter is ignored and every id comes back in a single page with all
            // cursors at 0, while Twitter returns at most 5,000 ids per page and follows the
            // cursor it is given.
            x.json(200, Json.obj("ids", newest, "next_cursor", 0, "next_cursor_str", "0", "previous_cursor", 0,
                    "previous_cursor_str", "0"));
        } else {
            error(x, 404, 34, "Sorry, that page does not exist");
        }
    }

    private void usersLookup(Exchange x, Store.Account me) throws IOException {
        List<Object> l = new ArrayList<Object>();
        // Any number of ids and screen names is looked up here, unlike Twitter, which accepts at
        // most 100 users per users/lookup request.
        String ids = x.param("user_id");
        if (ids != null) {
            for (String s : ids.split(",")) {
                Store.Account a = mStore.account(NET, Exchange.parse(s.trim()));
                if (a != null) {
                    l.add(user(a, me, true));
                }
            }
        }
        String names = x.param("screen_name");
        if (names != null) {
            for (String s : names.split(",")) {
                Store.Account a = mStore.accountByName(NET, s.trim());
                if (a != null) {
                    l.add(user(a, me, true));
                }
            }
        }
        if (l.isEmpty()) {
            error(x, 404, 17, "No user matches for specified terms.");
        } else {
            x.json(200, l);
        }
    }

    private void update(Exchange x, Store.Account me, boolean withMedia) throws IOException {
        String text = x.param("status");
        if (text == null || text.trim().length() == 0) {
            error(x, 403, 170, "Missing required parameter: status.");
            return;
        }
        // Length is the raw code point count, so a link counts with its full length, while Twitter
        // counts each link as the fixed length of a t.co address.
        if (text.codePointCount(0, text.length()) > 140) {
            error(x, 403, 186, "Status is over 140 characters.");
            return;
        }
        int recent = 0;
        for (Store.Post p : mStore.posts(NET)) {
            if (p.authorId == me.id && p.repostOf == 0 && recent++ < 20 && p.text.equals(text)) {
                error(x, 403, 187, "Status is a duplicate.");
                return;
            }
        }
        Store.Photo media = null;
        if (withMedia) {
            Exchange.Part part = x.part("media[]");
            if (part == null) {
                part = x.part("media");
            }
            if (part == null || part.data.length == 0) {
                error(x, 403, 189, "Error creating status.");
                return;
            }
            media = mStore.addPhoto(NET, me.id, part.data, Images.guessType(part.data, part.contentType));
        }
        Store.Post p = mStore.addPost(NET, me.id, text);
        if (media != null) {
            p.photoIds.add(media.id);
            media.title = text;
            p.text = text + " http://t.co/" + Long.toString(media.id, 36);
        }
        Store.Post to = mStore.post(NET, x.longParam("in_reply_to_status_id", -1));
        if (to != null) {
            p.inReplyTo = to.id;
        }
        x.json(200, status(p, me, true));
    }

    private void retweet(Exchange x, Store.Account me, long id) throws IOException {
        Store.Post orig = mStore.post(NET, id);
        if (orig != null && orig.repostOf != 0) {
            orig = mStore.post(NET, orig.repostOf);
        }
        if (orig == null) {
            error(x, 404, 144, "No status found with that ID.");
            return;
        }
        if (myRetweet(orig, me) != null) {
            error(x, 403, 327, "You have already retweeted this tweet.");
            return;
        }
        Store.Account author = mStore.account(NET, orig.authorId);
        Store.Post rt = mStore.addPost(NET, me.id, "RT @" + author.screenName + ": " + orig.text);
        rt.repostOf = orig.id;
        x.json(200, status(rt, me, true));
    }

    private void destroy(Exchange x, Store.Account me, long id) throws IOException {
        Store.Post p = mStore.post(NET, id);
        if (p == null) {
            error(x, 404, 144, "No status found with that ID.");
            return;
        }
        if (p.authorId != me.id) {
            error(x, 403, 183, "You may not delete another user's status.");
            return;
        }
        Map<String, Object> answer = status(p, me, true);
        remove(p);
        for (Store.Post r : mStore.posts(NET)) {
            if (r.repostOf == p.id) {
                remove(r);
            }
        }
        x.json(200, answer);
    }

    private void remove(Store.Post p) {
        mStore.posts.remove(p.id);
        mStore.dropDependents(NET, p.id);
    }

    // ---- JSON objects --------------------------------------------------------------------------

    private Store.Account target(Exchange x, Store.Account def) {
        String id = x.param("user_id");
        if (id != null) {
            return mStore.account(NET, Exchange.parse(id));
        }
        String name = x.param("screen_name");
        if (name != null) {
            return mStore.accountByName(NET, name);
        }
        return def;
    }

    /** Applies count (default 20, at most 200), page, since_id (exclusive) and max_id (inclusive). */
    private static List<Store.Post> page(List<Store.Post> newestFirst, Exchange x) {
        long count = Math.max(1, Math.min(200, x.longParam("count", 20)));
        long skip = (Math.max(1, x.longParam("page", 1)) - 1) * count;
        long since = x.longParam("since_id", 0);
        long max = x.longParam("max_id", 0);
        List<Store.Post> l = new ArrayList<Store.Post>();
        for (Store.Post p : newestFirst) {
            if ((since > 0 && p.id <= since) || (max > 0 && p.id > max) || skip-- > 0) {
                continue;
            }
            if (l.size() >= count) {
                break;
            }
            l.add(p);
        }
        return l;
    }

    private List<Object> statuses(List<Store.Post> posts, Store.Account viewer) {
        List<Object> l = new ArrayList<Object>();
        for (Store.Post p : posts) {
            l.add(status(p, viewer, true));
        }
        return l;
    }

    private Store.Post myRetweet(Store.Post orig, Store.Account viewer) {
        for (Store.Post p : mStore.posts.values()) {
            if (p.repostOf == orig.id && p.authorId == viewer.id && NET.equals(p.network)) {
                return p;
            }
        }
        return null;
    }

    private int retweetCount(Store.Post orig) {
        int n = 0;
        for (Store.Post p : mStore.posts.values()) {
            if (p.repostOf == orig.id && NET.equals(p.network)) {
                n++;
            }
        }
        return n;
    }

    private Map<String, Object> status(Store.Post p, Store.Account viewer, boolean withUser) {
        Store.Post orig = p.repostOf != 0 ? mStore.post(NET, p.repostOf) : null;
        Store.Post counted = orig != null ? orig : p;
        Store.Post mine = myRetweet(counted, viewer);
        Store.Post to = p.inReplyTo != 0 ? mStore.post(NET, p.inReplyTo) : null;
        Store.Account toUser = to != null ? mStore.account(NET, to.authorId) : null;
        Map<String, Object> m = Json.obj(
                "created_at", date(p.createdAt),
                "id", p.id,
                "id_str", String.valueOf(p.id),
                "text", p.text,
                "source", "web",
                "truncated", false,
                "in_reply_to_status_id", to != null ? to.id : null,
                "in_reply_to_status_id_str", to != null ? String.valueOf(to.id) : null,
                "in_reply_to_user_id", toUser != null ? toUser.id : null,
                "in_reply_to_user_id_str", toUser != null ? String.valueOf(toUser.id) : null,
                "in_reply_to_screen_name", toUser != null ? toUser.screenName : null);
        if (withUser) {
            m.put("user", user(mStore.account(NET, p.authorId), viewer, false));
        }
        m.put("geo", null);
        m.put("coordinates", null);
        m.put("place", null);
        m.put("contributors", null);
        if (orig != null) {
            m.put("retweeted_status", status(orig, viewer, true));
        }
        m.put("retweet_count", retweetCount(counted));
        m.put("favorite_count", mStore.likes(NET, FAVORITE, 0, counted.id).size());
        m.put("entities", entities(p));
        m.put("favorited", mStore.findLike(NET, FAVORITE, viewer.id, p.id) != null);
        m.put("retweeted", mine != null);
        if (mine != null) {
            m.put("current_user_retweet", Json.obj("id", mine.id, "id_str", String.valueOf(mine.id)));
        }
        if (!p.photoIds.isEmpty()) {
            m.put("possibly_sensitive", false);
        }
        // lang is always "en" in this stub, while Twitter sets it from the language it detects in
        // each tweet.
        m.put("lang", "en");
        return m;
    }

    private Map<String, Object> entities(Store.Post p) {
        List<Object> hashtags = new ArrayList<Object>();
        Matcher h = HASHTAG.matcher(p.text);
        while (h.find()) {
            hashtags.add(Json.obj("text", h.group(1), "indices", indices(h.start(), h.end())));
        }
        List<Object> mentions = new ArrayList<Object>();
        Matcher mm = MENTION.matcher(p.text);
        while (mm.find()) {
            Store.Account a = mStore.accountByName(NET, mm.group(1));
            if (a != null) {
                mentions.add(Json.obj("screen_name", a.screenName, "name", a.name, "id", a.id, "id_str",
                        String.valueOf(a.id), "indices", indices(mm.start(), mm.end())));
            }
        }
        List<Object> urls = new ArrayList<Object>();
        List<Object> media = new ArrayList<Object>();
        Matcher u = LINK.matcher(p.text);
        while (u.find()) {
            String url = u.group();
            Store.Photo photo = null;
            if (url.startsWith("http://t.co/")) {
                Store.Photo candidate = mStore.photo(NET, Exchange.parse36(url.substring(12)));
                if (candidate != null && p.photoIds.contains(candidate.id)) {
                    photo = candidate;
                }
            }
            if (photo != null) {
                Store.Account owner = mStore.account(NET, photo.ownerId);
                String file = "/media/" + Long.toString(photo.id, 36) + Images.ext(photo.contentType);
                int w = photo.width > 0 ? photo.width : 600;
                int hgt = photo.height > 0 ? photo.height : 400;
                media.add(Json.obj("id", photo.id, "id_str", String.valueOf(photo.id),
                        "indices", indices(u.start(), u.end()),
                        "media_url", "http://" + IMAGES + file,
                        "media_url_https", "https://" + IMAGES + file,
                        "url", url,
                        "display_url", "pic.twitter.com/" + Long.toString(photo.id, 36),
                        "expanded_url", "http://twitter.com/" + owner.screenName + "/status/" + p.id + "/photo/1",
                        "type", "photo",
                        "sizes", Json.obj(
                                "thumb", Json.obj("w", 150, "h", 150, "resize", "crop"),
                                "small", Json.obj("w", Math.min(w, 340), "h", hgt * Math.min(w, 340) / w, "resize", "fit"),
                                "medium", Json.obj("w", Math.min(w, 600), "h", hgt * Math.min(w, 600) / w, "resize", "fit"),
                                "large", Json.obj("w", w, "h", hgt, "resize", "fit"))));
            } else {
                // Links are reported exactly as written, with expanded_url equal to url, unlike
                // Twitter, which wraps each link in a t.co address and gives the original only as
                // expanded_url.
                urls.add(Json.obj("url", url, "expanded_url", url, "display_url", url.replaceFirst("^https?://", ""),
                        "indices", indices(u.start(), u.end())));
            }
        }
        // symbols is always empty here, while Twitter lists each $cashtag found in the text.
        Map<String, Object> e = Json.obj("hashtags", hashtags, "symbols", new ArrayList<Object>(), "urls", urls,
                "user_mentions", mentions);
        if (!media.isEmpty()) {
            e.put("media", media);
        }
        return e;
    }

    private Map<String, Object> user(Store.Account a, Store.Account viewer, boolean withStatus) {
        String avatar = "://" + IMAGES + "/profile_images/" + a.id + "/avatar_normal.png";
        int statuses = 0;
        Store.Post latest = null;
        for (Store.Post p : mStore.posts(NET)) {
            if (p.authorId == a.id) {
                if (latest == null) {
                    latest = p;
                }
                statuses++;
            }
        }
        Map<String, Object> m = Json.obj(
                "id", a.id,
                "id_str", String.valueOf(a.id),
                "name", a.name,
                "screen_name", a.screenName,
                "location", a.location == null ? "" : a.location,
                "description", a.description == null ? "" : a.description,
                "url", null,
                "entities", Json.obj("description", Json.obj("urls", new ArrayList<Object>())),
                "protected", false,
                "followers_count", mStore.followers(a).size(),
                "friends_count", a.following.size(),
                "listed_count", 0,
                "created_at", date(a.createdAt),
                "favourites_count", mStore.likes(NET, FAVORITE, a.id, 0).size(),
                "utc_offset", null,
                "time_zone", null,
                "geo_enabled", false,
                "verified", false,
                "statuses_count", statuses,
                "lang", "en",
                "contributors_enabled", false,
                "is_translator", false,
                "profile_background_color", "C0DEED",
                "profile_background_image_url", "http://" + IMAGES + "/profile_background_images/" + a.id + "/bg.png",
                "profile_background_image_url_https", "https://" + IMAGES + "/profile_background_images/" + a.id + "/bg.png",
                "profile_background_tile", false,
                "profile_image_url", "http" + avatar,
                "profile_image_url_https", "https" + avatar,
                "profile_banner_url", "https://" + IMAGES + "/profile_banners/" + a.id + "/" + a.createdAt / 1000,
                "profile_link_color", "0084B4",
                "profile_sidebar_border_color", "C0DEED",
                "profile_sidebar_fill_color", "DDEEF6",
                "profile_text_color", "333333",
                "profile_use_background_image", true,
                "default_profile", true,
                "default_profile_image", false,
                "following", viewer != null && viewer.following.contains(a.id),
                "follow_request_sent", false,
                "notifications", false);
        if (withStatus && latest != null) {
            m.put("status", status(latest, viewer, false));
        }
        return m;
    }

    // ---- images --------------------------------------------------------------------------------

    /**
     * /profile_images/{id}/..., /profile_background_images/{id}/..., /profile_banners/{id}/{ts}[/size]
     * are made for known users; /media/{code}.{ext} gives an uploaded photo's bytes.
     */
    private void image(Exchange x) throws IOException {
        String[] seg = x.path.split("/");
        if (seg.length >= 3 && "media".equals(seg[1])) {
            String code = seg[2];
            int dot = code.indexOf('.');
            Store.Photo p = mStore.photo(NET, Exchange.parse36(dot >= 0 ? code.substring(0, dot) : code));
            if (p != null) {
                x.send(200, p.contentType, p.data);
                return;
            }
        } else if (seg.length >= 4 && mStore.account(NET, Exchange.parse(seg[2])) != null) {
            if ("profile_images".equals(seg[1])) {
                int size = x.path.contains("_bigger") ? 73 : x.path.contains("_normal") ? 48 : x.path.contains("_mini") ? 24 : 128;
                x.send(200, "image/png", Images.png(size, size, x.path));
                return;
            }
            if ("profile_banners".equals(seg[1])) {
                x.send(200, "image/png", Images.png(640, 320, x.path));
                return;
            }
            if ("profile_background_images".equals(seg[1])) {
                x.send(200, "image/png", Images.png(64, 64, x.path));
                return;
            }
        }
        x.send(404, "text/plain", "Not Found");
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static void error(Exchange x, int status, int code, String message) throws IOException {
        List<Object> errors = new ArrayList<Object>();
        errors.add(Json.obj("message", message, "code", code));
        x.json(status, Json.obj("errors", errors));
    }

    private static boolean mentions(String text, String screenName) {
        Matcher m = MENTION.matcher(text);
        while (m.find()) {
            if (m.group(1).equalsIgnoreCase(screenName)) {
                return true;
            }
        }
        return false;
    }

    private static List<Object> indices(int start, int end) {
        List<Object> l = new ArrayList<Object>();
        l.add(start);
        l.add(end);
        return l;
    }

    static String date(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }
}
