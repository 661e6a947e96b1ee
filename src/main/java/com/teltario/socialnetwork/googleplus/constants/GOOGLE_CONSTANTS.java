/*
 * Holds one named constant whose toString yields its stored string rather than the enum
 * identifier.
 */
package com.teltario.socialnetwork.googleplus.constants;

public enum GOOGLE_CONSTANTS {
    PHOTOS_FROM_POSTS("PhotosFromPosts");

    String mName;

    GOOGLE_CONSTANTS(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
