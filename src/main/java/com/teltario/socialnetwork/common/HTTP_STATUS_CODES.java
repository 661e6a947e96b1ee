/*
 * Pairs HTTP status numbers with short explanations, so callers can go from a constant to its
 * number and its description.
 */
package com.teltario.socialnetwork.common;

public enum HTTP_STATUS_CODES {

	OK(200, "No error."),
	CREATED(201, "Creation of a resource was successful."),
	NOT_MODIFIED(304, "The resource hasn't changed since the time specified in the request's If-Modified-Since header."),
	BAD_REQUEST(400, "Invalid request URI or header, or unsupported nonstandard parameter."),
	UNAUTHORIZED(401, "Authorization required."),
	FORBIDDEN(403, "Unsupported standard parameter, or authentication or authorization failed."),
	NOT_FOUND(404, "Resource (such as a feed or entry) not found."),
	CONFLICT(409, "Specified version number doesn't match resource's latest version number."),
	GONE(410, "Requested change history is no longer available on the server. Refer to service-specific documentation for more details."),
	INTERNAL_SERVER_ERROR(500, "Internal error. This is the default code that is used for all unrecognized server errors.");


	/**
	 * These defaults are always replaced, because every constant passes both values to the
	 * constructor.
	 */
	private int mCode = 0;
	private String mMeaning = "";

	private HTTP_STATUS_CODES(int code, String meaning) {
		mCode = code;
		mMeaning = meaning;
	}

	/**
	 * To find a constant for a response number, compare against this value; the constant's name()
	 * is not the number.
	 */
	public int getCode() {
		return this.mCode;
	}

	public String getMeaning() {
		return this.mMeaning;
	}
}
