/*
 * Stand-in for the social networks' servers (Twitter, LinkedIn, Flickr, Picasa Web Albums, and
 * the networks still to be filled in). One HTTPS server on 127.0.0.1:443 and one HTTP server on
 * 127.0.0.1:80 share one in-memory Store; each request goes to the network that answers its Host
 * header. The engines keep their real host names: the JVM's hosts file maps them to 127.0.0.1
 * and the key store's certificate names each of them.
 *
 * From a test: new StandInServer().start(); ... stop(). The key store is
 * target/tls/stand-in.p12 (PKCS12, password changeit) unless another path is given.
 */
package com.teltario.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Loads the key store on start(), then serves HTTPS on 443 and HTTP on 80 from one eight-thread
 * daemon pool; each request's Host header picks a Network registered in the constructor, and an
 * unknown host or an unanswered request gets 404, a thrown error 500. start() does nothing while
 * running and stop() undoes it.
 */
public class StandInServer {

    public static final String KEY_STORE = "target/tls/stand-in.p12";
    public static final String KEY_STORE_PASSWORD = "changeit";

    private final String mKeyStore;
    private final Store mStore = new Store();
    private final List<Network> mNetworks = new ArrayList<Network>();
    private final Map<String, Network> mByHost = new HashMap<String, Network>();
    private final boolean mTrace = Boolean.getBoolean("standin.trace");
    private HttpsServer mHttps;
    private HttpServer mHttp;
    private ExecutorService mPool;

    public StandInServer() {
        this(KEY_STORE);
    }

    public StandInServer(String keyStorePath) {
        mKeyStore = keyStorePath;
        add(new TwitterStandIn(mStore));
        add(new LinkedinStandIn(mStore));
        add(new FlickrStandIn(mStore));
        add(new PicasaStandIn(mStore));
        add(new FacebookStandIn(mStore));
        add(new SinaStandIn(mStore));
        add(new PlurkStandIn(mStore));
        add(new TencentStandIn(mStore));
    }

    private void add(Network n) {
        mNetworks.add(n);
        for (String h : n.hosts()) {
            mByHost.put(h, n);
        }
    }

    /** Every host name the server answers: the hosts file line and the certificate's SANs. */
    public List<String> hosts() {
        List<String> l = new ArrayList<String>();
        for (Network n : mNetworks) {
            for (String h : n.hosts()) {
                l.add(h);
            }
        }
        return l;
    }

    public synchronized void start() throws IOException {
        if (mHttps != null) {
            return;
        }
        SSLContext ssl;
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(mKeyStore);
            try {
                ks.load(in, KEY_STORE_PASSWORD.toCharArray());
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEY_STORE_PASSWORD.toCharArray());
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("stand-in key store " + mKeyStore + ": " + e, e);
        }
        mPool = Executors.newFixedThreadPool(8, new ThreadFactory() {
            private int mCount;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-" + (++mCount));
                t.setDaemon(true);
                return t;
            }
        });
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler(true));
        https.setExecutor(mPool);
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 64);
        } catch (IOException e) {
            https.stop(0);
            mPool.shutdownNow();
            throw e;
        }
        http.createContext("/", handler(false));
        http.setExecutor(mPool);
        https.start();
        http.start();
        mHttps = https;
        mHttp = http;
    }

    public synchronized void stop() {
        if (mHttps != null) {
            mHttps.stop(0);
            mHttp.stop(0);
            mPool.shutdownNow();
            mHttps = null;
            mHttp = null;
            mPool = null;
        }
    }

    private HttpHandler handler(final boolean secure) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    Exchange x = new Exchange(ex, secure);
                    if (mTrace) {
                        System.err.println("stand-in: " + x.method + " " + (secure ? "https://" : "http://") + x.host
                                + ex.getRequestURI());
                    }
                    Network n = mByHost.get(x.host);
                    if (n == null) {
                        x.send(404, "text/plain", "no stand-in answers host " + x.host);
                        return;
                    }
                    // Every request, whichever network it names, runs one at a time under this
                    // lock, so unlike the separate real services no two networks ever answer at
                    // once.
                    synchronized (mStore) {
                        n.handle(x);
                    }
                    if (!x.sent()) {
                        x.send(404, "text/plain", "not found");
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    try {
                        byte[] b = ("stand-in error: " + t).getBytes("UTF-8");
                        ex.sendResponseHeaders(500, b.length);
                        ex.getResponseBody().write(b);
                    } catch (IOException ignored) {
                        // the headers were already sent
                    }
                } finally {
                    ex.close();
                }
            }
        };
    }
}
