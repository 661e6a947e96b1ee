/*
 * Carries the failure of a Plurk request. The three constructors take the message from the cause,
 * from a given text or from the response body, and only the status-code constructor replaces the
 * -1 default.
 */
package com.teltario.socialnetwork.plurk.sdk.skeleton;

/**
 * A Plurk request that failed: either on the way (the cause is kept) or with an HTTP status
 * other than 2xx, in which case the message is the response body Plurk sent (usually
 * {"error_text": "..."}).
 */
public class RequestException extends Exception {
	private static final long serialVersionUID = 1L;

	private int mStatusCode = -1;

	public RequestException(Exception cause) {
		// cause must not be null, because its message is read before super runs.
		super(cause.getMessage(), cause);
	}

	public RequestException(String message) {
		super(message);
	}

	public RequestException(int statusCode, String body) {
		super(body);
		mStatusCode = statusCode;
	}

	/**
	 * The HTTP status of the answer, or -1 when no answer came.
	 */
	public int getStatusCode() {
		return mStatusCode;
	}
}
