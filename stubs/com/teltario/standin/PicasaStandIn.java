/*
 * Stand-in for Picasa Web Albums (picasaweb.google.com, the GData v2 Atom API) as the Google engine
 * calls it: album, photo and comment feeds, a photo entry, album creation, picture and video
 * upload, comments, and deletes. lh3.googleusercontent.com serves the photo and video URLs the
 * feeds hand out. accounts.google.com issues the OAuth 2 tokens that the "Authorization: OAuth"
 * header must carry, which stands in for what Google Play services does for a device account:
 *
 *   POST https://accounts.google.com/o/oauth2/token
 *        form: username={account e-mail} [&user_id={Google profile id}] [&scope=...]
 *   200  {"access_token":"ya29....","token_type":"Bearer","expires_in":3600,"user_id":"..."}
 *
 * Without user_id the profile id is the one the Play services stand-in's Person derives from the
 * account name. Albums, photos and comments live in the shared Store.
 */
package com.teltario.standin;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PicasaStandIn implements Network {

    static final String NET = "picasa";
    static final String API = "picasaweb.google.com";
    static final String IMAGES = "lh3.googleusercontent.com";
    static final String ACCOUNTS = "accounts.google.com";
    static final String BASE = "https://" + API + "/data/";
    static final int MAX_PHOTOS = 2000;
    static final long QUOTA = 16106127360L;

    private static final Pattern PATH = Pattern.compile(
            "^/data/(feed|entry)/api/user/([^/]+)(?:/albumid/([^/]+)(?:/photoid/([^/]+)(?:/commentid/([^/]+))?)?)?/?$");
    private static final Pattern IMAGE = Pattern.compile("^/picasa/(\\d+)/([0-9a-z]+)/(s\\d+|d|video)/([^/]*)$");

    private static final String NAMESPACES = " xmlns='http://www.w3.org/2005/Atom'"
            + " xmlns:openSearch='http://a9.com/-/spec/opensearch/1.1/' xmlns:app='http://www.w3.org/2007/app'"
            + " xmlns:gd='http://schemas.google.com/g/2005' xmlns:gphoto='http://schemas.google.com/photos/2007'"
            + " xmlns:media='http://search.yahoo.com/mrss/' xmlns:exif='http://schemas.google.com/photos/exif/2007'"
            + " xmlns:georss='http://www.georss.org/georss' xmlns:gml='http://www.opengis.net/gml'";

    private final Store mStore;
    /** Google profile id -> Store account id. */
    private final Map<String, Long> mProfiles = new HashMap<String, Long>();
    /** Store account id -> Google profile id. */
    private final Map<Long, String> mProfileOf = new HashMap<Long, String>();
    /** Album id -> gphoto:access (public, private, protected). */
    private final Map<Long, String> mAccess = new HashMap<Long, String>();

    public PicasaStandIn(Store store) {
        mStore = store;
    }

    @Override
    public String[] hosts() {
        return new String[] {API, IMAGES, ACCOUNTS};
    }

    @Override
    public void handle(Exchange x) throws IOException {
        if (ACCOUNTS.equals(x.host)) {
            token(x);
        } else if (IMAGES.equals(x.host)) {
            image(x);
        } else {
            api(x);
        }
    }

    // ---- tokens ------------------------------------------------------------------------------------

    /** The profile id the Play services stand-in's Person gives an account without a plus.id. */
    static String profileId(String accountName) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(accountName.getBytes(StandardCharsets.UTF_8));
            BigInteger base = BigInteger.TEN.pow(20);
            return new BigInteger(1, digest).mod(base).add(base).toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void token(Exchange x) throws IOException {
        if (!x.path.equals("/o/oauth2/token") || !"POST".equals(x.method)) {
            x.send(404, "text/html;charset=utf-8", "<html><body>Not Found</body></html>");
            return;
        }
        // Only the account e-mail in username is checked here. No grant_type, client credentials,
        // password or assertion is read, and an e-mail that is not yet known gets a new account on
        // the spot. Google's OAuth 2 token endpoint, like any OAuth 2 token endpoint, rejects a
        // request that has no valid grant_type and credentials.
        String email = x.param("username");
        String scope = x.param("scope");
        if (email == null || email.indexOf('@') < 0) {
            x.json(400, Json.obj("error", "invalid_request", "error_description", "username must be an account e-mail"));
            return;
        }
        if (scope != null && scope.length() > 0 && !scope.contains("picasaweb.google.com/data")) {
            x.json(400, Json.obj("error", "invalid_scope", "error_description", "Picasa Web Albums is not in the scope"));
            return;
        }
        Store.Account a = mStore.accountByName(NET, email);
        String profile = x.param("user_id");
        if (a == null) {
            if (profile == null || profile.length() == 0) {
                profile = profileId(email);
            }
            a = mStore.addAccount(NET, mStore.nextId(), email, email.substring(0, email.indexOf('@')));
            mProfiles.put(profile, a.id);
            mProfileOf.put(a.id, profile);
        } else if (profile != null && profile.length() > 0 && !profile.equals(mProfileOf.get(a.id))) {
            x.json(400, Json.obj("error", "invalid_request", "error_description", "user_id does not match the account"));
            return;
        }
        Store.Token t = mStore.issue(NET, true, "google");
        t.accountId = a.id;
        mStore.rename(t, "ya29." + mStore.random(60));
        x.json(200, Json.obj("access_token", t.token, "token_type", "Bearer", "expires_in", 3600,
                "user_id", mProfileOf.get(a.id)));
    }

    // ---- GData -------------------------------------------------------------------------------------

    private void api(Exchange x) throws IOException {
        String auth = x.header("Authorization");
        String tok = null;
        if (auth != null && auth.regionMatches(true, 0, "OAuth ", 0, 6)) {
            tok = auth.substring(6).trim();
        } else if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            tok = auth.substring(7).trim();
        }
        Store.Token t = mStore.token(NET, tok);
        if (t == null || !t.access) {
            x.send(403, "text/html; charset=UTF-8", "Token invalid - Invalid token: Cannot parse referred token string");
            return;
        }
        Store.Account me = mStore.account(NET, t.accountId);
        Matcher m = PATH.matcher(x.path);
        if (!m.matches()) {
            x.send(404, "text/html; charset=UTF-8", "Not Found");
            return;
        }
        boolean feed = "feed".equals(m.group(1));
        Store.Account user = user(m.group(2), me);
        if (user == null) {
            x.send(404, "text/html; charset=UTF-8", "Unknown user.");
            return;
        }
        String albumId = m.group(3);
        String photoId = m.group(4);
        String commentId = m.group(5);
        Store.Album album = null;
        if (albumId != null) {
            album = mStore.album(NET, Exchange.parse(albumId));
            if (album == null || album.ownerId != user.id || !canSee(album, me)) {
                x.send(404, "text/html; charset=UTF-8", "No album found.");
                return;
            }
        }
        Store.Photo photo = null;
        if (photoId != null) {
            photo = mStore.photo(NET, Exchange.parse(photoId));
            if (photo == null || photo.albumId != album.id) {
                x.send(404, "text/html; charset=UTF-8", "Photo not found.");
                return;
            }
        }
        String method = x.method;
        if ("GET".equals(method) && feed && album == null) {
            x.send(200, "application/atom+xml; charset=UTF-8; type=feed", albumFeed(x, user, me));
        } else if ("POST".equals(method) && feed && album == null) {
            if (user.id != me.id) {
                x.send(403, "text/html; charset=UTF-8", "Not authorized to create albums for this user.");
            } else {
                createAlbum(x, me);
            }
        } else if ("GET".equals(method) && feed && photo == null) {
            x.send(200, "application/atom+xml; charset=UTF-8; type=feed", photoFeed(x, album, me));
        } else if ("POST".equals(method) && feed && photo == null) {
            if (user.id != me.id) {
                x.send(403, "text/html; charset=UTF-8", "Not authorized to upload to this album.");
            } else {
                upload(x, album, me);
            }
        } else if ("GET".equals(method) && photo != null && commentId == null
                && (feed && "comment".equals(x.param("kind")))) {
            x.send(200, "application/atom+xml; charset=UTF-8; type=feed", commentFeed(photo, album));
        } else if ("GET".equals(method) && !feed && photo != null && commentId == null) {
            x.send(200, "application/atom+xml; charset=UTF-8; type=entry", XML + photoEntry(x, photo, album, true));
        } else if ("POST".equals(method) && feed && photo != null && commentId == null) {
            addComment(x, photo, album, me);
        } else if ("DELETE".equals(method) && !feed) {
            delete(x, me, album, photo, commentId);
        } else {
            x.send(405, "text/html; charset=UTF-8", "Method not allowed.");
        }
    }

    private Store.Account user(String acct, Store.Account me) {
        if ("default".equals(acct)) {
            return me;
        }
        Long id = mProfiles.get(acct);
        if (id != null) {
            return mStore.account(NET, id);
        }
        return mStore.accountByName(NET, acct);
    }

    private boolean canSee(Store.Album a, Store.Account me) {
        return a.ownerId == me.id || "public".equals(mAccess.get(a.id));
    }

    // ---- writes ------------------------------------------------------------------------------------

    private void createAlbum(Exchange x, Store.Account me) throws IOException {
        String body = x.bodyText();
        String title = text(body, "title");
        if (title == null || title.length() == 0) {
            x.send(400, "text/html; charset=UTF-8", "Title is required.");
            return;
        }
        Store.Album a = mStore.addAlbum(NET, me.id, title);
        a.description = text(body, "summary");
        String access = text(body, "gphoto:access");
        mAccess.put(a.id, "private".equals(access) || "protected".equals(access) ? access : "public");
        x.send(201, "application/atom+xml; charset=UTF-8; type=entry", XML + albumEntry(a, true),
                "Location", BASE + "entry/api/user/" + profile(me) + "/albumid/" + a.id);
    }

    private void upload(Exchange x, Store.Album album, Store.Account me) throws IOException {
        if (album.photoIds.size() >= MAX_PHOTOS) {
            x.send(400, "text/html; charset=UTF-8", "Photo limit reached.");
            return;
        }
        String type = x.header("Content-Type") == null ? "" : x.header("Content-Type").toLowerCase();
        byte[] data;
        String contentType;
        String title;
        String summary = null;
        if (type.startsWith("multipart/related")) {
            List<Exchange.Part> parts = x.parts();
            if (parts.size() < 2) {
                x.send(400, "text/html; charset=UTF-8", "Multipart body needs the entry and the media.");
                return;
            }
            String entry = parts.get(0).text();
            title = text(entry, "title");
            summary = text(entry, "summary");
            data = parts.get(1).data;
            contentType = parts.get(1).contentType == null ? "application/octet-stream" : parts.get(1).contentType;
        } else if (type.startsWith("image/") || type.startsWith("video/")) {
            data = x.body;
            contentType = type.indexOf(';') >= 0 ? type.substring(0, type.indexOf(';')).trim() : type.trim();
            title = x.header("Slug");
        } else {
            x.send(400, "text/html; charset=UTF-8", "Content-Type " + type + " is not supported.");
            return;
        }
        if (data == null || data.length == 0) {
            x.send(400, "text/html; charset=UTF-8", "No media data.");
            return;
        }
        Store.Photo p = mStore.addPhoto(NET, me.id, data, contentType);
        p.albumId = album.id;
        p.title = title == null ? "" : title.trim();
        p.description = summary;
        if (p.width == 0 || p.height == 0) {
            p.width = p.video ? 640 : 512;
            p.height = p.video ? 360 : 384;
        }
        album.photoIds.add(p.id);
        album.updatedAt = mStore.now();
        if (album.primaryPhotoId == 0) {
            album.primaryPhotoId = p.id;
        }
        x.send(201, "application/atom+xml; charset=UTF-8; type=entry", XML + photoEntry(x, p, album, true),
                "Location", BASE + "entry/api/user/" + profile(me) + "/albumid/" + album.id + "/photoid/" + p.id);
    }

    private void addComment(Exchange x, Store.Photo photo, Store.Album album, Store.Account me) throws IOException {
        String body = x.bodyText();
        if (!body.contains("photos/2007#comment")) {
            x.send(400, "text/html; charset=UTF-8", "Entry must be of kind comment.");
            return;
        }
        String content = text(body, "content");
        if (content == null || content.length() == 0) {
            x.send(400, "text/html; charset=UTF-8", "Comment content is required.");
            return;
        }
        Store.Comment c = mStore.addComment(NET, photo.id, me.id, content);
        x.send(201, "application/atom+xml; charset=UTF-8; type=entry", XML + commentEntry(c, photo, album, true),
                "Location", BASE + "entry/api/user/" + profile(mStore.account(NET, album.ownerId)) + "/albumid/" + album.id
                        + "/photoid/" + photo.id + "/commentid/" + c.id);
    }

    private void delete(Exchange x, Store.Account me, Store.Album album, Store.Photo photo, String commentId)
            throws IOException {
        if (album == null) {
            x.send(405, "text/html; charset=UTF-8", "Method not allowed.");
        } else if (commentId != null) {
            Store.Comment c = mStore.comments.get(Exchange.parse(commentId));
            if (c == null || !NET.equals(c.network) || c.targetId != photo.id) {
                x.send(404, "text/html; charset=UTF-8", "Comment not found.");
            } else if (c.authorId != me.id && album.ownerId != me.id) {
                x.send(403, "text/html; charset=UTF-8", "Not authorized to delete this comment.");
            } else {
                mStore.comments.remove(c.id);
                x.send(200, null, (byte[]) null);
            }
        } else if (album.ownerId != me.id) {
            x.send(403, "text/html; charset=UTF-8", "Not authorized to delete this entry.");
        } else if (photo != null) {
            deletePhoto(album, photo);
            x.send(200, null, (byte[]) null);
        } else {
            for (Long id : new ArrayList<Long>(album.photoIds)) {
                deletePhoto(album, mStore.photo(NET, id));
            }
            mStore.albums.remove(album.id);
            mAccess.remove(album.id);
            mStore.dropDependents(NET, album.id);
            x.send(200, null, (byte[]) null);
        }
    }

    private void deletePhoto(Store.Album album, Store.Photo photo) {
        if (photo == null) {
            return;
        }
        mStore.photos.remove(photo.id);
        mStore.dropDependents(NET, photo.id);
        album.photoIds.remove(photo.id);
        album.updatedAt = mStore.now();
        if (album.primaryPhotoId == photo.id) {
            album.primaryPhotoId = album.photoIds.isEmpty() ? 0 : album.photoIds.get(0);
        }
    }

    // ---- Atom --------------------------------------------------------------------------------------

    static final String XML = "<?xml version='1.0' encoding='UTF-8'?>";

    private static String date(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    private static String el(String name, String value) {
        return value == null ? "<" + name + "/>" : "<" + name + ">" + Exchange.esc(value) + "</" + name + ">";
    }

    /** The unescaped text of the first element of that name (any attributes) in a request body. */
    private static String text(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + "(\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        if (!m.find()) {
            return null;
        }
        return m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&apos;", "'").replace("&amp;", "&").trim();
    }

    private String profile(Store.Account a) {
        return mProfileOf.get(a.id);
    }

    private static String nickname(Store.Account a) {
        return a.name;
    }

    private String userThumbnail(Store.Account a) {
        return "https://" + IMAGES + "/picasa/0/" + profile(a) + "/s64/user.png";
    }

    private static String kind(String term) {
        return "<category scheme='http://schemas.google.com/g/2005#kind' term='http://schemas.google.com/photos/2007#"
                + term + "'/>";
    }

    /** {width, height} scaled so the longer edge is at most max ("1600u": uncropped). */
    private static int[] fit(Store.Photo p, int max) {
        int longest = Math.max(p.width, p.height);
        if (longest <= max) {
            return new int[] {p.width, p.height};
        }
        return new int[] {Math.max(1, Math.round(p.width * (float) max / longest)),
            Math.max(1, Math.round(p.height * (float) max / longest))};
    }

    private static int size(String param, int def) {
        if (param == null) {
            return def;
        }
        Matcher m = Pattern.compile("^(\\d+)[uc]?$").matcher(param);
        return m.matches() ? Integer.parseInt(m.group(1)) : def;
    }

    private static String fileName(Store.Photo p) {
        String name = p.title == null || p.title.length() == 0 ? "photo" : p.title;
        return Exchange.encode(name.replace('/', '_'));
    }

    private String imageUrl(Store.Photo p, int size) {
        return "https://" + IMAGES + "/picasa/" + p.id + "/" + p.secret + "/s" + size + "/" + fileName(p);
    }

    private String albumFeed(Exchange x, Store.Account user, Store.Account me) {
        List<Store.Album> albums = new ArrayList<Store.Album>();
        long bytes = 0;
        for (Store.Album a : mStore.albums.values()) {
            if (NET.equals(a.network) && a.ownerId == user.id) {
                if (canSee(a, me)) {
                    albums.add(0, a);
                }
                for (Long id : a.photoIds) {
                    Store.Photo p = mStore.photo(NET, id);
                    bytes += p == null || p.data == null ? 0 : p.data.length;
                }
            }
        }
        String uid = profile(user);
        StringBuilder sb = new StringBuilder(XML).append("<feed").append(NAMESPACES).append(">");
        sb.append(el("id", BASE + "feed/user/" + uid)).append(el("updated", date(System.currentTimeMillis())))
                .append(kind("user")).append("<title type='text'>").append(Exchange.esc(user.screenName)).append("</title>")
                .append("<subtitle type='text'></subtitle>").append(el("icon", userThumbnail(user)))
                .append("<link rel='http://schemas.google.com/g/2005#feed' type='application/atom+xml' href='")
                .append(BASE).append("feed/api/user/").append(uid).append("'/>")
                .append("<link rel='alternate' type='text/html' href='https://picasaweb.google.com/").append(uid).append("'/>")
                .append("<author>").append(el("name", nickname(user)))
                .append(el("uri", "https://picasaweb.google.com/" + uid)).append("</author>")
                .append("<generator version='1.00' uri='http://picasaweb.google.com/'>Picasaweb</generator>")
                .append(el("openSearch:totalResults", String.valueOf(albums.size())))
                .append(el("openSearch:startIndex", "1")).append(el("openSearch:itemsPerPage", "1000"))
                .append(el("gphoto:user", uid)).append(el("gphoto:nickname", nickname(user)))
                .append(el("gphoto:thumbnail", userThumbnail(user)))
                .append(el("gphoto:quotalimit", String.valueOf(QUOTA)))
                .append(el("gphoto:quotacurrent", String.valueOf(bytes)))
                .append(el("gphoto:maxPhotosPerAlbum", String.valueOf(MAX_PHOTOS)));
        // The album feed always lists every visible album in one page, with startIndex 1 and
        // itemsPerPage 1000, whatever start-index or max-results the request carries. Picasa's
        // GData feeds honour those two query parameters and page their entries.
        int thumb = size(x.param("thumbsize"), 160);
        for (Store.Album a : albums) {
            sb.append(albumEntry(a, false, thumb));
        }
        return sb.append("</feed>").toString();
    }

    private String albumEntry(Store.Album a, boolean root) {
        return albumEntry(a, root, 160);
    }

    private String albumEntry(Store.Album a, boolean root, int thumb) {
        Store.Account owner = mStore.account(NET, a.ownerId);
        String uid = profile(owner);
        long bytes = 0;
        for (Long id : a.photoIds) {
            Store.Photo p = mStore.photo(NET, id);
            bytes += p == null || p.data == null ? 0 : p.data.length;
        }
        String access = mAccess.get(a.id) == null ? "public" : mAccess.get(a.id);
        Store.Photo cover = mStore.photo(NET, a.primaryPhotoId);
        String coverUrl;
        String thumbUrl;
        int[] coverSize;
        int[] thumbSize;
        if (cover != null) {
            coverSize = fit(cover, 1600);
            thumbSize = fit(cover, thumb);
            coverUrl = imageUrl(cover, 1600);
            thumbUrl = imageUrl(cover, thumb);
        } else {
            coverSize = new int[] {160, 160};
            thumbSize = new int[] {thumb, thumb};
            coverUrl = "https://" + IMAGES + "/picasa/0/album/s160/" + a.id + ".png";
            thumbUrl = "https://" + IMAGES + "/picasa/0/album/s" + thumb + "/" + a.id + ".png";
        }
        StringBuilder sb = new StringBuilder("<entry").append(root ? NAMESPACES : "").append(">");
        sb.append(el("id", BASE + "entry/api/user/" + uid + "/albumid/" + a.id)).append(el("published", date(a.createdAt)))
                .append(el("updated", date(a.updatedAt))).append(el("app:edited", date(a.updatedAt))).append(kind("album"))
                .append("<title type='text'>").append(Exchange.esc(a.title)).append("</title>")
                .append("<summary type='text'>").append(Exchange.esc(a.description)).append("</summary>")
                .append(el("rights", access))
                .append("<link rel='http://schemas.google.com/g/2005#feed' type='application/atom+xml' href='")
                .append(BASE).append("feed/api/user/").append(uid).append("/albumid/").append(a.id).append("'/>")
                .append("<link rel='alternate' type='text/html' href='https://picasaweb.google.com/").append(uid).append("/")
                .append(a.id).append("'/>")
                .append("<link rel='self' type='application/atom+xml' href='").append(BASE).append("entry/api/user/")
                .append(uid).append("/albumid/").append(a.id).append("'/>")
                .append("<author>").append(el("name", nickname(owner))).append(el("uri", "https://picasaweb.google.com/" + uid))
                .append("</author>")
                .append(el("gphoto:id", String.valueOf(a.id))).append(el("gphoto:name", String.valueOf(a.id)))
                .append(el("gphoto:location", "")).append(el("gphoto:access", access))
                .append(el("gphoto:timestamp", String.valueOf(a.createdAt)))
                .append(el("gphoto:numphotos", String.valueOf(a.photoIds.size())))
                .append(el("gphoto:numphotosremaining", String.valueOf(MAX_PHOTOS - a.photoIds.size())))
                .append(el("gphoto:bytesUsed", String.valueOf(bytes))).append(el("gphoto:user", uid))
                .append(el("gphoto:nickname", nickname(owner))).append(el("gphoto:commentingEnabled", "true"))
                .append(el("gphoto:commentCount", String.valueOf(mStore.comments(NET, a.id).size())))
                .append("<media:group>")
                .append("<media:content url='").append(Exchange.esc(coverUrl)).append("' type='image/jpeg' medium='image'")
                .append(" height='").append(coverSize[1]).append("' width='").append(coverSize[0])
                .append("' fileSize='").append(cover == null || cover.data == null ? 0 : cover.data.length).append("'/>")
                .append(el("media:credit", nickname(owner)))
                .append("<media:description type='plain'>").append(Exchange.esc(a.description)).append("</media:description>")
                .append("<media:keywords/>")
                .append("<media:thumbnail url='").append(Exchange.esc(thumbUrl)).append("' height='").append(thumbSize[1])
                .append("' width='").append(thumbSize[0]).append("'/>")
                .append("<media:title type='plain'>").append(Exchange.esc(a.title)).append("</media:title>")
                .append("</media:group>");
        return sb.append("</entry>").toString();
    }

    private String photoFeed(Exchange x, Store.Album a, Store.Account me) {
        Store.Account owner = mStore.account(NET, a.ownerId);
        String uid = profile(owner);
        String access = mAccess.get(a.id) == null ? "public" : mAccess.get(a.id);
        StringBuilder sb = new StringBuilder(XML).append("<feed").append(NAMESPACES).append(">");
        sb.append(el("id", BASE + "feed/user/" + uid + "/albumid/" + a.id)).append(el("updated", date(a.updatedAt)))
                .append(kind("album")).append("<title type='text'>").append(Exchange.esc(a.title)).append("</title>")
                .append("<subtitle type='text'>").append(Exchange.esc(a.description)).append("</subtitle>")
                .append(el("rights", access)).append(el("icon", userThumbnail(owner)))
                .append("<link rel='http://schemas.google.com/g/2005#feed' type='application/atom+xml' href='")
                .append(BASE).append("feed/api/user/").append(uid).append("/albumid/").append(a.id).append("'/>")
                .append("<author>").append(el("name", nickname(owner))).append(el("uri", "https://picasaweb.google.com/" + uid))
                .append("</author>")
                .append(el("openSearch:totalResults", String.valueOf(a.photoIds.size())))
                .append(el("openSearch:startIndex", "1")).append(el("openSearch:itemsPerPage", "1000"))
                .append(el("gphoto:id", String.valueOf(a.id))).append(el("gphoto:name", String.valueOf(a.id)))
                .append(el("gphoto:location", "")).append(el("gphoto:access", access))
                .append(el("gphoto:timestamp", String.valueOf(a.createdAt)))
                .append(el("gphoto:numphotos", String.valueOf(a.photoIds.size())))
                .append(el("gphoto:numphotosremaining", String.valueOf(MAX_PHOTOS - a.photoIds.size())))
                .append(el("gphoto:user", uid)).append(el("gphoto:nickname", nickname(owner)))
                .append(el("gphoto:allowPrints", "true")).append(el("gphoto:allowDownloads", "true"));
        // As in the album feed, every photo of the album is listed in one page and start-index and
        // max-results are ignored. Picasa's GData photo feeds page by those parameters.
        for (Long id : a.photoIds) {
            Store.Photo p = mStore.photo(NET, id);
            if (p != null) {
                sb.append(photoEntry(x, p, a, false));
            }
        }
        return sb.append("</feed>").toString();
    }

    private String photoEntry(Exchange x, Store.Photo p, Store.Album a, boolean root) {
        Store.Account owner = mStore.account(NET, a.ownerId);
        String uid = profile(owner);
        String access = mAccess.get(a.id) == null ? "public" : mAccess.get(a.id);
        int max = size(x.param("imgmax"), 512);
        int thumb = size(x.param("thumbsize"), 72);
        int[] big = fit(p, max);
        int[] small = fit(p, thumb);
        String bigUrl = imageUrl(p, max);
        String type = p.video ? "image/jpeg" : p.contentType;
        String self = BASE + "entry/api/user/" + uid + "/albumid/" + a.id + "/photoid/" + p.id;
        StringBuilder sb = new StringBuilder("<entry").append(root ? NAMESPACES : "").append(">");
        sb.append(el("id", self)).append(el("published", date(p.createdAt))).append(el("updated", date(p.updatedAt)))
                .append(el("app:edited", date(p.updatedAt))).append(kind("photo"))
                .append("<title type='text'>").append(Exchange.esc(p.title)).append("</title>")
                .append("<summary type='text'>").append(Exchange.esc(p.description)).append("</summary>")
                .append("<content type='").append(type).append("' src='").append(Exchange.esc(bigUrl)).append("'/>")
                .append("<link rel='http://schemas.google.com/g/2005#feed' type='application/atom+xml' href='")
                .append(BASE).append("feed/api/user/").append(uid).append("/albumid/").append(a.id).append("/photoid/")
                .append(p.id).append("'/>")
                .append("<link rel='alternate' type='text/html' href='https://picasaweb.google.com/").append(uid).append("/")
                .append(a.id).append("#").append(p.id).append("'/>")
                .append("<link rel='self' type='application/atom+xml' href='").append(self).append("'/>")
                .append(el("gphoto:id", String.valueOf(p.id))).append(el("gphoto:version", String.valueOf(p.updatedAt)))
                .append(el("gphoto:position", String.valueOf((double) a.photoIds.indexOf(p.id))))
                .append(el("gphoto:albumid", String.valueOf(a.id))).append(el("gphoto:access", access))
                .append(el("gphoto:width", String.valueOf(p.width))).append(el("gphoto:height", String.valueOf(p.height)))
                .append(el("gphoto:size", String.valueOf(p.data == null ? 0 : p.data.length)))
                .append(el("gphoto:client", "")).append(el("gphoto:checksum", ""))
                .append(el("gphoto:timestamp", String.valueOf(p.createdAt)))
                .append(el("gphoto:imageVersion", String.valueOf(p.updatedAt)))
                .append(el("gphoto:commentingEnabled", "true"))
                .append(el("gphoto:commentCount", String.valueOf(mStore.comments(NET, p.id).size())));
        if (p.video) {
            sb.append(el("gphoto:videostatus", "final"));
        }
        sb.append("<exif:tags>").append(el("exif:imageUniqueID", p.secret))
                .append(el("exif:time", String.valueOf(p.createdAt))).append("</exif:tags>");
        sb.append("<media:group>").append("<media:content url='").append(Exchange.esc(bigUrl)).append("' height='")
                .append(big[1]).append("' width='").append(big[0]).append("' type='").append(type)
                .append("' medium='image' fileSize='").append(p.data == null ? 0 : p.data.length).append("'/>");
        if (p.video) {
            sb.append("<media:content url='https://").append(IMAGES).append("/picasa/").append(p.id).append("/")
                    .append(p.secret).append("/video/").append(fileName(p)).append("' height='").append(p.height)
                    .append("' width='").append(p.width).append("' type='video/mpeg4' medium='video' fileSize='")
                    .append(p.data.length).append("'/>");
        }
        sb.append(el("media:credit", nickname(owner)))
                .append("<media:description type='plain'>").append(Exchange.esc(p.description)).append("</media:description>")
                .append("<media:keywords/>")
                .append("<media:thumbnail url='").append(Exchange.esc(imageUrl(p, thumb))).append("' height='")
                .append(small[1]).append("' width='").append(small[0]).append("'/>")
                .append("<media:title type='plain'>").append(Exchange.esc(p.title)).append("</media:title>")
                .append("</media:group>");
        return sb.append("</entry>").toString();
    }

    private String commentFeed(Store.Photo p, Store.Album a) {
        Store.Account owner = mStore.account(NET, a.ownerId);
        String uid = profile(owner);
        List<Store.Comment> comments = mStore.comments(NET, p.id);
        StringBuilder sb = new StringBuilder(XML).append("<feed").append(NAMESPACES).append(">");
        sb.append(el("id", BASE + "feed/user/" + uid + "/albumid/" + a.id + "/photoid/" + p.id))
                .append(el("updated", date(p.updatedAt))).append(kind("photo"))
                .append("<title type='text'>").append(Exchange.esc(p.title)).append("</title>")
                .append("<author>").append(el("name", nickname(owner))).append(el("uri", "https://picasaweb.google.com/" + uid))
                .append("</author>")
                .append(el("openSearch:totalResults", String.valueOf(comments.size())))
                .append(el("openSearch:startIndex", "1")).append(el("openSearch:itemsPerPage", "1000"))
                .append(el("gphoto:id", String.valueOf(p.id))).append(el("gphoto:albumid", String.valueOf(a.id)))
                .append(el("gphoto:user", uid)).append(el("gphoto:nickname", nickname(owner)))
                .append(el("gphoto:commentCount", String.valueOf(comments.size())));
        for (Store.Comment c : comments) {
            sb.append(commentEntry(c, p, a, false));
        }
        return sb.append("</feed>").toString();
    }

    private String commentEntry(Store.Comment c, Store.Photo p, Store.Album a, boolean root) {
        Store.Account owner = mStore.account(NET, a.ownerId);
        Store.Account author = mStore.account(NET, c.authorId);
        String self = BASE + "entry/api/user/" + profile(owner) + "/albumid/" + a.id + "/photoid/" + p.id + "/commentid/" + c.id;
        return "<entry" + (root ? NAMESPACES : "") + ">" + el("id", self) + el("published", date(c.createdAt))
                + el("updated", date(c.createdAt)) + el("app:edited", date(c.createdAt)) + kind("comment")
                + "<title type='text'>" + Exchange.esc(nickname(author)) + "</title>"
                + "<content type='text'>" + Exchange.esc(c.text) + "</content>"
                + "<link rel='self' type='application/atom+xml' href='" + self + "'/>"
                + "<author>" + el("name", nickname(author)) + el("uri", "https://picasaweb.google.com/" + profile(author))
                + el("email", author.screenName) + el("gphoto:user", profile(author))
                + el("gphoto:nickname", nickname(author)) + el("gphoto:thumbnail", userThumbnail(author)) + "</author>"
                + el("gphoto:id", String.valueOf(c.id)) + el("gphoto:photoid", String.valueOf(p.id)) + "</entry>";
    }

    // ---- lh3.googleusercontent.com -------------------------------------------------------------------

    /**
     * /picasa/{photo}/{secret}/s{size}/{name}: the photo scaled to fit size (the original bytes when
     * it fits already); /picasa/{photo}/{secret}/video/{name}: a video's bytes; /picasa/0/...: the
     * user thumbnails and the covers of empty albums.
     */
    private void image(Exchange x) throws IOException {
        Matcher m = IMAGE.matcher(x.path);
        if (!m.matches()) {
            x.send(404, "text/html; charset=UTF-8", "Not Found");
            return;
        }
        long id = Long.parseLong(m.group(1));
        String what = m.group(3);
        if (id == 0) {
            int s = what.startsWith("s") ? Math.min(512, Integer.parseInt(what.substring(1))) : 64;
            x.send(200, "image/png", Images.png(s, s, x.path));
            return;
        }
        Store.Photo p = mStore.photo(NET, id);
        if (p == null || !p.secret.equals(m.group(2))) {
            x.send(404, "text/html; charset=UTF-8", "Not Found");
            return;
        }
        if ("video".equals(what)) {
            if (!p.video) {
                x.send(404, "text/html; charset=UTF-8", "Not Found");
            } else {
                x.send(200, p.contentType, p.data);
            }
            return;
        }
        int max = what.startsWith("s") ? Integer.parseInt(what.substring(1)) : Integer.MAX_VALUE;
        if (!p.video && Math.max(p.width, p.height) <= max) {
            x.send(200, p.contentType, p.data);
        } else {
            int[] d = fit(p, max);
            x.send(200, "image/png", Images.png(d[0], d[1], "picasa-" + p.id));
        }
    }
}
