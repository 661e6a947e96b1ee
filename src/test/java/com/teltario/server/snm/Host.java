package com.teltario.server.snm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltario.server.snm.download.DownloadExecutor;
import com.teltario.socialnetwork.ISocialNetworkManager;
import com.teltario.socialnetwork.callback.ISocialNetworkManagerCallback;
import com.teltario.socialnetwork.callback.PostResponse;
import com.teltario.socialnetwork.callback.UpdateResponse;
import com.teltario.socialnetwork.model.SocialNetworkJob;
import com.teltario.socialnetwork.model.SocialNetworkLocation;
import com.teltario.socialnetwork.ui.SyncSetActivity;
import com.teltario.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays Android's and the user's part around the app under Robolectric: starts the stand-in server,
 * creates the service and binds it as a client app would, starts the activities the app starts,
 * plays the login screens' web views (loading each page from the stand-in and following its
 * "allow" link as the user), and records every callback the service sends.
 */
public class Host {

    /** One callback as the client received it: its number (1-11) and its arguments. */
    public static class Call {
        public final int number;
        public final Object[] args;

        Call(int number, Object... args) {
            this.number = number;
            this.args = args;
        }

        public int intArg(int i) {
            return (Integer) args[i];
        }

        @Override
        public String toString() {
            return "CB" + String.format("%02d", number) + Arrays.deepToString(args);
        }
    }

    /** Another party that acts on the screens: a host app (the Facebook app), a device service, or the user. */
    public interface Player {
        void play(Host host, Activity activity) throws Exception;
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Player> players = new ArrayList<Player>();
    public final StandInServer server = new StandInServer();
    public final List<Call> calls = new ArrayList<Call>();
    public ISocialNetworkManager service;
    public boolean print;
    /** The user's answer on the sync settings screen after a login: keep the choices and press Done. */
    public boolean pressDone = true;

    private ServiceController<SocialNetworkManagerService> mServiceController;
    private final List<ActivityController<? extends Activity>> mActivities =
            new ArrayList<ActivityController<? extends Activity>>();
    private final Map<WebView, String> mLoaded = new IdentityHashMap<WebView, String>();
    private final Map<WebView, String> mPages = new IdentityHashMap<WebView, String>();

    public final ISocialNetworkManagerCallback.Stub callback = new ISocialNetworkManagerCallback.Stub() {
        public void onSocialCB00000001(int source, String accountName, int resultState) {
            add(new Call(1, source, accountName, resultState));
        }

        public void onSocialCB00000002(int source, String accountName, int resultState) {
            add(new Call(2, source, accountName, resultState));
        }

        public void onSocialCB00000003(int source, int updateType, int resultState, UpdateResponse response) {
            add(new Call(3, source, updateType, resultState));
        }

        public void onSocialCB00000004(int source, int postType, String postId, int resultState, PostResponse response) {
            add(new Call(4, source, postType, postId, resultState));
        }

        public void onSocialCB00000005(int source, int idType, String id, int actionType, int resultState, boolean flag) {
            add(new Call(5, source, idType, id, actionType, resultState, flag));
        }

        public void onSocialCB00000006(int source, int resultState, double latitude, double longitude,
                List<SocialNetworkLocation> locations) {
            add(new Call(6, source, resultState, latitude, longitude, locations));
        }

        public void onSocialCB00000007(int source, int resultState, List<SocialNetworkJob> jobs) {
            add(new Call(7, source, resultState, jobs));
        }

        public void onSocialCB00000008(int source, int resultState, String checkinId) {
            add(new Call(8, source, resultState, checkinId));
        }

        public void onSocialCB00000009(int source, int commentAddType, int resultState) {
            add(new Call(9, source, commentAddType, resultState));
        }

        @SuppressWarnings("rawtypes")
        public void onSocialCB00000010(int source, int timelineType, List messages, int resultState) {
            add(new Call(10, source, timelineType, messages, resultState));
        }

        public void onSocialCB00000011(boolean isSuccess, int imageType, String imagePath) {
            add(new Call(11, isSuccess, imageType, imagePath));
        }
    };

    /** The callbacks received and not yet taken by await, as text. */
    public synchronized String received() {
        return calls.toString();
    }

    private synchronized void add(Call call) {
        calls.add(call);
        if (print) {
            System.out.println(call);
        }
    }

    /** Starts the stand-in server, creates the service as Android does, binds it and registers the callback. */
    public Host start() throws Exception {
        server.start();
        mServiceController = Robolectric.buildService(SocialNetworkManagerService.class).create();
        ComponentName component = new ComponentName(app, SocialNetworkManagerService.class);
        Intent bind = new Intent().setComponent(component);
        shadowOf(app).setComponentNameAndServiceForBindService(component,
                mServiceController.get().onBind(bind));
        final IBinder[] bound = new IBinder[1];
        app.bindService(bind, new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = binder;
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
        shadowOf(Looper.getMainLooper()).idle();
        service = ISocialNetworkManager.Stub.asInterface(bound[0]);
        service.social00000060(callback);
        return this;
    }

    public void stop() {
        for (ActivityController<? extends Activity> c : mActivities) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        if (mServiceController != null) {
            mServiceController.destroy();
        }
        server.stop();
    }

    /** Waits until a callback of that number and source arrives, driving the host meanwhile. */
    public Call await(int number, Object source) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        int seen = 0;
        while (System.currentTimeMillis() < end) {
            synchronized (this) {
                for (; seen < calls.size(); seen++) {
                    Call c = calls.get(seen);
                    if (c.number == number && (source == null || source.equals(c.args[0]))) {
                        calls.remove(seen);
                        // What the service posted to the main thread before the callback (an
                        // account removal, say) is done, as it would be by the time a client reads it.
                        shadowOf(Looper.getMainLooper()).idle();
                        return c;
                    }
                }
            }
            step();
            Thread.sleep(20);
        }
        throw new AssertionError("no CB" + number + " for " + source + "; received " + calls);
    }

    /** Logs in through the service and the network's own login screen; returns the login callback's state. */
    public int login(int source) throws Exception {
        service.social00000001(source, "ACCOUNT_SINGLE");
        int state = await(1, source).intArg(2);
        settle();
        return state;
    }

    /**
     * Runs the host until the service has no job running or queued and no image download is
     * running (a login starts profile updates, and each stored user's avatar download writes the
     * user again).
     */
    public void settle() throws Exception {
        Field f = SocialNetworkManagerService.class.getDeclaredField("mThreadPoolExecutor");
        f.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(mServiceController.get());
        long end = System.currentTimeMillis() + 60000;
        ThreadPoolExecutor downloads = DownloadExecutor.getInstance();
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || downloads.getActiveCount() > 0
                || !downloads.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            step();
            Thread.sleep(20);
        }
        step();
    }

    /** One turn of the host: runs the main looper, starts and ends activities, plays the web views. */
    public void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            mActivities.add(Robolectric.buildActivity(cls, next).setup());
        }
        for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(mActivities)) {
            Activity a = c.get();
            if (a.isDestroyed()) {
                continue;
            }
            if (a.isFinishing()) {
                c.pause().stop().destroy();
                continue;
            }
            for (Player p : players) {
                p.play(this, a);
            }
            if (pressDone && a instanceof SyncSetActivity) {
                shadowOf(a).clickMenuItem(R.id.action_done);
                continue;
            }
            for (WebView view : webViews(a)) {
                String url = shadowOf(view).getLastLoadedUrl();
                if (url != null && !url.equals(mLoaded.get(view))) {
                    mLoaded.put(view, url);
                    browse(view, url);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public <T extends Activity> T activity(Class<T> cls) {
        for (ActivityController<? extends Activity> c : mActivities) {
            if (cls.isInstance(c.get()) && !c.get().isDestroyed()) {
                return cls.cast(c.get());
            }
        }
        return null;
    }

    private static List<WebView> webViews(Activity a) throws IllegalAccessException {
        List<WebView> l = new ArrayList<WebView>();
        for (Class<?> c = a.getClass(); c != Activity.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (WebView.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    WebView v = (WebView) f.get(a);
                    if (v != null) {
                        l.add(v);
                    }
                }
            }
        }
        return l;
    }

    /** What the web view does with a URL it is told to load, and what the user does with the page. */
    private void browse(WebView view, String url) throws Exception {
        WebViewClient client = shadowOf(view).getWebViewClient();
        if (url.startsWith("javascript:")) {
            if (url.contains("HTMLOUT.showHTML") && mPages.get(view) != null) {
                Object js = shadowOf(view).getJavascriptInterface("HTMLOUT");
                js.getClass().getMethod("showHTML", String.class)
                        .invoke(js, "<head>" + mPages.get(view) + "</head>");
            }
            return;
        }
        for (int hops = 0; url != null && hops < 10; hops++) {
            client.onPageStarted(view, url, null);
            if (!url.startsWith("http") || url.startsWith("http://redirect.example")
                    || url.startsWith("http://mylinkedin")) {
                return;
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            int status = c.getResponseCode();
            String next;
            if (status / 100 == 3) {
                String location = c.getHeaderField("Location");
                next = location.matches("[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? location
                        : new URL(new URL(url), location).toString();
                c.getInputStream().close();
            } else {
                String html = read(status >= 400 ? c.getErrorStream() : c.getInputStream());
                mPages.put(view, html);
                client.onPageFinished(view, url);
                String after = shadowOf(view).getLastLoadedUrl();
                if (after != null && after.startsWith("javascript:")) {
                    mLoaded.put(view, after);
                    browse(view, after);
                }
                next = allowLink(url, html);
                if (next == null) {
                    return;
                }
            }
            String before = shadowOf(view).getLastLoadedUrl();
            if (client.shouldOverrideUrlLoading(view, next)) {
                return;
            }
            String now = shadowOf(view).getLastLoadedUrl();
            if (now != null && !now.equals(before)) {
                mLoaded.put(view, now);
            }
            url = next;
        }
    }

    private static final Pattern ALLOW = Pattern.compile(
            "<a\\b[^>]*?(?:id=\"[^\"]*allow[^\"]*\"[^>]*?href=\"([^\"]+)\"|href=\"([^\"]+)\"[^>]*?id=\"[^\"]*allow[^\"]*\")",
            Pattern.CASE_INSENSITIVE);

    /** The user approves the app: the page's "allow" link, if it has one. */
    private static String allowLink(String base, String html) throws Exception {
        Matcher m = ALLOW.matcher(html);
        if (!m.find()) {
            return null;
        }
        String href = (m.group(1) != null ? m.group(1) : m.group(2)).replace("&amp;", "&");
        return href.contains("://") ? href : new URL(new URL(base), href).toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; in != null && (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        if (in != null) {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
