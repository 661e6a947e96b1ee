/*
 * Exchanges an OAuth callback Uri for an access token on a background thread, then reports the
 * result to an OAuthListener on the UI thread. doInBackground passes the Uri to
 * OAuthAPI.getTokenAndVerifier and stores any exception's message in the returned Bundle under
 * "AUTH_FAIL". This way onPostExecute never sees a thrown error, only a Bundle whose keys decide
 * between success and failure.
 */
package com.teltario.socialnetwork.oauth.task;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.teltario.socialnetwork.oauth.OAuthAPI;
import com.teltario.socialnetwork.oauth.OAuthListener;
import com.teltario.socialnetwork.util.LogUtils;

public class GetAccessTokenTask extends AsyncTask<Uri, Integer, Bundle> {

    private static final String                 TAG = GetAccessTokenTask.class.getSimpleName();

    private OAuthListener mListener = null;
    private OAuthAPI mOAuthAPI = null;

    public GetAccessTokenTask(OAuthListener listener, OAuthAPI api) {
        mListener = listener;
        mOAuthAPI = api;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Uri... params) {
        if(LogUtils.DEBUG)
            LogUtils.d(TAG, "Do get verifier token by uri(" + params[0] + ")");
        else
            LogUtils.d(TAG, "Do get verifier token by uri.");
        Bundle bundle = new Bundle();
        try {
            // Only the first Uri is used. If the call throws, the assignment never happens, so
            // bundle is still the empty Bundle created above and the failure message is stored
            // there.
            bundle = mOAuthAPI.getTokenAndVerifier(params[0]);
        } catch (Exception e) {
            bundle.putString("AUTH_FAIL", e.getMessage());
            e.printStackTrace();
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        LogUtils.d(TAG, "onPostExecute()");
        // Success depends only on the ACCESS_TOKEN key being present. A null result, or a Bundle
        // without that key, goes to onFail with the "AUTH_FAIL" text if there is one, otherwise
        // with the generic message.
        if ((result != null) && result.containsKey("com.teltario.socialnetwork.data.ACCESS_TOKEN")) {
            mListener.onSuccessGetAccessToken(result);
        } else {
            String errorMailMsg = "Get access token Fail";
            if ((result != null) && result.containsKey("AUTH_FAIL"))
                errorMailMsg = result.getString("AUTH_FAIL");
            LogUtils.d(TAG, "Error Message = " + errorMailMsg);
            mListener.onFail(errorMailMsg);
        }
    }
}
