/*
 * Creates TLS sockets for Apache HttpClient's SSLSocketFactory and limits each socket's enabled
 * cipher suites according to a client type string given at construction. Both createSocket
 * overloads build the socket from a private SSLContext and then apply the same mapping. Five known
 * client types each select a fixed suite list, and any other value, including null, gets the
 * context's default suites.
 */
package com.zenvatra.saib.core.network;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsCipherSocketFactory extends SSLSocketFactory {

    SSLContext sslContext;
    String clientType = "";
    private static final String[] rsaAes256Suites = {"TLS_RSA_WITH_AES_256_CBC_SHA"};
    private static final String[] ecdheAes256Suites = {"TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA"};
    /**
     * Holds the same single suite as rsaAes256Suites.
     */
    private static final String[] legacyAes256Suites = {"TLS_RSA_WITH_AES_256_CBC_SHA"};
    private static final String[] mixedAes128Suites = {
            "TLS_RSA_WITH_AES_128_CBC_SHA",
            "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
            "TLS_RSA_WITH_AES_256_CBC_SHA",
            "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA"
    };
    /**
     * Contains the same four suites as mixedAes128Suites in a different order, with ECDHE AES-256
     * first. The enabled order is the order in which the client offers the suites.
     */
    private static final String[] ecdheFirstSuites = {
            "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
            "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
            "TLS_RSA_WITH_AES_256_CBC_SHA",
            "TLS_RSA_WITH_AES_128_CBC_SHA"
    };

    public TlsCipherSocketFactory(KeyStore truststore, String clientType) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        sslContext = SSLContext.getInstance("TLS");
        this.clientType = clientType;
        // Passing null managers makes the context use the platform's default key and trust
        // managers. The sockets created below therefore do not validate against the truststore
        // handed to the superclass.
        sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket() throws IOException {
        Socket socket = sslContext.getSocketFactory().createSocket();
        // setEnabledCipherSuites throws IllegalArgumentException for a suite the platform does not
        // support. Because the first three types enable only one suite, the handshake fails if the
        // server does not accept that suite.
        if("MZTIPM".equals(clientType)) {
            ((SSLSocket) socket).setEnabledCipherSuites(rsaAes256Suites);
        }else if("MIPTPM".equals(clientType)) {
             ((SSLSocket) socket).setEnabledCipherSuites(ecdheAes256Suites);
        }else if("MBKDPM".equals(clientType)) {
             ((SSLSocket) socket).setEnabledCipherSuites(legacyAes256Suites);
        }else if("MISSPM".equals(clientType)) {
            ((SSLSocket) socket).setEnabledCipherSuites(mixedAes128Suites);
        }else if("MICAPM".equals(clientType)) {
            ((SSLSocket) socket).setEnabledCipherSuites(ecdheFirstSuites);
        }else{
            ((SSLSocket) socket).setEnabledCipherSuites(sslContext.getSocketFactory().getDefaultCipherSuites());
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket. autoClose decides whether closing the TLS
        // socket also closes the underlying socket.
        Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        if("MZTIPM".equals(clientType)) {
            ((SSLSocket) sslSocket).setEnabledCipherSuites(rsaAes256Suites);
        }else if("MIPTPM".equals(clientType)) {
            ((SSLSocket) sslSocket).setEnabledCipherSuites(ecdheAes256Suites);
        }else if("MBKDPM".equals(clientType)) {
            ((SSLSocket) sslSocket).setEnabledCipherSuites(legacyAes256Suites);
        }else if("MISSPM".equals(clientType)) {
            ((SSLSocket) sslSocket).setEnabledCipherSuites(mixedAes128Suites);
        }else if("MICAPM".equals(clientType)) {
            ((SSLSocket) sslSocket).setEnabledCipherSuites(ecdheFirstSuites);
        }else{
            ((SSLSocket) sslSocket).setEnabledCipherSuites(sslContext.getSocketFactory().getDefaultCipherSuites());
        }
        return sslSocket;
    }
}
