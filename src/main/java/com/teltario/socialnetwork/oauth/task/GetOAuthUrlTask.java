/*
 * Fetches the OAuth authorization URL on a background thread and passes the resulting Bundle to an
 * OAuthListener on the UI thread. Exceptions are turned into an "AUTH_FAIL" entry instead of being
 * propagated.
 */
package com.teltario.socialnetwork.oauth.task;

import android.os.AsyncTask;
import android.os.Bundle;

import com.teltario.socialnetwork.oauth.OAuthAPI;
import com.teltario.socialnetwork.oauth.OAuthListener;
import com.teltario.socialnetwork.util.LogUtils;

public class GetOAuthUrlTask extends AsyncTask<Void, Integer, Bundle> {

    private static final String                 TAG = GetOAuthUrlTask.class.getSimpleName();

    private OAuthListener mListener = null;
    private OAuthAPI mOAuthAPI = null;

    public GetOAuthUrlTask(OAuthListener listener, OAuthAPI OAuthAPI) {
        mListener = listener;
        mOAuthAPI = OAuthAPI;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Void... params) {
        Bundle bundle = new Bundle();
        try {
            // If getAuthUrl throws, bundle stays the empty Bundle made above, so the failure text
            // goes into it and it is returned normally.
            bundle = mOAuthAPI.getAuthUrl();
        } catch (Exception e) {
            bundle.putString("AUTH_FAIL", e.getMessage());
            e.printStackTrace();
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        LogUtils.d(TAG, "onPostExecute");
        // Only the "AUTH_URL" key counts as success. Otherwise onFail receives the "AUTH_FAIL"
        // text, or the fixed fallback when getAuthUrl returned null or a Bundle holding neither
        // key.
        if ((result != null) && result.containsKey("AUTH_URL")) {
            mListener.onSuccessRequestUrl(result);
        } else {
            String errorMailMsg = "getAuthUrl doesn't have fail msg and url either";
            if ((result != null) && result.containsKey("AUTH_FAIL"))
                errorMailMsg = result.getString("AUTH_FAIL");
            LogUtils.d(TAG, "Error Message = " + errorMailMsg);
            mListener.onFail(errorMailMsg);
        }
    }
}
