/*
 * Builds, signs and sends one HTTP request per Plurk API call. A subclass supplies the module
 * path. requestBy starts a RequestBuilder, with and in set the arguments and the method, and
 * thenStringObject builds a SignedRequest, has the shared consumer sign it and sends it over
 * HttpURLConnection. The consumer must be set with setOAuthConsumer before any request, and the
 * body is built before signing, so a form body's parameters are in place when the signature is
 * made.
 */
package com.teltario.socialnetwork.plurk.sdk.skeleton;

import com.teltario.socialnetwork.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthException;
import oauth.signpost.http.HttpRequest;

/**
 * A group of Plurk API calls under one path. Each request goes to
 * API_URL_PREFIX + getModulePath() + "/" + path and is signed with the OAuth 1.0a consumer that
 * was set on the module (HMAC-SHA1, Authorization header). GET and DELETE send the arguments as
 * the query, POST and PUT as a form body (which is part of the signature), or as a multipart body
 * when an argument is a File.
 */
public abstract class AbstractModule {
	private static final String TAG = "PlurkModule";
	static final String API_URL_PREFIX = "https://www.plurk.com";
	/**
	 * Used for both connecting and reading, so one call can wait up to about 40 seconds.
	 */
	private static final int TIMEOUT_MS = 20000;

	private OAuthConsumer mConsumer;

	protected abstract String getModulePath();

	public void setOAuthConsumer(OAuthConsumer consumer) {
		mConsumer = consumer;
	}

	protected RequestBuilder requestBy(String path) {
		return new RequestBuilder(API_URL_PREFIX + getModulePath() + "/" + path);
	}

	public class RequestBuilder {
		private final String mUrl;
		private Args mArgs = new Args();
		private HttpMethod mMethod = HttpMethod.GET;

		RequestBuilder(String url) {
			mUrl = url;
		}

		public RequestBuilder with(Args args) {
			// A null argument set becomes an empty one, so build never sees null.
			mArgs = (args != null) ? args : new Args();
			return this;
		}

		public RequestBuilder in(HttpMethod method) {
			// A null method falls back to GET.
			mMethod = (method != null) ? method : HttpMethod.GET;
			return this;
		}

		/**
		 * Sends the request and returns the body of a 2xx answer; any other status throws a
		 * RequestException carrying the status and body.
		 */
		public String thenStringObject() throws RequestException {
			// Checked first, so a module without a consumer fails as a RequestException before any
			// signing.
			if (mConsumer == null) {
				throw new RequestException("No OAuth consumer set");
			}
			try {
				SignedRequest request = build();
				// Signing is serialized on the consumer object, so requests sharing it never sign
				// at the same time.
				synchronized (mConsumer) {
					mConsumer.sign(request);
				}
				LogUtils.d(TAG, "%s %s", mMethod.name(), mUrl);
				return send(request);
			} catch (OAuthException e) {
				throw new RequestException(e);
			} catch (IOException e) {
				throw new RequestException(e);
			}
		}

		private SignedRequest build() throws IOException {
			// POST and PUT carry the arguments in the body; GET, DELETE and any other method put
			// them in the URL query.
			boolean inBody = (mMethod == HttpMethod.POST || mMethod == HttpMethod.PUT);
			if (!inBody) {
				String query = formEncode(mArgs.getMap());
				// With no arguments, the URL gets no trailing "?".
				String url = query.length() == 0 ? mUrl : mUrl + "?" + query;
				return new SignedRequest(mMethod.name(), url, null, null);
			}
			if (mArgs.hasFile()) {
				// A random boundary makes a clash with bytes inside the file unlikely; the UUID's
				// dashes are dropped.
				String boundary = "----Plurk" + UUID.randomUUID().toString().replace("-", "");
				return new SignedRequest(mMethod.name(), mUrl,
						"multipart/form-data; boundary=" + boundary, multipart(mArgs.getMap(), boundary));
			}
			// The form-encoded content type is what lets signpost read these body parameters into
			// the signature; a multipart body is signed without its fields.
			return new SignedRequest(mMethod.name(), mUrl, OAuth.FORM_ENCODED,
					formEncode(mArgs.getMap()).getBytes("UTF-8"));
		}
	}

	/**
	 * Example: content "a b" gives content=a%20b, since percentEncode writes spaces as %20.
	 * String.valueOf turns a null value into the text "null".
	 */
	private static String formEncode(Map<String, Object> args) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : args.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(OAuth.percentEncode(e.getKey())).append('=')
					.append(OAuth.percentEncode(String.valueOf(e.getValue())));
		}
		return sb.toString();
	}

	private static byte[] multipart(Map<String, Object> args, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> e : args.entrySet()) {
			// Each part opens with --boundary and closes with CRLF; the body ends with
			// --boundary--.
			out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
			if (e.getValue() instanceof File) {
				File f = (File) e.getValue();
				out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
						+ f.getName() + "\"\r\nContent-Type: " + imageType(f.getName()) + "\r\n\r\n")
						.getBytes("UTF-8"));
				// The whole file is read into memory, so the body length is known before sending.
				InputStream in = new FileInputStream(f);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
			} else {
				out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n"
						+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
				out.write(String.valueOf(e.getValue()).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static String imageType(String name) {
		// Anything that is not .png or .gif, including a name with no extension, is sent as
		// image/jpeg.
		String n = name.toLowerCase();
		if (n.endsWith(".png")) {
			return "image/png";
		} else if (n.endsWith(".gif")) {
			return "image/gif";
		}
		return "image/jpeg";
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	private static String send(SignedRequest request) throws IOException, RequestException {
		HttpURLConnection conn = (HttpURLConnection) new URL(request.mUrl).openConnection();
		try {
			conn.setRequestMethod(request.mMethod);
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setUseCaches(false);
			for (Map.Entry<String, String> h : request.mHeaders.entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
			if (request.mBody != null) {
				conn.setDoOutput(true);
				// Fixed-length streaming sends an exact Content-Length instead of letting the
				// connection buffer the body again.
				conn.setFixedLengthStreamingMode(request.mBody.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(request.mBody);
				} finally {
					out.close();
				}
			}
			int code = conn.getResponseCode();
			// For 400 and up the body is on the error stream, which may be null; the body then
			// stays empty.
			InputStream in = (code >= 400) ? conn.getErrorStream() : conn.getInputStream();
			String body = "";
			if (in != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try {
					copy(in, bytes);
				} finally {
					in.close();
				}
				body = bytes.toString("UTF-8");
			}
			// Any non-2xx status throws with its status and body, which requestError in the API
			// parses for Plurk's error text.
			if (code < 200 || code >= 300) {
				throw new RequestException(code, body);
			}
			return body;
		} finally {
			// Runs on success and on every failure, so the connection is always released.
			conn.disconnect();
		}
	}

	/**
	 * The request as signpost sees it: the URL with its query, the headers, and a form body whose
	 * parameters go into the signature base string.
	 */
	private static class SignedRequest implements HttpRequest {
		final String mMethod;
		/**
		 * Not final, because signpost may rewrite the URL through setRequestUrl.
		 */
		String mUrl;
		final byte[] mBody;
		/**
		 * Signpost adds its Authorization header here through setHeader, and send copies every
		 * entry onto the connection.
		 */
		final Map<String, String> mHeaders = new HashMap<String, String>();

		SignedRequest(String method, String url, String contentType, byte[] body) {
			mMethod = method;
			mUrl = url;
			mBody = body;
			if (contentType != null) {
				mHeaders.put("Content-Type", contentType);
			}
		}

		@Override
		public String getMethod() {
			return mMethod;
		}

		@Override
		public String getRequestUrl() {
			return mUrl;
		}

		@Override
		public void setRequestUrl(String url) {
			mUrl = url;
		}

		@Override
		public void setHeader(String name, String value) {
			mHeaders.put(name, value);
		}

		@Override
		public String getHeader(String name) {
			return mHeaders.get(name);
		}

		@Override
		public Map<String, String> getAllHeaders() {
			return mHeaders;
		}

		@Override
		public InputStream getMessagePayload() throws IOException {
			// A fresh stream on every call, so reading the body for signing leaves the bytes
			// intact for send to write whole.
			return (mBody == null) ? null : new ByteArrayInputStream(mBody);
		}

		@Override
		public String getContentType() {
			return mHeaders.get("Content-Type");
		}

		@Override
		public Object unwrap() {
			return this;
		}
	}
}
