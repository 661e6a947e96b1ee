package com.teltario.server.snm.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.WebView;

import com.facebook.widget.WebDialog;
import com.teltario.server.snm.Host;
import com.teltario.socialnetwork.facebook.FacebookEngineInfo;
import com.teltario.socialnetwork.facebook.ui.FBSSOActivity;
import com.teltario.socialnetwork.facebook.ui.GreetingActivity;
import com.teltario.standin.FacebookStandIn;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * The Facebook app (com.facebook.katana) as the device has it: installed with Facebook's signing
 * certificate, signed in with its own account, answering the login dialogs FBSSOActivity opens with
 * a token the stand-in issued, and showing the feed dialog GreetingActivity opens, where the user
 * writes {@link #greeting} and shares it.
 */
public class FacebookApp implements Host.Player {
    static final String PACKAGE = "com.facebook.katana";
    static final String ACCOUNT_TYPE = "com.facebook.auth.login";
    /** Facebook's signing certificate, as FacebookUtils.isFBOfficialInstalled expects it. */
    static final String CERTIFICATE = "30820268308201d102044a9c4610300d06092a864886f70d0101040500307a310b3009060355040613025553310b3009060355040813024341311230100603550407130950616c6f20416c746f31183016060355040a130f46616365626f6f6b204d6f62696c653111300f060355040b130846616365626f6f6b311d301b0603550403131446616365626f6f6b20436f72706f726174696f6e3020170d3039303833313231353231365a180f32303530303932353231353231365a307a310b3009060355040613025553310b3009060355040813024341311230100603550407130950616c6f20416c746f31183016060355040a130f46616365626f6f6b204d6f62696c653111300f060355040b130846616365626f6f6b311d301b0603550403131446616365626f6f6b20436f72706f726174696f6e30819f300d06092a864886f70d010101050003818d0030818902818100c207d51df8eb8c97d93ba0c8c1002c928fab00dc1b42fca5e66e99cc3023ed2d214d822bc59e8e35ddcf5f44c7ae8ade50d7e0c434f500e6c131f4a2834f987fc46406115de2018ebbb0d5a3c261bd97581ccfef76afc7135a6d59e8855ecd7eacc8f8737e794c60a761c536b72b11fac8e603f5da1a2d54aa103b8a13c0dbc10203010001300d06092a864886f70d0101040500038181005ee9be8bcbb250648d3b741290a82a1c9dc2e76a0af2f2228f1d9f9c4007529c446a70175c5a900d5141812866db46be6559e2141616483998211f4a673149fb2232a10d247663b26a9031e15f84bc1c74d141ff98a02d76f85b2c8ab2571b6469b232d8e768a7f7ca04f7abe4a775615916c07940656b58717457b42bd928a2";

    /** What the user writes in the feed dialog. */
    public String greeting = "Happy birthday!";
    /** The access token this app handed to the login. */
    public String token;
    /** The post ids the feed dialog handed back. */
    public final ArrayList<String> shared = new ArrayList<String>();
    private WebView mDialogView;

    /** Installs the app, signs it in with its account and puts it among the host's players. */
    public static FacebookApp install(Host host) throws IOException {
        installPackage(host, CERTIFICATE);
        shadowOf(AccountManager.get(host.app)).addAccount(new Account("Owner", ACCOUNT_TYPE));
        AndroidHttps.install();
        FacebookApp fb = new FacebookApp();
        host.players.add(fb);
        return fb;
    }

    /** Installs an enabled package under Facebook's name, signed with that certificate. */
    static void installPackage(Host host, String certificate) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = PACKAGE;
        pi.signatures = new Signature[] {new Signature(certificate)};
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = PACKAGE;
        pi.applicationInfo.enabled = true;
        shadowOf(host.app.getPackageManager()).installPackage(pi);
    }

    /** Starts the service and logs in to Facebook through this app; returns the login state. */
    public static FacebookApp logIn(Host host) throws Exception {
        FacebookApp fb = install(host);
        host.start();
        int state = host.login(1);
        if (state != 1) {
            throw new AssertionError("Facebook login state " + state);
        }
        return fb;
    }

    @Override
    public void play(Host host, Activity activity) throws Exception {
        if (activity instanceof FBSSOActivity) {
            IntentForResult r = shadowOf(activity).peekNextStartedActivityForResult();
            if (r != null && PACKAGE.equals(r.intent.getPackage())) {
                shadowOf(activity).getNextStartedActivityForResult();
                shadowOf(activity).callOnActivityResult(r.requestCode, Activity.RESULT_OK, answer(r.intent));
            }
        } else if (activity instanceof GreetingActivity) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof WebDialog && d.isShowing()) {
                Method m = WebDialog.class.getDeclaredMethod("getWebView");
                m.setAccessible(true);
                WebView view = (WebView) m.invoke(d);
                String url = view == null ? null : shadowOf(view).getLastLoadedUrl();
                if (url != null && view != mDialogView) {
                    mDialogView = view;
                    share(view, url);
                }
            }
        }
    }

    /** The next callback of that number from Facebook whose second argument (update, post or id type) is type. */
    public static Host.Call await(Host host, int number, int type) throws Exception {
        while (true) {
            Host.Call c = host.await(number, 1);
            if (((Integer) c.args[1]).intValue() == type) {
                return c;
            }
        }
    }

    /** One column of the provider's Facebook rows in a table, e.g. rows(host, "users", "user_name", "relation = 'ME'"). */
    public static List<String> rows(Host host, String table, String column, String where) {
        Cursor c = host.app.getContentResolver().query(Uri.parse("content://com.teltario.socialnetwork/" + table),
                new String[] {column}, "source = 1" + (where == null ? "" : " AND " + where), null, null);
        List<String> l = new ArrayList<String>();
        while (c != null && c.moveToNext()) {
            l.add(c.getString(0));
        }
        if (c != null) {
            c.close();
        }
        return l;
    }

    /** What Facebook holds, read with the token this app handed out: a Graph path or an FQL query. */
    public String graph(String path) throws Exception {
        return read("https://graph.facebook.com/v2.2/" + path + (path.contains("?") ? "&" : "?") + "access_token=" + token);
    }

    public String fql(String query) throws Exception {
        return graph("fql?q=" + URLEncoder.encode(query, "UTF-8"));
    }

    /** The first value of an FQL query's first row, e.g. a post id looked up by its message. */
    public String value(String query) throws Exception {
        return fql(query).replaceAll("(?s)^\\{\"data\":\\[\\{\"[^\"]*\":\"?([^\",}]*).*", "$1");
    }

    private static String read(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        java.util.Scanner sc = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
        String s = sc.hasNext() ? sc.next() : "";
        in.close();
        return s;
    }

    /** The login dialog's answer: the base dialog just agrees; the publish dialog hands the token. */
    private Intent answer(Intent request) throws Exception {
        Intent data = new Intent();
        ArrayList<String> asked = request.getStringArrayListExtra("com.facebook.platform.extra.PERMISSIONS");
        if (!Arrays.asList(FacebookEngineInfo.PERMISSIONS_PUBLISH).equals(asked)) {
            return data;
        }
        Map<String, String> token = FacebookStandIn.logIn(
                request.getStringExtra("com.facebook.platform.extra.APPLICATION_ID"), FacebookEngineInfo.PERMISSIONS_ALL);
        this.token = token.get("access_token");
        data.putExtra("com.facebook.platform.extra.ACCESS_TOKEN", this.token);
        data.putExtra("com.facebook.platform.extra.EXPIRES_SECONDS_SINCE_EPOCH",
                System.currentTimeMillis() / 1000 + Long.parseLong(token.get("expires_in")));
        data.putStringArrayListExtra("com.facebook.platform.extra.PERMISSIONS",
                new ArrayList<String>(Arrays.asList(FacebookEngineInfo.PERMISSIONS_ALL)));
        return data;
    }

    /** The user writes the greeting on the feed dialog and presses Share; the page redirects. */
    private void share(WebView view, String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url + "&__CONFIRM__=1&message="
                + URLEncoder.encode(greeting, "UTF-8")).openConnection();
        c.setInstanceFollowRedirects(false);
        c.getResponseCode();
        String location = c.getHeaderField("Location");
        c.getInputStream().close();
        if (location != null && location.contains("post_id=")) {
            shared.add(location.replaceAll(".*post_id=([^&#]*).*", "$1"));
        }
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, location);
    }

    /**
     * The Facebook SDK calls setChunkedStreamingMode(0) on every connection, GETs included. Android's
     * HttpURLConnection sends a GET all the same; the JDK's refuses it ("cannot write to a
     * URLConnection if doOutput=false"). This https handler keeps the streaming mode for requests
     * that write a body, as Android does, and hands everything else to the JDK's connection.
     */
    static class AndroidHttps extends HttpsURLConnection {
        private static URL sJdk;
        private final HttpsURLConnection mReal;
        private int mChunk = -1;

        static synchronized void install() throws IOException {
            if (System.getProperty("facebook.app.https") != null) {
                return;
            }
            System.setProperty("facebook.app.https", "1");
            sJdk = new URL("https://graph.facebook.com/");
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    if (!"https".equals(protocol)) {
                        return null;
                    }
                    return new URLStreamHandler() {
                        protected URLConnection openConnection(URL u) throws IOException {
                            return new AndroidHttps(u, (HttpsURLConnection) new URL(sJdk, u.toString()).openConnection());
                        }
                    };
                }
            });
        }

        AndroidHttps(URL url, HttpsURLConnection real) {
            super(url);
            mReal = real;
        }

        public void setChunkedStreamingMode(int chunk) { mChunk = chunk; }
        public OutputStream getOutputStream() throws IOException {
            if (mChunk >= 0) {
                mReal.setChunkedStreamingMode(mChunk);
            }
            return mReal.getOutputStream();
        }
        public void setRequestMethod(String m) throws java.net.ProtocolException { mReal.setRequestMethod(m); }
        public String getRequestMethod() { return mReal.getRequestMethod(); }
        public void setRequestProperty(String k, String v) { mReal.setRequestProperty(k, v); }
        public void addRequestProperty(String k, String v) { mReal.addRequestProperty(k, v); }
        public String getRequestProperty(String k) { return mReal.getRequestProperty(k); }
        public Map<String, List<String>> getRequestProperties() { return mReal.getRequestProperties(); }
        public void setDoOutput(boolean b) { mReal.setDoOutput(b); }
        public boolean getDoOutput() { return mReal.getDoOutput(); }
        public void setDoInput(boolean b) { mReal.setDoInput(b); }
        public void setUseCaches(boolean b) { mReal.setUseCaches(b); }
        public void setConnectTimeout(int t) { mReal.setConnectTimeout(t); }
        public void setReadTimeout(int t) { mReal.setReadTimeout(t); }
        public void setInstanceFollowRedirects(boolean b) { mReal.setInstanceFollowRedirects(b); }
        public void setFixedLengthStreamingMode(int n) { mReal.setFixedLengthStreamingMode(n); }
        public void setFixedLengthStreamingMode(long n) { mReal.setFixedLengthStreamingMode(n); }
        public void connect() throws IOException { mReal.connect(); }
        public void disconnect() { mReal.disconnect(); }
        public boolean usingProxy() { return mReal.usingProxy(); }
        public InputStream getInputStream() throws IOException { return mReal.getInputStream(); }
        public InputStream getErrorStream() { return mReal.getErrorStream(); }
        public int getResponseCode() throws IOException { return mReal.getResponseCode(); }
        public String getResponseMessage() throws IOException { return mReal.getResponseMessage(); }
        public String getHeaderField(String k) { return mReal.getHeaderField(k); }
        public String getHeaderField(int i) { return mReal.getHeaderField(i); }
        public String getHeaderFieldKey(int i) { return mReal.getHeaderFieldKey(i); }
        public Map<String, List<String>> getHeaderFields() { return mReal.getHeaderFields(); }
        public String getContentType() { return mReal.getContentType(); }
        public String getContentEncoding() { return mReal.getContentEncoding(); }
        public int getContentLength() { return mReal.getContentLength(); }
        public String getCipherSuite() { return mReal.getCipherSuite(); }
        public Certificate[] getLocalCertificates() { return mReal.getLocalCertificates(); }
        public Certificate[] getServerCertificates() throws javax.net.ssl.SSLPeerUnverifiedException {
            return mReal.getServerCertificates();
        }
    }
}
