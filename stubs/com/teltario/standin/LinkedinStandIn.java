/*
 * Stand-in for LinkedIn's servers as linkedin-j 1.0.416 (its XPP client) calls them:
 * api.linkedin.com (OAuth 1.0a requestToken/accessToken over https, REST v1 in XML over http),
 * www.linkedin.com (the authorize page) and media.licdn.com (profile pictures, group and company
 * logos). Groups, companies and jobs are seeded here; group posts, their comments, likes, follows,
 * followed companies and job bookmarks live in the shared Store. Answers are
 * computed from the shared Store; errors come as LinkedIn's <error> document.
 */
package com.teltario.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkedinStandIn implements Network {

    static final String NET = "linkedin";
    static final String SHARE = "SHAR";
    static final String STATUS = "STAT";
    static final String LIKE = "like";

    /** The member signed in on the authorize page (the device user). */
    public static final long OWNER_ID = 2000001L;

    private final Store mStore;

    public LinkedinStandIn(Store store) {
        mStore = store;
        Store.Account me = member(OWNER_ID, "Stand-in", "User", "Tester at Stand-in Labs", "Taipei City, Taiwan");
        Store.Account alice = member(2000002L, "Alice", "Example", "Engineer at Example Corp", "London, United Kingdom");
        Store.Account bob = member(2000003L, "Bob", "Example", "Designer", "Paris Area, France");
        Store.connect(me, alice);
        Store.connect(me, bob);
        Store.Post share = mStore.addPost(NET, alice.id, "Worth reading");
        share.kind = SHARE;
        share.link = "http://example.com/article";
        share.title = "An article";
        share.description = "What the article is about";
        share.visibility = "anyone";
        Store.Post status = mStore.addPost(NET, bob.id, "Working on something new");
        status.kind = STATUS;

        Group devs = group(4001L, "Stand-in Developers", "For people who build stand-ins", true, alice, me);
        Group photo = group(4002L, "Photography Lovers", "Share your best shots", false, bob, me);
        Store.Post welcome = groupPost(devs, alice, "Welcome to the group", "Introduce yourself here");
        mStore.addComment(NET, welcome.id, bob.id, "Hello from Bob");
        Store.Post shots = groupPost(photo, bob, "Light at dusk", "My favourite shot this week");
        shots.link = "http://example.com/photos/dusk";
        shots.description = "A harbour at dusk";
        shots.imageUrl = "https://media.licdn.com/mpr/mpr/p/dusk.png";

        Company example = company(5001L, "Example Corp", "example-corp", "Makes examples for everyone", "Internet",
                "examplecorp", "1 Example Street", "London", "EC1A 1AA", "gb");
        Company labs = company(5002L, "Stand-in Labs", "stand-in-labs", "Builds stand-ins for testing", "Computer Software",
                "standinlabs", "2 Test Road", "Taipei City", "100", "tw");
        mStore.like(NET, FOLLOW_COMPANY, me.id, example.id);
        mStore.like(NET, FOLLOW_COMPANY, me.id, labs.id);
        mStore.like(NET, FOLLOW_COMPANY, alice.id, example.id);
        job(6001L, example, alice, "Senior Android Engineer", "Build the Example apps for Android.",
                "Android, Java, 5 years", "London, United Kingdom", "F", "Full-time", "GBP 60,000");
        job(6002L, labs, me, "Test Engineer", "Write stand-ins for the services our apps call.",
                "Java, HTTP", "Taipei City, Taiwan", "C", "Contract", null);
        job(6003L, example, bob, "Product Designer", "Design the next Example products.",
                "Design, Prototyping", "Paris Area, France", "P", "Part-time", null);
    }

    private Store.Account member(long id, String first, String last, String headline, String location) {
        Store.Account a = mStore.addAccount(NET, id, first + " " + last, first + " " + last);
        a.firstName = first;
        a.lastName = last;
        a.headline = headline;
        a.location = location;
        a.industry = "Internet";
        return a;
    }

    @Override
    public String[] hosts() {
        return new String[] {"api.linkedin.com", "www.linkedin.com", "media.licdn.com"};
    }

    @Override
    public void handle(Exchange x) throws IOException {
        if ("media.licdn.com".equals(x.host)) {
            if (x.path.startsWith("/mpr/mprx/") || x.path.startsWith("/mpr/mpr/")) {
                x.send(200, "image/png", Images.png(80, 80, x.path));
            } else {
                x.send(404, "text/plain", "Not Found");
            }
        } else if (x.path.startsWith("/uas/oauth/")) {
            oauth(x, x.path.substring(11));
        } else if (x.path.startsWith("/v1/")) {
            api(x, stripSelectors(x.path.substring(3)));
        } else {
            error(x, 404, "Could not find requested resource");
        }
    }

    // ---- OAuth 1.0a ------------------------------------------------------------------------

    private void oauth(Exchange x, String step) throws IOException {
        if ("requestToken".equals(step)) {
            String key = x.oauth("oauth_consumer_key");
            if (key == null || x.oauth("oauth_signature") == null) {
                x.send(401, "text/plain", "oauth_problem=parameter_absent&oauth_parameters_absent=oauth_consumer_key");
                return;
            }
            Store.Token t = mStore.issue(NET, false, key);
            t.callback = x.oauth("oauth_callback");
            t.authenticity = mStore.random(24);
            x.form(200, "oauth_token", t.token, "oauth_token_secret", t.secret, "oauth_callback_confirmed", "true",
                    "xoauth_request_auth_url", "https://www.linkedin.com/uas/oauth/authorize", "oauth_expires_in", "599");
        } else if ("authorize".equals(step) || "authenticate".equals(step)) {
            authorizePage(x, step);
        } else if ("accessToken".equals(step)) {
            Store.Token rt = mStore.token(NET, x.oauth("oauth_token"));
            String verifier = x.oauth("oauth_verifier");
            if (rt == null || rt.access || !rt.approved || verifier == null || !verifier.equals(rt.verifier)) {
                x.send(401, "text/plain", "oauth_problem=token_rejected");
                return;
            }
            Store.Token at = mStore.exchange(rt);
            x.form(200, "oauth_token", at.token, "oauth_token_secret", at.secret, "oauth_expires_in", "5183999",
                    "oauth_authorization_expires_in", "5183999");
        } else {
            error(x, 404, "Could not find requested resource");
        }
    }

    /**
     * The grant page; the owner is signed in already. Allowing redirects to the token's callback
     * with oauth_token and oauth_verifier (a page with the verifier for "oob"); refusing redirects
     * with oauth_problem=user_refused.
     */
    private void authorizePage(Exchange x, String step) throws IOException {
        Store.Token t = mStore.token(NET, x.param("oauth_token"));
        if (t == null || t.access || t.verifier != null) {
            x.html(200, "<!DOCTYPE html><html><head><title>LinkedIn</title></head><body><div class=\"alert error\">"
                    + "<p>The token used in the OAuth request is not valid.</p></div></body></html>");
            return;
        }
        boolean oob = t.callback == null || "oob".equals(t.callback);
        String sep = t.callback != null && t.callback.indexOf('?') >= 0 ? "&" : "?";
        if (x.param("authorize") != null || x.param("cancel") != null) {
            if (!t.authenticity.equals(x.param("csrfToken"))) {
                x.html(403, "<html><body><p>Request could not be verified.</p></body></html>");
                return;
            }
            if (x.param("cancel") != null) {
                mStore.tokens.remove(t.token);
                if (oob) {
                    x.html(200, "<html><body><p>You declined access.</p></body></html>");
                } else {
                    x.redirect(t.callback + sep + "oauth_problem=user_refused");
                }
                return;
            }
            t.approved = true;
            t.accountId = OWNER_ID;
            t.verifier = mStore.randomDigits(5);
            if (oob) {
                x.html(200, "<html><body><div class=\"access-code\">" + t.verifier + "</div></body></html>");
            } else {
                x.redirect(t.callback + sep + "oauth_token=" + Exchange.encode(t.token) + "&oauth_verifier="
                        + Exchange.encode(t.verifier));
            }
            return;
        }
        Store.Account me = mStore.account(NET, OWNER_ID);
        String action = "https://www.linkedin.com/uas/oauth/" + step;
        String base = action + "?oauth_token=" + Exchange.encode(t.token) + "&csrfToken=" + t.authenticity;
        x.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Authorize | LinkedIn</title></head><body>"
                + "<h1>Grant the application access to your LinkedIn account?</h1>"
                + "<p>Signed in as " + Exchange.esc(me.name) + "</p>"
                + "<form action=\"" + action + "\" method=\"post\" name=\"oauthAuthorizeForm\">"
                + "<input type=\"hidden\" name=\"oauth_token\" value=\"" + Exchange.esc(t.token) + "\"/>"
                + "<input type=\"hidden\" name=\"csrfToken\" value=\"" + t.authenticity + "\"/>"
                + "<input type=\"submit\" name=\"authorize\" value=\"Allow access\"/>"
                + "<input type=\"submit\" name=\"cancel\" value=\"Cancel\"/></form>"
                + "<p><a id=\"allow\" href=\"" + Exchange.esc(base + "&authorize=Allow") + "\">Allow access</a> "
                + "<a id=\"cancel\" href=\"" + Exchange.esc(base + "&cancel=Cancel") + "\">Cancel</a></p></body></html>");
    }

    // ---- REST v1 -------------------------------------------------------------------------------

    private void api(Exchange x, String res) throws IOException {
        Store.Token t = mStore.token(NET, x.oauth("oauth_token"));
        if (t == null || !t.access || (t.consumerKey != null && !t.consumerKey.equals(x.oauth("oauth_consumer_key")))) {
            error(x, 401, "[unauthorized]. The token used in the OAuth request is not valid. " + x.oauth("oauth_token"));
            return;
        }
        Store.Account me = mStore.account(NET, t.accountId);
        String m = x.method;
        Matcher key = Pattern.compile("^/people/~/network/updates/key=([^/]+)/(update-comments|likes|is-liked)$").matcher(res);

        if ("GET".equals(m) && (res.equals("/people/~") || res.startsWith("/people/id=") && res.indexOf('/', 11) < 0)) {
            Store.Account a = res.equals("/people/~") ? me : member(res.substring(11));
            if (a == null) {
                error(x, 404, "Could not find person based on: " + res.substring(8));
            } else {
                x.xml(200, XML + person(a, true));
            }
        } else if ("GET".equals(m) && res.equals("/people/~/connections")) {
            connections(x, me);
        } else if ("GET".equals(m) && (res.equals("/people/~/network") || res.equals("/people/~/network/updates")
                || res.matches("/people/id=[^/]+/network(/updates)?"))) {
            Store.Account of = res.startsWith("/people/~") ? me : member(res.substring(11, res.indexOf('/', 11)));
            if (of == null) {
                error(x, 404, "Could not find person based on: " + res);
            } else {
                boolean self = "self".equals(x.param("scope")) || of != me;
                updates(x, me, of, self);
            }
        } else if ("POST".equals(m) && res.equals("/people/~/shares")) {
            share(x, me);
        } else if ("PUT".equals(m) && res.equals("/people/~/current-status")) {
            String text = tag(x.bodyText(), "current-status");
            if (text == null || text.trim().length() == 0) {
                error(x, 400, "Status can not be empty");
                return;
            }
            Store.Post p = mStore.addPost(NET, me.id, text);
            p.kind = STATUS;
            x.send(204, null, (byte[]) null);
        } else if (key.matches()) {
            Store.Post p = postByKey(key.group(1));
            if (p == null) {
                error(x, 404, "Could not find update with key " + key.group(1));
            } else if ("update-comments".equals(key.group(2)) && "GET".equals(m)) {
                x.xml(200, XML + comments(p, me));
            } else if ("update-comments".equals(key.group(2)) && "POST".equals(m)) {
                String text = tag(x.bodyText(), "comment");
                if (text == null || text.trim().length() == 0) {
                    error(x, 400, "Comment can not be empty");
                    return;
                }
                mStore.addComment(NET, p.id, me.id, text);
                x.send(201, null, (byte[]) null);
            } else if ("likes".equals(key.group(2)) && "GET".equals(m)) {
                x.xml(200, XML + likes(p, me));
            } else if ("is-liked".equals(key.group(2)) && "PUT".equals(m)) {
                if ("true".equals(tag(x.bodyText(), "is-liked"))) {
                    mStore.like(NET, LIKE, me.id, p.id);
                } else {
                    mStore.unlike(NET, LIKE, me.id, p.id);
                }
                x.send(201, null, (byte[]) null);
            } else {
                error(x, 405, "Method not allowed");
            }
        } else if (res.equals("/people/~/group-memberships") || res.startsWith("/groups/")
                || res.startsWith("/posts/")) {
            groups(x, me, res);
        } else if (res.equals("/people/~/following/companies") || res.startsWith("/companies/")
                || res.equals("/people/~/suggestions/job-suggestions") || res.startsWith("/jobs/")
                || res.startsWith("/people/~/job-bookmarks")) {
            companiesAndJobs(x, me, res);
        } else {
            error(x, 404, "Could not find requested resource: " + res);
        }
    }

    private void connections(Exchange x, Store.Account me) throws IOException {
        int start = (int) Math.max(0, x.longParam("start", 0));
        int count = (int) Math.max(1, Math.min(500, x.longParam("count", 500)));
        List<Long> ids = new ArrayList<Long>(me.following);
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (int i = start; i < ids.size() && n < count; i++, n++) {
            sb.append(person(mStore.account(NET, ids.get(i)), true));
        }
        x.xml(200, XML + "<connections total=\"" + ids.size() + "\" start=\"" + start + "\" count=\"" + n + "\">" + sb
                + "</connections>");
    }

    /** Network updates: of the member's connections, or (self) the member's own; newest first. */
    private void updates(Exchange x, Store.Account me, Store.Account of, boolean self) throws IOException {
        List<String> types = x.params("type");
        long after = x.longParam("after", 0);
        long before = x.longParam("before", 0);
        int start = (int) Math.max(0, x.longParam("start", 0));
        int count = (int) Math.max(1, Math.min(250, x.longParam("count", 10)));
        List<Store.Post> l = new ArrayList<Store.Post>();
        for (Store.Post p : mStore.posts(NET)) {
            boolean whose = self ? p.authorId == of.id : of.following.contains(p.authorId);
            if (whose && p.groupId == 0 && (types.isEmpty() || types.contains(p.kind)) && (after <= 0 || p.createdAt > after)
                    && (before <= 0 || p.createdAt < before)) {
                l.add(p);
            }
        }
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (int i = start; i < l.size() && n < count; i++, n++) {
            sb.append(update(l.get(i), me));
        }
        x.xml(200, XML + "<network><updates total=\"" + l.size() + "\" start=\"" + start + "\" count=\"" + n + "\">" + sb
                + "</updates></network>");
    }

    private void share(Exchange x, Store.Account me) throws IOException {
        String body = x.bodyText();
        String attributed = null;
        int attr = body.indexOf("<attribution>");
        if (attr >= 0) {
            attributed = tag(body.substring(attr), "id");
            body = body.substring(0, attr);
        }
        String comment = tag(body, "comment");
        String url = tag(body, "submitted-url");
        Store.Post orig = attributed != null ? postByKey(attributed) : null;
        if (attributed != null && orig == null) {
            error(x, 404, "Could not find share " + attributed);
            return;
        }
        if ((comment == null || comment.length() == 0) && url == null && orig == null) {
            error(x, 400, "Invalid content of share");
            return;
        }
        Store.Post p = mStore.addPost(NET, me.id, comment == null ? "" : comment);
        p.kind = SHARE;
        p.link = url;
        p.title = tag(body, "title");
        p.description = tag(body, "description");
        p.imageUrl = tag(body, "submitted-image-url");
        p.visibility = tag(body, "code");
        if (orig != null) {
            p.repostOf = orig.id;
        }
        x.send(201, "text/xml;charset=UTF-8", XML + "<update><update-key>" + key(p) + "</update-key><update-url>"
                + "http://www.linkedin.com/updates?discuss=&amp;scope=" + me.id + "&amp;stype=M&amp;topic=" + p.id
                + "&amp;type=U&amp;a=" + p.id + "</update-url></update>");
    }

    // ---- groups and group posts ----------------------------------------------------------------

    static final String LIKE_POST = "group-post-like";
    static final String FOLLOW_POST = "group-post-follow";
    static final String FOLLOW_COMPANY = "company-follow";
    static final String BOOKMARK = "job-bookmark";
    static final String DISCUSSION = "discussion";

    /** A group: what LinkedIn keeps of it that the Store has no place for; its members in joining order. */
    private static class Group {
        long id;
        String name;
        String description;
        boolean open;
        long createdAt;
        final List<Long> members = new ArrayList<Long>();
    }

    /** A company page. */
    private static class Company {
        long id;
        String name;
        String universalName;
        String description;
        String industry;
        String twitterId;
        String street;
        String city;
        String postalCode;
        String countryCode;
    }

    /** A job posting of a company. */
    private static class Job {
        long id;
        long companyId;
        long posterId;
        String title;
        String description;
        String skills;
        String location;
        String typeCode;
        String typeName;
        String salary;
        long postedAt;
    }

    private final Map<Long, Group> mGroups = new LinkedHashMap<Long, Group>();
    private final Map<Long, Company> mCompanies = new LinkedHashMap<Long, Company>();
    private final Map<Long, Job> mJobs = new LinkedHashMap<Long, Job>();

    private Group group(long id, String name, String description, boolean open, Store.Account... members) {
        Group g = new Group();
        g.id = id;
        g.name = name;
        g.description = description;
        g.open = open;
        g.createdAt = mStore.now();
        for (Store.Account a : members) {
            g.members.add(a.id);
        }
        mGroups.put(id, g);
        return g;
    }

    /** A discussion in a group; its author follows it from the start. */
    private Store.Post groupPost(Group g, Store.Account author, String title, String summary) {
        Store.Post p = mStore.addPost(NET, author.id, summary);
        p.groupId = g.id;
        p.kind = DISCUSSION;
        p.title = title;
        mStore.like(NET, FOLLOW_POST, author.id, p.id);
        return p;
    }

    private Company company(long id, String name, String universalName, String description, String industry,
            String twitterId, String street, String city, String postalCode, String countryCode) {
        Company c = new Company();
        c.id = id;
        c.name = name;
        c.universalName = universalName;
        c.description = description;
        c.industry = industry;
        c.twitterId = twitterId;
        c.street = street;
        c.city = city;
        c.postalCode = postalCode;
        c.countryCode = countryCode;
        mCompanies.put(id, c);
        return c;
    }

    private Job job(long id, Company c, Store.Account poster, String title, String description, String skills,
            String location, String typeCode, String typeName, String salary) {
        Job j = new Job();
        j.id = id;
        j.companyId = c.id;
        j.posterId = poster.id;
        j.title = title;
        j.description = description;
        j.skills = skills;
        j.location = location;
        j.typeCode = typeCode;
        j.typeName = typeName;
        j.salary = salary;
        j.postedAt = mStore.now();
        mJobs.put(id, j);
        return j;
    }

    private static String postId(Store.Post p) {
        return "g-" + p.groupId + "-S-" + p.id;
    }

    /** The group post of an id "g-{group}-S-{post}" (or the bare post number). */
    private Store.Post groupPost(String id) {
        int s = id.lastIndexOf("-S-");
        Store.Post p = mStore.post(NET, Exchange.parse(s >= 0 ? id.substring(s + 3) : id));
        if (p == null || p.groupId == 0 || s >= 0 && !id.startsWith("g-" + p.groupId + "-S-")) {
            return null;
        }
        return p;
    }

    private static boolean canRead(Group g, Store.Account me) {
        return g.open || g.members.contains(me.id);
    }

    private void groups(Exchange x, Store.Account me, String res) throws IOException {
        String m = x.method;
        Matcher group = Pattern.compile("^/groups/([^/]+)$").matcher(res);
        Matcher groupPosts = Pattern.compile("^/groups/([^/]+)/posts$").matcher(res);
        Matcher post = Pattern.compile("^/posts/([^/]+)(/comments|/relation-to-viewer/is-liked|/relation-to-viewer/is-following)?$")
                .matcher(res);
        if (res.equals("/people/~/group-memberships") && "GET".equals(m)) {
            memberships(x, me);
        } else if (group.matches() && "GET".equals(m)) {
            Group g = mGroups.get(Exchange.parse(group.group(1)));
            if (g == null) {
                error(x, 404, "Could not find group " + group.group(1));
            } else {
                x.xml(200, XML + group(g, me));
            }
        } else if (groupPosts.matches() && "GET".equals(m)) {
            Group g = mGroups.get(Exchange.parse(groupPosts.group(1)));
            if (g == null) {
                error(x, 404, "Could not find group " + groupPosts.group(1));
            } else if (!canRead(g, me)) {
                error(x, 403, "Access to posts of group " + g.id + " denied");
            } else {
                groupPosts(x, me, g);
            }
        } else if (groupPosts.matches() && "PUT".equals(m)) {
            // linkedin-j 1.0.416's flagPost sends the post's id to the create-post address.
            Store.Post p = groupPost(groupPosts.group(1));
            String code = tag(x.bodyText(), "code");
            if (p == null) {
                error(x, 404, "Could not find post " + groupPosts.group(1));
            } else if (!mGroups.get(p.groupId).members.contains(me.id)) {
                error(x, 403, "Only members can flag posts of this group");
            } else if (!"job".equals(code) && !"promotion".equals(code)) {
                error(x, 400, "Invalid category code: " + code);
            } else {
                p.kind = code;
                x.send(200, null, (byte[]) null);
            }
        } else if (post.matches()) {
            Store.Post p = groupPost(post.group(1));
            String sub = post.group(2);
            if (p == null) {
                error(x, 404, "Could not find post " + post.group(1));
            } else if (!canRead(mGroups.get(p.groupId), me)) {
                error(x, 403, "Access to post " + post.group(1) + " denied");
            } else if (sub == null && "GET".equals(m)) {
                x.xml(200, XML + post(p, me));
            } else if ("/comments".equals(sub) && "GET".equals(m)) {
                int start = (int) Math.max(0, x.longParam("start", 0));
                int count = (int) Math.max(1, Math.min(500, x.longParam("count", 500)));
                x.xml(200, XML + postComments(p, start, count));
            } else if ("/comments".equals(sub) && "POST".equals(m)) {
                String text = tag(x.bodyText(), "text");
                if (text == null || text.trim().length() == 0) {
                    error(x, 400, "Comment text can not be empty");
                } else if (!mGroups.get(p.groupId).members.contains(me.id)) {
                    error(x, 403, "Only members can comment on posts of this group");
                } else {
                    mStore.addComment(NET, p.id, me.id, text);
                    x.send(201, null, (byte[]) null);
                }
            } else if (sub != null && sub.startsWith("/relation-to-viewer/") && "PUT".equals(m)) {
                boolean liked = sub.endsWith("is-liked");
                String value = tag(x.bodyText(), liked ? "is-liked" : "is-following");
                if (!"true".equals(value) && !"false".equals(value)) {
                    error(x, 400, "Invalid value: " + value);
                    return;
                }
                if ("true".equals(value)) {
                    mStore.like(NET, liked ? LIKE_POST : FOLLOW_POST, me.id, p.id);
                } else {
                    mStore.unlike(NET, liked ? LIKE_POST : FOLLOW_POST, me.id, p.id);
                }
                x.send(204, null, (byte[]) null);
            } else {
                error(x, 405, "Method not allowed");
            }
        } else {
            error(x, 404, "Could not find requested resource: " + res);
        }
    }

    private void memberships(Exchange x, Store.Account me) throws IOException {
        List<Group> mine = new ArrayList<Group>();
        for (Group g : mGroups.values()) {
            if (g.members.contains(me.id)) {
                mine.add(g);
            }
        }
        int start = (int) Math.max(0, x.longParam("start", 0));
        int count = (int) Math.max(1, Math.min(500, x.longParam("count", 500)));
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (int i = start; i < mine.size() && n < count; i++, n++) {
            Group g = mine.get(i);
            sb.append("<group-membership key=\"").append(g.id).append("\">").append(group(g, me))
                    .append("<membership-state><code>").append(state(g, me)).append("</code></membership-state>")
                    .append("</group-membership>");
        }
        x.xml(200, XML + "<group-memberships total=\"" + mine.size() + "\" start=\"" + start + "\" count=\"" + n + "\">"
                + sb + "</group-memberships>");
    }

    private static String state(Group g, Store.Account me) {
        int i = g.members.indexOf(me.id);
        return i < 0 ? "non-member" : i == 0 ? "owner" : "member";
    }

    private String group(Group g, Store.Account me) {
        return "<group>" + el("id", String.valueOf(g.id)) + el("name", g.name) + el("short-description", g.description)
                + el("description", g.description)
                + "<relation-to-viewer><membership-state><code>" + state(g, me) + "</code></membership-state>"
                + "</relation-to-viewer>" + el("is-open-to-non-members", String.valueOf(g.open))
                + el("site-group-url", "http://www.linkedin.com/groups?gid=" + g.id) + el("locale", "en_US")
                + el("allow-member-invites", "true")
                + el("small-logo-url", "https://media.licdn.com/mpr/mpr/shrink_60_60/p/group_" + g.id + ".png")
                + el("large-logo-url", "https://media.licdn.com/mpr/mpr/shrink_100_100/p/group_" + g.id + ".png")
                + "</group>";
    }

    /** A group's posts of a category, newest first (order=recency) or most liked first (popularity). */
    private void groupPosts(Exchange x, Store.Account me, Group g) throws IOException {
        String category = x.param("category");
        long since = x.longParam("modified-since", 0);
        List<Store.Post> l = new ArrayList<Store.Post>();
        for (Store.Post p : mStore.posts(NET)) {
            if (p.groupId == g.id && (category == null || category.equals(p.kind)) && p.createdAt > since) {
                l.add(p);
            }
        }
        if ("popularity".equals(x.param("order"))) {
            java.util.Collections.sort(l, new java.util.Comparator<Store.Post>() {
                @Override
                public int compare(Store.Post a, Store.Post b) {
                    return mStore.likes(NET, LIKE_POST, 0, b.id).size() - mStore.likes(NET, LIKE_POST, 0, a.id).size();
                }
            });
        }
        int start = (int) Math.max(0, x.longParam("start", 0));
        int count = (int) Math.max(1, Math.min(100, x.longParam("count", 10)));
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (int i = start; i < l.size() && n < count; i++, n++) {
            sb.append(post(l.get(i), me));
        }
        x.xml(200, XML + "<posts total=\"" + l.size() + "\" start=\"" + start + "\" count=\"" + n + "\">" + sb + "</posts>");
    }

    private String creator(String tag, Store.Account a) {
        return "<" + tag + ">" + el("id", mid(a)) + el("first-name", a.firstName) + el("last-name", a.lastName)
                + el("headline", a.headline) + el("picture-url", "https://media.licdn.com/mpr/mprx/0_" + mid(a) + ".png")
                + "</" + tag + ">";
    }

    private String post(Store.Post p, Store.Account me) {
        StringBuilder sb = new StringBuilder("<post>");
        sb.append(el("id", postId(p))).append("<type><code>standard</code></type>")
                .append("<category><code>").append(p.kind).append("</code></category>")
                .append(el("creation-timestamp", String.valueOf(p.createdAt)))
                .append(creator("creator", mStore.account(NET, p.authorId)))
                .append(el("title", p.title)).append(el("summary", p.text));
        List<Store.Like> likes = mStore.likes(NET, LIKE_POST, 0, p.id);
        sb.append("<likes total=\"").append(likes.size()).append("\">");
        for (Store.Like like : likes) {
            sb.append("<like>").append(el("timestamp", String.valueOf(like.createdAt)))
                    .append(creator("person", mStore.account(NET, like.accountId))).append("</like>");
        }
        sb.append("</likes>");
        sb.append("<relation-to-viewer>")
                .append(el("is-following", String.valueOf(mStore.findLike(NET, FOLLOW_POST, me.id, p.id) != null)))
                .append(el("is-liked", String.valueOf(mStore.findLike(NET, LIKE_POST, me.id, p.id) != null)))
                .append("</relation-to-viewer>");
        if (p.link != null) {
            String domain = p.link.replaceFirst("^\\w+://", "").replaceFirst("/.*$", "");
            sb.append("<attachment>").append(el("summary", p.description)).append(el("title", p.title))
                    .append(el("content-domain", domain)).append(el("content-url", p.link))
                    .append(el("image-url", p.imageUrl)).append("</attachment>");
        }
        sb.append(postComments(p, 0, 500));
        sb.append(el("site-group-post-url", "http://www.linkedin.com/groups?viewPost=&gid=" + p.groupId + "&discussionID="
                + p.id));
        return sb.append("</post>").toString();
    }

    private String postComments(Store.Post p, int start, int count) {
        List<Store.Comment> l = mStore.comments(NET, p.id);
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (int i = start; i < l.size() && n < count; i++, n++) {
            Store.Comment c = l.get(i);
            sb.append("<comment>").append(el("id", "g-" + p.groupId + "-C-" + c.id))
                    .append(el("creation-timestamp", String.valueOf(c.createdAt)))
                    .append(creator("creator", mStore.account(NET, c.authorId))).append(el("text", c.text))
                    .append("</comment>");
        }
        return "<comments total=\"" + l.size() + "\" start=\"" + start + "\" count=\"" + n + "\">" + sb + "</comments>";
    }

    // ---- companies and jobs --------------------------------------------------------------------

    private void companiesAndJobs(Exchange x, Store.Account me, String res) throws IOException {
        String m = x.method;
        Matcher company = Pattern.compile("^/companies/([^/]+)$").matcher(res);
        Matcher job = Pattern.compile("^/jobs/([^/]+)$").matcher(res);
        Matcher bookmark = Pattern.compile("^/people/~/job-bookmarks/([^/]+)$").matcher(res);
        if (res.equals("/people/~/following/companies") && "GET".equals(m)) {
            StringBuilder sb = new StringBuilder();
            List<Store.Like> follows = mStore.likes(NET, FOLLOW_COMPANY, me.id, 0);
            for (int i = follows.size() - 1; i >= 0; i--) {
                sb.append(company(mCompanies.get(follows.get(i).targetId)));
            }
            x.xml(200, XML + "<companies total=\"" + follows.size() + "\">" + sb + "</companies>");
        } else if (company.matches() && "GET".equals(m)) {
            Company c = mCompanies.get(Exchange.parse(company.group(1)));
            if (c == null) {
                error(x, 404, "Could not find company " + company.group(1));
            } else {
                x.xml(200, XML + company(c));
            }
        } else if (res.equals("/people/~/suggestions/job-suggestions") && "GET".equals(m)) {
            // The jobs of other members that the member has not bookmarked yet, newest first.
            List<Job> l = new ArrayList<Job>();
            for (Job j : mJobs.values()) {
                if (j.posterId != me.id && mStore.findLike(NET, BOOKMARK, me.id, j.id) == null) {
                    l.add(0, j);
                }
            }
            StringBuilder sb = new StringBuilder();
            for (Job j : l) {
                sb.append(job(j));
            }
            x.xml(200, XML + "<job-suggestions><jobs total=\"" + l.size() + "\" start=\"0\" count=\"" + l.size() + "\">" + sb
                    + "</jobs></job-suggestions>");
        } else if (job.matches() && "GET".equals(m)) {
            Job j = mJobs.get(Exchange.parse(job.group(1)));
            if (j == null) {
                error(x, 404, "Could not find job " + job.group(1));
            } else {
                x.xml(200, XML + job(j));
            }
        } else if (res.equals("/people/~/job-bookmarks") && "GET".equals(m)) {
            List<Store.Like> l = mStore.likes(NET, BOOKMARK, me.id, 0);
            StringBuilder sb = new StringBuilder();
            for (Store.Like b : l) {
                sb.append("<job-bookmark>").append(el("is-applied", "false")).append(el("is-saved", "true"))
                        .append(el("saved-timestamp", String.valueOf(b.createdAt))).append(job(mJobs.get(b.targetId)))
                        .append("</job-bookmark>");
            }
            x.xml(200, XML + "<job-bookmarks total=\"" + l.size() + "\">" + sb + "</job-bookmarks>");
        } else if (res.equals("/people/~/job-bookmarks") && "POST".equals(m)) {
            String body = x.bodyText();
            int at = body.indexOf("<job>");
            String id = at >= 0 ? tag(body.substring(at), "id") : null;
            Job j = id == null ? null : mJobs.get(Exchange.parse(id));
            if (j == null) {
                error(x, 404, "Could not find job " + id);
            } else {
                mStore.like(NET, BOOKMARK, me.id, j.id);
                x.send(201, null, (byte[]) null);
            }
        } else if (bookmark.matches() && "DELETE".equals(m)) {
            if (!mStore.unlike(NET, BOOKMARK, me.id, Exchange.parse(bookmark.group(1)))) {
                error(x, 404, "Could not find job bookmark " + bookmark.group(1));
            } else {
                x.send(204, null, (byte[]) null);
            }
        } else {
            error(x, 405, "Method not allowed");
        }
    }

    private String company(Company c) {
        return "<company>" + el("id", String.valueOf(c.id)) + el("universal-name", c.universalName)
                + el("description", c.description) + el("industry", c.industry)
                + el("logo-url", "https://media.licdn.com/mpr/mpr/p/company_" + c.id + ".png") + el("name", c.name)
                + el("twitter-id", c.twitterId)
                + el("square-logo-url", "https://media.licdn.com/mpr/mpr/shrink_60_60/p/company_" + c.id + ".png")
                + "<locations total=\"1\"><location><address>" + el("street1", c.street) + el("city", c.city)
                + el("postal-code", c.postalCode) + el("country-code", c.countryCode)
                + "</address><is-headquarters>true</is-headquarters><is-active>true</is-active></location></locations>"
                + el("num-followers", String.valueOf(mStore.likes(NET, FOLLOW_COMPANY, 0, c.id).size()))
                + el("website-url", "http://www." + c.universalName + ".example.com") + "</company>";
    }

    private String job(Job j) {
        Company c = mCompanies.get(j.companyId);
        Store.Account poster = mStore.account(NET, j.posterId);
        String snippet = j.description.length() > 40 ? j.description.substring(0, 40) + "..." : j.description;
        return "<job>" + el("id", String.valueOf(j.id)) + el("customer-job-code", "JOB-" + j.id) + el("active", "true")
                + "<company>" + el("id", String.valueOf(c.id)) + el("name", c.name)
                + el("logo-url", "https://media.licdn.com/mpr/mpr/p/company_" + c.id + ".png") + "</company>"
                + "<position>" + el("title", j.title) + "<location>" + el("name", j.location) + "</location>"
                + "<job-type>" + el("code", j.typeCode) + el("name", j.typeName) + "</job-type></position>"
                + el("description", j.description) + el("skills-and-experience", j.skills)
                + el("description-snippet", snippet)
                + el("expiration-timestamp", String.valueOf(j.postedAt + 30L * 24 * 3600 * 1000))
                + "<job-poster>" + el("id", mid(poster)) + el("first-name", poster.firstName)
                + el("last-name", poster.lastName) + el("headline", poster.headline) + "</job-poster>"
                + el("location-description", j.location) + el("posting-timestamp", String.valueOf(j.postedAt))
                + el("salary", j.salary) + "<site-job-request>" + el("url", "http://www.linkedin.com/jobs?viewJob=&jobId=" + j.id)
                + "</site-job-request>" + el("site-job-url", "http://www.linkedin.com/jobs?viewJob=&jobId=" + j.id)
                + "</job>";
    }

    // ---- XML -----------------------------------------------------------------------------------

    static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n";

    private static String mid(Store.Account a) {
        return "m" + Long.toString(a.id, 36);
    }

    private Store.Account member(String mid) {
        if (mid.startsWith("m")) {
            try {
                return mStore.account(NET, Long.parseLong(mid.substring(1), 36));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private String key(Store.Post p) {
        return "UNIU-" + mid(mStore.account(NET, p.authorId)) + "-" + p.id + "-" + (STATUS.equals(p.kind) ? "STATUS" : "SHARE");
    }

    private Store.Post postByKey(String key) {
        String[] parts = key.split("-");
        if (parts.length >= 3) {
            try {
                return mStore.post(NET, Long.parseLong(parts[2]));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private String person(Store.Account a, boolean full) {
        StringBuilder sb = new StringBuilder("<person>");
        sb.append(el("id", mid(a))).append(el("first-name", a.firstName)).append(el("last-name", a.lastName))
                .append(el("headline", a.headline))
                .append("<location>").append(el("name", a.location)).append("<country><code>")
                .append(country(a.location)).append("</code></country></location>")
                .append(el("industry", a.industry))
                .append(el("num-connections", String.valueOf(a.following.size())))
                .append(el("picture-url", "https://media.licdn.com/mpr/mprx/0_" + mid(a) + ".png"))
                .append(el("public-profile-url", "http://www.linkedin.com/pub/" + mid(a)))
                .append("<site-standard-profile-request>")
                .append(el("url", "http://www.linkedin.com/profile/view?id=" + mid(a)))
                .append("</site-standard-profile-request>");
        if (full) {
            for (Store.Post p : mStore.posts(NET)) {
                if (p.authorId == a.id && STATUS.equals(p.kind)) {
                    sb.append(el("current-status", p.text));
                    break;
                }
            }
            for (Store.Post p : mStore.posts(NET)) {
                if (p.authorId == a.id && SHARE.equals(p.kind)) {
                    sb.append(share("current-share", p));
                    break;
                }
            }
        }
        return sb.append("</person>").toString();
    }

    private static String country(String location) {
        if (location == null) {
            return "us";
        }
        if (location.contains("Taiwan")) {
            return "tw";
        }
        if (location.contains("United Kingdom")) {
            return "gb";
        }
        if (location.contains("France")) {
            return "fr";
        }
        return "us";
    }

    private String author(Store.Account a) {
        return "<author>" + el("id", mid(a)) + el("first-name", a.firstName) + el("last-name", a.lastName) + "</author>";
    }

    private String share(String tag, Store.Post p) {
        StringBuilder sb = new StringBuilder("<" + tag + ">");
        sb.append(el("id", "s" + p.id)).append(el("timestamp", String.valueOf(p.createdAt)));
        if (p.text != null && p.text.length() > 0) {
            sb.append(el("comment", p.text));
        }
        if (p.link != null) {
            sb.append("<content>").append(el("submitted-url", p.link)).append(el("shortened-url", p.link))
                    .append(el("title", p.title != null ? p.title : p.link)).append(el("description", p.description));
            if (p.imageUrl != null) {
                sb.append(el("submitted-image-url", p.imageUrl)).append(el("thumbnail-url", p.imageUrl));
            }
            sb.append("</content>");
        }
        sb.append("<visibility>").append(el("code", p.visibility != null ? p.visibility : "anyone")).append("</visibility>")
                .append("<source><service-provider>").append(el("name", "LINKEDIN")).append("</service-provider></source>")
                .append(author(mStore.account(NET, p.authorId)));
        Store.Post orig = p.repostOf != 0 ? mStore.post(NET, p.repostOf) : null;
        if (orig != null) {
            sb.append("<attribution>").append(share("share", orig)).append("</attribution>");
        }
        return sb.append("</" + tag + ">").toString();
    }

    private String update(Store.Post p, Store.Account viewer) {
        Store.Account a = mStore.account(NET, p.authorId);
        StringBuilder sb = new StringBuilder("<update>");
        sb.append(el("timestamp", String.valueOf(p.createdAt))).append(el("update-key", key(p)))
                .append(el("update-type", p.kind)).append("<update-content><person>")
                .append(el("id", mid(a))).append(el("first-name", a.firstName)).append(el("last-name", a.lastName))
                .append(el("headline", a.headline))
                .append(el("picture-url", "https://media.licdn.com/mpr/mprx/0_" + mid(a) + ".png"))
                .append("<site-standard-profile-request>")
                .append(el("url", "http://www.linkedin.com/profile/view?id=" + mid(a)))
                .append("</site-standard-profile-request>");
        if (STATUS.equals(p.kind)) {
            sb.append(el("current-status", p.text));
        } else {
            sb.append(share("current-share", p));
        }
        sb.append("</person></update-content>").append(el("is-commentable", "true")).append(comments(p, viewer))
                .append(el("is-likable", "true"))
                .append(el("is-liked", String.valueOf(mStore.findLike(NET, LIKE, viewer.id, p.id) != null)))
                .append(el("num-likes", String.valueOf(mStore.likes(NET, LIKE, 0, p.id).size())))
                .append(likes(p, viewer));
        return sb.append("</update>").toString();
    }

    private String comments(Store.Post p, Store.Account viewer) {
        List<Store.Comment> l = mStore.comments(NET, p.id);
        StringBuilder sb = new StringBuilder("<update-comments total=\"" + l.size() + "\">");
        int seq = 0;
        for (Store.Comment c : l) {
            Store.Account a = mStore.account(NET, c.authorId);
            sb.append("<update-comment>").append(el("id", String.valueOf(c.id))).append(el("comment", c.text))
                    .append(el("sequence-number", String.valueOf(seq++))).append(el("timestamp", String.valueOf(c.createdAt)))
                    .append(person(a, false)).append("</update-comment>");
        }
        return sb.append("</update-comments>").toString();
    }

    private String likes(Store.Post p, Store.Account viewer) {
        List<Store.Like> l = mStore.likes(NET, LIKE, 0, p.id);
        StringBuilder sb = new StringBuilder("<likes total=\"" + l.size() + "\">");
        for (Store.Like like : l) {
            sb.append("<like>").append(person(mStore.account(NET, like.accountId), false)).append("</like>");
        }
        return sb.append("</likes>").toString();
    }

    private static String el(String name, String value) {
        return value == null ? "" : "<" + name + ">" + Exchange.esc(value) + "</" + name + ">";
    }

    /** The unescaped text of the first <name> element in a request body, or null. */
    static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + "(\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        if (!m.find()) {
            return null;
        }
        return m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&").trim();
    }

    /** Drops LinkedIn field selectors, /people/~:(id,first-name) -> /people/~. */
    static String stripSelectors(String path) {
        StringBuilder sb = new StringBuilder();
        int depth = 0;
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (depth == 0 && c == ':' && i + 1 < path.length() && path.charAt(i + 1) == '(') {
                depth = 1;
                i++;
            } else if (depth > 0) {
                if (c == '(') {
                    depth++;
                } else if (c == ')') {
                    depth--;
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void error(Exchange x, int status, String message) throws IOException {
        x.xml(status, XML + "<error><status>" + status + "</status><timestamp>" + System.currentTimeMillis()
                + "</timestamp><request-id>" + Long.toString(System.nanoTime(), 36).toUpperCase()
                + "</request-id><error-code>0</error-code><message>" + Exchange.esc(message) + "</message></error>");
    }
}
