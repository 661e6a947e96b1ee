/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.utils.QHttpClient), which no package
 * registry serves. Written from its callers in this project; only the members they use.
 */
package com.tencent.weibo.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;

/**
 * Plain HTTP(S) client for the open.t.qq.com API. Every response body is returned whatever the
 * HTTP status, because the platform reports its errors in the JSON "ret" and "msg" fields. I/O
 * failures are thrown to the caller.
 */
public class QHttpClient {
    private static final int TIMEOUT_MS = 5000;

    public QHttpClient() {
    }

    /** GET url?query. */
    public String httpGet(String url, String query) throws IOException {
        String full = (query == null || query.length() == 0) ? url : url + "?" + query;
        HttpURLConnection conn = open(full, "GET");
        return read(conn);
    }

    /** POST with the query as an application/x-www-form-urlencoded body. */
    public String httpPost(String url, String query) throws IOException {
        HttpURLConnection conn = open(url, "POST");
        byte[] body = (query == null ? "" : query).getBytes("UTF-8");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
        return read(conn);
    }

    /** POST multipart/form-data: the text parameters of the query plus the given files. */
    public String httpPostWithFile(String url, List<NameValuePair> params, List<NameValuePair> files)
            throws IOException {
        String boundary = "----QWeibo" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = open(url, "POST");
        conn.setDoOutput(true);
        conn.setChunkedStreamingMode(0);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        try {
            for (NameValuePair p : params) {
                out.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + p.getName() + "\"\r\n"
                        + "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
                out.write(p.getValue().getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
            for (NameValuePair f : files) {
                File file = new File(f.getValue());
                out.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + f.getName()
                        + "\"; filename=\"" + file.getName() + "\"\r\n"
                        + "Content-Type: " + guessImageType(file.getName()) + "\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return read(conn);
    }

    /** Nothing is pooled, so there is nothing to release. */
    public void shutdownConnection() {
    }

    private HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setUseCaches(false);
        return conn;
    }

    private String read(HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            InputStream in = (code >= 400) ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + code + " without body");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bytes.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static String guessImageType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".gif")) {
            return "image/gif";
        }
        return "image/jpeg";
    }
}
