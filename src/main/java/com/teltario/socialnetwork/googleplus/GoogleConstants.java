/*
 * Holds shared string constants, including a Picasa-scoped OAuth2 token type nested under PICASA.
 */
package com.teltario.socialnetwork.googleplus;

public class GoogleConstants {
	public static final String KEY_GOOGLE_ACCOUNT_NAME = "key.google.account.name";
	/**
	 * A non-static inner class, yet its compile-time constants need no enclosing instance.
	 */
	public class PICASA {
		public static final String AUTH_TOKEN_TYPE = "oauth2:http://picasaweb.google.com/data/";

	}
}
