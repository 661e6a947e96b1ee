package com.teltario.socialnetwork.plurk.sdk.skeleton;

/**
 * HTTP method (GET, POST, PUT, or DELETE)
 *
 */
public enum HttpMethod {
	/** Retrieve resource(s) */
	GET,
	/** Create resource(s) */
	POST,
	/** Update resource(s) */
	PUT,
	/** Delete resource(s) */
	DELETE,
}
