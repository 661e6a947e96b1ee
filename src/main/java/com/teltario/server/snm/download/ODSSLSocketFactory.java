/*
 * Subclasses the Apache HttpClient SSLSocketFactory so that it can be built from a caller-supplied
 * KeyStore.
 */
package com.teltario.server.snm.download;

import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * SSL socket factory that trusts the certificates of the given trust store. Only the unused
 * getHttpsClient methods build it.
 */
public class ODSSLSocketFactory extends SSLSocketFactory {

    /**
     * Hands the truststore straight to the superclass; any failure while it loads is thrown as a
     * plain Exception.
     */
    public ODSSLSocketFactory(KeyStore truststore) throws Exception {
        super(truststore);
    }
}
