/*
 * Stream kinds whose toString returns a label identical to the constant's own name.
 */
package com.teltario.socialnetwork.flag;

public enum StreamFlag {
    NewsFeed("NewsFeed"), Person("Person"), Group("Group"), Page("Page"), Like("Like"), PostID("PostID");

    String name;

    StreamFlag(String str) {
        name = str;
    }

    @Override
    public String toString() {
        return name;
    }
}
