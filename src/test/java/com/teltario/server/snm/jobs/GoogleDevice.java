/*
 * Plays the Google side of a device in tests. The constructor installs an enabled Play services
 * package record, then adds each named account with a Picasa token fetched by POSTing to the token
 * endpoint. It also registers the device with the host as a player, and play answers a pending
 * account chooser with the next queued account. Tests use login, picasa and albumWithPhoto to act
 * as the user, and value and count to read provider rows. picasa reads the token stored by
 * addAccount, so an account must be added before it is used there.
 */
package com.teltario.server.snm.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import com.google.android.gms.plus.model.people.Person;
import com.teltario.server.snm.Host;

import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device's Google part: Play services installed and enabled, Google accounts in the
 * AccountManager with the Picasa token their account service got from accounts.google.com, and the
 * user answering the account chooser with the next account.
 */
public class GoogleDevice implements Host.Player {
    /**
     * Token type under which addAccount stores the token and picasa reads it; both must use this
     * same string.
     */
    static final String PICASA_SCOPE = "oauth2:http://picasaweb.google.com/data/";

    private final Host mHost;
    /**
     * Accounts the chooser is answered with, in order; mPicked is the index of the next one and
     * only ever grows.
     */
    private final String[] mPick;
    private int mPicked;

    /** Installs Play services and adds the accounts; the chooser is answered with them in order. */
    public GoogleDevice(Host host, String... accounts) throws Exception {
        mHost = host;
        mPick = accounts;
        // An enabled package entry, so code that checks for Play services finds it installed.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new android.content.pm.ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        gms.applicationInfo.enabled = true;
        shadowOf(host.app.getPackageManager()).installPackage(gms);
        for (String name : accounts) {
            addAccount(name);
        }
        // Registering lets the host hand activities to play; without it a chooser would never be
        // answered.
        host.players.add(this);
    }

    /** A Google account on the device and the account service's Picasa token for it. */
    public Account addAccount(String name) throws Exception {
        Account account = new Account(name, "com.google");
        AccountManager am = AccountManager.get(mHost.app);
        // The shadow adds the account directly, without an authenticator.
        shadowOf(am).addAccount(account);
        // token blocks on an HTTP round trip and throws AssertionError if the reply has no
        // access_token, so adding an account can fail.
        am.setAuthToken(account, PICASA_SCOPE, token(name));
        return account;
    }

    /** Logs in to Google+ through the service with that account (or the chooser); the CB01 state. */
    public int login(String name) throws Exception {
        // 128 selects the Google source. As GoogleLoginTest shows, name can also be
        // ACCOUNT_LOGIN_NEW_ONE, which leaves the pick to the chooser.
        mHost.service.social00000001(128, name);
        // The state is intArg(2) of reply 1 for source 128.
        int state = mHost.await(1, 128).intArg(2);
        // settle runs after the state is read and before returning, so work the login started is
        // done before the caller reads rows.
        mHost.settle();
        return state;
    }

    /** The Google+ profile id of a device account, as Play services reports it. */
    public String profileId(String name) {
        // Built with the same account type as addAccount, so it refers to an account added there.
        return new Person(mHost.app, new Account(name, "com.google")).getId();
    }

    /** The first provider row's value of column among the rows matching where, or null. */
    public String value(Uri uri, String column, String where, String... args) {
        // No sort order is given, so the first row is whichever the provider returns first.
        Cursor c = mHost.app.getContentResolver().query(uri, new String[] {column}, where, args, null);
        try {
            // moveToFirst is false when nothing matches, giving null; finally closes the cursor on
            // both paths.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** How many provider rows match where. */
    public int count(Uri uri, String where, String... args) {
        // Null projection: only the row count is used.
        Cursor c = mHost.app.getContentResolver().query(uri, null, where, args, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** What the device's Google account service does: POST accounts.google.com/o/oauth2/token. */
    static String token(String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://accounts.google.com/o/oauth2/token")
                .openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        // The form body is username=<URL-encoded name>, so an '@' in the name is sent as %40.
        out.write(("username=" + URLEncoder.encode(name, "UTF-8")).getBytes("UTF-8"));
        out.close();
        // The access_token string is pulled out of the JSON reply with a pattern; the first match
        // wins.
        Matcher m = Pattern.compile("\"access_token\"\\s*:\\s*\"([^\"]+)\"").matcher(read(c.getInputStream()));
        if (!m.find()) {
            throw new AssertionError("no access_token for " + name);
        }
        return m.group(1);
    }

    /** The user picks the next account in the chooser the login screen opened. */
    @Override
    public void play(Host host, Activity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        // Nothing is answered when no chooser was started or every queued account has been used.
        if (chooser != null && mPicked < mPick.length) {
            // mPicked++ uses up the account: with two queued accounts, the first chooser gets
            // index 0, the second index 1, and a third gets nothing.
            shadow.receiveResult(chooser.intent, Activity.RESULT_OK,
                    new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, mPick[mPicked++]));
        }
    }

    /** The user's own Picasa Web Albums client: a GData request with the account's token; the reply. */
    public String picasa(String name, String method, String path, String type, byte[] body) throws Exception {
        Account account = new Account(name, "com.google");
        HttpURLConnection c = (HttpURLConnection) new URL("https://picasaweb.google.com/data/" + path)
                .openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("GData-Version", "2");
        // peekAuthToken returns the token cached by addAccount without a network request.
        c.setRequestProperty("Authorization", "OAuth " + AccountManager.get(mHost.app).peekAuthToken(account, PICASA_SCOPE));
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            // A Slug is sent with every body, album entries included.
            c.setRequestProperty("Slug", "photo.png");
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
        }
        // Any status outside 200–299 fails the test with method, path and status, e.g. "GET
        // feed/...: 403".
        if (c.getResponseCode() / 100 != 2) {
            throw new AssertionError(method + " " + path + ": " + c.getResponseCode());
        }
        return read(c.getInputStream());
    }

    /** An album of the user's with one photo in it, made with the user's own client; {album id, photo id}. */
    public String[] albumWithPhoto(String name, String title, byte[] photo) throws Exception {
        // The album entry carries the album kind category; the first gphoto:id in the reply
        // becomes part of the photo upload path.
        String album = firstId(picasa(name, "POST", "feed/api/user/default", "application/atom+xml",
                ("<entry xmlns='http://www.w3.org/2005/Atom'><title type='text'>" + title + "</title>"
                        + "<category scheme='http://schemas.google.com/g/2005#kind'"
                        + " term='http://schemas.google.com/photos/2007#album'/></entry>").getBytes("UTF-8")));
        // Posting the raw image to the album feed creates the photo, and its id is the first
        // gphoto:id in the reply.
        String id = firstId(picasa(name, "POST", "feed/api/user/default/albumid/" + album, "image/png", photo));
        return new String[] {album, id};
    }

    /**
     * Returns the text of the first gphoto:id element and fails the test when there is none.
     */
    static String firstId(String xml) {
        Matcher m = Pattern.compile("<gphoto:id>([^<]+)</gphoto:id>").matcher(xml);
        if (!m.find()) {
            throw new AssertionError("no gphoto:id in " + xml);
        }
        return m.group(1);
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // Copies in 8192-byte chunks until read signals the end of the stream.
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        in.close();
        // The collected bytes are decoded as UTF-8.
        return out.toString("UTF-8");
    }
}
