/*
 * Stand-in for the Google Analytics SDK for Android v3 (com.google.analytics.tracking.android):
 * only the members the app calls. It sends nothing; each tracker keeps the hits it was given.
 */
package com.google.analytics.tracking.android;

public class GAServiceManager {

    private static GAServiceManager sInstance;

    private volatile int mDispatchPeriod = 1800;

    private GAServiceManager() {
    }

    public static synchronized GAServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new GAServiceManager();
        }
        return sInstance;
    }

    /**
     * Seconds between dispatches; 0 or less means manual dispatch. Nothing is ever dispatched here.
     */
    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        mDispatchPeriod = dispatchPeriodInSeconds;
    }
}
