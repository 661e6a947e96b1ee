/*
 * Stand-in for Google Play services (com.google.android.gms, PlusClient era, about 3.x): only the
 * members the app calls. No Play services library is served here at that version.
 */
package com.google.android.gms.common;

import android.os.Bundle;

/**
 * A client of a Play services API. Connection outcomes are delivered on the main looper.
 */
public interface GooglePlayServicesClient {

    /**
     * This stub declares no disconnect(), which the Play services interface has.
     */
    void connect();

    boolean isConnected();

    boolean isConnecting();

    void registerConnectionCallbacks(ConnectionCallbacks listener);

    void unregisterConnectionCallbacks(ConnectionCallbacks listener);

    void registerConnectionFailedListener(OnConnectionFailedListener listener);

    void unregisterConnectionFailedListener(OnConnectionFailedListener listener);

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
