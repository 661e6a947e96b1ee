/*
 * Stand-in network servers: the in-memory store that every stand-in network's endpoints share.
 * It holds the accounts, the OAuth tokens the stand-ins issued (request tokens with their
 * verifiers, access tokens), the posts, comments, likes, photos and albums. What one call writes
 * is what the next call reads.
 */
package com.teltario.standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    /** A member of one network. following holds the ids this account follows or is connected to. */
    public static class Account {
        public long id;
        public String network;
        public String screenName;
        public String name;
        public String firstName;
        public String lastName;
        public String email;
        public String location;
        public String description;
        public String headline;
        public String industry;
        public long createdAt;
        public final Set<Long> following = new LinkedHashSet<Long>();
    }

    /** An OAuth 1 token the stand-in issued: a request token until exchanged, then an access token. */
    public static class Token {
        public String network;
        public String token;
        public String secret;
        public String consumerKey;
        public String callback;
        public String verifier;
        public String authenticity;
        public long accountId;
        public boolean access;
        public boolean approved;
    }

    /** A status, share, tweet or post; repostOf is the id of the post it re-shares, or 0. */
    public static class Post {
        public long id;
        public String network;
        public String kind;
        public long authorId;
        public String text;
        public long createdAt;
        public long inReplyTo;
        public long repostOf;
        public long groupId;
        public String title;
        public String link;
        public String description;
        public String imageUrl;
        public String visibility;
        public final List<Long> photoIds = new ArrayList<Long>();
    }

    /** A comment on a post, photo or album (targetId). */
    public static class Comment {
        public long id;
        public String network;
        public long targetId;
        public long authorId;
        public String text;
        public long createdAt;
    }

    /** A like, favourite or bookmark of accountId on targetId. */
    public static class Like {
        public String network;
        public String kind;
        public long accountId;
        public long targetId;
        public long createdAt;
    }

    /** A photo or video with its bytes. */
    public static class Photo {
        public long id;
        public String network;
        public long ownerId;
        public long albumId;
        public String title;
        public String description;
        public String contentType;
        public String secret;
        public byte[] data;
        public int width;
        public int height;
        public boolean video;
        public long createdAt;
        public long updatedAt;
    }

    /** An album, photo set or group of photos, in the order they were added. */
    public static class Album {
        public long id;
        public String network;
        public long ownerId;
        public String title;
        public String description;
        public long primaryPhotoId;
        public long createdAt;
        public long updatedAt;
        public final List<Long> photoIds = new ArrayList<Long>();
    }

    public final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
    public final Map<String, Token> tokens = new HashMap<String, Token>();
    public final Map<Long, Post> posts = new LinkedHashMap<Long, Post>();
    public final Map<Long, Comment> comments = new LinkedHashMap<Long, Comment>();
    public final List<Like> likes = new ArrayList<Like>();
    public final Map<Long, Photo> photos = new LinkedHashMap<Long, Photo>();
    public final Map<Long, Album> albums = new LinkedHashMap<Long, Album>();

    /** Fields one network keeps on a stored item beyond the common ones (a post's place, a user's birthday), by the item's id. */
    public final Map<Long, Map<String, Object>> extras = new HashMap<Long, Map<String, Object>>();
    /** A network's own tables (places, groups, events...): rows of named columns, by "network.table". */
    public final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();

    private final SecureRandom mRandom = new SecureRandom();
    private long mNextId = 100000L;
    private long mLastTime;

    /** A new id, unique across everything in the store, larger than every earlier one. */
    public long nextId() {
        return ++mNextId;
    }

    /** The current time in ms, strictly later than the last time handed out, so order is kept. */
    public long now() {
        long t = System.currentTimeMillis();
        if (t <= mLastTime) {
            t = mLastTime + 1;
        }
        mLastTime = t;
        return t;
    }

    public String random(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(mRandom.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public String randomDigits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append((char) ('0' + mRandom.nextInt(10)));
        }
        return sb.toString();
    }

    /** The extra fields of an item, made empty on first use. */
    public Map<String, Object> extra(long id) {
        Map<String, Object> m = extras.get(id);
        if (m == null) {
            m = new LinkedHashMap<String, Object>();
            extras.put(id, m);
        }
        return m;
    }

    /** The rows of one of a network's own tables, made empty on first use. */
    public List<Map<String, Object>> table(String network, String name) {
        List<Map<String, Object>> l = tables.get(network + "." + name);
        if (l == null) {
            l = new ArrayList<Map<String, Object>>();
            tables.put(network + "." + name, l);
        }
        return l;
    }

    public Account addAccount(String network, long id, String screenName, String name) {
        Account a = new Account();
        a.id = id;
        a.network = network;
        a.screenName = screenName;
        a.name = name;
        a.createdAt = now();
        accounts.put(id, a);
        return a;
    }

    public Account account(String network, long id) {
        Account a = accounts.get(id);
        return a != null && network.equals(a.network) ? a : null;
    }

    public Account accountByName(String network, String screenName) {
        for (Account a : accounts.values()) {
            if (network.equals(a.network) && a.screenName != null && a.screenName.equalsIgnoreCase(screenName)) {
                return a;
            }
        }
        return null;
    }

    /** Connects two accounts both ways (friends, connections). */
    public static void connect(Account a, Account b) {
        a.following.add(b.id);
        b.following.add(a.id);
    }

    /** The accounts that follow (or are connected to) the given one. */
    public List<Account> followers(Account of) {
        List<Account> l = new ArrayList<Account>();
        for (Account a : accounts.values()) {
            if (a.network.equals(of.network) && a.following.contains(of.id)) {
                l.add(a);
            }
        }
        return l;
    }

    /** A new request token (access false) or access token (access true) for the network. */
    public Token issue(String network, boolean access, String consumerKey) {
        Token t = new Token();
        t.network = network;
        t.access = access;
        t.consumerKey = consumerKey;
        t.token = random(24);
        t.secret = random(40);
        tokens.put(t.token, t);
        return t;
    }

    /** Exchanges a request token for a new access token of the same consumer and account; the request token is dropped. */
    public Token exchange(Token request) {
        tokens.remove(request.token);
        Token t = issue(request.network, true, request.consumerKey);
        t.accountId = request.accountId;
        return t;
    }

    /** Gives an issued token another value (the network's own token format), keeping it findable. */
    public void rename(Token t, String token) {
        tokens.remove(t.token);
        t.token = token;
        tokens.put(t.token, t);
    }

    public Token token(String network, String token) {
        Token t = token == null ? null : tokens.get(token);
        return t != null && network.equals(t.network) ? t : null;
    }

    public Post addPost(String network, long authorId, String text) {
        Post p = new Post();
        p.id = nextId();
        p.network = network;
        p.authorId = authorId;
        p.text = text;
        p.createdAt = now();
        posts.put(p.id, p);
        return p;
    }

    public Post post(String network, long id) {
        Post p = posts.get(id);
        return p != null && network.equals(p.network) ? p : null;
    }

    /** The posts of a network, newest first. */
    public List<Post> posts(String network) {
        List<Post> l = new ArrayList<Post>();
        for (Post p : posts.values()) {
            if (network.equals(p.network)) {
                l.add(p);
            }
        }
        Collections.sort(l, new Comparator<Post>() {
            @Override
            public int compare(Post a, Post b) {
                return Long.compare(b.id, a.id);
            }
        });
        return l;
    }

    /** The posts of a network, newest first by time, then by id. */
    public List<Post> postsByTime(String network) {
        List<Post> l = posts(network);
        Collections.sort(l, new Comparator<Post>() {
            @Override
            public int compare(Post a, Post b) {
                int c = Long.compare(b.createdAt, a.createdAt);
                return c != 0 ? c : Long.compare(b.id, a.id);
            }
        });
        return l;
    }

    public Comment addComment(String network, long targetId, long authorId, String text) {
        Comment c = new Comment();
        c.id = nextId();
        c.network = network;
        c.targetId = targetId;
        c.authorId = authorId;
        c.text = text;
        c.createdAt = now();
        comments.put(c.id, c);
        return c;
    }

    /** The comments on a target, oldest first. */
    public List<Comment> comments(String network, long targetId) {
        List<Comment> l = new ArrayList<Comment>();
        for (Comment c : comments.values()) {
            if (network.equals(c.network) && c.targetId == targetId) {
                l.add(c);
            }
        }
        return l;
    }

    public Like like(String network, String kind, long accountId, long targetId) {
        Like existing = findLike(network, kind, accountId, targetId);
        if (existing != null) {
            return existing;
        }
        Like l = new Like();
        l.network = network;
        l.kind = kind;
        l.accountId = accountId;
        l.targetId = targetId;
        l.createdAt = now();
        likes.add(l);
        return l;
    }

    public Like findLike(String network, String kind, long accountId, long targetId) {
        for (Like l : likes) {
            if (l.network.equals(network) && l.kind.equals(kind) && l.accountId == accountId && l.targetId == targetId) {
                return l;
            }
        }
        return null;
    }

    public boolean unlike(String network, String kind, long accountId, long targetId) {
        Like l = findLike(network, kind, accountId, targetId);
        return l != null && likes.remove(l);
    }

    /** The likes of a kind on a target (accountId 0: anyone) or by an account (targetId 0: anything), newest first. */
    public List<Like> likes(String network, String kind, long accountId, long targetId) {
        List<Like> r = new ArrayList<Like>();
        for (int i = likes.size() - 1; i >= 0; i--) {
            Like l = likes.get(i);
            if (l.network.equals(network) && l.kind.equals(kind) && (accountId == 0 || l.accountId == accountId)
                    && (targetId == 0 || l.targetId == targetId)) {
                r.add(l);
            }
        }
        return r;
    }

    /** Drops a target's comments and likes, when the target itself is deleted. */
    public void dropDependents(String network, long targetId) {
        Iterator<Comment> ci = comments.values().iterator();
        while (ci.hasNext()) {
            Comment c = ci.next();
            if (c.network.equals(network) && c.targetId == targetId) {
                ci.remove();
            }
        }
        Iterator<Like> li = likes.iterator();
        while (li.hasNext()) {
            Like l = li.next();
            if (l.network.equals(network) && l.targetId == targetId) {
                li.remove();
            }
        }
    }

    public Photo addPhoto(String network, long ownerId, byte[] data, String contentType) {
        Photo p = new Photo();
        p.id = nextId();
        p.network = network;
        p.ownerId = ownerId;
        p.data = data;
        p.contentType = contentType;
        p.video = contentType != null && contentType.startsWith("video/");
        int[] size = Images.size(data);
        p.width = size[0];
        p.height = size[1];
        p.secret = random(10).toLowerCase();
        p.createdAt = now();
        p.updatedAt = p.createdAt;
        photos.put(p.id, p);
        return p;
    }

    public Photo photo(String network, long id) {
        Photo p = photos.get(id);
        return p != null && network.equals(p.network) ? p : null;
    }

    public Album addAlbum(String network, long ownerId, String title) {
        Album a = new Album();
        a.id = nextId();
        a.network = network;
        a.ownerId = ownerId;
        a.title = title;
        a.createdAt = now();
        a.updatedAt = a.createdAt;
        albums.put(a.id, a);
        return a;
    }

    public Album album(String network, long id) {
        Album a = albums.get(id);
        return a != null && network.equals(a.network) ? a : null;
    }
}
