/*
 * Wraps an SSLSocketFactory so that each socket it creates passes through enableTls before the
 * caller gets it. The two cipher-suite getters forward to the delegate unchanged. Each
 * createSocket overload asks the delegate for the socket and then resets its enabled protocols.
 * The no-argument overload also goes through enableTls, so an unconnected socket has its protocols
 * set before any connect or handshake.
 */
package com.zenvatra.saib.core.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps a socket factory and enables every TLS protocol version the socket supports, so a
 * context made for one version (e.g. "TLSv1") can still agree on a newer one with the server.
 */
public class TlsCompatSocketFactory extends SSLSocketFactory {

    /**
     * Creates every socket. This class only changes the enabled protocols of each socket
     * afterwards and never builds sockets itself.
     */
    private final SSLSocketFactory delegate;

    public TlsCompatSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        return enableTls(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * A socket that is not an SSLSocket comes back untouched. For an SSLSocket, the supported
     * protocol names are filtered by their "TLS" prefix, so names such as SSLv3 are left out even
     * when the socket supports them.
     */
    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> protocols = new ArrayList<String>();
            for (String protocol : sslSocket.getSupportedProtocols()) {
                if (protocol.startsWith("TLS")) {
                    protocols.add(protocol);
                }
            }
            // This replaces the whole enabled list rather than adding to it, so any protocol the
            // delegate had enabled without the TLS prefix ends up disabled.
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }
}
