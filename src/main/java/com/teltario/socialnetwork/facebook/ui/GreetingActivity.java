/*
 * Posts a greeting through a Facebook web dialog and closes once the dialog reports back. onCreate
 * reads the "params" bundle from the launching Intent, has FacebookApi build the dialog with
 * mOnCompleteListener attached, and shows it. The listener turns the outcome into a short toast
 * and finishes the activity.
 */
package com.teltario.socialnetwork.facebook.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.os.Bundle;
import android.widget.Toast;

import com.teltario.socialnetwork.facebook.api.FacebookApi;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

public class GreetingActivity extends AccountAuthenticatorActivity {
    private static final String TAG = GreetingActivity.class.getSimpleName();
    private FacebookApi fbapi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fbapi = FacebookApi.getInstance(this);
        // The "params" extra is passed unchanged to publishGreetingToFriend; this class does not
        // read or check its keys.
        Bundle params = getIntent().getBundleExtra("params");

        fbapi.publishGreetingToFriend(GreetingActivity.this, params, mOnCompleteListener).build()
                .show();
    }

    /**
     * There are four outcomes. With no error and a post_id, the toast shows the id. With no error
     * and no post_id, or with a FacebookOperationCanceledException, it shows "Publish cancelled".
     * Any other FacebookException shows "Error posting story". An exception thrown while handling
     * the result is caught and printed.
     */
    WebDialog.OnCompleteListener mOnCompleteListener = new WebDialog.OnCompleteListener() {
        @Override
        public void onComplete(Bundle values, FacebookException error) {
            try {
                if (error == null) {
                    // When the story is posted, echo the success
                    // and the post Id.
                    final String postId = values.getString("post_id");
                    if (postId != null) {
                        Toast.makeText(GreetingActivity.this,
                                "Posted story, id: " + postId,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // User clicked the Cancel button
                        Toast.makeText(getApplicationContext(),
                                "Publish cancelled",
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (error instanceof FacebookOperationCanceledException) {
                    // User clicked the "x" button
                    Toast.makeText(getApplicationContext(),
                            "Publish cancelled",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Generic, ex: network error
                    Toast.makeText(getApplicationContext(),
                            "Error posting story",
                            Toast.LENGTH_SHORT).show();
                }
                // Finish this activity once the dialog returns a result.
                GreetingActivity.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
