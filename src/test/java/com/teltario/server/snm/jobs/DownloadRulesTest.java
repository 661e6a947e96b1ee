/*
 * Runs a loopback HTTP server whose handler picks its reply by path and by whether the request
 * asked for gzip, then queues avatar downloads for three users through ObjectDownloader and checks
 * what lands in the avatar cache. The handler reads cutShort, and the test flips it between two
 * fetches of the same URL. The test then stops the downloader and waits for DownloadExecutor's
 * threads to end. tearDown stops both the server and the host after the test.
 */
package com.teltario.server.snm.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.teltario.server.snm.Host;
import com.teltario.server.snm.HostRunner;
import com.teltario.server.snm.assistants.transitdata.TransitDataManager;
import com.teltario.server.snm.download.DownloadExecutor;
import com.teltario.server.snm.download.ObjectDownloader;
import com.teltario.socialnetwork.model.user.DetailTwitterUser;
import com.teltario.socialnetwork.utils.security.ByteArrayEncryptor;
import com.teltario.standin.Images;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

/**
 * Downloader: a gzip reply is saved decoded; a reply cut short leaves no file, fails, and is fetched again next time;
 * an error page is not saved as the image; a stopped downloader's threads end.
 */
@RunWith(HostRunner.class)
public class DownloadRulesTest {
    private final Host host = new Host();
    /**
     * The bytes every successful download must reproduce exactly in its cache file.
     */
    private final byte[] image = Images.png(40, 40, "download rules");
    private HttpServer server;
    /**
     * Volatile because the handler reads it on the server's thread while the test writes it. While
     * true, the plain path declares the full length but sends half, e.g. 1000 declared and 500
     * sent.
     */
    private volatile boolean cutShort = true;

    @After
    public void tearDown() {
        server.stop(0);
        host.stop();
    }

    @Test
    public void savesGzipDecodedAndDropsCutReplies() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when building base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange x) throws IOException {
                // Only the exact header value "gzip" counts: a value such as "gzip, deflate" gives
                // false, and any path but /missing.png then gets 400.
                boolean gzip = "gzip".equals(x.getRequestHeaders().getFirst("Accept-Encoding"));
                if (x.getRequestURI().getPath().equals("/gzip.png") && gzip) {
                    // Compressing into memory first lets the Content-Length be the compressed
                    // size.
                    ByteArrayOutputStream gz = new ByteArrayOutputStream();
                    GZIPOutputStream out = new GZIPOutputStream(gz);
                    out.write(image);
                    // Closing writes the gzip trailer; without it the body would not be a complete
                    // gzip stream.
                    out.close();
                    x.getResponseHeaders().add("Content-Encoding", "gzip");
                    x.sendResponseHeaders(200, gz.size());
                    x.getResponseBody().write(gz.toByteArray());
                } else if (x.getRequestURI().getPath().equals("/missing.png")) {
                    byte[] page = "<html><body>Not Found</body></html>".getBytes();
                    x.sendResponseHeaders(404, page.length);
                    x.getResponseBody().write(page);
                } else if (!gzip) {
                    // A length of -1 sends the status with no body.
                    x.sendResponseHeaders(400, -1);
                } else {
                    x.sendResponseHeaders(200, image.length);
                    x.getResponseBody().write(image, 0, cutShort ? image.length / 2 : image.length);
                }
                x.close(); // when the body fell short of its Content-Length, this drops the connection
            }
        });
        server.start();
        host.start();
        String base = "http://localhost:" + server.getAddress().getPort();

        // The first callback argument is the success flag; the saved file must equal the decoded
        // image, not the compressed body.
        assertEquals(true, download("u1", base + "/gzip.png").args[0]);
        assertArrayEquals(image, Files.readAllBytes(file(base + "/gzip.png").toPath()));

        // The same URL is fetched twice: the failed half body must leave no file, or the second
        // fetch could not replace it with the full image.
        assertEquals(false, download("u2", base + "/cut.png").args[0]);
        assertFalse(file(base + "/cut.png").exists());
        cutShort = false;
        assertEquals(true, download("u2", base + "/cut.png").args[0]);
        assertArrayEquals(image, Files.readAllBytes(file(base + "/cut.png").toPath()));

        // A 404 with an HTML body must count as failure and save nothing under the URL's name.
        assertEquals(false, download("u3", base + "/missing.png").args[0]);
        assertFalse(file(base + "/missing.png").exists());

        // the downloader stops with the pool idle: the pool's threads end
        DownloadExecutor pool = DownloadExecutor.getInstance();
        host.settle();
        ObjectDownloader.getInstance(host.app).stopAndKillDownloader();
        // awaitTermination returns false if any pool thread is still alive after 10 seconds.
        assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));
    }

    /** Stores a user with that avatar and queues it for download as the service does; returns its CB11. */
    private Host.Call download(String id, String avatarUrl) throws Exception {
        DetailTwitterUser user = new DetailTwitterUser();
        user.setSource(16);
        user.setAccountName("ACCOUNT_SINGLE");
        user.setId(id);
        user.setAvatorUrl(avatarUrl);
        // The user is stored before it is queued.
        TransitDataManager.transitUser(host.app, user);
        ObjectDownloader.getInstance(host.app).add(user, "ACCOUNT_SINGLE");
        // A null filter takes the next callback 11 whatever its second argument; the asserts then
        // pin argument 1 to 17 and argument 2 to the requested URL.
        Host.Call done = host.await(11, null);
        assertEquals(17, done.intArg(1));
        assertEquals(avatarUrl, done.args[2]);
        return done;
    }

    private File file(String url) {
        // Each URL maps to one file named by the SHA-1 of its bytes, so both fetches of /cut.png
        // share a path.
        return new File(host.app.getExternalCacheDir(), ".thumbnails/user/avator/" + ByteArrayEncryptor.encryptToSHA1(url.getBytes()));
    }
}
