/*
 * Empty activity with no behavior beyond Activity's own.
 */
package com.teltario.socialnetwork.twitter.ui;

import android.app.Activity;

public class TwitterLogInAndOutActivity extends Activity {
}
