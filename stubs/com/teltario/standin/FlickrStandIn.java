/*
 * Stand-in for Flickr's servers as flickrj-android 2.1.0 calls them: api.flickr.com (OAuth 1.0a
 * request token, authorize page and access token; the REST methods in JSON; upload in XML),
 * www.flickr.com (the authorize page, photo pages and the video player redirect) and the photo
 * hosts farm1.staticflickr.com and farm1.static.flickr.com (the sizes of each photo, buddy icons
 * and videos). Answers are computed from the shared Store; errors come as Flickr's
 * {"stat":"fail","code","message"} (REST) or <rsp stat="fail"><err/></rsp> (upload), with HTTP 200.
 */
package com.teltario.standin;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlickrStandIn implements Network {

    static final String NET = "flickr";
    static final String API = "api.flickr.com";
    static final String WWW = "www.flickr.com";
    static final String FARM = "farm1.staticflickr.com";
    static final String FARM_OLD = "farm1.static.flickr.com";

    /** The member signed in on the authorize page (the device user). */
    public static final long OWNER_ID = 3000001L;

    /** Flickr's sizes: extras key, file suffix, label, longest edge (negative: a square of that edge). */
    private static final String[][] SIZES = {
        {"sq", "s", "Square", "-75"},
        {"q", "q", "Large Square", "-150"},
        {"t", "t", "Thumbnail", "100"},
        {"s", "m", "Small", "240"},
        {"n", "n", "Small 320", "320"},
        {"m", "", "Medium", "500"},
        {"z", "z", "Medium 640", "640"},
        {"c", "c", "Medium 800", "800"},
        {"l", "b", "Large", "1024"},
        {"h", "h", "Large 1600", "1600"},
        {"k", "k", "Large 2048", "2048"},
    };

    private static final Pattern IMAGE = Pattern.compile("^/(\\d+)/(\\d+)_([0-9a-z]+)(?:_([a-z]))?\\.(\\w+)$");
    private static final Pattern BUDDY = Pattern.compile("^/(\\d+)/buddyicons/([^/]+)\\.jpg$");
    private static final Pattern VIDEO = Pattern.compile("^/video/(\\d+)_([0-9a-z]+)\\.(\\w+)$");
    private static final Pattern PLAY = Pattern.compile("^/photos/([^/]+)/(\\d+)/play/site/([0-9a-z]+)/?$");

    /** What Flickr keeps of a photo beyond the Store's Photo. */
    private static class Meta {
        String originalSecret;
        String format;
        String tags = "";
        boolean isPublic = true;
        boolean isFriend;
        boolean isFamily;
    }

    private final Store mStore;
    private final Map<Long, Meta> mMeta = new HashMap<Long, Meta>();

    public FlickrStandIn(Store store) {
        mStore = store;
        Store.Account me = account(OWNER_ID, "standin_flickr", "Stand-in User", "Taipei, Taiwan");
        Store.Account alice = account(3000002L, "alice_fl", "Alice Example", "London, United Kingdom");
        Store.Account bob = account(3000003L, "bob_fl", "Bob Example", "");
        me.following.add(alice.id);
        me.following.add(bob.id);
        alice.following.add(me.id);
        Store.Photo photo = addPhoto(alice.id, Images.png(640, 480, "alice-harbour"), "image/png", "Harbour", "The harbour at dusk");
        Store.Album set = mStore.addAlbum(NET, alice.id, "Holiday");
        set.description = "A week by the sea";
        set.primaryPhotoId = photo.id;
        set.photoIds.add(photo.id);
        mStore.addComment(NET, photo.id, bob.id, "Lovely light");
    }

    private Store.Account account(long id, String screenName, String name, String location) {
        Store.Account a = mStore.addAccount(NET, id, screenName, name);
        a.location = location;
        return a;
    }

    private Store.Photo addPhoto(long ownerId, byte[] data, String contentType, String title, String description) {
        Store.Photo p = mStore.addPhoto(NET, ownerId, data, contentType);
        p.title = title;
        p.description = description;
        if (p.width == 0 || p.height == 0) {
            p.width = p.video ? 640 : 500;
            p.height = p.video ? 360 : 375;
        }
        Meta m = new Meta();
        m.originalSecret = mStore.random(10).toLowerCase();
        m.format = p.video ? "mp4" : contentType != null && contentType.endsWith("png") ? "png"
                : contentType != null && contentType.endsWith("gif") ? "gif" : "jpg";
        mMeta.put(p.id, m);
        return p;
    }

    @Override
    public String[] hosts() {
        return new String[] {API, WWW, FARM, FARM_OLD};
    }

    @Override
    public void handle(Exchange x) throws IOException {
        if (FARM.equals(x.host) || FARM_OLD.equals(x.host)) {
            image(x);
        } else if (x.path.equals("/services/oauth/request_token")) {
            requestToken(x);
        } else if (x.path.equals("/services/oauth/authorize")) {
            authorizePage(x);
        } else if (x.path.equals("/services/oauth/access_token")) {
            accessToken(x);
        } else if (API.equals(x.host) && (x.path.equals("/services/rest") || x.path.equals("/services/rest/"))) {
            rest(x);
        } else if (API.equals(x.host) && (x.path.equals("/services/upload") || x.path.equals("/services/upload/"))) {
            upload(x);
        } else if (WWW.equals(x.host)) {
            page(x);
        } else {
            x.send(404, "text/html;charset=utf-8", "<html><body><h1>Page Not Found</h1></body></html>");
        }
    }

    // ---- OAuth 1.0a ------------------------------------------------------------------------

    private void requestToken(Exchange x) throws IOException {
        String key = x.oauth("oauth_consumer_key");
        // Only the presence of oauth_signature is checked here, and no signature in this stub is
        // ever verified, whereas Flickr checks the HMAC-SHA1 signature of every OAuth request and
        // rejects a bad one with oauth_problem=signature_invalid.
        if (key == null || key.length() == 0 || x.oauth("oauth_signature") == null) {
            x.send(401, "text/plain", "oauth_problem=parameter_absent&oauth_parameters_absent=oauth_consumer_key");
            return;
        }
        Store.Token t = mStore.issue(NET, false, key);
        t.callback = x.oauth("oauth_callback");
        t.authenticity = mStore.random(24);
        x.send(200, "text/plain;charset=utf-8", "oauth_callback_confirmed=true&oauth_token=" + t.token
                + "&oauth_token_secret=" + t.secret);
    }

    /**
     * The page the user approves the app on; the owner is signed in already. Allowing redirects to
     * the token's callback with oauth_token and oauth_verifier (in that order), or shows the
     * verifier for "oob"; refusing shows a page and drops the request token.
     */
    private void authorizePage(Exchange x) throws IOException {
        Store.Token t = mStore.token(NET, x.param("oauth_token"));
        if (t == null || t.access || t.verifier != null) {
            x.html(200, "<!DOCTYPE html><html><head><title>Flickr: Oops!</title></head><body><h1>Oops!</h1>"
                    + "<p>Oops! Flickr can't find a valid callback URL or the request token has expired.</p></body></html>");
            return;
        }
        boolean oob = t.callback == null || t.callback.length() == 0 || "oob".equals(t.callback);
        if (x.param("allow") != null || x.param("deny") != null) {
            if (!t.authenticity.equals(x.param("magic_cookie"))) {
                x.html(403, "<html><body><p>The request could not be verified.</p></body></html>");
                return;
            }
            if (x.param("deny") != null) {
                mStore.tokens.remove(t.token);
                x.html(200, "<html><body><p>You didn't authorize the application.</p></body></html>");
                return;
            }
            t.approved = true;
            t.accountId = OWNER_ID;
            t.verifier = mStore.random(16).toLowerCase();
            if (oob) {
                x.html(200, "<html><body><p>Enter this code in the application:</p><span id=\"verifier\">" + t.verifier
                        + "</span></body></html>");
            } else {
                String sep = t.callback.indexOf('?') >= 0 ? "&" : "?";
                x.redirect(t.callback + sep + "oauth_token=" + Exchange.encode(t.token) + "&oauth_verifier="
                        + Exchange.encode(t.verifier));
            }
            return;
        }
        Store.Account me = mStore.account(NET, OWNER_ID);
        // The requested perms only appear in the page text and are never stored on the token. Any
        // access token from this stub can therefore call the write and delete methods, whereas
        // Flickr answers error 99 when the token's granted permission is below what the method
        // needs.
        String perms = x.param("perms") == null ? "read" : x.param("perms");
        String action = "https://" + x.host + "/services/oauth/authorize";
        String base = action + "?oauth_token=" + Exchange.encode(t.token) + "&magic_cookie=" + t.authenticity;
        x.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Flickr Services</title></head><body>"
                + "<h1>Give the application access to your Flickr account?</h1>"
                + "<p>You are signed in as " + Exchange.esc(me.screenName) + ". It asks for " + Exchange.esc(perms)
                + " permission.</p>"
                + "<form action=\"" + action + "\" method=\"post\">"
                + "<input type=\"hidden\" name=\"oauth_token\" value=\"" + Exchange.esc(t.token) + "\"/>"
                + "<input type=\"hidden\" name=\"magic_cookie\" value=\"" + t.authenticity + "\"/>"
                + "<input type=\"submit\" name=\"allow\" value=\"OK, I'll authorize it\"/>"
                + "<input type=\"submit\" name=\"deny\" value=\"No thanks\"/></form>"
                + "<p><a id=\"allow\" href=\"" + Exchange.esc(base + "&allow=1") + "\">OK, I'll authorize it</a> "
                + "<a id=\"deny\" href=\"" + Exchange.esc(base + "&deny=1") + "\">No thanks</a></p></body></html>");
    }

    private void accessToken(Exchange x) throws IOException {
        Store.Token rt = mStore.token(NET, x.oauth("oauth_token"));
        String verifier = x.oauth("oauth_verifier");
        if (rt == null || rt.access || !rt.approved || verifier == null || !verifier.equals(rt.verifier)) {
            x.send(401, "text/plain", "oauth_problem=token_rejected");
            return;
        }
        Store.Token at = mStore.exchange(rt);
        mStore.rename(at, "72157" + mStore.randomDigits(12) + "-" + mStore.random(16).toLowerCase());
        Store.Account a = mStore.account(NET, at.accountId);
        x.send(200, "text/plain;charset=utf-8", "fullname=" + Exchange.encode(a.name) + "&oauth_token=" + at.token
                + "&oauth_token_secret=" + at.secret + "&user_nsid=" + Exchange.encode(nsid(a)) + "&username="
                + Exchange.encode(a.screenName));
    }

    // ---- REST ------------------------------------------------------------------------------------

    /** Thrown by a method to answer with Flickr's failure document. */
    private static class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void rest(Exchange x) throws IOException {
        String method = x.param("method");
        try {
            Store.Account me = caller(x);
            Map<String, Object> answer = call(x, method == null ? "" : method, me);
            answer.put("stat", "ok");
            x.json(200, answer);
        } catch (Fail f) {
            x.json(200, Json.obj("stat", "fail", "code", f.code, "message", f.getMessage()));
        }
    }

    /** The member whose access token signs the call, or null for a call with the api_key only. */
    private Store.Account caller(Exchange x) throws Fail {
        String token = x.oauth("oauth_token");
        if (token == null) {
            String key = x.param("api_key");
            // Any non-empty api_key, or any OAuth consumer key, is accepted here without lookup,
            // unlike Flickr, which answers error 100 for a key it did not issue.
            if ((key == null || key.length() == 0) && x.oauth("oauth_consumer_key") == null) {
                throw new Fail(100, "Invalid API Key (Key has invalid format)");
            }
            return null;
        }
        Store.Token t = mStore.token(NET, token);
        if (t == null || !t.access) {
            throw new Fail(98, "Invalid auth token");
        }
        return mStore.account(NET, t.accountId);
    }

    private static Store.Account signedIn(Store.Account me) throws Fail {
        if (me == null) {
            throw new Fail(99, "Insufficient permissions. Method requires read privileges; none granted.");
        }
        return me;
    }

    private Map<String, Object> call(Exchange x, String method, Store.Account me) throws Fail {
        if ("flickr.test.login".equals(method)) {
            Store.Account a = signedIn(me);
            return Json.obj("user", Json.obj("id", nsid(a), "username", content(a.screenName)));
        } else if ("flickr.people.getInfo".equals(method)) {
            return Json.obj("person", person(user(x.param("user_id"), me)));
        } else if ("flickr.contacts.getList".equals(method)) {
            return contacts(signedIn(me));
        } else if ("flickr.photos.search".equals(method)) {
            return search(x, me);
        } else if ("flickr.photos.getInfo".equals(method)) {
            Store.Photo p = visiblePhoto(x.param("photo_id"), me);
            String secret = x.param("secret");
            if (secret != null && secret.length() > 0 && !secret.equals(p.secret)) {
                throw new Fail(1, "Photo \"" + p.id + "\" not found (invalid ID)");
            }
            return Json.obj("photo", info(p, me));
        } else if ("flickr.photos.getSizes".equals(method)) {
            return sizes(visiblePhoto(x.param("photo_id"), me));
        } else if ("flickr.photos.delete".equals(method)) {
            Store.Photo p = ownPhoto(x.param("photo_id"), signedIn(me));
            deletePhoto(p);
            return Json.obj();
        } else if ("flickr.photos.comments.getList".equals(method)) {
            Store.Photo p = visiblePhoto(x.param("photo_id"), me);
            return Json.obj("comments", Json.obj("photo_id", String.valueOf(p.id), "comment", comments(p.id, photoPage(p))));
        } else if ("flickr.photos.comments.addComment".equals(method)) {
            Store.Photo p = visiblePhoto(x.param("photo_id"), signedIn(me));
            return Json.obj("comment", addComment(x, me, p.id, photoPage(p)));
        } else if ("flickr.photos.comments.deleteComment".equals(method)) {
            deleteComment(x, signedIn(me), false);
            return Json.obj();
        } else if ("flickr.photosets.getList".equals(method)) {
            return photosets(x, me);
        } else if ("flickr.photosets.getInfo".equals(method)) {
            return Json.obj("photoset", photoset(set(x.param("photoset_id"))));
        } else if ("flickr.photosets.getPhotos".equals(method)) {
            return setPhotos(x, me, set(x.param("photoset_id")));
        } else if ("flickr.photosets.create".equals(method)) {
            return createSet(x, signedIn(me));
        } else if ("flickr.photosets.delete".equals(method)) {
            Store.Album a = set(x.param("photoset_id"));
            if (a.ownerId != signedIn(me).id) {
                throw new Fail(1, "Photoset not found");
            }
            deleteSet(a);
            return Json.obj();
        } else if ("flickr.photosets.comments.getList".equals(method)) {
            Store.Album a = set(x.param("photoset_id"));
            return Json.obj("comments", Json.obj("photoset_id", String.valueOf(a.id), "comment", comments(a.id, setPage(a))));
        } else if ("flickr.photosets.comments.addComment".equals(method)) {
            Store.Album a = set(x.param("photoset_id"));
            return Json.obj("comment", addComment(x, signedIn(me), a.id, setPage(a)));
        } else if ("flickr.photosets.comments.deleteComment".equals(method)) {
            deleteComment(x, signedIn(me), true);
            return Json.obj();
        }
        throw new Fail(112, "Method \"" + method + "\" not found");
    }

    // ---- people and contacts --------------------------------------------------------------------

    private static String nsid(Store.Account a) {
        return a.id + "@N01";
    }

    /** The account of an NSID ("3000001@N01"), a screen name, or "me" for the caller. */
    private Store.Account user(String id, Store.Account me) throws Fail {
        Store.Account a = null;
        if (id == null || id.length() == 0 || "me".equals(id)) {
            a = me;
        } else {
            Matcher m = Pattern.compile("^(\\d+)@N\\d\\d$").matcher(id);
            if (m.matches()) {
                a = mStore.account(NET, Long.parseLong(m.group(1)));
            } else {
                a = mStore.accountByName(NET, id);
            }
        }
        if (a == null) {
            throw new Fail(1, "User not found");
        }
        return a;
    }

    private Map<String, Object> person(Store.Account a) {
        List<Store.Photo> photos = photosOf(a, a);
        long first = 0;
        for (Store.Photo p : photos) {
            first = first == 0 ? p.createdAt : Math.min(first, p.createdAt);
        }
        String alias = a.screenName;
        return Json.obj("id", nsid(a), "nsid", nsid(a), "ispro", 0, "can_buy_pro", 0, "iconserver", "1", "iconfarm", 1,
                "path_alias", alias, "has_stats", "0", "username", content(a.screenName), "realname", content(a.name),
                "location", content(a.location == null ? "" : a.location), "description", content(""),
                "photosurl", content("https://www.flickr.com/photos/" + alias + "/"),
                "profileurl", content("https://www.flickr.com/people/" + alias + "/"),
                "mobileurl", content("https://m.flickr.com/photostream.gne?id=" + a.id),
                "photos", Json.obj("firstdatetaken", content(first == 0 ? "" : taken(first)),
                        "firstdate", content(first == 0 ? "" : String.valueOf(first / 1000)),
                        "count", content(String.valueOf(photos.size()))));
    }

    private Map<String, Object> contacts(Store.Account me) {
        List<Object> l = new ArrayList<Object>();
        for (Long id : me.following) {
            Store.Account c = mStore.account(NET, id);
            if (c == null) {
                continue;
            }
            // Every contact is reported as friend 1 and family 0 whatever the relation, whereas
            // Flickr gives each contact the friend and family flags the member actually set.
            l.add(Json.obj("nsid", c.id + "@N01", "username", c.screenName, "iconserver", "1", "iconfarm", 1, "ignored", 0,
                    "rev_ignored", 0, "realname", c.name, "friend", 1, "family", 0, "path_alias", c.screenName,
                    "location", c.location == null ? "" : c.location));
        }
        return Json.obj("contacts", Json.obj("page", 1, "pages", 1, "perpage", 1000, "total", l.size(), "contact", l));
    }

    // ---- photos -----------------------------------------------------------------------------------

    /** Whether the viewer may see the photo: its owner always; anyone if public; contacts if friend/family. */
    private boolean visible(Store.Photo p, Store.Account viewer) {
        Meta m = mMeta.get(p.id);
        if (m == null || m.isPublic || viewer != null && viewer.id == p.ownerId) {
            return true;
        }
        Store.Account owner = mStore.account(NET, p.ownerId);
        // Any account the owner follows sees friends-only and family-only photos alike, since the
        // stub keeps no per-contact friend or family flag. Flickr shows a friends-only photo only
        // to contacts marked friend, and a family-only photo only to those marked family.
        return viewer != null && owner != null && owner.following.contains(viewer.id) && (m.isFriend || m.isFamily);
    }

    private Store.Photo visiblePhoto(String id, Store.Account viewer) throws Fail {
        Store.Photo p = mStore.photo(NET, Exchange.parseLong(id, 0));
        if (p == null || !visible(p, viewer)) {
            throw new Fail(1, "Photo \"" + id + "\" not found (invalid ID)");
        }
        return p;
    }

    private Store.Photo ownPhoto(String id, Store.Account me) throws Fail {
        Store.Photo p = mStore.photo(NET, Exchange.parseLong(id, 0));
        if (p == null || p.ownerId != me.id) {
            throw new Fail(1, "Photo \"" + id + "\" not found (invalid ID)");
        }
        return p;
    }

    /** The account's photos the viewer may see, newest first. */
    private List<Store.Photo> photosOf(Store.Account owner, Store.Account viewer) {
        List<Store.Photo> l = new ArrayList<Store.Photo>();
        for (Store.Photo p : mStore.photos.values()) {
            if (NET.equals(p.network) && (owner == null || p.ownerId == owner.id) && visible(p, viewer)) {
                l.add(0, p);
            }
        }
        return l;
    }

    private static String server(Store.Photo p) {
        // The server is derived from the photo id rather than assigned at upload as on Flickr, so
        // the same id always maps to the same server. For example, id 12345 gives 1000 + 12345 %
        // 9000 = 1000 + 3345 = 4345.
        return String.valueOf(1000 + p.id % 9000);
    }

    private String url(Store.Photo p, String suffix) {
        if ("o".equals(suffix)) {
            Meta m = mMeta.get(p.id);
            return "https://" + FARM + "/" + server(p) + "/" + p.id + "_" + m.originalSecret + "_o." + m.format;
        }
        return "https://" + FARM + "/" + server(p) + "/" + p.id + "_" + p.secret + (suffix.length() > 0 ? "_" + suffix : "")
                + ".jpg";
    }

    /** {width, height} of a size of the photo (edge < 0: a square), never larger than the original. */
    private static int[] dims(Store.Photo p, int edge) {
        if (edge < 0) {
            return new int[] {-edge, -edge};
        }
        int longest = Math.max(p.width, p.height);
        if (longest <= edge) {
            return new int[] {p.width, p.height};
        }
        return new int[] {Math.max(1, Math.round(p.width * (float) edge / longest)),
            Math.max(1, Math.round(p.height * (float) edge / longest))};
    }

    /** The sizes Flickr makes of this photo: the squares and the scaled sizes up to the original's. */
    private List<String[]> sizesOf(Store.Photo p) {
        List<String[]> l = new ArrayList<String[]>();
        int longest = Math.max(p.width, p.height);
        for (String[] s : SIZES) {
            int edge = Integer.parseInt(s[3]);
            if (edge < 0 || edge <= 240 || edge <= longest) {
                l.add(s);
            }
        }
        return l;
    }

    private String photoPage(Store.Photo p) {
        return "https://www.flickr.com/photos/" + mStore.account(NET, p.ownerId).screenName + "/" + p.id + "/";
    }

    private static String seconds(long ms) {
        return String.valueOf(ms / 1000);
    }

    private static String taken(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    private static Map<String, Object> content(String s) {
        return Json.obj("_content", s);
    }

    /** A photo as the lists give it (search, photosets.getPhotos), with the extras asked for. */
    private Map<String, Object> listed(Store.Photo p, List<String> extras, Store.Album set) {
        Store.Account owner = mStore.account(NET, p.ownerId);
        Meta m = mMeta.get(p.id);
        Map<String, Object> o = Json.obj("id", String.valueOf(p.id), "owner", nsid(owner), "secret", p.secret,
                "server", server(p), "farm", 1, "title", p.title == null ? "" : p.title);
        if (set != null) {
            o.put("isprimary", set.primaryPhotoId == p.id ? "1" : "0");
        }
        o.put("ispublic", m.isPublic ? 1 : 0);
        o.put("isfriend", m.isFriend ? 1 : 0);
        o.put("isfamily", m.isFamily ? 1 : 0);
        if (extras.contains("description")) {
            o.put("description", content(p.description == null ? "" : p.description));
        }
        if (extras.contains("original_format")) {
            o.put("originalsecret", m.originalSecret);
            o.put("originalformat", m.format);
        }
        if (extras.contains("date_upload")) {
            o.put("dateupload", seconds(p.createdAt));
        }
        if (extras.contains("last_update")) {
            o.put("lastupdate", seconds(p.updatedAt));
        }
        if (extras.contains("date_taken")) {
            o.put("datetaken", taken(p.createdAt));
            o.put("datetakengranularity", "0");
        }
        if (extras.contains("owner_name")) {
            o.put("ownername", owner.screenName);
        }
        if (extras.contains("icon_server")) {
            o.put("iconserver", "1");
            o.put("iconfarm", 1);
        }
        if (extras.contains("tags")) {
            o.put("tags", m.tags);
        }
        if (extras.contains("media")) {
            o.put("media", p.video ? "video" : "photo");
            o.put("media_status", "ready");
        }
        if (extras.contains("path_alias")) {
            o.put("pathalias", owner.screenName);
        }
        for (String[] s : sizesOf(p)) {
            if (extras.contains("url_" + s[0])) {
                int[] d = dims(p, Integer.parseInt(s[3]));
                o.put("url_" + s[0], url(p, s[1]));
                o.put("height_" + s[0], String.valueOf(d[1]));
                o.put("width_" + s[0], String.valueOf(d[0]));
            }
        }
        if (extras.contains("url_o")) {
            o.put("url_o", url(p, "o"));
            o.put("height_o", String.valueOf(p.height));
            o.put("width_o", String.valueOf(p.width));
        }
        if (extras.contains("o_dims")) {
            o.put("o_width", String.valueOf(p.width));
            o.put("o_height", String.valueOf(p.height));
        }
        return o;
    }

    private static List<String> extras(Exchange x) {
        List<String> l = new ArrayList<String>();
        String e = x.param("extras");
        if (e != null) {
            for (String s : e.split("[,\\s]+")) {
                if (s.length() > 0) {
                    l.add(s);
                }
            }
        }
        return l;
    }

    /** flickr.photos.getInfo's photo. */
    private Map<String, Object> info(Store.Photo p, Store.Account viewer) {
        Store.Account owner = mStore.account(NET, p.ownerId);
        Meta m = mMeta.get(p.id);
        List<Object> tags = new ArrayList<Object>();
        for (String t : m.tags.split("\\s+")) {
            if (t.length() > 0) {
                tags.add(Json.obj("id", p.ownerId + "-" + p.id + "-" + Math.abs(t.hashCode()), "author", nsid(owner),
                        "authorname", owner.screenName, "raw", t, "_content", t.toLowerCase(), "machine_tag", 0));
            }
        }
        boolean mine = viewer != null && viewer.id == owner.id;
        // isfavorite, views, license and safety_level are fixed values here, whereas Flickr
        // reports whether the caller has faved the photo, counts its views, and returns the
        // license and safety level set on it.
        return Json.obj("id", String.valueOf(p.id), "secret", p.secret, "server", server(p), "farm", 1,
                "dateuploaded", seconds(p.createdAt), "isfavorite", 0, "license", "0", "safety_level", "0", "rotation", 0,
                "originalsecret", m.originalSecret, "originalformat", m.format,
                "owner", Json.obj("nsid", nsid(owner), "username", owner.screenName, "realname", owner.name,
                        "location", owner.location == null ? "" : owner.location, "iconserver", "1", "iconfarm", 1,
                        "path_alias", owner.screenName),
                "title", content(p.title == null ? "" : p.title),
                "description", content(p.description == null ? "" : p.description),
                "visibility", Json.obj("ispublic", m.isPublic ? 1 : 0, "isfriend", m.isFriend ? 1 : 0,
                        "isfamily", m.isFamily ? 1 : 0),
                "dates", Json.obj("posted", seconds(p.createdAt), "taken", taken(p.createdAt), "takengranularity", "0",
                        "takenunknown", "1", "lastupdate", seconds(p.updatedAt)),
                "views", "0",
                "editability", Json.obj("cancomment", viewer != null ? 1 : 0, "canaddmeta", mine ? 1 : 0),
                "publiceditability", Json.obj("cancomment", 1, "canaddmeta", 0),
                "usage", Json.obj("candownload", 1, "canblog", mine ? 1 : 0, "canprint", mine ? 1 : 0, "canshare", 1),
                "comments", content(String.valueOf(mStore.comments(NET, p.id).size())),
                "notes", Json.obj("note", new ArrayList<Object>()),
                "people", Json.obj("haspeople", 0),
                "tags", Json.obj("tag", tags),
                "urls", Json.obj("url", Arrays.asList((Object) Json.obj("type", "photopage", "_content", photoPage(p)))),
                "media", p.video ? "video" : "photo");
    }

    private Map<String, Object> sizes(Store.Photo p) {
        List<Object> l = new ArrayList<Object>();
        String page = photoPage(p);
        for (String[] s : sizesOf(p)) {
            int[] d = dims(p, Integer.parseInt(s[3]));
            l.add(Json.obj("label", s[2], "width", d[0], "height", d[1], "source", url(p, s[1]),
                    "url", page + "sizes/" + (s[1].length() == 0 ? "m" : s[1]) + "/", "media", p.video ? "video" : "photo"));
        }
        l.add(Json.obj("label", "Original", "width", p.width, "height", p.height, "source", url(p, "o"),
                "url", page + "sizes/o/", "media", p.video ? "video" : "photo"));
        if (p.video) {
            l.add(Json.obj("label", "Video Player", "width", p.width, "height", p.height,
                    "source", "https://www.flickr.com/apps/video/stewart.swf?photo_id=" + p.id + "&photo_secret=" + p.secret,
                    "url", page, "media", "video"));
            l.add(Json.obj("label", "Site MP4", "width", p.width, "height", p.height,
                    "source", page + "play/site/" + p.secret + "/", "url", page, "media", "video"));
        }
        return Json.obj("sizes", Json.obj("canblog", 0, "canprint", 0, "candownload", 1, "size", l));
    }

    private Map<String, Object> search(Exchange x, Store.Account me) throws Fail {
        String userId = x.param("user_id");
        Store.Account owner = userId == null || userId.length() == 0 ? null : user(userId, me);
        List<Store.Photo> all = photosOf(owner, me);
        String media = x.param("media");
        if ("photos".equals(media) || "videos".equals(media)) {
            Iterator<Store.Photo> it = all.iterator();
            while (it.hasNext()) {
                if (it.next().video != "videos".equals(media)) {
                    it.remove();
                }
            }
        }
        int perPage = (int) Math.max(1, Math.min(500, x.longParam("per_page", 100)));
        int page = (int) Math.max(1, x.longParam("page", 1));
        List<String> extras = extras(x);
        List<Object> l = new ArrayList<Object>();
        for (int i = (page - 1) * perPage; i < all.size() && i < page * perPage; i++) {
            l.add(listed(all.get(i), extras, null));
        }
        return Json.obj("photos", Json.obj("page", page, "pages", pages(all.size(), perPage), "perpage", perPage,
                "total", String.valueOf(all.size()), "photo", l));
    }

    private static int pages(int total, int perPage) {
        return Math.max(1, (total + perPage - 1) / perPage);
    }

    private void deletePhoto(Store.Photo p) {
        mStore.photos.remove(p.id);
        mMeta.remove(p.id);
        mStore.dropDependents(NET, p.id);
        List<Store.Album> emptied = new ArrayList<Store.Album>();
        for (Store.Album a : mStore.albums.values()) {
            if (NET.equals(a.network) && a.photoIds.remove(p.id)) {
                a.updatedAt = mStore.now();
                if (a.photoIds.isEmpty()) {
                    emptied.add(a);
                } else if (a.primaryPhotoId == p.id) {
                    a.primaryPhotoId = a.photoIds.get(0);
                }
            }
        }
        for (Store.Album a : emptied) {
            deleteSet(a);
        }
    }

    // ---- comments ---------------------------------------------------------------------------------

    private List<Object> comments(long targetId, String permalinkBase) {
        List<Object> l = new ArrayList<Object>();
        for (Store.Comment c : mStore.comments(NET, targetId)) {
            Store.Account a = mStore.account(NET, c.authorId);
            l.add(comment(c, a, permalinkBase));
        }
        return l;
    }

    private static Map<String, Object> comment(Store.Comment c, Store.Account a, String permalinkBase) {
        return Json.obj("id", String.valueOf(c.id), "author", nsid(a), "author_is_deleted", 0, "authorname", a.screenName,
                "iconserver", "1", "iconfarm", 1, "datecreate", seconds(c.createdAt),
                "permalink", permalinkBase + "#comment" + c.id, "path_alias", a.screenName, "realname", a.name,
                "_content", c.text);
    }

    private Map<String, Object> addComment(Exchange x, Store.Account me, long targetId, String permalinkBase) throws Fail {
        String text = x.param("comment_text");
        if (text == null || text.trim().length() == 0) {
            throw new Fail(2, "Blank comment");
        }
        Store.Comment c = mStore.addComment(NET, targetId, me.id, text);
        return comment(c, me, permalinkBase);
    }

    /** Deletes a comment on a photo (or, onSet, on a photo set): its author or the owner of what it is on may. */
    private void deleteComment(Exchange x, Store.Account me, boolean onSet) throws Fail {
        Store.Comment c = mStore.comments.get(Exchange.parseLong(x.param("comment_id"), 0));
        long targetOwner = -1;
        if (c != null && NET.equals(c.network)) {
            if (onSet) {
                Store.Album a = mStore.album(NET, c.targetId);
                targetOwner = a == null ? -1 : a.ownerId;
            } else {
                Store.Photo p = mStore.photo(NET, c.targetId);
                targetOwner = p == null ? -1 : p.ownerId;
            }
        }
        if (targetOwner < 0) {
            throw new Fail(2, "Comment not found");
        }
        if (c.authorId != me.id && targetOwner != me.id) {
            throw new Fail(99, "Insufficient permissions to delete this comment");
        }
        mStore.comments.remove(c.id);
    }

    // ---- photo sets ---------------------------------------------------------------------------------

    private Store.Album set(String id) throws Fail {
        Store.Album a = mStore.album(NET, Exchange.parseLong(id, 0));
        if (a == null) {
            throw new Fail(1, "Photoset not found");
        }
        return a;
    }

    private String setPage(Store.Album a) {
        return "https://www.flickr.com/photos/" + mStore.account(NET, a.ownerId).screenName + "/sets/" + a.id + "/";
    }

    private Map<String, Object> photoset(Store.Album a) {
        Store.Account owner = mStore.account(NET, a.ownerId);
        Store.Photo primary = mStore.photo(NET, a.primaryPhotoId);
        int videos = 0;
        for (Long id : a.photoIds) {
            Store.Photo p = mStore.photo(NET, id);
            if (p != null && p.video) {
                videos++;
            }
        }
        return Json.obj("id", String.valueOf(a.id), "owner", nsid(owner), "username", owner.screenName,
                "primary", String.valueOf(a.primaryPhotoId), "secret", primary == null ? "" : primary.secret,
                "server", primary == null ? "0" : server(primary), "farm", 1,
                "photos", a.photoIds.size() - videos, "videos", videos, "count_views", "0",
                "count_comments", String.valueOf(mStore.comments(NET, a.id).size()), "can_comment", 1,
                "title", content(a.title == null ? "" : a.title),
                "description", content(a.description == null ? "" : a.description),
                "date_create", seconds(a.createdAt), "date_update", seconds(a.updatedAt));
    }

    private Map<String, Object> photosets(Exchange x, Store.Account me) throws Fail {
        Store.Account owner = user(x.param("user_id"), me);
        List<Store.Album> all = new ArrayList<Store.Album>();
        for (Store.Album a : mStore.albums.values()) {
            if (NET.equals(a.network) && a.ownerId == owner.id) {
                all.add(0, a);
            }
        }
        int perPage = (int) Math.max(1, Math.min(500, x.longParam("per_page", 500)));
        int page = (int) Math.max(1, x.longParam("page", 1));
        List<Object> l = new ArrayList<Object>();
        for (int i = (page - 1) * perPage; i < all.size() && i < page * perPage; i++) {
            l.add(photoset(all.get(i)));
        }
        return Json.obj("photosets", Json.obj("cancreate", 1, "page", page, "pages", pages(all.size(), perPage),
                "perpage", perPage, "total", all.size(), "photoset", l));
    }

    private Map<String, Object> setPhotos(Exchange x, Store.Account me, Store.Album a) {
        Store.Account owner = mStore.account(NET, a.ownerId);
        List<Store.Photo> all = new ArrayList<Store.Photo>();
        for (Long id : a.photoIds) {
            Store.Photo p = mStore.photo(NET, id);
            if (p != null && visible(p, me)) {
                all.add(p);
            }
        }
        int perPage = (int) Math.max(1, Math.min(500, x.longParam("per_page", 500)));
        int page = (int) Math.max(1, x.longParam("page", 1));
        List<String> extras = extras(x);
        List<Object> l = new ArrayList<Object>();
        for (int i = (page - 1) * perPage; i < all.size() && i < page * perPage; i++) {
            l.add(listed(all.get(i), extras, a));
        }
        return Json.obj("photoset", Json.obj("id", String.valueOf(a.id), "primary", String.valueOf(a.primaryPhotoId),
                "owner", nsid(owner), "ownername", owner.screenName, "photo", l, "page", page, "per_page", perPage,
                "perpage", perPage, "pages", pages(all.size(), perPage), "total", String.valueOf(all.size()),
                "title", a.title == null ? "" : a.title));
    }

    private Map<String, Object> createSet(Exchange x, Store.Account me) throws Fail {
        String title = x.param("title");
        if (title == null || title.trim().length() == 0) {
            throw new Fail(2, "No title specified");
        }
        Store.Photo primary = mStore.photo(NET, Exchange.parseLong(x.param("primary_photo_id"), 0));
        if (primary == null || primary.ownerId != me.id) {
            throw new Fail(3, "Photo not found");
        }
        Store.Album a = mStore.addAlbum(NET, me.id, title);
        a.description = x.param("description");
        a.primaryPhotoId = primary.id;
        a.photoIds.add(primary.id);
        return Json.obj("photoset", Json.obj("id", String.valueOf(a.id), "url", setPage(a)));
    }

    private void deleteSet(Store.Album a) {
        mStore.albums.remove(a.id);
        mStore.dropDependents(NET, a.id);
    }

    // ---- upload -------------------------------------------------------------------------------------

    private void upload(Exchange x) throws IOException {
        Store.Token t = mStore.token(NET, x.oauth("oauth_token"));
        if (t == null || !t.access) {
            uploadFail(x, 98, "Invalid auth token");
            return;
        }
        Exchange.Part photo = x.part("photo");
        if (photo == null || photo.data == null) {
            uploadFail(x, 2, "No photo specified");
            return;
        }
        if (photo.data.length == 0) {
            uploadFail(x, 3, "General upload failure");
            return;
        }
        String type = sniff(photo.data, photo.contentType);
        if (type == null) {
            uploadFail(x, 5, "Filetype was not recognised");
            return;
        }
        String title = x.param("title");
        if (title == null && photo.fileName != null && !"null".equals(photo.fileName)) {
            title = photo.fileName;
        }
        Store.Photo p = addPhoto(t.accountId, photo.data, type, title == null ? "" : title, x.param("description"));
        Meta m = mMeta.get(p.id);
        m.tags = x.param("tags") == null ? "" : x.param("tags").trim();
        m.isPublic = !"0".equals(x.param("is_public"));
        m.isFriend = "1".equals(x.param("is_friend"));
        m.isFamily = "1".equals(x.param("is_family"));
        // The ticket cannot be redeemed in this stub, because flickr.photos.upload.checkTickets is
        // not among the methods call answers. On Flickr, a client polls that method to learn the
        // photo id of an asynchronous upload.
        if ("1".equals(x.param("async"))) {
            x.xml(200, "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<rsp stat=\"ok\">\n<ticketid>" + p.id + "-" + p.secret
                    + "</ticketid>\n</rsp>\n");
        } else {
            x.xml(200, "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<rsp stat=\"ok\">\n<photoid>" + p.id
                    + "</photoid>\n</rsp>\n");
        }
    }

    private static void uploadFail(Exchange x, int code, String message) throws IOException {
        x.xml(200, "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<rsp stat=\"fail\">\n\t<err code=\"" + code + "\" msg=\""
                + Exchange.esc(message) + "\" />\n</rsp>\n");
    }

    /** The content type of uploaded bytes from their first bytes (the part's own type says image/jpeg always). */
    private static String sniff(byte[] b, String declared) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "image/gif";
        }
        if (b.length > 12 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') {
            return "video/mp4";
        }
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F') {
            return b[8] == 'A' ? "video/avi" : "image/webp";
        }
        if (b.length > 4 && (b[0] == 'I' && b[1] == 'I' || b[0] == 'M' && b[1] == 'M')) {
            return "image/tiff";
        }
        if (declared != null && declared.startsWith("video/")) {
            return declared;
        }
        return null;
    }

    // ---- www.flickr.com and the photo hosts ---------------------------------------------------------

    private void page(Exchange x) throws IOException {
        Matcher play = PLAY.matcher(x.path);
        if (play.matches()) {
            Store.Photo p = mStore.photo(NET, Long.parseLong(play.group(2)));
            if (p == null || !p.video || !p.secret.equals(play.group(3))) {
                x.send(404, "text/html;charset=utf-8", "<html><body><h1>Page Not Found</h1></body></html>");
                return;
            }
            Meta m = mMeta.get(p.id);
            x.redirect("https://" + FARM + "/video/" + p.id + "_" + p.secret + "." + m.format + "?s=" + p.secret + "&fn="
                    + p.id + "." + m.format + "&bt=1");
        } else if (x.path.equals("/images/buddyicon.jpg") || x.path.equals("/images/buddyicon.gif")) {
            x.send(200, "image/png", Images.png(48, 48, "flickr-buddyicon"));
        } else if (x.path.startsWith("/photos/")) {
            x.html(200, "<!DOCTYPE html><html><head><title>Flickr</title></head><body><p>" + Exchange.esc(x.path)
                    + "</p></body></html>");
        } else {
            x.send(404, "text/html;charset=utf-8", "<html><body><h1>Page Not Found</h1></body></html>");
        }
    }

    /**
     * /{server}/{id}_{secret}[_{size}].jpg: a size of a photo (the original's bytes for _o with the
     * original secret); /{server}/buddyicons/{nsid}.jpg: a buddy icon; /video/{id}_{secret}.mp4: a video.
     */
    private void image(Exchange x) throws IOException {
        // Any name under buddyicons gets a generated 48x48 PNG, even for an account that does not
        // exist. The server segment of the path is not compared with anything.
        Matcher buddy = BUDDY.matcher(x.path);
        if (buddy.matches()) {
            x.send(200, "image/png", Images.png(48, 48, buddy.group(2)));
            return;
        }
        Matcher video = VIDEO.matcher(x.path);
        if (video.matches()) {
            Store.Photo p = mStore.photo(NET, Long.parseLong(video.group(1)));
            if (p != null && p.video && p.secret.equals(video.group(2))) {
                x.send(200, p.contentType, p.data);
                return;
            }
        }
        // The server segment and the file extension in the path are never compared with the
        // photo's, so a wrong server or extension still matches as long as the id and secret are
        // right.
        Matcher m = IMAGE.matcher(x.path);
        if (m.matches()) {
            Store.Photo p = mStore.photo(NET, Long.parseLong(m.group(2)));
            Meta meta = p == null ? null : mMeta.get(p.id);
            String size = m.group(4) == null ? "" : m.group(4);
            if (p != null && "o".equals(size) && meta.originalSecret.equals(m.group(3))) {
                if (p.video) {
                    x.send(200, "image/png", Images.png(p.width, p.height, "video-" + p.id));
                } else {
                    x.send(200, p.contentType, p.data);
                }
                return;
            }
            if (p != null && p.secret.equals(m.group(3))) {
                for (String[] s : SIZES) {
                    if (s[1].equals(size)) {
                        int[] d = dims(p, Integer.parseInt(s[3]));
                        // Every size is a generated PNG sent as image/png of the computed
                        // dimensions, even though the URL ends in .jpg and Flickr serves JPEG
                        // files for these sizes. For a 640x480 photo, the _m size (edge 500) comes
                        // out 500x375 and the _s square comes out 75x75.
                        x.send(200, "image/png", Images.png(d[0], d[1], "flickr-" + p.id));
                        return;
                    }
                }
            }
        }
        x.send(404, "text/html;charset=utf-8", "<html><body><h1>Not Found</h1></body></html>");
    }
}
