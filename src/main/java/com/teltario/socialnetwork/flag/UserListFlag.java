/*
 * User-list kinds; each constant keeps a label equal to its name and returns it from toString.
 */
package com.teltario.socialnetwork.flag;

public enum UserListFlag {
    PostOComment("PostOComment"), Photo("Photo"), GroupNPage("GroupNPage"), FansNFollows("FansNFollows");

    String name;

    UserListFlag(String str) {
        name = str;
    }

    @Override
    public String toString() {
        return name;
    }
}
