/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.api.RequestAPI), which no package
 * registry serves. Written from its callers in this project; only the members they use.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Sends one authorized API request and returns the platform's raw response body.
 */
public interface RequestAPI {
    /** GET url with the parameters and the OAuth token parameters as the query. */
    String getResource(String url, List<NameValuePair> parameters, OAuth oAuth) throws Exception;

    /** POST url with the parameters and the OAuth token parameters form-encoded. */
    String postContent(String url, List<NameValuePair> parameters, OAuth oAuth) throws Exception;

    /** POST url as multipart/form-data with the parameters, token parameters and files. */
    String postFile(String url, List<NameValuePair> parameters, List<NameValuePair> files, OAuth oAuth)
            throws Exception;

    void shutdownConnection();
}
