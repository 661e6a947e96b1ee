/*
 * Stand-in for Facebook's servers as the Facebook SDK 3.23.1 calls them: graph.facebook.com (Graph
 * API v2.2 paths, FQL single and multi-queries through /fql, batch requests), graph-video.facebook.com
 * (video uploads), m.facebook.com and www.facebook.com (the OAuth login dialog and the feed dialog)
 * and scontent.xx.fbcdn.net (pictures, photos and videos). Answers are computed from the shared
 * Store: the FQL tables are views of its accounts, posts, photos, albums, comments and likes plus
 * the network's own tables (pages and places, groups, events, friend lists, photo tags,
 * notifications). Access tokens are the ones the login dialog issued; any other token gets
 * error 190. Errors come as {"error":{"message","type","code"}} with HTTP 400.
 */
package com.teltario.standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the Facebook SDK's HTTP calls from the shared in-memory Store rather than from
 * Facebook's servers: handle() routes CDN, dialog and Graph requests, and Graph answers are built
 * from accounts, posts and tables that seed() creates or earlier calls add. List answers carry
 * only a data array and never a paging object with cursors or next links, unlike the real Graph
 * API, which pages long lists.
 */
public class FacebookStandIn implements Network {

    static final String NET = "facebook";
    static final String GRAPH = "graph.facebook.com";
    static final String GRAPH_VIDEO = "graph-video.facebook.com";
    static final String MOBILE = "m.facebook.com";
    static final String WWW = "www.facebook.com";
    static final String CDN = "scontent.xx.fbcdn.net";
    static final String LIKE = "like";
    static final long TOKEN_SECONDS = 5183999L;

    /** The user signed in on the login dialog (the device user). */
    public static final long OWNER_ID = 100000000000001L;
    static final long ALICE = 100000000000002L;
    static final long BOB = 100000000000003L;
    static final long CAROL = 100000000000004L;
    static final long DAVE = 100000000000005L;

    static final long TAIPEI_101 = 110000000000001L;
    static final long COFFEE = 110000000000002L;
    static final long LONDON_EYE = 110000000000003L;
    static final long TAIPEI = 110000000000011L;
    static final long LONDON = 110000000000012L;
    static final long FAN_PAGE = 110000000000021L;
    static final long MUSIC_PAGE = 110000000000022L;
    static final long HIKING = 120000000000001L;
    static final long BOOKS = 120000000000002L;

    private static final Pattern VERSION = Pattern.compile("^v\\d+\\.\\d+$");
    private static final Pattern CDN_FILE = Pattern.compile("(\\d+)_([a-z])\\.(png|jpg|gif|mp4)$");
    private static final Pattern CDN_SIZE = Pattern.compile("/[ps](\\d+)x(\\d+)/");
    private static final Pattern LOCATIONS = Pattern.compile("locations((?:\\.\\w+\\([^)]*\\))*)");
    private static final Pattern MODIFIER = Pattern.compile("\\.(\\w+)\\(([^)]*)\\)");

    private static final Map<String, List<String>> SCHEMA = new LinkedHashMap<String, List<String>>();

    static {
        schema("user", "uid", "name", "first_name", "last_name", "username", "pic", "pic_small", "pic_big", "pic_square",
                "pic_cover", "birthday", "birthday_date", "sex", "email", "relationship_status", "significant_other_id",
                "hometown_location", "current_location", "about_me", "interests", "activities", "locale", "profile_url",
                "timezone", "friend_count", "mutual_friend_count", "is_app_user");
        schema("profile", "id", "name", "pic", "pic_square", "pic_crop", "type", "url", "username");
        schema("friend", "uid1", "uid2");
        schema("stream", "post_id", "created_time", "updated_time", "message", "likes", "like_info", "comment_info",
                "attachment", "place", "tagged_ids", "actor_id", "target_id", "source_id", "filter_key", "type",
                "permalink", "app_id", "description", "is_hidden");
        schema("stream_filter", "uid", "filter_key", "name", "rank", "type", "value", "is_visible");
        schema("album", "aid", "object_id", "owner", "cover_pid", "cover_object_id", "name", "created", "modified",
                "description", "link", "photo_count", "video_count", "size", "type", "location", "can_upload");
        schema("photo", "pid", "aid", "object_id", "album_object_id", "owner", "src", "src_small", "src_big",
                "src_big_width", "src_big_height", "src_width", "src_height", "link", "caption", "created", "modified",
                "position", "comment_info", "like_info", "place_id");
        schema("photo_src", "photo_id", "src", "size", "width", "height");
        schema("photo_tag", "pid", "subject", "object_id", "text", "xcoord", "ycoord", "created");
        schema("comment", "id", "object_id", "post_id", "fromid", "time", "text", "likes", "user_likes", "can_like",
                "can_remove", "comment_count", "parent_id");
        schema("like", "user_id", "object_id", "post_id", "object_type");
        schema("notification", "notification_id", "sender_id", "recipient_id", "created_time", "updated_time",
                "title_html", "title_text", "body_html", "body_text", "href", "icon_url", "is_unread", "is_hidden",
                "object_id", "object_type", "app_id");
        schema("place", "page_id", "name", "description", "latitude", "longitude", "checkin_count", "display_subtext",
                "is_city", "is_unclaimed", "pic", "pic_crop", "type");
        schema("page", "page_id", "name", "username", "pic", "pic_small", "pic_square", "pic_big", "pic_large",
                "pic_cover", "description", "about", "bio", "categories", "fan_count", "checkins", "type", "website",
                "page_url", "phone", "location", "hours", "general_info", "features", "food_styles", "price_range",
                "restaurant_services", "restaurant_specialties", "payment_options", "booking_agent", "culinary_team",
                "current_location", "general_manager", "budget_recs", "is_community_page");
        schema("page_fan", "page_id", "uid", "type", "created_time", "profile_section");
        schema("page_admin", "page_id", "uid", "type", "perms");
        schema("group", "gid", "name", "icon", "icon34", "icon50", "icon68", "description", "privacy", "creator",
                "update_time", "email", "website");
        schema("group_member", "gid", "uid", "administrator", "bookmark_order", "unread");
        schema("event", "eid", "name", "creator", "description", "start_time", "end_time", "location", "venue",
                "privacy", "pic", "pic_big", "update_time", "all_members_count", "attending_count");
        schema("event_member", "eid", "uid", "rsvp_status", "start_time", "inviter");
        schema("friendlist", "flid", "name", "owner", "type", "count");
        schema("friendlist_member", "flid", "uid");
        schema("video", "vid", "owner", "album_id", "title", "description", "created_time", "updated_time", "length",
                "src", "src_hq", "thumbnail_link", "embed_html", "format", "link", "comment_info", "like_info");
        schema("checkin", "checkin_id", "author_uid", "target_id", "target_type", "page_id", "post_id", "timestamp",
                "message", "coords", "tagged_uids", "app_id");
    }

    private static void schema(String table, String... columns) {
        SCHEMA.put(table, Collections.unmodifiableList(Arrays.asList(columns)));
    }

    /** A row of a table: every column of its schema, null unless given. */
    static Map<String, Object> row(String table, Object... kv) {
        List<String> cols = SCHEMA.get(table);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String c : cols) {
            m.put(c, null);
        }
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (!cols.contains(kv[i])) {
                throw new IllegalStateException(kv[i] + " is not a column of " + table);
            }
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** One Graph call: a request itself or one item of a batch. */
    private static class Call {
        String method;
        String host;
        List<String> path;
        final Map<String, String> params = new LinkedHashMap<String, String>();
        List<Exchange.Part> parts = new ArrayList<Exchange.Part>();

        String param(String name) {
            return params.get(name);
        }
    }

    /** A Graph answer: the HTTP status and the JSON value. */
    private static class Answer {
        final int status;
        final Object body;

        Answer(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private final Store mStore;

    public FacebookStandIn(Store store) {
        mStore = store;
        seed();
    }

    @Override
    public String[] hosts() {
        return new String[] {GRAPH, GRAPH_VIDEO, MOBILE, WWW, CDN};
    }

    @Override
    public void handle(Exchange x) throws IOException {
        List<String> path = segments(x.path);
        if (CDN.equals(x.host)) {
            cdn(x);
        } else if (MOBILE.equals(x.host) || WWW.equals(x.host)) {
            if (path.size() == 2 && "dialog".equals(path.get(0)) && "oauth".equals(path.get(1))) {
                loginDialog(x);
            } else if (path.size() == 2 && "dialog".equals(path.get(0)) && "feed".equals(path.get(1))) {
                feedDialog(x);
            } else {
                x.html(404, Exchange.page("Page Not Found", "<h2>This page isn't available</h2>"));
            }
        } else {
            Call c = new Call();
            c.method = x.method;
            c.host = x.host;
            c.path = path;
            collect(x, c);
            c.parts = x.parts();
            Answer a;
            if (path.isEmpty() && "POST".equals(x.method) && c.param("batch") != null) {
                a = batch(c);
            } else {
                a = graph(c);
            }
            if (a.body instanceof String && a.status == 302) {
                x.redirect((String) a.body);
            } else {
                x.json(a.status, a.body);
            }
        }
    }

    /** The path without empty segments and without the API version: /v2.2//me/feed gives [me, feed]. */
    private static List<String> segments(String path) {
        List<String> l = new ArrayList<String>();
        for (String s : path.split("/")) {
            if (s.length() > 0) {
                l.add(s);
            }
        }
        if (!l.isEmpty() && VERSION.matcher(l.get(0)).matches()) {
            l.remove(0);
        }
        return l;
    }

    private static void collect(Exchange x, Call c) {
        for (String name : new String[] {"q", "batch", "batch_app_id", "access_token", "fields", "message", "message ",
                "link", "name", "caption", "description", "picture", "place", "tags", "title", "type", "center",
                "distance", "limit", "unread", "privacy", "subject", "format", "sdk", "redirect"}) {
            String v = x.param(name);
            if (v != null) {
                c.params.put(name, v);
            }
        }
    }

    // ---- the signed-in user ----------------------------------------------------------------------

    /** Issues an access token for the user, as the login dialog does. scopes is comma-separated. */
    Store.Token issueToken(long userId, String appId, String scopes) {
        Store.Token t = mStore.issue(NET, true, appId);
        mStore.rename(t, "CAAC" + mStore.random(150));
        t.accountId = userId;
        t.approved = true;
        // The granted permissions ride in the callback field, comma-separated.
        t.callback = scopes == null ? "public_profile" : scopes;
        return t;
    }

    /**
     * For tests that play the Facebook app: opens the stand-in's login dialog for the app as the
     * signed-in device user, approves it and returns the values the dialog hands back in its
     * redirect fragment (access_token, expires_in, granted_scopes, denied_scopes). The token is
     * one the stand-in issued, so every Graph call accepts it.
     */
    public static Map<String, String> logIn(String appId, String... permissions) throws IOException {
        StringBuilder scope = new StringBuilder();
        for (String p : permissions) {
            if (scope.length() > 0) {
                scope.append(',');
            }
            scope.append(p);
        }
        URL url = new URL("https://" + MOBILE + "/v2.2/dialog/oauth?client_id=" + Exchange.encode(appId)
                + "&redirect_uri=" + Exchange.encode("fbconnect://success") + "&response_type=token&display=touch&scope="
                + Exchange.encode(scope.toString()) + "&__CONFIRM__=1");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setInstanceFollowRedirects(false);
        int status = c.getResponseCode();
        String location = c.getHeaderField("Location");
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        if (in != null) {
            in.close();
        }
        if (status != 302 || location == null || location.indexOf('#') < 0) {
            throw new IOException("login dialog answered " + status + " " + location);
        }
        Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
        Exchange.parseForm(location.substring(location.indexOf('#') + 1), values);
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (Map.Entry<String, List<String>> e : values.entrySet()) {
            m.put(e.getKey(), e.getValue().get(0));
        }
        return m;
    }

    private Store.Token token(String accessToken) {
        Store.Token t = mStore.token(NET, accessToken);
        return t != null && t.access ? t : null;
    }

    private static Answer error(int status, int code, String type, String message) {
        return new Answer(status, Json.obj("error", Json.obj("message", message, "type", type, "code", code)));
    }

    private static Answer oauthError() {
        return error(400, 190, "OAuthException", "Invalid OAuth access token.");
    }

    private static Answer unsupported(Call c) {
        return error(400, 100, "GraphMethodException", "Unsupported " + c.method.toLowerCase(Locale.US)
                + " request. Please read the Graph API documentation at https://developers.facebook.com/docs/graph-api");
    }

    private static Answer ok(Object body) {
        return new Answer(200, body);
    }

    // ---- Graph API -----------------------------------------------------------------------------

    private Answer graph(Call c) {
        List<String> p = c.path;
        if (p.size() >= 2 && "picture".equals(p.get(1)) && "GET".equals(c.method)) {
            // Every query parameter is ignored here (type, width, height, redirect=false), and the
            // redirect always points at a 200x200 picture, even for an id that names nothing; the
            // real Graph API sizes the picture from those parameters and answers redirect=false
            // with a JSON object.
            return new Answer(302, pictureUrl(parseId(p.get(0)), 200));
        }
        String at = c.param("access_token");
        if ((at == null || at.length() == 0) && p.size() == 1 && "GET".equals(c.method) && c.param("fields") != null
                && c.param("fields").contains("supports_implicit_sdk_logging")) {
            // The SDK's own app settings look-up, made with no user token.
            return ok(Json.obj("supports_implicit_sdk_logging", false, "gdpv4_nux_content", "", "gdpv4_nux_enabled", false,
                    "android_dialog_configs", Json.obj("data", new ArrayList<Object>()), "id", p.get(0)));
        }
        if ((at == null || at.length() == 0) && p.size() == 2 && "activities".equals(p.get(1)) && "POST".equals(c.method)) {
            // The SDK's app events (install and activation) are accepted and dropped.
            return ok(Json.obj("success", true));
        }
        if (at == null || at.length() == 0) {
            return error(400, 104, "OAuthException", "An access token is required to request this resource.");
        }
        Store.Token t = token(at);
        if (t == null) {
            return oauthError();
        }
        Store.Account me = mStore.account(NET, t.accountId);
        if (me == null) {
            return oauthError();
        }
        if (p.isEmpty()) {
            return unsupported(c);
        }
        String first = p.get(0);
        boolean get = "GET".equals(c.method);
        boolean post = "POST".equals(c.method);
        if ("fql".equals(first) && p.size() == 1) {
            // FQL is answered under whatever API version the path carried or with none; real
            // Facebook serves /fql only to calls made with v2.0 or earlier and rejects it for v2.1
            // and later.
            try {
                return ok(new Fql(tables(me.id), me.id).run(c.param("q")));
            } catch (Fql.FqlException e) {
                return error(400, e.code, "OAuthException", e.getMessage());
            }
        }
        if ("search".equals(first) && p.size() == 1 && get) {
            return search(c);
        }
        if (first.startsWith("notif_") && p.size() == 1 && post) {
            return markRead(c, me, first);
        }
        long id = "me".equals(first) ? me.id : parseId(first);
        if (p.size() == 1) {
            return get ? object(c, me, id, first) : unsupported(c);
        }
        String edge = p.get(1);
        if (p.size() != 2) {
            return unsupported(c);
        }
        if (post && "feed".equals(edge)) {
            return feed(c, me, id, false);
        } else if (post && "links".equals(edge)) {
            return feed(c, me, id, true);
        } else if (post && "photos".equals(edge)) {
            return uploadPhoto(c, me, id);
        } else if (post && "videos".equals(edge)) {
            return uploadVideo(c, me, id);
        } else if (post && "albums".equals(edge)) {
            return createAlbum(c, me, id);
        } else if (post && "comments".equals(edge)) {
            return comment(c, me, first);
        } else if ((post || "DELETE".equals(c.method)) && "likes".equals(edge)) {
            return like(c, me, first, post);
        } else if (post && "docs".equals(edge)) {
            return doc(c, me, id);
        } else if (get && "friends".equals(edge)) {
            // Every two-way friend is listed at once, with no paging and no summary; the real
            // endpoint in v2.x pages the list and adds a summary with total_count.
            List<Object> l = new ArrayList<Object>();
            Store.Account a = mStore.account(NET, id);
            if (a != null) {
                for (long f : friends(a.id)) {
                    l.add(Json.obj("name", mStore.account(NET, f).name, "id", String.valueOf(f)));
                }
            }
            return ok(Json.obj("data", l));
        } else if (get && "albums".equals(edge)) {
            List<Object> l = new ArrayList<Object>();
            for (Store.Album a : mStore.albums.values()) {
                if (NET.equals(a.network) && a.ownerId == id) {
                    l.add(albumObject(a));
                }
            }
            return ok(Json.obj("data", l));
        } else if (get && "events".equals(edge)) {
            return ok(Json.obj("data", events(id)));
        } else if (get && "permissions".equals(edge) && id == me.id) {
            List<Object> l = new ArrayList<Object>();
            for (String s : t.callback.split(",")) {
                if (s.trim().length() > 0) {
                    l.add(Json.obj("permission", s.trim(), "status", "granted"));
                }
            }
            return ok(Json.obj("data", l));
        }
        return unsupported(c);
    }

    /** Runs each item of a batch (relative_url, method, body) as a Graph call of its own. */
    private Answer batch(Call c) {
        Object parsed;
        try {
            parsed = Fql.parseJson(c.param("batch"));
        } catch (IllegalArgumentException e) {
            return error(400, 100, "OAuthException", "(#100) The parameter batch must be a JSON array: " + e.getMessage());
        }
        if (!(parsed instanceof List)) {
            return error(400, 100, "OAuthException", "(#100) The parameter batch must be a JSON array");
        }
        List<Object> out = new ArrayList<Object>();
        for (Object item : (List<?>) parsed) {
            if (!(item instanceof Map)) {
                out.add(null);
                continue;
            }
            Map<?, ?> m = (Map<?, ?>) item;
            // Each item runs with no file parts, so photo, video and doc uploads inside a batch
            // fail here, whereas the real batch API attaches files named by an item's
            // attached_files. Items also run strictly in order with no depends_on or JSONPath
            // references between them and no cap on their count, where the real API refuses more
            // than 50 items.
            Call one = new Call();
            one.method = m.get("method") == null ? "GET" : String.valueOf(m.get("method")).toUpperCase(Locale.US);
            one.host = c.host;
            String rel = m.get("relative_url") == null ? "" : String.valueOf(m.get("relative_url"));
            int q = rel.indexOf('?');
            one.path = segments(q >= 0 ? rel.substring(0, q) : rel);
            Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
            if (q >= 0) {
                Exchange.parseForm(rel.substring(q + 1), params);
            }
            if (m.get("body") != null) {
                Exchange.parseForm(String.valueOf(m.get("body")), params);
            }
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                one.params.put(e.getKey(), e.getValue().get(0));
            }
            if (one.param("access_token") == null && c.param("access_token") != null) {
                one.params.put("access_token", c.param("access_token"));
            }
            Answer a = graph(one);
            List<Object> headers = new ArrayList<Object>();
            headers.add(Json.obj("name", "Content-Type", "value", "text/javascript; charset=UTF-8"));
            out.add(Json.obj("code", a.status, "headers", headers, "body", Json.write(a.body)));
        }
        return ok(out);
    }

    /** GET /{id}: a user (with fields, e.g. locations.since(s).limit(n).fields(...)), a page or place, or an object. */
    private Answer object(Call c, Store.Account me, long id, String raw) {
        Store.Account a = mStore.account(NET, id);
        if (a != null) {
            Map<String, Object> full = userObject(a, me.id);
            String fields = c.param("fields");
            if (fields == null || fields.trim().length() == 0) {
                return ok(full);
            }
            Map<String, Object> m = Json.obj("id", String.valueOf(a.id));
            for (String f : topLevelFields(fields)) {
                Matcher lm = LOCATIONS.matcher(f);
                if (lm.matches()) {
                    m.put("locations", locations(a.id, lm.group(1)));
                } else if (full.containsKey(f)) {
                    m.put(f, full.get(f));
                }
            }
            return ok(m);
        }
        // A page or album answer ignores the fields parameter and always returns the whole object,
        // while the real Graph API returns only the fields asked for.
        Map<String, Object> page = find("page", "page_id", id);
        if (page != null) {
            return ok(pageObject(page));
        }
        Store.Album album = mStore.album(NET, id);
        if (album != null) {
            return ok(albumObject(album));
        }
        return error(404, 803, "OAuthException", "(#803) Some of the aliases you requested do not exist: " + raw);
    }

    /** Splits a fields value at top-level commas: "a,b.fields(c,d)" gives [a, b.fields(c,d)]. */
    private static List<String> topLevelFields(String fields) {
        List<String> l = new ArrayList<String>();
        int depth = 0;
        StringBuilder sb = new StringBuilder();
        for (char ch : fields.toCharArray()) {
            if (ch == '(') {
                depth++;
            } else if (ch == ')') {
                depth--;
            }
            if (ch == ',' && depth == 0) {
                l.add(sb.toString().trim());
                sb.setLength(0);
            } else {
                sb.append(ch);
            }
        }
        if (sb.toString().trim().length() > 0) {
            l.add(sb.toString().trim());
        }
        return l;
    }

    /** The user's check-ins (as author or tagged) since the given time, newest first. */
    private Map<String, Object> locations(long uid, String modifiers) {
        long since = 0;
        int limit = 25;
        Matcher mm = MODIFIER.matcher(modifiers);
        while (mm.find()) {
            if ("since".equals(mm.group(1))) {
                since = Exchange.parseLong(mm.group(2).trim(), 0);
            } else if ("limit".equals(mm.group(1))) {
                limit = (int) Exchange.parseLong(mm.group(2).trim(), 25);
            }
        }
        List<Object> data = new ArrayList<Object>();
        for (Store.Post p : mStore.postsByTime(NET)) {
            Long place = placeOf(p);
            if (place == null || p.createdAt / 1000 < since || data.size() >= limit) {
                continue;
            }
            if (p.authorId == uid || tagsOf(p).contains(uid)) {
                data.add(Json.obj("id", String.valueOf(p.id), "created_time", isoTime(p.createdAt), "place",
                        Json.obj("id", String.valueOf(place))));
            }
        }
        return Json.obj("data", data);
    }

    private Answer search(Call c) {
        // Only place searches are answered; the real v2.2 search also took type values such as
        // page, event and group.
        if (!"place".equals(c.param("type"))) {
            return error(400, 100, "OAuthException", "(#100) Unsupported type for search");
        }
        String q = c.param("q") == null ? null : c.param("q").toLowerCase(Locale.US);
        double[] center = null;
        if (c.param("center") != null) {
            String[] ll = c.param("center").split(",");
            try {
                center = new double[] {Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())};
            } catch (RuntimeException e) {
                return error(400, 100, "OAuthException", "(#100) center must be a latitude,longitude pair");
            }
        }
        double distance = Exchange.parseLong(c.param("distance"), 1000);
        int limit = (int) Exchange.parseLong(c.param("limit"), 25);
        final Map<Map<String, Object>, Double> away = new HashMap<Map<String, Object>, Double>();
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> page : mStore.table(NET, "page")) {
            Map<?, ?> loc = (Map<?, ?>) page.get("location");
            if (loc == null || loc.get("latitude") == null) {
                continue;
            }
            if (q != null && q.length() > 0 && !String.valueOf(page.get("name")).toLowerCase(Locale.US).contains(q)
                    && !categoryNames(page).toLowerCase(Locale.US).contains(q)) {
                continue;
            }
            double d = 0;
            if (center != null) {
                d = meters(center[0], center[1], ((Number) loc.get("latitude")).doubleValue(),
                        ((Number) loc.get("longitude")).doubleValue());
                if (d > distance) {
                    continue;
                }
            }
            away.put(page, d);
            found.add(page);
        }
        Collections.sort(found, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Double.compare(away.get(a), away.get(b));
            }
        });
        List<Object> data = new ArrayList<Object>();
        for (Map<String, Object> page : found) {
            if (data.size() >= limit) {
                break;
            }
            Map<?, ?> loc = (Map<?, ?>) page.get("location");
            List<Object> cats = new ArrayList<Object>();
            for (Object cat : (List<?>) page.get("categories")) {
                cats.add(Json.obj("id", ((Map<?, ?>) cat).get("id"), "name", ((Map<?, ?>) cat).get("name")));
            }
            data.add(Json.obj("category", firstCategory(page), "category_list", cats, "location",
                    Json.obj("street", loc.get("street"), "city", loc.get("city"), "state", loc.get("state"), "country",
                            loc.get("country"), "zip", loc.get("zip"), "latitude", loc.get("latitude"), "longitude",
                            loc.get("longitude")),
                    "name", page.get("name"), "id", String.valueOf(page.get("page_id"))));
        }
        return ok(Json.obj("data", data));
    }

    private static double meters(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** POST /{id}/feed (status, link or check-in) and /{id}/links; the wall is a user, group or page. */
    private Answer feed(Call c, Store.Account me, long wall, boolean links) {
        if (!isWall(wall)) {
            return error(400, 100, "OAuthException", "(#100) Invalid target for a post: " + c.path.get(0));
        }
        String message = c.param("message") == null ? "" : c.param("message");
        String link = c.param("link");
        Long place = null;
        if (c.param("place") != null && c.param("place").length() > 0) {
            long pl = parseId(c.param("place"));
            if (find("page", "page_id", pl) == null) {
                return error(400, 100, "OAuthException", "(#100) param place must be a valid place tag ID");
            }
            place = pl;
        }
        List<Long> tags = new ArrayList<Long>();
        if (c.param("tags") != null) {
            for (String s : c.param("tags").split(",")) {
                if (s.trim().length() > 0) {
                    long uid = parseId(s.trim());
                    if (mStore.account(NET, uid) == null) {
                        return error(400, 100, "OAuthException", "(#100) param tags must be an array of valid user IDs");
                    }
                    tags.add(uid);
                }
            }
        }
        if (links && (link == null || link.length() == 0)) {
            return error(400, 100, "OAuthException", "(#100) The parameter link is required");
        }
        if (message.length() == 0 && link == null && place == null) {
            return error(400, 100, "OAuthException", "(#100) Missing message or attachment");
        }
        if (place == null && !tags.isEmpty()) {
            return error(400, 100, "OAuthException", "(#100) Cannot specify tags without a place");
        }
        Store.Post p = mStore.addPost(NET, me.id, message);
        p.groupId = wall == me.id ? 0 : wall;
        if (place != null) {
            p.kind = "checkin";
            mStore.extra(p.id).put("place", place);
        } else if (link != null && link.length() > 0) {
            p.kind = "link";
            p.link = link;
            p.title = c.param("name") != null ? c.param("name") : linkTitle(link);
            p.description = c.param("description") != null ? c.param("description") : "";
            p.imageUrl = c.param("picture");
            mStore.extra(p.id).put("caption", c.param("caption") != null ? c.param("caption") : host(link));
        } else {
            p.kind = "status";
        }
        mStore.extra(p.id).put("tags", tags);
        if (mStore.account(NET, wall) != null && wall != me.id) {
            notify(wall, me, me.name + " wrote on your Timeline.", p.id, "stream", postLink(p));
        }
        for (long tagged : tags) {
            Map<String, Object> pl = find("page", "page_id", place);
            notify(tagged, me, me.name + " was at " + pl.get("name") + " with you.", p.id, "stream", postLink(p));
        }
        return ok(Json.obj("id", links ? String.valueOf(p.id) : postId(p)));
    }

    /** POST /{user|album|group}/photos with the picture (or source) part and a message. */
    private Answer uploadPhoto(Call c, Store.Account me, long target) {
        Exchange.Part file = null;
        for (Exchange.Part part : c.parts) {
            if (part.fileName != null || "picture".equals(part.name) || "source".equals(part.name)) {
                if (part.fileName != null || Images.size(part.data)[0] > 0) {
                    file = part;
                    break;
                }
            }
        }
        if (file == null || Images.size(file.data)[0] == 0) {
            return error(400, 324, "OAuthException", "(#324) Requires upload file");
        }
        String message = c.param("message") == null ? "" : c.param("message");
        Store.Album album = mStore.album(NET, target);
        long wall;
        if (album != null) {
            if (album.ownerId != me.id) {
                return error(400, 120, "OAuthException", "(#120) Invalid album id");
            }
            wall = 0;
        } else if (target == me.id) {
            album = ownAlbum(me.id, "Mobile Uploads", "mobile");
            wall = 0;
        } else if (isWall(target)) {
            album = ownAlbum(me.id, "Timeline Photos", "wall");
            wall = target;
        } else {
            return error(400, 100, "OAuthException", "(#100) Invalid target for a photo: " + c.path.get(0));
        }
        Store.Photo photo = mStore.addPhoto(NET, me.id, file.data, contentType(file));
        photo.title = message;
        photo.albumId = album.id;
        album.photoIds.add(photo.id);
        album.updatedAt = photo.createdAt;
        if (album.primaryPhotoId == 0) {
            album.primaryPhotoId = photo.id;
        }
        Store.Post p = mStore.addPost(NET, me.id, message);
        p.kind = "photo";
        p.groupId = wall;
        p.photoIds.add(photo.id);
        mStore.extra(p.id).put("tags", new ArrayList<Long>());
        if (wall != 0 && mStore.account(NET, wall) != null) {
            notify(wall, me, me.name + " added a photo to your Timeline.", photo.id, "photo", photoLink(photo));
        }
        return ok(Json.obj("id", String.valueOf(photo.id), "post_id", postId(p)));
    }

    private static String contentType(Exchange.Part part) {
        byte[] d = part.data;
        if (d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
            return "image/gif";
        }
        return "image/png";
    }

    /** POST graph-video.facebook.com/{user}/videos: title, description and the file part. */
    private Answer uploadVideo(Call c, Store.Account me, long target) {
        if (!GRAPH_VIDEO.equals(c.host)) {
            return error(400, 6000, "OAuthException", "Video uploads go to " + GRAPH_VIDEO);
        }
        if (target != me.id) {
            return error(400, 100, "OAuthException", "(#100) Videos can only be uploaded to the user's own timeline");
        }
        Exchange.Part file = null;
        for (Exchange.Part part : c.parts) {
            if (part.fileName != null && part.data.length > 0) {
                file = part;
                break;
            }
        }
        if (file == null) {
            return error(400, 353, "OAuthException", "(#353) You must select a video file to upload.");
        }
        Store.Photo v = mStore.addPhoto(NET, me.id, file.data, "video/mp4");
        v.video = true;
        v.title = c.param("title") == null ? "" : c.param("title");
        v.description = c.param("description") == null ? "" : c.param("description");
        // The length is always 0.0 for an uploaded video, and the bytes are stored as video/mp4
        // without looking at them; real Facebook measures the duration and processes the file
        // after upload.
        mStore.extra(v.id).put("length", 0.0);
        Store.Post p = mStore.addPost(NET, me.id, v.description);
        p.kind = "video";
        p.photoIds.add(v.id);
        mStore.extra(p.id).put("tags", new ArrayList<Long>());
        return ok(Json.obj("id", String.valueOf(v.id)));
    }

    private Answer createAlbum(Call c, Store.Account me, long owner) {
        if (owner != me.id) {
            return error(400, 100, "OAuthException", "(#100) Albums can only be created for the user");
        }
        String name = c.param("name");
        if (name == null || name.trim().length() == 0) {
            return error(400, 100, "OAuthException", "(#100) Invalid parameter: name");
        }
        Store.Album a = mStore.addAlbum(NET, me.id, name);
        String msg = c.param("message");
        a.description = msg == null ? "" : msg;
        mStore.extra(a.id).put("type", "normal");
        return ok(Json.obj("id", String.valueOf(a.id)));
    }

    private Answer comment(Call c, Store.Account me, String raw) {
        String message = c.param("message");
        if (message == null || message.length() == 0) {
            return error(400, 100, "OAuthException", "(#100) Missing message or attachment");
        }
        long id = parseId(raw);
        long owner = ownerOf(id);
        if (owner == 0) {
            return unsupported(c);
        }
        Store.Comment cm = mStore.addComment(NET, id, me.id, message);
        if (owner != me.id && mStore.account(NET, owner) != null) {
            notify(owner, me, me.name + " commented on your " + kindName(id) + ".", id, objectType(id), null);
        }
        return ok(Json.obj("id", id + "_" + cm.id));
    }

    private Answer like(Call c, Store.Account me, String raw, boolean like) {
        long id = parseId(raw);
        long owner = ownerOf(id);
        if (owner == 0) {
            return unsupported(c);
        }
        if (like) {
            boolean had = mStore.findLike(NET, LIKE, me.id, id) != null;
            mStore.like(NET, LIKE, me.id, id);
            if (!had && owner != me.id && mStore.account(NET, owner) != null) {
                notify(owner, me, me.name + " likes your " + kindName(id) + ".", id, objectType(id), null);
            }
        } else {
            mStore.unlike(NET, LIKE, me.id, id);
        }
        return ok(Json.obj("success", true));
    }

    /** POST /{gid}/docs: a file shared to a group the user belongs to. */
    private Answer doc(Call c, Store.Account me, long gid) {
        if (find("group_member", "gid", gid, "uid", me.id) == null) {
            return error(400, 100, "OAuthException", "(#100) The user is not a member of group " + gid);
        }
        Exchange.Part file = null;
        for (Exchange.Part part : c.parts) {
            if (part.fileName != null) {
                file = part;
                break;
            }
        }
        if (file == null) {
            return error(400, 324, "OAuthException", "(#324) Requires upload file");
        }
        long id = mStore.nextId();
        Map<String, Object> d = Json.obj("id", id, "gid", gid, "from", me.id, "file_name", file.name, "title",
                c.param("title"), "subject", c.param("subject"), "message", c.param("message"), "size", file.data.length,
                "created_time", mStore.now() / 1000);
        mStore.table(NET, "doc").add(d);
        return ok(Json.obj("id", String.valueOf(id)));
    }

    /** POST /notif_{uid}_{nid} with unread=false (or true). */
    private Answer markRead(Call c, Store.Account me, String raw) {
        String[] parts = raw.split("_");
        if (parts.length != 3 || Exchange.parseLong(parts[1], -1) != me.id) {
            return error(400, 100, "OAuthException", "(#100) Invalid notification id: " + raw);
        }
        for (Map<String, Object> n : mStore.table(NET, "notification")) {
            if (parts[2].equals(String.valueOf(n.get("notification_id"))) && Long.valueOf(me.id).equals(n.get("recipient_id"))) {
                n.put("is_unread", "true".equals(c.param("unread")) ? 1 : 0);
                return ok(Json.obj("success", true));
            }
        }
        return error(400, 100, "OAuthException", "(#100) Invalid notification id: " + raw);
    }

    // ---- login and feed dialogs ----------------------------------------------------------------

    /**
     * /dialog/oauth: the device user is signed in already, so it asks only to approve the app's
     * permissions. Approving (__CONFIRM__) redirects to redirect_uri with access_token,
     * expires_in and granted_scopes in the fragment; cancelling gives error=access_denied.
     */
    private void loginDialog(Exchange x) throws IOException {
        String appId = x.param("client_id");
        String redirect = x.param("redirect_uri") == null ? "fbconnect://success" : x.param("redirect_uri");
        // Any non-empty client_id is accepted as an app; real Facebook shows an error for an app
        // id it does not know.
        if (appId == null || appId.length() == 0) {
            x.html(400, Exchange.page("Error", "<h2>Error</h2><p>Invalid App ID: the client_id parameter is missing.</p>"));
            return;
        }
        String scope = x.param("scope") == null ? "" : x.param("scope");
        // Every requested permission is granted and denied_scopes is always left empty, whereas
        // the real dialog lets the person decline permissions and keeps out ones the app may not
        // ask for.
        Set<String> granted = new LinkedHashSet<String>();
        granted.add("public_profile");
        for (String s : scope.split(",")) {
            if (s.trim().length() > 0) {
                granted.add(s.trim());
            }
        }
        StringBuilder joined = new StringBuilder();
        for (String s : granted) {
            joined.append(joined.length() > 0 ? "," : "").append(s);
        }
        if (x.param("__CANCEL__") != null) {
            x.redirect(redirect + (redirect.indexOf('?') >= 0 ? "&" : "?")
                    + "error=access_denied&error_code=200&error_description=Permissions+error&error_reason=user_denied#_=_");
            return;
        }
        if (x.param("__CONFIRM__") != null) {
            Store.Token t = issueToken(OWNER_ID, appId, joined.toString());
            // The redirect always carries an access token in the fragment, whatever response_type
            // asked for, and the state value kept in the form is never sent back. Real Facebook
            // returns a code when response_type=code and echoes state in its redirect.
            x.redirect(redirect + "#access_token=" + Exchange.encode(t.token) + "&expires_in=" + TOKEN_SECONDS
                    + "&granted_scopes=" + Exchange.encode(joined.toString()) + "&denied_scopes=");
            return;
        }
        Store.Account me = mStore.account(NET, OWNER_ID);
        StringBuilder hidden = new StringBuilder();
        for (String k : new String[] {"client_id", "redirect_uri", "scope", "response_type", "display", "state"}) {
            if (x.param(k) != null) {
                hidden.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"")
                        .append(Exchange.esc(x.param(k))).append("\" />");
            }
        }
        String action = "https://" + x.host + x.path;
        x.html(200, Exchange.page("Log in with Facebook", "<div id=\"platformDialogForm\"><h2>Log in With Facebook</h2>"
                + "<p>Logged in as <b>" + Exchange.esc(me.name) + "</b>. The app will receive: "
                + Exchange.esc(joined.toString()) + ".</p>"
                + "<form method=\"post\" action=\"" + Exchange.esc(action) + "\" id=\"login_form\">" + hidden
                + "<button type=\"submit\" name=\"__CONFIRM__\" value=\"1\">OK</button>"
                + "<button type=\"submit\" name=\"__CANCEL__\" value=\"1\">Cancel</button></form></div>"));
    }

    /**
     * /dialog/feed: a form to share a story on the wall of "to" (or the user's own); submitting
     * (__CONFIRM__ with message) makes the post and redirects to redirect_uri?post_id=...;
     * cancelling redirects with error_code=4201.
     */
    private void feedDialog(Exchange x) throws IOException {
        String redirect = x.param("redirect_uri") == null ? "fbconnect://success" : x.param("redirect_uri");
        String sep = redirect.indexOf('?') >= 0 ? "&" : "?";
        // Only the access token is checked; app_id is carried in the form but never validated,
        // unlike the real feed dialog, which refuses a request with no valid app id.
        Store.Token t = token(x.param("access_token"));
        if (t == null) {
            x.redirect(redirect + sep + "error_code=190&error_message=" + Exchange.encode("Invalid OAuth access token."));
            return;
        }
        Store.Account me = mStore.account(NET, t.accountId);
        long to = x.param("to") == null || x.param("to").length() == 0 ? me.id : parseId(x.param("to"));
        if (!isWall(to)) {
            x.redirect(redirect + sep + "error_code=100&error_message=" + Exchange.encode("Invalid parameter: to"));
            return;
        }
        if (x.param("__CANCEL__") != null) {
            x.redirect(redirect + sep + "error_code=4201&error_message="
                    + Exchange.encode("User canceled the Dialog flow") + "#_=_");
            return;
        }
        String link = x.param("link");
        String message = x.param("message") == null ? "" : x.param("message");
        String problem = null;
        if (x.param("__CONFIRM__") != null) {
            if (message.trim().length() == 0 && (link == null || link.length() == 0)) {
                problem = "Please write something to share.";
            } else {
                Store.Post p = mStore.addPost(NET, me.id, message);
                p.groupId = to == me.id ? 0 : to;
                if (link != null && link.length() > 0) {
                    p.kind = "link";
                    p.link = link;
                    p.title = x.param("name") != null ? x.param("name") : linkTitle(link);
                    p.description = x.param("description") == null ? "" : x.param("description");
                    p.imageUrl = x.param("picture");
                    mStore.extra(p.id).put("caption", x.param("caption") != null ? x.param("caption") : host(link));
                } else {
                    p.kind = "status";
                }
                mStore.extra(p.id).put("tags", new ArrayList<Long>());
                if (to != me.id && mStore.account(NET, to) != null) {
                    notify(to, me, me.name + " wrote on your Timeline.", p.id, "stream", postLink(p));
                }
                x.redirect(redirect + sep + "post_id=" + Exchange.encode(postId(p)) + "#_=_");
                return;
            }
        }
        StringBuilder hidden = new StringBuilder();
        for (String k : new String[] {"app_id", "access_token", "to", "link", "name", "caption", "description", "picture",
                "redirect_uri", "display"}) {
            if (x.param(k) != null) {
                hidden.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"")
                        .append(Exchange.esc(x.param(k))).append("\" />");
            }
        }
        Store.Account target = mStore.account(NET, to);
        String where = to == me.id ? "your Timeline" : (target != null ? target.name + "'s Timeline" : "the wall");
        x.html(200, Exchange.page("Post to Facebook", "<div id=\"platformDialogForm\"><h2>Share on " + Exchange.esc(where) + "</h2>"
                + (problem == null ? "" : "<p class=\"error\">" + Exchange.esc(problem) + "</p>")
                + "<form method=\"post\" action=\"" + Exchange.esc("https://" + x.host + x.path) + "\" id=\"feed_form\">"
                + hidden + "<textarea name=\"message\">" + Exchange.esc(message) + "</textarea>"
                + "<button type=\"submit\" name=\"__CONFIRM__\" value=\"1\">Share</button>"
                + "<button type=\"submit\" name=\"__CANCEL__\" value=\"1\">Cancel</button></form></div>"));
    }

    // ---- pictures, photos and videos -----------------------------------------------------------

    /**
     * scontent.xx.fbcdn.net/.../{id}_{kind}.{ext}: a (profile picture, sized by a pWxH segment),
     * c (cover), t (video thumbnail), l (link image) are made; n gives an uploaded photo's or
     * video's bytes.
     */
    private void cdn(Exchange x) throws IOException {
        Matcher m = CDN_FILE.matcher(x.path);
        if (!m.find()) {
            x.send(404, "text/plain", "Not Found");
            return;
        }
        long id = Exchange.parseLong(m.group(1), -1);
        char kind = m.group(2).charAt(0);
        int w = 200;
        int h = 200;
        Matcher s = CDN_SIZE.matcher(x.path);
        if (s.find()) {
            w = Math.max(1, Math.min(960, Integer.parseInt(s.group(1))));
            h = Math.max(1, Math.min(960, Integer.parseInt(s.group(2))));
        }
        if (kind == 'n') {
            Store.Photo p = mStore.photo(NET, id);
            if (p != null) {
                x.send(200, p.contentType, p.data);
                return;
            }
        } else if (kind == 'a' && (mStore.account(NET, id) != null || find("page", "page_id", id) != null
                || find("group", "gid", id) != null || find("event", "eid", id) != null)) {
            // Profile, cover, thumbnail and link images are drawn by Images.png from the id alone,
            // never taken from an uploaded picture; Facebook's CDN serves the picture the person
            // or page actually set.
            x.send(200, "image/png", Images.png(w, h, "avatar" + id));
            return;
        } else if (kind == 'c' && (mStore.account(NET, id) != null || find("page", "page_id", id) != null)) {
            x.send(200, "image/png", Images.png(640, 240, "cover" + id));
            return;
        } else if (kind == 't' && mStore.photo(NET, id) != null) {
            x.send(200, "image/png", Images.png(320, 180, "thumb" + id));
            return;
        } else if (kind == 'l' && mStore.post(NET, id) != null) {
            x.send(200, "image/png", Images.png(130, 130, "link" + id));
            return;
        }
        x.send(404, "text/plain", "Not Found");
    }

    static String pictureUrl(long id, int size) {
        return "https://" + CDN + "/hprofile-xfa1/v/t1.0-1/p" + size + "x" + size + "/" + id + "_a.png";
    }

    static String coverUrl(long id) {
        return "https://" + CDN + "/hphotos-xpa1/v/t1.0-9/" + id + "_c.png";
    }

    private static String photoUrl(Store.Photo p, String size) {
        String ext = "image/jpeg".equals(p.contentType) ? "jpg" : "image/gif".equals(p.contentType) ? "gif" : "png";
        return "https://" + CDN + "/hphotos-xpa1/v/t1.0-9/" + (size == null ? "" : size + "/") + p.id + "_n." + ext;
    }

    private static String videoUrl(Store.Photo v) {
        return "https://" + CDN + "/hvideo-xpa1/v/t42.1790-2/" + v.id + "_n.mp4";
    }

    private static String thumbnailUrl(Store.Photo v) {
        return "https://" + CDN + "/hvthumb-xpa1/v/t15.0-10/p320x180/" + v.id + "_t.png";
    }

    // ---- FQL tables ----------------------------------------------------------------------------

    private Fql.Tables tables(final long viewer) {
        return new Fql.Tables() {
            @Override
            public List<String> columns(String table) {
                return SCHEMA.get(table);
            }

            @Override
            public List<Map<String, Object>> rows(String table) {
                return FacebookStandIn.this.rows(table, viewer);
            }
        };
    }

    private List<Map<String, Object>> rows(String table, long viewer) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        if ("user".equals(table)) {
            for (Store.Account a : accounts()) {
                l.add(userRow(a, viewer));
            }
        } else if ("profile".equals(table)) {
            for (Store.Account a : accounts()) {
                l.add(profileRow(a.id, a.name, "user", "https://www.facebook.com/" + a.screenName, a.screenName));
            }
            for (Map<String, Object> p : mStore.table(NET, "page")) {
                l.add(profileRow((Long) p.get("page_id"), (String) p.get("name"), "page", (String) p.get("page_url"),
                        (String) p.get("username")));
            }
            for (Map<String, Object> g : mStore.table(NET, "group")) {
                l.add(profileRow((Long) g.get("gid"), (String) g.get("name"), "group",
                        "https://www.facebook.com/groups/" + g.get("gid") + "/", null));
            }
        } else if ("friend".equals(table)) {
            for (Store.Account a : accounts()) {
                for (long f : friends(a.id)) {
                    l.add(row("friend", "uid1", a.id, "uid2", f));
                }
            }
        } else if ("stream".equals(table)) {
            for (Store.Post p : mStore.postsByTime(NET)) {
                l.add(streamRow(p, viewer));
            }
        } else if ("stream_filter".equals(table)) {
            l.add(row("stream_filter", "uid", viewer, "filter_key", "nf", "name", "News Feed", "rank", 0, "type",
                    "newsfeed", "is_visible", true));
            l.add(row("stream_filter", "uid", viewer, "filter_key", "app_2305272732", "name", "Photos", "rank", 1, "type",
                    "application", "value", 2305272732L, "is_visible", true));
        } else if ("album".equals(table)) {
            for (Store.Album a : mStore.albums.values()) {
                if (NET.equals(a.network)) {
                    l.add(albumRow(a));
                }
            }
        } else if ("photo".equals(table)) {
            for (Store.Photo p : photos(false)) {
                l.add(photoRow(p, viewer));
            }
        } else if ("photo_src".equals(table)) {
            for (Store.Photo p : photos(false)) {
                for (int size : new int[] {130, 480, 720}) {
                    int w = p.width;
                    int h = p.height;
                    if (w > size || h > size) {
                        double k = Math.min((double) size / w, (double) size / h);
                        w = (int) Math.round(w * k);
                        h = (int) Math.round(h * k);
                    }
                    l.add(row("photo_src", "photo_id", String.valueOf(p.id), "src", photoUrl(p, "p" + size + "x" + size),
                            "size", size + "X" + size, "width", w, "height", h));
                }
            }
        } else if ("comment".equals(table)) {
            for (Store.Comment c : mStore.comments.values()) {
                if (NET.equals(c.network)) {
                    l.add(commentRow(c, viewer));
                }
            }
        } else if ("like".equals(table)) {
            for (Store.Like k : mStore.likes) {
                if (NET.equals(k.network) && LIKE.equals(k.kind)) {
                    l.add(likeRow(k));
                }
            }
        } else if ("place".equals(table)) {
            for (Map<String, Object> p : mStore.table(NET, "page")) {
                Map<?, ?> loc = (Map<?, ?>) p.get("location");
                if (loc != null && loc.get("latitude") != null) {
                    long count = checkins(p);
                    l.add(row("place", "page_id", p.get("page_id"), "name", p.get("name"), "description",
                            p.get("description"), "latitude", loc.get("latitude"), "longitude", loc.get("longitude"),
                            "checkin_count", count, "display_subtext", firstCategory(p) + " \u00b7 " + loc.get("city")
                                    + " \u00b7 " + String.format(Locale.US, "%,d", count) + " were here",
                            "is_city", "City".equals(firstCategory(p)), "is_unclaimed", false, "pic", p.get("pic"),
                            "pic_crop", crop((Long) p.get("page_id")), "type", p.get("type")));
                }
            }
        } else if ("page".equals(table)) {
            for (Map<String, Object> p : mStore.table(NET, "page")) {
                Map<String, Object> r = new LinkedHashMap<String, Object>(p);
                r.put("checkins", checkins(p));
                r.put("fan_count", fans(p));
                l.add(r);
            }
        } else if ("video".equals(table)) {
            for (Store.Photo v : photos(true)) {
                l.add(videoRow(v, viewer));
            }
        } else if ("checkin".equals(table)) {
            for (Store.Post p : mStore.postsByTime(NET)) {
                Long place = placeOf(p);
                if (place != null) {
                    Map<?, ?> loc = (Map<?, ?>) find("page", "page_id", place).get("location");
                    l.add(row("checkin", "checkin_id", p.id, "author_uid", p.authorId, "target_id", place, "target_type",
                            "page", "page_id", place, "post_id", postId(p), "timestamp", p.createdAt / 1000, "message",
                            p.text, "coords", Json.obj("latitude", loc.get("latitude"), "longitude", loc.get("longitude")),
                            "tagged_uids", tagsOf(p), "app_id", null));
                }
            }
        } else {
            for (Map<String, Object> r : mStore.table(NET, table)) {
                l.add(new LinkedHashMap<String, Object>(r));
            }
        }
        return l;
    }

    private Map<String, Object> userRow(Store.Account a, long viewer) {
        Map<String, Object> e = mStore.extra(a.id);
        List<Long> friends = friends(a.id);
        int mutual = 0;
        for (long f : friends(viewer)) {
            if (friends.contains(f)) {
                mutual++;
            }
        }
        return row("user", "uid", a.id, "name", a.name, "first_name", a.firstName, "last_name", a.lastName, "username",
                a.screenName, "pic", pictureUrl(a.id, 100), "pic_small", pictureUrl(a.id, 50), "pic_big",
                pictureUrl(a.id, 200), "pic_square", pictureUrl(a.id, 50), "pic_cover",
                Json.obj("cover_id", String.valueOf(a.id + 1), "source", coverUrl(a.id), "offset_y", 0),
                "birthday", e.get("birthday"), "birthday_date", e.get("birthday_date"), "sex", e.get("sex"),
                "email", a.id == viewer ? a.email : null, "relationship_status", e.get("relationship_status"),
                "significant_other_id", e.get("significant_other_id"), "hometown_location",
                location((Long) e.get("hometown")), "current_location", location((Long) e.get("current")),
                "about_me", a.description, "interests", e.get("interests"), "activities", e.get("activities"),
                "locale", "en_US", "profile_url", "https://www.facebook.com/" + a.screenName, "timezone", 8,
                "friend_count", friends.size(), "mutual_friend_count", mutual, "is_app_user", true);
    }

    /** A user's hometown or current location: the place page's id, name, city and coordinates. */
    private Map<String, Object> location(Long pageId) {
        Map<String, Object> p = pageId == null ? null : find("page", "page_id", pageId);
        if (p == null) {
            return null;
        }
        Map<?, ?> loc = (Map<?, ?>) p.get("location");
        return Json.obj("city", loc.get("city"), "state", loc.get("state"), "country", loc.get("country"), "zip",
                loc.get("zip"), "id", p.get("page_id"), "name", p.get("name"), "latitude", loc.get("latitude"),
                "longitude", loc.get("longitude"));
    }

    private static Map<String, Object> crop(long id) {
        return Json.obj("uri", pictureUrl(id, 160), "width", 160, "height", 160, "left", 0, "top", 0, "right", 1,
                "bottom", 1);
    }

    private static Map<String, Object> profileRow(long id, String name, String type, String url, String username) {
        return row("profile", "id", id, "name", name, "pic", pictureUrl(id, 100), "pic_square", pictureUrl(id, 50),
                "pic_crop", crop(id), "type", type, "url", url, "username", username);
    }

    private Map<String, Object> streamRow(Store.Post p, long viewer) {
        long source = p.groupId != 0 ? p.groupId : p.authorId;
        int likes = mStore.likes(NET, LIKE, 0, p.id).size();
        boolean mine = mStore.findLike(NET, LIKE, viewer, p.id) != null;
        int comments = mStore.comments(NET, p.id).size();
        List<Object> filters = new ArrayList<Object>();
        if (inNewsFeed(p, viewer)) {
            filters.add("nf");
        }
        if ("photo".equals(p.kind)) {
            filters.add("app_2305272732");
        }
        Long place = placeOf(p);
        int type = "link".equals(p.kind) ? 80 : "photo".equals(p.kind) ? 247 : "video".equals(p.kind) ? 128
                : place != null ? 285 : p.groupId != 0 ? 56 : 46;
        return row("stream", "post_id", postId(p), "created_time", p.createdAt / 1000, "updated_time",
                lastActivity(p) / 1000, "message", p.text == null ? "" : p.text,
                "likes", Json.obj("href", postLink(p) + "/likes", "count", likes, "sample", new ArrayList<Object>(),
                        "friends", new ArrayList<Object>(), "user_likes", mine, "can_like", true),
                "like_info", Json.obj("can_like", true, "like_count", likes, "user_likes", mine),
                "comment_info", Json.obj("can_comment", true, "comment_count", comments, "comment_order", "chronological"),
                "attachment", attachment(p), "place", place, "tagged_ids", new ArrayList<Object>(tagsOf(p)),
                "actor_id", p.authorId, "target_id", p.groupId != 0 ? (Object) p.groupId : null, "source_id", source,
                "filter_key", filters, "type", type, "permalink", postLink(p), "app_id", null, "description", null,
                "is_hidden", false);
    }

    private long lastActivity(Store.Post p) {
        long t = p.createdAt;
        for (Store.Comment c : mStore.comments(NET, p.id)) {
            t = Math.max(t, c.createdAt);
        }
        return t;
    }

    /** The post's attachment object, {} for a status. */
    private Map<String, Object> attachment(Store.Post p) {
        Map<String, Object> a = new LinkedHashMap<String, Object>();
        if ("link".equals(p.kind)) {
            List<Object> media = new ArrayList<Object>();
            media.add(Json.obj("href", p.link, "alt", "", "type", "link", "src",
                    p.imageUrl != null ? p.imageUrl : "https://" + CDN + "/safe_image/v/p130x130/" + p.id + "_l.png"));
            a.put("media", media);
            a.put("name", p.title);
            a.put("href", p.link);
            a.put("caption", mStore.extra(p.id).get("caption"));
            a.put("description", p.description == null ? "" : p.description);
        } else if ("photo".equals(p.kind)) {
            List<Object> media = new ArrayList<Object>();
            Store.Album album = null;
            int index = 0;
            for (long id : p.photoIds) {
                Store.Photo ph = mStore.photo(NET, id);
                if (ph == null) {
                    continue;
                }
                album = mStore.album(NET, ph.albumId);
                media.add(Json.obj("href", photoLink(ph), "alt", ph.title == null ? "" : ph.title, "type", "photo",
                        "src", photoUrl(ph, "s130x130"),
                        "photo", Json.obj("aid", album == null ? null : aid(album), "pid", pid(ph), "fbid",
                                String.valueOf(ph.id), "owner", ph.ownerId, "index", index++, "width", ph.width,
                                "height", ph.height)));
            }
            a.put("media", media);
            if (album != null) {
                a.put("name", album.title);
                a.put("href", albumLink(album));
            }
            a.put("caption", "");
            a.put("description", "");
        } else if ("video".equals(p.kind) && !p.photoIds.isEmpty()) {
            Store.Photo v = mStore.photo(NET, p.photoIds.get(0));
            if (v != null) {
                List<Object> media = new ArrayList<Object>();
                media.add(Json.obj("href", videoLink(v), "alt", v.title, "type", "video", "src", thumbnailUrl(v),
                        "video", Json.obj("display_url", videoLink(v), "source_url", videoUrl(v), "source_type", "html",
                                "owner", v.ownerId)));
                a.put("media", media);
                a.put("name", v.title);
                a.put("href", videoLink(v));
                a.put("description", v.description);
            }
        } else if (placeOf(p) != null) {
            long place = placeOf(p);
            Map<String, Object> page = find("page", "page_id", place);
            Map<?, ?> loc = (Map<?, ?>) page.get("location");
            a.put("fb_checkin", Json.obj("checkin_id", String.valueOf(p.id), "author_uid", p.authorId, "page_id", place,
                    "app_id", null, "post_id", postId(p), "coords",
                    Json.obj("latitude", loc.get("latitude"), "longitude", loc.get("longitude")),
                    "tagged_uids", new ArrayList<Object>(tagsOf(p)), "timestamp", p.createdAt / 1000, "message", p.text));
        }
        return a;
    }

    private Map<String, Object> albumRow(Store.Album a) {
        List<Long> ids = new ArrayList<Long>();
        for (long id : a.photoIds) {
            if (mStore.photo(NET, id) != null) {
                ids.add(id);
            }
        }
        long cover = a.primaryPhotoId != 0 && ids.contains(a.primaryPhotoId) ? a.primaryPhotoId
                : ids.isEmpty() ? 0 : ids.get(0);
        Store.Photo coverPhoto = cover == 0 ? null : mStore.photo(NET, cover);
        Object type = mStore.extra(a.id).get("type");
        return row("album", "aid", aid(a), "object_id", a.id, "owner", a.ownerId, "cover_pid",
                coverPhoto == null ? null : pid(coverPhoto), "cover_object_id", cover == 0 ? null : (Object) cover,
                "name", a.title, "created", a.createdAt / 1000, "modified", a.updatedAt / 1000, "description",
                a.description == null ? "" : a.description, "link", albumLink(a), "photo_count", ids.size(),
                "video_count", 0, "size", ids.size(), "type", type == null ? "normal" : type, "location", null,
                "can_upload", true);
    }

    private Map<String, Object> photoRow(Store.Photo p, long viewer) {
        Store.Album a = mStore.album(NET, p.albumId);
        int likes = mStore.likes(NET, LIKE, 0, p.id).size();
        return row("photo", "pid", pid(p), "aid", a == null ? null : aid(a), "object_id", p.id, "album_object_id",
                a == null ? null : (Object) a.id, "owner", p.ownerId, "src", photoUrl(p, "s130x130"), "src_small",
                photoUrl(p, "s75x225"), "src_big", photoUrl(p, null), "src_big_width", p.width, "src_big_height",
                p.height, "src_width", Math.min(p.width, 130), "src_height", p.width == 0 ? 0
                        : p.height * Math.min(p.width, 130) / p.width, "link", photoLink(p), "caption",
                p.title == null ? "" : p.title, "created", p.createdAt / 1000, "modified", p.updatedAt / 1000,
                "position", a == null ? 0 : a.photoIds.indexOf(p.id) + 1,
                "comment_info", Json.obj("can_comment", true, "comment_count", mStore.comments(NET, p.id).size(),
                        "comment_order", "chronological"),
                "like_info", Json.obj("can_like", true, "like_count", likes, "user_likes",
                        mStore.findLike(NET, LIKE, viewer, p.id) != null),
                "place_id", null);
    }

    private Map<String, Object> videoRow(Store.Photo v, long viewer) {
        int likes = mStore.likes(NET, LIKE, 0, v.id).size();
        Object length = mStore.extra(v.id).get("length");
        return row("video", "vid", v.id, "owner", v.ownerId, "album_id", null, "title", v.title == null ? "" : v.title,
                "description", v.description == null ? "" : v.description, "created_time", v.createdAt / 1000,
                "updated_time", v.updatedAt / 1000, "length", length == null ? 0.0 : length, "src", videoUrl(v),
                "src_hq", videoUrl(v), "thumbnail_link", thumbnailUrl(v), "embed_html",
                "<iframe src=\"https://www.facebook.com/video/embed?video_id=" + v.id + "\"></iframe>", "format",
                new ArrayList<Object>(), "link", videoLink(v),
                "comment_info", Json.obj("can_comment", true, "comment_count", mStore.comments(NET, v.id).size(),
                        "comment_order", "chronological"),
                "like_info", Json.obj("can_like", true, "like_count", likes, "user_likes",
                        mStore.findLike(NET, LIKE, viewer, v.id) != null));
    }

    private Map<String, Object> commentRow(Store.Comment c, long viewer) {
        Store.Post post = mStore.post(NET, c.targetId);
        long owner = ownerOf(c.targetId);
        return row("comment", "id", c.targetId + "_" + c.id, "object_id", c.targetId, "post_id",
                post == null ? null : postId(post), "fromid", c.authorId, "time", c.createdAt / 1000, "text", c.text,
                "likes", mStore.likes(NET, LIKE, 0, c.id).size(), "user_likes",
                mStore.findLike(NET, LIKE, viewer, c.id) != null, "can_like", true, "can_remove",
                c.authorId == viewer || owner == viewer, "comment_count", 0, "parent_id", "0");
    }

    private Map<String, Object> likeRow(Store.Like k) {
        Store.Post post = mStore.post(NET, k.targetId);
        Store.Comment comment = mStore.comments.get(k.targetId);
        String postId = post != null ? postId(post)
                : comment != null && NET.equals(comment.network) ? comment.targetId + "_" + comment.id : null;
        return row("like", "user_id", k.accountId, "object_id", k.targetId, "post_id", postId, "object_type",
                objectType(k.targetId));
    }

    // ---- Graph objects -------------------------------------------------------------------------

    private Map<String, Object> userObject(Store.Account a, long viewer) {
        Map<String, Object> e = mStore.extra(a.id);
        // Every user gets the same locale, the same timezone of 8 and verified true, where real
        // Graph user objects carry each person's own values.
        Map<String, Object> m = Json.obj("id", String.valueOf(a.id), "name", a.name, "first_name", a.firstName,
                "last_name", a.lastName, "link", "https://www.facebook.com/" + a.screenName, "gender", e.get("sex"),
                "locale", "en_US", "timezone", 8, "updated_time", isoTime(a.createdAt), "verified", true);
        if (a.id == viewer) {
            m.put("email", a.email);
            m.put("birthday", e.get("birthday_date"));
        }
        return m;
    }

    private Map<String, Object> pageObject(Map<String, Object> p) {
        Map<?, ?> loc = (Map<?, ?>) p.get("location");
        List<Object> cats = new ArrayList<Object>();
        for (Object cat : (List<?>) p.get("categories")) {
            cats.add(Json.obj("id", ((Map<?, ?>) cat).get("id"), "name", ((Map<?, ?>) cat).get("name")));
        }
        Map<String, Object> m = Json.obj("id", String.valueOf(p.get("page_id")), "name", p.get("name"), "category",
                firstCategory(p), "category_list", cats, "about", p.get("about"), "description", p.get("description"),
                "checkins", checkins(p), "likes", fans(p), "link", p.get("page_url"), "phone", p.get("phone"), "website",
                p.get("website"), "is_published", true);
        if (loc != null) {
            m.put("location", Json.obj("street", loc.get("street"), "city", loc.get("city"), "state", loc.get("state"),
                    "country", loc.get("country"), "zip", loc.get("zip"), "latitude", loc.get("latitude"), "longitude",
                    loc.get("longitude")));
        }
        return m;
    }

    private Map<String, Object> albumObject(Store.Album a) {
        Store.Account owner = mStore.account(NET, a.ownerId);
        Map<String, Object> r = albumRow(a);
        return Json.obj("id", String.valueOf(a.id), "from", Json.obj("id", String.valueOf(a.ownerId), "name",
                owner == null ? null : owner.name), "name", a.title, "description", r.get("description"), "link",
                r.get("link"), "cover_photo", r.get("cover_object_id") == null ? null : String.valueOf(r.get("cover_object_id")),
                "privacy", "friends", "count", r.get("photo_count"), "type", r.get("type"), "created_time",
                isoTime(a.createdAt), "updated_time", isoTime(a.updatedAt), "can_upload", true);
    }

    private List<Object> events(long uid) {
        List<Object> l = new ArrayList<Object>();
        for (Map<String, Object> m : mStore.table(NET, "event_member")) {
            if (Long.valueOf(uid).equals(m.get("uid"))) {
                Map<String, Object> e = find("event", "eid", m.get("eid"));
                if (e != null) {
                    l.add(Json.obj("id", String.valueOf(e.get("eid")), "name", e.get("name"), "start_time",
                            e.get("start_time"), "end_time", e.get("end_time"), "location", e.get("location"),
                            "rsvp_status", m.get("rsvp_status"), "timezone", "Asia/Taipei"));
                }
            }
        }
        return l;
    }

    // ---- store helpers -------------------------------------------------------------------------

    private List<Store.Account> accounts() {
        List<Store.Account> l = new ArrayList<Store.Account>();
        for (Store.Account a : mStore.accounts.values()) {
            if (NET.equals(a.network)) {
                l.add(a);
            }
        }
        return l;
    }

    /** Friends are the accounts connected both ways. */
    private List<Long> friends(long uid) {
        List<Long> l = new ArrayList<Long>();
        Store.Account a = mStore.account(NET, uid);
        if (a == null) {
            return l;
        }
        for (long f : a.following) {
            Store.Account b = mStore.account(NET, f);
            if (b != null && b.following.contains(uid)) {
                l.add(f);
            }
        }
        return l;
    }

    private List<Store.Photo> photos(boolean videos) {
        List<Store.Photo> l = new ArrayList<Store.Photo>();
        for (Store.Photo p : mStore.photos.values()) {
            if (NET.equals(p.network) && p.video == videos) {
                l.add(p);
            }
        }
        return l;
    }

    private boolean inNewsFeed(Store.Post p, long viewer) {
        long source = p.groupId != 0 ? p.groupId : p.authorId;
        List<Long> friends = friends(viewer);
        if (p.authorId == viewer || source == viewer || friends.contains(p.authorId) || friends.contains(source)) {
            return true;
        }
        return find("group_member", "gid", source, "uid", viewer) != null
                || find("page_fan", "page_id", source, "uid", viewer) != null;
    }

    private Long placeOf(Store.Post p) {
        Map<String, Object> e = mStore.extras.get(p.id);
        return e == null ? null : (Long) e.get("place");
    }

    @SuppressWarnings("unchecked")
    private List<Long> tagsOf(Store.Post p) {
        Map<String, Object> e = mStore.extras.get(p.id);
        List<Long> l = e == null ? null : (List<Long>) e.get("tags");
        return l == null ? new ArrayList<Long>() : l;
    }

    /** A wall a post can go to: a user, a group or a page. */
    private boolean isWall(long id) {
        return mStore.account(NET, id) != null || find("group", "gid", id) != null || find("page", "page_id", id) != null;
    }

    /** The user who owns a post, photo, video, album or comment (0: no such object). */
    private long ownerOf(long id) {
        Store.Post p = mStore.post(NET, id);
        if (p != null) {
            return p.groupId != 0 && mStore.account(NET, p.groupId) != null ? p.groupId : p.authorId;
        }
        Store.Photo ph = mStore.photo(NET, id);
        if (ph != null) {
            return ph.ownerId;
        }
        Store.Album a = mStore.album(NET, id);
        if (a != null) {
            return a.ownerId;
        }
        Store.Comment c = mStore.comments.get(id);
        if (c != null && NET.equals(c.network)) {
            return c.authorId;
        }
        return 0;
    }

    private String objectType(long id) {
        if (mStore.post(NET, id) != null) {
            return "stream";
        }
        Store.Photo ph = mStore.photo(NET, id);
        if (ph != null) {
            return ph.video ? "video" : "photo";
        }
        if (mStore.album(NET, id) != null) {
            return "album";
        }
        return "comment";
    }

    private String kindName(long id) {
        String t = objectType(id);
        return "stream".equals(t) ? "post" : t;
    }

    private void notify(long recipient, Store.Account sender, String title, long objectId, String objectType, String href) {
        long now = mStore.now() / 1000;
        mStore.table(NET, "notification").add(row("notification", "notification_id", String.valueOf(mStore.nextId()),
                "sender_id", sender.id, "recipient_id", recipient, "created_time", now, "updated_time", now,
                "title_html", "<span class=\"blueName\">" + Exchange.esc(sender.name) + "</span>"
                        + Exchange.esc(title.substring(sender.name.length())), "title_text", title, "body_html", "",
                "body_text", "", "href", href == null ? "https://www.facebook.com/" + objectId : href, "icon_url",
                "https://" + CDN + "/rsrc/" + objectId + "_i.png", "is_unread", 1, "is_hidden", false, "object_id",
                String.valueOf(objectId), "object_type", objectType, "app_id", "19675640871"));
    }

    private long checkins(Map<String, Object> page) {
        long n = page.get("checkins") == null ? 0 : ((Number) page.get("checkins")).longValue();
        Object base = mStore.extra((Long) page.get("page_id")).get("checkins");
        if (base != null) {
            n = ((Number) base).longValue();
        }
        for (Store.Post p : mStore.posts(NET)) {
            if (page.get("page_id").equals(placeOf(p))) {
                n++;
            }
        }
        return n;
    }

    private int fans(Map<String, Object> page) {
        Object base = mStore.extra((Long) page.get("page_id")).get("fans");
        int n = base == null ? 0 : ((Number) base).intValue();
        for (Map<String, Object> f : mStore.table(NET, "page_fan")) {
            if (page.get("page_id").equals(f.get("page_id"))) {
                n++;
            }
        }
        return n;
    }

    private static String firstCategory(Map<String, Object> page) {
        List<?> cats = (List<?>) page.get("categories");
        return cats == null || cats.isEmpty() ? "" : String.valueOf(((Map<?, ?>) cats.get(0)).get("name"));
    }

    private static String categoryNames(Map<String, Object> page) {
        StringBuilder sb = new StringBuilder();
        for (Object c : (List<?>) page.get("categories")) {
            sb.append(((Map<?, ?>) c).get("name")).append(' ');
        }
        return sb.toString();
    }

    /** The first row of a network table whose columns equal the given values. */
    private Map<String, Object> find(String table, Object... kv) {
        for (Map<String, Object> r : mStore.table(NET, table)) {
            boolean all = true;
            for (int i = 0; i + 1 < kv.length; i += 2) {
                Object v = r.get(kv[i]);
                if (v == null || kv[i + 1] == null || !String.valueOf(v).equals(String.valueOf(kv[i + 1]))) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return r;
            }
        }
        return null;
    }

    private Store.Album ownAlbum(long owner, String name, String type) {
        for (Store.Album a : mStore.albums.values()) {
            if (NET.equals(a.network) && a.ownerId == owner && type.equals(mStore.extra(a.id).get("type"))) {
                return a;
            }
        }
        Store.Album a = mStore.addAlbum(NET, owner, name);
        a.description = "";
        mStore.extra(a.id).put("type", type);
        return a;
    }

    private static String postId(Store.Post p) {
        return (p.groupId != 0 ? p.groupId : p.authorId) + "_" + p.id;
    }

    private static String aid(Store.Album a) {
        return a.ownerId + "_" + a.id;
    }

    private static String pid(Store.Photo p) {
        return p.ownerId + "_" + p.id;
    }

    private static String postLink(Store.Post p) {
        return "https://www.facebook.com/" + (p.groupId != 0 ? p.groupId : p.authorId) + "/posts/" + p.id;
    }

    private static String photoLink(Store.Photo p) {
        return "https://www.facebook.com/photo.php?fbid=" + p.id;
    }

    private static String albumLink(Store.Album a) {
        return "https://www.facebook.com/album.php?fbid=" + a.id + "&id=" + a.ownerId + "&aid=" + a.id;
    }

    private static String videoLink(Store.Photo v) {
        return "https://www.facebook.com/photo.php?v=" + v.id;
    }

    private static String host(String link) {
        Matcher m = Pattern.compile("^\\w+://([^/?#]+)").matcher(link);
        return m.find() ? m.group(1) : link;
    }

    private static String linkTitle(String link) {
        return host(link);
    }

    /** A Graph id: the number itself, or the part after the last '_' of a post or comment id. */
    private static long parseId(String s) {
        int u = s.lastIndexOf('_');
        return Exchange.parseLong(u >= 0 ? s.substring(u + 1) : s, -1);
    }

    static String isoTime(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    // ---- the world the stand-in starts with ----------------------------------------------------

    private void seed() {
        long now = System.currentTimeMillis();
        place(TAIPEI, "Taipei, Taiwan", "City", "", "Taipei", "Taiwan", "100", 25.0333, 121.6333, 250000, null);
        place(LONDON, "London, United Kingdom", "City", "", "London", "United Kingdom", "", 51.5072, -0.1275, 480000, null);
        place(TAIPEI_101, "Taipei 101", "Landmark", "No. 7, Section 5, Xinyi Road", "Taipei", "Taiwan", "110", 25.033976,
                121.564472, 12345, null);
        place(COFFEE, "Stand-in Coffee", "Cafe", "No. 1, Zhongxiao East Road", "Taipei", "Taiwan", "106", 25.0418,
                121.5430, 321, "restaurant");
        place(LONDON_EYE, "London Eye", "Tourist Attraction", "Riverside Building, County Hall", "London",
                "United Kingdom", "SE1 7PB", 51.5033, -0.1196, 98765, null);
        Map<String, Object> fanPage = row("page", "page_id", FAN_PAGE, "name", "Stand-in Fan Page", "username",
                "standinfans", "description", "News from the stand-in", "about", "The stand-in's own page",
                "categories", categories("Community"), "type", "COMMUNITY", "website", "http://example.com",
                "page_url", "https://www.facebook.com/standinfans", "budget_recs", new ArrayList<Object>(),
                "is_community_page", false);
        pictures(fanPage, FAN_PAGE);
        mStore.table(NET, "page").add(fanPage);
        mStore.extra(FAN_PAGE).put("fans", 41);
        Map<String, Object> music = row("page", "page_id", MUSIC_PAGE, "name", "Example Music", "username", "examplemusic",
                "description", "Songs and tours", "about", "A band", "bio", "Formed in 2009", "booking_agent",
                "booking@example.com", "categories", categories("Musician/Band"), "type", "MUSICIAN/BAND", "website",
                "http://music.example.com", "page_url", "https://www.facebook.com/examplemusic", "budget_recs",
                new ArrayList<Object>(), "is_community_page", false);
        pictures(music, MUSIC_PAGE);
        mStore.table(NET, "page").add(music);
        mStore.extra(MUSIC_PAGE).put("fans", 15230);

        Store.Account me = user(OWNER_ID, "standin.user", "Stand-in", "User", "male", "03/14/1990", "March 14, 1990",
                TAIPEI, TAIPEI, "The stand-in's own account", "Hiking, Coffee", "Reading");
        me.email = "standin.user@example.com";
        Store.Account alice = user(ALICE, "alice.example", "Alice", "Example", "female", "07/02/1991", "July 2, 1991",
                LONDON, LONDON, "Tea and photos", "Photography", "Travel");
        Store.Account bob = user(BOB, "bob.example", "Bob", "Example", "male", "11/20", "November 20", TAIPEI, TAIPEI,
                "", "Skating", "Music");
        Store.Account carol = user(CAROL, "carol.example", "Carol", "Example", "female", "01/05/1988", "January 5, 1988",
                LONDON, null, "Books everywhere", "Books", "");
        Store.Account dave = user(DAVE, "dave.example", "Dave", "Example", "male", null, null, null, null, "", "", "");
        mStore.extra(OWNER_ID).put("relationship_status", "In a Relationship");
        mStore.extra(OWNER_ID).put("significant_other_id", String.valueOf(ALICE));
        mStore.extra(ALICE).put("relationship_status", "In a Relationship");
        mStore.extra(ALICE).put("significant_other_id", String.valueOf(OWNER_ID));
        mStore.extra(BOB).put("relationship_status", "Single");
        Store.connect(me, alice);
        Store.connect(me, bob);
        Store.connect(me, carol);
        Store.connect(alice, dave);
        Store.connect(alice, bob);

        table("page_admin", "page_id", FAN_PAGE, "uid", OWNER_ID, "type", "COMMUNITY", "perms", perms("ADMINISTER"));
        table("page_fan", "page_id", MUSIC_PAGE, "uid", OWNER_ID, "type", "MUSICIAN/BAND", "created_time",
                now / 1000 - 400 * 86400L, "profile_section", "music");
        table("page_fan", "page_id", COFFEE, "uid", OWNER_ID, "type", "CAFE", "created_time", now / 1000 - 30 * 86400L,
                "profile_section", "other");
        table("page_fan", "page_id", MUSIC_PAGE, "uid", ALICE, "type", "MUSICIAN/BAND", "created_time",
                now / 1000 - 200 * 86400L, "profile_section", "music");
        group(HIKING, "Stand-in Hiking Club", "Weekend hikes around Taipei", "OPEN", OWNER_ID, now, OWNER_ID, ALICE, BOB);
        group(BOOKS, "Example Book Club", "One book a month", "CLOSED", CAROL, now, CAROL, OWNER_ID);
        event(130000000000001L, "Alice's Birthday Party", ALICE, "London", now + 5 * 86400000L, 4,
                new long[] {ALICE, OWNER_ID, BOB}, new String[] {"attending", "attending", "unsure"});
        event(130000000000002L, "Hiking Trip", OWNER_ID, "Yangmingshan", now + 12 * 86400000L, 6,
                new long[] {OWNER_ID, BOB}, new String[] {"attending", "not_replied"});
        event(130000000000003L, "Book Club Meeting", CAROL, "Stand-in Coffee", now + 20 * 86400000L, 2,
                new long[] {CAROL, OWNER_ID}, new String[] {"attending", "declined"});
        table("friendlist", "flid", 140000000000001L, "name", "Close Friends", "owner", OWNER_ID, "type", "close_friends",
                "count", 2);
        table("friendlist", "flid", 140000000000002L, "name", "Book people", "owner", OWNER_ID, "type", "user_created",
                "count", 1);
        table("friendlist_member", "flid", 140000000000001L, "uid", ALICE);
        table("friendlist_member", "flid", 140000000000001L, "uid", BOB);
        table("friendlist_member", "flid", 140000000000002L, "uid", CAROL);

        Store.Post hello = post(OWNER_ID, 0, "status", "Hello from the stand-in!", now - 30 * 3600000L);
        Store.Post morning = post(ALICE, 0, "status", "Good morning from London!", now - 20 * 3600000L);
        Store.Post article = post(BOB, 0, "link", "Worth reading", now - 18 * 3600000L);
        article.link = "http://example.com/article";
        article.title = "An article";
        article.description = "What the article is about";
        mStore.extra(article.id).put("caption", "example.com");
        Store.Post eye = post(CAROL, 0, "checkin", "At the London Eye", now - 16 * 3600000L);
        mStore.extra(eye.id).put("place", LONDON_EYE);
        mStore.extra(eye.id).put("tags", new ArrayList<Long>(Arrays.asList(ALICE)));
        Store.Post coffee = post(OWNER_ID, 0, "checkin", "Coffee time", now - 40 * 3600000L);
        mStore.extra(coffee.id).put("place", COFFEE);
        Store.Post tower = post(BOB, 0, "checkin", "View from the top", now - 10 * 3600000L);
        mStore.extra(tower.id).put("place", TAIPEI_101);
        mStore.extra(tower.id).put("tags", new ArrayList<Long>(Arrays.asList(OWNER_ID)));

        Store.Album holiday = album(ALICE, "Holiday", "Two weeks by the sea", "normal", now - 50 * 3600000L);
        Store.Photo beach = photo(ALICE, holiday, "The beach", 640, 480, now - 49 * 3600000L);
        Store.Photo sunset = photo(ALICE, holiday, "Sunset", 480, 640, now - 48 * 3600000L);
        Store.Post holidayPost = post(ALICE, 0, "photo", "Back from holiday", now - 14 * 3600000L);
        holidayPost.photoIds.add(beach.id);
        holidayPost.photoIds.add(sunset.id);
        table("photo_tag", "pid", pid(beach), "subject", String.valueOf(OWNER_ID), "object_id", beach.id, "text",
                me.name, "xcoord", 42.5, "ycoord", 37.0, "created", now / 1000 - 14 * 3600L);
        table("photo_tag", "pid", pid(sunset), "subject", String.valueOf(ALICE), "object_id", sunset.id, "text",
                alice.name, "xcoord", 50.0, "ycoord", 60.0, "created", now / 1000 - 14 * 3600L);
        Store.Album uploads = album(OWNER_ID, "Mobile Uploads", "", "mobile", now - 60 * 3600000L);
        Store.Photo mine = photo(OWNER_ID, uploads, "My desk", 800, 600, now - 8 * 3600000L);
        Store.Post minePost = post(OWNER_ID, 0, "photo", "My desk", now - 8 * 3600000L);
        minePost.photoIds.add(mine.id);
        Store.Album trips = album(OWNER_ID, "Trips", "Places I have been", "normal", now - 100 * 3600000L);
        photo(OWNER_ID, trips, "Mountains", 640, 427, now - 99 * 3600000L);
        photo(OWNER_ID, trips, "River", 640, 427, now - 98 * 3600000L);

        Store.Photo skate = mStore.addPhoto(NET, BOB, Images.png(32, 18, "skate-video"), "video/mp4");
        skate.video = true;
        skate.title = "Skate session";
        skate.description = "Trying a new trick";
        skate.createdAt = now - 6 * 3600000L;
        skate.updatedAt = skate.createdAt;
        mStore.extra(skate.id).put("length", 12.5);
        Store.Post skatePost = post(BOB, 0, "video", "Trying a new trick", now - 6 * 3600000L);
        skatePost.photoIds.add(skate.id);
        Store.Photo myClip = mStore.addPhoto(NET, OWNER_ID, Images.png(32, 18, "my-video"), "video/mp4");
        myClip.video = true;
        myClip.title = "Rainy day";
        myClip.description = "Rain on the window";
        myClip.createdAt = now - 70 * 3600000L;
        myClip.updatedAt = myClip.createdAt;
        mStore.extra(myClip.id).put("length", 8.0);

        Store.Post wish = post(ALICE, OWNER_ID, "status", "Have a great week!", now - 5 * 3600000L);
        Store.Post hike = post(BOB, HIKING, "status", "Who is in for Saturday?", now - 4 * 3600000L);

        comment(hello, ALICE, "Welcome!", now - 29 * 3600000L);
        comment(hello, BOB, "Hi there", now - 28 * 3600000L);
        comment(morning, OWNER_ID, "Morning!", now - 19 * 3600000L);
        comment(morning, DAVE, "Good morning Alice", now - 19 * 3600000L + 60000L);
        comment(minePost, BOB, "Nice setup", now - 7 * 3600000L);
        comment(beach, OWNER_ID, "Looks lovely", now - 13 * 3600000L);
        comment(mine, ALICE, "So tidy", now - 7 * 3600000L);
        comment(hike, OWNER_ID, "Count me in", now - 3 * 3600000L);
        likeSeed(ALICE, hello.id);
        likeSeed(BOB, hello.id);
        likeSeed(CAROL, hello.id);
        likeSeed(OWNER_ID, morning.id);
        likeSeed(ALICE, mine.id);
        likeSeed(BOB, mine.id);
        likeSeed(OWNER_ID, beach.id);
        likeSeed(BOB, minePost.id);
        likeSeed(ALICE, coffee.id);
        likeSeed(OWNER_ID, skate.id);
        Store.Comment welcome = mStore.comments(NET, hello.id).get(0);
        likeSeed(OWNER_ID, welcome.id);

        seedNotification(ALICE, "Alice Example commented on your post.", hello.id, "stream", now - 29 * 3600000L, true);
        seedNotification(BOB, "Bob Example likes your photo.", mine.id, "photo", now - 7 * 3600000L, false);
        seedNotification(ALICE, "Alice Example wrote on your Timeline.", wish.id, "stream", now - 5 * 3600000L, true);
    }

    private Store.Account user(long id, String username, String first, String last, String sex, String birthdayDate,
            String birthday, Long hometown, Long current, String about, String interests, String activities) {
        Store.Account a = mStore.addAccount(NET, id, username, first + " " + last);
        a.firstName = first;
        a.lastName = last;
        a.description = about;
        a.email = username + "@example.com";
        Map<String, Object> e = mStore.extra(id);
        e.put("sex", sex);
        e.put("birthday_date", birthdayDate);
        e.put("birthday", birthday);
        e.put("hometown", hometown);
        e.put("current", current);
        e.put("interests", interests);
        e.put("activities", activities);
        return a;
    }

    private void place(long id, String name, String category, String street, String city, String country, String zip,
            double lat, double lon, long checkins, String kind) {
        Map<String, Object> p = row("page", "page_id", id, "name", name, "username", null, "description",
                name + " in " + city, "about", "About " + name, "categories", categories(category), "type",
                category.toUpperCase(Locale.US), "website", "http://example.com/" + id, "page_url",
                "https://www.facebook.com/pages/" + id, "phone", "+886 2 0000 " + (id % 10000), "location",
                Json.obj("street", street, "city", city, "state", "", "country", country, "zip", zip, "latitude", lat,
                        "longitude", lon),
                "current_location", city, "budget_recs", new ArrayList<Object>(), "is_community_page", false);
        if ("restaurant".equals(kind)) {
            p.put("hours", Json.obj("mon_1_open", "08:00", "mon_1_close", "20:00", "tue_1_open", "08:00", "tue_1_close",
                    "20:00", "wed_1_open", "08:00", "wed_1_close", "20:00", "thu_1_open", "08:00", "thu_1_close", "20:00",
                    "fri_1_open", "08:00", "fri_1_close", "22:00", "sat_1_open", "09:00", "sat_1_close", "22:00"));
            p.put("price_range", "$ (0-10)");
            p.put("food_styles", "Cafe, Bakery");
            p.put("general_info", "Free Wi-Fi");
            p.put("general_manager", "Mei Example");
            p.put("culinary_team", "Two baristas");
            p.put("restaurant_services", Json.obj("reserve", 0, "walkins", 1, "groups", 1, "kids", 1, "takeout", 1,
                    "delivery", 0, "catering", 0, "waiter", 0, "outdoor", 1));
            p.put("restaurant_specialties", Json.obj("breakfast", 1, "lunch", 1, "dinner", 0, "coffee", 1, "drinks", 1));
            p.put("payment_options", Json.obj("cash_only", 0, "visa", 1, "amex", 0, "mastercard", 1, "discover", 0));
        }
        pictures(p, id);
        mStore.table(NET, "page").add(p);
        mStore.extra(id).put("checkins", checkins);
        mStore.extra(id).put("fans", (int) (checkins / 10));
    }

    private static void pictures(Map<String, Object> page, long id) {
        page.put("pic", pictureUrl(id, 100));
        page.put("pic_small", pictureUrl(id, 50));
        page.put("pic_square", pictureUrl(id, 50));
        page.put("pic_big", pictureUrl(id, 200));
        page.put("pic_large", pictureUrl(id, 200));
        page.put("pic_cover", Json.obj("cover_id", String.valueOf(id + 1), "source", coverUrl(id), "offset_y", 0));
    }

    private static List<Object> categories(String name) {
        List<Object> l = new ArrayList<Object>();
        l.add(Json.obj("id", String.valueOf(Math.abs(name.hashCode()) % 1000000 + 100000000L), "name", name));
        return l;
    }

    private static List<Object> perms(String... p) {
        return new ArrayList<Object>(Arrays.asList((Object[]) p));
    }

    private void table(String table, Object... kv) {
        mStore.table(NET, table).add(row(table, kv));
    }

    private void group(long gid, String name, String description, String privacy, long creator, long now, long... members) {
        table("group", "gid", gid, "name", name, "icon", pictureUrl(gid, 16), "icon34", pictureUrl(gid, 34), "icon50",
                pictureUrl(gid, 50), "icon68", pictureUrl(gid, 68), "description", description, "privacy", privacy,
                "creator", creator, "update_time", now / 1000 - 3600L, "email", gid + "@groups.facebook.com");
        int order = 1;
        for (long m : members) {
            table("group_member", "gid", gid, "uid", m, "administrator", m == creator, "bookmark_order", order++,
                    "unread", 0);
        }
    }

    private void event(long eid, String name, long creator, String location, long start, int hours, long[] members,
            String[] rsvp) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        String s = f.format(new Date(start - start % 3600000L));
        String e = f.format(new Date(start - start % 3600000L + hours * 3600000L));
        int attending = 0;
        for (String r : rsvp) {
            if ("attending".equals(r)) {
                attending++;
            }
        }
        table("event", "eid", eid, "name", name, "creator", creator, "description", name + " at " + location,
                "start_time", s, "end_time", e, "location", location, "venue", Json.obj("name", location), "privacy",
                "FRIENDS", "pic", pictureUrl(eid, 100), "pic_big", pictureUrl(eid, 200), "update_time",
                System.currentTimeMillis() / 1000 - 86400L, "all_members_count", members.length, "attending_count",
                attending);
        for (int i = 0; i < members.length; i++) {
            table("event_member", "eid", eid, "uid", members[i], "rsvp_status", rsvp[i], "start_time", s, "inviter",
                    members[i] == creator ? null : (Object) creator);
        }
    }

    private Store.Post post(long author, long wall, String kind, String text, long at) {
        Store.Post p = mStore.addPost(NET, author, text);
        p.kind = kind;
        p.groupId = wall;
        p.createdAt = at;
        mStore.extra(p.id).put("tags", new ArrayList<Long>());
        return p;
    }

    private Store.Album album(long owner, String name, String description, String type, long at) {
        Store.Album a = mStore.addAlbum(NET, owner, name);
        a.description = description;
        a.createdAt = at;
        a.updatedAt = at;
        mStore.extra(a.id).put("type", type);
        return a;
    }

    private Store.Photo photo(long owner, Store.Album album, String caption, int w, int h, long at) {
        Store.Photo p = mStore.addPhoto(NET, owner, Images.png(w, h, caption), "image/png");
        p.title = caption;
        p.albumId = album.id;
        p.createdAt = at;
        p.updatedAt = at;
        album.photoIds.add(p.id);
        album.updatedAt = Math.max(album.updatedAt, at);
        if (album.primaryPhotoId == 0) {
            album.primaryPhotoId = p.id;
        }
        return p;
    }

    private void comment(Object target, long author, String text, long at) {
        long id = target instanceof Store.Post ? ((Store.Post) target).id : ((Store.Photo) target).id;
        Store.Comment c = mStore.addComment(NET, id, author, text);
        c.createdAt = at;
    }

    private void likeSeed(long user, long target) {
        mStore.like(NET, LIKE, user, target);
    }

    private void seedNotification(long sender, String title, long objectId, String type, long at, boolean unread) {
        Store.Account s = mStore.account(NET, sender);
        Store.Post post = mStore.post(NET, objectId);
        notify(OWNER_ID, s, title, objectId, type, post != null ? postLink(post) : photoLink(mStore.photo(NET, objectId)));
        Map<String, Object> n = mStore.table(NET, "notification").get(mStore.table(NET, "notification").size() - 1);
        n.put("created_time", at / 1000);
        n.put("updated_time", at / 1000);
        n.put("is_unread", unread ? 1 : 0);
    }
}
