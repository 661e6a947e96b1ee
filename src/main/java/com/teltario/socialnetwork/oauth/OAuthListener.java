/*
 * Callbacks for the token tasks: cancel, failure, authorization-URL result and access-token
 * result.
 */
package com.teltario.socialnetwork.oauth;

import android.os.Bundle;

public interface OAuthListener {
	public void onCancel(String msg);
	public void onFail(String err_msg);
	public void onSuccessRequestUrl(Bundle result);
	public void onSuccessGetAccessToken(Bundle result);
}
