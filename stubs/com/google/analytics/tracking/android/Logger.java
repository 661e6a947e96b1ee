/*
 * Stand-in for the Google Analytics SDK for Android v3 (com.google.analytics.tracking.android):
 * only the members the app calls. It sends nothing; each tracker keeps the hits it was given.
 */
package com.google.analytics.tracking.android;

public class Logger {

    public enum LogLevel {
        VERBOSE, INFO, WARNING, ERROR
    }

    private volatile LogLevel mLogLevel = LogLevel.WARNING;

    Logger() {
    }

    public void setLogLevel(LogLevel level) {
        // Only stored; this stub writes no log output.
        mLogLevel = level;
    }
}
