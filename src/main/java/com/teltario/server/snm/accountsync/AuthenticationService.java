package com.teltario.server.snm.accountsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service to handle Account authentication. It instantiates the authenticator
 * and returns its IBinder.
 */
public abstract class AuthenticationService extends Service {
    private Authenticator mAuthenticator;

    @Override
    public IBinder onBind(Intent intent) {
        // One authenticator is created on first bind and reused for later binds until onDestroy
        // releases it.
        if (mAuthenticator == null) {
            mAuthenticator = new Authenticator(this);
        }
        return mAuthenticator.getIBinder();
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
        if(mAuthenticator != null) mAuthenticator = null;
    }
}
