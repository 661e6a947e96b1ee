/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.utils.QArrayList), which no package
 * registry serves. Written from its callers in this project; only the members they use.
 */
package com.tencent.weibo.utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * A parameter list that drops every pair whose value is null or empty, so optional API
 * parameters can be added unconditionally.
 */
public class QArrayList extends ArrayList<NameValuePair> {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean add(NameValuePair pair) {
        if (pair == null || pair.getValue() == null || pair.getValue().length() == 0) {
            return false;
        }
        return super.add(pair);
    }
}
