/*
 * Sends a request to any API path given as a string and returns the reply as a string. The shorter
 * callApi overloads fill in GET, and the one-argument form also passes null arguments, before
 * delegating to the three-argument form.
 */
package com.teltario.socialnetwork.plurk.sdk.ext;

import com.teltario.socialnetwork.plurk.sdk.skeleton.AbstractModule;
import com.teltario.socialnetwork.plurk.sdk.skeleton.Args;
import com.teltario.socialnetwork.plurk.sdk.skeleton.HttpMethod;
import com.teltario.socialnetwork.plurk.sdk.skeleton.RequestException;

public class GeneralCaller extends AbstractModule {

	@Override
	protected String getModulePath() {
		return "";
	}

	public String callApi(String apiPath) throws RequestException {
		return callApi(apiPath, null, HttpMethod.GET);
	}

	public String callApi(String apiPath, Args args) throws RequestException {
		return callApi(apiPath, args, HttpMethod.GET);
	}

	public String callApi(String apiPath, Args args, HttpMethod httpMethod) throws RequestException {
		// A leading slash is dropped, so "/Users/me" becomes "Users/me". The caller's arguments
		// are added to a fresh Args before the request is sent.
		return
			requestBy(apiPath.startsWith("/") ? apiPath.substring(1) : apiPath)
			.with(new Args().add(args))
			.in(httpMethod)
			.thenStringObject();
	}
}
