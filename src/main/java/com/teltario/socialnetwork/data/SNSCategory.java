/*
 * Plain holder with public fields; nothing here checks or fills them.
 */
package com.teltario.socialnetwork.data;

/**
 * A page category: id and display name.
 */
public class SNSCategory {

    public String id;
    public String name;

    public SNSCategory() {
    }
}
